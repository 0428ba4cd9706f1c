// Stand-in replacing the app's backend server (the member API and the image/content host) on a loopback port.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP side: POST /api/NAME with form parameters and the headers clientApiId / accessToken
 * answers JSON from {@link Backend}; GET /contents/PATH serves the images and pages under
 * backend/contents on the class path. Start: {@code java backend.BackendServer PORT} (0 picks a
 * free port); it listens on the loopback address only.
 */
public class BackendServer {
    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Backend mBackend;

    private BackendServer(int port, Backend backend) throws IOException {
        mBackend = backend;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/api/", this::handleApi);
        mServer.createContext("/contents/", this::handleContents);
        mServer.setExecutor(mExecutor);
    }

    /** Starts a server with the data of backend/data.json on the given loopback port (0 = any free one). */
    public static BackendServer start(int port) throws IOException {
        return start(port, Backend.load());
    }

    /** Starts a server answering from the given backend, with its members and state, on the given loopback port. */
    public static BackendServer start(int port, Backend backend) throws IOException {
        BackendServer server = new BackendServer(port, backend);
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public Backend getBackend() {
        return mBackend;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: BackendServer PORT");
            System.exit(2);
        }
        BackendServer server = start(Integer.parseInt(args[0]));
        System.out.println("Backend server listening on http://localhost:" + server.getPort()
                + "/api/ (contents: http://localhost:" + server.getPort() + "/contents/)");
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            String name = exchange.getRequestURI().getPath().substring("/api/".length());
            Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
            String json = mBackend.handle(name,
                    exchange.getRequestHeaders().getFirst("clientApiId"),
                    exchange.getRequestHeaders().getFirst("accessToken"), params);
            if (json == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            json = json.replace("{contents}", "http://" + host(exchange) + "/contents");
            send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private void handleContents(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = path.contains("..") ? null
                : BackendServer.class.getResourceAsStream("/backend" + path);
        if (!"GET".equals(exchange.getRequestMethod()) || in == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = path.endsWith(".png") ? "image/png"
                : path.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
        send(exchange, 200, type, readAll(in));
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "localhost:" + exchange.getLocalAddress().getPort();
    }

    private static Map<String, String> parseForm(byte[] body) {
        Map<String, String> params = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        if (text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
