/*
 * Error code and text, filled in by ErrorResponse from JSON.
 */
package cn.domob.offer.wall.api;

public final class ErrorInfo {
	String errorCode;
	String errorText;

	@Override
	public final String toString() {
		return "ErrorInfo [code=" + errorCode + ", text=" + errorText + "]";
	}
}
