/*
 * Animates a pan of the view by a total of targetX and targetY over 500 ms, one step per run, by
 * reposting itself to the view's handler until the time is up. Each run computes the eased offset
 * for the elapsed time and pans only by its difference from the previous offset, kept in lastX and
 * lastY, so the pans add up to the eased offset at that moment.
 */
package com.evdetor.dev259160.app300929;

import android.graphics.RectF;

final class CenterRunnable implements Runnable {
    final ImageViewTouchBase view;
    final float duration;
    final long startTime;
    final float targetX;
    final float targetY;
    float lastX;
    float lastY;

    /**
     * targetX and targetY are the total x and y pan. The animation lasts 500 ms from currentTimeMillis.
     */
    CenterRunnable(ImageViewTouchBase imageViewTouchBase, long currentTimeMillis, float targetX, float targetY) {
        this.view = imageViewTouchBase;
        this.duration = 500.0f;
        this.startTime = currentTimeMillis;
        this.targetX = targetX;
        this.targetY = targetY;
        this.lastX = 0.0f;
        this.lastY = 0.0f;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        now -= startTime;

        // Elapsed time is capped at the duration, so a late final run still reaches the full
        // target offset.
        float currentMs = Math.min(duration, now);
        float offsetX = Easing.easeOutCubic(currentMs, targetX, duration);
        float offsetY = Easing.easeOutCubic(currentMs, targetY, duration);
        view.panBy(offsetX - lastX,
                   offsetY - lastY);
        lastX = offsetX;
        lastY = offsetY;

        if (currentMs < duration) {
            this.view.handler.post(this);
        } else {
            final RectF r = this.view.getCenter();
            // After the last step, a nonzero left or top from getCenter is applied with panTo.
            if (r.left != 0.0f || r.top != 0.0f) {
                this.view.panTo(r.left, r.top);
            }
        }
    }
}
