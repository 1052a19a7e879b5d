/*
 * Loads data over HTTP and keeps it in a file-backed object store keyed by the subclass's data key
 * prefix. When ETag use is on, the cached data, ETag and Last-Modified are read back and sent as
 * conditional request validators. A not-modified reply returns the cached object; otherwise the
 * body goes through dataProcess, and the result and new validators are saved. The store lives
 * under a directory built from the resource taker's data dir and the given cache path, created on
 * construction.
 */
package com.evnevo.AndroidApp;

import android.content.SharedPreferences;
import android.util.Log;

import com.evnevo.IO.SerializableObjectTools;
import com.evnevo.Tools.Net.NetUtil;

import java.io.File;
import java.io.Serializable;

public abstract class _AbstractHTTPFileCacherTaker<K extends Serializable> extends _AbstractHTTPTaker<K> {
	protected File fleCachePath;
	protected File fleSDPath;
	protected SerializableObjectTools objTools;
	
	
	
	public _AbstractHTTPFileCacherTaker(_AbstractResourceTaker rt,String strCachePath) {
		super(rt);
		fleSDPath = rt.getDataDir(strCachePath);

		// Adds a slash only when the path lacks one, so "cache" and "/cache" give the same
		// directory.
		fleCachePath = new File(fleSDPath.getAbsolutePath()+(strCachePath.startsWith("/")?"":"/")+strCachePath);
		if (ISDEBUG)
			Log.d(this.getClass().getName(), "fleCachePath: "+fleCachePath.getAbsoluteFile());
		if (!fleCachePath.exists())
			fleCachePath.mkdirs();

		// Objects are kept under this directory with the ".obj" suffix given to the store.
		objTools = new SerializableObjectTools(fleCachePath.getAbsolutePath()+"/", ".obj");  
	}

	
	@SuppressWarnings("unchecked")
	@Override
	protected K loadingData() throws Exception {

	    String strDataKeyPrefix = this.getDataKeyPrefix();
		
				
		String strUrl = this.getHTTPUrl();
		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(this.getClass().getName(), "Http calling: "+strUrl);


		String strETag = null;
		
		// With HTTP_USEETAG off nothing is read back, so the request is unconditional and every
		// reply is processed fresh.
		if (!HTTP_USEETAG)
			strETag = null;
		else
			strETag = (String)objTools.getObjectQuiet(strDataKeyPrefix+"_ETAG");
		String strLastMod = null;
		if (!HTTP_USEETAG)
			strLastMod = null;
		else
			strLastMod = (String)objTools.getObjectQuiet(strDataKeyPrefix+"_LASTMOD");
		K existData = null;	
		if (!HTTP_USEETAG)
			existData = null;
		else
			existData = (K)objTools.getObjectQuiet(strDataKeyPrefix+"_DATA");
		
		//Without cached data a conditional request is useless, so send neither ETag nor Last-Modified.
		if (existData == null)
			strETag = null;
		if (existData == null)
			strLastMod = null;
			
		if (ISDEBUG)
			Log.d(this.getClass().getName(), "loadingData api calling, ETag: "+strETag+" LastMod: "+strLastMod+" Timeout: "+_AbstractResourceTaker.HTTP_TIMEOUT);
		
		NetUtil.StringHTTPResult resultData;
		try{
			resultData = NetUtil.getResultExtend(strUrl,
					strETag,
					strLastMod,
					_AbstractResourceTaker.HTTP_TIMEOUT,
					null,
					null,
					"UTF-8",
					this.rt.getUserAgent());
		}catch (Exception ex){
			// The failure is logged and rethrown to the caller.
			if (ISDEBUG)
				Log.d(this.getClass().getName(), "Calling fail: "+ex.toString());
			
			throw ex;
		}
		
		K returnData;
		if (!resultData.isNotChanged()){
			String strData = resultData.getData();
			if (ISDEBUG)
				Log.d(this.getClass().getName(), "loadingData api return: "+strData.length()+" bytes");

			// Cleared before dataProcess runs, so it is true afterwards only if the processing
			// sets it again.
			isSetDataCreationTime = false;
			returnData  = (K)dataProcess(strData);

			// The parsed result is saved even when HTTP_USEETAG is off, though it is then never
			// read back by this method.
			objTools.saveObject(returnData, strDataKeyPrefix+"_DATA");

			// The validators are saved only once the data that they stand for is.
			if (HTTP_USEETAG && this.rt.httpCacheSet != null) {
				SharedPreferences.Editor e = this.rt.httpCacheSet.edit();
	
				objTools.saveObject(resultData.getETag(), strDataKeyPrefix+"_ETAG");
				objTools.saveObject(resultData.getLastModified(), strDataKeyPrefix+"_LASTMOD");
	
				e.commit();
			}
		}else{
			if (ISDEBUG)
				Log.d(this.getClass().getName(), "loadingData api not modified, existing cached object");
			// Returns the object read from the cache earlier in this call.
			returnData =  existData;
		}


		return returnData;
	}
	
    



}
