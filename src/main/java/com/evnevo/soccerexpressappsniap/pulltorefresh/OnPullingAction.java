package com.evnevo.soccerexpressappsniap.pulltorefresh;

/**
 * Receives the pull state and distance while the container is dragged.
 */
public interface OnPullingAction {
	/**
	 * Called while the container is being pulled.
	 * 
	 * @param state
	 *            the pulling state
	 * @param dY
	 *            How far container is pulled
	 */
	public void handlePull(boolean state, int dY);
}
