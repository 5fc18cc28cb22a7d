/*
 * Cancels the outstanding track-info task when its progress dialog is cancelled, clearing the
 * pending fields and removing that dialog.
 */
package com.evdetor.dev259160.app300929;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final Radio61129 radio;

    TaskCancelListener(Radio61129 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no pending task nothing happens, so a repeated cancel, or one after a callback has
        // finished, changes nothing.
        if (this.radio.pendingTask != null) {
            this.radio.pendingTask.cancel(true);
            this.radio.pendingTask = null;
            this.radio.pendingTrackInfo = null;
            this.radio.removeDialog(Radio61129.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
