/*
 * Builds an explicit intent that starts the given activity class from the given context.
 */
package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.content.Intent;

public final class IntentFactory {
    public static Intent forActivity(Context context, Class activityClass) {
        return new Intent(context, activityClass);
    }
}
