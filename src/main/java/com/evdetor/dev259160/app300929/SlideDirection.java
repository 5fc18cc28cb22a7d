package com.evdetor.dev259160.app300929;

/**
 * The way a banner slides out of sight.
 */
public enum SlideDirection {
    UP,
    DOWN
}
