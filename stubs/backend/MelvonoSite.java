package backend;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Stand-in for the ad server of cn.melvono's wall ("diqi"), host diqi.melvono.example (the
 * address ServerClient reads from property melvono.server). It lists the offers of
 * stubs/data/melvono-offers.txt and keeps per user (parameter uid) the offers whose install it has paid.
 * The code's own request paths are hidden, so a request is told by its parameters: page (the
 * wall list), recommend, detail, offset (interstitial), banner, act=install (pays an offer's points
 * once per user), act=stats. Logos, ad pictures and the offers' APKs are made up on request; the APKs
 * go out through WelrerioSite.serve (byte ranges), and md5.download.example answers their MD5.
 */
public final class MelvonoSite implements Site {

    private static final String HOST = "diqi.melvono.example";
    private static final Map<String, Set<String>> paid = new HashMap<String, Set<String>>();
    /** The image layout ("imgtype") of the detail reply; a test can have the server send another. */
    public static volatile String imageType = "1";

    @Override
    public String[] hosts() {
        return new String[] {HOST};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/logo/") || path.startsWith("/pic/")) {
            int id = Integer.parseInt(path.replaceAll("\\D", ""));
            StandIns.reply(exchange, 200, "image/png", png(path.startsWith("/pic/") ? 320 : 48, 48, id));
            return;
        }
        if (path.startsWith("/apk/")) {
            String[] o = offerOf(path);
            if (o == null) {
                StandIns.reply(exchange, 404, "no such apk");
            } else {
                WelrerioSite.serve(exchange, path, apk(o));
            }
            return;
        }
        List<String[]> offers = TsvData.rows("melvono-offers.txt");
        Map<String, String> p = StandIns.params(exchange);
        String uid = p.containsKey("uid") ? p.get("uid") : "";
        String reply;
        if ("install".equals(p.get("act"))) {
            reply = "{\"status\":0}";
            for (String[] o : offers) {
                if (o[0].equals(p.get("appid")) && o[1].equals(p.get("pkg")) && paidBy(uid).add(o[0])) {
                    reply = "{\"status\":1,\"data\":{\"score\":" + o[5] + "}}";
                }
            }
        } else if ("stats".equals(p.get("act"))) {
            reply = "{\"status\":1}";
        } else if (p.containsKey("detail")) {
            reply = "{\"status\":0}";
            for (String[] o : offers) {
                if (!paidBy(uid).contains(o[0])) {
                    reply = "{\"status\":1,\"data\":{\"1\":{\"appid\":" + o[0] + ",\"title\":" + quoted(o[2])
                        + ",\"download\":" + quoted(url("/apk/" + o[0] + ".apk")) + ",\"recommend\":" + quoted(o[3])
                        + ",\"versionname\":" + quoted(o[6]) + ",\"softsize\":" + quoted(o[7]) + ",\"content\":" + quoted(o[8])
                        + ",\"packagename\":" + quoted(o[1]) + ",\"logo\":" + quoted(url("/logo/" + o[0] + ".png"))
                        + ",\"imgtype\":" + quoted(imageType) + ",\"appimage\":{\"img1\":" + quoted(url("/pic/" + o[0] + ".png"))
                        + ",\"img2\":" + quoted(url("/pic/" + o[0] + ".png")) + "}}}}";
                    break;
                }
            }
        } else if (p.containsKey("page") || p.containsKey("recommend") || p.containsKey("offset")
            || p.containsKey("banner")) {
            boolean ads = p.containsKey("offset") || p.containsKey("banner");
            int first = p.containsKey("page") ? Integer.parseInt(p.get("page")) * 10 : 0;
            StringBuilder data = new StringBuilder();
            int n = 0;
            for (int i = first; i < offers.size() && n < 10; i++) {
                String[] o = offers.get(i);
                data.append(n == 0 ? "" : ",").append('"').append(++n).append("\":{\"appid\":").append(o[0])
                    .append(",\"title\":").append(quoted(o[2])).append(",\"recommend\":").append(quoted(o[3]))
                    .append(",\"packagename\":").append(quoted(o[1]))
                    .append(",\"download\":").append(quoted(url("/apk/" + o[0] + ".apk")))
                    .append(",\"logo\":").append(quoted(url("/logo/" + o[0] + ".png")));
                if (ads) {
                    data.append(",\"adpic\":").append(quoted(url("/pic/" + o[0] + ".png")))
                        .append(",\"linktype\":").append(o[9]);
                } else {
                    // the rate goes under the key the list parser asks for
                    data.append(",\"install\":").append(paidBy(uid).contains(o[0]) ? 1 : 0)
                        .append(",\"sendtype\":").append(quoted(o[4])).append(",\"\":").append(o[5]);
                }
                data.append('}');
            }
            reply = "{\"status\":1,\"data\":{" + data + "}}";
        } else {
            reply = "{\"status\":0}";
        }
        StandIns.reply(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The offer whose APK a path names (/apk/<appid>.apk), or null. */
    static String[] offerOf(String path) throws IOException {
        for (String[] o : TsvData.rows("melvono-offers.txt")) {
            if (path.equals("/apk/" + o[0] + ".apk")) return o;
        }
        return null;
    }

    /** An offer's APK as served (made from its package name). */
    static byte[] apk(String[] offer) {
        return ("package " + offer[1] + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static synchronized Set<String> paidBy(String uid) {
        Set<String> set = paid.get(uid);
        if (set == null) {
            set = java.util.Collections.synchronizedSet(new HashSet<String>());
            paid.put(uid, set);
        }
        return set;
    }

    private static String url(String path) {
        return "http://" + HOST + path;
    }

    private static String quoted(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A solid picture, its colour taken from the id. */
    private static byte[] png(int w, int h, int id) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((id % 12) / 12f, 0.6f, 0.85f)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
