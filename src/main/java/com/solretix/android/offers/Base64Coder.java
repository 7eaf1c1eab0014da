/*
 * Encodes bytes to standard Base64 with '=' padding and decodes it back. Encoding packs each 3
 * bytes into a 24-bit int and emits four 6-bit indices into ALPHABET, inserting a space after
 * every 15 groups. Decoding skips characters at or below ' ' between groups, so those spaces and
 * line breaks are ignored. It then reads four characters at a time through b64 and stops at the
 * first padded group.
 */
package com.solretix.android.offers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64Coder {

	// Mapping table from 6-bit nibbles to Base64 characters.
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	// Mapping from Base64 characters to 6-bit nibbles.
	private static int b64(char x) {
		// Maps A-Z to 0-25, a-z to 26-51 and digits to 52-61. '=' maps to 0 so padding adds no
		// bits. Any other character throws a RuntimeException.
		if (x >= 'A' && x <= 'Z') {
			return x - 'A';
		} else if (x >= 'a' && x <= 'z') {
			return x - 'a' + 26;
		} else if (x >= '0' && x <= '9') {
			return x - '0' + 26 + 26;
		} else {
			switch (x) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				return 0;
			default:
				throw new RuntimeException("unexpected code: " + x);
			}
		}
	}

	/**
	 * Encode the byte data to Base64
	 */
	public static String encode(byte[] data) {
		int i;
		int len = data.length;
		StringBuffer buf = new StringBuffer(data.length * 3 / 2);
		// The loop runs while three whole bytes remain. For inputs of 0 to 2 bytes it is skipped
		// and only the tail code runs.
		int end = len - 3;
		i = 0;
		int n = 0;
		while (i <= end) {
			// Masking with 0x0ff stops sign extension, so byte -1 contributes 255, not -1.
			int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 0x0ff) << 8) | (((int) data[i + 2]) & 0x0ff);

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append(ALPHABET[d & 63]);

			i += 3;

			// n counts groups since the last space; the check passes on the 15th group, so a space
			// follows every 60 output characters.
			if (n++ >= 14) {
				n = 0;
				buf.append(" ");
			}
		}

		// Two bytes left give three characters and one '='. For "Ma" (0x4D, 0x61), d is 0x4D6100,
		// whose 6-bit groups 19, 22 and 4 give "TWE=".
		if (i == len - 2) {
			int d = ((((int) data[i]) & 0x0ff) << 16) | ((((int) data[i + 1]) & 255) << 8);

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append("=");
		} else if (i == len - 1) {
			int d = (((int) data[i]) & 0x0ff) << 16;

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append("==");
		}

		return buf.toString();
	}

	private static void decodeTo(String base64, OutputStream os)throws IOException {
		int i = 0;
		int len = base64.length();
		while (true) {
			// Skips whitespace and control characters so the spaces written by encode do not break
			// decoding.
			while (i < len && base64.charAt(i) <= ' ') {
				i++;
			}

			if (i == len) {
				break;
			}

			// Expects four characters from i. A truncated final group throws
			// StringIndexOutOfBoundsException.
			int tri = (b64(base64.charAt(i)) << 18)
					+ (b64(base64.charAt(i + 1)) << 12)
					+ (b64(base64.charAt(i + 2)) << 6)
					+ (b64(base64.charAt(i + 3)));

			os.write((tri >> 16) & 255);
			// '=' in the third place means the group held one byte: "TQ==" writes 0x4D and stops.
			// Breaking out ends all decoding, so nothing after a padded group is read.
			if (base64.charAt(i + 2) == '=') {
				break;
			}

			os.write((tri >> 8) & 255);
			if (base64.charAt(i + 3) == '=') {
				break;
			}

			os.write(tri & 255);

			i += 4;
		}
	}

	/**
	 * Reads BASE64 byte buffer and decodes it.
	 * 
	 * @param base64
	 *            the data to decode
	 * @return the decoded data
	 */
	public static byte[] decode(String base64) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			decodeTo(base64, baos);
		} catch (IOException e) {
			// An IOException from decodeTo is rethrown unchecked with no message.
			throw new RuntimeException();
		}
		byte[] bytes = baos.toByteArray();
		try {
			// The bytes are already copied out, so a failure in close is only logged.
			baos.close();
		} catch (IOException e) {
			System.err
					.println("Error while decoding BASE64: " + e.toString());
		}
		return bytes;
	}

}
