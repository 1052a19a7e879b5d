/*
 * Contract for a scroll state that handles touch movement and touch stop against a
 * PullToRefreshComponent.
 */
package com.evnevo.soccerexpressappsniap.pulltorefresh;

import android.view.MotionEvent;

public interface ScrollingState {
	public boolean handleMovement(MotionEvent event,
			PullToRefreshComponent scroller);

	boolean touchStopped(MotionEvent event, PullToRefreshComponent scroller);
}
