/*
 * Hands a bitmap that QueueWorker decoded to the request's callback as a BitmapDrawable;
 * QueueWorker posts this to the main handler, so the callback runs on the main thread.
 */
package com.evdetor.dev259160.app300929;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class DeliverBitmapRunnable implements Runnable {
    final QueueWorker worker;
    final LoadRequest request;
    final Bitmap bitmap;

    DeliverBitmapRunnable(QueueWorker queueWorker, LoadRequest loadRequest, Bitmap decodedBitmap) {
        this.worker  = queueWorker;
        this.request = loadRequest;
        this.bitmap = decodedBitmap;
    }

    @Override
    public final void run() {
        // let the main thread deliver bitmaps to callbacks
        if (this.request.callback != null) {
            // A request without a callback gets nothing; the bitmap was already put in the cache
            // before this was posted.
            this.request.callback.onDrawableLoaded(new BitmapDrawable(this.bitmap));
        }
    }
}
