package com.evnevo.AndroidApp;

/**
 * _AbstractKeyTaker whose data per key comes over HTTP, fetched like _AbstractHTTPTaker does.
 */
public abstract class _AbstractHTTPKeyTaker<D, I> extends _AbstractKeyTaker<D, I> {
	protected boolean HTTP_USEETAG = _AbstractResourceTaker.HTTP_USEETAG;

	protected _AbstractHTTPKeyTaker(_AbstractResourceTaker rt) {
		super(rt);
	}

	abstract protected String getHTTPUrl(I objKey);

	abstract protected D dataProcess(I objKey, String strData) throws Exception;

	@Override
	protected D loadingData(I objKey) throws Exception {
		String strData = _AbstractHTTPTaker.fetchString(rt, HTTP_USEETAG, getDataKeyPrefix(objKey), getHTTPUrl(objKey));
		// The flag is cleared so that dataProcess can set its own creation time.
		isSetDataCreationTime.put(objKey, false);
		return dataProcess(objKey, strData);
	}
}
