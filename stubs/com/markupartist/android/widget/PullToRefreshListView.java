package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the markupartist pull-to-refresh list, which no package registry serves: a ListView
 * whose header row, at position 0 and not clickable, says "Pull to refresh". Pulling the list down
 * from its top and letting go calls OnRefreshListener.onRefresh(), and the header says
 * "Refreshing..." until onRefreshComplete().
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private TextView header;
	private boolean refreshing;
	private float downY;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(0, 24, 0, 24);
		header.setText("Pull to refresh");
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText("Pull to refresh");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This stub compares only the down and up positions. The library follows the pull through
		// move events.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing
				&& onRefreshListener != null && getFirstVisiblePosition() == 0
				&& event.getY() - downY > header.getHeight()) {
			refreshing = true;
			header.setText("Refreshing...");
			onRefreshListener.onRefresh();
		}
		return super.onTouchEvent(event);
	}
}
