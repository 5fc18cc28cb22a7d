package com.evdetor.dev259160.app300929;

/**
 * Told when the status of an item in the audio cache changes.
 */
public interface AudioCacheCallback {
    void onStatusChanged(String fromUri, CacheItemType status);
}
