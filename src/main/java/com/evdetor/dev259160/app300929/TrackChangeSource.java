package com.evdetor.dev259160.app300929;

/**
 * Who asks a playlist for its next track: the user, or playback at the end of a track.
 */
public enum TrackChangeSource {
    MANUAL,
    AUTOMATIC
}
