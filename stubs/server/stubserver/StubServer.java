package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the outside servers the app talks to (its feeds, playlists, stream and audio
 * files): one small HTTP server on 127.0.0.1, on the port the app's settings name. It serves the
 * files under stubs/www; a file ending in .gz goes out gzip-encoded, typed by the name before it.
 * Start it alone with: java -cp target/test-classes stubserver.StubServer
 */
public final class StubServer {
    public static final int PORT = 8929;

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        ensureStarted();
        System.out.println("Serving " + root() + " on http://127.0.0.1:" + PORT + "/");
    }

    /** Starts the server once per process; one already listening on the port is used as it is. */
    public static synchronized void ensureStarted() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 16);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", StubServer::serveFile);
        server.start();
    }

    private static File root() {
        return new File(System.getProperty("stubs.www", "stubs/www")).getAbsoluteFile();
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(root(), exchange.getRequestURI().getPath());
        if (!file.getCanonicalPath().startsWith(root().getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            return;
        }
        String name = file.getName();
        if (name.endsWith(".gz")) {
            name = name.substring(0, name.length() - 3);
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
        case "html":
            return "text/html";
        case "xml":
            return "application/xml";
        case "mp3":
            return "audio/mpeg";
        case "m3u":
            return "audio/x-mpegurl";
        case "pls":
            return "audio/x-scpls";
        default:
            return "application/octet-stream";
        }
    }
}
