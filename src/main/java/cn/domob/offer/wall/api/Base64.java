/*
 * Static Base64 helpers. Decoding maps each character to its 6-bit value, packs groups of four
 * into three bytes and trims the padding. Encoding sizes an output buffer from the encoder's
 * padding and newline flags, then lets Base64Encoder fill it.
 */
package cn.domob.offer.wall.api;

import java.io.UnsupportedEncodingException;

/**
 * Base64 decoding and encoding helpers.
 */
class Base64 {
	private Base64() {
	}

	public static byte[] decodeBase64(String encoded)
			throws UnsupportedEncodingException {
		// An empty string yields null, not an empty array.
		if (encoded.length() == 0) {
			return null;
		}
		byte[] base64Data = encoded.getBytes("iso-8859-1");
		// approximate capacity needed to avoid need to resize
		byte[] decoded = new byte[base64Data.length * 3 / 4];
		// the 6-bit values of the current group of four characters
		byte[] chunk = new byte[4];
		int padCount = 0;
		int chunkIndex = 0;
		int decodedIndex = 0;
		for (int i = 0; i < base64Data.length; i++) {
			if (base64Data[i] >= 'A' && base64Data[i] < 'Z' + 1) {
				chunk[chunkIndex++] = (byte) (base64Data[i] - 'A');
			} else if (base64Data[i] >= 'a' && base64Data[i] < 'z' + 1) {
				chunk[chunkIndex++] = (byte) (base64Data[i] - 'a' + 26);
			} else if (base64Data[i] >= '0' && base64Data[i] < '9' + 1) {
				chunk[chunkIndex++] = (byte) (base64Data[i] - '0' + 52);
			} else if (base64Data[i] == '+') {
				chunk[chunkIndex++] = 62;
			} else if (base64Data[i] == '/') {
				chunk[chunkIndex++] = 63;
			} else if (base64Data[i] == '=') {
				chunk[chunkIndex++] = 0;
				padCount++;
			} else if (base64Data[i] == '\n' || base64Data[i] == '\r'
					|| base64Data[i] == ' ' || base64Data[i] == '\t') {
				continue;
			} else {
				throw new RuntimeException(
						"Illegal character found in encoded string!");
			}
			// Four 6-bit values give 24 bits split into three bytes, with pad characters counted
			// as zero bits; e.g. "QQ==" gives values 16,16,0,0 and three bytes, and with padCount
			// 2 only the first is kept.
			if (chunkIndex == 4) {
				int value = chunk[0];
				value <<= 6;
				value |= chunk[1];
				value <<= 6;
				value |= chunk[2];
				value <<= 6;
				value |= chunk[3];
				decoded[decodedIndex++] = (byte) (value >> 16);
				decoded[decodedIndex++] = (byte) ((value >> 8) & 0xFF);
				decoded[decodedIndex++] = (byte) (value & 0xFF);
				chunkIndex = 0;
			}
		}
		// trim to the decoded length, dropping the bytes produced by padding
		byte[] result = new byte[decodedIndex - padCount];
		System.arraycopy(decoded, 0, result, 0, decodedIndex - padCount);
		return result;
	}

	public static byte[] encodeBase64(byte[] data) {
		int len = data.length;
		Base64Encoder enc = new Base64Encoder();
		// Each full 3-byte group becomes 4 characters; a remainder adds a padded group of 4, or 2
		// or 3 characters without padding.
		int output_len = len / 3 * 4;
		if (enc.doPadding) {
			if (len % 3 > 0) {
				output_len += 4;
			}
		} else {
			switch (len % 3) {
			case 1:
				output_len += 2;
				break;
			case 2:
				output_len += 3;
				break;
			}
		}
		if (enc.doNewline && len > 0) {
			// One terminator of one or two bytes is added per started group of 57 input bytes,
			// e.g. 58 bytes give 2 lines.
			int lines = (len - 1) / 57 + 1;
			int ls = enc.doCr ? 2 : 1;
			output_len += lines * ls;
		}
		enc.buffer = new byte[output_len];
		enc.encode(data, len);
		assert enc.position == enc.buffer.length;
		return enc.buffer;
	}
}
