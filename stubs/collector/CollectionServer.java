/*
 * Replacement for the analytics collection server, which cannot be had here. It accepts what
 * Controller.postAsync / postDebugAsync send (Request.post: the record as the body, the record
 * type as the "type" parameter) and GETs, keeps each request as a Record and answers 200 "ok".
 */
package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectionServer {

    public static class Record {
        public final String method;
        public final String query;
        public final String body;

        Record(String method, String query, String body) {
            this.method = method;
            this.query = query;
            this.body = body;
        }
    }

    public final List<Record> records = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Starts on the loopback address; port 0 takes any free port. */
    public CollectionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        records.add(new Record(exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(), body));
        byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The address to hand to AgentConstants.serverUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/collect";
    }

    public void stop() {
        server.stop(0);
    }
}
