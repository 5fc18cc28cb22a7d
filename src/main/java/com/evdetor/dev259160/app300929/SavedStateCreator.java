/*
 * Rebuilds SlidingPanel.SavedState from a parcel, and makes arrays of it, when the framework
 * restores the panel's saved view state.
 */
package com.evdetor.dev259160.app300929;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads SlidingPanel's saved state back from a parcel.
 */
final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new SlidingPanel.SavedState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new SlidingPanel.SavedState[size];
    }
}
