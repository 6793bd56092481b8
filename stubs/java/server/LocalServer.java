// Replacement for the remote push server and the data collection end point: plain JDK HTTP on 127.0.0.1 that records every request.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Answers every POST with the status set by respondWith (200 at first) and a "{}" body, serves
 * files given to serve() on GET, and keeps each request (gzip bodies unpacked) for inspection.
 */
public class LocalServer {
    /** One request as received. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String contentType;
        public final boolean gzip;
        public final String body;

        Received(String method, String path, String contentType, boolean gzip, String body) {
            this.method = method;
            this.path = path;
            this.contentType = contentType;
            this.gzip = gzip;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private final HttpServer http;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile int status = 200;

    private LocalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port); a busy fixed port is waited for up to a minute. */
    public static LocalServer start(int port) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return new LocalServer(port);
            } catch (BindException e) {
                if (port == 0 || attempt >= 600) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The status code of the following POST answers, e.g. 503, 429 or 400. */
    public void respondWith(int statusCode) {
        status = statusCode;
    }

    public void serve(String path, byte[] body) {
        files.put(path, body);
    }

    /** Every request so far whose path contains pathPart. */
    public synchronized List<Received> requests(String pathPart) {
        List<Received> matching = new ArrayList<>();
        for (Received request : received) {
            if (request.path.contains(pathPart)) {
                matching.add(request);
            }
        }
        return matching;
    }

    /** Waits for the count-th request whose path contains pathPart; null when it has not come in time. */
    public synchronized Received await(String pathPart, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        List<Received> matching;
        while ((matching = requests(pathPart)).size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return matching.get(count - 1);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        boolean gzip = raw.length > 1 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b;
        byte[] body = gzip ? readAll(new GZIPInputStream(new ByteArrayInputStream(raw))) : raw;
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            received.add(new Received(exchange.getRequestMethod(), path,
                    exchange.getRequestHeaders().getFirst("Content-Type"), gzip,
                    new String(body, StandardCharsets.UTF_8)));
            notifyAll();
        }
        byte[] file = files.get(path);
        byte[] answer = "GET".equals(exchange.getRequestMethod())
                ? file : "{}".getBytes(StandardCharsets.UTF_8);
        int code = "GET".equals(exchange.getRequestMethod()) ? (file == null ? 404 : 200) : status;
        exchange.sendResponseHeaders(code, answer == null ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) {
                out.write(answer);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
