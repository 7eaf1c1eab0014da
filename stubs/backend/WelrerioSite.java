package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the download servers of com.welrerio's DownService: the mirror hosts serve the
 * files listed in stubs/data/welrerio-files.txt (content made from the path, so every mirror serves the
 * same bytes), with Range requests answered 206 (so are the diqi offers' APKs of MelvonoSite);
 * md5.download.example/md5.php answers the MD5 of the file a download URL names, diqi's too. A
 * test can have the next ranged replies cut off or corrupted, or the next whole-file reply late.
 */
public final class WelrerioSite implements Site {

    private static final class FileEntry {
        String id;
        String appId;
        byte[] data;
        String md5;
    }

    private static final Map<String, FileEntry> files = new LinkedHashMap<String, FileEntry>();
    private static final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private static int cutReplies;
    private static int cutBytes;
    private static int corruptReplies;
    private static int slowMillis;

    /** The next {@code count} ranged replies stop after {@code bytes} bytes and drop the connection. */
    public static synchronized void cutNext(int count, int bytes) {
        cutReplies = count;
        cutBytes = bytes;
    }

    /** The next {@code count} ranged replies carry one wrong byte. */
    public static synchronized void corruptNext(int count) {
        corruptReplies = count;
    }

    /** The next whole-file reply (the request a download opens with) comes after {@code millis} ms. */
    public static synchronized void slowNext(int millis) {
        slowMillis = millis;
    }

    /** The ranges asked for so far ("path start-end"), oldest first. */
    public static List<String> ranges() {
        synchronized (ranges) {
            return new ArrayList<String>(ranges);
        }
    }

    @Override
    public String[] hosts() {
        return new String[] {"md5.download.example", "apk1.download.example", "apk2.download.example",
            "mpk1.download.example", "apkegg.download.example", "apke.download.example"};
    }

    private static synchronized Map<String, FileEntry> files() throws IOException {
        if (files.isEmpty()) {
            for (String[] row : TsvData.rows("welrerio-files.txt")) {
                FileEntry f = new FileEntry();
                f.id = row[0];
                f.appId = row[1];
                f.data = new byte[Integer.parseInt(row[3])];
                new Random(row[2].hashCode()).nextBytes(f.data);
                f.md5 = md5(f.data);
                files.put(row[2], f);
            }
        }
        return files;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/md5.php")) {
            Map<String, String> p = StandIns.params(exchange);
            String urlPath = p.get("url") == null ? "" : URI.create(p.get("url")).getPath();
            FileEntry f = files().get(urlPath);
            String[] offer = MelvonoSite.offerOf(urlPath);
            String md5 = f != null && f.id.equals(p.get("id")) && f.appId.equals(p.get("appid")) ? f.md5
                : offer != null && offer[1].equals(p.get("id")) && offer[0].equals(p.get("appid"))
                ? md5(MelvonoSite.apk(offer)) : null;
            String reply = md5 != null ? "{\"status\":1,\"data\":{\"md5\":\"" + md5 + "\"}}" : "{\"status\":0}";
            StandIns.reply(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
            return;
        }
        FileEntry f = files().get(path);
        if (f == null) {
            StandIns.reply(exchange, 404, "no such file");
            return;
        }
        serve(exchange, path, f.data);
    }

    /** Sends a file's bytes; a Range request gets its part, 206 (cut or corrupted as a test asked). */
    static void serve(HttpExchange exchange, String path, byte[] data) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m == null || !m.matches()) {
            int wait;
            synchronized (WelrerioSite.class) {
                wait = slowMillis;
                slowMillis = 0;
            }
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            StandIns.reply(exchange, 200, "application/octet-stream", data);
            return;
        }
        int start = Integer.parseInt(m.group(1));
        int end = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
        ranges.add(path + " " + start + "-" + end);
        if (start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            StandIns.reply(exchange, 416, "");
            return;
        }
        byte[] part = new byte[end - start + 1];
        System.arraycopy(data, start, part, 0, part.length);
        int send = part.length;
        synchronized (WelrerioSite.class) {
            if (corruptReplies > 0) {
                corruptReplies--;
                part[part.length / 2] ^= 0x5a;
            }
            if (cutReplies > 0 && cutBytes < part.length) {
                cutReplies--;
                send = cutBytes;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        exchange.sendResponseHeaders(206, part.length);
        OutputStream out = exchange.getResponseBody();
        out.write(part, 0, send);
        out.flush();
        if (send < part.length) {
            // drop the connection mid-body, as a broken network would
            throw new IOException("reply cut after " + send + " bytes");
        }
        out.close();
    }
}
