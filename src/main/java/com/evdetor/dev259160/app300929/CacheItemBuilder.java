package com.evdetor.dev259160.app300929;

public final class CacheItemBuilder {
    int position;
    CacheItemType type;
    boolean cached;
    String url;

    public CacheItemBuilder() {
        // url defaults to empty, not null; other fields take Java defaults.
        url = "";
    }

    public CacheItemBuilder(CacheItem item) {
        position = item.position;
        type = item.type;
        cached = item.cached;
        url = item.url;
    }

    public final CacheItem build() {
        return new CacheItem(this, (byte) 0);
    }
}
