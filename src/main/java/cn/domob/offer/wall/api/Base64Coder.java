package cn.domob.offer.wall.api;

/**
 * Abstract class for Base64 encoding algorithm implementations.
 */
abstract class Base64Coder {
	/**
	 * The buffer being processed by this Coder.
	 */
	public byte[] buffer;
	/**
	 * The buffer position to continue processing from.
	 */
	public int position;
}
