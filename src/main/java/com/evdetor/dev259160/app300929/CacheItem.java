package com.evdetor.dev259160.app300929;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the audio cache. It does not change: CacheItemBuilder makes changed copies.
 */
public final class CacheItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CacheItemCreator();

    /** The item's progress. */
    final int position;
    /** The item's status. */
    final CacheItemType type;
    /** Whether the item's file is in the cache. */
    final boolean cached;
    /** The path of the item's local file. */
    final String localPath;

    CacheItem(CacheItemBuilder builder) {
        position = builder.position;
        type = builder.type;
        cached = builder.cached;
        localPath = builder.localPath;
    }

    CacheItem(Parcel parcel) {
        position = parcel.readInt();
        type = CacheItemType.valueOf(parcel.readString());
        cached = parcel.readInt() != 0;
        localPath = parcel.readString();
    }

    /** An item the cache does not hold: status NONE, not cached, no path. */
    public static CacheItem empty() {
        CacheItemBuilder builder = new CacheItemBuilder();
        builder.type = CacheItemType.NONE;
        return builder.build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(position);
        parcel.writeString(type.name());
        parcel.writeInt(cached ? 1 : 0);
        parcel.writeString(localPath);
    }
}
