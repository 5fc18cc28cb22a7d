package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the outside servers the app talks to (its feeds, playlists, stream and audio
 * files): one small HTTP server on 127.0.0.1, on the port the app's settings name. It serves the
 * files under stubs/www; a file ending in .gz goes out gzip-encoded, typed by the name before it.
 * /stream is a shoutcast-style live stream: STREAM_FILE's audio once, with a StreamTitle block (its
 * file name) after every METAINT bytes for a client that asks for them; /7.html is its status line.
 * Start it alone with: java -cp target/test-classes stubserver.StubServer
 */
public final class StubServer {
    public static final int PORT = 8929;

    private static final String STREAM_FILE = "audio/track2.mp3";
    private static final int METAINT = 1024;
    private static final int MAX_LISTENERS = 16;
    /** Bitrates (kbps) of MPEG-1 and of MPEG-2 layer III frames, by the header's bitrate index. */
    private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};

    private static HttpServer server;
    private static int listeners;
    private static int peakListeners;
    private static final Set<String> listenerHosts = new HashSet<>();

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
        server.createContext("/stream", StubServer::serveStream);
        server.createContext("/7.html", StubServer::serveStatus);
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

    /** The live stream, with its titles for a client that sends "Icy-MetaData: 1". */
    private static void serveStream(HttpExchange exchange) throws IOException {
        byte[] audio = Files.readAllBytes(new File(root(), STREAM_FILE).toPath());
        boolean withTitles = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        byte[] text = ("StreamTitle='" + streamTitle() + "';").getBytes("UTF-8");
        byte[] block = new byte[1 + (text.length + 15) / 16 * 16];
        block[0] = (byte) ((text.length + 15) / 16);
        System.arraycopy(text, 0, block, 1, text.length);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < audio.length; i += METAINT) {
            body.write(audio, i, Math.min(METAINT, audio.length - i));
            if (withTitles && i + METAINT <= audio.length) {
                body.write(block);
            }
        }
        exchange.getResponseHeaders().set("icy-name", "Stub Radio");
        if (withTitles) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        }
        synchronized (StubServer.class) {
            peakListeners = Math.max(peakListeners, ++listeners);
            listenerHosts.add(exchange.getRemoteAddress().getAddress().getHostAddress());
        }
        try {
            send(exchange, 200, "audio/mpeg", body.toByteArray());
        } finally {
            synchronized (StubServer.class) {
                listeners--;
            }
        }
    }

    /** The stream's status: current,status,peak,max,unique listeners,bitrate,song title. */
    private static void serveStatus(HttpExchange exchange) throws IOException {
        File file = new File(root(), STREAM_FILE);
        byte[] audio = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        String line;
        synchronized (StubServer.class) {
            line = listeners + "," + (audio.length > 0 ? 1 : 0) + "," + peakListeners + "," + MAX_LISTENERS + ","
                    + listenerHosts.size() + "," + bitrate(audio) + "," + streamTitle();
        }
        send(exchange, 200, "text/html", ("<html><body>" + line + "</body></html>").getBytes("UTF-8"));
    }

    /** The title the stream sends: its file's name without the extension. */
    private static String streamTitle() {
        String name = new File(STREAM_FILE).getName();
        return name.substring(0, name.lastIndexOf('.'));
    }

    /** The bitrate in kbps of the first layer III frame, after the ID3v2 tag if there is one. */
    private static int bitrate(byte[] audio) {
        int frame = 0;
        if (audio.length > 10 && audio[0] == 'I' && audio[1] == 'D' && audio[2] == '3') {
            frame = 10 + ((audio[6] & 0x7f) << 21 | (audio[7] & 0x7f) << 14 | (audio[8] & 0x7f) << 7 | audio[9] & 0x7f);
        }
        if (frame + 2 >= audio.length || (audio[frame] & 0xff) != 0xff) {
            return 0;
        }
        int[] bitrates = (audio[frame + 1] & 0x18) == 0x18 ? MPEG1_BITRATES : MPEG2_BITRATES;
        return bitrates[(audio[frame + 2] & 0xf0) >> 4];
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
