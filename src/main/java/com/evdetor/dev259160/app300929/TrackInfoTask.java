package com.evdetor.dev259160.app300929;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * A background task that finds out about one track and hands the result to its callback on the
 * main thread; a cancelled task hands nothing. Its kinds: StreamInfoTask (a live stream's status),
 * AssetTrackInfoTask and RemoteTrackInfoTask (a file's tags).
 */
abstract class TrackInfoTask<Source, Result> extends AsyncTask<Source, Void, Result> {

    /** The tags of the file the retriever was given. */
    static TrackMetadata readMetadata(MediaMetadataRetriever retriever) {
        return new TrackMetadata(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE),
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
    }
}
