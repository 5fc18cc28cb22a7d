package com.evdetor.dev259160.app300929;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewCallback implements DrawableCallback {
    /**
     * A soft reference keeps a pending load from holding the view alive. A collected view is
     * skipped.
     */
    private final SoftReference viewRef;
    private final String associatedUrl;

    public ImageViewCallback(ImageView view, String url) {
        this.viewRef = new SoftReference(view);
        this.associatedUrl = url;
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable) {
        final ImageView view = ((ImageView) this.viewRef.get());

        if (view != null) {
            final String tag = (String) view.getTag();
            // The view tag names the url the view waits for and is compared ignoring case. A null
            // tag accepts any url, including one delivered after the tag was cleared below.
            final boolean equals = tag != null ? tag.equalsIgnoreCase(this.associatedUrl) : true;

            if (equals) {
                // show image only in the case that the requested url has not been canceled in the meantime
                view.setImageDrawable(drawable);
                // reset the async image reference, the same image can be safely set later within the same view
                view.setTag(null);
            }
        }
    }
}
