package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.net.g;

import backend.TsvData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plain stand-in for the Sina Weibo sign-in and open API (an outside sign-in/social service). It
 * signs in one stand-in user with a token and keeps real state: the posts of each account, who
 * follows whom, reposts and comments, and a fan count a test can set. The posts it holds at the
 * start come from stubs/data/sina-posts.txt (account uid, text). Answers are JSON in the service's
 * field names, delivered on the main thread as the SDK's callbacks are.
 */
public final class SinaWeibo {
    /** The account signing in on this device (a test may change it). */
    public static String userId = "2000001";
    public static String userName = "sinauser";
    /** Seconds a new token lives. */
    public static long expiresIn = 86400;

    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final List<JSONObject> posts = new ArrayList<JSONObject>();
    private static final Map<String, Set<String>> followers = new HashMap<String, Set<String>>();
    private static final Map<String, Integer> extraFans = new HashMap<String, Integer>();
    private static long nextId = 3600000000000000L;
    private static int tokenCount;

    static {
        reset();
    }

    private SinaWeibo() {
    }

    /** Back to the start: no tokens, follows or set fan counts, only the posts of the data file. */
    public static synchronized void reset() {
        tokens.clear();
        posts.clear();
        followers.clear();
        extraFans.clear();
        for (String[] row : rows("sina-posts.txt")) addPost(row[0], row[1]);
    }

    /** The rows (after the header) of a data file of the stand-ins; none without it. */
    private static List<String[]> rows(String name) {
        try {
            return TsvData.rows(name);
        } catch (IOException e) {
            return new ArrayList<String[]>();
        }
    }

    private static void post(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The sign-in: answers the listener with a new token for the signed-in account. */
    public static void authorize(Context context, final d listener) {
        final Bundle b = new Bundle();
        synchronized (SinaWeibo.class) {
            String token = "sina-" + (++tokenCount) + "-" + userId;
            tokens.put(token, userId);
            b.putString("access_token", token);
            b.putString("expires_in", String.valueOf(expiresIn));
            b.putString("uid", userId);
            b.putString("userName", userName);
            b.putString("remind_in", String.valueOf(expiresIn));
        }
        post(new Runnable() {
            public void run() {
                listener.a(b);
            }
        });
    }

    /** Adds a post to an account's timeline (what that account writes elsewhere); returns its id. */
    public static synchronized String addPost(String uid, String text) {
        JSONObject p = new JSONObject();
        try {
            p.put("idstr", String.valueOf(++nextId));
            p.put("uid", uid);
            p.put("text", text);
            p.put("reposts_count", 0);
            p.put("comments_count", 0);
            p.put("attitudes_count", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        posts.add(p);
        return p.optString("idstr");
    }

    /** Fans an account has beyond the followers made here. */
    public static synchronized void setFans(String uid, int fans) {
        extraFans.put(uid, fans);
    }

    public static synchronized int fans(String uid) {
        Integer extra = extraFans.get(uid);
        Set<String> f = followers.get(uid);
        return (extra == null ? 0 : extra) + (f == null ? 0 : f.size());
    }

    public static synchronized List<JSONObject> posts(String uid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : posts) if (p.optString("uid").equals(uid)) out.add(p);
        return out;
    }

    /** One request: the answer (or error) computed now, handed to the listener on the main thread. */
    public interface Call {
        String answer(String uid) throws i, JSONException;
    }

    public static void request(a_2 token, final Call call, final g listener) {
        String answer = null;
        i error = null;
        synchronized (SinaWeibo.class) {
            String uid = token == null ? null : tokens.get(token.getToken());
            try {
                if (uid == null) throw new i(21332, "invalid_access_token");
                if (!token.a()) throw new i(21327, "expired_token");
                answer = call.answer(uid);
            } catch (JSONException e) {
                error = new i(500, e.getMessage());
            } catch (i e) {
                error = e;
            }
        }
        final String a = answer;
        final i err = error;
        post(new Runnable() {
            public void run() {
                if (err != null) listener.a(err);
                else listener.a(a);
            }
        });
    }

    public static String follow(String uid, String target) throws JSONException {
        Set<String> f = followers.get(target);
        if (f == null) followers.put(target, f = new HashSet<String>());
        f.add(uid);
        return user(target);
    }

    public static String update(String uid, String text) throws i, JSONException {
        return update(uid, text, null);
    }

    /** A post, with the path of its image when there is one (a file that must be readable); the post keeps the path and size. */
    public static String update(String uid, String text, String pic) throws i, JSONException {
        for (JSONObject p : posts(uid)) {
            if (p.optString("text").equals(text)) throw new i(400, "repeated weibo text");
        }
        long size = 0;
        if (pic != null) {
            File file = new File(pic);
            if (!file.isFile() || file.length() == 0) throw new i(20006, "image not readable");
            size = file.length();
        }
        JSONObject p = find(addPost(uid, text));
        if (pic != null) p.put("original_pic", pic).put("pic_size", size);
        return p.toString();
    }

    public static String timeline(String uid, int count) throws JSONException {
        List<JSONObject> mine = posts(uid);
        JSONArray a = new JSONArray();
        for (int k = mine.size() - 1; k >= 0 && a.length() < count; k--) a.put(mine.get(k));
        return new JSONObject().put("statuses", a).put("total_number", mine.size()).toString();
    }

    public static String user(String uid) throws JSONException {
        return new JSONObject().put("id", uid).put("idstr", uid).put("followers_count", fans(uid))
                .put("statuses_count", posts(uid).size()).toString();
    }

    public static String repost(String uid, long id, String text) throws i, JSONException {
        JSONObject target = find(String.valueOf(id));
        if (target == null) throw new i(20101, "target weibo does not exist");
        target.put("reposts_count", target.getInt("reposts_count") + 1);
        JSONObject p = find(addPost(uid, text));
        p.put("retweeted_status", target);
        return p.toString();
    }

    public static String comment(String uid, long id, String text) throws i, JSONException {
        JSONObject target = find(String.valueOf(id));
        if (target == null) throw new i(20101, "target weibo does not exist");
        target.put("comments_count", target.getInt("comments_count") + 1);
        return new JSONObject().put("text", text).put("uid", uid).put("status", target).toString();
    }

    private static JSONObject find(String id) {
        for (JSONObject p : posts) if (p.optString("idstr").equals(id)) return p;
        return null;
    }
}
