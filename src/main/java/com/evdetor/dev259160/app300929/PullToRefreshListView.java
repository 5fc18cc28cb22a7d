package com.evdetor.dev259160.app300929;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose first row is a pull header: dragging the list down from its top further than the
 * pull distance starts a refresh, which the header shows until onRefreshComplete() ends it.
 */
public class PullToRefreshListView extends FrameLayout {
    /** Told when the list is pulled to refresh it. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** How far the list must be pulled, in dp. */
    private static final int PULL_DISTANCE = 60;

    private final ListView listView;
    private final TextView header;
    private OnRefreshListener listener;
    private boolean refreshing = false;
    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 16, 0, 16);
        header.setText(R.string.pull_to_refresh);
        // The header is not selectable, so a tap on it opens no entry.
        listView.addHeaderView(header, null, false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows that a refresh is running. */
    public void setRefreshing() {
        refreshing = true;
        header.setText(R.string.refreshing);
    }

    /** Ends the refresh. */
    public void onRefreshComplete() {
        refreshing = false;
        header.setText(R.string.pull_to_refresh);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && listener != null
                && listView.getFirstVisiblePosition() == 0
                && event.getY() - downY > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
            setRefreshing();
            listener.onRefresh();
        }
        return super.dispatchTouchEvent(event);
    }
}
