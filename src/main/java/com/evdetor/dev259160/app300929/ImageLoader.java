package com.evdetor.dev259160.app300929;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads bitmaps on one background thread at a time and answers from an in-memory cache when it
 * can.
 */
public class ImageLoader {
    private static final String logTag         = ImageLoader.class.getName();
    /**
     * Handler() binds to the looper of the thread that creates the loader, so callbacks run there.
     * create() must therefore run on a thread with a looper, such as the main thread.
     */
    final                Handler mainHandler   = new Handler();
    private final        QueueWorker workerRunnable = new QueueWorker(this);
    private              Thread workerThread   = new Thread(workerRunnable);

    final ImageCache           cache;
    final List                 pendingRequests;

    private ImageLoader(ImageCache cache) {
        this.cache  = cache;
        this.pendingRequests = Collections.synchronizedList(new ArrayList());
    }

    public static ImageLoader create() {
        return new ImageLoader(new SoftReferenceCache());
    }

    /**
     * Request to load a drawable from the specified url. The following actions are taken:
     * <p/>
     * First checks if the requested drawable is already in the in-memory cache.
     * In that case, the function returns the drawable immediately and no further actions are taken.
     * <p/>
     * Otherwise the function returns null and adds the requested url to the internal queue. A worker
     * thread is started that decodes the bitmap in the background, puts it into the cache and posts
     * the result to the callback on the main thread.
     *
     * @param url The url to load.
     * @param cb  The callback to inform once the drawable has been loaded.
     *
     * @return The cached bitmap drawable of the current url, or null if it has to be loaded first.
     */
    public final Drawable loadDrawable(final String url, final DrawableCallback cb) {
        // contains can be true while get returns null once a soft reference is cleared. The url
        // is then loaded again.
        if (this.cache.contains(url)) {
            Bitmap bitmap = this.cache.get(url);

            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }

        LoadRequest downloadRequest = new LoadRequest(this);
        downloadRequest.url = url;
        downloadRequest.callback = cb;
        this.pendingRequests.add(downloadRequest);

        // A Java thread starts only once, so a finished worker is replaced. While the worker is
        // running, it takes the new request from the list.
        if (this.workerThread.getState() == Thread.State.NEW) {
            this.workerThread.start();
        } else if (this.workerThread.getState() == Thread.State.TERMINATED) {
            // worker thread has finished, start a new one
            this.workerThread = new Thread(this.workerRunnable);

            this.workerThread.start();
        }

        // The callback is only called if decoding yields a bitmap.
        return null;
    }
}
