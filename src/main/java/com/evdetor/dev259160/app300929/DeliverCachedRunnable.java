/*
 * Delivers a bitmap that was already cached when QueueWorker reached the request, reading it from
 * the loader's cache again on the main thread.
 */
package com.evdetor.dev259160.app300929;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class DeliverCachedRunnable implements Runnable {
    final QueueWorker worker;
    final LoadRequest    request;

    DeliverCachedRunnable(QueueWorker worker, LoadRequest loadRequest) {
        this.worker = worker;
        this.request = loadRequest;
    }

    @Override
    public final void run() {
        if (this.request.callback != null) {
            // The cache is read again here because its soft reference can be cleared after the
            // worker's check; a null bitmap delivers nothing.
            final Bitmap bitmap = this.worker.loader.cache.get(this.request.url);

            if (bitmap != null) {
                this.request.callback.onDrawableLoaded(new BitmapDrawable(bitmap));
            }
        }
    }
}
