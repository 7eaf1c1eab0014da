package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ad service of the com.dorvarex.escore offer wall (host sdk.example, paths
 * under /EScore_Service/). Not the real service: it answers the wall's requests from the offers
 * in stubs/data/dorvarex-offers.tsv and keeps, per device uuid, a session, a points balance (0 until a
 * test calls award), the offers reported as activated and feedback.
 * Requests are POSTs with one field m, the query string encoded by sdk.device.Encoder (Base64 of
 * its UTF-8 bytes); replies are {"status":"ok"|"error","data":{...}}.
 */
public final class DorvarexSite implements Site {
    private static final String BASE = "/EScore_Service/";

    static final class User {
        String sid;
        int balance;
        int reported;
        final Set<Integer> activated = new LinkedHashSet<Integer>();
        final List<String> feedback = new ArrayList<String>();
    }

    private static final Map<String, User> users = new HashMap<String, User>();
    private static int sessions;

    /** Raises a device's balance, as the ad service does when an offer pays. */
    public static synchronized void award(String uuid, int points) {
        user(uuid).balance += points;
    }

    public static synchronized int balance(String uuid) {
        User u = users.get(uuid);
        return u == null ? 0 : u.balance;
    }

    private static User user(String uuid) {
        User u = users.get(uuid);
        if (u == null) {
            u = new User();
            users.put(uuid, u);
        }
        return u;
    }

    @Override
    public String[] hosts() {
        return new String[] {"sdk.example"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(BASE)) {
            StandIns.reply(exchange, 404, "not found");
            return;
        }
        path = path.substring(BASE.length());
        List<Map<String, String>> offers = offers();
        if (path.startsWith("apk/")) {
            Map<String, String> o = offer(offers, path.substring(4).replace(".apk", ""));
            if (o == null) {
                StandIns.reply(exchange, 404, "no such offer");
                return;
            }
            byte[] apk = new byte[Integer.parseInt(o.get("fileSize"))];
            byte[] name = o.get("packageName").getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < apk.length; i++) apk[i] = name[i % name.length];
            StandIns.reply(exchange, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        if (path.startsWith("task/")) {
            Map<String, String> o = offer(offers, path.substring(5).replace(".html", ""));
            if (o == null) {
                StandIns.reply(exchange, 404, "no such offer");
                return;
            }
            html(exchange, "<h3>" + o.get("name") + "</h3><p>" + o.get("description") + "</p>");
            return;
        }
        if (path.startsWith("icon/")) {
            StandIns.reply(exchange, 200, "image/png", Files.readAllBytes(dataFile("dorvarex-icon.png").toPath()));
            return;
        }
        if (path.equals("common/getScoreDesc.do")) {
            StringBuilder sb = new StringBuilder("<h3>赠送积分说明</h3><ul>");
            for (Map<String, String> o : offers) {
                sb.append("<li>").append(o.get("name")).append(": ").append(o.get("score"))
                        .append(o.get("unit")).append("</li>");
            }
            html(exchange, sb.append("</ul>").toString());
            return;
        }
        Map<String, String> form = StandIns.params(exchange);
        Map<String, String> q = new LinkedHashMap<String, String>();
        String m = form.get("m");
        if (m != null) {
            StandIns.parseForm(new String(Base64.getDecoder().decode(m), StandardCharsets.UTF_8), q);
        }
        String reply;
        synchronized (DorvarexSite.class) {
            reply = answer(path, q, offers);
        }
        StandIns.reply(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static String answer(String path, Map<String, String> q, List<Map<String, String>> offers) {
        String uuid = q.get("uuid");
        if (path.equals("visit/sessionE.do")) {
            if (uuid == null || uuid.isEmpty()) {
                if (q.get("imei") == null) return error("no device");
                uuid = "u" + Math.abs((q.get("imei") + q.get("telModel")).hashCode()) + "-" + (users.size() + 1);
            }
            User u = user(uuid);
            if (u.sid == null) u.sid = "s" + (++sessions);
            return ok("\"uuid\":" + str(uuid) + ",\"sid\":" + str(u.sid)
                    + ",\"signInDays\":0,\"launchCount\":0,\"reportMode\":0");
        }
        User u = uuid == null ? null : users.get(uuid);
        if (u == null || u.sid == null || !u.sid.equals(q.get("sid")) && !path.equals("visit/heplDesc.do")) {
            return error("no session");
        }
        switch (path) {
            case "visit/ad_listE.do": {
                boolean signIn = "1".equals(q.get("pageType"));
                StringBuilder list = new StringBuilder();
                for (Map<String, String> o : offers) {
                    int id = Integer.parseInt(o.get("id"));
                    if (signIn != u.activated.contains(id)) continue;
                    if (list.length() > 0) list.append(',');
                    list.append(item(o, signIn));
                }
                return ok("\"list\":[" + list + "]");
            }
            case "visit/ad_detailsE.do": {
                Map<String, String> o = offer(offers, q.get("adId"));
                if (o == null) return error("no such offer");
                return ok("\"adDetail\":{\"adId\":" + o.get("id") + ",\"name\":" + str(o.get("name"))
                        + ",\"version\":\"1.0\",\"size\":" + str(o.get("size").substring(3))
                        + ",\"description\":" + str(o.get("description"))
                        + ",\"scoreDesc\":" + str("安装并打开后可获得" + o.get("score") + o.get("unit")) + "}");
            }
            case "visit/scoreE.do": {
                int change = u.balance - u.reported;
                u.reported = u.balance;
                return ok("\"score\":" + u.balance + ",\"change\":" + change);
            }
            case "visit/consumeE.do": {
                int score;
                try {
                    score = Integer.parseInt(q.get("score"));
                } catch (RuntimeException e) {
                    return error("bad score");
                }
                if (score <= 0 || score > u.balance) return error("insufficient");
                u.balance -= score;
                u.reported = u.balance;
                return ok("\"score\":" + u.balance);
            }
            case "visit/uuid_actionlogE.do":
                if ("1".equals(q.get("ac")) && offer(offers, q.get("id")) != null) {
                    u.activated.add(Integer.valueOf(q.get("id")));
                }
                return ok("\"ac\":" + str(q.get("ac")));
            case "visit/heplDesc.do":
                if (q.get("userFeedback") == null || q.get("userFeedback").isEmpty()) return error("empty");
                u.feedback.add(q.get("userFeedback") + " <" + q.get("emailAddr") + ">");
                return ok("\"count\":" + u.feedback.size());
            case "visit/installedAppE.do": {
                String apps = q.get("apps") == null ? "" : q.get("apps");
                return ok("\"saved\":" + (apps.split("\"packageName\"", -1).length - 1));
            }
            default:
                return error("unknown request");
        }
    }

    private static String item(Map<String, String> o, boolean signIn) {
        String id = o.get("id");
        boolean web = "1".equals(o.get("type"));
        return "{\"id\":" + id + ",\"type\":" + o.get("type") + ",\"signInDay\":" + (signIn ? 1 : 0)
                + ",\"pageType\":0,\"bannerTag\":0,\"launchThreshold\":" + o.get("launchThreshold")
                + ",\"downloadCount\":" + o.get("downloadCount") + ",\"fileSize\":" + o.get("fileSize")
                + ",\"packageName\":" + str(o.get("packageName")) + ",\"name\":" + str(o.get("name"))
                + ",\"downloadUrl\":" + str("http://sdk.example" + BASE + (web ? "task/" + id + ".html" : "apk/" + id + ".apk"))
                + ",\"fileName\":" + str(web ? "" : o.get("packageName") + ".apk")
                + ",\"description\":" + str(o.get("description")) + ",\"size\":" + str(o.get("size"))
                + ",\"unit\":" + str(o.get("unit")) + ",\"score\":" + str(o.get("score"))
                + ",\"iconUrl\":" + str("http://sdk.example" + BASE + "icon/" + id + ".png") + "}";
    }

    private static Map<String, String> offer(List<Map<String, String>> offers, String id) {
        for (Map<String, String> o : offers) {
            if (o.get("id").equals(id)) return o;
        }
        return null;
    }

    private static File dataFile(String name) {
        return new File(System.getProperty("user.dir"), "stubs/data/" + name);
    }

    /** The offers of the data file, one map per line keyed by the header's names. */
    private static List<Map<String, String>> offers() throws IOException {
        List<String> lines = Files.readAllLines(dataFile("dorvarex-offers.tsv").toPath(), StandardCharsets.UTF_8);
        String[] head = lines.get(0).split("\t");
        List<Map<String, String>> offers = new ArrayList<Map<String, String>>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> o = new HashMap<String, String>();
            for (int i = 0; i < head.length; i++) o.put(head[i], i < cells.length ? cells[i] : "");
            offers.add(o);
        }
        return offers;
    }

    private static void html(HttpExchange exchange, String body) throws IOException {
        StandIns.reply(exchange, 200, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String ok(String data) {
        return "{\"status\":\"ok\",\"data\":{" + data + "}}";
    }

    private static String error(String msg) {
        return "{\"status\":\"error\",\"msg\":" + str(msg) + "}";
    }

    private static String str(String s) {
        return s == null ? "null" : AppBackend.Json.quote(s);
    }
}
