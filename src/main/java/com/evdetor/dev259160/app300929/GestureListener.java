/*
 * Turns gesture detector callbacks into zoom, pan, fling and click actions on an ImageViewTouch.
 * Double tap animates to a clamped zoom and stores it in currentZoom, the base that scale gestures
 * multiply. Scrolls and flings act only with a single pointer and a finished scroller, and long
 * press and single tap go to the view's click handling.
 */
package com.evdetor.dev259160.app300929;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final ImageViewTouch view;

    GestureListener(ImageViewTouch imageViewTouch) {
        this.view = imageViewTouch;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        float  maxFit  = this.view.computeDoubleTapZoom(this.view.getScale(), this.view.getMaxZoom());
        // The computed zoom is raised to at least 0.9 and then capped at the max zoom; for
        // example, a computed 0.5 with max 3 gives 0.9, and a computed 5 gives 3.
        float  fit     = Math.max(maxFit, 0.9f);
        float  targetZoom = Math.min(this.view.getMaxZoom(), fit);

        // Stored before the animation so the next scale gesture multiplies from the double tap
        // target.
        this.view.currentZoom = targetZoom;

        this.view.animateZoomTo(targetZoom, e.getX(), e.getY(), 200.0f);
        this.view.invalidate();
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only single-pointer flings act, and only while no scroll animation runs. The velocity
        // is cut to a third.
        if (e1.getPointerCount() <= 1
            && e2.getPointerCount() <= 1
            && this.view.scroller.isFinished()) {
            this.view.fling(velocityX / 3.0F, velocityY / 3.0F);
            this.view.invalidate();
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        super.onLongPress(e);

        // A long press is ignored while a scale gesture has set scaling.
        if (!this.view.scaling) {
            this.view.performLongClick();
            ImageViewTouch.afterLongPress();
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 != null
            && e2 != null
            && e1.getPointerCount() <= 1
            && e2.getPointerCount() <= 1
            && this.view.scroller.isFinished()
            && this.view.getScale() != 1.0F) { // ignore events when the image is at its original size
            // GestureDetector reports scroll distance as previous minus current position, so the
            // negated values follow the finger.
            this.view.panTo(-distanceX, -distanceY);
            this.view.invalidate();
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // The superclass is asked only when performClick returns false.
        return this.view.performClick() || super.onSingleTapConfirmed(e);
    }
}
