package com.evdetor.dev259160.app300929;

/**
 * Receives a file's tags from AssetTrackInfoTask or RemoteTrackInfoTask, on the main thread.
 */
interface MetadataCallback {
    /** TrackMetadata.empty() when the file could not be read. */
    void onMetadata(TrackMetadata metadata);
}
