package com.evdetor.dev259160.app300929;

/**
 * One queued load. QueueWorker removes it from the list and handles it once.
 */
final class LoadRequest {
    /**
     * The url to load later on.
     */
    public String url;

    /**
     * A callback to inform about loaded drawables.
     */
    public DrawableCallback callback;
    final ImageLoader loader;

    LoadRequest(ImageLoader imageLoader) {
        loader = imageLoader;
    }
}
