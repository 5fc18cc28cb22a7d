package com.evdetor.dev259160.app300929;

import android.graphics.Bitmap;

/**
 * contains may be true while get returns null, so callers check both.
 */
public interface ImageCache {
    Bitmap get(String url);
    void put(String url, Bitmap bitmap);
    boolean contains(String url);
}
