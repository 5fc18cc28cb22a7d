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
     * duration is in ms, startScale is the start scale, scaleDelta the scale change per ms, and
     * focusX and focusY the focus point. For example, 1.0 plus 0.005 per ms over 200 ms ends at 2.0.
     */
    ZoomRunnable(ImageViewTouchBase imageViewTouchBase, float duration, long currentTimeMillis, float startScale, float scaleDelta, float focusX, float focusY) {
        this.view = imageViewTouchBase;
        this.duration = duration;
        this.startTime = currentTimeMillis;
        this.startScale = startScale;
        this.scaleDelta = scaleDelta;
        this.focusX = focusX;
        this.focusY = focusY;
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
