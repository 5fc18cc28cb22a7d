package com.evdetor.dev259160.app300929;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The tracks of a screen, the current one among them and the modes that choose the next one. The
 * id is the playlist's source, e.g. "Radio61129/radio_playlist_304250_259160_61129", whose folder
 * is the audio folder of its asset tracks.
 */
public class Playlist {
    private static final Random RANDOM = new Random();

    private final String id;
    private final String name;
    private final String type;
    private final int options;
    private final String format;
    private final int flags;
    final List<AudioItem> items;
    private int currentIndex;
    /** The track indexes in playing order: in turn, or shuffled. */
    private List<Integer> order;
    private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    AdvanceMode advanceMode = AdvanceMode.AUTOMATIC;
    private PlaybackState playbackState = PlaybackState.Stopped;

    /**
     * The name is the class name of the screen that owns the playlist. Type, options, format and
     * flags are carried through expansion and saving as they are given. The first track, if any,
     * is the current one.
     */
    public Playlist(String id, String name, String type, int options, String format, int flags,
            List<AudioItem> items) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.options = options;
        this.format = format;
        this.flags = flags;
        this.items = new ArrayList<AudioItem>(items);
        currentIndex = items.isEmpty() ? -1 : 0;
        reorder();
    }

    /** The playlist that the store loaded. */
    public Playlist(PlaylistStore store, Context context) {
        this(store.playlist.id, store.playlist.name, store.playlist.type, store.playlist.options,
                store.playlist.format, store.playlist.flags, store.playlist.items);
    }

    /**
     * Whether the app's playlist has entries to expand, i.e. remote playlists among the radio's
     * track types; its tracks then come from Radio61129_PlaylistManager.
     */
    public static boolean isExpandable(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.Radio61129_track_types))
                .contains(TrackType.PLAYLIST.name());
    }

    /** Marks the start of a comparison between playlists; they need no preparation for it. */
    public static void beginComparison() {
    }

    /** Whether other is this very playlist object. */
    public boolean isIdenticalTo(Playlist other) {
        return other == this;
    }

    /** Whether other is the same playlist, built, expanded or loaded again: the same id. */
    public boolean isSameAs(Playlist other) {
        return other != null && AudioItem.equal(id, other.id);
    }

    /** Whether other is the same playlist with the same tracks in the same order. */
    public boolean matches(Playlist other) {
        if (!isSameAs(other) || other.getCount() != getCount()) {
            return false;
        }
        for (int i = 0; i < getCount(); i++) {
            if (!AudioItem.areSame(items.get(i), other.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getOptions() {
        return options;
    }

    public String getFormat() {
        return format;
    }

    public int getFlags() {
        return flags;
    }

    /** The assets/ folder of the asset tracks: the folder of the id, or "" without one. */
    public String getAudioFolder() {
        int slash = id.lastIndexOf('/');
        return slash < 0 ? "" : id.substring(0, slash);
    }

    public int getCount() {
        return items.size();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    public boolean isCurrentIndex(int index) {
        return index == currentIndex;
    }

    /** The track at index, or null for an index out of range. */
    public AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    /** The URI of the track at index, or null for an index out of range. */
    public String getUriAt(int index) {
        return isValidIndex(index) ? items.get(index).getUri() : null;
    }

    /** The index of the first track that is the same as item (AudioItem.areSame), or -1. */
    public int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (AudioItem.areSame(items.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the first track with this URI, or -1. */
    public int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            if (AudioItem.equal(items.get(i).getUri(), uri)) {
                return i;
            }
        }
        return -1;
    }

    /** The current index, or -1 when the playlist is empty. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Makes index the current track; an index out of range is ignored. */
    public void setCurrentIndex(int index) {
        if (isValidIndex(index)) {
            currentIndex = index;
        }
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    /**
     * Moves to the track after the current one in playing order and returns it. Under ONE_TRACK an
     * AUTOMATIC change (the track ended) stays on the current track, while a MANUAL one moves on.
     * After the last track ALL_TRACKS starts over; otherwise this returns null and the current
     * track stays.
     */
    public AudioItem next(TrackChangeSource source) {
        if (repeatMode == RepeatMode.ONE_TRACK && source == TrackChangeSource.AUTOMATIC) {
            return getCurrentItem();
        }
        int position = order.indexOf(currentIndex) + 1;
        if (position >= order.size()) {
            if (repeatMode != RepeatMode.ALL_TRACKS || order.isEmpty()) {
                return null;
            }
            position = 0;
        }
        currentIndex = order.get(position);
        return getCurrentItem();
    }

    /**
     * Moves to the track before the current one in playing order and returns it. Before the first
     * track ALL_TRACKS goes to the last; otherwise this returns null and the current track stays.
     */
    public AudioItem previous() {
        int position = order.indexOf(currentIndex) - 1;
        if (position < 0) {
            if (repeatMode != RepeatMode.ALL_TRACKS || order.isEmpty()) {
                return null;
            }
            position = order.size() - 1;
        }
        currentIndex = order.get(position);
        return getCurrentItem();
    }

    public PlaylistMode getPlaylistMode() {
        return playlistMode;
    }

    /** A change to SHUFFLE draws a new playing order that starts at the current track. */
    public void setPlaylistMode(PlaylistMode playlistMode) {
        if (this.playlistMode != playlistMode) {
            this.playlistMode = playlistMode;
            reorder();
        }
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    /** Whether playback goes on by itself when a track ends. */
    public AdvanceMode getAdvanceMode() {
        return advanceMode;
    }

    /** The state of the player that plays this playlist. */
    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackState(PlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    private void reorder() {
        order = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
        if (playlistMode == PlaylistMode.SHUFFLE) {
            Collections.shuffle(order, RANDOM);
            if (isValidIndex(currentIndex)) {
                order.remove(Integer.valueOf(currentIndex));
                order.add(0, currentIndex);
            }
        }
    }
}
