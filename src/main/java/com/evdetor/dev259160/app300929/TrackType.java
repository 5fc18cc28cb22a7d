package com.evdetor.dev259160.app300929;

/**
 * The kinds of track a playlist holds; the radio's track types array names them.
 */
public enum TrackType {
    /** A stream that never ends, played from its URL. */
    LIVE_STREAM,
    /** A file shipped under the playlist's audio folder in assets/. */
    ASSET,
    /** A file on a server, which can be downloaded to the cache. */
    REMOTE_FILE,
    /** A remote .pls or .m3u file whose entries PlaylistExpander turns into tracks. */
    PLAYLIST;

    public boolean isLiveStream() {
        return this == LIVE_STREAM;
    }
}
