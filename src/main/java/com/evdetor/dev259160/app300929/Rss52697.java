/*
 * Shows an RSS feed in a pull-to-refresh list by overriding RSSActivityBase hooks: the feed URL
 * from a string resource, the row layout, the list view, the link action and refresh begin and
 * end. onCreate builds the layout and attaches the refresh, click and long-click listeners, then
 * calls the base onCreate. Click positions are corrected by itemOffset before openEntry or
 * showEntryOptions is called. The list's scroll position is saved in the instance state and
 * restored once in onResume.
 */
package com.evdetor.dev259160.app300929;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;

public class Rss52697 extends RSSActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * Combined with compactMode in getLayoutRes; the non-media rows are chosen only when both are
	 * false.
	 */
	private boolean mediaEnabled = true;
	
	private boolean compactMode = false;

	/**
	 * The action applied to links of feed entries.
	 */
	LinkAction linkAction = LinkAction.OPEN_LINK_IN_APP;
	
	/**
	 * The list graphic component.
	 */
	private PullToRefreshListView refreshListView;
	
	/**
	 * Saved state of the list (scroll position).
	 */
	private Parcelable listState = null;
	
	/**
	 * Offset added to the list positions of clicked items.
	 */
	private int itemOffset = 0;
	
	/**
	 * The graphic representation used by the list items.
	 */
	private int layoutMode = 0; // 0: list, 1: card.
	
	private static HomeUpHelper homeUpHelper = new HomeUpHelper();
	
	@Override
	protected final LinkAction getLinkAction() {
		return linkAction;
	}
	
	@Override
	protected final void setAdapter(FeedAdapter adapter) {
		// If the pull-to-refresh view was not found in onCreate, or it has no inner list, the
		// adapter is not attached.
		if (refreshListView != null) {
			ListView list = refreshListView.getRefreshableView();
			if (list != null) {
				list.setAdapter(adapter);
			}
		}
	}
	
	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Rss52697_rss_feed_url);
	}
	
	@Override
	protected final boolean isMediaEnabled() {
		return mediaEnabled;
	}
	
	@Override
	protected final boolean isCompactMode() {
		return compactMode;
	}
	
	@Override
	protected final int getLayoutRes() {
		// Example: mediaEnabled true and compactMode false skip this branch, and with layoutMode 0
		// the result is rss_media_entry_row.
		if ( (!mediaEnabled && !compactMode) ) {
			if (layoutMode == 1) { // Card.
				return R.layout.rss_entry_row_card;
			}
			// Default layout mode is list.
			return R.layout.rss_entry_row;
		}
		if (layoutMode == 1) { // Card.
			return R.layout.rss_media_entry_row_card;
		}
		// Default layout mode is list.
		return R.layout.rss_media_entry_row;
	}
	
	@Override
	protected final ListView getListView() {
		if (refreshListView != null) {
			return refreshListView.getRefreshableView();
		}
		return null;
	}
	
	@Override
	protected final String getFeedName() {
		return "RSS";
	}
	
	@Override
	protected final void beginRefresh() {
		// Does nothing without the view, so no refresh indicator appears.
		if (refreshListView != null) {
			refreshListView.setRefreshing();
		}
	}
	
	@Override
	protected final void endRefresh() {
		if (refreshListView != null) {
			refreshListView.onRefreshComplete();
		}
	}
	
	@Override
	protected final Class getContentActivity() {
		return RSSClassicContentActivity.class;
	}
	
	@Override
	protected final boolean isGridButtonEnabled() {
		return homeUpHelper.shouldUseHomeAsUp(this, "button_grid");
	}
	
	@Override
	protected final Intent createIntent() {
		return IntentFactory.forActivity(this, Rss52697.class);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Layout and listeners are set up first, so the list is ready before the base class's
		// onCreate runs.
		setContentView(R.layout.rss_list_rss52697);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// itemOffset becomes -1, so a tap on list position 1 maps to entry 0.
		itemOffset--;
		if (refreshListView != null) {
			// Pull-down refreshes go to Rss52697RefreshListener, which is given this activity.
			refreshListView.setOnRefreshListener(new Rss52697RefreshListener(this));
			ListView list = refreshListView.getRefreshableView();
			if (list != null) {
				// Layout mode 0 (list) gets a 2-pixel coloured divider, while mode 1 (card) gets
				// none.
				if (layoutMode == 0) {
					list.setDivider(new ColorDrawable(getResources()
							.getColor(R.color.list_divider_color)));
					list
							.setDividerHeight(2);
				} else if (layoutMode == 1) {
					list.setDivider(null);
					list.setDividerHeight(0);
				}
				list.setOnItemLongClickListener(this);
				list.setOnItemClickListener(this);
			}
		}

		super.onCreate(savedInstanceState);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Compensates the list position by the item offset.
		position = itemOffset + position;
		
		openEntry(position);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		position = itemOffset + position;
		showEntryOptions(position);
		// Returning true tells the list the long click was consumed.
		return true;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Kept until onResume, which Android calls after onRestoreInstanceState, and the state is
		// applied to the list there.
		listState = savedInstanceState.getParcelable("listState");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		// Restores the list state (scroll...).
		if (listState != null) {
			if (refreshListView != null) {
				ListView list = refreshListView.getRefreshableView();
				list.onRestoreInstanceState(listState);
			}
			// Reset so that later resumes do not restore an old scroll position again.
			listState = null;
		}
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// Preserve list status (scroll...)
		if (refreshListView != null) {
			ListView list = refreshListView.getRefreshableView();
			// Without the pull-to-refresh view, the previous listState value is saved unchanged.
			listState = list.onSaveInstanceState();
		}
		savedInstanceState.putParcelable("listState", listState);
	}

}
