package com.evnevo.AndroidApp;

/**
 * Result callback of the takers and the image downloader. Takers call it on their loader thread,
 * or at once on the caller's thread when the data comes from memory.
 */
public interface BasicCallBack<T> {
	public void recivedData(T data);
	public void onFail(Exception ex);
}
