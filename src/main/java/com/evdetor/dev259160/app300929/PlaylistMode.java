package com.evdetor.dev259160.app300929;

/**
 * The order in which a playlist moves from track to track.
 */
public enum PlaylistMode {
    SEQUENTIAL,
    SHUFFLE
}
