package com.evdetor.dev259160.app300929;

import android.graphics.Bitmap;

/**
 * contains may be true while get2 returns null, so callers check both.
 */
public interface ImageCache {
    Bitmap get2(String url);
    void put(String url, Bitmap bitmap);
    boolean contains(String url);
}
