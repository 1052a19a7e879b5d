/*
 * Loads data per key on background threads and caches it in memory. getData hands cached data
 * straight to the callback unless it is missing or expired; otherwise loadData runs. loadData
 * groups requests for one key: the first starts a MapIOThread that calls loadingData, stamps the
 * creation time unless the subclass set one, stores the result and passes it to every waiting
 * callback, and later callers only join the list. Data and times sit in weak maps, so entries can
 * go once their keys are unreachable elsewhere. State shared by callers and workers is guarded by
 * this object's lock.
 */
package com.evnevo.AndroidApp;

import android.util.Log;

import com.evnevo.Tools.Threading.MapIOThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class _AbstractKeyTaker<D, I> implements _InterfaceFreeableData {
	protected boolean ISDEBUG = _AbstractResourceTaker.ISDEBUG;
	/**
	 * Per key, true once setDataCreationTime ran during the current load, which keeps the worker
	 * from overwriting that time.
	 */
	protected Map<I, Boolean> isSetDataCreationTime = new HashMap<I, Boolean>();
	/**
	 * True while a load for the key is in flight.
	 */
	protected Map<I, Boolean> bnCalling = new HashMap<I, Boolean>();
	/**
	 * Lets a finishing worker tell whether it is still the registered load for its key.
	 */
	protected Map<I, Thread> runningThread = new HashMap<I, Thread>();
	/**
	 * Callbacks waiting for the key's current load.
	 */
	protected Map<I, ArrayList<BasicCallBack<D>>> vtCallBack = new HashMap<I, ArrayList<BasicCallBack<D>>>();
	
	
	private Map<I, D> data = new WeakHashMap<I, D>();
	public D getCurrentData(I objKey){
		return data.get(objKey);
	}
	protected void setCurrentData(I objKey, D data){
		this.data.put(objKey, data);
	}
	
	protected Map<I, Calendar> gcDataCreationTime = new WeakHashMap<I, Calendar>();
	public Calendar getDataCreationTime(I objKey) {
		return gcDataCreationTime.get(objKey);
	}
	protected void setDataCreationTime(I objKey, Calendar gcDataCreationTime) {
		isSetDataCreationTime.put(objKey, true);
		this.gcDataCreationTime.put(objKey, gcDataCreationTime);
	}
	
	protected _AbstractResourceTaker rt = null;
	protected _AbstractKeyTaker(_AbstractResourceTaker rt) {
		this.rt = rt;
	}
	
	public void freeMemory(){
		
	}
	
	abstract protected boolean isExpired(Calendar gcDataCreationTime);
	abstract protected D loadingData(I objKey) throws Exception;
	protected void onError(I objKey, Exception ex){}
	
	protected synchronized void loadData(final I objKey, BasicCallBack<D> cb){
		// A load is already running, so the callback just waits for its result.
		if (bnCalling.get(objKey)!=null && bnCalling.get(objKey)){
			vtCallBack.get(objKey).add(cb);
		}else{
			bnCalling.put(objKey, true);
			

			// The list is created once per key and reused across loads.
			if (vtCallBack.get(objKey) == null)
				vtCallBack.put(objKey, new ArrayList<BasicCallBack<D>>());
			vtCallBack.get(objKey).add(cb);
			Map mpIn = new HashMap();
			
			
			Thread q2dThread;
			runningThread.put(objKey, (q2dThread = new MapIOThread(mpIn) {
				@Override
				public Map kickOff(Map mpIn) {
					try {
						// Reset first so a flag left by an earlier load cannot suppress the
						// timestamp.
						_AbstractKeyTaker.this.isSetDataCreationTime.put(objKey, false);
						D newData = _AbstractKeyTaker.this.loadingData(objKey);
						if (_AbstractKeyTaker.this.isSetDataCreationTime.get(objKey)==null
								|| !_AbstractKeyTaker.this.isSetDataCreationTime.get(objKey).booleanValue())
						    _AbstractKeyTaker.this.setDataCreationTime(objKey, Calendar.getInstance());
					    _AbstractKeyTaker.this.setCurrentData(objKey, newData);
						_AbstractKeyTaker.this.processCompleted(objKey, newData);
					} catch (Exception ex) {
						if (ISDEBUG)
							Log.e(this.getClass().getName(), "loadData fail", ex);
						rt.setLastError(ex);
						_AbstractKeyTaker.this.onError(objKey, ex);
						_AbstractKeyTaker.this.processFail(objKey, ex);
					}finally{
						synchronized (_AbstractKeyTaker.this) {
							// Only the worker still registered for the key clears its state, so a
							// newer load started after this one delivered its callbacks is not
							// marked finished.
							if (runningThread.get(objKey) == this) {
								bnCalling.put(objKey, false);
								runningThread.remove(objKey);
							}
						}
					}

					return mpIn;
				}
			}));

			q2dThread.start();
		}
	}
	
	protected void processFail(I objKey, Exception ex) {
		ArrayList<BasicCallBack<D>> callBacks;
		synchronized (this) {
			this.bnCalling.put(objKey, false);
			// The callbacks are copied and the list cleared under the lock, then called outside
			// it; a callback added afterwards waits for the next load instead of getting this
			// result.
			callBacks = new ArrayList<BasicCallBack<D>>(this.vtCallBack.get(objKey));
			this.vtCallBack.get(objKey).clear();
		}
		// Each callback's exception is caught so the others still run. The list is cleared
		// first, so each callback fires once.
		for(BasicCallBack<D> i : callBacks){
			try{
				i.onFail(ex);
			}catch (Exception e) {
				if (ISDEBUG)
					Log.d(this.getClass().getName(), "processFail: failed on calling CallBack", e);
			}
			
		}
	}

	protected void processCompleted(I objKey, D newData) {
		ArrayList<BasicCallBack<D>> callBacks;
		synchronized (this) {
			this.bnCalling.put(objKey, false);
			callBacks = new ArrayList<BasicCallBack<D>>(this.vtCallBack.get(objKey));
			this.vtCallBack.get(objKey).clear();
		}
		for(BasicCallBack<D> i : callBacks){
			try{
				i.recivedData(newData);
			}catch (Exception e) {
				if (ISDEBUG)
					Log.d(this.getClass().getName(), "processCompleted: failed on calling CallBack", e);
			}
		}
	}
	
	//return: true when loading was started, false when cached data was delivered
	public boolean getData(I objKey, BasicCallBack<D> cb){
		boolean bnReturn = false;
		// Reloads when there is no data, or when a creation time exists and isExpired accepts it;
		// data stored without a creation time never expires here.
		if (this.getCurrentData(objKey) == null || (this.gcDataCreationTime.get(objKey)!= null && this.isExpired(this.gcDataCreationTime.get(objKey)))){
			if (ISDEBUG)
				Log.d(this.getClass().getName(), "getData called, start loading data");
			loadData(objKey, cb);
			bnReturn = true;
		}else {
			if (ISDEBUG)
				Log.d(this.getClass().getName(), "getData called, using cache");
			// The cached path calls back synchronously on the caller's thread, while a load calls
			// back from the worker thread.
			cb.recivedData(this.getCurrentData(objKey));
			bnReturn = false;
		}	
		
		return bnReturn;
	}
	
	/**
	 * Always goes through loadData, so if a load is already running the callback joins it rather
	 * than starting another.
	 */
	public void getDataForce(I objKey, BasicCallBack<D> cb){
		if (ISDEBUG)
			Log.d(this.getClass().getName(), "getDataForce called, start loading data");
		
		loadData(objKey, cb);
	}
	
	
	/**
	 * Synchronous access that throws instead of returning null when nothing is cached for the key.
	 */
	public D getRunningData(I objKey){
		if (this.getCurrentData(objKey) == null)
			throw new IllegalStateException("Data do not init yet, you must getData once with Activity");
		else
			return this.getCurrentData(objKey);
	}
	
	protected abstract String getDataKeyPrefix(I objKey);
}
