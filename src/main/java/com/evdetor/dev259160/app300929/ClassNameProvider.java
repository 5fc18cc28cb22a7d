/*
 * Supplies an array of class names, given a Context.
 */
package com.evdetor.dev259160.app300929;

import android.content.Context;

public interface ClassNameProvider {
    String[] getClassNamesArray(Context context);
}
