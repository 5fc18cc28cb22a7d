/*
 * Builds an alert dialog titled with the app name, whose OK button only dismisses it; createDialog
 * leaves the message empty, so prepareDialog must run before it is shown.
 */
package com.evdetor.dev259160.app300929;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Builds dialog 0, the one StartupChecks shows.
 */
public final class DialogHelper {
    public static Dialog createDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * The cast holds only for a dialog made by createDialog, and the text comes from resources
     * through the dialog's own context.
     */
    public static void prepareDialog(Dialog dialog) {
        ((AlertDialog) dialog).setMessage(dialog.getContext().getString(R.string.no_network));
    }
}
