/*
 * Keeps bitmaps by url as soft references, so the garbage collector may drop a bitmap while its
 * url key stays in the map.
 */
package com.evdetor.dev259160.app300929;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class SoftReferenceCache implements ImageCache {
    private final HashMap<String, SoftReference<Bitmap>> entries;

    public SoftReferenceCache() {
        this.entries = new HashMap();
    }

    @Override
    public final Bitmap get(String url) {
        // The url must have been put before, because the map entry is dereferenced; a cleared
        // reference gives null.
        return this.entries.get(url).get();
    }

    @Override
    public final void put(String url, Bitmap bitmap) {
        this.entries.put(url, new SoftReference(bitmap));
    }

    @Override
    public final boolean contains(String url) {
        return this.entries.containsKey(url);
    }
}
