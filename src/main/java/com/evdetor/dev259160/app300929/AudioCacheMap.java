package com.evdetor.dev259160.app300929;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The in-memory audio cache index: a CacheItem for each source URI. The files live in the app's
 * cache folder on external storage, named after their URI. It goes to AudioCacheSaver, and comes
 * back from AudioCacheLoader, as a Parcelable.
 */
public class AudioCacheMap implements AudioCacheStore, Parcelable {
    /** The empty cache. */
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel parcel) {
            AudioCacheMap map = new AudioCacheMap();
            for (int n = parcel.readInt(); n > 0; n--) {
                map.items.put(parcel.readString(), (CacheItem) CacheItem.CREATOR.createFromParcel(parcel));
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };

    private final Map<String, CacheItem> items = new LinkedHashMap<>();
    private AudioCacheCallback callback;

    @Override
    public boolean hasItem(String fromUri) {
        return items.containsKey(fromUri);
    }

    @Override
    public boolean isCached(String fromUri) {
        return getItem(fromUri).cached;
    }

    @Override
    public CacheItemType getStatus(String fromUri) {
        return getItem(fromUri).type;
    }

    @Override
    public String getLocalPath(String fromUri) {
        return getItem(fromUri).localPath;
    }

    /** The target path with ".tmp" added. */
    @Override
    public String getTempPath(String fromUri) {
        return getTargetPath(fromUri) + ".tmp";
    }

    /** In the cache folder: the URI's hash code, then the file name the URI gives. */
    @Override
    public String getTargetPath(String fromUri) {
        return getCacheFolder() + Integer.toHexString(fromUri.hashCode()) + "_" + URLUtil.guessFileName(fromUri, null, null);
    }

    @Override
    public CacheItem getItem(String fromUri) {
        CacheItem item = items.get(fromUri);
        return item != null ? item : CacheItem.empty();
    }

    /** The audio folder in the app's cache folder on external storage. */
    @Override
    public String getCacheFolder() {
        return FileUtils.ensureTrailingSeparator(new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.evdetor.dev259160.app300929/cache/audio").getPath());
    }

    @Override
    public void setCallback(AudioCacheCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setProgress(String fromUri, int progress) {
        CacheItemBuilder builder = new CacheItemBuilder(getItem(fromUri));
        builder.position = progress;
        put(fromUri, builder);
    }

    @Override
    public void setProgressStatus(String fromUri, int progress, CacheItemType status) {
        CacheItemBuilder builder = new CacheItemBuilder(getItem(fromUri));
        builder.position = progress;
        builder.type = status;
        put(fromUri, builder);
    }

    @Override
    public void setStatus(String fromUri, CacheItemType status) {
        CacheItemBuilder builder = new CacheItemBuilder(getItem(fromUri));
        builder.type = status;
        put(fromUri, builder);
    }

    @Override
    public void setLocalPath(String fromUri, String localPath) {
        CacheItemBuilder builder = new CacheItemBuilder(getItem(fromUri));
        builder.localPath = localPath;
        put(fromUri, builder);
    }

    @Override
    public void setCached(String fromUri, boolean cached) {
        CacheItemBuilder builder = new CacheItemBuilder(getItem(fromUri));
        builder.cached = cached;
        put(fromUri, builder);
    }

    /** Stores the item, adding it if new, and tells the callback when its status changed. */
    private void put(String fromUri, CacheItemBuilder builder) {
        CacheItemType old = getStatus(fromUri);
        items.put(fromUri, builder.build());
        if (callback != null && builder.type != old) callback.onStatusChanged(fromUri, builder.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(items.size());
        for (Map.Entry<String, CacheItem> item : items.entrySet()) {
            parcel.writeString(item.getKey());
            item.getValue().writeToParcel(parcel, flags);
        }
    }
}
