/*
 * Each backend call builds a small list of form fields, then post has SignedPostBuilder create the
 * POST for the base URL plus the call's name and SignedParamsFiller append its signed fields. The
 * request is sent as a UTF-8 form with a new DefaultHttpClient. The three mappers user, record and
 * app flatten model objects into fields, several under names unrelated to the getter that fills
 * them. Callers learn of a failure only through the "-1" reply, which covers non-200 statuses and
 * every exception alike. Void calls discard the reply.
 */
package com.norrilia.wdj.api;

import android.content.Context;

import com.norrilia.wdj.app.R;
import com.norrilia.wdj.model.AppInfo;
import com.norrilia.wdj.model.AppRecord;
import com.norrilia.wdj.model.Feedback;
import com.norrilia.wdj.model.LabelBean;
import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The app's backend calls: each one a signed form POST (SignedPostBuilder, SignedParamsFiller) to
 * the base URL of the string resource api_base_url plus the call's path. Returns the reply body,
 * or "-1" on any failure.
 */
public final class ApiClient {
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	char[] key;
	Context context;
	private String baseUrl;

	public ApiClient(Context context) {
		this.context = context;
		// The application object must be a Quanapp, or the constructor throws ClassCastException.
		this.key = ((Quanapp) context.getApplicationContext()).getDigits();
		// The base URL is read once and each call name is appended directly, so the resource must
		// already end with whatever separator comes before the name.
		this.baseUrl = context.getString(R.string.api_base_url);
	}

	public final String queryCeng(UserInfo user) {
		return post("queryCeng", user(user));
	}

	public final String login(UserInfo user) {
		return post("login", user(user));
	}

	public final String addUser(UserInfo user) {
		return post("addUser", user(user));
	}

	public final String queryProfile(UserInfo user) {
		return post("queryProfile", user(user));
	}

	public final void updateApplicationLook(AppInfo info) {
		post("updateApplicationLook", app(info));
	}

	/**
	 * Calls without arguments still go through post, so they carry only the signed fields.
	 */
	public final String queryTaskList() {
		return post("queryTaskList", new ArrayList<NameValuePair>());
	}

	public final String queryAllApplications() {
		return post("queryAllApplications", new ArrayList<NameValuePair>());
	}

	public final String queryVersion() {
		return post("queryVersion", new ArrayList<NameValuePair>());
	}

	public final void checkServer() {
		post("checkServer", new ArrayList<NameValuePair>());
	}

	public final String queryText(LabelBean label) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null label is sent as an empty value, not left out.
		add(params, "label", label.getLabel());
		return post("queryText", params);
	}

	public final String queryHistory(AppRecord record) {
		return post("queryHistory", record(record));
	}

	public final String queryApplications(AppInfo info) {
		return post("queryApplications", app(info));
	}

	public final String queryTgInfo(AppRecord record) {
		return post("queryTgInfo", record(record));
	}

	public final String queryWeeklyRank() {
		return post("queryWeeklyRank", new ArrayList<NameValuePair>());
	}

	public final String queryWeeklyRecommendRank() {
		return post("queryWeeklyRecommendRank", new ArrayList<NameValuePair>());
	}

	public final String queryAllWinners() {
		return post("queryAllWinners", new ArrayList<NameValuePair>());
	}

	public final String addLottery(AppRecord record) {
		return post("addLottery", record(record));
	}

	public final String addCheckIn(AppRecord record) {
		return post("addCheckIn", record(record));
	}

	public final String addWeiboPoints(AppRecord record) {
		return post("addWeiboPoints", record(record));
	}

	public final String addPoints(AppRecord record) {
		return post("addPoints", record(record));
	}

	public final String submitApplication(AppInfo info) {
		return post("submitApplication", app(info));
	}

	public final String submitFeedback(Feedback feedback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The Feedback fields are reused: title carries the text, summary the user name and
		// iconUrl the contact.
		add(params, "text", feedback.getTitle());
		add(params, "username", feedback.getSummary());
		add(params, "contact", feedback.getIconUrl());
		return post("submitFeedback", params);
	}

	public final String queryUserApk(UserInfo user) {
		return post("queryUserApk", user(user));
	}

	public final String makeApk(UserInfo user) {
		return post("makeApk", user(user));
	}

	private String post(String path, List<NameValuePair> params) {
		try {
			// A new builder and filler are made for each call, so no request state carries over
			// between calls.
			HttpPost post = new SignedPostBuilder(context).createPost(baseUrl + path);
			// The signed fields are added to the caller's list before encoding, so they become
			// part of the form body.
			new SignedParamsFiller(this).addSignedParams(params);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			// 15 s to connect and 30 s between reads; a timeout throws and lands in the outer
			// catch.
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			try {
				HttpResponse response = client.execute(post);
				// Any status other than 200 gives the same reply as a network error, so callers
				// cannot tell the two apart.
				if (response.getStatusLine().getStatusCode() != 200) {
					return "-1";
				}
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			} finally {
				// The client's connections are shut down on every path, including the early
				// return, because each call makes its own client.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			return "-1";
		}
	}

	private static void add(List<NameValuePair> params, String name, Object value) {
		// Null values become empty strings, so every field is always present; for example, a null
		// token sends token=.
		params.add(new BasicNameValuePair(name, value == null ? "" : value.toString()));
	}

	private static List<NameValuePair> user(UserInfo u) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		// Every user call sends all thirteen fields, empty or not; shangjia is taken from getShop.
		add(p, "username", u.getUsername());
		add(p, "password", u.getPassword());
		add(p, "name", u.getName());
		add(p, "imei", u.getImei());
		add(p, "shangjia", u.getShop());
		add(p, "mac", u.getMac());
		add(p, "ip", u.getIp());
		add(p, "phone", u.getPhone());
		add(p, "email", u.getEmail());
		add(p, "address", u.getAddress());
		add(p, "token", u.getToken());
		add(p, "remark", u.getRemark());
		add(p, "nickname", u.getNickname());
		return p;
	}

	/** An AppRecord: author the time, size the points, rating the record code, level/flag paging. */
	private static List<NameValuePair> record(AppRecord r) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		add(p, "name", r.getName());
		add(p, "createtime", r.getAuthor());
		add(p, "jifenbian", r.getSize());
		add(p, "leixing", r.getRating());
		// The device facts ride in AppRecord's category, website and description fields.
		add(p, "imei", r.getCategory());
		add(p, "phone", r.getWebsite());
		add(p, "mac", r.getDescription());
		add(p, "rows", r.getLevel());
		add(p, "page", r.getFlag());
		return p;
	}

	/** An AppInfo: title the username, category the target account, totalCount the type, seq/rank paging. */
	private static List<NameValuePair> app(AppInfo a) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		add(p, "username", a.getTitle());
		add(p, "account", a.getCategory());
		// Likewise createtime comes from imageUrl, jifen from ranking and shuliang from price, and
		// imei, phone and mac from subtitle, detailUrl and contact.
		add(p, "createtime", a.getImageUrl());
		add(p, "leixing", a.getTotalCount());
		add(p, "jifen", a.getRanking());
		add(p, "shuliang", a.getPrice());
		add(p, "imei", a.getSubtitle());
		add(p, "phone", a.getDetailUrl());
		add(p, "mac", a.getContact());
		add(p, "rows", a.getSeq());
		add(p, "page", a.getRank());
		return p;
	}
}
