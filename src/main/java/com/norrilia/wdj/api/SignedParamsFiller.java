/*
 * Appends the signed request parameters: a timestamp, its MD5 rendered through the client's key
 * alphabet, and the cached version token; the token is only set once checkIntegrity has run.
 */
package com.norrilia.wdj.api;

import android.view.View;

import com.norrilia.wdj.model.Quanapp;

import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class SignedParamsFiller implements View.OnClickListener {

	public final void addSignedParams(List params) {
		// The same mtime string is both sent and hashed, so the server can recompute md from it.
		String mtime = this.request.dateFormat.format(new Date());
		params.add(new BasicNameValuePair("mtime", mtime));
		String md = Md5Util.md5Hex(mtime, this.request.key);
		params.add(new BasicNameValuePair("md", md));
		String version = ((Quanapp) this.request.context
				.getApplicationContext()).getToken();
		params.add(new BasicNameValuePair("version", version));
	}

	@Override
	public final void onClick(View v) {

	}

	SignedParamsFiller(ApiClient request) {
		this.request = request;
	}

	final ApiClient request;
}
