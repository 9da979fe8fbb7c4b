// Part of the server stand-ins (TrackingServer, DirectionsServer): the JDK HTTP server on
// 127.0.0.1 they both run on, and their JSON reading and writing.
package stubs.server;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class StubServer {

    static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** The port each kind of server last had, so a later start(0) in the same process gets the
     *  same base URL again (the app reads its server address once). */
    private static final Map<Class<?>, Integer> LAST_PORTS = new HashMap<>();

    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    static <T> T load(String path, Class<T> type) throws IOException {
        return JSON.readValue(new File(path), type);
    }

    /** Binds to 127.0.0.1 (port 0: the port this kind of server had before, else a free one),
     *  starts serving and sets the system property to the base URL. */
    final void startOn(int port, String property) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        synchronized (LAST_PORTS) {
            Integer last = LAST_PORTS.get(getClass());
            if (port == 0 && last != null) {
                try {
                    server = HttpServer.create(new InetSocketAddress(loopback, last), 0);
                } catch (BindException busy) {
                    server = null;
                }
            }
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            }
            LAST_PORTS.put(getClass(), server.getAddress().getPort());
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, getClass().getSimpleName());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(property, baseUrl);
    }

    protected abstract void serve(HttpExchange exchange) throws IOException;

    /** The base URL with a trailing slash, e.g. http://127.0.0.1:41234/ */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query string's parameters, URL-decoded. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }
        return params;
    }

    private static String decode(String text) {
        return java.net.URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
