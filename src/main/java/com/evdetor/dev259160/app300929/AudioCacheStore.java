package com.evdetor.dev259160.app300929;

/**
 * The audio cache index as its users see it: one item per source URI, with its status, its file
 * in the cache folder, whether that file is cached, and its progress.
 */
public interface AudioCacheStore {
    /** Whether the cache holds an item for the URI. */
    boolean hasItem(String fromUri);

    /** Whether the URI's file has been downloaded into the cache. */
    boolean isCached(String fromUri);

    /** The item's status; NONE for a URI the cache does not hold. */
    CacheItemType getStatus(String fromUri);

    /** The path of the item's local file; "" when it has none. */
    String getLocalPath(String fromUri);

    /** The file a download of the URI may use while it runs. */
    String getTempPath(String fromUri);

    /** The file a download of the URI ends in. */
    String getTargetPath(String fromUri);

    /** The item for the URI; CacheItem.empty() for a URI the cache does not hold. */
    CacheItem getItem(String fromUri);

    /** The cache folder, with a trailing separator. (Not getCacheDir: Context has that name.) */
    String getCacheFolder();

    /** Sets the callback told of status changes; null for none. */
    void setCallback(AudioCacheCallback callback);

    // Each setter adds the URI's item when the cache does not hold it yet.
    void setProgress(String fromUri, int progress);

    void setProgressStatus(String fromUri, int progress, CacheItemType status);

    void setStatus(String fromUri, CacheItemType status);

    void setLocalPath(String fromUri, String localPath);

    void setCached(String fromUri, boolean cached);
}
