/*
 * LinearLayout that reads an animation duration from its XML attributes and loads a fade animation
 * at construction. It also holds an open flag, an animation listener whose callbacks do nothing,
 * and a SavedState that parcels one int after the base view state.
 */
package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	/**
	 * Fallback of 300 also applies when the XML omits the attribute.
	 */
	private int duration = 300;
	private boolean isOpen = false;
	private Animation fadeAnimation = null;

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	public SlidingPanel(Context pContext, AttributeSet attrs) {
		super(pContext, attrs);

		TypedArray a = pContext.obtainStyledAttributes(attrs, Styleable.SlidingPanel, 0, 0);

		// Index 0 of the Styleable.SlidingPanel attribute array; 300 is used if it is unset.
		duration = a.getInt(0, 300);

		// TypedArray must be recycled once its values are read.
		a.recycle();

		fadeAnimation = AnimationUtils.loadAnimation(pContext, R.anim.fade);
	}

	static class SavedState extends View.BaseSavedState {
		int value;

		/**
		 * Must read the int in the same order writeToParcel writes it: base state first, then
		 * value.
		 */
		SavedState(Parcel in) {
			super(in);
			this.value = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(this.value);
		}

		/**
		 * Parcelable requires a static CREATOR to rebuild SavedState from a Parcel.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	}
}
