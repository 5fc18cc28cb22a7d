/*
 * Adds to WebView a check of whether the page can still scroll horizontally, worked out from the
 * view's horizontal scroll range, its offset and its visible extent.
 */
package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Negative direction checks scrolling left, otherwise scrolling right.
    public final boolean canScrollInDirection(int direction) {
        boolean canScroll = false;
        final int range = computeHorizontalScrollRange();
        final int offset = computeHorizontalScrollOffset();
        final int hExtent = computeHorizontalScrollExtent();
        // This is the largest offset: with range 1000 and extent 400 it is 600, so offset 0 can
        // only scroll right and offset 599 can only scroll left, while content that fits (range
        // equals extent) scrolls neither way.
        final int vRange = range - hExtent;
        if (vRange != 0) {
            if (direction < 0) {
                if (offset > 0) {
                    canScroll = true;
                }
            } else if (offset < (vRange - 1)) {
                canScroll = true;
            }
        }
        return canScroll;
    }
}
