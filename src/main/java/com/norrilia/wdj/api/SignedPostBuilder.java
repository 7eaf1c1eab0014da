/*
 * Builds a POST for a URL and attaches a "str" header carrying the cached certificate issuer name,
 * so checkIntegrity must already have stored the keys.
 */
package com.norrilia.wdj.api;

import android.content.Context;

import com.norrilia.wdj.model.Quanapp;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;

public class SignedPostBuilder {
	private Context context;

	HttpPost post;

	public final HttpPost createPost(String url) {
		// Each call replaces the stored post, so the field only holds the latest request.
		this.post = new HttpPost(url);
		String certificateInfo = ((Quanapp) this.context
				.getApplicationContext()).getKeys()[0];
		BasicHeader header = new BasicHeader("str", certificateInfo);
		this.post.addHeader(header);
		return this.post;
	}

	public SignedPostBuilder(Context context) {
		this.context = context;
	}
}
