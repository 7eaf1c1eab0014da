package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The replacement servers in one program: the app's own backend and the plain stand-ins of the
 * ad services its bundled offer walls talk to. All listen on one loopback address, port 80, and
 * each request goes to the site that serves its Host. When -Djdk.net.hosts.file names a file, the
 * host names of every site are written there, pointing at that address.
 *
 * Run: java -cp ... backend.StandIns [address]  (default: property stub.ip, else 127.0.0.1)
 */
public final class StandIns {
    /** Every site of the program; each stand-in adds its own here. */
    static Site[] sites() {
        return new Site[] {
            new AppBackend(),
            new DomobSite(), new QumiSite(),
            new MelvonoSite(),
            new WelrerioSite(),
            new DorvarexSite(),
            new LantetixSite(),
            new SolretixSite(),
            new XiaomaiSite(),
        };
    }

    private static HttpServer server;
    private static final Map<String, Site> byHost = new HashMap<String, Site>();

    private StandIns() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : System.getProperty("stub.ip", "127.0.0.1"));
        System.out.println("stand-ins listening on " + server.getAddress());
    }

    /** Starts the servers once in this JVM on the address of property stub.ip. */
    public static synchronized void startOnce() throws IOException {
        if (server == null) start(System.getProperty("stub.ip", "127.0.0.1"));
    }

    public static synchronized void start(String ip) throws IOException {
        StringBuilder hosts = new StringBuilder(ip + " localhost\n");
        for (Site site : sites()) {
            for (String host : site.hosts()) {
                byHost.put(host, site);
                hosts.append(ip).append(' ').append(host).append('\n');
            }
        }
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile != null) {
            File f = new File(hostsFile);
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            Writer w = new FileWriter(f);
            w.write(hosts.toString());
            w.close();
        }
        server = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        server.createContext("/", exchange -> {
            try {
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host != null && host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
                Site site = byHost.get(host);
                if (site == null) reply(exchange, 404, "no such host");
                else site.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 500, String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    // ---- helpers for the sites ----

    public static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The query string's and, for a form POST, the body's fields. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), map);
        if ("POST".equals(exchange.getRequestMethod())) {
            parseForm(new String(body(exchange), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    public static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    public static void reply(HttpExchange exchange, int code, String text) throws IOException {
        reply(exchange, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
