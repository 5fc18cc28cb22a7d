package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a stream's server tells: its /7.html status line and the ICY titles among its audio. */
@RunWith(RobolectricTestRunner.class)
public class StreamMetadataTest {
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Serves the body at the path, as a station with that icy-metaint when it isn't null. */
    private String serve(String path, String metaint, byte[] body) {
        server.createContext(path, exchange -> {
            if (metaint != null) {
                exchange.getResponseHeaders().set("icy-name", "Station");
                exchange.getResponseHeaders().set("icy-metaint", metaint);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The head, eight audio bytes, then a metadata block of the length byte and the text. */
    private static byte[] icy(String head, int lengthByte, String text) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(head.getBytes("UTF-8"));
        body.write(new byte[8]);
        body.write(lengthByte);
        body.write(text.getBytes("UTF-8"));
        body.write(new byte[lengthByte * 16 - text.length()]);
        body.write(new byte[64]);
        return body.toByteArray();
    }

    /** The title and station name that a StreamTitleTask reads from the URL. */
    private static String[] readTitle(String url) {
        String[] got = new String[2];
        new StreamTitleTask((title, name) -> {
            got[0] = title;
            got[1] = name;
        }, 5000).execute(url);
        assertTrue(ServiceHost.runUntil(() -> got[0] != null, 5000));
        return got;
    }

    @Test
    public void streamInfoTaskReadsTheStatusLineOfTheStreamsServer() throws IOException {
        String stream = serve("/7.html", null,
                "<html><body>3,1,5,32,2,128,Artist - Song, Live</body></html>".getBytes("UTF-8")).replace("7.html", "stream");
        StreamResult[] got = new StreamResult[1];
        new StreamInfoTask(result -> got[0] = result).execute(stream);
        assertTrue(ServiceHost.runUntil(() -> got[0] != null, 5000));

        assertTrue(got[0].isOnline());
        assertEquals(3, got[0].getCurrentListeners());
        assertEquals(5, got[0].getPeakListeners());
        assertEquals(32, got[0].getMaxListeners());
        assertEquals(2, got[0].getUniqueListeners());
        assertEquals(128, got[0].getBitrate());
        assertEquals("Artist - Song, Live", got[0].getSongTitle());
        assertSame(StreamResult.empty(), StreamInfoTask.parse("<html><body>Not a status</body></html>"));
    }

    @Test
    public void streamTitleTaskReadsTheTitleFromTheFirstMetadataBlock() throws IOException {
        // The text fills its two 16-byte blocks to the last byte.
        String full = "StreamTitle='Artist - Title 12';";
        assertEquals(32, full.length());
        assertEquals("Artist - Title 12", readTitle(serve("/full", "8", icy("", 2, full)))[0]);
        String[] keys = readTitle(serve("/keys", "8", icy("", 3, "StreamUrl='http://a';StreamTitle=' Song ';")));
        assertEquals("Song", keys[0]);
        assertEquals("Station", keys[1]);
        // A block of length 0 holds no title.
        assertEquals("", readTitle(serve("/none", "8", icy("", 0, "")))[0]);
        // A server whose ICY headers come in the body, before the audio.
        String head = "ICY 200 OK\r\nicy-metaint: 8\r\n\r\n";
        assertEquals("Song", readTitle(serve("/body", null, icy(head, 2, "StreamTitle='Song';")))[0]);
        // An interval with a trailing blank still counts; one that is no number gives no title.
        String blank = "ICY 200 OK\r\nicy-metaint: 8 \r\n\r\n";
        assertEquals("Song", readTitle(serve("/blank", null, icy(blank, 2, "StreamTitle='Song';")))[0]);
        assertEquals("", readTitle(serve("/nan", "eight", icy("", 2, "StreamTitle='Song';")))[0]);
    }

    @Test
    public void charRingBufferKeepsTheLastCharsAcrossItsEnd() {
        CharRingBuffer buf = new CharRingBuffer(5);
        assertEquals(8, buf.remainingCapacity());
        for (char c : "HTTP/1.0 200\r\n\r\n".toCharArray()) {
            buf.addLast(c);
        }
        assertEquals(" 200\r\n\r\n", buf.toString());
        assertTrue(buf.endsWith("\r\n\r\n"));
        assertFalse(buf.endsWith("200"));
    }
}
