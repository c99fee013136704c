import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Stand-in for the app's configuration host, which can't be had here (README): serves the files
 * of a folder the user fills, by their path, each with an ETag made from its content; a request
 * whose If-None-Match names the current ETag gets 304 Not Modified, a missing file 404.
 *
 * Usage: java stubs/ConfigHost.java FOLDER [PORT]   (port 8089 by default, this machine only)
 */
public class ConfigHost {
    public static void main(String[] args) throws IOException {
        start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
    }

    public static HttpServer start(Path folder, int port) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(root, exchange));
        server.start();
        System.out.println("ConfigHost: serving " + root + " on http://127.0.0.1:" + port + "/");
        return server;
    }

    private static void serve(Path root, HttpExchange exchange) throws IOException {
        try (exchange) {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                reply(exchange, 404, null);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            String etag = "\"" + sha1(body) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            boolean unchanged = etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"));
            System.out.println("ConfigHost: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + (unchanged ? " 304" : " 200"));
            if (unchanged) {
                reply(exchange, 304, null);
            } else {
                exchange.getResponseHeaders().set("Content-Type",
                        file.toString().endsWith(".json") ? "application/json" : "application/octet-stream");
                reply(exchange, 200, body);
            }
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String sha1(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
