package com.evnevo.AndroidApp;

import android.content.SharedPreferences;
import android.util.Log;

import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.Tools.Threading.MapIOThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The single-result sibling of _AbstractKeyTaker: one piece of data, loaded over HTTP on a loader
 * thread and kept in memory. With HTTP_USEETAG the raw reply, its ETag and Last-Modified are kept
 * in the preferences (rt.httpCacheSet) and sent back, so a 304 reuses the stored reply.
 */
public abstract class _AbstractHTTPTaker<D> implements _InterfaceFreeableData {
	protected boolean ISDEBUG = _AbstractResourceTaker.ISDEBUG;
	protected boolean HTTP_USEETAG = _AbstractResourceTaker.HTTP_USEETAG;
	protected boolean isSetDataCreationTime = false;
	protected boolean bnCalling = false;
	protected Thread runningThread = null;
	protected ArrayList<BasicCallBack<D>> vtCallBack = new ArrayList<BasicCallBack<D>>();
	protected Calendar gcDataCreationTime = null;
	private D data;

	public D getCurrentData() {
		return data;
	}

	protected void setCurrentData(D data) {
		this.data = data;
	}

	protected void setDataCreationTime(Calendar gcDataCreationTime) {
		isSetDataCreationTime = true;
		this.gcDataCreationTime = gcDataCreationTime;
	}

	protected _AbstractResourceTaker rt = null;

	protected _AbstractHTTPTaker(_AbstractResourceTaker rt) {
		this.rt = rt;
	}

	public void freeMemory() {

	}

	abstract protected boolean isExpired(Calendar gcDataCreationTime);

	abstract protected String getHTTPUrl();

	abstract protected D dataProcess(String strData) throws Exception;

	abstract protected String getDataKeyPrefix();

	protected D loadingData() throws Exception {
		String strDataKeyPrefix = getDataKeyPrefix();
		String strData = fetchString(rt, HTTP_USEETAG, strDataKeyPrefix, getHTTPUrl());
		// The flag is cleared so that dataProcess can set its own creation time.
		isSetDataCreationTime = false;
		return dataProcess(strData);
	}

	/**
	 * Fetches strUrl. With bnUseETag the reply kept under strDataKeyPrefix in rt.httpCacheSet is
	 * validated by its ETag/Last-Modified and reused on 304; a new reply replaces it. Exceptions of
	 * NetUtil pass through unchanged.
	 */
	static String fetchString(_AbstractResourceTaker rt, boolean bnUseETag, String strDataKeyPrefix, String strUrl)
			throws IOException {
		SharedPreferences sp = bnUseETag ? rt.httpCacheSet : null;
		String strETag = null, strLastMod = null, strCached = null;
		if (sp != null) {
			strCached = sp.getString(strDataKeyPrefix + _AbstractResourceTaker.PREFS_DATA_MIDFIX_DATA, null);
			// Without a stored reply a conditional request is useless.
			if (strCached != null) {
				strETag = sp.getString(strDataKeyPrefix + _AbstractResourceTaker.PREFS_DATA_MIDFIX_ETAG, null);
				strLastMod = sp.getString(strDataKeyPrefix + _AbstractResourceTaker.PREFS_DATA_MIDFIX_LASTMOD, null);
			}
		}
		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(_AbstractHTTPTaker.class.getName(), "Http calling: " + strUrl + " ETag: " + strETag + " LastMod: " + strLastMod);

		NetUtil.StringHTTPResult resultData = NetUtil.getResultExtend(strUrl, strETag, strLastMod,
				_AbstractResourceTaker.HTTP_TIMEOUT, null, null, "UTF-8", rt.getUserAgent());
		if (resultData.isNotChanged())
			return strCached;

		if (sp != null) {
			// The reply is kept only when it can be validated later; a null value removes the entry.
			boolean bnValidator = resultData.getETag() != null || resultData.getLastModified() != null;
			SharedPreferences.Editor e = sp.edit();
			e.putString(strDataKeyPrefix + _AbstractResourceTaker.PREFS_DATA_MIDFIX_ETAG, resultData.getETag());
			e.putString(strDataKeyPrefix + _AbstractResourceTaker.PREFS_DATA_MIDFIX_LASTMOD, resultData.getLastModified());
			e.putString(strDataKeyPrefix + _AbstractResourceTaker.PREFS_DATA_MIDFIX_DATA, bnValidator ? resultData.getData() : null);
			e.commit();
		}
		return resultData.getData();
	}

	protected void loadData(BasicCallBack<D> cb) {
		// While a load is running, further callbacks are queued and receive the same result.
		synchronized (vtCallBack) {
			vtCallBack.add(cb);
			if (bnCalling)
				return;
			bnCalling = true;
			runningThread = new MapIOThread(new HashMap()) {
				@Override
				public Map kickOff(Map mpIn) {
					try {
						isSetDataCreationTime = false;
						D newData = loadingData();
						if (!isSetDataCreationTime)
							setDataCreationTime(Calendar.getInstance());
						setCurrentData(newData);
						// Callbacks run on the loader thread.
						processCompleted(newData);
					} catch (Exception ex) {
						if (ISDEBUG)
							Log.e(_AbstractHTTPTaker.this.getClass().getName(), "loadData fail", ex);
						rt.setLastError(ex);
						processFail(ex);
					} finally {
						synchronized (vtCallBack) {
							// A load started from a callback has its own thread by now.
							if (runningThread == this) {
								bnCalling = false;
								runningThread = null;
							}
						}
					}
					return mpIn;
				}
			};
			runningThread.start();
		}
	}

	/**
	 * Takes the queued callbacks and ends the running state, so a callback may start a new load.
	 */
	private ArrayList<BasicCallBack<D>> takeCallBacks() {
		synchronized (vtCallBack) {
			ArrayList<BasicCallBack<D>> vtCalls = new ArrayList<BasicCallBack<D>>(vtCallBack);
			vtCallBack.clear();
			bnCalling = false;
			runningThread = null;
			return vtCalls;
		}
	}

	protected void processFail(Exception ex) {
		// Each callback's exception is caught so the others still run.
		for (BasicCallBack<D> i : takeCallBacks()) {
			try {
				i.onFail(ex);
			} catch (Exception e) {
				if (ISDEBUG)
					Log.d(this.getClass().getName(), "processFail: failed on calling CallBack", e);
			}
		}
	}

	protected void processCompleted(D newData) {
		for (BasicCallBack<D> i : takeCallBacks()) {
			try {
				i.recivedData(newData);
			} catch (Exception e) {
				if (ISDEBUG)
					Log.d(this.getClass().getName(), "processCompleted: failed on calling CallBack", e);
			}
		}
	}

	/**
	 * return: true when loading was started, false when the data in memory was delivered at once
	 * (on the caller's thread). Data with no creation time never counts as expired.
	 */
	public boolean getData(BasicCallBack<D> cb) {
		if (getCurrentData() == null || (gcDataCreationTime != null && isExpired(gcDataCreationTime))) {
			if (ISDEBUG)
				Log.d(this.getClass().getName(), "getData called, start loading data");
			loadData(cb);
			return true;
		}
		if (ISDEBUG)
			Log.d(this.getClass().getName(), "getData called, using cache");
		cb.recivedData(getCurrentData());
		return false;
	}
}
