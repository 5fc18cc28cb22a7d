/*
 * TextView that always reports focus and ignores every focus-loss callback, so behaviour that
 * depends on focus, such as marquee scrolling, never stops.
 */
package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context) {
		super(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	// Always reports focus so that marquee text keeps scrolling
	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Only gaining focus reaches TextView; losing focus is swallowed.
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		// Window focus loss is swallowed the same way.
		if (focused) {
			super.onWindowFocusChanged(focused);
		}
	}
}
