/*
 * Four playback phases: stopped, preparing, playing and paused.
 */
package com.evdetor.dev259160.app300929;

enum PlaybackState {
    Stopped,
    Preparing,
    Playing,
    Paused
}
