package com.evnevo.soccerexpressappsniap;

import java.lang.reflect.Field;

import com.evnevo.AndroidApp._AbstractResourceTaker;

/**
 * Robolectric creates the application anew for each test, by this name, but keeps static fields: the
 * ResourceTaker of an earlier test is dropped first, so each test starts as a fresh app start.
 */
public class TestMainApplication extends MainApplication {
	@Override
	public void onCreate() {
		try {
			Field fldSelf = _AbstractResourceTaker.class.getDeclaredField("_self");
			fldSelf.setAccessible(true);
			fldSelf.set(null, null);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		super.onCreate();
	}
}
