/*
 * Tests drive the radio activity under Robolectric against the local stub server and check that
 * its list, menus, transport buttons, mode indicators, track-info dialogs and share action reach
 * the bound AudioService and its playlist. Each test starts from open(), which builds the activity
 * and pumps ServiceHost until the list and the service hold the loaded playlist. menu() and
 * longPress() build menus by hand and call the activity's callbacks directly, since there is no
 * action bar or real long-press here. After each action the test calls ServiceHost.run or
 * runUntil, so that main-looper work and started-service intents are handled before anything is
 * asserted.
 */
package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The radio screen's jobs, through Radio61129 as Android starts it, bound to the real services. */
@RunWith(RobolectricTestRunner.class)
public class RadioScreenTest {
    /**
     * URL of the remote track on the stub server, used both as the metadata retriever's key and in
     * the expected share text.
     */
    static final String REMOTE = "http://127.0.0.1:8929/audio/track2.mp3";

    @Before
    public void setUp() throws IOException {
        // The playlist and the remote URLs here point at the local stub server, so it is started
        // before any screen opens.
        StubServer.ensureStarted();
        // Every source given to the shadow player reports a 5000 ms duration and prepares with no
        // delay, so playback starts on the next pass and its position follows the main looper's
        // clock exactly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** Opens the screen and lets the manager's load and expand answers fill it and the service. */
    static Radio61129 open() {
        Radio61129 radio = Robolectric.buildActivity(Radio61129.class).setup().get();
        // Waits up to 10 s for five rows and for the service to hold the very same Playlist object
        // (a reference compare), which shows that the load answer reached both the screen and the
        // service.
        assertTrue(ServiceHost.runUntil(() -> radio.getListAdapter() != null && radio.getListAdapter().getCount() == 5
                && radio.audioService.getPlaylist() == radio.playlist, 10000));
        return radio;
    }

    /** The options menu, as the action bar has the screen fill it. */
    static Menu menu(Radio61129 radio) {
        // A bare internal MenuBuilder lets onCreateOptionsMenu inflate its items so tests can find
        // them by id.
        Menu menu = new MenuBuilder(radio);
        radio.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Long-presses the row and picks the context menu's item of that title. */
    static void longPress(Radio61129 radio, int position, int title) {
        ContextMenuBuilder menu = new ContextMenuBuilder(radio);
        ListView list = radio.getListView();
        // Position is passed as both row position and id, as a real long-press on that row would
        // report.
        radio.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(list, position, position));
        // Items are matched by their shown title against the string resource, so tests need no
        // item ids; the loop does not break, so every item with that title is selected.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(radio.getString(title))) {
                radio.onContextItemSelected(menu.getItem(i));
            }
        }
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenListsThePlaylistAndRefreshShowsProgressUntilTheExpandEnds() {
        Radio61129 radio = open();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            // Each row is built fresh with a null convertView, so titles come from the adapter and
            // not from laid-out children.
            titles.add(text(radio.getListAdapter().getView(i, null, radio.getListView()), R.id.title));
        }
        // Titles repeat (rows 0 and 4, rows 2 and 3), so the playlist may hold the same title more
        // than once.
        assertEquals(Arrays.asList("Live Stream", "Track One", "Track Two", "Track Two", "Live Stream"), titles);

        MenuItem refresh = menu(radio).findItem(R.id.refresh);
        Playlist shown = radio.playlist;
        radio.onOptionsItemSelected(refresh);
        // Refresh puts a progress action view on the item at once, checked before anything is
        // pumped.
        assertNotNull(refresh.getActionView());
        assertTrue(ServiceHost.runUntil(() -> refresh.getActionView() == null, 10000));
        // A new Playlist object replaced the shown one, and its row count is still five.
        assertNotSame(shown, radio.playlist);
        assertEquals(5, radio.getListAdapter().getCount());
    }

    @Test
    public void tappingARowPlaysItAndTheButtonsActOnTheService() {
        Radio61129 radio = open();
        AudioService service = radio.audioService;
        ListView list = radio.getListView();
        // Plays the second row (position 1); the view may be null because only position and id are
        // used here.
        list.performItemClick(null, 1, 1);
        // With a zero timeout, run makes at least one pass: idle the looper, deliver started
        // services, idle again.
        ServiceHost.run(0);
        assertTrue(service.isPlaying());
        assertEquals(1, service.getPlaylist().getCurrentIndex());
        View play = radio.findViewById(R.id.play);
        View pause = radio.findViewById(R.id.pause);
        // While playing, the play button is hidden and pause is shown in its place.
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertTrue(service.getNowPlayingText().startsWith("Track One"));
        assertEquals(service.getNowPlayingText(), text(radio.getWindow().getDecorView(), R.id.track_title));
        // Idling 2000 ms of looper time advances the shadow player's position, which the screen
        // formats as m:ss, here 0:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("0:02", text(radio.getWindow().getDecorView(), R.id.time_current));

        // Pausing shows the play button again.
        pause.performClick();
        ServiceHost.run(0);
        assertEquals(PlaybackState.Paused, service.getState());
        assertEquals(View.VISIBLE, play.getVisibility());
        // Next from index 1 goes to index 2 and resumes playback even though the service was
        // paused.
        radio.findViewById(R.id.next).performClick();
        ServiceHost.run(0);
        assertEquals(2, service.getPlaylist().getCurrentIndex());
        assertTrue(service.isPlaying());
        // Prev from index 2 returns to index 1.
        radio.findViewById(R.id.prev).performClick();
        ServiceHost.run(0);
        assertEquals(1, service.getPlaylist().getCurrentIndex());
        radio.findViewById(R.id.stop).performClick();
        ServiceHost.run(0);
        assertEquals(PlaybackState.Stopped, service.getState());
    }

    @Test
    public void shuffleAndRepeatSetTheModesOnTheScreensAndTheServicesPlaylistAndSaveThem() {
        Radio61129 radio = open();
        // Modes are saved in the preferences file named after AudioActivity, read directly here to
        // check what was saved.
        SharedPreferences saved = radio.getSharedPreferences("com.evdetor.dev259160.app300929.AudioActivity", 0);
        Menu menu = menu(radio);
        // The menu sets shuffle on both the screen's playlist and the service, and saves the enum
        // name.
        radio.onOptionsItemSelected(menu.findItem(R.id.shuffle_mode_on));
        assertEquals(PlaylistMode.SHUFFLE, radio.playlist.getPlaylistMode());
        assertEquals(PlaylistMode.SHUFFLE, radio.audioService.getPlaylistMode());
        assertEquals("SHUFFLE", saved.getString("PLAYLIST_MODE", null));
        radio.onOptionsItemSelected(menu.findItem(R.id.shuffle_mode_off));
        assertEquals(PlaylistMode.SEQUENTIAL, radio.audioService.getPlaylistMode());
        // The indicator toggles the mode: sequential goes to shuffle, and the next click goes
        // back, each with a toast.
        radio.findViewById(R.id.indicator_shuffle_box).performClick();
        assertEquals("Shuffle is on.", ShadowToast.getTextOfLatestToast());
        assertEquals("SHUFFLE", saved.getString("PLAYLIST_MODE", null));
        radio.findViewById(R.id.indicator_shuffle_box).performClick();
        assertEquals("Shuffle is off.", ShadowToast.getTextOfLatestToast());
        assertEquals(PlaylistMode.SEQUENTIAL, radio.audioService.getPlaylistMode());

        Playlist playlist = radio.audioService.getPlaylist();
        // Repeat is set off first, so the indicator's cycle starts from a known state: off, then
        // one track, then all.
        radio.onOptionsItemSelected(menu.findItem(R.id.repeat_mode_off));
        radio.findViewById(R.id.indicator_repeat_box).performClick();
        assertEquals(radio.getString(R.string.repeating_current_song), ShadowToast.getTextOfLatestToast());
        assertEquals("ONE_TRACK", saved.getString("REPEAT_MODE", null));
        // With ONE_TRACK, an automatic next from index 4 returns item 4 again.
        playlist.setCurrentIndex(4);
        assertSame(playlist.getItem(4), playlist.next(TrackChangeSource.AUTOMATIC));
        radio.findViewById(R.id.indicator_repeat_box).performClick();
        assertEquals(radio.getString(R.string.repeating_all_songs), ShadowToast.getTextOfLatestToast());
        // With repeat all, an automatic next from the last index (4 of 0 to 4) wraps to item 0.
        assertSame(playlist.getItem(0), playlist.next(TrackChangeSource.AUTOMATIC));

        // A new screen, its playlist and the service keep the saved shuffle mode.
        radio.findViewById(R.id.indicator_shuffle_box).performClick();
        // Shuffle was off before the click above, so the new screen can only show SHUFFLE by
        // reading it from the saved preference.
        Radio61129 again = open();
        assertEquals(PlaylistMode.SHUFFLE, again.playlist.getPlaylistMode());
        assertEquals(PlaylistMode.SHUFFLE, again.audioService.getPlaylistMode());
    }

    @Test
    public void goToCurrentTrackSelectsThePlayingRow() {
        Radio61129 radio = open();
        // Row 3 is the second "Track Two", so selecting position 3 and not 2 shows the current
        // track is found by index, not by title.
        radio.getListView().performItemClick(null, 3, 3);
        ServiceHost.run(0);
        radio.onOptionsItemSelected(menu(radio).findItem(R.id.goto_current_track));
        assertEquals(3, radio.getListView().getSelectedItemPosition());
        // The go-to action raises no toast when the playing track is found.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** Asks for the row's track info and gives the dialog that shows it. */
    private static Dialog trackInfo(Radio61129 radio, int position) {
        longPress(radio, position, R.string.audio_context_menu_track_info);
        // Pumps until the screen flags that the fetched info is on show; the fetch may wait on
        // service and network work.
        assertTrue(ServiceHost.runUntil(() -> radio.showingTrackInfo, 10000));
        // The dialog is captured before it is dismissed; its views stay readable for the caller's
        // checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServiceHost.run(0);
        // Robolectric prepares a managed dialog only when it creates it: the next one is created anew.
        radio.removeDialog(Radio61129.DIALOG_CUSTOM_TRACK_INFO);
        return dialog;
    }

    @Test
    public void trackInfoShowsAStreamsStatusAndAFilesTags() {
        // Robolectric keys file-descriptor sources by this transform, so every asset opened by
        // descriptor maps to "asset" and shares its metadata.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Asset Artist");
        ShadowMediaMetadataRetriever.addMetadata(REMOTE, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Remote Album");
        Radio61129 radio = open();
        Dialog stream = trackInfo(radio, 0);
        assertTrue(text(stream, R.id.title_text).startsWith("Live Stream"));
        String[] status = text(stream, R.id.shoutcast_text).split("\n");
        assertEquals("Stream is online", status[0]);
        assertEquals("Max listeners: 16", status[3]);
        // Row 1 is an asset track, so its artist comes from the "asset" metadata.
        assertEquals("Asset Artist", text(trackInfo(radio, 1), R.id.artist_text));
        Dialog remote = trackInfo(radio, 2);
        assertEquals("Track Two", text(remote, R.id.title_text));
        assertEquals("Remote Album", text(remote, R.id.album_text));
        // A plain remote file has no stream status, so that view is hidden.
        assertEquals(View.GONE, remote.findViewById(R.id.shoutcast_text).getVisibility());

        // Swaps in a one-track playlist with the same id, whose asset has no metadata set, so row
        // 0 now resolves to it.
        radio.playlist = new Playlist(radio.playlist.getId(), "Radio61129", null, 0, null, 0,
                Arrays.asList(new AudioItem("missing.mp3", "Missing", null, TrackType.ASSET)));
        Dialog missing = trackInfo(radio, 0);
        assertEquals("Missing", text(missing, R.id.title_text));
        // With no artist tag, the artist row is hidden rather than shown empty.
        assertEquals(View.GONE, missing.findViewById(R.id.artist_text).getVisibility());
        // With no track pending, the getting-info dialog reports that there is no info to be had.
        radio.showDialog(Radio61129.DIALOG_GETTING_TRACK_INFO);
        ServiceHost.run(0);
        // The toast text is compared against the resource, not a literal string.
        assertEquals(radio.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAssetsTrackInfoStillBeingFetchedShowsAfterTheScreenTurnsWhileThePlaylistLoads() {
        ActivityController<Radio61129> screen = Robolectric.buildActivity(Radio61129.class).setup();
        // Only waits for an adapter, not for five rows and the service's playlist, so the
        // long-press comes while the playlist may still be loading.
        assertTrue(ServiceHost.runUntil(() -> screen.get().getListAdapter() != null, 10000));
        longPress(screen.get(), 1, R.string.audio_context_menu_track_info);
        // Recreate stands in for a rotation; the returned activity is a new instance.
        Radio61129 turned = screen.recreate().get();
        // Android restores the getting-info dialog of the turned screen; Robolectric keeps no managed dialogs.
        turned.showDialog(Radio61129.DIALOG_GETTING_TRACK_INFO);
        assertTrue(ServiceHost.runUntil(() -> turned.showingTrackInfo, 10000));
        // The new screen shows the info the old screen asked for, row 1's "Track One".
        assertEquals("Track One", text(ShadowDialog.getLatestDialog(), R.id.title_text));
    }

    /**
     * Overload for dialogs, which are not views.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void shareSendsTheListeningToTextOfTheTrack() {
        Radio61129 radio = open();
        longPress(radio, 2, R.string.audio_context_menu_share);
        Intent send = shadowOf(radio).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is "Listening to ", the title, a space, then the track's URL.
        assertEquals("Listening to Track Two " + REMOTE, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
