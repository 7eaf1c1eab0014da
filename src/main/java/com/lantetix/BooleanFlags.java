/*
 * Boxed Boolean constants holding true and false, shared as static fields.
 */
package com.lantetix;

public final class BooleanFlags {
	public static final Boolean ENABLED = true;	
	public static final Boolean DISABLED = false;
}
