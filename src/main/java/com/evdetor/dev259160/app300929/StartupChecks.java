package com.evdetor.dev259160.app300929;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks made when a section opens. Its streams and feeds need the network, so without a
 * connection the section shows dialog 0, which DialogHelper builds.
 */
public final class StartupChecks {
    public static void run(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) {
            activity.showDialog(0);
        }
    }
}
