package com.evdetor.dev259160.app300929;

/**
 * How the radio plays its tracks: STREAM, from their sources (the screen's PLAYER_TYPE extra 3).
 */
enum PlayerType {
    STREAM
}
