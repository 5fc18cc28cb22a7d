/*
 * Receives a stream's current title and name from StreamTitleTask.
 */
package com.evdetor.dev259160.app300929;

public interface StreamTitleListener {
    void onMetadataChanged(final String metadata, final String streamName);
}
