/*
 * Screen that takes an eight-digit phone number, encrypts it with an AES key built from the
 * current minute, and sends it to the h3gfgtpwd.api endpoint. The request runs on a worker thread
 * and stores the response in a field. The outcome is then posted through the handler: a
 * confirmation dialog for an ok status, an error message otherwise. The back key leads to
 * ThreeLoginActivity instead of the default back behaviour.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.Tools.encrypt.AesEcbEncrypt;
import com.evnevo.Tools.encrypt.ExcryptException;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThreeChangePasswordActivity extends _AbstractActivity {
	String strPhone;
	String strEncryptPhone;
	String strUserForgetPWResult;
	
	/**
	 * A first back press (repeat count 0) opens ThreeLoginActivity and finishes this screen,
	 * returning false without calling super; any other key, or a repeated back press, falls
	 * through to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean boolAction = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	       	if(_AbstractResourceTaker.ISDEBUG)
	       		Log.d(this.getClass().getName(), "on KeyBack");
			Intent intent = new Intent(_self, ThreeLoginActivity.class);
			startActivity(intent);
			finish();
	        boolAction = false;
	    }
		return boolAction && super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threechangepw);
		
        findViewById(R.id.btn_Confirm).setOnClickListener(
        	new View.OnClickListener() {
				public void onClick(View v) {
					// Logged before validation, so the visit is recorded even when the number is
					// rejected.
					_self.rat.getLogTool().logItem(
							ResourceTaker.MTELREPORT_CAT_SECTION,ResourceTaker.MTELREPORT_SECTION_H3G_CHPWD);
					// the key changes every minute: a fixed prefix plus the current time
					SimpleDateFormat keysdf = new SimpleDateFormat("yyMMddHHmm");
			        GregorianCalendar gcNow = new GregorianCalendar();
			        // Formatted once and reused for both the key and the tm parameter, so the two
			        // carry the same minute even if the clock rolls over before the URL is built.
			        String strDateKey = keysdf.format(gcNow.getTime());
			        String strKey = "SECRET"+strDateKey;
					AesEcbEncrypt AESEncrypt = new AesEcbEncrypt(strKey.getBytes());
					
					EditText etUsername = (EditText) findViewById(R.id.textPhone);
					strPhone = etUsername.getText().toString();
					Pattern matchphone = Pattern.compile("\\d{8}");
					Matcher matcherer = matchphone.matcher(strPhone);
					
					// matches() requires the whole input to be exactly eight digits, so a
					// seven-digit or nine-digit entry, or one with spaces, takes this error
					// branch.
					if(strPhone.length() < 8 || !matcherer.matches()){
						if(ResourceTaker.ISDEBUG)Log.i(this.getClass().getName(),"matcherer.matches():"+matcherer.matches());
				    	Resources res = getResources();
				        String strErrorTitle = res.getString(R.string.three_error_title);
				        String strErrorMsg = res.getString(R.string.three_error_phone);	        
						_self.showError(strErrorTitle,strErrorMsg);
					}else{
						try {
							strEncryptPhone = AESEncrypt.encrypt(strPhone);
						}catch(ExcryptException e){
							Log.e(this.getClass().getName(),"Encryption Error: "+e);
						}
						// The encrypted number is URL-encoded so any reserved characters in it
						// survive in the query string; rat's common parameters are appended last.
						final String strUrl = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/h3gfgtpwd.api"
							+ "?username="+ URLEncoder.encode(strEncryptPhone)
							+ "&tm="+ strDateKey
							+ "&" + rat.getCommonParameter();
	
						if(ResourceTaker.ISDEBUG)Log.i(this.getClass().getName(),"strUrl: "+strUrl);
								
						// The request runs on a worker thread and posts its result back.
						new Thread(new Runnable() {
							public void run() {
						try {
							// The blocking network call runs off the UI thread with 20000 passed
							// as its limit; any exception leaves the result null, which the posted
							// runnable treats as failure.
							strUserForgetPWResult = NetUtil.getResult(strUrl, 20000);
						} catch (Exception e) {
							Log.e(this.getClass().getName(),"Forget Password API Error: "+e);
							e.printStackTrace();
							strUserForgetPWResult = null;
						}
						_handler.post(new Runnable() {
							public void run() {
						// Success is a case-insensitive search for <status>ok</status> anywhere in
						// the body; a null result or any other body shows the three_error_notsub
						// message.
						if (strUserForgetPWResult != null && (strUserForgetPWResult.toLowerCase()).indexOf("<status>ok</status>") >-1){
							AlertDialog.Builder builder = new AlertDialog.Builder(_self);
				        	// The dialog cannot be cancelled, so it closes only through the
				        	// confirm button, which also opens ThreeLoginActivity.
				        	builder.setMessage(getResources().getText(R.string.receive_sms))
				        	   .setCancelable(false)
				        	   .setPositiveButton(getResources().getText(R.string.confirm), new DialogInterface.OnClickListener() {
				        	    public void onClick(DialogInterface dialog, int id) {
				        	         dialog.dismiss();
				        	         Intent intent = new Intent(_self, ThreeLoginActivity.class);
				        	         startActivity(intent);
				        	    }
				        	   });
				        	       builder.show();
						}else {
							if(ResourceTaker.ISDEBUG)Log.i(this.getClass().getName(),"Result: "+strUserForgetPWResult);
					    	Resources res = getResources();
					        String strErrorTitle = res.getString(R.string.three_error_title);
					        String strErrorMsg = res.getString(R.string.three_error_notsub);	        
							_self.showError(strErrorTitle,strErrorMsg);
						}
							}
						});
							}
						}).start();
					}
				}
        	}
        );
	}
}
