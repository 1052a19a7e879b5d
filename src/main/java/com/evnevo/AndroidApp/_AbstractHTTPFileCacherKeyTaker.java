package com.evnevo.AndroidApp;

import android.util.Log;

import com.evnevo.IO.SerializableObjectTools;
import com.evnevo.Tools.Net.NetUtil;

import java.io.File;
import java.io.Serializable;

/**
 * The keyed copy of _AbstractHTTPFileCacherTaker: each key's parsed data, ETag and Last-Modified
 * are kept as object files named after getDataKeyPrefix(key).
 */
public abstract class _AbstractHTTPFileCacherKeyTaker<D extends Serializable, I> extends _AbstractHTTPKeyTaker<D, I> {
	protected File fleCachePath;
	protected File fleSDPath;
	protected SerializableObjectTools objTools;

	public _AbstractHTTPFileCacherKeyTaker(_AbstractResourceTaker rt, String strCachePath) {
		super(rt);
		fleSDPath = rt.getDataDir(strCachePath);
		fleCachePath = new File(fleSDPath.getAbsolutePath() + (strCachePath.startsWith("/") ? "" : "/") + strCachePath);
		if (ISDEBUG)
			Log.d(this.getClass().getName(), "fleCachePath: " + fleCachePath.getAbsoluteFile());
		if (!fleCachePath.exists())
			fleCachePath.mkdirs();
		objTools = new SerializableObjectTools(fleCachePath.getAbsolutePath() + "/", ".obj");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected D loadingData(I objKey) throws Exception {
		String strDataKeyPrefix = getDataKeyPrefix(objKey);
		String strUrl = getHTTPUrl(objKey);
		if (ISDEBUG)
			Log.d(this.getClass().getName(), "Http calling: " + strUrl);

		// Cached validators are only sent with cached data to fall back on.
		String strETag = null, strLastMod = null;
		D existData = null;
		if (HTTP_USEETAG)
			existData = (D) objTools.getObjectQuiet(strDataKeyPrefix + "_DATA");
		if (existData != null) {
			strETag = (String) objTools.getObjectQuiet(strDataKeyPrefix + "_ETAG");
			strLastMod = (String) objTools.getObjectQuiet(strDataKeyPrefix + "_LASTMOD");
		}

		NetUtil.StringHTTPResult resultData = NetUtil.getResultExtend(strUrl, strETag, strLastMod,
				_AbstractResourceTaker.HTTP_TIMEOUT, null, null, "UTF-8", rt.getUserAgent());
		if (resultData.isNotChanged()) {
			if (ISDEBUG)
				Log.d(this.getClass().getName(), "loadingData api not modified, existing cached object");
			return existData;
		}

		// The flag is cleared so that dataProcess can set its own creation time.
		isSetDataCreationTime.put(objKey, false);
		D returnData = dataProcess(objKey, resultData.getData());
		objTools.saveObject(returnData, strDataKeyPrefix + "_DATA");
		// The validators are saved only once the data that they stand for is.
		if (HTTP_USEETAG) {
			objTools.saveObject(resultData.getETag(), strDataKeyPrefix + "_ETAG");
			objTools.saveObject(resultData.getLastModified(), strDataKeyPrefix + "_LASTMOD");
		}
		return returnData;
	}
}
