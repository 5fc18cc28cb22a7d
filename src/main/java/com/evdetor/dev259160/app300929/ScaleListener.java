package com.evdetor.dev259160.app300929;

/**
 * Applies scale gestures to the image view, keeping the zoom between 0.9 and the max zoom.
 */
final class ScaleListener implements ScaleCallback {
    final ImageViewTouch view;

    ScaleListener(ImageViewTouch imageViewTouch) {
        this.view = imageViewTouch;
    }

    @Override
    public final boolean onScale(float scale, float fx, float fy) {
        this.view.scaling = true;
        // The gesture factor applies to the stored zoom, e.g. 2.0 times 1.5 gives 3.0 before
        // clamping.
        float targetZoom = scale * this.view.currentZoom;
        targetZoom = Math.min(this.view.getMaxZoom(), Math.max(targetZoom, 0.9f));

        this.view.zoomTo(targetZoom, fx, fy);

        this.view.currentZoom = Math.min(this.view.getMaxZoom(), Math.max(targetZoom, 0.9f));
        this.view.state = 1;
        this.view.invalidate();
        return true;
    }
}
