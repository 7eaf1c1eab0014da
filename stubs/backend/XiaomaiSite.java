package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad service of the com.valvibex.xiaomai wall (the SDK reaches it through its
 * Constants.serverUrl). Offers and the app's settings come from stubs/data/xiaomai-offers.txt.
 * It answers:
 * - POST /jfq/ data={"api":{action, deviceId, clientId, ...}}&sign=md5(data + clientId):
 *   init (the app's settings), list (offset, count: a page of offers, each marked activated when
 *   this device activated it), activate (adId: once per device and offer, crediting the device
 *   points x rate; 409 when done before, 404 for an unknown offer); 403 when the sign is wrong;
 * - GET /apk/PACKAGE.apk: the offer's APK bytes (made from the package name, of the offer's
 *   size), ranged GETs served with 206;
 * - GET /icon/ID.png: the offers' icon.
 */
public final class XiaomaiSite implements Site {
    private static final String DATA = "stubs/data/xiaomai-offers.txt";
    private static final Map<String, Integer> balances = new HashMap<String, Integer>();
    private static final Set<String> activated = new HashSet<String>();
    private static final List<String> received = new ArrayList<String>();
    private static String[] app;
    private static List<String[]> offers;

    @Override
    public String[] hosts() {
        return new String[] {"proxy.xiaomai.example"};
    }

    /** The points credited to a device so far. */
    public static synchronized int balance(String deviceId) {
        Integer b = balances.get(deviceId);
        return b == null ? 0 : b;
    }

    /** What was asked, oldest first: "list offset,count", "activate adId", "apk Range". */
    public static synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    private static synchronized void load() throws IOException {
        if (offers != null) return;
        List<String[]> list = new ArrayList<String[]>();
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            String[] f = line.split("\t");
            if (f[0].equals("app")) app = f;
            else if (f[0].equals("offer")) list.add(f);
        }
        r.close();
        offers = list;
    }

    private static String[] offer(String key, int field) {
        for (String[] o : offers) if (o[field].equals(key)) return o;
        return null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        load();
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/apk/")) {
            apk(ex, offer(path.substring(5, path.length() - 4), 3));
        } else if (path.startsWith("/icon/")) {
            StandIns.reply(ex, 200, "image/png", Files.readAllBytes(new File("stubs/data/xiaomai-icon.png").toPath()));
        } else if (path.startsWith("/jfq")) {
            Map<String, String> p = StandIns.params(ex);
            String data = p.get("data");
            String clientId = field(data, "clientId");
            String reply;
            if (data == null || !md5(data + clientId).equals(p.get("sign"))) reply = "{\"code\":403,\"result\":\"bad sign\"}";
            else reply = api(field(data, "action"), data, "http://" + host);
            StandIns.reply(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } else {
            StandIns.reply(ex, 404, "not found");
        }
    }

    private static synchronized String api(String action, String data, String base) {
        String device = field(data, "deviceId");
        if ("init".equals(action)) {
            return "{\"code\":200,\"result\":{\"title\":" + quote(app[1]) + ",\"rate\":" + app[2] + ",\"testMode\":" + app[3]
                    + ",\"paused\":" + app[4] + ",\"refresh\":" + app[5] + "}}";
        }
        if ("list".equals(action)) {
            int offset = Integer.parseInt(field(data, "offset"));
            int count = Integer.parseInt(field(data, "count"));
            received.add("list " + offset + "," + count);
            StringBuilder apps = new StringBuilder();
            int end = Math.min(offers.size(), offset + count);
            for (int i = offset; i < end; i++) {
                String[] o = offers.get(i);
                if (apps.length() > 0) apps.append(',');
                apps.append("{\"id\":").append(quote(o[1])).append(",\"name\":").append(quote(o[2]))
                        .append(",\"packageName\":").append(quote(o[3])).append(",\"points\":").append(o[4])
                        .append(",\"activeTime\":").append(o[5]).append(",\"size\":").append(o[6])
                        .append(",\"type\":").append(o[7]).append(",\"campaignId\":").append(quote(o[8]))
                        .append(",\"description\":").append(quote(o[9])).append(",\"tip\":").append(quote(o[10]))
                        .append(",\"activationTip\":").append(quote("打开" + o[2] + "即可获得积分"))
                        .append(",\"iconUrl\":").append(quote(base + "/icon/" + o[1] + ".png"))
                        .append(",\"downloadUrl\":").append(quote(base + "/apk/" + o[3] + ".apk"))
                        .append(",\"activated\":").append(activated.contains(device + "/" + o[1])).append('}');
            }
            int position = Math.max(offset, end);
            return "{\"code\":200,\"result\":{\"apps\":[" + apps + "],\"total\":" + offers.size() + ",\"page\":"
                    + (count > 0 ? offset / count + 1 : 0) + ",\"position\":" + position + ",\"last\":"
                    + (position >= offers.size()) + "}}";
        }
        if ("activate".equals(action)) {
            String adId = field(data, "adId");
            received.add("activate " + adId);
            String[] o = offer(adId, 1);
            if (o == null) return "{\"code\":404,\"result\":\"no such offer\"}";
            if (!activated.add(device + "/" + adId)) return "{\"code\":409,\"result\":\"activated before\"}";
            int points = (int) (Integer.parseInt(o[4]) * Double.parseDouble(app[2]));
            balances.put(device, balance(device) + points);
            return "{\"code\":200,\"result\":{\"points\":" + points + ",\"balance\":" + balance(device) + "}}";
        }
        return "{\"code\":400,\"result\":\"unknown action\"}";
    }

    /** The APK of an offer: size bytes made from its package name; a Range gets its part. */
    private static void apk(HttpExchange ex, String[] o) throws IOException {
        if (o == null) {
            StandIns.reply(ex, 404, "no such apk");
            return;
        }
        int size = Integer.parseInt(o[6]);
        int from = 0, to = size - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        synchronized (XiaomaiSite.class) {
            received.add("apk " + range);
        }
        if (range != null) {
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            if (m.matches()) {
                from = Integer.parseInt(m.group(1));
                if (m.group(2).length() > 0) to = Math.min(to, Integer.parseInt(m.group(2)));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
            }
        }
        byte[] body = new byte[Math.max(0, to - from + 1)];
        for (int i = 0; i < body.length; i++) body[i] = apkByte(o[3], from + i);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(range != null ? 206 : 200, body.length);
        try {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } catch (IOException e) {
            // the client read only the length
        }
    }

    /** Byte i of the APK of a package. */
    public static byte apkByte(String packageName, int i) {
        return (byte) (i * 31 + packageName.hashCode());
    }

    private static String field(String json, String key) {
        if (json == null) return null;
        Matcher m = Pattern.compile("\"" + key + "\":(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+|true|false|null)").matcher(json);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2).replace("\\/", "/") : m.group(1);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
