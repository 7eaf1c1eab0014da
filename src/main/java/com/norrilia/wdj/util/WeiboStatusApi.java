/*
 * Sina Weibo calls made with one stored a_2 token. Each method captures its arguments in an
 * anonymous SinaWeibo.Call and hands it, with the token and listener g, to SinaWeibo.request,
 * which calls answer with a string me. follow, update, repost and comment pass me on, while
 * timeline and user use only the uid given here.
 */
package com.norrilia.wdj.util;

import com.weibo.sdk.android.SinaWeibo;
import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.i;
import com.weibo.sdk.android.net.g;

import org.json.JSONException;

/**
 * The Sina Weibo calls the app makes with a token: follow, post, timeline, user, repost, comment.
 * Each answers its listener with the JSON of the service, or an error.
 */
public class WeiboStatusApi {
	private final a_2 token;

	public WeiboStatusApi(a_2 token) {
		this.token = token;
	}

	public void follow(final String uid, g listener) {
		SinaWeibo.request(token, new SinaWeibo.Call() {
			public String answer(String me) throws JSONException {
				return SinaWeibo.follow(me, uid);
			}
		}, listener);
	}

	public void updateStatus(final String text, g listener) {
		SinaWeibo.request(token, new SinaWeibo.Call() {
			public String answer(String me) throws i, JSONException {
				return SinaWeibo.update(me, text);
			}
		}, listener);
	}

	/** Posts the text with the image at path. */
	public void uploadStatus(final String text, final String path, g listener) {
		// Differs from updateStatus only in using the three-argument SinaWeibo.update, with path
		// passed on unchanged.
		SinaWeibo.request(token, new SinaWeibo.Call() {
			public String answer(String me) throws i, JSONException {
				return SinaWeibo.update(me, text, path);
			}
		}, listener);
	}

	public void getUserTimeline(final String uid, final int count, g listener) {
		SinaWeibo.request(token, new SinaWeibo.Call() {
			public String answer(String me) throws JSONException {
				// me is ignored here: the timeline is read for the given uid with count as the
				// number to fetch.
				return SinaWeibo.timeline(uid, count);
			}
		}, listener);
	}

	public void getUser(final String uid, g listener) {
		SinaWeibo.request(token, new SinaWeibo.Call() {
			public String answer(String me) throws JSONException {
				return SinaWeibo.user(uid);
			}
		}, listener);
	}

	public void repost(final long id, final String text, g listener) {
		SinaWeibo.request(token, new SinaWeibo.Call() {
			public String answer(String me) throws i, JSONException {
				return SinaWeibo.repost(me, id, text);
			}
		}, listener);
	}

	/**
	 * id is a boxed Long here, while repost takes a primitive long. SinaWeibo.comment receives id
	 * before text, the reverse of this method's parameter order.
	 */
	public void addComment(final String text, final Long id, g listener) {
		SinaWeibo.request(token, new SinaWeibo.Call() {
			public String answer(String me) throws i, JSONException {
				return SinaWeibo.comment(me, id, text);
			}
		}, listener);
	}
}
