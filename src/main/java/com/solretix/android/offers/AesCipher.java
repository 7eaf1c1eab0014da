/*
 * Encrypts and decrypts strings with AES under a key derived from a password, carrying the
 * ciphertext as uppercase hexadecimal text. Both encrypt and decrypt rebuild the key through
 * generateAesKey from the same password bytes, so decrypt recovers the text only when
 * generateAesKey returns the same key bytes it returned to encrypt. Any failure is printed and
 * becomes a null result instead of an exception. The singleton instance holds no state that the
 * static methods use.
 */
package com.solretix.android.offers;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类
 */

public final class AesCipher {

  private static AesCipher instance;

  // 构造函数
  private AesCipher() {
  }

  /**
   * Creates the single instance on first call. The method is synchronized so two threads cannot
   * both see null and each build an instance.
   */
  public static synchronized AesCipher getInstance() {
    if (instance == null) {
      instance = new AesCipher();
    }
    return instance;
  }

  /**
   * 将原始数据同密码经AES算法加密转换成由十六进制的数字符组成的字符串
   * 
   * @param pwd
   *          密码
   * @param src
   *          原始数据
   * @return 加密后转换成结果字符串（由十六进制的数字符组成）
   */
  public static String encrypt(final String pwd, final String src) {
    // An empty password or source returns null without trying. A null argument passes this test
    // but fails inside the try, so it also ends as null.
    if (!"".equals(pwd) && !"".equals(src)) {
      try {
        // getBytes() uses the platform default charset for both the key seed and the data, so the
        // decrypting side needs the same default.
        byte[] keyData = generateAesKey(pwd.getBytes());
        byte[] srcData = src.getBytes();

        SecretKey key = new SecretKeySpec(keyData, "AES");
        // The bare "AES" transformation takes the provider's default mode and padding; decrypt
        // asks for the same string so the two sides match.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] destData = cipher.doFinal(srcData);

        // The result is twice the ciphertext length, for example a 16-byte block becomes 32 hex
        // characters.
        return toHexString(destData);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 将密码生成128位的密钥
   * 
   * @param pwd
   *          密码字符数组
   * @return 生成的密钥
   * @throws NoSuchAlgorithmException
   *           获取AES密钥生成器失败
   */
  private static byte[] generateAesKey(final byte[] pwd) throws NoSuchAlgorithmException {
    // 16 bytes times 8 gives the 128-bit key size passed to the generator.
    final int kMaxKeySize = 16;

    KeyGenerator keyGen = KeyGenerator.getInstance("AES");
    SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
    // Seeding before the generator is used is what ties the generated key to the password, so
    // equal passwords are meant to give equal keys.
    sr.setSeed(pwd);
    keyGen.init(kMaxKeySize * 8, sr);

    SecretKey key = keyGen.generateKey();
    return key.getEncoded();
  }

  /**
   * 将字符串型密码和由十六进制的数字符组成的字符串进行AES算法解密
   * 
   * @param pwd
   *          密码
   * @param destData
   *          需要解密的由十六进制的数字符组成的字符串
   * @return 解密后得到的原始数据
   */
  public static String decrypt(final String pwd, final String destData) {
    if (!"".equals(pwd) && !"".equals(destData)) {
      try {
        byte[] keyData = generateAesKey(pwd.getBytes());
        // Each pair of hex characters becomes one byte, and an odd trailing character is dropped.
        // For "0AFF", "0A" gives 10 and "FF" gives 255, which byteValue() turns into -1.
        int destLen = destData.length() / 2;
        byte[] srcData = new byte[destLen];
        for (int i = 0; i < destLen; i++) {
          srcData[i] = Integer.valueOf(destData.substring(i * 2, i * 2 + 2), 16).byteValue();
        }

        SecretKey key = new SecretKeySpec(keyData, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] srcDataDecrypted = cipher.doFinal(srcData);

        return new String(srcDataDecrypted);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 将二进制转换成16进制
   */
  private static String toHexString(byte[] buf) {
    // A null buffer yields an empty string instead of throwing.
    if (buf == null) {
      return "";
    } else {
      final char[] kDigits = "0123456789ABCDEF".toCharArray();

      StringBuffer result = new StringBuffer(2 * buf.length);
      for (int i = 0; i < buf.length; i++) {
        byte b = buf[i];
        // Emits the high nibble, then the low nibble. The mask after the shift removes sign
        // extension: for b = -1, (b >> 4) is -1, and -1 & 0xf is 15, so the pair is "FF".
        result.append(kDigits[(b >> 4) & 0xf]).append(kDigits[b & 0xf]);
      }
      return result.toString();
    }
  }

}
