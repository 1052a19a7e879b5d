/*
 * Runs a match chat room screen: onCreate reads the match and user ids from the launching Intent,
 * builds the views, and initData fires five requests (league list, match events, player info, room
 * info, first chat page) plus an ad-source request. Each success callback marks its slot in
 * isCalled, and the one that completes the set matches the league to the match and calls loadData,
 * whose loaders post view updates to the handler. Posting, pull-to-refresh and support taps later
 * re-request only the chat list or room info, reusing the shared mpChatInfoRequest and
 * mpChatListRequest maps. ChatListItemAdapter draws rows with emoticon spans and a like action.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.AD.ADSourceTaker;
import com.evnevo.AndroidApp.AD.ADView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBMatchChatBean;
import com.evnevo.soccerexpressappsniap.beans.FBMatchChatBeanList;
import com.evnevo.soccerexpressappsniap.beans.FBMatchChatRoomInfoBean;
import com.evnevo.soccerexpressappsniap.beans.FBMyInfoBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.MatchEventList;
import com.evnevo.soccerexpressappsniap.pulltorefresh.PullToRefreshComponent;
import com.evnevo.soccerexpressappsniap.pulltorefresh.RefreshListener;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Activity holding all screen state in fields; its inner listeners, callbacks and adapter read and
 * write those fields directly, so every callback depends on buildLayout having assigned the views
 * first.
 */
public class FBMatchChatRoomActivity extends _AbstractActivity{
	
	Context ctx = this;
	
	/**
	 * Keys for the launching Intent's extras; onCreate reads the user id, the match id and the
	 * origin marker, and the bet-room button forwards them together with the league id.
	 */
	public static final String EXTRA_LEAGUEID = "LEAGUEID" ;
	public static final String EXTRA_MATCHID = "MATCHID" ;
	public static final String EXTRA_FROM = "FROM" ;
	public static final String EXTRA_FACEBOOKUID = "FACEBOOKUID";
	/**
	 * A value, not a key: when EXTRA_FROM equals it, the screen was opened from a push
	 * notification, and back navigation reopens MainActivity2 instead of simply finishing.
	 */
	public static final String EXTRA_FROM_PUSH = "PUSH";
	
	// flag to store which data is called 
	private boolean[] isCalling = new boolean[6]; 
	/**
	 * Slots 0 to 4 track league list, match events, player info, room info and chat list; slot 5
	 * tracks the ad source. Slot 5 starts true and initData never clears it, and it takes no part
	 * in the five-way check that triggers loadData.
	 */
	private boolean[] isCalled = {false, false, false, false, false, true};
	
	LinearLayout llContent,supportTeamAFirstBarLinearLayout,supportTeamBFirstBarLinearLayout,supportTeamABarLinearLayout,supportTeamBBarLinearLayout,llTitleTextLinearLayout,llExpand;
		
	//refresh
	PullToRefreshComponent pullToRefresh;	
	
	//variables for match list refresh
	boolean shouldRefresh = true;
	boolean isRefreshing = false;
	boolean shouldLoadData = true;
	boolean isLoadingData = false;
	/**
	 * Current chat list page, copied into the PAGE entry of mpChatListRequest before each list
	 * request: initData and reloadMatchChatList reset it to 1, and loadMoreChatList increments it.
	 */
	int intPageNum = 1;
	
	/**
	 * intSupportTeam mirrors the room info's intMySupportTeam: 1 for team A, 2 for team B, -1 for
	 * no pick, and the submit button shows the choose-team reminder while it is -1. intLeagueId is
	 * taken from the league list entry that matches the match's league.
	 */
	int intLeagueId, intMatchId, intSupportTeam;
	LeagueBean leagueBean;
	FBMyInfoBean fbMyInfoBean;
	LeagueList leagueList;
	FBMatchChatRoomInfoBean fbMatchChatRoomInfoBean;
	MatchEventList matchEventList;
	FBMatchChatBeanList fbMatchChatBeanList;
	
	String strMatchId;
	String strUID;
	
	RelativeLayout rlPullToRefresh;
	View vwMessage;
	TextView txtNoData,txtTitle,txtMatchDetail,txtTeamA,txtTeamB,txtTeamASupportCount,txtTeamBSupportCount,txtTeamASupportBar,txtTeamBSupportBar,btnSubmit,btnChatRoom,btnBetRoom; 
	ListView lvMatch;
	ImageView imgLeague,imgPlayer,imgExpand;
	float flTeamACountTextSize, flTeamBCountTextSize;
	CheckBox chkbSupportTeamA, chkbSupportTeamB;
		
	// ad
	public ADView adView;
	
	/**
	 * Request parameters kept for the life of the screen: both carry UID and MATCHID, and the list
	 * map also carries PAGE. They are updated in place and passed to every room-info or chat-list
	 * request, which is how onResume can switch user by rewriting UID.
	 */
	Map<String,String> mpChatInfoRequest = new HashMap<String, String>();
	Map<String,String> mpChatListRequest = new HashMap<String, String>();
	
	// return status
	Boolean bnShownError = false;
	
	// embed player info 
	Drawable dwLeague,dwPlayer;
	
	// indicate if the bar is expaned
	Boolean bnExpanded = true;
	
	/**
	 * Adapter for the visible chat list; replaced on every first-page load and extended in place
	 * by loadMoreChatList.
	 */
	ChatListItemAdapter cla;
	
	EditText editTextView;
	
	Boolean bnFromPush = false;
	
	/**
	 * Chat ids, as strings, that were liked successfully from this screen; getView shows the
	 * server count plus one for them so a redrawn row keeps the local increment.
	 */
	List<String> ltLikedChatPost = new ArrayList<String>();
	
	
	/**
	 * Starts the ad on every start and hides the ad view again when rat.bnRemoveAds is set,
	 * matching the layout choice made in buildLayout.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		adView.startAD();
		
		if(rat.bnRemoveAds){
			findViewById(R.id.adView).setVisibility(View.GONE);
		}
	}

	/**
	 * Destroys the ad view only if it was assigned; the null check covers a destroy that happens
	 * before buildLayout set adView.
	 */
	@Override
    public void onDestroy() {
		
		// stop ads
		if(adView != null)adView.destroy();
		
		super.onDestroy();
	}
    
	/**
	 * Restarts the ad and, when the game user's UID differs from the one this screen holds, writes
	 * the new UID into both request maps, rewinds PAGE to 1 and reruns initData so every section
	 * reloads for that user. strUID must already be non-null here, which needs the launching
	 * Intent to have supplied EXTRA_FACEBOOKUID.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		
		adView.startAD();
		
		// check UID
		if(!strUID.equals(rat.getSoccerBetGameUserUID())){
			strUID = rat.getSoccerBetGameUserUID();

			mpChatInfoRequest.put("UID",strUID);
			
			mpChatListRequest.put("UID",strUID);
			mpChatListRequest.put("PAGE","1");
			
			initData();
		}	
		
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}

	/**
	 * Asks the ad taker to free its memory whenever the screen stops; onStart and onResume start
	 * the ad again.
	 */
	@Override
	public void onStop() {
		super.onStop();

		// free memory
		rat.getADTaker().freeMemory();
	}
	
	/**
	 * Chooses the ad source inside a runnable posted to _Handler: the ad source taker's current
	 * data supplies ADSOURCE and ADPARAM, and when it has none a fixed default source and
	 * parameter are used. Both the success and the failure path of the ad-source request in
	 * initData call this.
	 */
	public void initalAD(){
		
		_Handler.post(new Runnable() {

			public void run() {

				ADSourceTaker adsTaker = rat.getADSourceTaker();

				Map<String,String> mpADS = (Map<String,String>) adsTaker.getCurrentData();

				if(mpADS != null) {
					adView.switchADSource(_self, mpADS.get("ADSOURCE"),mpADS.get("ADPARAM"));
				} else {
					// show default AD banner
					adView.switchADSource(_self, "MTELAD","APP_ID_PLACEHOLDER");
				}
			}
		});
	}

	/**
	 * On the first back press, without key repeat, a push-launched screen opens MainActivity2 with
	 * FLAG_ACTIVITY_CLEAR_TOP, so an existing instance is brought forward and activities above it
	 * are removed, then finishes and returns true to consume the key. Every other case uses the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(this.getClass().getName(), "on KeyBack");
		
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			
			if(bnFromPush){
				Intent intent = new Intent(_self, MainActivity2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();
				
				return true;
				
			}else{
					
				return super.onKeyDown(keyCode, event);

			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Reads the launch extras and seeds the request maps before buildLayout, because buildLayout
	 * ends in initData, which sends those maps. getInt yields 0 when EXTRA_MATCHID is absent, and
	 * without any extras the maps get no UID or MATCHID at all.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
       
    	super.onCreate(savedInstanceState);

        //iniatial dialog
        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
        	strUID = extras.getString(EXTRA_FACEBOOKUID);
        	intMatchId = extras.getInt(EXTRA_MATCHID);
        	
        	// detect if it is from push notification
        	String strFrom = extras.getString(EXTRA_FROM)!=null?extras.getString(EXTRA_FROM):"";
        	// A missing EXTRA_FROM was mapped to an empty string above, so bnFromPush is set only
        	// by an exact match with EXTRA_FROM_PUSH.
        	if(strFrom.equals(EXTRA_FROM_PUSH)){
        		bnFromPush = true;
        	}
        	
        	mpChatInfoRequest.put("UID",strUID);
        	mpChatInfoRequest.put("MATCHID",intMatchId+"");
        	
        	mpChatListRequest.put("UID",strUID);
        	mpChatListRequest.put("MATCHID",intMatchId+"");
        	// intPageNum is still 1 at this point, so the first list request asks for page 1.
        	mpChatListRequest.put("PAGE",intPageNum+"");
        	
        }  
        
		// build layout
		buildLayout();
    }
    
	/**
	 * Inflates the layout, resizes framed views to their drawables, wires every button and
	 * listener, and then starts the first load with initData; all view fields the loaders use are
	 * assigned before that call.
	 */
	private void buildLayout() {

		// load view
		setContentView(R.layout.facebookmatchchatmain);
		//set frame
		if(rat.bnRemoveAds){
			// The frame drawable depends on rat.bnRemoveAds, the same flag that hides the ad strip
			// a few lines below.
			rat.resizeImageView(findViewById(R.id.fbchatroomWindow), R.drawable.frame_schedule_long);
		}
		else {
			rat.resizeImageView(findViewById(R.id.fbchatroomWindow), R.drawable.frame);
		}
		rat.resizeImageView(findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);
		rat.resizeImageView(findViewById(R.id.chatroomTextView), R.drawable.btn_twotab_short_first_inactive);
		rat.resizeImageView(findViewById(R.id.betroomTextView), R.drawable.btn_twotab_short_second_inactive);
		if(rat.bnRemoveAds){
			findViewById(R.id.adView).setVisibility(View.GONE);
		}
		rat.resizeImageView(findViewById(R.id.adView), R.drawable.bg_bottom);
		
		// adView is assigned here, during onCreate, so it already exists when onStart and onResume
		// call startAD on it.
		adView = (ADView)findViewById(R.id.adView);		
		adView.setADTaker(rat.getADTaker());		
		
		// facebook like button
		WebView likeWebView = (WebView) findViewById(R.id.btnLike);
		// JavaScript is enabled so the like plugin page loaded below can run.
		likeWebView.getSettings().setJavaScriptEnabled(true);
		
		String strLikeUrl = "https://www.facebook.com/plugins/like.php?href="+ URLEncoder.encode("https://www.facebook.com/examplepage") +"&"+
											"layout=button_count&"+
											"show_faces=false&"+
											"locale=en_US&"+
											"width=50&" +
											"action=like&"+
											"colorscheme=light";
		// The access token is appended only while the session is valid; otherwise the plain plugin
		// URL is loaded.
		String url = strLikeUrl + (rat.getFacebook().isSessionValid()?"&access_token="+URLEncoder.encode(rat.getFacebook().getAccessToken()):"");
		
		// the access token is kept out of the log
		if(ResourceTaker.ISDEBUG)Log.i(getClass().getName(),"facebook like url: " + strLikeUrl);
				
		likeWebView.loadUrl(url);
		// Returning true for ACTION_MOVE swallows drags so the plugin view does not scroll, while
		// down and up events still reach the WebView as taps.
		likeWebView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        return (event.getAction() == MotionEvent.ACTION_MOVE);
		    }
		});
		
		//back button
		findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {

			// Same rule as onKeyDown: a push-launched screen returns to MainActivity2 with
			// CLEAR_TOP, any other screen just finishes.
			public void onClick(View v) {
				
				if(bnFromPush){
					Intent intent = new Intent(_self, MainActivity2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else{
					
					finish();
					
				}
			}
		});
		
		rat.resizeImageView(findViewById(R.id.settingImage), R.drawable.setting);
		findViewById(R.id.settingImage).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// The section visit is logged before SettingActivity is opened.
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_SETTING);
				Intent intent = new Intent(_self, SettingActivity.class);
				startActivity(intent);				
			}
		});
		
		editTextView = (EditText) findViewById(R.id.edtInput);
		btnSubmit = (TextView) findViewById(R.id.submitTextView);
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			// Validates and sends a chat message: blank input after trimming and a missing team
			// pick each show a reminder dialog. postChat runs synchronously in this click handler;
			// only when it returns true is the action logged, page 1 reloaded, the input cleared
			// and the keyboard hidden. On false nothing changes and the text stays for another
			// try.
			public void onClick(View v) {
				String strMsg = String.valueOf(editTextView.getText());
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"edit text: "+strMsg);
				strMsg = strMsg.trim();
				if(strMsg.length() > 0){
					
					// Until loadMatchChatRoomInfoData has run, intSupportTeam holds the int
					// default 0, which also passes this test.
					if(intSupportTeam != -1){
					
						if(rat.postChat(intMatchId,strMsg, intSupportTeam)){
							// write log
				    		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_FACEBOOKMATCHCHAT);
				    						    		
				    		// Reloading page 1 rebuilds the adapter, so the new post appears
				    		// without any merging.
				    		reloadMatchChatList();
							editTextView.setText("");
							
							// The keyboard is closed against the input's window token once the
							// message was accepted.
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
							imm.hideSoftInputFromWindow(editTextView.getWindowToken(),0);
							
						}
						
					}else{
						
						// show reminder dialog 
						AlertDialog.Builder builder = new AlertDialog.Builder(_self);
						builder.setTitle(R.string.facebook_postchat_reminder_chooseteam);
						builder.setNegativeButton(R.string.confrim, new DialogInterface.OnClickListener() {							
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.show();
						
					}
					
				}else{
					
					// show reminder dialog 
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setTitle(R.string.facebook_postchat_reminder_input);
					builder.setNegativeButton(R.string.confrim, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				}
			}
		});
		
		// refresh list
		lvMatch = (ListView) findViewById(R.id.refresh_list);
		
		// divider between items
		lvMatch.setDividerHeight(2);
		
		// The two button areas are handed to PullToRefreshComponent together with the list; the
		// lower one is tagged with the string loadmore.
		ViewGroup upperButton = (ViewGroup) findViewById(R.id.refresh_upper_button);
		ViewGroup lowerButton = (ViewGroup) findViewById(R.id.refresh_lower_button);
			lowerButton.setTag(new String("loadmore"));
		
		// Pull-down calls reloadMatchChatList and pull-up calls loadMoreChatList; their success
		// callbacks call finishedRefreshing so another pull can start.
		pullToRefresh = new PullToRefreshComponent(upperButton, lowerButton, lvMatch, _handler, rat);
		
		pullToRefresh.setOnPullDownRefreshAction(new RefreshListener() {
			
			public void doRefresh() {

				reloadMatchChatList();
			}
			
			public void refreshFinished() {

				if(ResourceTaker.ISDEBUG)Log.d(this.getClass().getName(),"refreshFinished");
			}
		});
		
		pullToRefresh.setOnPullUpRefreshAction(new RefreshListener() {
			
			public void doRefresh() {
								
				loadMoreChatList();
			}
			
			public void refreshFinished() {
				Log.i(this.getClass().getName(),"refreshFinished");
			}
		});
		
		// rlPullToRefresh and vwMessage take turns: the list layout shows when chats exist and the
		// no-data message when the page is empty; the message starts hidden.
		rlPullToRefresh = (RelativeLayout) findViewById(R.id.pull_to_refresh_layout);
		
		vwMessage = findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) findViewById(R.id.noDataMessage);
		
		// set title and image
		imgLeague = (ImageView) findViewById(R.id.titleImageView);
		txtTitle = (TextView) findViewById(R.id.tiltTextView);
		
		//set player photo
		imgPlayer = (ImageView) findViewById(R.id.playerImageView);
		// strUID is read at tap time, so after onResume switched user the profile opened belongs
		// to the new user; FACEBOOKVIEW is passed as 1.
		imgPlayer.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_SELFPROFILE);
				Intent intent = new Intent(_self, FBPlayerInfoActivity.class);
				intent.putExtra("FACEBOOKUID",strUID);
				intent.putExtra("FACEBOOKVIEW","1");
				startActivity(intent);
				
			}
		});
		
		//match detail
		txtMatchDetail = (TextView) findViewById(R.id.matchTitleTextView);
		llTitleTextLinearLayout = (LinearLayout) findViewById(R.id.titleTextLinearLayout);
		
		chkbSupportTeamA = (CheckBox) findViewById(R.id.supportTeamACheckBox);
		chkbSupportTeamB = (CheckBox) findViewById(R.id.supportTeamBCheckBox);
		txtTeamA = (TextView) findViewById(R.id.supportTeamATextView);
		txtTeamASupportCount = (TextView) findViewById(R.id.supportTeamACountTextView);
		supportTeamAFirstBarLinearLayout = (LinearLayout) findViewById(R.id.supportTeamAFirstBarLinearLayout);
		txtTeamASupportBar = (TextView) findViewById(R.id.supportTeamABarTextView);
		txtTeamB = (TextView) findViewById(R.id.supportTeamBTextView);
		txtTeamBSupportCount = (TextView) findViewById(R.id.supportTeamBCountTextView);
		// The layout text sizes of the two count labels are captured once so each room-info load
		// can start from them before shrinking long labels.
		flTeamACountTextSize = txtTeamASupportCount.getTextSize();
		flTeamBCountTextSize = txtTeamBSupportCount.getTextSize();
		supportTeamBFirstBarLinearLayout = (LinearLayout) findViewById(R.id.supportTeamBFirstBarLinearLayout);
		txtTeamBSupportBar = (TextView) findViewById(R.id.supportTeamBBarTextView);
		supportTeamABarLinearLayout = (LinearLayout) findViewById(R.id.supportTeamABarLinearLayout);
		supportTeamBBarLinearLayout = (LinearLayout) findViewById(R.id.supportTeamBBarLinearLayout);
				
		btnChatRoom = (TextView) findViewById(R.id.chatroomTextView);
		btnBetRoom = (TextView) findViewById(R.id.betroomTextView);	
		// Switches to the bet room by passing league, match, user and the push marker, then
		// finishing this room rather than keeping it beneath; the forwarded marker keeps
		// push-style back navigation in the next screen.
		btnBetRoom.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(_self, FBMatchBetRoomActivity.class);
				intent.putExtra("LEAGUEID", intLeagueId);
				if(bnFromPush)intent.putExtra(EXTRA_FROM, EXTRA_FROM_PUSH);
				intent.putExtra("MATCHID",intMatchId);
				intent.putExtra("FACEBOOKUID",strUID);
				startActivity(intent);
				finish();
			}
		});
		
		// expandable 
		llExpand = (LinearLayout) findViewById(R.id.expandableLinearLayout);
		imgExpand = (ImageView) findViewById(R.id.expandImageView);
		// Toggles the collapsible block; the visibility, the bnExpanded flag and the icon change
		// together inside a posted runnable.
		imgExpand.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				if(bnExpanded){
					
					_handler.post(new Runnable() {
						
						public void run() {

							llExpand.setVisibility(View.GONE);
							bnExpanded = false;
							imgExpand.setImageDrawable(getResources().getDrawable(R.drawable.btn_bar_expand));
							
						}
					});
					
				}else{
					
					_handler.post(new Runnable() {
						
						public void run() {
							
							llExpand.setVisibility(View.VISIBLE);
							bnExpanded = true;
							imgExpand.setImageDrawable(getResources().getDrawable(R.drawable.btn_bar_extract));
						}
					});
					
				}
			}
		});
		
		// Loading starts last, after every view field and listener is in place, because the
		// callbacks write into those views.
		initData();
	}
	
	/**
	 * Resets the five gate slots, the error flag, the beans and the page number, shows the loading
	 * dialog and fires all requests at once. They can finish in any order: each success stores its
	 * bean, sets its isCalled slot and checks all five, so the last one to arrive matches the
	 * league and calls loadData. Among the initial requests, a failure dismisses loading and, if
	 * no error is showing yet, shows one whose cancel finishes the screen.
	 */
	public void initData(){
		
		isCalling[0] = false;
		isCalled[0] = false;
		isCalling[1] = false;
		isCalled[1] = false;
		isCalling[2] = false;
		isCalled[2] = false;
		isCalling[3] = false;
		isCalled[3] = false;
		isCalling[4] = false;
		isCalled[4] = false;
		
		// init data 
		bnShownError = false;
		
		// The beans are cleared so nothing from a previous user survives a rerun from onResume;
		// leagueList is replaced when the new league list arrives.
		leagueBean = null;
		fbMyInfoBean = null;
		fbMatchChatRoomInfoBean = null;
		matchEventList = null;
		fbMatchChatBeanList = null;
		
		intPageNum = 1;
				
		// start downloading data
		_self.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		
		// getData's boolean result is stored as the slot's in-flight flag, which the success
		// callback clears.
		isCalling[0] = rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>() {
			
			@Override
			public void recivedData(LeagueList data) {

				leagueList = data;
				isCalling[0] = false;
				isCalled[0] = true;	
				
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "leagueList got");
				
				// Check shared by all five callbacks: if, for example, the chat list arrives
				// fourth, its check fails, and whichever remaining request arrives fifth passes
				// it.
				if(isCalled[0] && isCalled[1] && isCalled[2] && isCalled[3] && isCalled[4]){
					
					// Linear scan for the league whose id equals the match's league id; when
					// several match the last one wins, and when none does leagueBean stays null
					// and loadData only dismisses the loading dialog.
					for(LeagueBean lb:leagueList){
						
						if(lb.intLeagueId == matchEventList.intLeagueId){
							intLeagueId = lb.intLeagueId;
							leagueBean = lb;
							
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "leagueBean got");
						}
						
					}
					
					loadData();
					
					
				}				
			}
			
			@Override
			public void onFail(Exception ex) {
				
				// A failed league list falls back to the default flag and, like the other
				// requests, dismisses loading and shows the error.
				_handler.post(new Runnable(){
					public void run(){
						imgLeague.setImageResource(R.drawable.flag_soccerexpress);
					}
				});
				dismissLoading();
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"League list fail",ex);
				// bnShownError lets only the first failing request show a dialog; later failures
				// just dismiss loading.
				if(!bnShownError){
					bnShownError = true;
					showError("", getResources().getString(R.string.error_unknown), new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dismissLoading();
							finish();							
						}
					});
				}
			}
		});
		
		// Match events are fetched per match id and supply team names, scores, status and the
		// league id used for the league lookup.
		isCalling[1] = rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>() {
			
			@Override
			public void recivedData(MatchEventList data) {

				matchEventList = data;	
				
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "matchEventList got:leagueid: " + matchEventList.intLeagueId);
				
				isCalling[1] = false;
				isCalled[1] = true;
				
				if(isCalled[0] && isCalled[1] && isCalled[2] && isCalled[3] && isCalled[4]){
					
					for(LeagueBean lb:leagueList){
						
						if(lb.intLeagueId == matchEventList.intLeagueId){
							intLeagueId = lb.intLeagueId;
							leagueBean = lb;
							
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "leagueBean got");
						}
						
					}
					
					loadData();
					
				}				
			}
			
			@Override
			public void onFail(final Exception ex) {
				dismissLoading();
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"FB User Info fail",ex);

				// Failure text by exception type: SocketTimeoutException means timeout,
				// UnknownHostException no network, HttpHostConnectException server maintenance,
				// any other SocketException timeout, and anything else unknown.
				// HttpHostConnectException is itself a SocketException subtype, so the third
				// branch must exclude it for the fourth to be reached.
				String strMessage = getResources().getString(R.string.error_unknown) ;

				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof UnknownHostException ) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof HttpHostConnectException ){
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dismissLoading();
							finish();							
						}
					});

				}
				
			}
		});
		
		// Player info is keyed by strUID alone; loadPlayerInfo uses its success flag and photo
		// URL.
		isCalling[2] = rat.getFacebookPlayerInfoTaker().getData(strUID,new BasicCallBack<FBMyInfoBean>() {
			
			@Override
			public void recivedData(FBMyInfoBean data) {

				fbMyInfoBean = data;				
				
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "fbMyInfoBean got");
				
				isCalling[2] = false;
				isCalled[2] = true;
				
				if(isCalled[0] && isCalled[1] && isCalled[2] && isCalled[3] && isCalled[4]){
					
					for(LeagueBean lb:leagueList){
						
						if(lb.intLeagueId == matchEventList.intLeagueId){
							intLeagueId = lb.intLeagueId;
							leagueBean = lb;
							
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "leagueBean got");
						}
						
					}
					
					loadData();
					
				}				
			}
			
			@Override
			public void onFail(final Exception ex) {
				dismissLoading();
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"FB User Info fail",ex);

				String strMessage = getResources().getString(R.string.error_unknown) ;

				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof UnknownHostException ) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof HttpHostConnectException ){
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dismissLoading();
							finish();							
						}
					});

				}
				
			}
		});
		
		// Room info carries the two support counts and this user's pick, read later by
		// loadMatchChatRoomInfoData and showAlertDialog.
		isCalling[3] = rat.getFacebookMatchChatRoomInfoTaker().getData(mpChatInfoRequest,new BasicCallBack<FBMatchChatRoomInfoBean>() {
			
			@Override
			public void recivedData(FBMatchChatRoomInfoBean data) {

				fbMatchChatRoomInfoBean = data;				
				
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "fbMatchChatRoomInfoBean got");
				
				isCalling[3] = false;
				isCalled[3] = true;
				
				if(isCalled[0] && isCalled[1] && isCalled[2] && isCalled[3] && isCalled[4]){
					
					for(LeagueBean lb:leagueList){
						
						if(lb.intLeagueId == matchEventList.intLeagueId){
							intLeagueId = lb.intLeagueId;
							leagueBean = lb;
							
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "leagueBean got");
						}
						
					}
					
					loadData();		
					
				}				
			}
			
			@Override
			public void onFail(final Exception ex) {
				dismissLoading();
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"FB User Info fail",ex);

				String strMessage = getResources().getString(R.string.error_unknown) ;

				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof UnknownHostException ) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof HttpHostConnectException ){
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dismissLoading();
							finish();							
						}
					});

				}
				
			}
		});
		
		// First chat page, with PAGE set to 1 from intPageNum.
		isCalling[4] = rat.getFacebookMatchChatListTaker().getData(mpChatListRequest,new BasicCallBack<FBMatchChatBeanList>() {
			
			@Override
			public void recivedData(FBMatchChatBeanList data) {

				fbMatchChatBeanList = data;				
				
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "fbMatchChatBeanList got: size: " + fbMatchChatBeanList.size());
				
				isCalling[4] = false;
				isCalled[4] = true;
				
				if(isCalled[0] && isCalled[1] && isCalled[2] && isCalled[3] && isCalled[4]){
			
					for(LeagueBean lb:leagueList){
						
						if(lb.intLeagueId == matchEventList.intLeagueId){
							intLeagueId = lb.intLeagueId;
							leagueBean = lb;
							
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "leagueBean got");
						}
						
					}
					
					loadData();					
				}				
			}

			@Override
			public void onFail(final Exception ex) {
				dismissLoading();
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"FB User Info fail",ex);

				String strMessage = getResources().getString(R.string.error_unknown) ;

				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof UnknownHostException ) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof HttpHostConnectException ){
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dismissLoading();
							finish();							
						}
					});

				}
			}
		});
		
		// The ad-source request stays outside the five-way check: success and failure both call
		// initalAD, which falls back to the default source when no data is available, and its
		// failure shows no dialog.
		isCalling[5] = rat.getADSourceTaker().getData(new BasicCallBack<Map<String,String>>() {

			@Override
			public void recivedData(Map<String,String> data) {
				isCalled[5] = true;
				isCalling[5] = false;
				
				if(isCalled[5]){
					initalAD();
				}
			}

			@Override
			public void onFail(Exception ex) {
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"ADSource fail",ex);
				
				initalAD();
				
				String strMessage = getResources().getString(R.string.error_unknown) ;

				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof UnknownHostException ) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof HttpHostConnectException ){
					strMessage = getResources().getString(R.string.error_server_maintain);
				}
			}
		});
	}

	/**
	 * Stores the league id for the resource taker, then, when all five beans are present, runs the
	 * five loaders and dismisses loading; otherwise it only dismisses loading. Most loaders post
	 * their view work to _handler, so dismissLoading can run before the views are filled.
	 */
	public void loadData(){
		
		// set current League id to preference for resource taker use
		rat.setLeagueIdtoPreferences(intLeagueId);
		
		if(leagueBean == null || fbMyInfoBean == null || fbMatchChatRoomInfoBean == null || matchEventList == null || fbMatchChatBeanList == null){
			dismissLoading();
		
		}else if(leagueBean!=null && fbMyInfoBean!=null && fbMatchChatRoomInfoBean!=null && matchEventList != null && fbMatchChatBeanList != null){

			if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "start load Data");

			// load league data
			loadLeagueData();
			
			// load player info 
			loadPlayerInfo();
			
			// load Match Data
			loadMatchData();
			
			// load match chat room data
			loadMatchChatRoomInfoData();
			
			// load match chat list 
			loadMatchChatList();

			dismissLoading();
		}
	}
	
	/**
	 * Sets the title to the league's short name and fills the league image: a drawable cached in
	 * rat under the league id is used directly; otherwise the photo is downloaded, cached with
	 * setLeagueDrawable, and set, with the default flag shown on failure.
	 */
	public void loadLeagueData(){
		
		_handler.post(new Runnable() {
			
			public void run() {
				
				txtTitle.setText(leagueBean.strShortName);
				Drawable d = rat.getLeagueDrawable(intLeagueId);
				if(d!=null){
					imgLeague.setImageDrawable(d);
				}else{
					BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>(){
						
						public void recivedData(final Drawable d) {
							
							// The drawable is cached before the view update is posted, so the next
							// lookup for this league id finds it.
							rat.setLeagueDrawable(intLeagueId, d);
							
							_handler.post(new Runnable() {
								
								public void run() {
									imgLeague.setImageDrawable(d);
								}
							});
						}
						
						public void onFail(Exception ex) {
							
							_handler.post(new Runnable() {
								
								public void run() {
									imgLeague.setImageResource(R.drawable.flag_soccerexpress);
								}
							});							
						}
					};
					
					leagueBean.downloadPhoto(rat,cb);	
				}		
			}
		});
	}
	
	/**
	 * Runs only when the player info reports success. A null or empty photo URL is replaced by the
	 * game user's image URL before the download, and a failed download leaves the image view
	 * unchanged.
	 */
	public void loadPlayerInfo(){
		
		// show photo if the information from facebook is success
		if(fbMyInfoBean.bnSuccess){
							
			if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "rat.getSoccerBetGameUserImageUrl(): " + rat.getSoccerBetGameUserImageUrl());
			
			if(fbMyInfoBean.strPhotoUrl==null||fbMyInfoBean.strPhotoUrl==""||fbMyInfoBean.strPhotoUrl.equals("")){
				fbMyInfoBean.setPhotoUrl(rat.getSoccerBetGameUserImageUrl());
			}
	
			BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>() {
				
				public void recivedData(final Drawable d) {
					
					_handler.post(new Runnable() {
						
						public void run() {
							
							imgPlayer.setImageDrawable(d);
						}
					});
				}
				
				public void onFail(Exception ex) {
										
				}
			};
			
			fbMyInfoBean.downloadPhoto(rat,cb);
		}
	}
	
	/**
	 * Builds the one-line match title from the match events inside a posted runnable and wires the
	 * title tap to a dialog that depends on the match status.
	 */
	public void loadMatchData(){
		
		_handler.post(new Runnable() {
			
			public void run() {
				
				// get information
				// get match detail from matchEventList
				String strTeamA = matchEventList.strTeamA;
				String strTeamB = matchEventList.strTeamB;
				String strScoreA = matchEventList.strScoreA;
				String strScoreB = matchEventList.strScoreB;
				String strStatus = matchEventList.strMatchStatus; 
				
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "Match status: " + strStatus);

				String strTiming = "";
				// Timing by status: Result and any other non-empty status use strTiming, while an
				// empty status uses the scheduled strMatchTime; the status must be non-null.
				if(strStatus.equals("Result")){
					strTiming = matchEventList.strTiming;

				}else if(strStatus.equals("")){
					strTiming = matchEventList.strMatchTime;
					
				}else{
					strTiming = matchEventList.strTiming;
					
				}
				
				// Example: timing 45', teams Home and Away and score 1 to 0 give the title 45'
				// Home 1:0 Away.
				String strMatchTitle = strTiming + " " + strTeamA + " " + strScoreA + ":" + strScoreB + " " + strTeamB;
				
				// check if the text width is more than 180 
				float ftTextWidth = getTextPaint().measureText(strMatchTitle);
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "ftTextWidth: " + ftTextWidth);
				
				String strTitleTeamA = strTeamA;
				String strTitleTeamB = strTeamB;

				// Over 180 px, each team name longer than 10 characters becomes its first 9 plus
				// an ellipsis, so Manchester United becomes Mancheste..., and the text shrinks by
				// 3 px; over 150 up to 180 px only the shrink applies. The shrink starts from the
				// label's current size, so each rerun that takes either branch shrinks it by
				// another 3 px.
				if(ftTextWidth > 180){
					
					if(strTitleTeamA.length() > 10)strTitleTeamA = strTitleTeamA.substring(0,9)+"...";
					if(strTitleTeamB.length() > 10)strTitleTeamB = strTitleTeamB.substring(0,9)+"...";
					
					strMatchTitle = strTiming + " " + strTitleTeamA + " " + strScoreA + ":" + strScoreB + " " + strTitleTeamB;
					
					txtMatchDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtMatchDetail.getTextSize()-3);
					
				}else if(ftTextWidth > 150){
					
					txtMatchDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtMatchDetail.getTextSize()-3);
				}
				
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "strMatchTitle: " + strMatchTitle);

				txtMatchDetail.setText(strMatchTitle);
				
				// The support-row labels always get the full team names at 11 dip.
				txtTeamA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				txtTeamB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				
				txtTeamA.setText(strTeamA);
				txtTeamB.setText(strTeamB);
				
				// Finished matches open MatchDetailDialog with the match and league ids; any other
				// status opens Head2HeadDialog with the team names. The listener is replaced on
				// every load.
				if(matchEventList.strMatchStatus.equals("Result")){
					
					llTitleTextLinearLayout.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							
							MatchDetailDialog mdd = new MatchDetailDialog(_self, R.style.transparentDialogStyle, matchEventList.intMatchId,matchEventList.intLeagueId);
							mdd.getWindow();
							mdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
							mdd.show();
						}
					});
					
				}else{
					
					llTitleTextLinearLayout.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Head2HeadDialog h2hDialog;

							h2hDialog = new Head2HeadDialog(_self,R.style.transparentDialogStyle, (int)matchEventList.intMatchId, matchEventList.intLeagueId,matchEventList.strTeamA,matchEventList.strTeamB);
							h2hDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							h2hDialog.show();
						}
					});					
				}
			}
		});
	
	}
	
	/**
	 * Runs only when room info succeeded. In a posted runnable it wires the bars and counts to
	 * BarOnClickListener (1 for team A, 2 for team B), writes the counts, sizes the bars, and sets
	 * the check boxes from this user's pick.
	 */
	public void loadMatchChatRoomInfoData(){
		
		if(fbMatchChatRoomInfoBean.bnSuccess){
			
			_handler.post(new Runnable() {
				
				public void run() {
					
					String strTeamA = matchEventList.strTeamA;
					String strTeamB = matchEventList.strTeamB;

					BarOnClickListener teamAbarOnClickListener = new BarOnClickListener(chkbSupportTeamA,chkbSupportTeamB,strTeamA,strTeamB,1);
					BarOnClickListener teamBbarOnClickListener = new BarOnClickListener(chkbSupportTeamA,chkbSupportTeamB,strTeamA,strTeamB,2);

					// bar and count 
					txtTeamASupportCount.setOnClickListener(teamAbarOnClickListener);
					txtTeamASupportBar.setOnClickListener(teamAbarOnClickListener);
					supportTeamAFirstBarLinearLayout.setOnClickListener(teamAbarOnClickListener);
					
					txtTeamBSupportCount.setOnClickListener(teamBbarOnClickListener);
					txtTeamBSupportBar.setOnClickListener(teamBbarOnClickListener);
					supportTeamBFirstBarLinearLayout.setOnClickListener(teamBbarOnClickListener);
					
					txtTeamASupportCount.setText(fbMatchChatRoomInfoBean.intSupportCount_TeamA +" "+getResources().getString(R.string.facebook_support_text));
					txtTeamBSupportCount.setText(fbMatchChatRoomInfoBean.intSupportCount_TeamB +" "+getResources().getString(R.string.facebook_support_text));
					
					// Count labels longer than 6 characters in en_US, or 4 in other languages, are
					// drawn 2 px smaller than their layout size. The length includes the appended
					// support word.
					txtTeamASupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,flTeamACountTextSize);
					txtTeamBSupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,flTeamBCountTextSize);
					if(rat.getCurrentLang().equals("en_US")){
					
						if(txtTeamASupportCount.length() > 6)txtTeamASupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtTeamASupportCount.getTextSize()-2);			
					
						if(txtTeamBSupportCount.length() > 6)txtTeamBSupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtTeamBSupportCount.getTextSize()-2);

					}else{
						
						if(txtTeamASupportCount.length() > 4)txtTeamASupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtTeamASupportCount.getTextSize()-2);			
					
						if(txtTeamBSupportCount.length() > 4)txtTeamBSupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtTeamBSupportCount.getTextSize()-2);
						
					}
					
					// initalize
					int intMaxWidth = supportTeamABarLinearLayout.getWidth()-20;
					
					// Bar width is each team's share of the total times the container width minus
					// 20, plus 1. Example: a 220 px container and counts 3 and 1 give shares 0.75
					// and 0.25, so widths 151 and 51.
					int intSupportTeamA = fbMatchChatRoomInfoBean.intSupportCount_TeamA;
					int intSupportTeamB = fbMatchChatRoomInfoBean.intSupportCount_TeamB;
					int intTotalSupport = intSupportTeamA + intSupportTeamB;
					// Both shares fall back to 0 when nobody has picked, avoiding a 0/0 NaN share;
					// both bars are then 1 px wide.
					float flSupportTeamAPct = (intTotalSupport > 0)?(intSupportTeamA*1f)/(intTotalSupport*1f):0f;
					float flSupportTeamBPct = (intTotalSupport > 0)?(intSupportTeamB*1f)/(intTotalSupport*1f):0f;
					
					int intBarAWidth = (int)(intMaxWidth*flSupportTeamAPct);
					if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "Team A Support Bar Widht: " + intBarAWidth +" flSupportTeamAPct: "+flSupportTeamAPct);
					txtTeamASupportBar.setWidth(intBarAWidth+1);
					
					int intBarBWidth = (int)(intMaxWidth*flSupportTeamBPct);
					txtTeamBSupportBar.setWidth(intBarBWidth+1);
					
					// check if you support team
					String strMySupportTeam = fbMatchChatRoomInfoBean.strMySupportTeam;
					int intMySupportTeam = fbMatchChatRoomInfoBean.intMySupportTeam;
					if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "intMySupportTeam: " + intMySupportTeam);
					intSupportTeam = intMySupportTeam;
					// Pick 1 or 2 checks that team's box and makes both boxes unclickable; -1
					// clears and enables both. Any other value, such as 0, leaves the boxes as
					// they were.
					if(intSupportTeam != -1){
					
						if(intSupportTeam == 1){
							chkbSupportTeamA.setChecked(true);
							chkbSupportTeamA.setClickable(false);
							
							chkbSupportTeamB.setClickable(false);
							chkbSupportTeamB.setChecked(false);
						}
						
						if(intSupportTeam == 2){
							chkbSupportTeamB.setChecked(true);
							chkbSupportTeamB.setClickable(false);
							
							chkbSupportTeamA.setClickable(false);
							chkbSupportTeamA.setChecked(false);
						}
						
					}else{
						chkbSupportTeamB.setChecked(false);
						chkbSupportTeamB.setClickable(true);
						
						chkbSupportTeamA.setClickable(true);
						chkbSupportTeamA.setChecked(false);
					}
					
					// The check box listeners are replaced on every load with fresh ones bound to
					// the current team names.
					chkbSupportTeamA.setOnClickListener(new CheckBoxOnClickListener(chkbSupportTeamA,chkbSupportTeamB,strTeamA,strTeamB,1));
					chkbSupportTeamB.setOnClickListener(new CheckBoxOnClickListener(chkbSupportTeamA,chkbSupportTeamB,strTeamA,strTeamB,2));
				}				
			});		
		}
	}
	
	/**
	 * Runs only when the list succeeded: a non-empty page gets a fresh adapter, detaching the old
	 * one first, and fewer than 20 rows turns off pull-up since a short page is treated as the
	 * last; an empty page hides the list and shows the no-posts message.
	 */
	public void loadMatchChatList(){
		
		if(fbMatchChatBeanList.bnSuccess){
			
			_handler.post(new Runnable() {

				public void run() {
					
					if(fbMatchChatBeanList.size()>0){
						
						rlPullToRefresh.setVisibility(View.VISIBLE);
						vwMessage.setVisibility(View.GONE);
						
						lvMatch.setAdapter(null);
						cla = new ChatListItemAdapter(fbMatchChatBeanList);
						lvMatch.setAdapter(cla);
						
						if(fbMatchChatBeanList.size()<20){
							pullToRefresh.disablePullUpToRefresh();
						}
						
						
					}else{
						
						rlPullToRefresh.setVisibility(View.GONE);
						
						txtNoData.setText(R.string.facebook_nopostchat);
						vwMessage.setVisibility(View.VISIBLE);
					}
				}
			});				
		}		
	}		
	
	/**
	 * Refetches only room info and redraws it through loadMatchChatRoomInfoData; unlike the other
	 * failure dialogs, cancelling this one keeps the screen open.
	 */
	public void reloadMatchChatRoomInfoData(){
		
		isCalling[3] = false;
		isCalled[3] = false;
	
			isCalling[3] = rat.getFacebookMatchChatRoomInfoTaker().getData(mpChatInfoRequest,new BasicCallBack<FBMatchChatRoomInfoBean>() {

				@Override
				public void recivedData(FBMatchChatRoomInfoBean data) {

					fbMatchChatRoomInfoBean = data;				

					if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "fbMatchChatRoomInfoBean got");

					isCalling[3] = false;
					isCalled[3] = true;

					if(isCalled[3]){
						loadMatchChatRoomInfoData();
					}				
				}

				@Override
				public void onFail(Exception ex) {
					dismissLoading();
					if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"FB User Info fail",ex);

					String strMessage = getResources().getString(R.string.error_unknown) ;

					if(ex instanceof SocketTimeoutException){
						strMessage = getResources().getString(R.string.error_network_timeout);
					} else if(ex instanceof UnknownHostException ) {
						strMessage = getResources().getString(R.string.error_no_network);
					} else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
						strMessage = getResources().getString(R.string.error_network_timeout);
					} else if(ex instanceof HttpHostConnectException ){
						strMessage = getResources().getString(R.string.error_server_maintain);
					}

					if(!bnShownError){
						bnShownError = true;
						showError("", strMessage, new OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dismissLoading();
							}
						});

					}

				}
			});	
		}
	
	/**
	 * Reloads page 1: rewinds intPageNum and PAGE, shows loading, and on success ends the pull,
	 * rebuilds the adapter as loadMatchChatList does and dismisses loading. Used by pull-down and
	 * after a successful post.
	 */
	public void reloadMatchChatList(){
		
		intPageNum = 1;		
		isCalling[4] = false;
		isCalled[4] = false;
		mpChatListRequest.put("PAGE", intPageNum+"");
				
		// start downlaoding
		_self.showLoading(getResources().getString(R.string.loading_win_title), 
		getResources().getString(R.string.loading_msg_downloadserver), null);
		
		isCalling[4] = rat.getFacebookMatchChatListTaker().getData(mpChatListRequest,new BasicCallBack<FBMatchChatBeanList>() {

			@Override
			public void recivedData(FBMatchChatBeanList data) {

				fbMatchChatBeanList = data;				

				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "fbMatchChatBeanList got: size: " + fbMatchChatBeanList.size());
				// The pull that asked for this reload ends with it, so the list can be pulled again.
				pullToRefresh.finishedRefreshing();

				isCalling[4] = false;
				isCalled[4] = true;

				if(isCalled[4]){
					
					_handler.post(new Runnable() {
						
						public void run() {
							// Same rendering as loadMatchChatList, but the loading dialog is
							// dismissed only after this runnable updated the views.
							if(fbMatchChatBeanList.size()>0){
								
								rlPullToRefresh.setVisibility(View.VISIBLE);
								vwMessage.setVisibility(View.GONE);
								
								lvMatch.setAdapter(null);
								cla = new ChatListItemAdapter(fbMatchChatBeanList);
								lvMatch.setAdapter(cla);
								
								if(fbMatchChatBeanList.size()<20){
									pullToRefresh.disablePullUpToRefresh();
								}
								
								
							}else{
								
								rlPullToRefresh.setVisibility(View.GONE);
								
								txtNoData.setText(R.string.facebook_nopostchat);
								vwMessage.setVisibility(View.VISIBLE);
							}
							
							dismissLoading();
						}
					});
					
				}				
			}

			@Override
			public void onFail(Exception ex) {
				dismissLoading();
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"FB User Info fail",ex);

				String strMessage = getResources().getString(R.string.error_unknown) ;

				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof UnknownHostException ) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof HttpHostConnectException ){
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dismissLoading();
							finish();							
						}
					});

				}
			}
		});	
	}
	
	/**
	 * Requests the next page: intPageNum advances before the request and stays advanced if the
	 * request fails. New rows are merged into the existing adapter, and a page with fewer than 20
	 * rows, or none, disables pull-up.
	 */
	public void loadMoreChatList() {
		
		intPageNum++;		
		isCalling[4] = false;
		isCalled[4] = false;
		mpChatListRequest.put("PAGE", intPageNum+"");
				
		// start downlaoding
		_self.showLoading(getResources().getString(R.string.loading_win_title), 
		getResources().getString(R.string.loading_msg_downloadserver), null);
		
		isCalling[4] = rat.getFacebookMatchChatListTaker().getData(mpChatListRequest,new BasicCallBack<FBMatchChatBeanList>() {

			@Override
			public void recivedData(FBMatchChatBeanList data) {

				final FBMatchChatBeanList tempFBMatchChatBeanList = data;
				
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "tempFBMatchChatBeanList got: size: " + tempFBMatchChatBeanList.size());
				// The pull that asked for this page ends with it, so the list can be pulled again.
				pullToRefresh.finishedRefreshing();

				isCalling[4] = false;
				isCalled[4] = true;

				if(isCalled[4]){
					
					_handler.post(new Runnable() {
						
						public void run() {
							if(tempFBMatchChatBeanList.size()>0){
								
								rlPullToRefresh.setVisibility(View.VISIBLE);
								vwMessage.setVisibility(View.GONE);
								
								// merge relies on cla from an earlier non-empty first page and
								// adds only rows the adapter's list does not already contain.
								cla.merge(tempFBMatchChatBeanList);
								cla.notifyDataSetChanged();
								
								if(tempFBMatchChatBeanList.size()<20){
									pullToRefresh.disablePullUpToRefresh();
								}
								
							}else{
								
								// An empty page is treated as the end of the list, so pull-up is
								// turned off.
								pullToRefresh.disablePullUpToRefresh();
							}
							
							dismissLoading();
						}
					});
					
				}				
			}

			@Override
			public void onFail(Exception ex) {
				dismissLoading();
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"FB User Info fail",ex);

				String strMessage = getResources().getString(R.string.error_unknown) ;

				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof UnknownHostException ) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof HttpHostConnectException ){
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dismissLoading();
							finish();							
						}
					});

				}
			}
		});	
	}

	/**
	 * Click handler for a support check box bound to team 1 or 2: it undoes the box's own toggle,
	 * refetches room info and then lets showAlertDialog decide what happens.
	 */
	public class CheckBoxOnClickListener implements View.OnClickListener{
		
		CheckBox chkbSupportTeamA,chkbSupportTeamB;
		
		String strTeamA,strTeamB;
		
		int intSupport;
		
		public CheckBoxOnClickListener(CheckBox chkBoxA,CheckBox chkBoxB,String strTeamA,String strTeamB,int intSupport){
			
			this.chkbSupportTeamA = chkBoxA;
			this.chkbSupportTeamB = chkBoxB;
			
			this.strTeamA = strTeamA;
			this.strTeamB = strTeamB;
			
			this.intSupport = intSupport;
		}


		public void onClick(View v) {
			
			// check which support 
			if(intSupport == 1){			
				// CompoundButton toggles itself before calling the listener, so flipping it here
				// restores the state from before the tap; showAlertDialog then reads that restored
				// state together with the fresh room info.
				chkbSupportTeamA.setChecked(chkbSupportTeamA.isChecked()?false:true);				
			}else if(intSupport == 2){				
				chkbSupportTeamB.setChecked(chkbSupportTeamB.isChecked()?false:true);				
			}
			
			isCalling[3] = false;
			isCalled[3] = false;
		
				
			// Fresh room info is fetched so the support decision uses the server's current pick
			// rather than the one from the last load.
			isCalling[3] = rat.getFacebookMatchChatRoomInfoTaker().getData(mpChatInfoRequest,new BasicCallBack<FBMatchChatRoomInfoBean>() {

				@Override
				public void recivedData(FBMatchChatRoomInfoBean data) {

					fbMatchChatRoomInfoBean = data;				

					if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "fbMatchChatRoomInfoBean got");

					isCalling[3] = false;
					isCalled[3] = true;

					if(isCalled[3]){
						_handler.post(new Runnable() {
							
							public void run() {
								
								showAlertDialog(chkbSupportTeamA, chkbSupportTeamB,intSupport);
								
							}
						});
						
					}				
				}

				@Override
				public void onFail(Exception ex) {
					dismissLoading();
					if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"FB User Info fail",ex);

					String strMessage = getResources().getString(R.string.error_unknown) ;

					if(ex instanceof SocketTimeoutException){
						strMessage = getResources().getString(R.string.error_network_timeout);
					} else if(ex instanceof UnknownHostException ) {
						strMessage = getResources().getString(R.string.error_no_network);
					} else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
						strMessage = getResources().getString(R.string.error_network_timeout);
					} else if(ex instanceof HttpHostConnectException ){
						strMessage = getResources().getString(R.string.error_server_maintain);
					}

					if(!bnShownError){
						bnShownError = true;
						showError("", strMessage, new OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dismissLoading();
								finish();							
							}
						});

					}
				}
			});
		}
	}
	
	/**
	 * Tap handler for a team's bar, count label or bar area: same refetch and showAlertDialog as
	 * the check box handler, without touching the boxes first.
	 */
	public class BarOnClickListener implements View.OnClickListener{

		CheckBox chkbSupportTeamA,chkbSupportTeamB;
		String strTeamA,strTeamB;
		int intSupport;

		public BarOnClickListener(CheckBox chkBoxA,CheckBox chkBoxB,String strTeamA,String strTeamB,int intSupport){

			this.chkbSupportTeamA = chkBoxA;
			this.chkbSupportTeamB = chkBoxB;

			this.strTeamA = strTeamA;
			this.strTeamB = strTeamB;

			this.intSupport = intSupport;
		}

		public void onClick(View view) {

			isCalling[3] = false;
			isCalled[3] = false;

			isCalling[3] = rat.getFacebookMatchChatRoomInfoTaker().getData(mpChatInfoRequest,new BasicCallBack<FBMatchChatRoomInfoBean>() {

				@Override
				public void recivedData(FBMatchChatRoomInfoBean data) {

					fbMatchChatRoomInfoBean = data;				

					if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "fbMatchChatRoomInfoBean got");

					isCalling[3] = false;
					isCalled[3] = true;

					if(isCalled[3]){
						
						_handler.post(new Runnable() {
							
							public void run() {

								showAlertDialog(chkbSupportTeamA, chkbSupportTeamB,intSupport);								
							}
						});						
					}				
				}

				@Override
				public void onFail(Exception ex) {
					dismissLoading();
					if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"FB User Info fail",ex);

					String strMessage = getResources().getString(R.string.error_unknown) ;

					if(ex instanceof SocketTimeoutException){
						strMessage = getResources().getString(R.string.error_network_timeout);
					} else if(ex instanceof UnknownHostException ) {
						strMessage = getResources().getString(R.string.error_no_network);
					} else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ) {
						strMessage = getResources().getString(R.string.error_network_timeout);
					} else if(ex instanceof HttpHostConnectException ){
						strMessage = getResources().getString(R.string.error_server_maintain);
					}

					if(!bnShownError){
						bnShownError = true;
						showError("", strMessage, new OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dismissLoading();
								finish();							
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * List adapter over an FBMatchChatBeanList it holds by reference; merge appends later pages
	 * into that same list.
	 */
	public class ChatListItemAdapter extends BaseAdapter{
		
		FBMatchChatBeanList fbMatchChatBeanList;
		
		public ChatListItemAdapter(FBMatchChatBeanList fbMatchChatBeanList){
			
			this.fbMatchChatBeanList = fbMatchChatBeanList;

		}
		
		//merge Item
		public void merge(FBMatchChatBeanList tempFBMatchChatBeanList){
			
			// Duplicates are skipped through contains, so a row repeated across pages is listed
			// once, and new rows keep page order.
			for(FBMatchChatBean temp : tempFBMatchChatBeanList){
				
				if(!fbMatchChatBeanList.contains(temp)){
					
					fbMatchChatBeanList.add(temp);
				}
			}
		}
		
		public int getCount() {
			return fbMatchChatBeanList.size();
		}

		/**
		 * getItem returns the position itself, not the chat bean; getView reads the beans from the
		 * list directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView, starts the avatar
		 * download, fills name, message, date and like count, wires the like action and colours
		 * the row by supported team.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final FBMatchChatBean fbMatchChatBean = fbMatchChatBeanList.get(position);
			
			LayoutInflater layoutInflater 
	      	   = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			
			View view = layoutInflater.inflate(R.layout.facebook_chatitem,null);
			
			if(view==null){
				
				view = layoutInflater.inflate(R.layout.facebook_chatitem,null);				
			}
			
			final ImageView imgPlayer = (ImageView) view.findViewById(R.id.playerImageView);
			
			BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>() {
				
				public void recivedData(final Drawable d) {
					
					_handler.post(new Runnable() {
						
						public void run() {
							
							imgPlayer.setImageDrawable(d);
						}
					});
				}
				
				public void onFail(Exception ex) {
										
					_handler.post(new Runnable() {
						
						public void run() {
							
							
						}
					});					
				}
			};
			
			// If the avatar view already carries a download callback as its tag, that queued
			// download is cancelled before the new callback becomes the tag.
			if(imgPlayer.getTag()!=null&&imgPlayer.getTag() instanceof BasicCallBack<?>){

				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "try to cancel QueuedDownloadImage");
				rat.cancelQueuedDownloadImage((BasicCallBack<Drawable>)imgPlayer.getTag());
				
			}

			imgPlayer.setTag(cb);
			
			fbMatchChatBean.downloadPhoto(rat, cb);
			
			TextView txtPlayerName = (TextView) view.findViewById(R.id.playerNameTextView);
			final TextView txtMsg = (TextView) view.findViewById(R.id.msgTextView);
			TextView txtCreateDate = (TextView) view.findViewById(R.id.createTimeTextView);
			final TextView txtLikeCount = (TextView) view.findViewById(R.id.likeCountTextView);
			LinearLayout llLike = (LinearLayout) view.findViewById(R.id.likeLinearLayout);
			
			// underline
			SpannableString content = new SpannableString(fbMatchChatBean.strUsername);
			// The whole username is underlined.
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			txtPlayerName.setText(content);
			
			// The message becomes a spannable with emoticon images inside a posted runnable.
			// findEmotionString returns the next emoticon token from a start index, or null; each
			// token is located with indexOf, covered by an ImageSpan when its resource id is not
			// -1, and the start index moves past it. Example: a 2-character token at index 3 gets
			// a span over 3 to 5, and the next search starts at 5.
			_handler.post(new Runnable() {
				
				public void run() {
					
					String strChatContent = fbMatchChatBean.strChatContent;
					if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"strChatContent: "+strChatContent);

					SpannableString spannable = new SpannableString(strChatContent);
					
					int intStartPostion = 0;
					
					if(rat.findEmotionString(strChatContent,intStartPostion)!=null){
						
						do{
							
							String strEmotion = rat.findEmotionString(strChatContent,intStartPostion);
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"strEmotion: "+strEmotion);
							
							if(strEmotion!=null){

								// get drawable object
								Drawable dwEmotion = rat.getEmotionDrawable(strEmotion);

								// get emotion resource id
								int intEmotionResourceId = rat.getEmotionResourceId(strEmotion);
																	
								// error checking
								if(intEmotionResourceId > -1){

									boolean bnBitmapEmotion = dwEmotion instanceof BitmapDrawable;
									if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"dwEmotion: "+(dwEmotion!=null?"dwEmotion not null: "+dwEmotion.getClass().getName():"dwEmotion null.."));
									
									ImageSpan span = new ImageSpan(_self, intEmotionResourceId);
									if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"setSpan: start pos: "+strChatContent.indexOf(strEmotion,intStartPostion)+" end pos: "+(strChatContent.indexOf(strEmotion,intStartPostion)+strEmotion.length()));
									spannable.setSpan(span, strChatContent.indexOf(strEmotion,intStartPostion), strChatContent.indexOf(strEmotion,intStartPostion)+strEmotion.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);														
								}

								// set new start position
								intStartPostion = strChatContent.indexOf(strEmotion,intStartPostion)+strEmotion.length();										
							}

						}while(rat.findEmotionString(strChatContent, intStartPostion)!=null);
					}
					// put into message view
					txtMsg.setText(spannable);					
				}
			});
			
			txtCreateDate.setText(fbMatchChatBean.strCreateDate);
			
			// A row liked from this screen shows the server count plus one, since the bean's own
			// count is not changed locally.
			if(ltLikedChatPost.contains(fbMatchChatBean.intChatId+"")){
				txtLikeCount.setText((fbMatchChatBean.intLikeCount+1)+"");
			}else{
				txtLikeCount.setText(fbMatchChatBean.intLikeCount+"");
			}
			
			llLike.setOnClickListener(new OnClickListener() {
								
				// likeChat runs synchronously and answers with a string: err_multiple_likes gives
				// the already-liked dialog, any other value except 1 the generic failure dialog,
				// and 1 records the chat id and shows the count plus one; the answer must be
				// non-null.
				public void onClick(View v) {
					
					String strReturn = rat.likeChat(intMatchId, fbMatchChatBean.intChatId);
					if(strReturn.equals("err_multiple_likes")){
						
						AlertDialog.Builder builder = new AlertDialog.Builder(_self);
						builder.setTitle(R.string.facebook_likechat_fail_alreadylike);
						builder.setNegativeButton(R.string.confrim, new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
								
							}
						});
						builder.show();						
					}else	if(!strReturn.equals("1")){
						
						AlertDialog.Builder builder = new AlertDialog.Builder(_self);
						builder.setTitle(R.string.facebook_likechat_fail);
						builder.setNegativeButton(R.string.confrim, new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
								
							}
						});
						builder.show();						
						
					}else{
						ltLikedChatPost.add(fbMatchChatBean.intChatId+"");
						txtLikeCount.setText((fbMatchChatBean.intLikeCount+1)+"");
					}
				}
			});
			
			//if support team is team A
			if(fbMatchChatBean.intSupportTeamNo == 1){
				view.setBackgroundColor(getResources().getColor(R.color.blue));				
			}else{
				//if support team is team B
				view.setBackgroundColor(getResources().getColor(R.color.red));
			}			
			
			return view;
		}
	}
	
	/**
	 * Decides what a support tap leads to once fresh room info has arrived. If either box is
	 * checked or the server pick is 0 or more, the user is told a team is already supported and
	 * confirming reloads room info. If the pick is -1, a confirmation names the chosen team;
	 * confirming calls supportTeam synchronously and reports success or failure, while cancelling
	 * unchecks the tapped box. A pick below -1 shows nothing.
	 */
	public void showAlertDialog(final CheckBox chkBoxA,final CheckBox chkBoxB,final int intSupport){
		
		final String strTeamA = matchEventList.strTeamA;
		final String strTeamB = matchEventList.strTeamB;
		
		// get whether support one of the team 
		intSupportTeam = fbMatchChatRoomInfoBean.intMySupportTeam;
		
		if(chkbSupportTeamA.isChecked()||chkbSupportTeamB.isChecked()||intSupportTeam>=0){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(_self);
			builder.setTitle(R.string.facebook_supportteam_supportalready);
			builder.setNegativeButton(R.string.confrim, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
					reloadMatchChatRoomInfoData();
					dismissLoading();
				}
			});
			builder.show();
						
		}else if(intSupportTeam == -1){
			
			// show alert dialog to confirm support team 
			AlertDialog.Builder builder = new AlertDialog.Builder(_self);
			
			String strAlertTitle = getResources().getString(R.string.facebook_supportteam_alert);
			// The title's %%TEAMNAME%% marker is replaced with team A's or team B's name according
			// to intSupport.
			if(intSupport == 1)strAlertTitle = strAlertTitle.replaceAll("%%TEAMNAME%%", strTeamA);
			else if(intSupport == 2)strAlertTitle = strAlertTitle.replaceAll("%%TEAMNAME%%", strTeamB);
			
			builder.setTitle(strAlertTitle);
			
			builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {

					_self.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process), null);
					
					// On success, the follow-up dialog's confirm reloads room info so counts and
					// boxes show the new pick; on failure, the error dialog's cancel does the same
					// and the tapped box is unchecked.
					if(rat.supportTeam(intMatchId,intSupport)){						
						dismissLoading();
						
						String strMessage = getResources().getString(R.string.facebook_supportteam_success);
						if(intSupport == 1)strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamA);
						else if(intSupport == 2)strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamB);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(_self);
						builder.setTitle(strMessage);
						builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
								// reload match list 
								reloadMatchChatRoomInfoData();
								dismissLoading();
							}
						});
						builder.show();
						
					}else{
						
						dismissLoading();
						
						String strMessage = getResources().getString(R.string.facebook_supportteam_fail);
						if(intSupport == 1)strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamA);
						else if(intSupport == 2)strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamB);
						
						showError("", strMessage, new OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								
								reloadMatchChatRoomInfoData();
								dismissLoading();						
							}
						});						
						
						if(intSupport == 1)chkbSupportTeamA.setChecked(false);
						else if(intSupport == 2)chkbSupportTeamB.setChecked(false);
					}
				}
			});

			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
										
				public void onClick(DialogInterface dialog, int which) {
					
					if(intSupport == 1){

						chkbSupportTeamA.setChecked(false);

					}else if(intSupport == 2){

						chkbSupportTeamB.setChecked(false);
						
					}

				}
			});			
			builder.show();
		}
	}
	
	/**
	 * Paint used only to measure the match title for the shrink thresholds in loadMatchData: bold
	 * and anti-aliased, with its default text size scaled by 1.5 when rat reports a screen width
	 * over 330.
	 */
	private Paint getTextPaint(){
		Paint textPaint = new Paint();
		textPaint.setARGB(0xff, 0xff, 0xff, 0xff);
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(true);
		if(rat.getScreenWidth() > 330) textPaint.setTextSize(textPaint.getTextSize()*1.5f);
		else textPaint.setTextSize(textPaint.getTextSize()*1f);
		return textPaint;
	}
}
