/*
 * Checks small rules of separate parts under Robolectric: how the chooser's sorter scores apps
 * from past choices, how a bitmap sample size is picked, how hashes fold values, how the cursor
 * pager maps pages to ids and positions, and when the extended web view can scroll sideways. Each
 * test builds its own inputs. The one exception is the sample-size test, which changes static
 * texture limits and puts them back before it ends.
 */
package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseIntArray;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PartsRulesTest {

    /**
     * Builds an entry whose resolve info has an activity with only a package name set, and the
     * sorter test matches on that name.
     */
    private static AppEntry entry(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        return new AppEntry(info);
    }

    /**
     * Builds a past choice of the given package's Main component.
     */
    private static HistoryRecord choice(String packageName) {
        return new HistoryRecord(new ComponentName(packageName, packageName + ".Main"), 1.0f);
    }

    @Test
    public void sorterRanksByHistoryWithNewerChoicesWeighingMore() {
        AppEntry a = entry("a");
        AppEntry b = entry("b");
        AppEntry c = entry("c");
        // This preset score does not survive sorting: c ends at zero rather than five, so the
        // sorter sets every score afresh instead of adding to it.
        c.score = 5.0f;
        List entries = new ArrayList(Arrays.asList(c, a, b));
        // Oldest first; the unknown package ages nothing.
        List history = Arrays.asList(choice("a"), choice("b"), choice("x"), choice("b"));

        new AppChooserModel().sorter.sort(entries, history);

        // Traced newest first, the last b counts 1 and x is passed over. The earlier b counts 0.95
        // and a counts 0.95 squared. So b gets 1.95, a gets 0.9025, and c, never chosen, sorts
        // last.
        assertEquals(Arrays.asList(b, a, c), entries);
        assertEquals(1.95f, b.score, 0.0001f);
        assertEquals(0.9025f, a.score, 0.0001f);
        assertEquals(0.0f, c.score, 0.0f);
    }

    @Test
    public void sampleSizeIsThePowerOfTwoThatFitsTheLimits() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // For 4000 by 3000, a step of 2 still leaves 2000 by 1500, which is too big for 1024,
        // while a step of 4 gives 1000 by 750, which fits.
        assertEquals(4, BitmapSampler.computeSampleSize(options, 1024, 1024));
        // A width limit of 500 needs 8, since 4000 / 4 is 1000 but 4000 / 8 is exactly 500.
        assertEquals(8, BitmapSampler.computeSampleSize(options, 500, 1024));
        // The texture limits are static, so the finally block resets them to zero and keeps them
        // from leaking into later tests; with 256 a step of 8 leaves 500, and only 16 brings 4000
        // down to 250.
        BitmapSampler.maxTextureWidth = 256;
        BitmapSampler.maxTextureHeight = 256;
        try {
            // A max texture below 1024 wins over the requested size.
            assertEquals(16, BitmapSampler.computeSampleSize(options, 1024, 1024));
        } finally {
            BitmapSampler.maxTextureWidth = 0;
            BitmapSampler.maxTextureHeight = 0;
        }
        options.outWidth = 800;
        options.outHeight = 600;
        // An image already within the limits is decoded at full size.
        assertEquals(1, BitmapSampler.computeSampleSize(options, 1024, 1024));
    }

    @Test
    public void combineHashFoldsNullsValuesAndNestedArrays() {
        // A null value adds nothing, so only the seed 1 times 37 is left.
        assertEquals(37, HashCodes.combineHash(1, null));
        assertEquals(37 + "x".hashCode(), HashCodes.combineHash(1, "x"));
        // Array elements are folded one at a time: 1 * 37 + 1 gives 38, then 38 * 37 + 2 gives
        // 1408.
        assertEquals((1 * 37 + 1) * 37 + 2, HashCodes.combineHash(1, new int[] { 1, 2 }));
        // Two separate but equal nested arrays hash alike, so arrays are hashed by content and not
        // by identity.
        assertEquals(HashCodes.combineHash(7, new Object[] { "a", new int[] { 1, 2 } }),
                HashCodes.combineHash(7, new Object[] { "a", new int[] { 1, 2 } }));
    }

    @Test
    public void pagerMapsPagesToCursorIdsAndIdsToPositions() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
        cursor.addRow(new Object[] { 10 });
        cursor.addRow(new Object[] { 20 });
        CursorPagerAdapter adapter = new CursorPagerAdapter(activity, activity.getSupportFragmentManager(), cursor) {
            @Override
            public Fragment createFragment(Cursor cursor) {
                return new Fragment();
            }
        };
        // Row 1 of the cursor holds id 20. Position 5 lies past the two rows and comes back as
        // itself.
        assertEquals(20, adapter.getItemId(1));
        assertEquals(5, adapter.getItemId(5));

        // A page fragment can only be added to a container that has an id and sits in the
        // activity's views.
        FrameLayout pager = new FrameLayout(activity);
        pager.setId(1);
        activity.setContentView(pager);
        // Each instantiate and destroy is wrapped in startUpdate and finishUpdate, as a ViewPager
        // does.
        adapter.startUpdate(pager);
        Object page = adapter.instantiateItem(pager, 1);
        adapter.finishUpdate(pager);
        // With no id-to-position map set, the page's position is reported as unknown.
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(page));
        adapter.positionIds = new SparseIntArray();
        // Mapping the page's cursor id 20 to position 0 makes the adapter report that position for
        // it.
        adapter.positionIds.put(20, 0);
        assertEquals(0, adapter.getItemPosition(page));
        adapter.startUpdate(pager);
        adapter.destroyItem(pager, 1, page);
        adapter.finishUpdate(pager);
        // Once the page is destroyed the adapter no longer knows it, so the map no longer applies
        // to it.
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(page));

        CursorPagerAdapter empty = new CursorPagerAdapter(activity, activity.getSupportFragmentManager(), null) {
            @Override
            public Fragment createFragment(Cursor cursor) {
                return new Fragment();
            }
        };
        // A null cursor counts as empty, and asking it for an item gives null instead of failing.
        assertEquals(0, empty.getCount());
        assertNull(empty.getItem(0));
    }

    /** A web view of the given horizontal scroll range and offset, with an extent of 400. */
    private static ExtendedWebView webView(final int range, final int offset) {
        return new ExtendedWebView(RuntimeEnvironment.getApplication()) {
            @Override
            protected int computeHorizontalScrollRange() {
                return range;
            }

            @Override
            protected int computeHorizontalScrollOffset() {
                return offset;
            }

            @Override
            protected int computeHorizontalScrollExtent() {
                return 400;
            }
        };
    }

    @Test
    public void webViewScrollsOnlyTowardsHiddenContent() {
        // Direction -1 is towards the start and 1 towards the end. At offset 0, only the end has
        // hidden content.
        boolean[] atStart = { webView(1000, 0).canScrollInDirection(-1), webView(1000, 0).canScrollInDirection(1) };
        boolean[] inside = { webView(1000, 300).canScrollInDirection(-1), webView(1000, 300).canScrollInDirection(1) };
        // Offset 600 plus the extent of 400 reaches the range of 1000, so nothing is hidden past
        // the end.
        boolean[] atEnd = { webView(1000, 600).canScrollInDirection(-1), webView(1000, 600).canScrollInDirection(1) };
        assertArrayEquals(new boolean[] { false, true }, atStart);
        assertArrayEquals(new boolean[] { true, true }, inside);
        assertArrayEquals(new boolean[] { true, false }, atEnd);
        // Content that fits the view scrolls neither way.
        assertFalse(webView(400, 100).canScrollInDirection(-1));
        // Range 400 equals the extent, so nothing is hidden on either side.
        assertFalse(webView(400, 0).canScrollInDirection(1));
    }
}
