/*
 * Builds the verify code that signs reports. The last four publisher id bytes, the data length and
 * the tr bytes are packed into ten bytes and hashed with MD5. The first four hash bytes are
 * replaced by a seed from the time and a random value, the hash is XOR-scrambled and then written
 * as uppercase hex behind a two-character version prefix.
 */
package cn.domob.offer.wall.api;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

final class SignatureBuilder {
  /**
   * Prefixed to every verify code, making it "01" plus 32 hex digits.
   */
  private static String version = "01";

  private static byte byteAt(int index, byte[] array) {
    return index >= array.length ? (byte) 0 : array[index];
  }

  static SignResult buildSignature(String publisherId, String data, String tr) {
    // Ids shorter than five characters are padded, so at least four bytes are available for the
    // copy loop below.
    if (publisherId.length() < 5) {
      publisherId += "aaaaaa";
    }
    SignResult result = new SignResult();
    try {
      byte[] pubIdBytes = publisherId.getBytes("UTF-8");
      byte[] dataBytes = data.getBytes("UTF-8");
      byte[] trBytes = tr.getBytes("UTF-8");

      // Last four publisher id bytes, then the data length in two bytes
      byte[] tmpBytes = new byte[10];
      for (int i = pubIdBytes.length - 1, j = 3; i >= pubIdBytes.length - 4; i--, j--) {
        tmpBytes[j] = pubIdBytes[i];
      }
      tmpBytes[4] = (byte) ((dataBytes.length & 0xFF00) >> 8);
      tmpBytes[5] = (byte) (dataBytes.length & 0x00FF);
      byte[] array = mixIn(trBytes, tmpBytes);
      // The bytes go through the platform default charset to a String, and md5 then encodes that
      // String as UTF-8 before hashing.
      byte[] digest = md5(new String(array));

      long timestamp = System.currentTimeMillis();
      result.setTimestamp(String.valueOf(timestamp));
      // A value from 0 up to 2147483646, sent as rnd so the seed can be rebuilt along with the
      // time.
      int random = (int) (Math.random() * 2147483647);
      result.setRandom(String.valueOf(random));

      // The first four digest bytes are replaced by the seconds mixed with the random value
      int seed = random ^ (int) (timestamp / 1000);
      byte[] seedBytes = {
          (byte) (seed & 0x000000FF), (byte) ((seed & 0x0000FF00) >> 8), (byte) ((seed & 0x00FF0000) >> 16),
          (byte) ((seed & 0xFF000000) >> 24),
      };
      // The seed is written big-endian into hash bytes 0–3, with its lowest byte at index 3.
      for (int k = 0; k < seedBytes.length; k++) {
        digest[3 - k] = seedBytes[k];
      }

      byte[] buffer = scramble(digest);
      result.setVerifyCode(version + toHex(buffer));
    } catch (UnsupportedEncodingException e) {
    }
    return result;
  }

  /**
   * Returns null for a null or empty string, and also when MD5 is unavailable.
   */
  private static byte[] md5(String text) {
    byte[] digest = null;
    if ((text == null) || (text.length() == 0)) {
      return digest;
    }
    try {
      MessageDigest algorithm = MessageDigest.getInstance("MD5");
      algorithm.reset();
      algorithm.update(text.getBytes("UTF-8"));
      digest = algorithm.digest();
    } catch (Exception e) {
    }
    return digest;
  }

  // XORs every following 4-byte block with the first block
  private static byte[] scramble(byte[] array) {
    for (int i = 4; i <= array.length - 4; i += 4) {
      for (int j = 3; j >= 0; j--) {
        array[i + 3 - j] = (byte) (array[3 - j] ^ byteAt(i + 3 - j, array));
      }
    }
    return array;
  }

  // Folds the source bytes in 4-byte blocks into the last four bytes of the target
  private static byte[] mixIn(byte[] digest, byte[] array) {
    for (int i = 3; i < digest.length + 3; i += 4) {
      if (i < 4) {
        for (int j = 3; j >= 0; j--) {
          array[9 - j] = byteAt(i - j, digest);
        }
      } else {
        for (int j = 3; j >= 0; j--) {
          array[9 - j] = (byte) (array[9 - j] ^ byteAt(i - j, digest));
        }
      }
    }
    return array;
  }

  /**
   * Each byte becomes two uppercase hex digits, with a leading zero for values below 16.
   */
  private static String toHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder("");
    for (int i = 0; i < bytes.length; i++) {
      int v = bytes[i] & 0xFF;
      String hv = Integer.toHexString(v);
      if (hv.length() == 1) {
        hv = "0" + hv;
      }
      sb.append(hv);
    }
    return sb.toString().toUpperCase().trim();
  }
}
