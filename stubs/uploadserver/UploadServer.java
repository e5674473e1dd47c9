/*
 * Runs an HTTP server on the loopback address only. Each POST to PATH has its trimmed body stored
 * in a synchronized list. The reply carries code 0, the running count and the raw body, or null
 * when the body is empty. Any other method gets 405. records() returns a copy taken under the
 * list's lock.
 */
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the upload server that UploadActivity posts each night to (the address the app
 * names can't be had). A plain Java HTTP server on 127.0.0.1: it accepts a POST of one night's
 * JSON on /smartlock/open, keeps the body of each record it receives, and answers with a JSON
 * object made from it: {"code":0,"count":n,"record":<the posted object>}. Point the app at it
 * with the server address setting (UploadActivity's URL dialog).
 * Start: {@code java stubs/uploadserver/UploadServer.java [port]} (default 8086, 0 = any free).
 */
public class UploadServer {

    public static final String PATH = "/smartlock/open";

    private final HttpServer server;
    private final List<String> records = Collections.synchronizedList(new ArrayList<String>());

    private UploadServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** Starts a server on the port (0 for a free one). */
    public static UploadServer start(int port) throws IOException {
        return new UploadServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address to give the app. */
    public String url() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    /** The JSON bodies received so far, in order. */
    public List<String> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status;
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = read(exchange.getRequestBody()).trim();
            int count;
            synchronized (records) {
                records.add(body);
                count = records.size();
            }
            status = 200;
            answer = "{\"code\":0,\"count\":" + count + ",\"record\":" + (body.isEmpty() ? "null" : body) + "}";
        } else {
            status = 405;
            answer = "{\"code\":1,\"message\":\"POST only\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        UploadServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("Upload stand-in listening on " + server.url());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            System.out.println(server.records().size() + " record(s) received");
        }));
    }
}
