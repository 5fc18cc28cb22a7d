/*
 * Adapts a Playlist to a list view. The count and the items come from the playlist, or there are
 * none while it is null. Each row is inflated once and refilled each time it is reused.
 * setPlaylist swaps the playlist shown and tells the list to redraw.
 */
package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of the radio's playlist: each track's title and description; the current track's row
 * is lighter, and shows the play sign while the playlist plays.
 */
final class PlaylistAdapter extends BaseAdapter {
    private final Context context;
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist) {
        this.context = context;
        this.playlist = playlist;
    }

    /** Shows another playlist, or the same one anew. */
    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist != null ? playlist.getCount() : 0;
    }

    @Override
    public AudioItem getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not track identities.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // A recycled row is reused as it is, and every field below is set again, so nothing
            // carries over from the track it showed before.
            row = LayoutInflater.from(context).inflate(R.layout.playlist_row, parent, false);
        }
        AudioItem item = getItem(position);
        boolean current = playlist.isCurrentIndex(position);
        ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.description)).setText(item.getDescription());
        // 0x40ffffff is white at about a quarter opacity, and 0 clears any colour a reused row
        // still has.
        row.setBackgroundColor(current ? 0x40ffffff : 0);
        row.findViewById(R.id.playing).setVisibility(
                current && playlist.getPlaybackState() == PlaybackState.Playing ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
