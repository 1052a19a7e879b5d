/*
 * Shows the following, follower and friend lists of the user id passed in the intent, as three
 * tabs over one content area. onCreate reads the id, then buildLayout wires the controls and calls
 * initData. initData starts the ad-source request and opens the following tab. pushView and
 * loadContentList create each tab's list view once, keep it in mpContentView, switch visibility
 * between them and hand the id to the list shown. The edit button toggles the current list between
 * viewing and ticking entries to submit.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.AD.ADSourceTaker;
import com.evnevo.AndroidApp.AD.ADView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBMyInfoBean;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class FBFollowingListActivity extends _AbstractActivity {
	/**
	 * Intent extra key for the user id. onCreate reads it and loadContentList passes it to each
	 * list view.
	 */
	public static final String EXTRA_FACEBOOKUID="FACEBOOKUID";
	
	Context						ctx = this;
	public ADView adView;
	public static final int VIEWTYPE_FOLLOWINGLIST = 1;
	public static final int VIEWTYPE_FOLLOWERLIST = 2;
	public static final int VIEWTYPE_FRIENDLIST = 3;
	/**
	 * intMode takes VIEW_MODE or EDIT_MODE, and the edit button flips between them.
	 */
	public static final int VIEW_MODE = 1;
	public static final int EDIT_MODE = 2;
	protected Handler				_handler = new Handler ();
	FBMyInfoBean fbMyInfoBean;
	
	public int intMode=VIEW_MODE;
	
	public String strUID;
	
	TextView txtFollowing;
	TextView txtFollowed;
	TextView txtFriend;
	TextView txtEdit;
	
	LinearLayout llContent;
	
	TextView txtTitle;
	
	ImageView imgSetting;
	/**
	 * Index 0 tracks the ad-source request. isCalled[1] starts true, so a successful response
	 * calls initalAD straight away.
	 */
	private boolean[] isCalling=new boolean[3], isCalled = {false, true, true};
	
	@Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);
        // Extras may be null; strUID then stays null and is still passed to the list views.
        Bundle extra = this.getIntent().getExtras();
        if (extra != null) {
        	strUID = extra.getString(EXTRA_FACEBOOKUID);
        }
        if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "strUID:"+strUID);

        buildLayout ();
    }
	
	private void buildLayout(){

		setContentView(R.layout.facebook_followingmain);
		
		// The longer frame is used when ads are removed, the case in which the ad view is hidden
		// below.
		if(rat.bnRemoveAds){
			rat.resizeImageView(findViewById(R.id.followingWindow), R.drawable.frame_schedule_long);
		}else{
			rat.resizeImageView(findViewById(R.id.followingWindow), R.drawable.frame);
		}
		rat.resizeImageView(findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);

		rat.resizeImageView(findViewById(R.id.followingButton), R.drawable.btn_threetab_first_inactive);
		rat.resizeImageView(findViewById(R.id.followedButton), R.drawable.btn_threetab_middle_inactive);
		rat.resizeImageView(findViewById(R.id.friendButton), R.drawable.btn_threetab_last_inactive);
		

		if(rat.bnRemoveAds){
			((ADView) findViewById(R.id.adView)).setVisibility(View.GONE); 
		}
		
		// The ad view is resized and given its ad taker even when hidden, so the startAD calls in
		// onStart and onResume always have a view to act on.
		rat.resizeImageView(findViewById(R.id.adView), R.drawable.bg_bottom);
    	adView = (ADView) findViewById(R.id.adView);
    	adView.setADTaker(rat.getADTaker());

    	txtTitle = (TextView) findViewById(R.id.titleTextView);
    	
    	txtEdit = (TextView) findViewById(R.id.editButton);
    	txtEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// vwCurrentContentView is already set here, because initData opens a tab before
				// the user can tap.
				if(intMode == VIEW_MODE){
					intMode=EDIT_MODE;
					txtEdit.setText(getResources().getString(R.string.confrim));
					
					vwCurrentContentView.showCheckBox();
				}else{
					intMode=VIEW_MODE;
					// Only when the submit reports true does the dialog appear. Hiding the
					// checkboxes and reloading the list happen only from that dialog's button.
					if(vwCurrentContentView.sumbitPlayers()){
						AlertDialog.Builder builder = new AlertDialog.Builder(FBFollowingListActivity.this);
				        builder.setTitle(R.string.facebook_unfollowing_byids_success);
				        builder.setNegativeButton(R.string.confrim,new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
									vwCurrentContentView.hideCheckBox();
									vwCurrentContentView.updateData();
							}
				        });
				        builder.show();
					}
					txtEdit.setText(getResources().getString(R.string.facebook_following_edit));
				}
			}});

    	findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}});
    	
    	txtFollowing = (TextView) findViewById(R.id.followingButton);
    	// Tab taps go through pushView, so tapping the tab already shown does nothing.
    	txtFollowing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pushView(VIEWTYPE_FOLLOWINGLIST);
			}});
    	txtFollowed = (TextView) findViewById(R.id.followedButton);
    	txtFollowed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pushView(VIEWTYPE_FOLLOWERLIST);
			}});

    	txtFriend = (TextView) findViewById(R.id.friendButton);
    	txtFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pushView(VIEWTYPE_FRIENDLIST);
			}});
    	llContent = (LinearLayout) findViewById(R.id.contentLinearLayout);
		imgSetting = (ImageView) findViewById(R.id.settingImage);
		rat.resizeImageView(findViewById(R.id.settingImage), R.drawable.setting);
		// Logs the section and opens settings, then finishes this activity, so going back from
		// settings does not return here.
		imgSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rat.getLogTool().logItem( ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_SETTING);

				Intent intent= new Intent(_self, SettingActivity.class);
				startActivity(intent);
				finish();
			}});
    	
    	
    	// Runs last because pushView needs the tab text views and llContent assigned above.
    	initData();
	}
	
    /**
     * One list view per view type, created on first use and kept inside llContent, hidden while
     * another tab is shown.
     */
    Map<Integer, _AbstractFBFollowingListDataLayout> mpContentView = new HashMap<Integer, _AbstractFBFollowingListDataLayout>();
    
    _AbstractFBFollowingListDataLayout vwCurrentContentView = null;
    
	/**
	 * The list is shown at once, without waiting for the asynchronous ad-source result.
	 */
	public void initData(){
    	isCalling[0] = rat.getADSourceTaker().getData(new BasicCallBack<Map<String, String>>(){
			@SuppressWarnings("unchecked")
			@Override
			public void recivedData(Map data) {
				mpAD = (Map<String, String>) data;
				
				isCalled[0]=true;
				isCalling[0]=false;
				if(isCalled[1]){
					initalAD();
				}
			}

			@Override
			public void onFail(Exception e) {
				if(_AbstractResourceTaker.ISDEBUG){
					Log.d(this.getClass().getName(),"ADSource fail", e);
				}
				// initalAD reads the ad source taker's current data, not mpAD, to pick the source.
				mpAD = new HashMap<String, String>();
				mpAD.put("ADSOURCE", "MTELAD");
				initalAD();
				// Picks the message by exception type. A timeout and any other SocketException
				// both map to the timeout text, and an unknown host maps to no network.
				// HttpHostConnectException is a ConnectException, so it is a SocketException too;
				// it is excluded from that branch to reach the maintenance text. Anything else
				// keeps the unknown-error text.
				String strMessage = getResources().getString(R.string.error_unknown);
				if(e instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if(e instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}else if(e instanceof SocketException && !(e instanceof HttpHostConnectException)){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}else if(e instanceof HttpHostConnectException){
					strMessage = getResources().getString(R.string.error_server_maintain);
				}
			}});
    	pushView(VIEWTYPE_FOLLOWINGLIST);

	}
	
	/**
	 * -1 matches no view type, so the first pushView always loads.
	 */
	int intViewType=-1;
	public void pushView(int intViewType){
		if(this.intViewType!=intViewType){
			loadContentList(intViewType);
		}
		
	}

	/**
	 * Reuses the cached view for the type if one exists, otherwise creates it. Either way the
	 * previous view is set to GONE, the tab buttons are restyled and the user id is passed to the
	 * shown view.
	 */
	public void loadContentList(final int intViewType){
		this.intViewType = intViewType;
		_AbstractFBFollowingListDataLayout viewTargetContent = null;
		
		viewTargetContent = mpContentView.get(intViewType);
		if(viewTargetContent!=null){
			if(vwCurrentContentView != viewTargetContent){
				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "vwCurrentContentView not equal toviewTargetContent");
				viewTargetContent.setVisibility(View.VISIBLE);
				if(vwCurrentContentView!=null){
					vwCurrentContentView.setVisibility(View.GONE);
				}
			}else{
				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "vwCurrentContentView equals to viewTargetContent");
			}
		}else{
			if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "viewTargetContent is null");
  
			// FILL_PARENT with weight 1 makes the new list take the whole content area.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.weight = 1;
			
			if(vwCurrentContentView!=null){
				vwCurrentContentView.setVisibility(View.GONE);
			}
			
			// Only the three VIEWTYPE constants create a view.
			if(intViewType ==VIEWTYPE_FOLLOWINGLIST){
				viewTargetContent = new FBFollowingList(_self, rat);
			}else if(intViewType ==VIEWTYPE_FOLLOWERLIST){
				viewTargetContent = new FBFollowerList(_self, rat);
			}else if(intViewType ==VIEWTYPE_FRIENDLIST){
				viewTargetContent = new FBFriendList(_self, rat);
			}
			llContent.addView(viewTargetContent,layoutParams);

			mpContentView.put(intViewType, viewTargetContent);
		}
		// Exactly one tab background is active at a time. The edit button is shown only on the
		// following list.
		if(intViewType ==VIEWTYPE_FOLLOWINGLIST){
			rat.getLogTool().logItem( ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_GAMEWATCHLIST);
			txtFollowing.setBackgroundResource(R.drawable.btn_threetab_first_active);
			txtFollowed.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtFriend.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
			txtEdit.setVisibility(View.VISIBLE);
		}else if(intViewType ==VIEWTYPE_FOLLOWERLIST){
			rat.getLogTool().logItem( ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_FOLLOWEDLIST);
			txtFollowing.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			txtFollowed.setBackgroundResource(R.drawable.btn_threetab_middle_active);
			txtFriend.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
			txtEdit.setVisibility(View.GONE);
		}else if(intViewType ==VIEWTYPE_FRIENDLIST){
			rat.getLogTool().logItem( ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_FRIENDLIST);
			txtFollowing.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			txtFollowed.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtFriend.setBackgroundResource(R.drawable.btn_threetab_last_active);
			txtEdit.setVisibility(View.GONE);
		}
		vwCurrentContentView = viewTargetContent;

		vwCurrentContentView.getUID();
    	// Runs on every switch, including switches back to a cached view.
    	vwCurrentContentView.setUID(strUID);
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
    	// startAD runs here and in onResume, so a normal launch calls it twice.
    	adView.startAD();
   	}

	@Override
	public void onDestroy() {
		if(adView!=null){
			adView.destroy();
		}
		super.onDestroy();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        adView.startAD();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    
	@Override
    public void onStop () {
        super.onStop ();
        
        // Frees the ad taker's memory while the activity is hidden; onStart and onResume restart
        // the ads.
        rat.getADTaker().freeMemory();
    }
    Map<String, String> mpAD=new HashMap<String, String>();
    
    /**
     * Posts the ad switch as a Runnable on the handler. Uses ADSOURCE and ADPARAM from the source
     * taker's current data, or the MTELAD source with a fixed parameter when there is no data.
     */
    public void initalAD(){
    	_Handler.post (
    	            new Runnable () {
    	                public void run () {
    	        	    	ADSourceTaker adsTaker = rat.getADSourceTaker();
    	        	    	Object obj = (Object) adsTaker.getCurrentData();
    	        	    	Map<String, String> mpADS = (Map<String, String>) obj;
    	        	    	if(mpADS != null){
    	        	    		adView.switchADSource(_self, mpADS.get("ADSOURCE"), mpADS.get("ADPARAM"));
    	        	    	}else{
    	        	    		adView.switchADSource(_self, "MTELAD", "APP_YOUR-MTELAD-APP-ID");
    	        	    	}
    	                }
    	            });
    	
    }
}
