package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageZoomTest {
    private final ImageViewTouch view = new ImageViewTouch(RuntimeEnvironment.getApplication(), null);

    @Test
    public void easingStartsAtZeroAndEndsAtTheTotalChange() {
        assertEquals(0.0f, Easing.easeOutCubic(0.0f, 120.0f, 500.0f), 0.0001f);
        assertEquals(120.0f, Easing.easeOutCubic(500.0f, 120.0f, 500.0f), 0.0001f);
    }

    @Test
    public void pinchScalesTheStoredZoomWithinItsBounds() {
        ScaleListener pinch = new ScaleListener(view);
        view.currentZoom = 2.0f;
        pinch.onScale(1.25f, 0.0f, 0.0f);
        assertEquals(2.5f, view.currentZoom, 0.0001f);
        assertEquals(2.5f, view.getScale(), 0.0001f);
        assertTrue(view.scaling);

        pinch.onScale(4.0f, 0.0f, 0.0f);
        assertEquals(view.getMaxZoom(), view.currentZoom, 0.0001f);
        assertEquals(view.getMaxZoom(), view.getScale(), 0.0001f);

        pinch.onScale(0.01f, 0.0f, 0.0f);
        assertEquals(0.9f, view.currentZoom, 0.0001f);
        assertEquals(0.9f, view.getScale(), 0.0001f);
    }

    @Test
    public void doubleTapsStepUpToTheMaxZoomThenBackToOne() {
        GestureListener gestures = new GestureListener(view);
        float[] expected = { 2.0f, view.getMaxZoom(), 1.0f };
        for (float zoom : expected) {
            gestures.onDoubleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10.0f, 10.0f, 0));
            assertEquals(zoom, view.currentZoom, 0.0001f);
            // The zoom animates over 200 ms on the view's handler.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(zoom, view.getScale(), 0.0001f);
        }
    }
}
