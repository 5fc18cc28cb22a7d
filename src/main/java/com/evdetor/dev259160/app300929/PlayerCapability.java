package com.evdetor.dev259160.app300929;

/**
 * What the open track lets the player do beyond playing and pausing it.
 */
enum PlayerCapability {
    /** Moving to a position: a file can, a live stream can't. */
    SEEK_TO
}
