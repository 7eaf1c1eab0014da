package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/** One server that a stand-in answers for: the host names it serves and its handler. */
public interface Site {
    String[] hosts();

    void handle(HttpExchange exchange) throws IOException;
}
