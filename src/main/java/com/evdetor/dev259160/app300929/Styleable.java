package com.evdetor.dev259160.app300929;

/**
 * The attribute sets of the app's own views.
 */
final class Styleable {
    /** SlidingPanel's attributes; index 0 is its duration. */
    static final int[] SlidingPanel = R.styleable.SlidingPanel;
}
