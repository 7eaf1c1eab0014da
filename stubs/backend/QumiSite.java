package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the "qumi" offer-wall ad server (com.valneno): connect, the wall page
 * (/api/sdk/offers), a points balance per user (points, spend, award; 0 until award() or the
 * award call), the pop-up ads (/api/sdk/intercut/get) with their picture and APK, and the
 * display/click/install stats, all from stubs/data/qumi-offers.tsv.
 */
public final class QumiSite implements Site {
    static final String HOST = "cut.adserver.example";
    static final String STATS_HOST = "stats.adnetwork.example";

    private static final Map<String, Integer> balances = new HashMap<String, Integer>();
    private static final List<String> stats = new ArrayList<String>();

    @Override
    public String[] hosts() {
        return new String[] {HOST, STATS_HOST};
    }

    /** Credits a user (the SDK's user name, else the device's Android id) with points. */
    public static synchronized void award(String user, int points) {
        balances.put(user, balance(user) + points);
    }

    public static synchronized int balance(String user) {
        Integer points = balances.get(user);
        return points == null ? 0 : points;
    }

    /** The stats received so far, e.g. "displayed 2001". */
    public static synchronized List<String> stats() {
        return new ArrayList<String>(stats);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = StandIns.params(ex);
        String user = query.get("user") == null ? "" : query.get("user");
        if (path.startsWith("/api/sdk/intercut/stat/")) {
            synchronized (QumiSite.class) {
                stats.add(path.substring(path.lastIndexOf('/') + 1) + " " + query.get("ad_id"));
            }
            json(ex, "{\"state\":\"success\"}");
        } else if (path.equals("/api/sdk/connect")) {
            json(ex, query.containsKey("appid") ? "{\"state\":\"success\"}" : "{\"state\":\"fail\",\"msg\":\"no appid\"}");
        } else if (path.equals("/api/sdk/points")) {
            json(ex, "{\"state\":\"success\",\"points\":" + balance(user) + "}");
        } else if (path.equals("/api/sdk/spend") || path.equals("/api/sdk/award")) {
            int amount;
            try {
                amount = Integer.parseInt(query.get("points"));
            } catch (Exception e) {
                json(ex, "{\"state\":\"fail\",\"msg\":\"bad points\"}");
                return;
            }
            synchronized (QumiSite.class) {
                if (amount <= 0 || (path.endsWith("spend") && amount > balance(user))) {
                    json(ex, "{\"state\":\"fail\",\"msg\":\"not enough points\"}");
                    return;
                }
                balances.put(user, balance(user) + (path.endsWith("spend") ? -amount : amount));
                json(ex, "{\"state\":\"success\",\"points\":" + balance(user) + "}");
            }
        } else if (path.equals("/api/sdk/offers")) {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>offers"
                    + "</title></head><body><h3>points: " + balance(user) + "</h3><ul>");
            for (String[] offer : TsvData.rows("qumi-offers.tsv")) {
                html.append("<li><b>").append(offer[1]).append("</b> +").append(offer[3]).append(" &middot; ").append(offer[5])
                        .append(" <a href=\"http://").append(HOST).append("/apk/").append(offer[0]).append(".apk\">")
                        .append("install (").append(offer[4]).append(")</a></li>");
            }
            StandIns.reply(ex, 200, "text/html; charset=utf-8",
                    html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/sdk/intercut/get")) {
            StringBuilder sb = new StringBuilder("{\"state\":\"success\",\"data\":[");
            for (String[] offer : TsvData.rows("qumi-offers.tsv")) {
                if (sb.charAt(sb.length() - 1) == '}') sb.append(',');
                sb.append("{\"picture_url\":\"http://").append(HOST).append("/img/ad").append(offer[0])
                        .append(".png\",\"target_url\":\"http://").append(HOST).append("/apk/").append(offer[0])
                        .append(".apk\",\"app_name\":\"").append(DomobSite.esc(offer[1])).append("\",\"ad_id\":\"")
                        .append(offer[0]).append("\",\"layout_format\":1,\"click_event\":2,\"track_id\":\"t")
                        .append(offer[0]).append("\",\"package_name\":\"").append(offer[2]).append("\"}");
            }
            json(ex, sb.append("]}").toString());
        } else if (path.startsWith("/img/")) {
            StandIns.reply(ex, 200, "image/png", TsvData.bytes("qumi-ad.png"));
        } else if (path.startsWith("/apk/")) {
            StandIns.reply(ex, 200, "application/vnd.android.package-archive",
                    ("stand-in package " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            StandIns.reply(ex, 404, "not found");
        }
    }

    private static void json(HttpExchange ex, String text) throws IOException {
        StandIns.reply(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
