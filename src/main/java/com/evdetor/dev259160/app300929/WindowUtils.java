package com.evdetor.dev259160.app300929;

import android.app.Activity;
import android.provider.Settings;

/**
 * Window checks.
 */
final class WindowUtils {
    /** Whether window animations are on in the system settings. */
    static boolean canAnimate(Activity activity) {
        return Settings.Global.getFloat(activity.getContentResolver(),
                Settings.Global.WINDOW_ANIMATION_SCALE, 1.0f) > 0.0f;
    }
}
