package com.evdetor.dev259160.app300929;

import android.content.Context;

/**
 * The app's playback settings.
 */
final class PodcastPreferences {
    private PodcastPreferences() {
    }

    /** How the radio plays: the app has no setting for it, so always STREAM. */
    static PlayerType getPlayerType(Context context) {
        return PlayerType.STREAM;
    }
}
