/*
 * Checks Playlist and PlaylistExpander directly, without Android. It covers how next and previous
 * move the index under each repeat mode and under shuffle, how playlists compare, and how remote
 * PLS and M3U lists expand into tracks. The helper at the end builds playlists whose URIs are the
 * track numbers, so expected URIs read as indexes.
 */
package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import stubserver.StubServer;

/** The rules the playlist jobs rest on: moving between tracks, comparing, reading remote lists. */
public class PlaylistTest {

    @Test
    public void nextAndPreviousFollowTheRepeatMode() {
        // Three tracks with URIs "0" to "2", starting at index 0.
        Playlist playlist = playlist("a", 3);
        assertEquals(0, playlist.getCurrentIndex());
        assertEquals("1", playlist.next(TrackChangeSource.MANUAL).getUri());
        playlist.next(TrackChangeSource.AUTOMATIC);
        // When nothing repeats, an automatic next from the last track gives null and leaves the
        // index at 2.
        assertNull(playlist.next(TrackChangeSource.AUTOMATIC));
        assertEquals(2, playlist.getCurrentIndex());

        playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
        // ALL_TRACKS wraps both ways: next from 2 reaches 0, and previous from 0 reaches 2.
        assertEquals("0", playlist.next(TrackChangeSource.AUTOMATIC).getUri());
        assertEquals("2", playlist.previous().getUri());

        playlist.setRepeatMode(RepeatMode.ONE_TRACK);
        // ONE_TRACK repeats only on an automatic change; a manual next at the end still stops.
        assertEquals("2", playlist.next(TrackChangeSource.AUTOMATIC).getUri());
        assertNull(playlist.next(TrackChangeSource.MANUAL));
        // Previous steps back under ONE_TRACK and gives null at index 0.
        assertEquals("1", playlist.previous().getUri());
        playlist.previous();
        assertNull(playlist.previous());
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void shufflePlaysEveryTrackOnceFromTheCurrentOneAndPreviousRetracesIt() {
        Playlist playlist = playlist("a", 20);
        // Shuffle starts from index 7, which counts as already played.
        playlist.setCurrentIndex(7);
        playlist.setPlaylistMode(PlaylistMode.SHUFFLE);
        List<Integer> played = new ArrayList<Integer>(Arrays.asList(7));
        while (playlist.next(TrackChangeSource.MANUAL) != null) {
            played.add(playlist.getCurrentIndex());
        }
        // Twenty distinct indexes in twenty plays means each track came once and none came twice.
        assertEquals(20, new HashSet<Integer>(played).size());
        assertEquals(20, played.size());

        List<Integer> back = new ArrayList<Integer>(Arrays.asList(playlist.getCurrentIndex()));
        while (playlist.previous() != null) {
            back.add(playlist.getCurrentIndex());
        }
        // The walk back is reversed, so matching the forward order shows previous retraced it
        // exactly.
        Collections.reverse(back);
        assertEquals(played, back);
    }

    @Test
    public void theSamePlaylistIsTheOneWithTheSameIdAndMatchesWithTheSameTracks() {
        Playlist playlist = playlist("a", 2);
        // isSameAs compares ids only, while matches also compares the tracks. isIdenticalTo needs
        // more than equal content.
        assertTrue(playlist.isSameAs(playlist("a", 3)));
        assertFalse(playlist.matches(playlist("a", 3)));
        assertTrue(playlist.matches(playlist("a", 2)));
        assertFalse(playlist.isIdenticalTo(playlist("a", 2)));
        assertFalse(playlist.isSameAs(playlist("b", 2)));
        assertFalse(playlist.isSameAs(null));
    }

    @Test
    public void remotePlsAndM3uEntriesBecomeTracksResolvedAgainstTheirUrl() throws Exception {
        StubServer.ensureStarted();
        // The given titles do not appear: each entry takes its title from its list, while the
        // description given for the list is kept on each of its entries.
        Playlist playlist = new PlaylistExpander("Radio61129/list", "Radio61129")
                .withTracks(new String[] { "http://127.0.0.1:8929/playlists/more.pls", "http://127.0.0.1:8929/playlists/more.m3u" },
                        new String[] { "PLS", "M3U" }, new String[] { "pls", "m3u" },
                        new String[] { "PLAYLIST", "PLAYLIST" })
                .expand();
        // The relative entry is joined onto its list's folder without resolving the ../.
        String relative = "http://127.0.0.1:8929/playlists/../audio/track2.mp3";
        String stream = "http://127.0.0.1:8929/stream";
        List<String> read = new ArrayList<String>();
        for (int i = 0; i < playlist.getCount(); i++) {
            AudioItem item = playlist.getItem(i);
            read.add(item.getUri() + " " + item.getTitle() + " " + item.getType() + " " + item.getDescription());
        }
        assertEquals(Arrays.asList(stream + " Live Stream LIVE_STREAM pls", relative + " Track Two REMOTE_FILE pls",
                relative + " Track Two REMOTE_FILE m3u", stream + " Live Stream LIVE_STREAM m3u"), read);
        // A source that yields no tracks expands to null rather than to an empty playlist.
        assertNull(new PlaylistExpander("x", null).withTracks(new String[] { "http://127.0.0.1:8929/playlists/none.m3u" },
                new String[] { "" }, new String[] { "" }, new String[] { "PLAYLIST" }).expand());
    }

    private static Playlist playlist(String id, int count) {
        List<AudioItem> items = new ArrayList<AudioItem>();
        for (int i = 0; i < count; i++) {
            items.add(new AudioItem(String.valueOf(i), "Track " + i, null, TrackType.REMOTE_FILE));
        }
        return new Playlist(id, null, null, 0, null, 0, items);
    }
}
