package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the "duomeng" offer-wall ad server (cn.domob): POST /ow/android/a with
 * msg=DES(query), answering config (rt 2), offer list (rt 1), points (rt 3), complaint (rt 4) and
 * consume (rt 5) from stubs/data/domob-offers.tsv and a points balance per user (0 until award() is
 * called); it also takes the tracking reports (arp/erp/crp) and serves the offers' APK files.
 */
public final class DomobSite implements Site {
    static final String KEY = "njwftxr,xjtxrfw.";
    static final String HOST = "r.ow.offerwall.example";
    static final String REPORT_HOST = "rp.ow.offerwall.example";

    private static final Map<String, int[]> balances = new HashMap<String, int[]>();
    private static final Set<String> orders = new HashSet<String>();
    private static final List<String> reports = new ArrayList<String>();
    private static final List<String> complaints = new ArrayList<String>();

    @Override
    public String[] hosts() {
        return new String[] {HOST, REPORT_HOST};
    }

    /** Credits a user with points, as a finished offer would. */
    public static synchronized void award(String user, int points) {
        balance(user)[0] += points;
    }

    /** {point (earned), consumed} of a user. */
    public static synchronized int[] points(String user) {
        return balance(user).clone();
    }

    /** The report types received so far, e.g. "wall_present". */
    public static synchronized List<String> reports() {
        return new ArrayList<String>(reports);
    }

    public static synchronized List<String> complaints() {
        return new ArrayList<String>(complaints);
    }

    private static int[] balance(String user) {
        int[] b = balances.get(user);
        if (b == null) balances.put(user, b = new int[2]);
        return b;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = StandIns.params(ex);
        if (path.startsWith("/ow/") && ex.getRequestHeaders().getFirst("Host").startsWith(REPORT_HOST)) {
            synchronized (DomobSite.class) {
                reports.add(form.get("type"));
            }
            StandIns.reply(ex, 200, "ok");
        } else if (path.startsWith("/apk/")) {
            StandIns.reply(ex, 200, "application/vnd.android.package-archive",
                    ("stand-in package " + path).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/ow/android/a")) {
            Map<String, String> q = new LinkedHashMap<String, String>();
            try {
                StandIns.parseForm(des(Cipher.DECRYPT_MODE, form.get("msg")), q);
            } catch (Exception e) {
                StandIns.reply(ex, 200, error("3000", "msg can't be read"));
                return;
            }
            String json = answer(q);
            if (json == null) {
                StandIns.reply(ex, 200, error("3000", "req param error."));
                return;
            }
            try {
                StandIns.reply(ex, 200, "{\"msg\":\"" + des(Cipher.ENCRYPT_MODE, json) + "\"}");
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else {
            StandIns.reply(ex, 404, "not found");
        }
    }

    private static synchronized String answer(Map<String, String> q) throws IOException {
        String rt = q.get("rt");
        String orid = q.get("orid");
        String user = q.get("userid") == null ? "" : q.get("userid");
        if (rt == null || orid == null) return null;
        String base = "{\"orid\":\"" + esc(orid) + "\",";
        switch (rt) {
            case "2":
                String rp = "http://" + REPORT_HOST + "/ow/";
                return base + "\"config\":{\"orid\":\"" + esc(orid) + "\",\"appeal_enable\":true,\"arp\":\"" + rp
                        + "sdkarp\",\"erp\":\"" + rp + "erp\",\"crp\":\"" + rp + "crp\",\"cache_duration\":\"600\","
                        + "\"clear\":\"0\",\"priority\":\"0\",\"model_v\":\"1\",\"model_url\":\"\"}}";
            case "1":
                return base + "\"sid\":\"s" + orid + "\",\"unit_name\":\"points\",\"control\":{\"appeal_enable\":true},"
                        + "\"todo_list\":" + offers() + ",\"signin_list\":[],\"done_list\":[]}";
            case "3": {
                int[] b = balance(user);
                return base + "\"point_changed\":{\"point\":" + b[0] + ",\"consumed\":" + b[1] + "}}";
            }
            case "4":
                complaints.add(q.get("id") + ":" + q.get("name") + ":" + q.get("email"));
                return base + "\"result\":1}";
            case "5": {
                int[] b = balance(user);
                int cpt;
                try {
                    cpt = Integer.parseInt(q.get("cpt"));
                } catch (Exception e) {
                    return null;
                }
                int status;
                if (!orders.add(user + "/" + orid)) {
                    status = 3;
                } else if (cpt <= 0 || cpt > b[0] - b[1]) {
                    status = 2;
                } else {
                    b[1] += cpt;
                    status = 1;
                }
                return base + "\"consume\":{\"point\":" + b[0] + ",\"consumed\":" + b[1] + ",\"status\":" + status + "}}";
            }
            default:
                return null;
        }
    }

    private static String offers() throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (String[] o : TsvData.rows("domob-offers.tsv")) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"id\":\"").append(o[0]).append("\",\"name\":\"").append(esc(o[1])).append("\",\"pkg\":\"")
                    .append(o[2]).append("\",\"point\":\"").append(o[3]).append("\",\"size\":\"").append(o[4])
                    .append("\",\"description\":\"").append(esc(o[5])).append("\",\"details\":\"\",\"tr\":\"tr")
                    .append(o[0]).append("\",\"logo\":\"\",\"action_string\":\"install\",\"action_url\":\"http://")
                    .append(HOST).append("/apk/").append(o[0]).append(".apk\",\"ad_tag\":\"\",\"opendetails\":\"0\",")
                    .append("\"launch_prompt\":\"\",\"ver\":\"1\",\"screenshot\":\"\",\"texts\":\"\"}");
        }
        return sb.append(']').toString();
    }

    static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String error(String code, String text) {
        return "{\"error\":{\"code\":\"" + code + "\",\"text\":\"" + esc(text) + "\"},\"sid\":\"\"}";
    }

    /** The protocol's DES (ECB, PKCS5, first 8 key bytes) with Base64 text. */
    public static String des(int mode, String text) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
