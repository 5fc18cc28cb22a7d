package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Scroller;

/**
 * The zoomable image view: pinches zoom, double taps step the zoom, drags and flings pan.
 */
public class ImageViewTouch extends ImageViewTouchBase {
    /** The zoom step of a double tap. */
    private static final float DOUBLE_TAP_STEP = 1.0f;

    /** The zoom the next pinch scales from. */
    float currentZoom = 1.0f;
    /** Whether a pinch is under way. */
    boolean scaling;
    /** The way of the next double tap: 1 zooms in a step, -1 zooms back out to 1. */
    int state = 1;
    /** The view's scroller; GestureListener hands drags and flings on only while it is idle. */
    final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        final ScaleCallback scaleCallback = new ScaleListener(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return scaleCallback.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * The zoom a double tap goes to: a step up from scale until the max zoom is reached, then
     * back to 1.
     */
    float computeDoubleTapZoom(float scale, float maxZoom) {
        if (state == 1) {
            if (scale + DOUBLE_TAP_STEP < maxZoom) {
                return scale + DOUBLE_TAP_STEP;
            }
            state = -1;
            return maxZoom;
        }
        state = 1;
        return 1.0f;
    }

    /** Slides the image on from the velocity (pixels a second), easing out over 500 ms. */
    void fling(float velocityX, float velocityY) {
        // An ease-out cubic over 500 ms starts at 3 * distance / 0.5 s.
        handler.post(new CenterRunnable(this, System.currentTimeMillis(), velocityX / 6.0f, velocityY / 6.0f));
    }

    /** Runs after a long press has gone to the view's long-click listener; nothing more to do. */
    static void afterLongPress() {
    }
}
