package com.evnevo.Tools.Threading;

import java.util.Map;

/**
 * A thread that hands a map in to kickOff and keeps the map it returns.
 */
public abstract class MapIOThread extends Thread {
	protected Map mpIn;
	protected Map mpOut;

	public MapIOThread(Map mpIn) {
		this.mpIn = mpIn;
	}

	public abstract Map kickOff(Map mpIn);

	@Override
	public void run() {
		mpOut = kickOff(mpIn);
	}
}
