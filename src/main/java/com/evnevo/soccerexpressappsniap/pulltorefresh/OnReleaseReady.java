package com.evnevo.soccerexpressappsniap.pulltorefresh;

/**
 * Callback made when the finger lifts after a pull.
 */
public interface OnReleaseReady {
	/**
	 * When finger is lift, this function will be called with the result true or
	 * false. The implementing function will decide whether to do the refresh.
	 */
	public void releaseReady(boolean pushed);
}
