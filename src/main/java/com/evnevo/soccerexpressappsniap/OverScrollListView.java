/*
 * ListView with a non-selectable header row whose text reports the pull-to-refresh state. After
 * addOnScrollRefreshListener is called, scroll callbacks record whether the top row is visible.
 * When scrolling stops or flings while the list is at the top, onRefresh marks the list busy and
 * calls the registered listener. The owner calls finishRefresh to reset the header text and allow
 * the next refresh.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;

public class OverScrollListView extends ListView {

	/**
	 * isRefreshing blocks repeated onRefresh calls until finishRefresh clears it; shouldRefresh is
	 * worked out again on every scroll callback.
	 */
	boolean shouldRefresh = true, isRefreshing = false, shouldLoadData = true, isLoadingData = false;;
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 45;
	private Context context;
	private _InterfaceListViewOnRefreshListener onRefreshListener;

	private int intMaxYOverscrollDistance;

	View head,foot;
	TextView headtext;

	public OverScrollListView(Context context) {
		super(context);
		this.context = context;
		// Each constructor stores the context first, because the init step uses it for inflating.
		initOverScrollListView();
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initOverScrollListView();
	}

	public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initOverScrollListView();
	}

	private void initOverScrollListView() {

		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		head = vi.inflate(R.layout.list_head, null);
		headtext = (TextView) head.findViewById(R.id.head);
		
		foot = vi.inflate(R.layout.list_foot, null);

		// The header is added as not selectable and takes position 0, so setSelection(1) scrolls
		// past it to the first real row.
		addHeaderView(head, null, false);
	}

	public void setOnRefreshListener(
			_InterfaceListViewOnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefresh() {

		if( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "onRefresh");

		// The list is marked busy even when no listener is registered, which also blocks later
		// scroll-triggered refreshes until finishRefresh is called.
		isRefreshing = true;
		if (onRefreshListener != null) {
			headtext.setText("重新整理中....");;
			onRefreshListener.onRefresh();
		}
	}

	public void addOnScrollRefreshListener() {
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Log.d(getClass().getName(), "MoveEvent getAction: "
						+ arg1.getAction());
				// Returning false leaves touch handling to the list itself, so this listener only
				// logs.
				return false;
			}
		});

		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				shouldLoadData = false;
				shouldRefresh = false;
				if (firstVisibleItem == 0) {
					shouldRefresh = true;
				} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// getCount includes header and any footer rows. Once 60 or more are counted,
					// reaching the bottom removes the footer instead of flagging more data to
					// load.
					if (getCount() < 60) {
						shouldLoadData = true;
					} else {
						
						foot.setVisibility(View.GONE);
						removeFooterView(foot);
						
						shouldRefresh = false;
					}

				}

				if( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "shouldRefresh: "
						+ shouldRefresh);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass()
						.getName(), "scrollState: "
						+ (scrollState == SCROLL_STATE_IDLE ? "SCROLL_STATE_IDLE"
								: scrollState == SCROLL_STATE_TOUCH_SCROLL ? "SCROLL_STATE_TOUCH_SCROLL"
										: scrollState == SCROLL_STATE_FLING ? "SCROLL_STATE_FLING"
												: "unknown scrollState: "
														+ scrollState));
				
				// Scroll state 0 is idle and 2 is fling. Either one, while the list is at the top,
				// starts a refresh unless one is already running, then jumps back past the header.
				if (scrollState == 0 && shouldRefresh) {
					if (!isRefreshing)
						onRefresh();
					setSelection(1);
				}

				if (scrollState == 2 && shouldRefresh) {
					if (!isRefreshing)
						onRefresh();
					setSelection(1);
				}

			}
		});

	}

	/**
	 * Must be called by the owner once its refresh ends; until then isRefreshing stays set and no
	 * further refresh starts.
	 */
	public void finishRefresh() {
		headtext.setText("放開後重新整理");
		isRefreshing = false;
	}
}
