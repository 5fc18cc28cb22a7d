/*
 * Starts the playlist manager service with expand, save and load intents, then reads the broadcast
 * each job sends back. The playlist passes between the test and the service through the static
 * current playlist, which setUp clears so that no test sees another's. run clears earlier
 * broadcasts, starts the intent and waits for the named reply, so each job is judged on its own
 * reply.
 */
package com.evdetor.dev259160.app300929;

import static com.evdetor.dev259160.app300929.Radio61129_PlaylistManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The jobs of Radio61129_PlaylistManager, started as the radio screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    private static final String SOURCE = "Radio61129/radio_playlist_304250_259160_61129";
    private static final String FILE = "Radio61129_playlist.json";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        setCurrentPlaylist(null);
    }

    @Test
    public void expandGivesTheTracksWithTheRemotePlaylistsEntriesThenSavesThem() {
        // The expand job starts from whatever playlist is current, so one with just a source and
        // an owner is set first.
        setCurrentPlaylist(new PlaylistBuilder(app).setSource(SOURCE).setOwner("com.evdetor.dev259160.app300929.Radio61129").build());
        // Saving is asked for after expanding, so waiting for the saved broadcast covers both
        // jobs.
        Intent saved = run(new Intent(ACTION_EXPAND, null, app, Radio61129_PlaylistManager.class)
                .putExtra(EXTRA_FILES_RES_ID, R.array.Radio61129_track_files)
                .putExtra(EXTRA_TITLES_RES_ID, R.array.Radio61129_track_titles)
                .putExtra(EXTRA_DESCRIPTIONS_RES_ID, R.array.Radio61129_track_descriptions)
                .putExtra(EXTRA_TRACK_TYPES_RES_ID, R.array.Radio61129_track_types)
                .putExtra(EXTRA_FILENAME, FILE)
                .putExtra(EXTRA_SAVE_AFTER_EXPANDING, true), ACTION_PLAYLIST_SAVED);

        assertEquals(SOURCE, broadcast(ACTION_PLAYLIST_EXPANDED).getStringExtra(EXTRA_PLAYLIST_ID));
        // Entries read from remote lists take the list's place among the resource tracks, and a
        // relative entry keeps ../ after its list's folder.
        assertEquals(Arrays.asList("http://127.0.0.1:8929/stream", "track1.mp3",
                "http://127.0.0.1:8929/audio/track2.mp3", "http://127.0.0.1:8929/playlists/../audio/track2.mp3",
                "http://127.0.0.1:8929/stream"), uris(getCurrentPlaylist()));
        assertEquals("Radio61129", getCurrentPlaylist().getAudioFolder());
        assertEquals(FILE, saved.getStringExtra(EXTRA_FILENAME));
        // A non-empty file shows the save wrote something, not only that it reported success.
        assertTrue(app.getFileStreamPath(FILE).length() > 0);
    }

    @Test
    public void loadGivesTheSavedPlaylistWhileFreshAndNotLoadedWhenStaleOrMissing() throws Exception {
        AudioItem track = new AudioItem("track1.mp3", "Track One", "Shipped.", TrackType.ASSET);
        // A composer is set so the reloaded copy can be checked for it after the save and load.
        track.composer = "A";
        Playlist playlist = new Playlist(SOURCE, "Radio61129", null, 0, null, 0, Arrays.asList(track,
                new AudioItem("http://127.0.0.1:8929/stream", "Live", null, TrackType.LIVE_STREAM)));
        setCurrentPlaylist(playlist);
        run(new Intent(ACTION_SAVE, null, app, Radio61129_PlaylistManager.class).putExtra(EXTRA_FILENAME, FILE),
                ACTION_PLAYLIST_SAVED);
        setCurrentPlaylist(null);

        // 86400000 ms is one day, far more than the file's age.
        run(load(FILE, 86400000L), ACTION_PLAYLIST_LOADED);
        Playlist loaded = getCurrentPlaylist();
        // Loading builds a new playlist rather than handing back the one saved.
        assertNotSame(playlist, loaded);
        assertTrue(loaded.matches(playlist));
        assertEquals("A", loaded.getItem(0).getComposer());
        // The process holds the loaded file open no longer.
        String path = app.getFileStreamPath(FILE).getCanonicalPath();
        // Walks this process's open file descriptors, which Linux lists as links under
        // /proc/self/fd.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(path, fd.getCanonicalPath());
        }

        // Sleeping 20 ms makes the file older than the 10 ms limit below.
        Thread.sleep(20);
        assertEquals("STALE", run(load(FILE, 10L), ACTION_PLAYLIST_NOT_LOADED).getStringExtra(EXTRA_STATUS));
        // A missing file reports NOT_FOUND rather than STALE or an error broadcast.
        assertEquals("NOT_FOUND", run(load("missing.json", 86400000L), ACTION_PLAYLIST_NOT_LOADED)
                .getStringExtra(EXTRA_STATUS));
    }

    @Test
    public void expandingOrSavingWithoutAPlaylistIsAnError() {
        Intent expand = new Intent(ACTION_EXPAND, null, app, Radio61129_PlaylistManager.class);
        // The expand job finds no current playlist and answers with an error rather than an
        // expanded broadcast.
        assertEquals("ERROR_EXPANDING", run(expand, ACTION_ERROR).getStringExtra(EXTRA_STATUS));
        Intent save = new Intent(ACTION_SAVE, null, app, Radio61129_PlaylistManager.class).putExtra(EXTRA_FILENAME, FILE);
        assertEquals("ERROR_SAVING", run(save, ACTION_ERROR).getStringExtra(EXTRA_STATUS));
    }

    private Intent load(String filename, long maxAgeMillis) {
        return new Intent(ACTION_LOAD, null, app, Radio61129_PlaylistManager.class)
                .putExtra(EXTRA_FILENAME, filename).putExtra(EXTRA_MAX_AGE_MILLISECS, maxAgeMillis);
    }

    /** Starts the manager with intent and gives the broadcast of action that it sends. */
    private Intent run(Intent intent, String action) {
        // Clearing first keeps a broadcast from an earlier job from answering this one.
        shadowOf(app).clearBroadcastIntents();
        app.startService(intent);
        // The result of the wait is not checked here, so the null check below is what names the
        // action that never came.
        ServiceHost.runUntil(() -> broadcast(action) != null, 10000);
        Intent result = broadcast(action);
        assertNotNull(action, result);
        return result;
    }

    private Intent broadcast(String action) {
        // Walks a copy of the recorded broadcasts and returns the first one with the action.
        for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Collects the playlist's URIs in order.
     */
    private static List<String> uris(Playlist playlist) {
        List<String> uris = new ArrayList<String>();
        for (int i = 0; i < playlist.getCount(); i++) {
            uris.add(playlist.getUriAt(i));
        }
        return uris;
    }
}
