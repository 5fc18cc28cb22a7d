package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is zoomed and panned through its image matrix, and kept within the
 * view's edges.
 */
public class ImageViewTouchBase extends ImageView {
    /** Runs the zoom and pan animations on the UI thread. */
    final Handler handler = new Handler();
    private final Matrix matrix = new Matrix();

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** The current zoom; 1 is the image's own size. */
    float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The highest zoom the gestures may reach. */
    float getMaxZoom() {
        return 3.0f;
    }

    /** Zooms to scale around the point centerX, centerY. */
    void zoomTo(float scale, float centerX, float centerY) {
        float factor = scale / getScale();
        matrix.postScale(factor, factor, centerX, centerY);
        panTo(0.0f, 0.0f);
    }

    /** Zooms to scale around centerX, centerY over durationMs. */
    void animateZoomTo(float scale, float centerX, float centerY, float durationMs) {
        float start = getScale();
        handler.post(new ZoomRunnable(this, durationMs, System.currentTimeMillis(), start,
                (scale - start) / durationMs, centerX, centerY));
    }

    /** Moves the image by dx, dy. */
    void panBy(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /** Moves the image by dx, dy, then back within the view's edges. */
    void panTo(float dx, float dy) {
        panBy(dx, dy);
        RectF offset = getCenter();
        panBy(offset.left, offset.top);
    }

    /**
     * The pan (left, top) that centres the image where it is smaller than the view, or else
     * closes any gap between its edges and the view's.
     */
    RectF getCenter() {
        RectF offset = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(image);
            offset.left = centerOffset(image.left, image.right, getWidth());
            offset.top = centerOffset(image.top, image.bottom, getHeight());
        }
        return offset;
    }

    private static float centerOffset(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0.0f;
    }
}
