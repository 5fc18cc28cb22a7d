package com.evdetor.dev259160.app300929;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar and menu handling shared by the sections that the home screen's button grid opens.
 */
public final class UiHelper {

    /**
     * The number of columns of the home screen's button grid.
     */
    public static int getGridColumns(Context context) {
        return context.getResources().getInteger(R.integer.home_grid_columns);
    }

    public static void setupActionBar(ActionBar actionBar, boolean useLogo, boolean homeAsUp) {
        actionBar.setDisplayUseLogoEnabled(useLogo);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /**
     * The home button leads back to the button grid, so it is enabled only when there is a grid.
     */
    public static void applyGridColumns(ActionBar actionBar, int gridColumns) {
        actionBar.setHomeButtonEnabled(gridColumns > 0);
    }

    public static void updateActionBar(ActionBar actionBar, int gridColumns) {
        if (actionBar != null) {
            applyGridColumns(actionBar, gridColumns);
        }
    }

    public static String getAppTitle(Context context, int gridColumns) {
        return context.getString(R.string.app_name);
    }

    /**
     * Adds the items that every section's options menu shares.
     */
    public static void inflateCommonMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.common_menu, menu);
    }

    /**
     * Home goes back to the home screen, the app's launcher activity, closing the sections opened
     * above it.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.home_screen) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    public static ActionBar findActionBar(Activity activity) {
        if (activity instanceof SherlockActivity) {
            return ((SherlockActivity) activity).getSupportActionBar();
        }
        if (activity instanceof SherlockListActivity) {
            return ((SherlockListActivity) activity).getSupportActionBar();
        }
        return null;
    }
}
