package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plain stand-in for the ad servers of the com.solretix offer wall (list, score, reports,
 * introduction text). Its requests are DES-encrypted with keys that the library keeps hidden, so
 * no request can be read here: each known path takes the request and answers 200 with an empty
 * body (nothing read, nothing to say), which the library treats as a failed reply. What arrived is
 * kept, so a run can see which paths the code reached and with what.
 */
public final class SolretixSite implements Site {
    private static final Set<String> PATHS = new HashSet<String>(Arrays.asList(
            "/adreq/a/r/sw.action", "/adreq/a/t/testsw.action",
            "/adreq/a/u/upinfo.action", "/adreq/a/r/cs.action", "/adreq/a/u/ops.action", "/adreq/a/u/ssore.action",
            "/adreq/a/u/adsc.action", "/adreq/a/u/das.action", "/adreq//a/u/upadact.action",
            "/adreq/a/r/funcInfo.action"));

    private static final List<String> received = new ArrayList<String>();

    @Override
    public String[] hosts() {
        return new String[] {"jf.adnetwork.example", "jf.adserver.example", "offers.example", "jf.adhost.example"};
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if (!PATHS.contains(path)) {
            StandIns.reply(exchange, 404, "no such path");
            return;
        }
        String request;
        if ("POST".equals(exchange.getRequestMethod())) {
            request = StandIns.body(exchange).length + " bytes";
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            request = query == null ? "" : "?" + query;
        }
        synchronized (received) {
            received.add(exchange.getRequestMethod() + " " + path + " " + request);
        }
        StandIns.reply(exchange, 200, "application/octet-stream", new byte[0]);
    }

    /** The requests that arrived so far, as "GET path ?query" or "POST path N bytes". */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }
}
