package com.evnevo.soccerexpressappsniap.pulltorefresh;

/**
 * Hooks for starting a refresh and for reacting when it ends.
 */
public interface RefreshListener {
	/**
	 * Called when refresh is triggered. Add the refresh code here.
	 */
	public void doRefresh();

	/**
	 * When refresh is finished.
	 */
	public void refreshFinished();
}
