/*
 * Stand-in for the SDK's backend (the dashboard API), which is not part of this project. It serves
 * the JSON files under a folder: GET /api/v1/buildings answers <folder>/api/v1/buildings.json, and
 * the query is ignored. A path that names a zip (a building's model) answers that file as it is. A
 * POST is kept: its body is appended as one line to <folder>/<path>.jsonl (POST /api/v1/realtime
 * goes to <folder>/api/v1/realtime.jsonl) and answered 200. Only requests that carry the Basic
 * credentials it is given are answered (401 otherwise), and a file not modified since
 * If-Modified-Since answers 304 with no body.
 *
 * Run: java stubs/BackendStub.java <port, 0 for any> <folder> <user:password>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;

public class BackendStub {

    public static void main(String[] args) throws IOException {
        Path root = Path.of(args[1]).toAbsolutePath().normalize();
        String authorization = "Basic " + Base64.getEncoder().encodeToString(args[2].getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                answer(exchange, root, authorization);
            }
        });
        server.start();
        System.out.println("Backend stub on http://localhost:" + server.getAddress().getPort() + "/ serving " + root);
    }

    private static void answer(HttpExchange exchange, Path root, String authorization) throws IOException {
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        boolean post = "POST".equals(exchange.getRequestMethod());
        Path file = root.resolve(post ? path + ".jsonl" : path.endsWith(".zip") ? path : path + ".json").normalize();
        if (post && file.startsWith(root)) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        // HTTP dates have whole seconds.
        long modified = Files.getLastModifiedTime(file).toMillis() / 1000 * 1000;
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null && modified <= parse(since)) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".zip") ? "application/zip" : "application/json");
        exchange.getResponseHeaders().set("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(modified).atZone(ZoneOffset.UTC)));
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private static long parse(String httpDate) {
        try {
            return ZonedDateTime.parse(httpDate, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return Long.MIN_VALUE;
        }
    }
}
