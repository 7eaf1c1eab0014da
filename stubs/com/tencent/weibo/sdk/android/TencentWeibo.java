package com.tencent.weibo.sdk.android;

import com.tencent.weibo.sdk.android.b.e;
import com.tencent.weibo.sdk.android.component.sso.c;

import backend.TsvData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plain stand-in for the Tencent Weibo sign-in and open API (an outside sign-in/social service).
 * It signs in one stand-in account with a token and keeps real state: each account's posts, who
 * listens to whom, replies, and a fan count a test can set. The posts it holds at the start come
 * from stubs/data/tencent-posts.txt (account name, text). Answers are e objects holding JSON in the
 * service's field names ({"ret":0,"data":...}).
 */
public final class TencentWeibo {
    /** The account signing in on this device (a test may change it). */
    public static String userName = "qquser";
    public static long expiresIn = 86400;
    /** Whether the Tencent Weibo client is on the device, for single sign-on. */
    public static boolean clientInstalled;

    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final List<JSONObject> posts = new ArrayList<JSONObject>();
    private static final Map<String, Set<String>> listeners = new HashMap<String, Set<String>>();
    private static final Map<String, Integer> extraFans = new HashMap<String, Integer>();
    private static long nextId = 200000000000L;
    private static int tokenCount;

    static {
        reset();
    }

    private TencentWeibo() {
    }

    /** Back to the start: no tokens, listens or set fan counts, only the posts of the data file. */
    public static synchronized void reset() {
        tokens.clear();
        posts.clear();
        listeners.clear();
        extraFans.clear();
        clientInstalled = false;
        for (String[] row : rows("tencent-posts.txt")) addPost(row[0], row[1]);
    }

    /** The rows (after the header) of a data file of the stand-ins; none without it. */
    private static List<String[]> rows(String name) {
        try {
            return TsvData.rows(name);
        } catch (IOException e) {
            return new ArrayList<String[]>();
        }
    }

    public static synchronized c signIn() {
        c t = new c();
        t.a = "qq-" + (++tokenCount) + "-" + userName;
        t.b = expiresIn;
        t.d = "openid-" + userName;
        tokens.put(t.a, userName);
        return t;
    }

    public static synchronized String addPost(String name, String text) {
        JSONObject p = new JSONObject();
        try {
            p.put("id", String.valueOf(++nextId)).put("name", name).put("origtext", text).put("count", 0)
                    .put("mcount", 0);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        posts.add(p);
        return p.optString("id");
    }

    public static synchronized void setFans(String name, int fans) {
        extraFans.put(name, fans);
    }

    public static synchronized int fans(String name) {
        Integer extra = extraFans.get(name);
        Set<String> f = listeners.get(name);
        return (extra == null ? 0 : extra) + (f == null ? 0 : f.size());
    }

    private static e fail(int errcode, String msg) {
        try {
            return new e(false, new JSONObject().put("ret", 3).put("errcode", errcode).put("msg", msg));
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static e ok(Object data) throws JSONException {
        return new e(true, new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "ok").put("data", data));
    }

    private static String user(String token) {
        return tokens.get(token);
    }

    public static synchronized e timeline(String token, String name) {
        if (user(token) == null) return fail(37, "invalid token");
        try {
            JSONArray info = new JSONArray();
            for (int k = posts.size() - 1; k >= 0; k--) {
                if (posts.get(k).optString("name").equals(name)) info.put(posts.get(k));
            }
            return ok(new JSONObject().put("info", info).put("totalnum", info.length()));
        } catch (JSONException ex) {
            return fail(500, ex.getMessage());
        }
    }

    public static synchronized e userInfo(String token) {
        String me = user(token);
        if (me == null) return fail(37, "invalid token");
        try {
            return ok(new JSONObject().put("name", me).put("fansnum", fans(me)));
        } catch (JSONException ex) {
            return fail(500, ex.getMessage());
        }
    }

    public static synchronized e reply(String token, String text, long id) {
        String me = user(token);
        if (me == null) return fail(37, "invalid token");
        JSONObject target = null;
        for (JSONObject p : posts) if (p.optString("id").equals(String.valueOf(id))) target = p;
        if (target == null) return fail(20, "no such weibo");
        try {
            target.put("mcount", target.getInt("mcount") + 1);
            String rid = addPost(me, text);
            return ok(new JSONObject().put("id", rid).put("time", System.currentTimeMillis() / 1000));
        } catch (JSONException ex) {
            return fail(500, ex.getMessage());
        }
    }

    public static synchronized e listen(String token, String name) {
        String me = user(token);
        if (me == null) return fail(37, "invalid token");
        Set<String> f = listeners.get(name);
        if (f == null) listeners.put(name, f = new HashSet<String>());
        f.add(me);
        try {
            return ok(new JSONObject().put("name", name));
        } catch (JSONException ex) {
            return fail(500, ex.getMessage());
        }
    }
}
