package com.evdetor.dev259160.app300929;

/**
 * Names the kind of change applied to the image in the view.
 */
public enum ActionType {
    /**
     * Center the image inside the view.
     */
    Center,

    /**
     * Translate image inside the view.
     */
    Move,

    /**
     * Scale image up or down.
     */
    Zoom,

    /**
     * View size has been changed.
     */
    Layout,

    /**
     * Reset method has been called.
     */
    Reset
}
