/*
 * Stand-in for the recording backend that CallRecordingSyncWorker talks to (a server that can't be
 * had here): a small HTTP server on 127.0.0.1. It hands out presigned upload URLs on itself, keeps
 * the uploaded bytes, and records which uploaded file was saved for which call.
 * Run: java -cp target/classes backend.RecordingBackend PORT
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RecordingBackend {
    private static final String PRESIGN = "/api/v3/aws/presigned-s3-url/flutter-CallRecordingSyncWorker";
    private static final String SAVE = "/api/v1/agent/track-call-duration/update-call-recording";
    private static final String UPLOAD = "/upload/";
    private static final Pattern FILE_ID = Pattern.compile("\"aws_file_id\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    /** File names by the id handed out for them. */
    public final Map<String, String> fileNames = new ConcurrentHashMap<>();
    /** Uploaded bytes by file id. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** The JSON body of each accepted save, by file id. */
    public final Map<String, String> saved = new ConcurrentHashMap<>();

    public RecordingBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the app is given as its flavor URL, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (method.equals("GET") && path.equals(PRESIGN)) {
            String token = exchange.getRequestHeaders().getFirst("token");
            String fileName = query(exchange, "file_name");
            if (token == null || token.isEmpty() || fileName == null) {
                reply(exchange, 401, "{\"message\":\"unauthorized\"}");
                return;
            }
            String id = UUID.randomUUID().toString();
            fileNames.put(id, fileName);
            reply(exchange, 200, "{\"data\":{\"url\":\"" + baseUrl() + UPLOAD.substring(1) + id
                    + "\",\"aws_file_id\":\"" + id + "\"}}");
        } else if (method.equals("PUT") && path.startsWith(UPLOAD) && fileNames.containsKey(path.substring(UPLOAD.length()))) {
            uploads.put(path.substring(UPLOAD.length()), body);
            reply(exchange, 200, "");
        } else if (method.equals("POST") && path.equals(SAVE)) {
            String json = new String(body, StandardCharsets.UTF_8);
            Matcher id = FILE_ID.matcher(json);
            if (id.find() && uploads.containsKey(id.group(1))) {
                saved.put(id.group(1), json);
                reply(exchange, 200, "{\"message\":\"saved\"}");
            } else {
                reply(exchange, 404, "{\"message\":\"unknown file\"}");
            }
        } else {
            reply(exchange, 404, "");
        }
    }

    private static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && parts[0].equals(key)) return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        RecordingBackend backend = new RecordingBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Recording backend at " + backend.baseUrl());
    }
}
