/*
 * Drives the audio, cache and soundboard services through start intents and a binding, then checks
 * playback state, current item, position and the broadcasts they send. The media player is a
 * Robolectric shadow whose durations come from a provider set per test. Time moves only when the
 * main looper is idled, so positions and track ends follow the advance calls exactly. For the
 * audio service, bind has to come before start, since the start intents name only a track index in
 * the playlist that bind hands over. ServiceHost.run or runUntil is called after each start or
 * bind before any result is read.
 */
package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The playback jobs through AudioService and SoundboardService as Android starts and binds them. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    /**
     * Prefix of the app's actions, extras and broadcasts, to which the tests append short names.
     */
    private static final String PKG = "com.evdetor.dev259160.app300929.";
    private static final AudioItem ASSET = new AudioItem("track1.mp3", "Track One", null, TrackType.ASSET);
    /**
     * Points at the stub server, which has to be up before this item is played.
     */
    private static final AudioItem REMOTE =
            new AudioItem("http://127.0.0.1:8929/audio/track2.mp3", "Track Two", null, TrackType.REMOTE_FILE);

    private Application app;

    @Before
    public void setUp() throws IOException {
        // The remote items and streams below are served by the stub server, so it is ensured
        // before each test.
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Every source plays for 5 s; a live stream for 10 min.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                source.toString().contains("stream") ? 600000 : 5000, 0));
    }

    /** Binds AudioService as Radio61129 does and hands it a playlist of the items. */
    private AudioService bind(AudioItem... items) {
        // A one-slot array lets the anonymous connection hand the service back to this method.
        AudioService[] bound = new AudioService[1];
        // BIND_AUTO_CREATE creates the service if it is not yet running.
        app.bindService(new Intent(PKG + "audio.action.START", null, app, AudioService.class)
                .putExtra(PKG + "extra.PLAYER_TYPE", 3), new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        bound[0] = (AudioService) ((ServiceBinder) binder).getService();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        // The connection callback has to have run before bound[0] is read, or the next line fails
        // on null.
        ServiceHost.run(0);
        // This id is the radio screen's playlist id, the same one the radio tests use.
        bound[0].setPlaylist(new Playlist("Radio61129/radio_playlist_304250_259160_61129", "Radio61129", null, 0,
                null, 0, Arrays.asList(items)));
        return bound[0];
    }

    private void start(Class<?> service, String action, Uri data, int trackIndex) {
        Intent intent = new Intent(PKG + action, data, app, service);
        // A negative index leaves the extra out, for actions that work on the current track.
        if (trackIndex >= 0) {
            intent.putExtra(PKG + "extra.TRACK_INDEX", trackIndex);
        }
        app.startService(intent);
        // Each start is worked off at once, so the state can be checked straight after it.
        ServiceHost.run(0);
    }

    /** The extra of every broadcast of the action sent so far, in order. */
    private List<String> sent(String action, String extra) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> (PKG + "broadcast." + action).equals(i.getAction()))
                .map(i -> String.valueOf(i.getExtras() == null ? null : i.getExtras().get(PKG + "extra." + extra)))
                .collect(Collectors.toList());
    }

    private static void advance(long millis) {
        // Idling the main looper for that long runs every callback due within it, which is how
        // playback time passes here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the services, the clock moving on 100 ms a turn, until done holds. */
    private static boolean runWithClockUntil(BooleanSupplier done) {
        // Each check first moves the clock, so waits that need time to pass as well as the
        // services to run can still finish.
        return ServiceHost.runUntil(() -> {
            advance(100);
            return done.getAsBoolean();
        }, 10000);
    }

    @Test
    public void startPlaysTheIndexAndPauseStopNextAndPreviousMoveTheStateAndTheIndex() {
        AudioService service = bind(ASSET, REMOTE);
        start(AudioService.class, "audio.action.START", null, 1);
        // Index 1 picks the remote item, and the state goes from preparing to playing within the
        // one start.
        assertTrue(service.isPlaying());
        assertSame(REMOTE, service.getCurrentItem());
        assertEquals(Arrays.asList("Preparing", "Playing"), sent("STATE_CHANGED", "STATE"));

        advance(2000);
        // Position is broadcast in whole seconds: 0 at the start, then 1 and 2 as the clock
        // reaches 1000 and 2000 ms.
        assertEquals(Arrays.asList("0", "1", "2"), sent("POSITION_CHANGED", "SEEK_POSITION"));
        assertEquals(2, service.getPosition());

        start(AudioService.class, "audio.action.PAUSE", null, -1);
        assertEquals(PlaybackState.Paused, service.getState());
        // Going back from index 1 lands on index 0 and plays again, even though playback was
        // paused.
        start(AudioService.class, "audio.action.PREVIOUS", null, -1);
        assertSame(ASSET, service.getCurrentItem());
        assertEquals(0, service.getPlaylist().getCurrentIndex());
        assertTrue(service.isPlaying());
        start(AudioService.class, "audio.action.NEXT", null, -1);
        assertSame(REMOTE, service.getCurrentItem());
        assertTrue(service.isPlaying());
        start(AudioService.class, "audio.action.STOP", null, -1);
        assertEquals(PlaybackState.Stopped, service.getState());
        // Stopping reports position -1 rather than keeping the last second.
        assertEquals(-1, service.getPosition());
    }

    @Test
    public void aDownloadedTrackPlaysFromItsLocalPath() {
        List<DataSource> played = new ArrayList<DataSource>();
        // Records every source handed to the player, so the test can show which one was opened.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AudioService service = bind(REMOTE);
        app.startService(new Intent(PKG + "AudioCache.action.DOWNLOAD", null, app, AudioCacheService.class)
                .putExtra(PKG + "extra.FROM_URI", REMOTE.getUri()));
        // Playback starts only after the cache reports the file, so the local path exists when the
        // player picks its source.
        assertTrue(ServiceHost.runUntil(() -> service.cacheService.isCached(REMOTE.getUri()), 10000));
        start(AudioService.class, "audio.action.START", null, 0);
        assertTrue(service.isPlaying());
        // A single source, the local path, shows that playback never opened the remote URL.
        assertEquals(Arrays.asList(DataSource.toDataSource(service.cacheService.getLocalPath(REMOTE.getUri()))), played);
    }

    @Test
    public void theEndOfATrackPlaysTheNextOneAsTheRepeatModeSays() {
        AudioService service = bind(ASSET, REMOTE);
        start(AudioService.class, "audio.action.START", null, 1);
        // The provider gives 5000 ms, so advancing that far reaches the end of the track.
        advance(5000);
        // With the default repeat mode, the last track ends playback and stays current instead of
        // wrapping.
        assertEquals(PlaybackState.Stopped, service.getState());
        assertSame(REMOTE, service.getCurrentItem());

        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        start(AudioService.class, "audio.action.START", null, 1);
        // From the last item, ALL_TRACKS wraps round to index 0 at the track's end.
        advance(5000);
        assertTrue(service.isPlaying());
        assertSame(ASSET, service.getCurrentItem());

        service.setRepeatMode(RepeatMode.ONE_TRACK);
        // ONE_TRACK replays the current item from position 0 when it ends.
        advance(5000);
        assertTrue(service.isPlaying());
        assertSame(ASSET, service.getCurrentItem());
        assertEquals(0, service.getPosition());
    }

    @Test
    public void aLiveStreamIsCheckedOnlineThenPlaysAndItsIcyTitleBecomesTheNowPlayingText() {
        AudioService service = bind(new AudioItem("http://127.0.0.1:8929/stream", "Live", null, TrackType.LIVE_STREAM));
        start(AudioService.class, "audio.action.START", null, 0);
        // Reaching the playing state needs the clock to move as well as the services to run, so
        // runWithClockUntil is used here.
        assertTrue(runWithClockUntil(service::isPlaying));

        // The title comes from the stream's metadata some time after playback starts, so the test
        // waits for its broadcast.
        assertTrue(ServiceHost.runUntil(() -> sent("NOW_PLAYING_TEXT_CHANGED", "NOW_PLAYING_TEXT").contains("track2"),
                10000));
        assertEquals("track2", service.getNowPlayingText());
    }

    @Test
    public void anOfflineStreamGivesTheOfflineError() throws IOException {
        // Port 0 lets the system pick a free port, so this server never clashes with the stub
        // server.
        HttpServer offline = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The service reads the stream's status from /7.html on the stream's host, and this page
        // makes it report the stream offline.
        offline.createContext("/7.html", exchange -> {
            byte[] page = "<html><body>0,0,0,16,0,0,</body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        offline.start();
        try {
            String url = "http://127.0.0.1:" + offline.getAddress().getPort() + "/stream";
            AudioService service = bind(new AudioItem(url, "Live", null, TrackType.LIVE_STREAM));
            start(AudioService.class, "audio.action.START", null, 0);
            assertTrue(ServiceHost.runUntil(() -> !sent("ERROR", "ERROR_MESSAGE").isEmpty(), 10000));

            assertEquals(Arrays.asList("The stream is offline."), sent("ERROR", "ERROR_MESSAGE"));
            assertEquals(PlaybackState.Stopped, service.getState());
        } finally {
            // The server is stopped even when an assertion fails, so its thread and port are
            // freed.
            offline.stop(0);
        }
    }

    @Test
    public void aSoundboardSoundPlaysAndPlayingItAgainRestartsItFromZero() {
        // The soundboard plays a URL given as the intent's data rather than a playlist, so no bind
        // is needed first.
        Uri sound = Uri.parse(REMOTE.getUri());
        start(SoundboardService.class, "soundboard.action.URL", sound, -1);
        // Nothing binds to the soundboard, so the started instance is fetched from ServiceHost.
        SoundboardService service = ServiceHost.get(SoundboardService.class);
        assertTrue(service.isPlaying());
        advance(2000);
        assertEquals(2, service.getPosition());

        // PLAY on a sound that is already playing restarts it, so the position drops back to 0.
        start(SoundboardService.class, "soundboard.action.PLAY", null, -1);
        assertTrue(service.isPlaying());
        assertEquals(0, service.getPosition());
        start(SoundboardService.class, "soundboard.action.PAUSE", null, -1);
        assertEquals(PlaybackState.Paused, service.getState());
        start(SoundboardService.class, "soundboard.action.STOP", null, -1);
        assertEquals(PlaybackState.Stopped, service.getState());
    }
}
