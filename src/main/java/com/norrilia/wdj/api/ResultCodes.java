/*
 * Names the integer codes that backend replies carry. 1 is success, and 2 to 14 name the distinct
 * failure reasons. Changing any value breaks matching with the server.
 */
package com.norrilia.wdj.api;

/**
 * The result codes of the backend's replies, as the handlers test them. The backend uses the same
 * numbers.
 */
public final class ResultCodes {
	public static final int SUCCESS = 1;
	public static final int ACCOUNT_EXISTS = 2;
	public static final int ACCOUNT_DUPLICATE = 3;
	public static final int NICKNAME_DUPLICATE = 4;
	public static final int IM_DUPLICATE = 5;
	public static final int USER_MISMATCH = 6;
	public static final int DAILY_LIMIT = 7;
	public static final int BUSY = 8;
	public static final int USER_NOT_FOUND = 9;
	public static final int APK_EXISTS = 10;
	public static final int REJECTED = 11;
	public static final int OVER_LIMIT = 12;
	public static final int INSUFFICIENT_COINS = 13;
	public static final int PENDING_EXCHANGE = 14;

	/**
	 * Not instantiable; only the constants are used.
	 */
	private ResultCodes() {
	}
}
