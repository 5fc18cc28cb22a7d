package com.evdetor.dev259160.app300929;

/**
 * Receives the steps of a pinch: the scale factor since the last step and the focus point.
 */
interface ScaleCallback {
    boolean onScale(float scale, float focusX, float focusY);
}
