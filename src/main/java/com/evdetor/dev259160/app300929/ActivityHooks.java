package com.evdetor.dev259160.app300929;

import android.app.Activity;

/**
 * Stand-in for the app's hooks into its ad service, which is not rebuilt here: the screens call
 * them at each step of their life cycle and nothing is shown.
 */
public final class ActivityHooks {
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart() {
    }

    public static void onResume(Activity activity) {
    }

    public static void beforePause() {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop() {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }
}
