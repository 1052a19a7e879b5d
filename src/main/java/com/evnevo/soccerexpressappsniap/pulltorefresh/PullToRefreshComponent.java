package com.evnevo.soccerexpressappsniap.pulltorefresh;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.soccerexpressappsniap.R;
import com.evnevo.soccerexpressappsniap.ResourceTaker;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull to refresh for a ListView that sits between an upper and a lower view. Dragging down at the
 * top of the list opens the upper view, dragging up at its end opens the lower one; a release once
 * the view is READY_HEIGHT_DP high starts that side's RefreshListener.doRefresh. The view stays
 * open until the app calls finishedRefreshing when its load has ended.
 */
public class PullToRefreshComponent {
	/**
	 * How far (dp) a side has to be opened for a release to refresh; it is also the height the
	 * side keeps while refreshing.
	 */
	private static final int READY_HEIGHT_DP = 60;

	ListView listView;
	Handler uiThreadHandler;
	ResourceTaker rat;
	int intReadyHeight;
	Indicator upper;
	Indicator lower;
	ScrollingState state = new IdleState();
	float ftLastY;
	/**
	 * Pull up and pull down work only once their action is set.
	 */
	boolean bnPullDownEnabled = false;
	boolean bnPullUpEnabled = false;
	/**
	 * The side whose refresh is running, null when none is.
	 */
	Indicator refreshing = null;

	public PullToRefreshComponent(ViewGroup upperView, ViewGroup lowerView, ListView listView, Handler uiThreadHandler, ResourceTaker rat) {
		this.listView = listView;
		this.uiThreadHandler = uiThreadHandler;
		this.rat = rat;
		intReadyHeight = rat.ydp2pixels(READY_HEIGHT_DP);
		upper = new Indicator(upperView, R.string.pull_to_refresh_pull_down_label, R.string.pull_to_refresh_refreshing_label);
		// A lower view tagged "loadmore" loads the next page rather than refreshing.
		boolean bnLoadMore = "loadmore".equals(lowerView.getTag());
		lower = new Indicator(lowerView, bnLoadMore ? R.string.pull_to_refresh_pull_up_label2 : R.string.pull_to_refresh_pull_up_label,
				bnLoadMore ? R.string.pull_to_refresh_loading_label : R.string.pull_to_refresh_refreshing_label);
		upper.reset();
		lower.reset();

		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ftLastY = event.getY();
					return false;
				case MotionEvent.ACTION_MOVE:
					return state.handleMovement(event, PullToRefreshComponent.this);
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					return state.touchStopped(event, PullToRefreshComponent.this);
				}
				return false;
			}
		});
	}

	public void setOnPullDownRefreshAction(RefreshListener listener) {
		upper.action = listener;
		bnPullDownEnabled = true;
	}

	public void setOnPullUpRefreshAction(RefreshListener listener) {
		lower.action = listener;
		bnPullUpEnabled = true;
	}

	public void enablePullDownToRefresh() {
		bnPullDownEnabled = true;
	}

	public void disablePullDownToRefresh() {
		bnPullDownEnabled = false;
	}

	public void enablePullUpToRefresh() {
		bnPullUpEnabled = true;
	}

	public void disablePullUpToRefresh() {
		bnPullUpEnabled = false;
	}

	/**
	 * May be called from any thread: closes both sides on the handler, then tells the listener of
	 * the refresh that ran, if any.
	 */
	public void finishedRefreshing() {
		uiThreadHandler.post(new Runnable() {
			public void run() {
				Indicator done = refreshing;
				refreshing = null;
				state = new IdleState();
				upper.reset();
				lower.reset();
				if (done != null) {
					done.showUpdatedAt();
					done.action.refreshFinished();
				}
			}
		});
	}

	boolean isListAtTop() {
		View first = listView.getChildAt(0);
		return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
	}

	boolean isListAtBottom() {
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return last == null || (listView.getLastVisiblePosition() == listView.getCount() - 1 && last.getBottom() <= listView.getHeight());
	}

	/**
	 * Nothing is open: a drag beyond the top or the end of the list starts pulling that side.
	 */
	class IdleState implements ScrollingState {
		public boolean handleMovement(MotionEvent event, PullToRefreshComponent scroller) {
			float ftDelta = event.getY() - ftLastY;
			ftLastY = event.getY();
			Indicator side = null;
			if (ftDelta > 0 && bnPullDownEnabled && isListAtTop()) {
				side = upper;
			} else if (ftDelta < 0 && bnPullUpEnabled && isListAtBottom()) {
				side = lower;
			}
			if (side == null) {
				return false;
			}
			// The list stops its own handling of this touch, so it neither scrolls nor clicks.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			listView.onTouchEvent(cancel);
			cancel.recycle();
			state = new PullingState(side, event.getY());
			return true;
		}

		public boolean touchStopped(MotionEvent event, PullToRefreshComponent scroller) {
			return false;
		}
	}

	/**
	 * One side is being pulled open, by half the distance the finger has moved.
	 */
	class PullingState implements ScrollingState {
		Indicator side;
		float ftStartY;
		int intHeight = 0;

		PullingState(Indicator side, float ftStartY) {
			this.side = side;
			this.ftStartY = ftStartY;
		}

		public boolean handleMovement(MotionEvent event, PullToRefreshComponent scroller) {
			float ftPulled = (event.getY() - ftStartY) * (side == upper ? 1 : -1);
			intHeight = Math.min((int) (ftPulled / 2), intReadyHeight * 2);
			if (intHeight <= 0) {
				// Pushed back past where it started: the list scrolls again.
				side.reset();
				ftLastY = event.getY();
				state = new IdleState();
				return false;
			}
			side.handlePull(intHeight >= intReadyHeight, intHeight);
			return true;
		}

		public boolean touchStopped(MotionEvent event, PullToRefreshComponent scroller) {
			boolean bnReady = intHeight >= intReadyHeight;
			if (bnReady) {
				state = new RefreshingState();
				refreshing = side;
			} else {
				state = new IdleState();
			}
			side.releaseReady(bnReady);
			return true;
		}
	}

	/**
	 * A refresh runs: the list scrolls as usual until finishedRefreshing.
	 */
	class RefreshingState implements ScrollingState {
		public boolean handleMovement(MotionEvent event, PullToRefreshComponent scroller) {
			return false;
		}

		public boolean touchStopped(MotionEvent event, PullToRefreshComponent scroller) {
			return false;
		}
	}

	/**
	 * The upper or lower view with its progress, label and update time.
	 */
	class Indicator implements OnPullingAction, OnReleaseReady {
		ViewGroup view;
		View vwProgress;
		TextView txtLabel;
		TextView txtUpdatedAt;
		int intPullLabel;
		int intRefreshingLabel;
		RefreshListener action = new NoRefreshListener();

		Indicator(ViewGroup view, int intPullLabel, int intRefreshingLabel) {
			this.view = view;
			this.intPullLabel = intPullLabel;
			this.intRefreshingLabel = intRefreshingLabel;
			// The caller's layout decides which of these views exist.
			vwProgress = view.findViewById(R.id.pull_to_refresh_progress);
			txtLabel = (TextView) view.findViewById(R.id.pull_to_refresh_text);
			txtUpdatedAt = (TextView) view.findViewById(R.id.pull_to_refresh_updated_at);
		}

		void setHeight(int intHeight) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.height = intHeight;
			view.setLayoutParams(lp);
		}

		void reset() {
			setHeight(0);
			if (vwProgress != null) vwProgress.setVisibility(View.GONE);
			if (txtLabel != null) txtLabel.setText(intPullLabel);
		}

		void showUpdatedAt() {
			if (txtUpdatedAt != null) {
				txtUpdatedAt.setText(rat.getResources().getString(R.string.loading_msg_lastupdateat) + " "
						+ new SimpleDateFormat("HH:mm").format(new Date()));
				txtUpdatedAt.setVisibility(View.VISIBLE);
			}
		}

		public void handlePull(boolean bnReady, int dY) {
			setHeight(dY);
		}

		/**
		 * Ready: the side stays open with the refreshing label and the action runs; otherwise it
		 * closes.
		 */
		public void releaseReady(boolean pushed) {
			if (!pushed) {
				reset();
				return;
			}
			setHeight(intReadyHeight);
			if (vwProgress != null) vwProgress.setVisibility(View.VISIBLE);
			if (txtLabel != null) txtLabel.setText(intRefreshingLabel);
			action.doRefresh();
		}
	}
}
