package com.solretix.android.offers;

final class ParamHolder {

	public String url, name;

	public String token;
}
