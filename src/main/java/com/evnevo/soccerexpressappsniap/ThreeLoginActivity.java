/*
 * Takes an eight-digit phone number and a password, encrypts both with AES in ECB mode, and sends
 * them to a login API. The key is a fixed prefix plus the current minute, and that same minute
 * stamp goes with the request. The reply is scanned for text markers. An ok status with the
 * monthly flag stores the token and username in preferences and opens SettingActivity. Each known
 * error code shows its own message. Two other buttons open the change-password and
 * first-time-or-forgotten-password screens, and the description text gets a link.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.Tools.encrypt.AesEcbEncrypt;
import com.evnevo.Tools.encrypt.ExcryptException;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThreeLoginActivity extends _AbstractActivity 
{
	String strUsername = "";
	String strPassword = "";	
	
	/**
	 * Only the first back press (repeat count 0) finishes the activity, and it returns false.
	 * Held-key repeats and every other key go to the superclass.
	 */
	public boolean onKeyDown (int keyCode, KeyEvent event) {
	      if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	  	if(_AbstractResourceTaker.ISDEBUG)
	        		Log.d(this.getClass().getName(), "on KeyBack");
	        	
	        	finish();
	        	return false;
	      }
		  return super.onKeyDown(keyCode, event);
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threelogin);
	
		TextView txtDescription=(TextView)findViewById(R.id.txtDescription); 
	    // The link text comes from a string resource and is compiled as a regex, so any regex
	    // metacharacters in that resource change which words Linkify marks.
	    Pattern wordMatcher=Pattern.compile(getResources().getString(R.string.three_login_description_link)); 
	   
	    Linkify.addLinks(txtDescription, wordMatcher, "http://operator.example/checker/soccer_express3/main.go?lang=zh_TW");
	    
		findViewById(R.id.btn_Login).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				_self.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_H3G_LOGIN);
				
				_self.showLoading(getResources().getString(R.string.loading), getResources().getString(R.string.loading_msg_process), null);
				
				// yyMMddHHmm gives a ten-digit stamp from year down to minute. It becomes the key
				// suffix and is also sent as tm, so both carry the same minute.
				SimpleDateFormat keysdf = new SimpleDateFormat("yyMMddHHmm");
				
				GregorianCalendar gcNow = new GregorianCalendar();
				
				String strDateKey = keysdf.format(gcNow.getTime());				
				String strKey = "YOUR_KEY_PREFIX" + strDateKey;
				
				AesEcbEncrypt AESEncrypt = new AesEcbEncrypt(strKey.getBytes());
				
				Boolean bnAllowLogin = true;
				
				String strEncryptUsername = "";
				String strEncryptPassword = "";
				
				String strUserLoginResult = "";
				
				EditText etUsername = (EditText) findViewById (R.id.textUsername);
				strUsername = etUsername.getText().toString();				
				// matches() needs the whole string to be exactly eight digits. For example,
				// 91234567 passes, while 9123456, 912345678 or 9123456a fail.
				Pattern matchphone = Pattern.compile("\\d{8}");
				Matcher matcherer = matchphone.matcher(strUsername);
	
				EditText etPassword = (EditText) findViewById (R.id.textPassword);
				strPassword = etPassword.getText().toString();
				
				// check username & password have input or not
				if ((strUsername == null) || (strUsername.equals("")) || (strPassword == null) || (strPassword.equals("")))
				{
					if(ResourceTaker.ISDEBUG)
						Log.i(getClass().getName(), "Input is null!");
					
					bnAllowLogin = false;
				}
				
				if (strUsername.length() < 8 || !matcherer.matches())
				{
					if(ResourceTaker.ISDEBUG)
						Log.i(getClass().getName(), "matcherer.matches():"+ matcherer.matches());
					
					bnAllowLogin = false;
				}
				
				
				
				if (bnAllowLogin)
				{
					try
					{
						strEncryptUsername = AESEncrypt.encrypt(strUsername);
						strEncryptPassword = AESEncrypt.encrypt(strPassword);
					}
					catch(ExcryptException e)
					{
						Log.e(this.getClass().getName(), "Encryption Error: " + e);
					}
					
					String strApiUrl = rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/h3glogin.api";
					// Both ciphertexts are URL-encoded before they are appended, and rat's common
					// parameters are added last.
					String strUrl = strApiUrl + 
									"?username=" + URLEncoder.encode(strEncryptUsername) + 
									"&password=" + URLEncoder.encode(strEncryptPassword) + 
									"&tm=" + strDateKey + 
									"&" + rat.getCommonParameter();
	
					
					// the full URL carries the credentials, so only the endpoint is logged
					if(ResourceTaker.ISDEBUG)
						Log.i(getClass().getName(), "strUrl: " + strApiUrl);
					
					try 
					{
						// If this call throws, the reply stays empty. An empty reply matches none
						// of the markers below, so no branch runs and the handler ends by
						// dismissing the loading dialog.
						strUserLoginResult = NetUtil.getResult(strUrl, 20000);
					} 
					catch (Exception e) 
					{
						Log.e(this.getClass().getName(), "User Login API Error: " + e);
						
						e.printStackTrace();
					}
				
					
					// Matching is a substring search on the lowercased reply, so tag case does not
					// matter. The ok status is checked before any error code. A reply with neither
					// ok nor one of the listed codes shows no message.
					if (strUserLoginResult.toLowerCase().indexOf("<status>ok</status>") > -1)
					{
						if (strUserLoginResult.toLowerCase().indexOf("<monthly>true</monthly>") > -1)
						{
							// The token is the text between the first <token> and </token>, and 7
							// is the length of "<token>". The reply must contain both tags in that
							// order for substring to succeed.
							String strToken = strUserLoginResult.substring(strUserLoginResult.indexOf("<token>") + 7, strUserLoginResult.indexOf("</token>"));		
	
							rat.setTokentoPreferences(strToken);
							rat.setUsernametoPreferences(strUsername);
	
							_self.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_H3GLOGIN);
							
							_self.dismissLoading();
							
							Intent intent = new Intent(_self, SettingActivity.class);				
							ThreeLoginActivity.this.startActivity(intent);
						}
						else
						{
							// An ok status without the monthly flag counts as a failed login, and
							// neither token nor username is stored.
							_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_monthly_false));
						}
					}
					else if (strUserLoginResult.toLowerCase().indexOf("<ercode>500</ercode>") > -1)
					{
						if(ResourceTaker.ISDEBUG)
							Log.i(getClass().getName(), "Login in fail Error: 500");
						
						_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_500));
					}
					else if (strUserLoginResult.toLowerCase().indexOf("<ercode>403</ercode>") > -1)
					{
						if(ResourceTaker.ISDEBUG)
							Log.i(getClass().getName(), "Login in fail Error: 403");
						
						_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_403));
					}
					else if (strUserLoginResult.toLowerCase().indexOf("<ercode>1001</ercode>") > -1)
					{
						if(ResourceTaker.ISDEBUG)
							Log.i(getClass().getName(), "Login in fail Error: 1001");
						
						_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1001));
					}
					else if (strUserLoginResult.toLowerCase().indexOf("<ercode>1002</ercode>") > -1)
					{
						if(ResourceTaker.ISDEBUG)
							Log.i(getClass().getName(), "Login in fail Error: 1002");
						
						_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1002));
					}
					else if (strUserLoginResult.toLowerCase().indexOf("<ercode>1003</ercode>") > -1)
					{
						if(ResourceTaker.ISDEBUG)
							Log.i(getClass().getName(), "Login in fail Error: 1003");
						
						_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1003));
					}
					else if (strUserLoginResult.toLowerCase().indexOf("<ercode>1011</ercode>") > -1)
					{
						if(ResourceTaker.ISDEBUG)
							Log.i(getClass().getName(), "Login in fail Error: 1011");
						
						_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1011));
					}
					else if (strUserLoginResult.toLowerCase().indexOf("<ercode>1012</ercode>") > -1)
					{
						if(ResourceTaker.ISDEBUG)
							Log.i(getClass().getName(), "Login in fail Error: 1012");
						
						_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1012));
					}
					else if (strUserLoginResult.toLowerCase().indexOf("<ercode>1013</ercode>") > -1)
					{
						if(ResourceTaker.ISDEBUG)
							Log.i(getClass().getName(), "Login in fail Error: 1013");
						
						_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1013));
					}
				}
				else if ((strUsername.length() < 8) || (!matcherer.matches()))
				{
					_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_phone));
				}
				else
				{
					_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_input));
				}
				
				// This runs on every path that does not throw, including after SettingActivity has
				// been started, so the loading dialog is dismissed when the handler returns.
				_self.dismissLoading();
			}
		});
		
		findViewById(R.id.btn_changePassword).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Each navigation button logs its own report section first and then starts its
				// target activity. No credentials are read or checked on these paths.
				_self.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_THREECHANGEPW);
				
				Intent intent = new Intent(_self, ThreeChangePasswordActivity.class);				
				ThreeLoginActivity.this.startActivity(intent);
			}
		});
		
			
		
		findViewById(R.id.btn_firstOrForget).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				_self.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_THREEFIRSTORFORGET);
				
				Intent intent = new Intent(_self, ThreeFirstOrForgetActivity.class);				
				ThreeLoginActivity.this.startActivity(intent);
				
			}
		});
	}
}
