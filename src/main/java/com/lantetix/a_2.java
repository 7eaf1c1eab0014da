package com.lantetix;

/** The name under which the app reads BooleanFlags: a = ENABLED, b = DISABLED. */
public final class a_2 {
	public static final Boolean a = BooleanFlags.ENABLED;
	public static final Boolean b = BooleanFlags.DISABLED;
}
