package com.evdetor.dev259160.app300929;

/**
 * Internally used helper enum to mark which edge the image has reached.
 */
enum Edge {
    /**
     * The image has reached no edge.
     */
    NONE,

    /**
     * Left edge.
     */
    LEFT,

    /**
     * Right edge.
     */
    RIGHT
}
