import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the hosts that the app reports to (crash and audience tracking) and for the remote
 * provisioning of X-Ray's remote log, which can't be had here (README): keeps the body of every
 * POST it is sent, prints it, and lists what it kept, as a JSON array of {"path", "body"}, at
 * GET /received. A POST to .../bucket_activations with a PIN is answered with a new bucket's id
 * and token; one to .../postBatchEvents (the IP log) with a JSON string.
 *
 * Usage: java stubs/Receiver.java [PORT]   (port 8090 by default, this machine only)
 */
public class Receiver {
    public static final List<String[]> received = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Receiver::handle);
        server.start();
        System.out.println("Receiver: listening on http://127.0.0.1:" + port + "/");
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String answer;
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                received.add(new String[] {path, body});
                System.out.println("Receiver: POST " + path + " " + body);
                // a remote-log bucket activation (X-Ray's PIN) gets a bucket of its own
                answer = path.endsWith("/bucket_activations") && body.matches("(?s).*\"pin\"\\s*:\\s*\"[^\"]+\".*")
                        ? "{\"id\":\"" + UUID.randomUUID() + "\",\"token\":\"" + UUID.randomUUID() + "\"}"
                        // the IP log's batches are answered with a JSON string, as its client reads them
                        : path.endsWith("/postBatchEvents") ? "\"received\"" : "{\"received\":true}";
            } else {
                StringBuilder list = new StringBuilder("[");
                for (String[] item : received) {
                    list.append(list.length() > 1 ? "," : "").append("{\"path\":\"").append(item[0])
                            .append("\",\"body\":").append(item[1]).append('}');
                }
                answer = list.append(']').toString();
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
