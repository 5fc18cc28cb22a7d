package com.evdetor.dev259160.app300929;

import android.graphics.Bitmap;

/**
 * One instance serves every worker thread the loader creates.
 */
final class QueueWorker implements Runnable {
    final ImageLoader loader;

    QueueWorker(ImageLoader imageLoader) {
        this.loader = imageLoader;
    }

    @Override
    public final void run() {
        // runs in non-ui thread
        synchronized (this) {
            // The thread ends when the list is empty, and the next loadDrawable starts a new one.
            while (this.loader.pendingRequests.size() > 0) {
                LoadRequest request = (LoadRequest) this.loader.pendingRequests.remove(0);

                // The same url may have been queued twice, so a later request reuses the bitmap an
                // earlier one decoded.
                if (this.loader.cache.contains(request.url)) {
                    final Bitmap bitmap = this.loader.cache.get(request.url);

                    if (bitmap != null) {
                        // deliver bitmap on main thread, no need to decode
                        this.loader.mainHandler.post(new DeliverCachedRunnable(this, request));
                        continue;
                    }
                }

                // decode and load bitmap from request.url
                Bitmap bitmap = BitmapDecoder.decode(request.url);

                // Without a bitmap, no callback is posted for this request.
                if (bitmap != null) {
                    // add bitmap to image cache and post to main thread
                    this.loader.cache.put(request.url, bitmap);
                    this.loader.mainHandler.post(new DeliverBitmapRunnable(this, request, bitmap));
                }
            }
        }
    }
}
