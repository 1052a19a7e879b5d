/*
 * Shared key names for paged request parameters: page number, user id, page size, match id, and a
 * from/to range, plus a default page size of 20.
 */
package com.evnevo.soccerexpressappsniap.takers;

public interface _AbstractFacebookByPageTaker {
	public static final String KEY_PAGENUM = "PAGE"; 
	public static final String KEY_UID = "UID"; 
	public static final String KEY_PAGESIZE = "PAGESIZE"; 
	public static final String KEY_MATCHID = "MATCHID"; 
	
	public static final String KEY_FROM  =  "FROM";
	public static final String KEY_TO  =  "TO"; 
	
	
	public static final int PAGESIZE = 20;
}
