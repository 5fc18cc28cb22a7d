package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * Builds the app's playlist from its source and the radio's track arrays. When the playlist is
 * expandable (Playlist.isExpandable) it comes without tracks, for Radio61129_PlaylistManager to
 * expand; otherwise it holds its tracks, ready to show.
 */
public class PlaylistBuilder {
    private Context context;
    private String source;
    private String owner;
    private AdvanceMode advanceMode = AdvanceMode.AUTOMATIC;
    private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;

    public PlaylistBuilder(Context context) {
        this.context = context;
    }

    public PlaylistBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /** The source names the playlist: it becomes its id, and its folder the audio folder. */
    public PlaylistBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    /** The class name of the screen that owns the playlist: it becomes its name. */
    public PlaylistBuilder setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    public PlaylistBuilder setAdvanceMode(AdvanceMode advanceMode) {
        this.advanceMode = advanceMode;
        return this;
    }

    public PlaylistBuilder setPlaylistMode(PlaylistMode playlistMode) {
        this.playlistMode = playlistMode;
        return this;
    }

    public PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public Playlist build() {
        Playlist playlist;
        if (Playlist.isExpandable(context)) {
            playlist = new Playlist(source, owner, null, 0, null, 0, new ArrayList<AudioItem>());
        } else {
            Resources res = context.getResources();
            playlist = new PlaylistExpander(source, owner)
                    .withTracks(res.getStringArray(R.array.Radio61129_track_files),
                            res.getStringArray(R.array.Radio61129_track_titles),
                            res.getStringArray(R.array.Radio61129_track_descriptions),
                            res.getStringArray(R.array.Radio61129_track_types))
                    .expand();
        }
        playlist.advanceMode = advanceMode;
        playlist.setPlaylistMode(playlistMode);
        playlist.setRepeatMode(repeatMode);
        return playlist;
    }
}
