/*
 * Implements RefreshListener with empty methods, so triggered and finished refreshes do nothing.
 */
package com.evnevo.soccerexpressappsniap.pulltorefresh;

public class NoRefreshListener implements RefreshListener {
	@Override
	public void doRefresh() {};
	@Override
	public void refreshFinished() {};
}
