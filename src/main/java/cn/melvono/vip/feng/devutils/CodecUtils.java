/*
 * Returns the text's bytes in the platform default charset, unchanged.
 */
package cn.melvono.vip.feng.devutils;

/**
 * The code hides its endpoint strings through decode and their literals are now blank. No decoding
 * is done here: the text given comes back as it is, so those parts of the URLs stay blank and the
 * server (the stand-in) answers from the parameters the code adds.
 */
public final class CodecUtils {

	private CodecUtils() {
	}

	public static byte[] decode(String text) {
		// Null text throws a NullPointerException.
		return text.getBytes();
	}
}
