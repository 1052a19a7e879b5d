/*
 * Handles push registration callbacks. When a registration id arrives, it builds an uppercase hex
 * MD5 checksum over the device id, the constructor's push token base and the id. It stores the id
 * through the resource taker and reports the id and checksum to the configured HTTP endpoint on a
 * background thread. Errors are only logged, and incoming messages are ignored.
 */
package com.evnevo.AndroidApp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.soccerexpressappsniap.ResourceTaker;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.ClientProtocolException;

public class _AbstractC2DMReceiver extends C2DMBaseReceiver {
	private Boolean ISDEBUG = _AbstractResourceTaker.ISDEBUG;
	
	String strDeviceId;
	String strAppVer;
	String strCommonPara;
	String strHTTPAPI;
	String strPushTokenBase;
	
	/**
	 * senderId goes to the base receiver; strHTTPAPI is the address the registration is reported
	 * to, and strPushTokenBase is text placed between device id and token in the checksum input.
	 */
	public _AbstractC2DMReceiver(String senderId, String strHTTPAPI,String strPushTokenBase) {
	    super(senderId);
	    this.strHTTPAPI = strHTTPAPI;
	    this.strPushTokenBase = strPushTokenBase;
	  }

	  @Override
	  public void onRegistered(Context context, String registrationId) throws IOException {
		  _AbstractResourceTaker rt = ResourceTaker.getInstance(context);
		  try{ 

			    if (ISDEBUG)
			    	Log.d(this.getClass().getName(), "C2D Registration ID arrived: " + registrationId);
			    String strIMEI =  rt.getDeviceId();
			    String strRandomCode = ResourceTaker.PUSH_TOKEN_BASE;
			    StringBuilder sb = new StringBuilder(); 
			    final URL url;
			    String strToken = registrationId;
			    // A null device id is replaced by eight zeros so a digest is still computed; for
			    // example device id "A", base "B" and token "C" hash the string "ABC".
			    String strMD5Str = (strIMEI==null?"00000000":strIMEI)+strPushTokenBase+ strToken;
	
	            MessageDigest md = MessageDigest.getInstance("MD5"); 
	
	            // getBytes uses the platform default charset, so the server must hash the same
	            // bytes to match.
	            md.update(strMD5Str.getBytes()); 
	
	            byte[] output = md.digest(); 
	
	            for (byte b:output) 
	
	            { 
	                // Each signed byte becomes two uppercase hex digits (byte -1 gives "FF"), so
	                // the 16-byte digest yields a 32-character string.
	                sb.append(String.format("%02X", b)); 
	            } 
		
			    strMD5Str = sb.toString();
			    
			    // The token is appended as is while the checksum is URL-encoded; the resource
			    // taker's common parameter string is then added after another ampersand.
			    url = new URL((new StringBuilder(strHTTPAPI))
			    		.append("?token=").append(strToken)
			    		.append("&cs=").append(URLEncoder.encode(strMD5Str))
			    		.append("&").append(rt.getCommonParameter())
				    	.toString());
			    // The token is stored before the request is sent, so it is kept even when the
			    // report fails.
			    rt.setC2DRegisterToken(strToken);

				if (ISDEBUG)
					Log.d(this.getClass().getName(), "C2D RegToken: URL: " + url);
				
			    // The request runs off the callback thread; its response stream is not read, and a
			    // failure is only logged in debug mode, with no retry.
			    new Thread(){
			    	@Override
			    public void run() {
						try {
							// 30000 is passed as the timeout argument.
							NetUtil.getResultInputStream(url.toString(), 30000, null, null);

						}catch (IllegalStateException e) {
							if (ISDEBUG)
								Log.e(this.getClass().getName(), "C2D Error Occur.", e);
						}catch (ClientProtocolException e) {
							if (ISDEBUG)
								Log.e(this.getClass().getName(), "C2D Error Occur.", e);
						}catch (IOException e) {
							if (ISDEBUG)
								Log.e(this.getClass().getName(), "C2D Error Occur.", e);
						}
				       
				    }
				}.start();

		    }catch (NoSuchAlgorithmException e) {
				// Without MD5 nothing is stored or sent.
				if (ISDEBUG)
					Log.e(this.getClass().getName(), "C2D Error Occur.", e);
			}

	  }

	  @Override
	  public void onError(Context context, String errorId) {
	    // Unlike the other logs here, this one is written even when ISDEBUG is off.
	    Log.d(this.getClass().getName(), "C2D Error occured!!! Id: " + errorId);

	  }
	  
	  @Override
	  protected void onMessage(Context context, Intent intent) {

	  }

}
