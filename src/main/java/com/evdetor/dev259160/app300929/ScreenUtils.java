package com.evdetor.dev259160.app300929;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen checks.
 */
final class ScreenUtils {
    /** The width of a standard banner, in dp. */
    private static final int BANNER_WIDTH_DP = 320;

    /** Whether the screen is wide enough for a banner. */
    static boolean canShow(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density >= BANNER_WIDTH_DP;
    }
}
