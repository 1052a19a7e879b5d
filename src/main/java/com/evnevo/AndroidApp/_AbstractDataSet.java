/*
 * Base for data holders that release memory when collected, plus static parsers that turn strings
 * into numbers or booleans. Each parser falls back to the supplied default on any exception.
 */
package com.evnevo.AndroidApp;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public abstract class _AbstractDataSet implements _InterfaceFreeableData {
	
	/**
	 * Runs freeMemory when the collector finalizes the object, so a subclass override also runs at
	 * that point.
	 */
	public void finalize(){
		freeMemory();
	}
	
	public void freeMemory(){
	}
	
	
	
	@SuppressWarnings("deprecation")
	protected void freeDrawableMemory(Drawable dw){
		if (dw == null) return;
		// Below API 9 the bitmap is recycled explicitly; a drawable that is not a BitmapDrawable
		// fails the cast, and that exception is swallowed.
		if(Build.VERSION.SDK_INT < 9) {
			try {
				((BitmapDrawable)dw).getBitmap().recycle();
			}catch(Exception ex) {

		    }
		}
		// On every version the callback is cleared so the drawable no longer refers back to its
		// owner.
		dw.setCallback(null);
	}

	
	public static String checkStringNull(String strData, String strDef){
		// Both null and the empty string yield the default.
		if (strData == null || strData.equals(""))
			return strDef;
		else
			return strData;
	}
	
	public static int parseInt(String strData, int intDef){
		int intReturn = intDef;
		try{
			// Null or malformed input leaves the default, e.g. parseInt("12a", 5) returns 5.
			intReturn = Integer.parseInt(strData);
		} catch (Exception e) {}
		
		return intReturn;
	}
	
	public static long parseLong(String strData, long intDef){
		long intReturn = intDef;
		try{
			intReturn = Long.parseLong(strData);
		} catch (Exception e) {}
		
		return intReturn;
	}
	
	public static float parseFloat(String strData, float ftDef){
		float intReturn = ftDef;
		try{
			intReturn = Float.parseFloat(strData);
		} catch (Exception e) {}
		
		return intReturn;
	}
	
	public static float parseFloat(String strData, float ftDef, float ftBasePoint){
		float intReturn = ftDef;
		try{
			// Truncates to steps of 1/ftBasePoint: "3.147" with 100 gives floor(314.7)=314, so
			// 3.14; "-3.147" floors to -3.15.
			intReturn = (float)(Math.floor(Float.parseFloat(strData)*ftBasePoint)/ftBasePoint);
		} catch (Exception e) {}
		
		return intReturn;
	}
	
	public static double parseDouble(String strData, double ftDef){
		double intReturn = ftDef;
		try{
			intReturn = Double.parseDouble(strData);
		} catch (Exception e) {}
		
		return intReturn;
	}
	
	public static boolean parseBool(String strData, boolean bnDef){
		boolean bnReturn = bnDef;
		try{
			// Only exactly "T" is true; other strings give false, and null throws inside the try,
			// so the default is returned.
			bnReturn = strData.equals("T");
		} catch (Exception e) {}
		
		return bnReturn;
	}

}
