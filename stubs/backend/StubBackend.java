/*
 * Stub backend: a small stand-in for the app's server, run on this machine (README). It answers
 * the app's form POSTs from the JSON files in stubs/backend/data and serves the images under
 * stubs/backend/data/media. Not part of the app; the app reaches it through the base urls in
 * res/values/config.xml.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubBackend {
    private final HttpServer server;
    private final Path data;
    private final String apiKey;

    /** Port 0 takes any free port; see getPort(). */
    public StubBackend(int port, Path data, String apiKey) throws IOException {
        this.data = data;
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/poster/", this::answerPoster);
        server.createContext("/media/", this::serveMedia);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerPoster(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange.getRequestBody());
        String endpoint = exchange.getRequestURI().getPath().substring("/poster/".length());
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"status\":405,\"message\":\"POST only\"}");
        } else if (!apiKey.equals(form.get("api_key"))) {
            send(exchange, 200, "{\"status\":401,\"message\":\"unknown api_key\"}");
        } else if (endpoint.equals("advertisement") || endpoint.equals("category")) {
            send(exchange, 200, "{\"status\":200,\"data\":" + read(data.resolve(endpoint + ".json")) + "}");
        } else if (endpoint.equals("template") && String.valueOf(form.get("post_id")).matches("\\d+")
                && Files.exists(data.resolve("templates/" + form.get("post_id") + ".json"))) {
            send(exchange, 200, "{\"status\":200,\"data\":" + read(data.resolve("templates/" + form.get("post_id") + ".json")) + "}");
        } else {
            send(exchange, 404, "{\"status\":404,\"message\":\"not found\"}");
        }
    }

    private void serveMedia(HttpExchange exchange) throws IOException {
        Path media = data.resolve("media").normalize();
        Path file = media.resolve(exchange.getRequestURI().getPath().substring("/media/".length())).normalize();
        if (!file.startsWith(media) || !Files.isRegularFile(file)) {
            send(exchange, 404, "not found");
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs on its own: java backend.StubBackend [port] [api key]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String key = args.length > 1 ? args[1] : "local-dev-key";
        StubBackend backend = new StubBackend(port, Paths.get("stubs/backend/data"), key);
        System.out.println("stub backend on http://localhost:" + backend.getPort() + "/");
    }
}
