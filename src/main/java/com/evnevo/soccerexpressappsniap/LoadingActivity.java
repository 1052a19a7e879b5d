/*
 * Shows a full-screen loading screen while it picks an API domain, restores cached login state and
 * fetches startup data, then routes the user to the next screen. onCreate reads the launch extras
 * (push payload, widget, notification id), restores social sessions and starts a background thread
 * that times two domains before calling initData. initData starts six jobs that record progress in
 * the shared isCalling and isCalled arrays, and whichever of the four gating jobs finishes last
 * calls start2MainActivity. start2MainActivity runs at most once and either asks for a first-run
 * language or opens MainActivity2, a Facebook player screen or a match chat room, depending on the
 * extras.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.evnevo.AndroidApp.AD.ADBean;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.VersionBean;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.conn.HttpHostConnectException;

public class LoadingActivity extends _AbstractActivity {
    
    /**
     * Sent as the "FROM" extra when this screen opens MainActivity2.
     */
    public static String PAGENAME = "LOADING";
    /**
     * Extra keys read in onCreate; both payload arguments must be present for a push payload to
     * count.
     */
    public static String PAYLOAD_ARG1 = "PAYLOAD_ARG1";
    public static String PAYLOAD_ARG2 = "PAYLOAD_ARG2";
    public static String WIDGET = "widget";
    /**
     * Values compared with PAYLOAD_ARG1 in start2MainActivity to choose the player-info screen or
     * the match chat room.
     */
    public static String PAYLOAD_FBINFO_KEY = "fbfd";
    public static String PAYLOAD_CHATROOM_KEY = "fbmth";
    public static int PAYLOAD_TO_FBINFO = 1;
    public static int PAYLOAD_TO_CHATROOM = 2;
    
    /**
     * Launch extras, which may be null when the activity is opened without any.
     */
    Bundle extras;
    String strPayloadArg1;
    String strPayloadArg2;
    String strWidget;
    /**
     * The flags below start false and are set only in onCreate from the extras.
     */
    int intPayload = -1;
    Boolean bnPayload = false;
    Boolean bnWidget = false;

    /**
     * Slots in isCalling and isCalled, one per startup job started by initData.
     */
    private static final int IDX_DEVICE_INFO = 0;
    private static final int IDX_LEAGUELIST = 1;
    private static final int IDX_SETTING = 2;
    private static final int IDX_ADLIST = 3;
    private static final int IDX_VERSION = 4;
    private static final int IDX_REMOVEADS = 5;
    
    /**
     * True while a job runs; for the taker jobs it first holds whatever getData returns, and the
     * callback later sets it false.
     */
    private boolean isCalling[] = new boolean[7];
    /**
     * True once a job has finished or failed. Entries start false except the ADLIST slot and the
     * last slot. The start gate reads only the DEVICE_INFO, LEAGUELIST, SETTING and REMOVEADS
     * slots, so the ad list and version check never hold up routing.
     */
    private boolean isCalled[] = {
    		false, false, false, true, false, false, true
    };
    /**
     * Set by the first caller of start2MainActivity so that routing runs only once.
     */
    private final AtomicBoolean bnStartedMain = new AtomicBoolean(false);

    
    /**
     * Called when the activity is first created. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // getExtras returns null when the intent carries no extras, so every read below is
        // guarded.
        extras = getIntent().getExtras();

    	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), rat.getUserAgent());
    	
        if ( extras != null ) {
            for (String key: extras.keySet()) {
            	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "EXTRA_KEY: " + key);
            }
	        strPayloadArg1 = extras.getString(PAYLOAD_ARG1);
	        strPayloadArg2 = extras.getString(PAYLOAD_ARG2);
	        strWidget = extras.getString(WIDGET);
	        if ( strWidget != null ) bnWidget = true;
	        // A payload needs both arguments; a push carrying only PAYLOAD_ARG1 is treated as a
	        // plain launch.
	        if ( strPayloadArg1 != null && strPayloadArg2 != null ) bnPayload = true;
	        
	        if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "C2D Message Payload arg1: " + strPayloadArg1);
	        if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "C2D Message Payload arg2: " + strPayloadArg2);
	        if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "Widget: " + strWidget);
	        
	        NotificationManager mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    	// A launch from one of this app's notifications carries its id, so that notification
	    	// is removed from the status bar; -1 means there was none to cancel.
	    	int intNotfId = extras.getInt("NOTFID", -1);
	    	if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "intNotfId: "+intNotfId);
	    	if(intNotfId >= 0) mNM.cancel(intNotfId);
        }
        
        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.loading);
        
        // Facebook
        if(rat.getFacebook().isSessionValid()){
        	if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Facebook requestUserData.");
        	// Runs on the calling thread, while the Weibo request below is moved onto its own
        	// thread.
        	rat.requestUserData(this);
        }else{
        	if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Facebook Session Invalid");
        }
        
        // Weibo
        if( rat.getWeibo().isSessionValid() ){
        	if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Weibo restore weiboRequestUserData.");
        	// Captured as a final local so the anonymous thread can pass the activity to the Weibo
        	// request.
        	final Context activity = (Context) this;
        	new Thread() {
                public void run() {
                	rat.weiboRequestUserData(activity);
                }
            }.start();
        }else{
        	if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Weibo Session Invalid");
        }
        
        // Check is mobile data && CSL/CMHK
        new Thread() {
            public void run() {
            	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "is mobile network: " + rat.checkMobileDataNetwork()
            			+ " / is CSL/CMHK: " + rat.checkIsCSLCMHK());
            	
            	// Both domains are timed only on a mobile data network that passes checkIsCSLCMHK;
            	// otherwise the first domain is used without a test.
            	if ( rat.checkMobileDataNetwork() && rat.checkIsCSLCMHK() ) {
	            	// Both times start at the absolute clock value. A request that throws keeps
	            	// that huge number, which makes it lose to any measured elapsed time.
	            	long lngRespondTime1 = (new Date()).getTime();
	            	long lngRespondTime2 = lngRespondTime1;
	            	try {
		            	String strTargetUrl1 = "http://soccerapi.example/conntest.txt?" + rat.getCommonParameter();
		            	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "check soccerapi domain 1: " + strTargetUrl1);
		            	Date dtNow = new Date();
		            	// Each probe waits up to 6000 ms, so this thread can block for about 12
		            	// seconds before initData runs.
		            	NetUtil.getResult(strTargetUrl1, 6000);
		            	lngRespondTime1 = (new Date()).getTime() - dtNow.getTime();
	            	} catch (Exception ex) {
	            		if ( ResourceTaker.ISDEBUG ) Log.e(getClass().getName(), "check soccerapi domain 1 fail: " + ex.toString(), ex);
	            	}
	            	
	            	try {
		            	String strTargetUrl2 = "http://soccerapiweb.example/conntest.txt?" + rat.getCommonParameter();
		            	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "check soccerapi domain 2: " + strTargetUrl2);
		            	Date dtNow = new Date();
		            	NetUtil.getResult(strTargetUrl2, 6000);
		            	lngRespondTime2 = (new Date()).getTime() - dtNow.getTime();
	            	} catch (Exception ex) {
	            		if ( ResourceTaker.ISDEBUG ) Log.e(getClass().getName(), "check soccerapi domain 2 fail: " + ex.toString(), ex);
	            	}
	            	
	            	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "respond: " + lngRespondTime1 + "(DEFAULT)/ " + lngRespondTime2
	            			+ "(CMHK)" );
	            	
	            	// The faster domain wins and a tie keeps the first. Example: 800 ms against
	            	// 300 ms picks the second domain; if only the first probe fails, its absolute
	            	// time is larger and the second wins; if both fail, both hold the same start
	            	// value, so the first is kept.
	            	if ( lngRespondTime1 > lngRespondTime2 ) {
	            		rat.setMtelSoccerAPIDomain("http://soccerapiweb.example");
	            	} else {
	            		rat.setMtelSoccerAPIDomain("http://soccerapi.example");
	            	}
            	} else {
            		rat.setMtelSoccerAPIDomain("http://soccerapi.example");
            	}
            	
            	initData();
            }
        }.start();
        // Logs the app-start feature event as soon as onCreate has started the background work.
        rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_APPSTART);
    }


    /**
     * Restores cached account state, then starts the startup jobs. Each job marks its slot done
     * and re-checks the four gating slots, so the last gating job to finish, on whatever thread
     * that is, triggers start2MainActivity. Always returns true.
     */
    protected boolean initData() {
    	
    	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "UDID: " + rat.getDeviceId());
        
        // Load cache data
        rat.strToken = rat.getTokenFromPreferences();
        // These values are read again in start2MainActivity; a null strInit there means the
        // first-run language dialog is still needed.
        rat.strUsername = rat.getUsernameFromPreferences();
        rat.strInit = rat.getInitAppsPreferences();
        rat.strTransStatus = rat.getTransactionStatusFromPreferences();
        rat.bnExpired = rat.getExpiredFromPreferences();
        
    	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "rat.bnExpired: " + rat.bnExpired);
    	
    	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "rat.strInit: " + rat.strInit);
    	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "rat.getInitAppsPreferences(): " + rat.getInitAppsPreferences());
    	
    	// Placeholder job: it only waits 4000 ms, which keeps the loading screen up for at least
    	// about four seconds even when every request returns at once.
    	isCalling[IDX_DEVICE_INFO] = true;
        // Dummy DeviceInfo
        Thread scoutThread = new Thread() {
            public void run() {
            	try {
					sleep(4000);
				}
				catch (InterruptedException e){
					e.printStackTrace();
				}
				
	        	isCalling[IDX_DEVICE_INFO] = false;
	        	isCalled[IDX_DEVICE_INFO] = true;
				
				// This gate check is repeated at the end of each gating job; start2MainActivity
				// itself ignores every call after the first.
				if ( isCalled[IDX_DEVICE_INFO] && isCalled[IDX_LEAGUELIST] && isCalled[IDX_SETTING]  && isCalled[IDX_REMOVEADS] ) {
		        	start2MainActivity();
	        	}
            }};

        scoutThread.start();
        
        // LeagueList
        isCalling[IDX_LEAGUELIST] = rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>() {
            public void recivedData(LeagueList leagueList) {
            	if ( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "LeagueList got");
            	
				isCalling[IDX_LEAGUELIST] = false;
				isCalled[IDX_LEAGUELIST] = true;
				
				if ( isCalled[IDX_DEVICE_INFO] && isCalled[IDX_LEAGUELIST] && isCalled[IDX_SETTING]  && isCalled[IDX_REMOVEADS] ) {
		        	start2MainActivity();
	        	}
			}
            
            // On failure the slot is never marked done, so the gate cannot pass and routing never
            // starts; the error dialog ends the activity when it is cancelled.
            public void onFail(Exception ex) {
            	if ( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "LeagueList fail", ex);
            	
            	String strMessage = getResources().getString(R.string.error_unknown);
	            // Maps the exception to a message. HttpHostConnectException is excluded from the
	            // SocketException branch so that it gets the server-maintenance text instead of
	            // the timeout text.
	            if ( ex instanceof SocketTimeoutException ) {
	            	strMessage = getResources().getString(R.string.error_network_timeout);
	            } else if ( ex instanceof UnknownHostException ) {
	            	strMessage = getResources().getString(R.string.error_no_network);
	            } else if ( ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
	            	strMessage = getResources().getString(R.string.error_network_timeout);
	            } else if ( ex instanceof HttpHostConnectException ) {
	            	strMessage = getResources().getString(R.string.error_server_maintain);
	            }
	            
            	showError("", strMessage, new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}});
            }
		});
        
        // Setting
        isCalling[IDX_SETTING] = rat.getSettingTaker().getData(new BasicCallBack<Map<String, Boolean>>() {
            public void recivedData(Map<String, Boolean> settings) {
            	if(  settings != null ){
	            	Boolean bnFBPost2Wall = (settings.get("FBPOSTWALL") != null ? settings.get("FBPOSTWALL") : new Boolean(false) );
	            	Boolean bnTvSchedule = (settings.get("FEATURE_TVSCHEDULE") != null ? settings.get("FEATURE_TVSCHEDULE") : new Boolean(false) );
	            	
	            	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "Facebook Setting Post Wall: " + bnFBPost2Wall);
	            	
	            	rat.setAllowFacebookPostToWall( bnFBPost2Wall );
	            	rat.setAllowShowTvSchList(bnTvSchedule);
            	}else{
            		rat.setAllowFacebookPostToWall( false );
            		rat.setAllowShowTvSchList(false);
            	}
				
				isCalling[IDX_SETTING] = false;
				isCalled[IDX_SETTING] = true;
				
				if ( isCalled[IDX_DEVICE_INFO] && isCalled[IDX_LEAGUELIST] && isCalled[IDX_SETTING]  && isCalled[IDX_REMOVEADS] ) {
		        	start2MainActivity();
	        	}
			}
            
            // On failure Facebook wall posting is turned off but the TV schedule is turned on,
            // unlike the null-map case above. Either way the slot is marked done so the gate is
            // not blocked.
            public void onFail(Exception ex) {
            	if ( ResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "Facebook Setting Post Wall Taker Fail: ", ex);
            	
            	rat.setAllowFacebookPostToWall( false );
            	rat.setAllowShowTvSchList(true);
				
				isCalling[IDX_SETTING] = false;
				isCalled[IDX_SETTING] = true;
				
				if ( isCalled[IDX_DEVICE_INFO] && isCalled[IDX_LEAGUELIST] && isCalled[IDX_SETTING]  && isCalled[IDX_REMOVEADS] ) {
		        	start2MainActivity();
	        	}
			}
			
		});
        
        // ADList
        isCalling[IDX_ADLIST] = rat.getADTaker().getData(new BasicCallBack<List<ADBean>>() {
            public void recivedData(List<ADBean> adList) {
            	if ( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "ADList got");
            	
				isCalling[IDX_ADLIST] = false;
				isCalled[IDX_ADLIST] = true;
				
				if ( isCalled[IDX_DEVICE_INFO] && isCalled[IDX_LEAGUELIST] && isCalled[IDX_SETTING]
				                             && isCalled[IDX_REMOVEADS] ) {
					// the AD list does not gate the start of the main activity
	        	}
			}
            
            public void onFail(Exception ex) {
            	if ( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "ADList fail", ex);
            	
            	// The message computed here is not shown anywhere, so an ad-list failure does not
            	// interrupt startup.
            	String strMessage = getResources().getString(R.string.error_unknown);
	            if ( ex instanceof SocketTimeoutException ) {
	            	strMessage = getResources().getString(R.string.error_network_timeout);
	            } else if ( ex instanceof UnknownHostException ) {
	            	strMessage = getResources().getString(R.string.error_no_network);
	            } else if ( ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
	            	strMessage = getResources().getString(R.string.error_network_timeout);
	            } else if ( ex instanceof HttpHostConnectException ) {
	            	strMessage = getResources().getString(R.string.error_server_maintain);
	            }
				
				if ( isCalled[IDX_DEVICE_INFO] && isCalled[IDX_LEAGUELIST] && isCalled[IDX_SETTING]
				                             && isCalled[IDX_REMOVEADS] ) {
					// the AD list does not gate the start of the main activity
	        	}
            }
		});

        
        // VersionCheck
        isCalling[IDX_VERSION] = rat.getVersionCheckTaker().getData(new BasicCallBack<VersionBean>() {
            public void recivedData(VersionBean versionBean) {
            	isCalled[IDX_VERSION] = true;
            	isCalling[IDX_VERSION] = false;
            	
				VersionBean vb = versionBean;
            	
            	if( vb != null ){
                    int intCurrentVersionCode = -1;
    				// If the package info lookup throws, the installed code stays -1, so any
    				// server version code of 0 or more counts as newer.
    				try { intCurrentVersionCode = _self.getPackageManager().getPackageInfo(_self.getPackageName(), 0).versionCode;
    				} catch (PackageManager.NameNotFoundException e) { }

                	String strVersionDesc = getResources().getString(R.string.app_version);
                	// Example: server code 12 against installed code 10 posts the update
                	// notification; 10 against 10 does nothing.
                	if(vb.intVersionCode > intCurrentVersionCode){

            	        NotificationManager mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    	
            	        int icon = R.drawable.icon_noti;
            	        CharSequence tickerText = getString(R.string.app_name);
            	        long when = System.currentTimeMillis();

            			Notification notification = new Notification(icon, tickerText, when);
            			// Tapping the notification opens the server-supplied URL with ACTION_VIEW.
            			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vb.strUrl));
            			CharSequence contentTitle = getResources().getString(R.string.notification_versioncheck_title);
            			CharSequence contentText = getResources().getString(R.string.notification_versioncheck_msg);
            			// Puts the server's version name in place of the %%VERSION_NAME%% token in
            			// the localized message.
            			contentText = contentText.toString().replaceAll("%%VERSION_NAME%%", vb.strVersionName);
            			
            			// The notification clears itself when tapped and plays the default sound.
            			notification.flags |= Notification.FLAG_AUTO_CANCEL;
            			notification.defaults |= Notification.DEFAULT_SOUND;  

            			PendingIntent contentIntent = PendingIntent.getActivity(_self, 0, intent, 0);
            			notification.setLatestEventInfo(_self, contentTitle, contentText, contentIntent);

            			// Posting again with the same id replaces an earlier update notification
            			// instead of stacking a new one.
            			final int HELLO_ID = 99;
            			mNM.notify(HELLO_ID, notification);
                	}
                }
            	
				
				if ( isCalled[IDX_DEVICE_INFO] && isCalled[IDX_LEAGUELIST] && isCalled[IDX_SETTING]
						&& isCalled[IDX_REMOVEADS] ) {
					// the version check does not gate the start of the main activity
	        	}
			}
            
            public void onFail(Exception ex) {
            	if ( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "VersionCheck fail", ex);
            	
            	isCalled[IDX_VERSION] = true;
            	isCalling[IDX_VERSION] = false;
            	
            	if ( isCalled[IDX_DEVICE_INFO] && isCalled[IDX_LEAGUELIST] && isCalled[IDX_SETTING]
				                    && isCalled[IDX_REMOVEADS] ) {
					// the version check does not gate the start of the main activity
	        	}
			}
		});
        
        // check remove ads expire
        isCalling[IDX_REMOVEADS] = true;
        Thread checkRemoveAdsThread = new Thread() {
            public void run() {
        		try {
		        	rat.checkRemoveAdsExpire(LoadingActivity.this);
		        } catch ( Exception ex ) {
		        	// Any failure turns the remove-ads state off, and the slot is still marked
		        	// done below so startup continues.
		        	rat.bnRemoveAds = false;
		        	ex.printStackTrace();
		        }
				
	        	isCalling[IDX_REMOVEADS] = false;
	        	isCalled[IDX_REMOVEADS] = true;
				
	        	if ( isCalled[IDX_DEVICE_INFO] && isCalled[IDX_LEAGUELIST] && isCalled[IDX_SETTING]
                        && isCalled[IDX_REMOVEADS] ) {
		        	start2MainActivity();
	        	}
            }};

        checkRemoveAdsThread.start();
        
        return true;
	}
    

	/**
	 * Routes the user onward once the gating jobs are done. compareAndSet lets only the first
	 * caller through, because several job threads can pass the gate check at nearly the same time.
	 * The work is posted to _Handler rather than run on the calling job thread.
	 */
	public void start2MainActivity() {
		if ( !bnStartedMain.compareAndSet(false, true) ) return;
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				if ( ResourceTaker.ISDEBUG ) Log.i(getClass().getName(), "strInit: " + (rat.strInit != null ? "Not Init" : "Inited") );
            	if ( ResourceTaker.ISDEBUG ) Log.i(getClass().getName(), "current language: " + rat.getCurrentLang());
            	if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "bnWidget: " + bnWidget);
		        if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "bnPayload: " + bnPayload);
            	if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "rat.getFacebook().isSessionValid(): " + rat.getFacebook().isSessionValid());
            	// A null strInit means no language has been chosen yet, so a dialog asks for one
            	// before any navigation happens.
            	if ( rat.strInit == null ) {
            		CharSequence items[] = {
            				getResources().getString(R.string.setting_langvalue_zhtw),
            				getResources().getString(R.string.setting_langvalue_zhcn),
            				getResources().getString(R.string.setting_langvalue_enus)
            				};
            		
            		AlertDialog.Builder builder = new AlertDialog.Builder(LoadingActivity.this);
            		builder.setTitle(R.string.setting_language);
            		// Preselects the current language; -1 leaves no choice checked when the
            		// current language is none of the three.
            		int intCurrentLang = -1;
            		if ( rat.getCurrentLang().equals("zh_TW") ) {
            			intCurrentLang = 0;
            		} else if ( rat.getCurrentLang().equals("zh_CN") ) {
            			intCurrentLang = 1;
            		} else if ( rat.getCurrentLang().equals("en_US") ) {
            			intCurrentLang = 2;
            		}
            		// Choosing a language saves it, marks the app as initialised and then routes
            		// the same way as the branch below, except that the plain route also sends
            		// FIRSTTIME.
            		builder.setSingleChoiceItems(items, intCurrentLang, new DialogInterface.OnClickListener() {
            		    public void onClick(DialogInterface dialogInterface, int item) {
                			if(item == 0){
                				if ( ResourceTaker.ISDEBUG ) Log.i(getClass().getName(), "set language: zh_TW");
                				rat.setCurrentLang("zh_TW");
                				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_APPLANG, "zh_TW");
                			}else if(item == 1){
                				if ( ResourceTaker.ISDEBUG ) Log.i(getClass().getName(), "set language: zh_CN");
                				rat.setCurrentLang("zh_CN");
                				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_APPLANG, "zh_CN");
                			}else if(item == 2){
                				if ( ResourceTaker.ISDEBUG ) Log.i(getClass().getName(), "set language: en_US");
                				rat.setCurrentLang("en_US");
                				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_APPLANG, "en_US");
                			}
                			// These two saves run for every choice, so the dialog does not appear
                			// on later launches.
                			rat.saveCurrentLanguageAsDefault();
                			rat.setInitAppsPreferences("Inited");
                			dialogInterface.dismiss();
                			
                			// The special routes apply when a widget launched the app, or when a
                			// push payload came in while the Facebook session is valid.
                			if( ( bnPayload && rat.getFacebook().isSessionValid() ) || bnWidget ){
								// The widget wins unless a payload with a valid session is also
								// present. Example: widget plus payload with a valid session goes
								// to the payload route; widget plus payload with an invalid
								// session goes to MainActivity2.
								if( bnWidget && (!bnPayload || !rat.getFacebook().isSessionValid()) ){
					            	Intent intent = new Intent(LoadingActivity.this, MainActivity2.class);
					    			intent.putExtra("FROM",PAGENAME);
					    			// This route passes the widget value under the
					    			// MainActivity2.EXTRA_WIDGET key; the matching route in the
					    			// else branch uses the WIDGET key.
					    			intent.putExtra(MainActivity2.EXTRA_WIDGET, strWidget);
					    			startActivity(intent);
									finish();
								}else{
									// strPayloadArg1 cannot be null here, because reaching this
									// branch without the widget route requires bnPayload, which
									// needs both arguments.
									if(strPayloadArg1.equals(PAYLOAD_FBINFO_KEY)){
										Intent intent = new Intent(LoadingActivity.this, FBOtherPlayerInfoActivity.class);
										intent.putExtra("FACEBOOKUID",strPayloadArg2);
										intent.putExtra("FROM", "PUSH");
										startActivity(intent);
										finish();
									}else if(strPayloadArg1.equals(PAYLOAD_CHATROOM_KEY)){
										try{
											Intent intent = new Intent(LoadingActivity.this, FBMatchChatRoomActivity.class);
											intent.putExtra("FACEBOOKUID",rat.getFacebookUID());
											// The chat room needs a numeric match id; if parsing
											// fails, the catch opens the player-info screen with
											// the same argument instead.
											int intMatchId = Integer.parseInt(strPayloadArg2);
											intent.putExtra("MATCHID", intMatchId);
											intent.putExtra("FROM", "PUSH");
											startActivity(intent);
											finish();
										}catch (Exception e) {
											Intent intent = new Intent(LoadingActivity.this, FBOtherPlayerInfoActivity.class);
											intent.putExtra("FACEBOOKUID",strPayloadArg2);
											intent.putExtra("FROM", "PUSH");
											startActivity(intent);
											finish();
										}
									} else {
										// An unrecognised payload type falls back to MainActivity2
										// with no extras.
										Intent intent = new Intent(LoadingActivity.this, MainActivity2.class);
										startActivity(intent);
										finish();
									}
								}
                			}else{
                				Intent intent = new Intent(LoadingActivity.this, MainActivity2.class);
                				intent.putExtra("FROM",PAGENAME);
                				intent.putExtra("FIRSTTIME",true);
                				startActivity(intent);
                				finish();
                			}
                			
                			if ( ResourceTaker.ISDEBUG ) Log.i(getClass().getName(), "New strInit: " + rat.getInitAppsPreferences());
                		}
            		});
            		AlertDialog alert = builder.create();
            		alert.show();                		
                } else {
                	// Same routing as in the language dialog, for launches after the first run.
                	if( ( bnPayload && rat.getFacebook().isSessionValid() ) || bnWidget ){
                		if( bnWidget && (!bnPayload || !rat.getFacebook().isSessionValid()) ){
			            	Intent intent = new Intent(LoadingActivity.this, MainActivity2.class);
			    			intent.putExtra("FROM",PAGENAME);
			    			intent.putExtra(WIDGET, strWidget);
			    			startActivity(intent);
							finish();
						}else{
							// Payload types decide the screen: the FB-info key opens the
							// player-info screen with PAYLOAD_ARG2 as the Facebook uid, and the
							// chat-room key opens the match chat room.
							if(strPayloadArg1.equals(PAYLOAD_FBINFO_KEY)){
								Intent intent = new Intent(LoadingActivity.this, FBOtherPlayerInfoActivity.class);
								intent.putExtra("FACEBOOKUID",strPayloadArg2);
								intent.putExtra("FROM", "PUSH");
								startActivity(intent);
								finish();
							}else if(strPayloadArg1.equals(PAYLOAD_CHATROOM_KEY)){
								try{
									Intent intent = new Intent(LoadingActivity.this, FBMatchChatRoomActivity.class);
									intent.putExtra("FACEBOOKUID",rat.getFacebookUID());
									// A non-numeric match id throws here, and the catch sends the
									// user to the player-info screen instead.
									int intMatchId = Integer.parseInt(strPayloadArg2);
									intent.putExtra("MATCHID", intMatchId);
									intent.putExtra("FROM", "PUSH");
									startActivity(intent);
									finish();
								}catch (Exception e) {
									Intent intent = new Intent(LoadingActivity.this, FBOtherPlayerInfoActivity.class);
									intent.putExtra("FACEBOOKUID",strPayloadArg2);
									intent.putExtra("FROM", "PUSH");
									startActivity(intent);
									finish();
								}
							}else{
								Intent intent = new Intent(LoadingActivity.this, MainActivity2.class);
								startActivity(intent);
								finish();
							}
						}
                	}else{
                		// Plain launch: opens MainActivity2, tagged with this page's name.
                		Intent intent = new Intent(LoadingActivity.this, MainActivity2.class);
        				intent.putExtra("FROM",PAGENAME);
        				startActivity(intent);
        				finish();
                	}
                }
			}
    		
    	});
	}
}
