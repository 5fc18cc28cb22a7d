package com.evdetor.dev259160.app300929;

/**
 * The status of an item in the audio cache.
 */
public enum CacheItemType {
    /** Not in the cache. */
    NONE,
    /** Waiting for the downloader. */
    QUEUED,
    /** Being downloaded. */
    DOWNLOADING,
    /** Downloaded into the cache. */
    DOWNLOADED,
    /** The download was cancelled. */
    CANCELLED,
    /** The download failed. */
    ERROR,
    /** Known to the cache, with no download running. */
    READY
}
