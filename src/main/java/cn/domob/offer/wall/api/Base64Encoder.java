/*
 * Turns bytes into Base64 text, writing four alphabet characters for each three input bytes into
 * the inherited buffer at the inherited position. A short final group is padded with '='. When the
 * newline flag is set, a line break follows every 57 input bytes and also the end of the data.
 */
package cn.domob.offer.wall.api;

/**
 * Base64 encoder filling the buffer that Base64.encodeBase64 sized for it.
 */
class Base64Encoder extends Base64Coder {
	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes();

	final boolean doPadding = true;
	final boolean doNewline = false;
	final boolean doCr = false;

	final void encode(byte[] data, int len) {
		int lineBytes = 0;
		for (int i = 0; i < len; i += 3) {
			int n = Math.min(3, len - i);
			int v = (data[i] & 0xff) << 16;
			if (n > 1) {
				v |= (data[i + 1] & 0xff) << 8;
			}
			if (n > 2) {
				v |= data[i + 2] & 0xff;
			}
			for (int k = 0; k < 4; k++) {
				// For n input bytes, n+1 characters carry data. For example, one trailing byte
				// gives two characters followed by "==".
				if (k <= n) {
					buffer[position++] = ALPHABET[(v >> (18 - 6 * k)) & 0x3f];
				} else if (doPadding) {
					buffer[position++] = '=';
				}
			}
			lineBytes += n;
			if (doNewline && (lineBytes == 57 || i + 3 >= len)) {
				if (doCr) {
					buffer[position++] = '\r';
				}
				buffer[position++] = '\n';
				lineBytes = 0;
			}
		}
	}
}
