package com.evdetor.dev259160.app300929;

public final class CacheItemBuilder {
    int position;
    CacheItemType type;
    boolean cached;
    String localPath;

    public CacheItemBuilder() {
        // localPath defaults to empty, not null; other fields take Java defaults.
        localPath = "";
    }

    public CacheItemBuilder(CacheItem item) {
        position = item.position;
        type = item.type;
        cached = item.cached;
        localPath = item.localPath;
    }

    public final CacheItem build() {
        return new CacheItem(this);
    }
}
