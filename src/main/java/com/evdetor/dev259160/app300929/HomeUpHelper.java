package com.evdetor.dev259160.app300929;

import android.app.Activity;

/**
 * Decides once whether the home button should be shown as up navigation.
 */
public final class HomeUpHelper {
    private boolean homeUpEnabled = false;
    private boolean checked       = false;

    public final boolean shouldUseHomeAsUp(Activity activity, String backButtonVisibility) {
        // Only the first call decides. Later calls return the stored result, whatever their
        // arguments.
        if (!checked) {
            // Up navigation stays off only when visibility is "none" and no action bar is found.
            this.homeUpEnabled =
                !"none".equals(backButtonVisibility)
                || UiHelper.findActionBar(activity) != null;
            checked = true;
        }

        return homeUpEnabled;
    }
}
