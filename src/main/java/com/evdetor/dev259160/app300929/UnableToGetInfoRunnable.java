/*
 * Closes the progress dialog and shows a long toast saying the track info could not be fetched; it
 * does not touch pendingTask or pendingTrackInfo.
 */
package com.evdetor.dev259160.app300929;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable {
    final Radio61129 radio;

    UnableToGetInfoRunnable(Radio61129 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(Radio61129.DIALOG_GETTING_TRACK_INFO);

        Toast.makeText(this.radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
