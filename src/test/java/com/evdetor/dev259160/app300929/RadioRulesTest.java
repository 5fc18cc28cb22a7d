/*
 * Checks three things on the radio screen: its share text, how it hands a fresh playlist to the
 * bound audio service, and how its receiver turns service broadcasts into views. Each test opens
 * the screen through RadioScreenTest.open after ensuring the stub server, then uses the screen's
 * playlist and service fields directly. The test sends the broadcasts itself, then idles the main
 * looper so the receiver runs before the views are read.
 */
package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The rules the radio screen rests on: the shared text, the service's place, the broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class RadioRulesTest {
    private static final String PKG = "com.evdetor.dev259160.app300929.";
    private static final String ID = "Radio61129/radio_playlist_304250_259160_61129";

    private Radio61129 radio;

    @Before
    public void setUp() throws IOException {
        StubServer.ensureStarted();
        radio = RadioScreenTest.open();
    }

    /**
     * Builds an asset item whose credits may be null or empty, to test which ones the share text
     * includes.
     */
    private static AudioItem item(String uri, String title, String composer, String lyricist, String songwriter) {
        AudioItem item = new AudioItem(uri, title, null, TrackType.ASSET);
        item.composer = composer;
        item.lyricist = lyricist;
        item.songwriter = songwriter;
        return item;
    }

    private static Playlist playlist(String id, AudioItem... items) {
        return new Playlist(id, "Radio61129", null, 0, null, 0, Arrays.asList(items));
    }

    @Test
    public void theSharedTextJoinsTheGivenCreditsInOrder() {
        // The six rows cover all credits, a missing lyricist, an empty composer, only the
        // songwriter, an empty songwriter and an empty title.
        radio.playlist = playlist(ID, item("a.mp3", "Song", "A", "B", "C"), item("a.mp3", "Song", "A", null, "C"),
                item("a.mp3", "Song", "", "B", "C"), item("a.mp3", "Song", null, null, "C"),
                item("a.mp3", "Song", null, "B", ""), item("a.mp3", "", "A", null, null));
        List<String> shared = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            // Long-presses row i and picks Share, which starts an activity whose EXTRA_TEXT is the
            // shared text.
            RadioScreenTest.longPress(radio, i, R.string.audio_context_menu_share);
            shared.add(shadowOf(radio).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        }
        // Null and empty credits are both skipped, and the rest are joined in the order composer,
        // lyricist, songwriter. With an empty title, the URI is used and no credits follow.
        assertEquals(Arrays.asList("Listening to Song (A, B, C)", "Listening to Song (A, C)",
                "Listening to Song (B, C)", "Listening to Song (C)", "Listening to Song (B)", "Listening to a.mp3"),
                shared);
    }

    @Test
    public void syncFindsTheServicesTrackInTheNewPlaylistByItemThenByUri() {
        AudioService service = radio.audioService;
        AudioItem a = item("a.mp3", "A", null, null, null);
        AudioItem b = item("b.mp3", "B", null, null, null);
        AudioItem c = item("c.mp3", "C", null, null, null);
        Playlist old = playlist(ID, a, b, c);
        old.setCurrentIndex(1);
        service.setPlaylist(old);
        service.preparePlaylist();
        Playlist fresh = playlist(ID, c, a, b);
        radio.syncPlaylistWithService(fresh);
        // The service's index still names its track, so it is kept.
        assertEquals(1, fresh.getCurrentIndex());
        // Once its place is found, the fresh playlist replaces the service's own.
        assertSame(fresh, service.getPlaylist());

        // The service's index names another track: its track is looked for by item, then by URI.
        service.getPlaylist().setCurrentIndex(0);
        fresh = playlist(ID, c, a, b);
        radio.syncPlaylistWithService(fresh);
        assertEquals(2, fresh.getCurrentIndex());
        service.getPlaylist().setCurrentIndex(0);
        fresh = playlist(ID, c, item("b.mp3", "Renamed", null, null, null), a);
        radio.syncPlaylistWithService(fresh);
        assertEquals(1, fresh.getCurrentIndex());

        // A playlist with another id is not replaced: the service keeps it, and the fresh one
        // stays at index 0.
        Playlist other = playlist("other", a, b);
        service.setPlaylist(other);
        fresh = playlist(ID, a, b);
        radio.syncPlaylistWithService(fresh);
        assertSame(other, service.getPlaylist());
        assertEquals(0, fresh.getCurrentIndex());
    }

    private void send(String action, String extra, String value) {
        radio.sendBroadcast(new Intent(PKG + "broadcast." + action).putExtra(PKG + "extra." + extra, value));
        // Idling the main looper delivers the broadcast to the receiver before the caller checks
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theReceiverFollowsTheStatesOfThisPlaylistOnly() {
        TextView title = (TextView) radio.findViewById(R.id.track_title);
        TextView time = (TextView) radio.findViewById(R.id.time_current);
        View play = radio.findViewById(R.id.play);
        send("NOW_PLAYING_TEXT_CHANGED", "NOW_PLAYING_TEXT", "Song");
        assertEquals("Song", title.getText().toString());
        send("STATE_CHANGED", "STATE", "Preparing");
        // Preparing hides the play button.
        assertEquals(View.GONE, play.getVisibility());
        send("STATE_CHANGED", "STATE", "Paused");
        assertEquals(View.VISIBLE, play.getVisibility());
        // While paused, the current time blinks, turning invisible and visible every 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, time.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, time.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, time.getVisibility());
        // Stopping ends the blinking with the time shown, and clears the title.
        send("STATE_CHANGED", "STATE", "Stopped");
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("", title.getText().toString());
        send("NOW_PLAYING_TEXT_CHANGED", "NOW_PLAYING_TEXT", "");
        // An empty now-playing text shows the no-track string instead of a blank title.
        assertEquals(radio.getString(R.string.no_track), title.getText().toString());
        send("ERROR", "ERROR_MESSAGE", "Broken");
        // An error message takes the title's place.
        assertEquals("Broken", title.getText().toString());

        // Once the service holds another playlist, broadcasts are ignored and the title keeps the
        // last error.
        radio.audioService.setPlaylist(playlist("other"));
        send("ERROR", "ERROR_MESSAGE", "Elsewhere");
        assertEquals("Broken", title.getText().toString());
    }
}
