package com.evdetor.dev259160.app300929;

/**
 * Receives a stream's shoutcast status from StreamInfoTask, on the main thread.
 */
interface StreamResultCallback {
    /** StreamResult.empty() when the status could not be read. */
    void onStreamResult(StreamResult result);
}
