package com.evdetor.dev259160.app300929;

import android.graphics.drawable.Drawable;

/**
 * Called on the loader's handler thread, and not at all when decoding fails.
 */
public interface DrawableCallback {
    /**
     * Called when bitmap has been fetched.
     *
     * @param drawable The drawable that has been fetched.
     */
    void onDrawableLoaded(Drawable drawable);
}
