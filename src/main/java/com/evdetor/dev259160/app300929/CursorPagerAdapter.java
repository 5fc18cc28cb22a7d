/*
 * Feeds a ViewPager one fragment per Cursor row, each built by the subclass from the cursor
 * positioned on that row. Row _ID values serve as item ids and are stored per instantiated
 * fragment in objectToPosition. getItemPosition then looks that id up in positionIds. A null
 * cursor makes the adapter empty.
 */
package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

public abstract class CursorPagerAdapter extends FragmentPagerAdapter {
    protected Context context;
    protected Cursor cursor;
    protected boolean cursorValid;
    /**
     * Maps an _ID to its current position; while this is null, every item reports POSITION_NONE.
     */
    protected SparseIntArray positionIds;
    protected int idColumn;
    protected HashMap objectToPosition = new HashMap();

    public CursorPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
        super(fm);
        boolean valid;
        if (cursor != null) {
            valid = true;
        } else {
            valid = false;
        }
        this.cursor = cursor;
        cursorValid = valid;
        this.context = context;

        if (valid) {
            // Throws IllegalArgumentException if the cursor has no _id column.
            idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
        } else {
            idColumn = -1;
        }
    }

    public abstract Fragment createFragment(Cursor cursor);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delete the item from the id-position map.
        objectToPosition.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return cursorValid ? cursor.getCount() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (cursorValid) {
            cursor.moveToPosition(position);
            return createFragment(cursor);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The row's _ID becomes the fragment's id, so a row keeps its fragment even if its
        // position changes. A failed move falls back to the position-based id.
        if (cursorValid && cursor.moveToPosition(position)) {
            return cursor.getInt(idColumn);
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemPosition(Object object) {
        int itemId;
        Integer id = (Integer) objectToPosition.get(object);
        if (id != null && positionIds != null) {
            itemId = id;
            return positionIds.get(itemId, POSITION_NONE);
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Unlike getItem, this throws instead of returning null when the cursor is invalid or the
        // position cannot be reached.
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called "
                    + "when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to "
                    + "position " + position);
        }

        int itemId = cursor.getInt(idColumn);
        Object obj = super.instantiateItem(container, position);
        // Keying the fragment to this row's _ID lets getItemPosition find the row again later.
        objectToPosition.put(obj, itemId);
        return obj;
    }
}
