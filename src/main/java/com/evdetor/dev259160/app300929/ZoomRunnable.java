package com.evdetor.dev259160.app300929;

final class ZoomRunnable implements Runnable {
    final float duration;
    final long startTime;
    final float startScale;
    final float scaleDelta;
    final float focusX;
    final float focusY;
    final ImageViewTouchBase view;

    /**
     * f is the duration in ms, f2 the start scale, f3 the scale change per ms, and f4 and f5 the
     * focus point. For example, 1.0 plus 0.005 per ms over 200 ms ends at 2.0.
     */
    ZoomRunnable(ImageViewTouchBase imageViewTouchBase, float f, long currentTimeMillis, float f2, float f3, float f4, float f5) {
        this.view = imageViewTouchBase;
        this.duration = f;
        this.startTime = currentTimeMillis;
        this.startScale = f2;
        this.scaleDelta = f3;
        this.focusX = f4;
        this.focusY = f5;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        now -= this.startTime;
        float currentMs = Math.min(this.duration, now);

        final float targetZoom = this.startScale + (this.scaleDelta) * currentMs;
        this.view.zoomTo(targetZoom, this.focusX, this.focusY);
        // Reposts itself until the capped time reaches the duration.
        if (currentMs < this.duration) {
            this.view.handler.post(this);
        }
    }
}
