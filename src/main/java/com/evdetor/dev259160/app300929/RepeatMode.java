package com.evdetor.dev259160.app300929;

/**
 * What a playlist does at the end of a track or of the list.
 */
public enum RepeatMode {
    /** The list ends after its last track. */
    OFF,
    /** A track that ends plays again; a manual skip still moves on. */
    ONE_TRACK,
    /** The list starts over after its last track. */
    ALL_TRACKS
}
