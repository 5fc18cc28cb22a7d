package com.evdetor.dev259160.app300929;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState {
    int value;

    /**
     * Reads the superclass state, then one int; the order must match writeToParcel.
     */
    private SlidingPanel$SavedState(Parcel in) {
        super(in);
        this.value = in.readInt();
    }

    /**
     * The marker byte is ignored; it only gives a constructor signature distinct from the private
     * one.
     */
    SlidingPanel$SavedState(Parcel in, byte marker) {
        this(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.value);
    }

    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
}
