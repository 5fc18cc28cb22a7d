package com.evdetor.dev259160.app300929;

/**
 * How playback moves on when a track ends.
 */
public enum AdvanceMode {
    /** The next track starts by itself. */
    AUTOMATIC
}
