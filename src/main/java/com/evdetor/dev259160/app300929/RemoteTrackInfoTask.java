package com.evdetor.dev259160.app300929;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a file on a server, given as its URL.
 */
final class RemoteTrackInfoTask extends TrackInfoTask<String, TrackMetadata> {
    private final MetadataCallback callback;

    RemoteTrackInfoTask(MetadataCallback callback) {
        this.callback = callback;
    }

    @Override
    protected TrackMetadata doInBackground(String... urls) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(urls[0], new HashMap<String, String>());
            return readMetadata(retriever);
        } catch (RuntimeException e) {
            // The retriever can't reach or read the file.
            return TrackMetadata.empty();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }

    @Override
    protected void onPostExecute(TrackMetadata metadata) {
        callback.onMetadata(metadata);
    }
}
