/*
 * Robolectric tests of ImageViewTouch's zoom and pan, through the Easing curve, ScaleListener and
 * GestureListener, fed with made-up gesture values. Animated changes run on the main looper, so
 * those tests idle it before reading the view's scale or matrix.
 */
package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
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
        // The arguments are easeOutCubic(elapsed, total change, duration): 0 ms gives 0, and the
        // full 500 ms gives the whole change of 120.
        assertEquals(0.0f, Easing.easeOutCubic(0.0f, 120.0f, 500.0f), 0.0001f);
        assertEquals(120.0f, Easing.easeOutCubic(500.0f, 120.0f, 500.0f), 0.0001f);
    }

    @Test
    public void pinchScalesTheStoredZoomWithinItsBounds() {
        ScaleListener pinch = new ScaleListener(view);
        view.currentZoom = 2.0f;
        // Each pinch multiplies the stored zoom, so 2.0 × 1.25 = 2.5, and the pinch marks the view
        // as scaling.
        pinch.onScale(1.25f, 0.0f, 0.0f);
        assertEquals(2.5f, view.currentZoom, 0.0001f);
        assertEquals(2.5f, view.getScale(), 0.0001f);
        assertTrue(view.scaling);

        // 2.5 × 4 = 10 is capped at the view's maximum zoom.
        pinch.onScale(4.0f, 0.0f, 0.0f);
        assertEquals(view.getMaxZoom(), view.currentZoom, 0.0001f);
        assertEquals(view.getMaxZoom(), view.getScale(), 0.0001f);

        // The maximum × 0.01 falls below the lower bound, which is 0.9 rather than 1.
        pinch.onScale(0.01f, 0.0f, 0.0f);
        assertEquals(0.9f, view.currentZoom, 0.0001f);
        assertEquals(0.9f, view.getScale(), 0.0001f);
    }

    @Test
    public void doubleTapsStepUpToTheMaxZoomThenBackToOne() {
        GestureListener gestures = new GestureListener(view);
        // Three double taps step from 1 to 2, then to the maximum, then back to 1.
        float[] expected = { 2.0f, view.getMaxZoom(), 1.0f };
        for (float zoom : expected) {
            gestures.onDoubleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10.0f, 10.0f, 0));
            // currentZoom holds the target as soon as the tap is handled, while getScale reaches
            // it only after the looper has run the animation.
            assertEquals(zoom, view.currentZoom, 0.0001f);
            // The zoom animates over 200 ms on the view's handler.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(zoom, view.getScale(), 0.0001f);
        }
    }

    @Test
    public void aDragAndAFlingPanAZoomedImage() {
        // A 100×100 bitmap in a 100×100 view, zoomed to 2 from the origin, gives a 200×200 image
        // with room to pan left.
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        view.layout(0, 0, 100, 100);
        view.zoomTo(2.0f, 0.0f, 0.0f);
        GestureListener gestures = new GestureListener(view);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50.0f, 50.0f, 0);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40.0f, 40.0f, 0);

        gestures.onScroll(down, move, 10.0f, 10.0f);
        // A scroll distance of 10 on x moves the translation by −10.
        assertEquals(-10.0f, panX(), 0.0001f);
        // A third of the fling's velocity, eased out over 500 ms.
        gestures.onFling(down, move, -540.0f, 0.0f);
        shadowOf(Looper.getMainLooper()).idle();
        // The pan is expected to end at −40 after the eased steps, which is why the tolerance is
        // looser here.
        assertEquals(-40.0f, panX(), 0.01f);
    }

    private float panX() {
        // The 3×3 matrix is read into nine floats, and MTRANS_X picks its x translation.
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }
}
