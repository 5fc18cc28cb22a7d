package com.evdetor.dev259160.app300929;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the app's analytics service, which is not rebuilt here: the screens report their
 * events through these calls and nothing is sent anywhere.
 */
public final class AnalyticsTracker {
    public static void init(Context context) {
    }

    public static void activityStart(Activity activity, String screen) {
    }

    public static void activityStop(Activity activity) {
    }

    public static void trackEvent(String category, String action, String label) {
    }

    public static void trackAction(String action) {
    }

    public static void logEvent(String category, String action, String label) {
    }
}
