/*
 * Cubic ease-out: change * ((t/d - 1)^3 + 1), so at half the duration it returns 0.875 of the
 * change.
 */
package com.evdetor.dev259160.app300929;

public final class Easing {
    public static float easeOutCubic(float currentTime, float totalChange, float duration) {
        return totalChange
                * (1.0f + (-1.0f + currentTime / duration) * ((-1.0f + currentTime / duration) * (-1.0f + currentTime / duration)))
                + 0.0f;
    }
}
