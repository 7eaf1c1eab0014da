/*
 * Plain holder for the app name, ad id and package name strings.
 */
package com.solretix.android.offers;

final class ParamHolder {

	public String appName, adId;

	public String packageName;
}
