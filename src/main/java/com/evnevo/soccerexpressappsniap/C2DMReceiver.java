/*
 * Receives push messages and turns each into a status-bar notification that opens LoadingActivity.
 * onMessage reads the title, text and payload extras and hands them to showNotification. That
 * method posts the work to a Handler, so notification building and the notiId counter run on that
 * handler's thread. Two payload values ride along on the intent as LoadingActivity extras when
 * both are present.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.evnevo.AndroidApp._AbstractC2DMReceiver;
import com.evnevo.AndroidApp._AbstractResourceTaker;

import java.util.Iterator;
import java.util.Set;

public class C2DMReceiver extends _AbstractC2DMReceiver {
	  public static final String EXTRA_NOTIFI = "NOTFID";
      /**
       * Created with the receiver instance, so posted runnables run on the looper of the thread
       * that constructed it.
       */
      protected Handler _Handler = new Handler();
      
      /**
       * Id of the next notification; it starts at 100 and grows by one per message, so a new
       * notification never replaces an earlier one still shown.
       */
      private int notiId=100;

	  public C2DMReceiver() {
		  // The push account, registration URL and token base come from ResourceTaker constants.
		  super (ResourceTaker.c2dmAccount, ResourceTaker.HTTPAPI_REGISTER_PUSH, ResourceTaker.PUSH_TOKEN_BASE);
	  }

	  @Override
	  protected void onMessage(Context ctx, Intent intent) {
	    if(_AbstractResourceTaker.ISDEBUG){Log.d(getClass().getName(),"C2D Message arrived.");}
	    Bundle extras = intent.getExtras();
	    // A message with no extras produces no notification.
	    if (extras!= null) {
	      Set<String> keys = extras.keySet();
	      Iterator<String> itKey = keys.iterator();
	      while (itKey.hasNext()) {
	        String strKey = itKey.next();
	        if(_AbstractResourceTaker.ISDEBUG){Log.d(getClass().getName(),"C2D Message Key: "+strKey);}
	      }
	      
	      String strTitle = extras.getString("ttl");
	      String strMsg = extras.getString("msg");
	      String strPayload = extras.getString("payload");
	      // Sound stays off for every notification built from here.
	      Boolean bnSound=false;
	      
	      if(strTitle==null){
	          strTitle = getResources().getString(R.string.app_name);
	      }
	      if(_AbstractResourceTaker.ISDEBUG){Log.d(getClass().getName(),"C2D Message strTitle: "+strTitle);}
	      if(_AbstractResourceTaker.ISDEBUG){Log.d(getClass().getName(),"C2D Message strMsg: "+strMsg);}
	      if(_AbstractResourceTaker.ISDEBUG){Log.d(getClass().getName(),"C2D Message key(payload): "+((strPayload!=null)?strPayload:"pageload is null"));}
	      
	      showNotification(ctx,strTitle,strMsg,strPayload,bnSound);
	    }
  	}
	  
	private void showNotification(final Context ctx,final String title,final String msg, final String strPayload, final Boolean bnSound) {
		_Handler.post(new Runnable() {
			public void run() {
				NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.icon_noti,getString(R.string.app_name),System.currentTimeMillis());
				Intent intent = new Intent(ctx,LoadingActivity.class);
				
				// The payload is name=value pairs split on ';': "locargs1=5;locargs2=9" yields
				// arg1 "5" and arg2 "9". Only the text between the first and second '=' is kept.
				String [] strPayloadArgs = strPayload != null ? strPayload.split(";") : new String[0];
                String strPayloadArg1 = "";
                String strPayloadArg2 = "";
                Boolean bnValidPayload=true;
				try {
                    for (int i = 0; i < strPayloadArgs.length; i++) {
                        String [] strPayloadSet = strPayloadArgs[i].split("=");
                        String strPayloadName = strPayloadSet[0];
                        if(strPayloadName.equals("locargs1")){
                            strPayloadArg1 = strPayloadArgs[i].split("=")[1];
                        }else if(strPayloadName.equals("locargs2")){
                            strPayloadArg2 = strPayloadArgs[i].split("=")[1];
                        } 
                    }
                    
                    if (_AbstractResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "C2D Message locargs1: " + strPayloadArg1);
                    }
                    if (_AbstractResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "C2D Message locargs2: " + strPayloadArg2);
                    }
                    if(strPayloadArg1==null||strPayloadArg1.equals("")||strPayloadArg2==null||strPayloadArg2.equals("")){
                        bnValidPayload=false;
                    }

                } catch (Exception ex) {
                    // A pair such as "locargs1" with no '=' throws on index 1 and lands here,
                    // which drops both values.
                    bnValidPayload = false;
                }
				
				// Both values are attached or neither is, so LoadingActivity never receives only
				// one.
				if (bnValidPayload) {
                    intent.putExtra(LoadingActivity.PAYLOAD_ARG1, strPayloadArg1);
                    intent.putExtra(LoadingActivity.PAYLOAD_ARG2, strPayloadArg2);
                }
				intent.putExtra(EXTRA_NOTIFI, notiId);
				// One PendingIntent per notification id, holding this message's extras: with request
				// code 0 and no flags every tap got the extras of the first notification still shown.
				PendingIntent contentIntent = PendingIntent.getActivity(ctx, notiId,intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(ctx, title, msg, contentIntent);
				if(bnSound){
				    notification.defaults |= Notification.DEFAULT_SOUND;
				}
				mNM.notify(notiId, notification);
				
				notiId++; // next noti Id
			}
		});
	}
}
