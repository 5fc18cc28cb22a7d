package com.evdetor.dev259160.app300929;

import android.widget.ScrollView;

/**
 * Scrolls the track info dialog to the offset that the radio screen kept, once it is laid out.
 */
final class ScrollRestoreRunnable implements Runnable {
    private final Radio61129 radio;
    private final ScrollView scrollView;

    ScrollRestoreRunnable(Radio61129 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
