/*
 * Robolectric tests of AudioCacheService, driven the way the app drives it: by intents whose
 * actions and extras carry the package prefix. Downloads come from the local stub server on port
 * 8929, or from a throwaway slow server in the cancel test. start() sends one action and returns
 * the running instance, and sent() scans the broadcasts recorded so far. Each test waits with
 * ServiceHost.runUntil and asserts that its condition was met within the given milliseconds. The
 * tests cover download and repeat download, refusal of an HTML page, delete, saving and reloading
 * the index, switching index files, and cancelling a running transfer. The last two tests check
 * the FileUtils path helpers and a CacheItem parcel round trip.
 */
package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * Every action, extra and broadcast name is this prefix plus a short name; for example, PKG +
     * "extra.FROM_URI".
     */
    private static final String PKG = "com.evdetor.dev259160.app300929.";
    /**
     * The first test expects the downloaded bytes to equal stubs/www/audio/track2.mp3.
     */
    private static final String TRACK = "http://127.0.0.1:8929/audio/track2.mp3";

    private Application app;

    @Before
    public void setUp() throws IOException {
        StubServer.ensureStarted();
        // Each test starts with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts AudioCacheService with the action and one extra, and gives the running instance. */
    private AudioCacheService start(String action, String extra, String value) {
        // For example, start("DOWNLOAD", "FROM_URI", TRACK) sends the action PKG +
        // "AudioCache.action.DOWNLOAD" to the explicit AudioCacheService component, with PKG +
        // "extra.FROM_URI" set to TRACK.
        Intent intent = new Intent(PKG + "AudioCache.action." + action, null, app, AudioCacheService.class);
        app.startService(intent.putExtra(PKG + "extra." + extra, value));
        // The started service handles the intent here, before its instance is fetched. A null
        // value still puts the extra, which the START calls use only to get a running instance.
        ServiceHost.run(0);
        return ServiceHost.get(AudioCacheService.class);
    }

    /** The first broadcast of the action sent so far, or null. */
    private Intent sent(String action) {
        // Broadcasts are scanned in the order they were sent and the first match wins, so a second
        // broadcast of the same action is never returned.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((PKG + action).equals(intent.getAction())) return intent;
        }
        return null;
    }

    @Test
    public void downloadFetchesTheFileIntoTheCacheAndASecondDownloadFindsItThere() throws IOException {
        AudioCacheService service = start("DOWNLOAD", "FROM_URI", TRACK);
        assertTrue(ServiceHost.runUntil(() -> service.getStatus(TRACK) == CacheItemType.DOWNLOADED, 10000));

        String path = service.getTargetPath(TRACK);
        assertTrue(service.isCached(TRACK));
        assertEquals(path, sent("AudioCache.broadcast.DOWNLOADED").getStringExtra(PKG + "extra.TO_PATH"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/www/audio/track2.mp3").toPath()),
                Files.readAllBytes(new File(path).toPath()));

        // A second DOWNLOAD of a file that is already cached is answered with a different
        // broadcast, ALREADY_IN_CACHE, carrying the same path.
        start("DOWNLOAD", "FROM_URI", TRACK);
        assertEquals(path, sent("AudioCache.broadcast.ALREADY_IN_CACHE").getStringExtra(PKG + "extra.TO_PATH"));
    }

    @Test
    public void anHtmlPageIsRefused() {
        String page = "http://127.0.0.1:8929/audio/index.html";
        // The refusal is reported by a FileDownloader broadcast, not an AudioCache one. The URI
        // must end up neither cached nor present as a file at its target path.
        AudioCacheService service = start("DOWNLOAD", "FROM_URI", page);
        assertTrue(ServiceHost.runUntil(() -> service.getStatus(page) == CacheItemType.ERROR, 10000));

        assertNotNull(sent("FileDownloader.broadcast.ERROR"));
        assertFalse(service.isCached(page));
        assertFalse(new File(service.getTargetPath(page)).exists());
    }

    @Test
    public void deleteRemovesTheFileAndTheItemIsNoLongerCached() throws IOException {
        // The cached file is planted by hand: an empty file at the target path, registered through
        // the setters, so DELETE has something to remove.
        AudioCacheService service = start("START", "FROM_URI", null);
        File file = new File(service.getTargetPath(TRACK));
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        service.setLocalPath(TRACK, file.getPath());
        service.setCached(TRACK, true);

        start("DELETE", "FROM_URI", TRACK);
        // DELETE runs asynchronously, so the test waits for the item to drop out of the cache
        // before checking the file and the DELETED broadcast's path.
        assertTrue(ServiceHost.runUntil(() -> !service.isCached(TRACK), 5000));
        assertFalse(file.exists());
        assertEquals(file.getPath(), sent("AudioCache.broadcast.DELETED").getStringExtra(PKG + "extra.TO_PATH"));
    }

    @Test
    public void aSavedIndexLoadsIntoANewService() {
        AudioCacheService service = start("START", "FROM_URI", null);
        service.setLocalPath(TRACK, "/cache/track2.mp3");
        service.setCached(TRACK, true);
        service.setProgressStatus(TRACK, 42, CacheItemType.DOWNLOADED);
        // The index is saved under the given file name, and the SAVED broadcast marks the end of
        // the save.
        start("SAVE_CACHE", "FILENAME", "test_cache.dat");
        assertTrue(ServiceHost.runUntil(() -> sent("AudioCache.broadcast.SAVED") != null, 5000));
        // Stopping the service and running the host destroys this instance, so the LOAD_CACHE
        // below must create a new one; assertNotSame checks that.
        app.stopService(new Intent(app, AudioCacheService.class));
        ServiceHost.run(0);

        AudioCacheService loaded = start("LOAD_CACHE", "FILENAME", "test_cache.dat");
        assertNotSame(service, loaded);
        assertTrue(ServiceHost.runUntil(() -> sent("AudioCache.broadcast.LOADED") != null, 5000));
        assertTrue(loaded.isCached(TRACK));
        assertEquals("/cache/track2.mp3", loaded.getLocalPath(TRACK));
        assertEquals(CacheItemType.DOWNLOADED, loaded.getStatus(TRACK));
        // The position 42 set above must survive the save and load as well, not only the cached
        // flag, path and status.
        assertEquals(42, loaded.getItem(TRACK).position);
    }

    @Test
    public void requestLoadSavesTheLoadedFileFirstAndLoadsTheNewOneWhenTheSaveEnds() {
        AudioCacheService service = start("LOAD_CACHE", "FILENAME", "a.dat");
        // Once a.dat is loaded, pendingSaveFile names it as the file the index is saved back to.
        assertTrue(ServiceHost.runUntil(() -> "a.dat".equals(service.pendingSaveFile), 5000));
        service.setCached(TRACK, true);

        // Requesting the file that is already loaded starts nothing, so saving stays false.
        service.requestLoad("a.dat");
        assertFalse(service.saving);
        // Switching to b.dat first saves a.dat: saving is set and loading stays false until that
        // save ends.
        service.requestLoad("b.dat");
        assertTrue(service.saving);
        assertFalse(service.loading);

        // When the save ends, b.dat becomes the loaded file. a.dat now exists on disk, and TRACK
        // is no longer cached because the new index has no entry for it.
        assertTrue(ServiceHost.runUntil(() -> "b.dat".equals(service.pendingSaveFile), 5000));
        assertTrue(app.getFileStreamPath("a.dat").exists());
        assertFalse(service.isCached(TRACK));
    }

    @Test
    public void cancelDownloadStopsTheRunningTransferAndLeavesNoFile() throws Exception {
        // requested opens when the request reaches the server. release holds the response after
        // its first kilobyte, so the transfer is still running when it is cancelled.
        CountDownLatch requested = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which the URI reads back below.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            requested.countDown();
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            // With the JDK server, a length of 0 sends a chunked body of unknown length. The
            // audio/mpeg type keeps this response from being refused the way the HTML page is.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1024]);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
                out.write(new byte[1024]);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        slow.start();
        try {
            String uri = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.mp3";
            AudioCacheService service = start("DOWNLOAD", "FROM_URI", uri);
            // Both conditions are needed: the server has seen the request, and the service has
            // marked the item DOWNLOADING.
            assertTrue(ServiceHost.runUntil(() -> requested.getCount() == 0
                    && service.getStatus(uri) == CacheItemType.DOWNLOADING, 5000));

            service.cancelDownload(uri);
            assertTrue(ServiceHost.runUntil(() -> service.getStatus(uri) == CacheItemType.CANCELLED, 5000));
            // Releasing the handler lets its second write go ahead after the cancel.
            release.countDown();
            assertTrue(ServiceHost.runUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> (PKG + "FileDownloader.broadcast.CANCELLED").equals(i.getAction())).count() == 2, 5000));
            // After the cancel, no partial file may remain at the target path.
            assertFalse(new File(service.getTargetPath(uri)).exists());
            assertFalse(service.isCached(uri));

            // A cancel that matches no running download is no download request of its own.
            app.startService(new Intent(PKG + "FileDownloader.action.CANCEL", null, app, FileDownloader.class)
                    .putExtra(PKG + "extra.FROM_URI", TRACK));
            // The downloader is expected to stop without a running instance left behind and
            // without sending an ERROR broadcast.
            assertTrue(ServiceHost.runUntil(() -> ServiceHost.get(FileDownloader.class) == null, 5000));
            assertNull(sent("FileDownloader.broadcast.ERROR"));
        } finally {
            // This runs again in finally so that the server's handler is not left in its 10-second
            // wait when an assertion fails early. Counting down an open latch has no further
            // effect.
            release.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void resolvePathJoinsARelativePathToThePlaylistFolder() {
        // A relative entry is joined to the playlist's folder. A playlist path with no folder
        // gives "", an entry that is already a URI is kept as it is, and a null entry gives "".
        assertEquals("/sdcard/music/a.mp3", FileUtils.resolvePath("a.mp3", "/sdcard/music/list.m3u"));
        assertEquals("", FileUtils.resolvePath("a.mp3", "list.m3u"));
        assertEquals("file:///x/a.mp3", FileUtils.resolvePath("file:///x/a.mp3", "/sdcard/list.m3u"));
        assertEquals("", FileUtils.resolvePath(null, "/sdcard/list.m3u"));

        // The separator is added only when it is missing, and null gives just "/".
        assertEquals("/a/", FileUtils.ensureTrailingSeparator("/a"));
        assertEquals("/a/", FileUtils.ensureTrailingSeparator("/a/"));
        assertEquals("/", FileUtils.ensureTrailingSeparator(null));
    }

    @Test
    public void aCacheItemComesBackFromItsParcel() {
        CacheItemBuilder builder = new CacheItemBuilder();
        builder.position = 42;
        builder.type = CacheItemType.DOWNLOADED;
        builder.cached = true;
        builder.localPath = "/cache/track2.mp3";
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(builder.build(), 0);
        // The parcel is rewound so that reading starts at the written item instead of at the end
        // of the data.
        parcel.setDataPosition(0);

        CacheItem item = parcel.readParcelable(CacheItem.class.getClassLoader());
        assertEquals(42, item.position);
        assertEquals(CacheItemType.DOWNLOADED, item.type);
        assertTrue(item.cached);
        assertEquals("/cache/track2.mp3", item.localPath);
    }
}
