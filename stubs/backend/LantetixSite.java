package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the ad service of the com.lantetix wall (the SDK reaches it through its RG_SERVER
 * setting). It answers:
 * - .../query and .../consume: the points of a user (app_id + uuid2), 0 until addPoints; consume
 *   takes the whole balance (error_code 10 when there is none);
 * - .../clicked, /exposed, /open, /close, the install report (mid), the package report (pn1) and
 *   the encrypted info reports (POST data, decrypted with the key the config handed out): kept in
 *   received();
 * - /ad/script.js (the ad script), /ad/page (the offer page, from stubs/data/lantetix-offers.txt),
 *   /apk/ID.apk (an APK of the offer's size, ranged GETs served);
 * - any other request carrying app_id: the config, pointing at this host.
 */
public final class LantetixSite implements Site {
    private static final Map<String, Long> balances = new HashMap<String, Long>();
    private static final Map<String, String> keys = new HashMap<String, String>();
    private static final List<String> received = new ArrayList<String>();
    private static List<String[]> offers;

    @Override
    public String[] hosts() {
        return new String[] {"ader.lantetix.example"};
    }

    /** Credits a user (app id and device uuid2) with points, as a finished offer would. */
    public static synchronized void addPoints(String appId, String uuid2, long points) {
        String user = appId + "/" + uuid2;
        balances.put(user, balance(user) + points);
    }

    /** What the service was told: "kind: fields", oldest first. */
    public static synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    private static long balance(String user) {
        Long points = balances.get(user);
        return points == null ? 0 : points;
    }

    private static synchronized void keep(String kind, Map<String, String> params) {
        received.add(kind + ": " + params);
    }

    static synchronized List<String[]> offers() throws IOException {
        if (offers == null) {
            offers = TsvData.rows("lantetix-offers.txt");
        }
        return offers;
    }

    private static String xml(String... pairs) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append('<').append(pairs[i]).append('>').append(pairs[i + 1] == null ? "" : pairs[i + 1])
                    .append("</").append(pairs[i]).append('>');
        }
        return sb.append("</response>").toString();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = StandIns.params(ex);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String appId = params.get("app_id");
        String user = appId + "/" + params.get("uuid2");
        String reply;
        if (path.startsWith("/apk/")) {
            apk(ex, path.substring(5).replace(".apk", ""));
            return;
        } else if (path.equals("/ad/script.js")) {
            StandIns.reply(ex, 200, "application/javascript", script().getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.equals("/ad/page")) {
            StandIns.reply(ex, 200, "text/html; charset=utf-8", page(base, params).getBytes(StandardCharsets.UTF_8));
            return;
        } else if (appId == null || appId.isEmpty()) {
            reply = xml("code", "1", "error_code", "1");
        } else if (path.endsWith("/query")) {
            synchronized (LantetixSite.class) {
                reply = xml("error_code", "0", "value", String.valueOf(balance(user)));
            }
        } else if (path.endsWith("/consume")) {
            synchronized (LantetixSite.class) {
                long points = balance(user);
                balances.put(user, 0L);
                reply = points > 0 ? xml("error_code", "0", "value", String.valueOf(points)) : xml("error_code", "10", "value", "");
            }
        } else if (path.matches(".*/(clicked|exposed|open|close)")) {
            keep(path.substring(path.lastIndexOf('/') + 1), params);
            reply = xml("code", "0");
        } else if (params.containsKey("mid")) {
            keep("setup", params);
            reply = xml("code", "0");
        } else if (params.containsKey("pn1")) {
            keep("package", params);
            reply = xml("code", "0");
        } else if (params.containsKey("data")) {
            Map<String, String> report = new HashMap<String, String>(params);
            report.put("data", new String(rc4(Base64.getDecoder().decode(params.get("data")),
                    key(appId).getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            keep("info " + params.get("type"), report);
            reply = xml("code", "0");
        } else {
            reply = xml("code", "0", "itgl_addr", base + "/aw/integral", "script_url", base + "/ad/script.js",
                    "report_head", base + "/aw/report", "host", ex.getRequestHeaders().getFirst("Host"),
                    "touch_count", "3", "timeout", "10", "option", "0",
                    "a", "1", "kv", "1", "k", key(appId), "u", base + "/aw/info", "nh", "0");
        }
        StandIns.reply(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized String key(String appId) {
        String appKey = keys.get(appId);
        if (appKey == null) {
            appKey = UUID.randomUUID().toString();
            keys.put(appId, appKey);
        }
        return appKey;
    }

    static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    /** The offer's APK: its size from the data file; a Range request gets the rest from its start. */
    private static void apk(HttpExchange ex, String id) throws IOException {
        for (String[] offer : offers()) {
            if (offer[0].equals(id)) {
                byte[] body = new byte[Integer.parseInt(offer[4])];
                byte[] name = (offer[1] + "\n").getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < body.length; i++) body[i] = name[i % name.length];
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range != null && range.startsWith("bytes=")) {
                    int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                    byte[] rest = new byte[Math.max(0, body.length - from)];
                    System.arraycopy(body, Math.min(from, body.length), rest, 0, rest.length);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                    StandIns.reply(ex, 206, "application/vnd.android.package-archive", rest);
                } else {
                    StandIns.reply(ex, 200, "application/vnd.android.package-archive", body);
                }
                return;
            }
        }
        StandIns.reply(ex, 404, "no such offer");
    }

    /** The ad script the SDK's page loads: AD_Notify, and Build_ADURL that asks the SDK to load the offer page. */
    private static String script() {
        return "var AD_Notify = function (q) { location.href = 'amsg://ad/notify?' + q; };\n"
                + "function Build_ADURL(p) {\n"
                + "  var q = [];\n"
                + "  for (var k in p) q.push(encodeURIComponent(k) + '=' + encodeURIComponent(p[k]));\n"
                + "  location.href = 'amsg://ad/loadAd?url=' + encodeURIComponent('http://' + p._host + '/ad/page?' + q.join('&'));\n"
                + "}\n";
    }

    /** The offer page: a row per offer; its buttons send amsg:// requests and drawUI redraws them. */
    private static String page(String base, Map<String, String> params) throws IOException {
        String ssn = UUID.randomUUID().toString().substring(0, 8);
        StringBuilder rows = new StringBuilder();
        for (String[] offer : offers()) {
            String open = "amsg://ad/openApp?packageId=" + offer[1];
            String get = "amsg://ad/openStore?appid=" + offer[0] + "&packageId=" + offer[1] + "&packageName=" + offer[2]
                    + "&ssnId=" + ssn + "&preClickResult=2.2.3&url=" + java.net.URLEncoder.encode(base + "/apk/" + offer[0] + ".apk", "UTF-8");
            rows.append("<tr><td>").append(offer[2]).append("</td><td>+").append(offer[3]).append("</td><td>")
                    .append("<button id='b").append(offer[0]).append("' data-pkg='").append(offer[1]).append("' onclick=\"tap('")
                    .append(offer[0]).append("','").append(get).append("','").append(open).append("')\">下载</button>")
                    .append("</td></tr>");
        }
        return "<html><head><meta charset='utf-8'><script>\n"
                + "var queue = [];\n"
                + "function send(u) { queue.push(u); if (queue.length == 1) next(); }\n"
                + "function next() { if (!queue.length) return; location.href = queue[0]; setTimeout(function () { queue.shift(); next(); }, 150); }\n"
                + "function btn(id) { var b = document.getElementById('b' + id); if (b) return b;"
                + " var all = document.getElementsByTagName('button');"
                + " for (var i = 0; i < all.length; i++) if (all[i].getAttribute('data-pkg') == id) return all[i]; return null; }\n"
                + "function tap(id, get, open) { var b = btn(id);"
                + " if (b.innerHTML == '打开') { send(open); return; }"
                + " if (b.innerHTML.indexOf('%') > 0) { send('amsg://ad/pauseDownload?appid=' + id); return; }"
                + " send('amsg://ad/reportClick?appid=' + id); send(get); }\n"
                + "var labels = {DownloadStart: '0%', DownloadWait: '等待', DownloadPause: '继续', DownloadComplete: '安装',"
                + " DownloadError: '重试', InstallComplete: '打开'};\n"
                + "function drawUI(stage, id, data) { var b = btn(id); if (!b) return;"
                + " b.innerHTML = stage == 'DownloadProgress' ? data.progress + '%' : labels[stage]; }\n"
                + "window.onload = function () {\n"
                + "  var all = document.getElementsByTagName('button');\n"
                + "  for (var i = 0; i < all.length; i++)"
                + " if (window.WebViewJs && WebViewJs.isInstalled(all[i].getAttribute('data-pkg'))) all[i].innerHTML = '打开';\n"
                + "  send(all.length ? 'amsg://ad/notify?nt=adload&stage=loaded&ssnId=" + ssn + "'"
                + " : 'amsg://ad/notify?nt=getadfail&reason=empty');\n"
                + "  send('amsg://ad/pageComplete');\n"
                + "};\n"
                + "</script></head><body><table>" + rows + "</table></body></html>";
    }
}
