/*
 * Shows the betting room for one match. The user and match ids come from the launching intent.
 * Four data requests (league list, match events, player info, chat-room info) and one ad-source
 * request start in parallel. The room is drawn only after the first four have all reported back
 * through the shared isCalled flags. Drawing fills the title, player photo, match line and support
 * bars, then opens the win ranking tab; ranking layouts are swapped by visibility, and the win and
 * lose lists are rebuilt on each selection. Tapping a support bar or checkbox refreshes match and
 * chat-room data together, and whichever response arrives second opens showAlertDialog to confirm
 * or refuse a bet.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.AD.ADSourceTaker;
import com.evnevo.AndroidApp.AD.ADView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBMatchChatRoomInfoBean;
import com.evnevo.soccerexpressappsniap.beans.FBMyInfoBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.MatchEventList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.conn.HttpHostConnectException;

public class FBMatchBetRoomActivity extends _AbstractActivity {

	/**
	 * View type codes passed to pushView and loadContent. Each selects one ranking tab, its header
	 * row and the section logged for it. initData sets intViewType to -1, which matches none of
	 * them, so the next pushView always loads a tab.
	 */
	public static final int VIEWTYPE_WINRANKINGLIST		= 1;
	public static final int VIEWTYPE_LOSERANKINGLIST	   = 2;
	public static final int VIEWTYPE_WINCHAINRANKINGLIST   = 3;
	public static final int VIEWTYPE_LOSECHAINRANKINGLIST = 4;
	public static final int VIEWTYPE_FOLLOWINGRANKINGLIST = 5;

	/**
	 * Intent extra keys read in onCreate. EXTRA_FROM equal to EXTRA_FROM_PUSH marks a launch from
	 * a push notification, which changes what the back key and back button do.
	 */
	public static final String EXTRA_FACEBOOKUID = "FACEBOOKUID";
	public static final String EXTRA_MATCHID	 = "MATCHID";
	public static final String EXTRA_LEAGUEID	= "LEAGUEID";

	public static final String EXTRA_FROM 	 = "FROM";
	public static final String EXTRA_FROM_PUSH = "PUSH";

	Context ctx = this;

	protected Handler _handler = new Handler();

	LeagueList leagueList;
	MatchEventList matchEventList;

	FBMyInfoBean fbMyInfoBean;

	LeagueBean leagueBean;

	FBMatchChatRoomInfoBean fbMatchChatRoomInfoBean;

	LinearLayout llContent;

	/**
	 * Request progress flags. Index 0 is the league list, 1 match events, 2 player info, 3
	 * chat-room info and 4 the ad source. isCalling holds whatever each getData call returned;
	 * isCalled becomes true in that request's success callback. initData resets indices 0 to 4
	 * before issuing requests, and the bet listeners reset 1 and 3 before refreshing.
	 */
	private boolean[] isCalling = new boolean[6];
	private boolean[] isCalled = new boolean[]{false, false, false, false, true, true};

	int intLeagueId;
	int intMatchId;
	int intViewType;
	int intBetTeam;

	Drawable dwLeague;
	Drawable dwPlayer;

	ImageView imgLeague;
	ImageView imgPlayer;
	ImageView imgExpand;

	LinearLayout llTitleTextLinearLayout;
	LinearLayout llExpand;

	LinearLayout supportTeamABarLinearLayout;

	LinearLayout supportTeamAFirstBarLinearLayout;
	LinearLayout supportTeamBBarLinearLayout;
	LinearLayout supportTeamBFirstBarLinearLayout;
	LinearLayout supportTeamDrawBarLinearLayout;

	LinearLayout supportTeamDrawFirstBarLinearLayout;

	LinearLayout llWinnerTitle;
	LinearLayout llLoserTitle;
	LinearLayout llWinChainTitle;
	LinearLayout llLoseChainTitle;
	LinearLayout llFollowingTitle;

	TextView txtTeamA;
	TextView txtTeamB;
	TextView txtTitle;
	TextView txtMatchDetail;

	TextView txtTeamASupportCount;
	TextView txtTeamBSupportCount;
	TextView txtTeamDrawSupportCount;
	float flTeamACountTextSize, flTeamBCountTextSize, flTeamDrawCountTextSize;

	TextView txtTeamASupportBar;
	TextView txtTeamBSupportBar;
	TextView txtTeamDrawSupportBar;

	TextView txtTeamDraw;

	TextView btnBetRoom;
	TextView txtWinRank;
	TextView txtLoseRank;
	TextView txtWinChainRank;
	TextView txtLoseChainRank;
	TextView txtFollowRank;
	TextView btnChatRoom;

	/**
	 * bnShownError is set by the first failing request so that later failures don't stack more
	 * error dialogs; only initData clears it. bnExpanded tracks whether the expandable panel is
	 * showing and starts true.
	 */
	Boolean bnShownError = false;
	Boolean bnExpanded   = true;

	/**
	 * True only when EXTRA_FROM is EXTRA_FROM_PUSH. It makes both back paths reopen MainActivity2
	 * instead of just finishing.
	 */
	Boolean bnFromPush = false;

	CheckBox chkbSupportTeamA;
	CheckBox chkbSupportTeamB;
	CheckBox chkbSupportTeamDraw;

	String strUID;
	String strMatchId;

	public ADView adView;

	/**
	 * Parameters for every chat-room info request: "UID" and "MATCHID" are filled in onCreate. UID
	 * is replaced in onResume when the signed-in game user changes, and the same map object is
	 * passed to each request.
	 */
	Map<String, String> mpChatInfoRequest = new HashMap<String, String>();

	/**
	 * Builds a paint used only to measure the match title in loadMatchData; it never draws. On
	 * screens wider than 330 in rat's width units the size is scaled by 1.5, so Paint's default 12
	 * px becomes 18 px. The same title then measures about 1.5 times wider and crosses the 150 and
	 * 180 thresholds sooner. The 1.0f branch leaves the size as it was.
	 */
	private Paint getTextPaint(){
		Paint textPaint = new Paint();
		textPaint.setARGB(0xff, 0xff, 0xff, 0xff);

        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        if(rat.getScreenWidth() > 330){
        	textPaint.setTextSize(textPaint.getTextSize() * 1.5f);
        } else{
        	textPaint.setTextSize(textPaint.getTextSize() * 1.0f);
        }

		return textPaint;
	}

	/**
	 * Ranking layouts keyed by view type. vwCurrentContentView is the one currently shown, or null
	 * until the first loadContent.
	 */
	Map<Integer, _AbstractFBRankingListDataLayout>mpContentView = new HashMap<Integer, _AbstractFBRankingListDataLayout>();
	_AbstractFBRankingListDataLayout vwCurrentContentView = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "on KeyBack");

		// Only the first back press (repeat count 0) after a push launch is intercepted. It starts
		// MainActivity2 with FLAG_ACTIVITY_CLEAR_TOP, which reuses an instance already in the task
		// and removes the activities above it. It then finishes this screen and returns true so
		// the default back handling doesn't also run. Other keys and normal launches fall through
		// to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && bnFromPush) {
			Intent intent = new Intent(_self, MainActivity2.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			finish();

	    	return true;
	    }

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		// Without extras the ids keep their field defaults (null UID, match 0, league 0) and
		// mpChatInfoRequest stays empty. A missing MATCHID or LEAGUEID also reads as 0.
		if(extras != null) {
			this.strUID		 = extras.getString(EXTRA_FACEBOOKUID);
			this.intMatchId    = extras.getInt(EXTRA_MATCHID);
			this.intLeagueId   = extras.getInt(EXTRA_LEAGUEID, 0);

			// getString returns null for a missing key, so an empty string is used instead and
			// equals can always run.
			String strFrom = extras.getString(EXTRA_FROM) != null ? extras.getString(EXTRA_FROM):"";

	   		if(strFrom.equals(EXTRA_FROM_PUSH)){
	   			bnFromPush = true;
	   		}

			mpChatInfoRequest.put("UID", this.strUID);
			mpChatInfoRequest.put("MATCHID", String.valueOf(this.intMatchId));
		}

		// buildLayout ends by calling initData, so the data requests start as soon as the views
		// are bound.
		buildLayout();
	}

	/**
	 * Binds every view field and listener, then starts loading. It must run before initData,
	 * because the request callbacks and posted runnables write into these view fields.
	 */
	private void buildLayout(){
		setContentView(R.layout.facebookmatchbetroommain);

		// With ads removed, the longer frame background is used and the ad bar is hidden below.
		// adView is still resized and given an ADTaker, because onStart and onResume call startAD
		// on it either way.
		if(rat.bnRemoveAds){
			rat.resizeImageView(this.findViewById(R.id.fbchatroomWindow), R.drawable.frame_schedule_long);
		} else{
			rat.resizeImageView(this.findViewById(R.id.fbchatroomWindow), R.drawable.frame);
		}

		rat.resizeImageView(this.findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);

    	rat.resizeImageView(this.findViewById(R.id.chatroomTextView), R.drawable.btn_twotab_short_first_inactive);
        rat.resizeImageView(this.findViewById(R.id.betroomTextView), R.drawable.btn_twotab_short_second_inactive);

        rat.resizeImageView(this.findViewById(R.id.winRankTextView), R.drawable.btn_fivetab_first_inactive);
        rat.resizeImageView(this.findViewById(R.id.loseRankTextView), R.drawable.btn_fivetab_middle_inactive);
        rat.resizeImageView(this.findViewById(R.id.followingRankTextView), R.drawable.btn_fivetab_middle_inactive);
        rat.resizeImageView(this.findViewById(R.id.winChainRankTextView), R.drawable.btn_fivetab_middle_inactive);
        rat.resizeImageView(this.findViewById(R.id.loseChainRankTextView), R.drawable.btn_fivetab_last_inactive);

        rat.resizeImageView(this.findViewById(R.id.settingImage), R.drawable.setting);

        if(rat.bnRemoveAds){
        	this.findViewById(R.id.adView).setVisibility(View.GONE);
        }
        rat.resizeImageView(this.findViewById(R.id.adView), R.drawable.bg_bottom);

        adView = (ADView) this.findViewById(R.id.adView);
		adView.setADTaker(rat.getADTaker());

        // The like button is a web plugin page. JavaScript is enabled for it, and the page link is
        // URL-encoded into the query. When the session is valid, the access token is encoded and
        // appended too. The one-argument URLEncoder.encode uses the platform default charset.
        WebView likeWebView = (WebView)findViewById(R.id.btnLike);

		likeWebView.getSettings().setJavaScriptEnabled(true);
		String url = "https://www.facebook.com/plugins/like.php?" +
				"href=" + URLEncoder.encode("https://www.facebook.com/examplepage") + "&" +
				"layout=button_count&" +
				"show_faces=false&" +
				"locale=en_US&" +
				"width=50&" +
				"action=like&" +
				"colorscheme=light" +
				(rat.getFacebook().isSessionValid() ? ("&access_token=" + URLEncoder.encode(rat.getFacebook().getAccessToken())) : "");

		// the access token is masked so it never reaches the log
		if(ResourceTaker.ISDEBUG) Log.i(this.getClass().getName(), "facebook like url: " + url.replaceAll("access_token=[^&]*", "access_token=***"));

		likeWebView.loadUrl(url);

		// Returning true for ACTION_MOVE consumes drags, so the web view doesn't scroll its
		// content. Down and up events return false and still reach the plugin as taps.
		likeWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

		// Mirrors onKeyDown: a push launch returns to MainActivity2 with the task cleared above
		// it, and any other launch just finishes.
		this.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bnFromPush){

					Intent intent = new Intent(_self, MainActivity2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

					finish();

				} else{
					finish();
				}
			}
		});

		this.findViewById(R.id.settingImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the settings section with the report tool before opening SettingActivity.
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_SETTING);
				Intent intent = new Intent(_self, SettingActivity.class);
				startActivity(intent);
			}
		});

		imgLeague = (ImageView)this.findViewById(R.id.titleImageView);
		txtTitle = (TextView)this.findViewById(R.id.tiltTextView);

		imgPlayer = (ImageView)this.findViewById(R.id.playerImageView);
		// Tapping the player photo opens the player info screen for the current strUID, with
		// FACEBOOKVIEW set to "1".
		imgPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_self, FBPlayerInfoActivity.class);
				intent.putExtra("FACEBOOKUID", strUID);
				intent.putExtra("FACEBOOKVIEW", "1");
				startActivity(intent);
			}
		});

		txtMatchDetail = (TextView)this.findViewById(R.id.matchTitleTextView);

		llTitleTextLinearLayout = (LinearLayout)this.findViewById(R.id.titleTextLinearLayout);

		txtTeamA = (TextView)this.findViewById(R.id.supportTeamATextView);

		txtTeamASupportCount = (TextView)this.findViewById(R.id.supportTeamACountTextView);

		txtTeamASupportBar = (TextView)this.findViewById(R.id.supportTeamABarTextView);

		chkbSupportTeamA = (CheckBox)this.findViewById(R.id.supportTeamACheckBox);

		supportTeamABarLinearLayout = (LinearLayout)this.findViewById(R.id.supportTeamABarLinearLayout);

		supportTeamAFirstBarLinearLayout = (LinearLayout)this.findViewById(R.id.supportTeamAFirstBarLinearLayout);

		txtTeamB = (TextView)this.findViewById(R.id.supportTeamBTextView);

		txtTeamBSupportCount = (TextView)this.findViewById(R.id.supportTeamBCountTextView);

		txtTeamBSupportBar = (TextView)this.findViewById(R.id.supportTeamBBarTextView);

		chkbSupportTeamB = (CheckBox)this.findViewById(R.id.supportTeamBCheckBox);

		supportTeamBBarLinearLayout = (LinearLayout)this.findViewById(R.id.supportTeamBBarLinearLayout);

		supportTeamBFirstBarLinearLayout = (LinearLayout)this.findViewById(R.id.supportTeamBFirstBarLinearLayout);

		txtTeamDraw = (TextView)this.findViewById(R.id.supportDrawTextView);

		txtTeamDrawSupportCount = (TextView)this.findViewById(R.id.supportDrawCountTextView);
		// The three count labels' sizes from the layout, captured once here.
		// loadMatchChatRoomInfoData resets to these before shrinking long labels, so repeated
		// refreshes don't take another 2 px off each time.
		flTeamACountTextSize = txtTeamASupportCount.getTextSize();
		flTeamBCountTextSize = txtTeamBSupportCount.getTextSize();
		flTeamDrawCountTextSize = txtTeamDrawSupportCount.getTextSize();

		txtTeamDrawSupportBar = (TextView)this.findViewById(R.id.supportDrawBarTextView);

		chkbSupportTeamDraw = (CheckBox)this.findViewById(R.id.supportDrawCheckBox);

		supportTeamDrawBarLinearLayout = (LinearLayout)this.findViewById(R.id.supportDrawBarLinearLayout);

		supportTeamDrawFirstBarLinearLayout = (LinearLayout)this.findViewById(R.id.supportDrawFirstBarLinearLayout);

       	btnChatRoom = (TextView)this.findViewById(R.id.chatroomTextView);
        // Opening the chat room passes the league, match and user ids under the same keys this
        // screen reads. It then finishes, so the two rooms replace each other instead of stacking.
        btnChatRoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_self, FBMatchChatRoomActivity.class);
				intent.putExtra("LEAGUEID", intLeagueId);
				intent.putExtra("MATCHID", intMatchId);
				intent.putExtra("FACEBOOKUID", strUID);
				startActivity(intent);

				finish();
			}
        });

        btnBetRoom = (TextView)this.findViewById(R.id.betroomTextView);

        llExpand = (LinearLayout)this.findViewById(R.id.expandableLinearLayout);

        imgExpand = (ImageView)this.findViewById(R.id.expandImageView);
        // The state flip happens inside the posted runnable, so bnExpanded changes only when the
        // handler runs it. The icon swaps between btn_bar_expand while collapsed and
        // btn_bar_extract while expanded.
        imgExpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bnExpanded){
					_handler.post(new Runnable(){
						public void run(){
							llExpand.setVisibility(View.GONE);
							bnExpanded = false;

							imgExpand.setImageDrawable(getResources().getDrawable(R.drawable.btn_bar_expand));
						}
					});

				} else{
					_handler.post(new Runnable(){
						public void run(){
							llExpand.setVisibility(View.VISIBLE);
							bnExpanded = true;

							imgExpand.setImageDrawable(getResources().getDrawable(R.drawable.btn_bar_extract));
						}
					});
				}
			}
		});

		txtWinRank = (TextView)this.findViewById(R.id.winRankTextView);
		// Each of the five tabs calls pushView with its own type. pushView ignores a tap on the
		// tab already shown.
		txtWinRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushView(VIEWTYPE_WINRANKINGLIST);
			}
		});

		txtLoseRank = (TextView)this.findViewById(R.id.loseRankTextView);
		txtLoseRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushView(VIEWTYPE_LOSERANKINGLIST);
			}
		});

		txtWinChainRank = (TextView)this.findViewById(R.id.winChainRankTextView);
		txtWinChainRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushView(VIEWTYPE_WINCHAINRANKINGLIST);
			}
		});

		txtLoseChainRank = (TextView)this.findViewById(R.id.loseChainRankTextView);
		txtLoseChainRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushView(VIEWTYPE_LOSECHAINRANKINGLIST);
			}
		});

		txtFollowRank = (TextView)this.findViewById(R.id.followingRankTextView);
		txtFollowRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushView(VIEWTYPE_FOLLOWINGRANKINGLIST);
			}
		});

		// llContent holds the ranking layouts added by loadContent. The five title bars below are
		// header rows, and loadContent shows exactly one of them per tab.
		llContent = (LinearLayout)this.findViewById(R.id.contentLinearLayout);

		llWinnerTitle = (LinearLayout)this.findViewById(R.id.winnerRankTitleBatLinearLayout);
		llLoserTitle  = (LinearLayout)this.findViewById(R.id.loserRankTitleBatLinearLayout);
		llWinChainTitle = (LinearLayout)this.findViewById(R.id.winChainRankTitleBatLinearLayout);
		llLoseChainTitle = (LinearLayout)this.findViewById(R.id.loseChainRankTitleBatLinearLayout);
		llFollowingTitle = (LinearLayout)this.findViewById(R.id.followingRankTitleBatLinearLayout);

		initData();
	}

	/**
	 * Resets flags and cached data, shows the loading dialog and fires five requests. Each success
	 * callback for requests 0 to 3 checks all four isCalled flags, so only the last to arrive
	 * calls loadData, whatever the order. Example: league, match and chat info arrive first with
	 * flags 0, 1 and 3 true; the player-info callback then finds all four true and calls loadData.
	 * Any UI change from the callbacks goes through _handler.post.
	 */
	public void initData(){
		_self.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

		// Reset before any request goes out. A reload from onResume then can't find isCalled
		// entries left true from the previous load and call loadData with a mix of old and new
		// data.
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

		bnShownError = false;

		leagueList = null;
		matchEventList = null;

		fbMyInfoBean = null;

		fbMatchChatRoomInfoBean = null;

		// -1 matches no view type, so the pushView at the end of loadData always builds and shows
		// the win tab, even when the win tab was showing before a reload.
		intViewType = -1;

		/*============League Title Start=================*/
		isCalling[0] = rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>(){
			public void recivedData(LeagueList leagueListData) {
				leagueList = leagueListData;
				isCalling[0] = false;
				isCalled[0] = true;

				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "leagueList got");

				// Picks the league whose id equals intLeagueId. With duplicate ids the last one
				// wins. With no match, leagueBean keeps its previous value, which is null on a
				// first load, and loadData then stops early.
				for(LeagueBean lb : leagueList){
					if(lb.intLeagueId == intLeagueId){
						leagueBean = lb;
					}
				}

				// The same four-way check appears in all four success callbacks, which makes the
				// order in which responses arrive irrelevant.
				if(isCalled[0] && isCalled[1] && isCalled[2] && isCalled[3]){
					loadData();
				}
			}

			// A league list failure sets the default flag, raises the error dialog like the other
			// requests and leaves isCalled[0] false.
			public void onFail(Exception ex) {
				// Shows the default flag so the title image isn't left blank when the league list
				// can't be loaded.
				_handler.post(new Runnable(){
					public void run(){
						imgLeague.setImageResource(R.drawable.flag_soccerexpress);
					}
				});

				dismissLoading();

				String strMessage = getResources().getString(R.string.error_unknown);
				// Error mapping shared by every failure handler in this class. A timeout gives the
				// timeout text, an unknown host the no-network text, any other SocketException the
				// timeout text, HttpHostConnectException the maintenance text, and anything else
				// stays unknown. HttpHostConnectException is a ConnectException, and so a
				// SocketException; the third test has to exclude it or the maintenance branch
				// could never be reached.
				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}
				else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				// Only the first failure of a load shows a dialog. Cancelling it dismisses loading
				// and closes the activity, because the room can't be drawn unless all four
				// requests succeed.
				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							dismissLoading();

							finish();
						}
					});
				}
			}
		});
		/*============League Title End=================*/

		/*============Match Data Start=================*/
		isCalling[1] = rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>(){
			public void recivedData(MatchEventList matchEventListData) {
				matchEventList = matchEventListData;

				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "matchEventList got");

				isCalling[1] = false;
				isCalled[1] = true;

				if(isCalled[0] && isCalled[1] && isCalled[2] && isCalled[3]){
					loadData();
				}
			}

			// Same handling as the league failure, minus the flag image: loading is hidden, the
			// exception is mapped to a message, and the first error of the load closes the
			// activity on cancel. isCalled[1] stays false, so loadData is never reached.
			public void onFail(Exception ex) {
				dismissLoading();

				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "FB User Info fail", ex);

				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}
				else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							dismissLoading();

							finish();
						}
					});
				}
			}
		});
		/*=============Match Data End================*/

		/*=============Player info Start================*/
		isCalling[2] = rat.getFacebookPlayerInfoTaker().getData(this.strUID, new BasicCallBack<FBMyInfoBean>(){
			public void recivedData(FBMyInfoBean fbMyInfoData) {
				fbMyInfoBean = fbMyInfoData;

				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "fbMyInfoBean got");

				isCalling[2] = false;
				isCalled[2] = true;

				if(isCalled[0] && isCalled[1] && isCalled[2] && isCalled[3]){
					loadData();
				}
			}

			// Player info failure follows the same path. Because isCalled[2] stays false, the room
			// stays undrawn and the error dialog's cancel ends the activity.
			public void onFail(Exception ex) {
				dismissLoading();

				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "FB User Info fail", ex);

				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}
				else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							dismissLoading();

							finish();
						}
					});
				}
			}
		});
		/*=============Player info End================*/

		/*=============Match Chat Info Start================*/
		isCalling[3] = rat.getFacebookMatchChatRoomInfoTaker().getData(mpChatInfoRequest, new BasicCallBack<FBMatchChatRoomInfoBean>(){
			public void recivedData(FBMatchChatRoomInfoBean chatRoomInfoData) {
				fbMatchChatRoomInfoBean = chatRoomInfoData;

				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "fbMatchChatRoomInfoBean got");

				isCalling[3] = false;
				isCalled[3] = true;

				if(isCalled[0] && isCalled[1] && isCalled[2] && isCalled[3]){
					loadData();
				}

			}

			// A chat-room info failure during the initial load ends the activity the same way.
			// reloadMatchChatRoomInfoData handles later failures differently and keeps the screen
			// open.
			public void onFail(Exception ex) {
				dismissLoading();

				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "FB User Info fail", ex);

				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}
				else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							dismissLoading();

							finish();
						}
					});
				}

			}
		});
		/*=============Match Chat Info End================*/

		/*=============AD Start================*/

		isCalling[4] = rat.getADSourceTaker().getData(new BasicCallBack<Map<String, String>>(){
			// The ad request is tracked separately from the four data flags, so ads start even if
			// the room itself fails to load. initalAD then reads the source the taker now holds.
			public void recivedData(Map<String, String> adSourceData) {
				isCalled[4] = true;
				isCalling[4] = false;

				if(isCalled[4]){
					initalAD();
				}
			}

			// On failure initalAD still runs, so the ad view falls back to its default source, and
			// no error dialog is shown for ads.
			public void onFail(Exception ex) {
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "ADSource fail", ex);

				initalAD();

				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}
				else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}
			}
		});
		/*============AD END====================*/
	}

	/**
	 * Runs once all four data requests have arrived. League title, match line and chat-room info
	 * each post their own UI work to _handler. The win tab is posted after them, so on the same
	 * handler queue it runs once those runnables have finished.
	 */
	public void loadData(){

		// Any missing object (for example no league matching intLeagueId) only hides the loading
		// dialog and leaves the room undrawn.
		if(leagueBean == null || fbMyInfoBean == null || fbMatchChatRoomInfoBean == null || matchEventList == null){
			dismissLoading();

			return;
		}

		if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "start load Data");

		/*=========League Title data Load Start=============*/
		loadLeagueData();
		/*=========League Title data Load End===============*/

		/*=========Player Data Load Start=============*/
		loadPlayerInfo();
		/*=========Player Data Load End=============*/

		/*=========MatchData Load Start================*/
		loadMatchData();
		/*=========MatchData Load End==================*/

		/*===========Match Chat info load start==========*/
		loadMatchChatRoomInfoData();
		/*==============Match Chat info end=============*/

		_handler.post(new Runnable(){
			public void run(){
				pushView(VIEWTYPE_WINRANKINGLIST);
			}
		});

		// Runs immediately, before the posted runnables execute, so the loading dialog closes
		// while the views are still being filled.
		dismissLoading();
	}

	/**
	 * Sets the league short name and flag. The flag comes from rat's cache keyed by league id. On
	 * a miss, leagueBean downloads it, it is stored in the cache and then shown. A failed download
	 * shows the default flag instead.
	 */
	public void loadLeagueData(){
		_handler.post(new Runnable(){
			public void run(){
		    	txtTitle.setText(leagueBean.strShortName);

		    	Drawable d = rat.getLeagueDrawable(intLeagueId);
		    	if(d != null){
		    		imgLeague.setImageDrawable(d);
		    	} else{
		        	BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>(){
		        		public void recivedData(final Drawable d) {
                            // Storing the drawable before showing it lets the next screen for this
                            // league take it straight from the cache.
                            rat.setLeagueDrawable(intLeagueId, d);

		        			_handler.post(new Runnable(){
		        				public void run(){
		                			imgLeague.setImageDrawable(d);
		        				}
		        			});
		        		}

		        		public void onFail(Exception ex) {
		        			_handler.post(new Runnable(){
		        				public void run(){
		                			imgLeague.setImageResource(R.drawable.flag_soccerexpress);
		        				}
		        			});
		        		}
		        	};
		        	leagueBean.downloadPhoto(rat, cb);
		    	}
			}
		});
	}

	/**
	 * Does nothing unless the player-info response reports success. A null or empty photo URL is
	 * replaced with the default game-user image URL before downloading. A failed download leaves
	 * the current image in place.
	 */
	public void loadPlayerInfo(){

		if(this.fbMyInfoBean.bnSuccess){

		   	if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "rat.getSoccerBetGameUserImageUrl(): " + rat.getSoccerBetGameUserImageUrl());

			if(this.fbMyInfoBean.strPhotoUrl == null || this.fbMyInfoBean.strPhotoUrl.equals("")){

				this.fbMyInfoBean.setPhotoUrl(rat.getSoccerBetGameUserImageUrl());
			}

			BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>(){
        		public void recivedData(final Drawable d) {
        			_handler.post(new Runnable(){
        				public void run(){
                			imgPlayer.setImageDrawable(d);
        				}
        			});
        		}

        		public void onFail(Exception ex) { }
			};

			this.fbMyInfoBean.downloadPhoto(rat, cb);
		}
	}

	/**
	 * Builds the single-line match title from the match event data and wires the title tap. It
	 * runs on _handler and is called both from loadData and after reloadMatchData.
	 */
	public void loadMatchData(){
		_handler.post(new Runnable(){
			public void run(){
				String strTeamA = matchEventList.strTeamA;
				String strTeamB = matchEventList.strTeamB;
				String strScoreA = matchEventList.strScoreA;
				String strScoreB = matchEventList.strScoreB;
				String strStatus = matchEventList.strMatchStatus;
				String strTiming = "";

				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "Match status: " + strStatus);

				// "Result" and any other non-empty status show strTiming. An empty status shows
				// the scheduled strMatchTime instead, because the empty-status branch is the only
				// one that reads it.
				if(strStatus.equals("Result")){
					strTiming = matchEventList.strTiming;
				} else{
					if(strStatus.equals("")){
						strTiming = matchEventList.strMatchTime;
					} else{

						strTiming = matchEventList.strTiming;
					}
				}

				String strMatchTitle = strTiming+" "+strTeamA+" "+strScoreA+":"+strScoreB+" "+strTeamB;

				float ftTextWidth = getTextPaint().measureText(strMatchTitle);

				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "ftTextWidth: " + ftTextWidth);

				String strTitleTeamA = strTeamA;
				String strTitleTeamB = strTeamB;
				// Widths above 180 shorten long team names and shrink the text; widths from 151 to
				// 180 only shrink the text. Example: with the 18 px paint, a 200-wide title takes
				// the first branch, while 160 only loses 3 px of size. The width isn't measured
				// again after shortening.
				if(ftTextWidth > 180){
					if(strTitleTeamA.length() > 10){
						// substring(0, 9) keeps nine characters and adds "...". A 12-character
						// name "ABCDEFGHIJKL" becomes "ABCDEFGHI...", while names of 10 characters
						// or fewer are kept whole.
						strTitleTeamA = strTitleTeamA.substring(0, 9) + "...";
					}

					if(strTitleTeamB.length() > 10){
						strTitleTeamB = strTitleTeamB.substring(0, 9) + "...";
					}

					strMatchTitle = strTiming+" "+strTitleTeamA+" "+strScoreA+":"+strScoreB+" "+strTitleTeamB;

					// The 3 px are taken from the view's current size. Unlike the count labels,
					// this size isn't reset first, so each call through reloadMatchData takes
					// another 3 px off.
					txtMatchDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtMatchDetail.getTextSize() - 3);
				} else if(ftTextWidth > 150){
					txtMatchDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtMatchDetail.getTextSize() - 3);
				}

				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "strMatchTitle: " + strMatchTitle);

				txtMatchDetail.setText(strMatchTitle);

				// The team labels next to the checkboxes always show the full names at 11 dip,
				// unlike the shortened title.
				txtTeamA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				txtTeamB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

				// For en_US a space separates the team name from the win label. Other languages
				// join them directly.
				if(rat.getCurrentLang().equals("en_US")){
					txtTeamA.setText(strTeamA+" "+getResources().getString(R.string.win_long));
					txtTeamB.setText(strTeamB+" "+getResources().getString(R.string.win_long));
				} else{
					txtTeamA.setText(strTeamA+getResources().getString(R.string.win_long));
					txtTeamB.setText(strTeamB+getResources().getString(R.string.win_long));
				}

				// A finished match ("Result") opens the match detail dialog when the title is
				// tapped; any other status opens the head-to-head dialog. The listener is replaced
				// on each call, so it follows the latest status.
				if(matchEventList.strMatchStatus.equals("Result")){
					llTitleTextLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MatchDetailDialog mdd = new MatchDetailDialog(_self, R.style.transparentDialogStyle,
									matchEventList.intMatchId, matchEventList.intLeagueId);

							mdd.getWindow();
							// The no-title feature is requested before show, which is when the
							// dialog's window content gets created.
							mdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
							mdd.show();
						}
					});
				} else{
					llTitleTextLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Head2HeadDialog h2hDialog = new Head2HeadDialog(_self, R.style.transparentDialogStyle, (int) matchEventList.intMatchId, matchEventList.intLeagueId, matchEventList.strTeamA, matchEventList.strTeamB);
							h2hDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							h2hDialog.show();
						}
					});
				}
			}
		});
	}

	/**
	 * Draws support counts, bar widths and the user's current bet, and attaches the bet listeners.
	 * It does nothing when the chat-room response reports no success. The views keep whatever they
	 * showed before.
	 */
	public void loadMatchChatRoomInfoData(){

		if(fbMatchChatRoomInfoBean.bnSuccess){
			_handler.post(new Runnable(){
				public void run(){
					String strTeamA = matchEventList.strTeamA;
					String strTeamB = matchEventList.strTeamB;
					String strDate = fbMatchChatRoomInfoBean.strMatchDate;
					String strDateTime = fbMatchChatRoomInfoBean.strMatchTime;
					String strStatus = matchEventList.strMatchStatus;
					String strLeagueShortName = fbMatchChatRoomInfoBean.strLeagueShortName;

					// Support codes are 1 for team A, 2 for team B and 0 for a draw. This is the
					// same coding as intMyBetTeam and the value passed to betTeam. Each side's
					// count label, bar and first-bar container share one listener.
					BarOnClickListener teamABarOnClickListener = new BarOnClickListener(chkbSupportTeamA, chkbSupportTeamB, chkbSupportTeamDraw,
							strTeamA, strTeamB, strStatus, strDate, strDateTime, strLeagueShortName, 1);

					BarOnClickListener teamBBarOnClickListener = new BarOnClickListener(chkbSupportTeamA, chkbSupportTeamB, chkbSupportTeamDraw,
							strTeamA, strTeamB, strStatus, strDate, strDateTime, strLeagueShortName, 2);

					BarOnClickListener drawBarOnClickListener = new BarOnClickListener(chkbSupportTeamA, chkbSupportTeamB, chkbSupportTeamDraw,
							strTeamA, strTeamB, strStatus, strDate, strDateTime, strLeagueShortName, 0);

					txtTeamASupportCount.setOnClickListener(teamABarOnClickListener);
					txtTeamASupportBar.setOnClickListener(teamABarOnClickListener);
					supportTeamAFirstBarLinearLayout.setOnClickListener(teamABarOnClickListener);

					txtTeamBSupportCount.setOnClickListener(teamBBarOnClickListener);
					txtTeamBSupportBar.setOnClickListener(teamBBarOnClickListener);
					supportTeamBFirstBarLinearLayout.setOnClickListener(teamBBarOnClickListener);

					txtTeamDrawSupportCount.setOnClickListener(drawBarOnClickListener);
					txtTeamDrawSupportBar.setOnClickListener(drawBarOnClickListener);
					supportTeamDrawFirstBarLinearLayout.setOnClickListener(drawBarOnClickListener);

					txtTeamASupportCount.setText(fbMatchChatRoomInfoBean.intBetCount_TeamA + " " + getResources().getString(R.string.facebook_bet_text));
					txtTeamBSupportCount.setText(fbMatchChatRoomInfoBean.intBetCount_TeamB + " " + getResources().getString(R.string.facebook_bet_text));
					txtTeamDrawSupportCount.setText(fbMatchChatRoomInfoBean.intBetCount_Draw + " " + getResources().getString(R.string.facebook_bet_text));

					// The length counts the whole text including the appended bet label. Beyond 6
					// characters the size drops by 2 px from its layout size.
					txtTeamASupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, flTeamACountTextSize);
					txtTeamBSupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, flTeamBCountTextSize);
					txtTeamDrawSupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, flTeamDrawCountTextSize);
					if(txtTeamASupportCount.length() > 6){
						txtTeamASupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamASupportCount.getTextSize() - 2);
					}

					if(txtTeamBSupportCount.length() > 6){
						txtTeamBSupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamBSupportCount.getTextSize() - 2);
					}

					if(txtTeamDrawSupportCount.length() > 6){
						txtTeamDrawSupportCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamDrawSupportCount.getTextSize() - 2);
					}

					// Bars are scaled to the team A bar container's measured width minus 20.
					// Example: a 220 px container gives 200. Counts of 3, 1 and 0 give shares of
					// 0.75, 0.25 and 0, so widths of 150, 50 and 0 px, set as 151, 51 and 1.
					int intMaxWidth = supportTeamABarLinearLayout.getWidth() - 20;

					int intSupportTeamA = fbMatchChatRoomInfoBean.intBetCount_TeamA;
					int intSupportTeamB = fbMatchChatRoomInfoBean.intBetCount_TeamB;
					int intSupportDraw  = fbMatchChatRoomInfoBean.intBetCount_Draw;

					int intTotalSupport = intSupportTeamA + intSupportTeamB + intSupportDraw;
					float flSupportTeamAPct = 0f;
					float flSupportTeamBPct = 0f;
					float flSupportDrawPct = 0f;

					// With no bets at all the shares stay 0, avoiding a 0/0 division, so all three
					// bars end up 1 px wide.
					if(intTotalSupport > 0){
						flSupportTeamAPct = 1.0f * intSupportTeamA / (1.0f * intTotalSupport);
					}

					if(intTotalSupport > 0){
						flSupportTeamBPct = 1.0f * intSupportTeamB / (1.0f * intTotalSupport);
					}

					if(intTotalSupport > 0){
						flSupportDrawPct = 1.0f * intSupportDraw / (1.0f * intTotalSupport);
					}

					int intBarAWidth = (int)(intMaxWidth * flSupportTeamAPct);

					if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "Team A Support Bar Widht: " + intBarAWidth + " flSupportTeamAPct: " + flSupportTeamAPct);

					// The extra pixel keeps a bar with no share visible at 1 px.
					txtTeamASupportBar.setWidth(intBarAWidth + 1);


					int intBarBWidth = (int)(intMaxWidth * flSupportTeamBPct);

					txtTeamBSupportBar.setWidth(intBarBWidth + 1);

					int intBarDrawWidth = (int)(intMaxWidth * flSupportDrawPct);

					txtTeamDrawSupportBar.setWidth(intBarDrawWidth + 1);

					int intMyBetTeam = fbMatchChatRoomInfoBean.intMyBetTeam;

					if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "intMyBetTeam: " + intMyBetTeam);

					// intBetTeam mirrors the server's record of the user's bet; showAlertDialog
					// reads it again from fresh data.
					intBetTeam = intMyBetTeam;

					// -1 means no bet, and the boxes keep their state. Otherwise the matching box
					// is checked and the other two cleared. For 1 or 2 all three boxes become
					// unclickable; for 0 only A and B do.
					if(intMyBetTeam != -1){
						if(intMyBetTeam == 0){
							chkbSupportTeamDraw.setChecked(true);
							chkbSupportTeamA.setClickable(false);
							chkbSupportTeamB.setClickable(false);

							chkbSupportTeamB.setChecked(false);
							chkbSupportTeamA.setChecked(false);
						}

						if(intMyBetTeam == 1){
							chkbSupportTeamA.setChecked(true);
							chkbSupportTeamA.setClickable(false);
							chkbSupportTeamB.setClickable(false);
							chkbSupportTeamDraw.setClickable(false);

							chkbSupportTeamB.setChecked(false);
							chkbSupportTeamDraw.setChecked(false);
						}

						if(intMyBetTeam == 2){
							chkbSupportTeamB.setChecked(true);
							chkbSupportTeamB.setClickable(false);
							chkbSupportTeamA.setClickable(false);
							chkbSupportTeamDraw.setClickable(false);

							chkbSupportTeamA.setChecked(false);
							chkbSupportTeamDraw.setChecked(false);
						}
					}

					// The checkbox listeners are replaced on every refresh, so each one holds the
					// current team names.
					chkbSupportTeamA.setOnClickListener(new CheckBoxOnClickListener(chkbSupportTeamA, chkbSupportTeamB, chkbSupportTeamDraw, strTeamA, strTeamB, 1));
					chkbSupportTeamB.setOnClickListener(new CheckBoxOnClickListener(chkbSupportTeamA, chkbSupportTeamB, chkbSupportTeamDraw, strTeamA, strTeamB, 2));
					chkbSupportTeamDraw.setOnClickListener(new CheckBoxOnClickListener(chkbSupportTeamA, chkbSupportTeamB, chkbSupportTeamDraw, strTeamA, strTeamB, 0));
				}
			});
		}
	}

	/**
	 * Refetches only the match events and redraws the match line on success. A failure follows the
	 * initial-load handling: the first error shown closes the activity on cancel.
	 */
	public void reloadMatchData(){
		/*============Match Data Start=================*/
		isCalling[1] = false;
		isCalled[1] = false;

		isCalling[1] = rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>(){
			public void recivedData(MatchEventList matchEventListData) {
				matchEventList = matchEventListData;

				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "matchEventList got");

				isCalling[1] = false;
				isCalled[1] = true;

				// isCalled[1] was set just above, so this always calls loadMatchData; the other
				// three flags aren't consulted here.
				if(isCalled[1]){
					loadMatchData();
				}
			}

			public void onFail(Exception ex) {
				dismissLoading();

				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "FB User Info fail", ex);

				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}
				else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							dismissLoading();

							finish();
						}
					});
				}
			}
		});
		/*=============Match Data End================*/
	}

	/**
	 * Refetches only the chat-room info and redraws the counts, bars and checkbox state. This is
	 * what every bet dialog's button triggers. On failure the dialog's cancel only hides loading,
	 * so the screen stays open. bnShownError isn't cleared here, so once any error has shown,
	 * later failures show nothing.
	 */
	public void reloadMatchChatRoomInfoData(){
		/*=============Match Chat Info Start================*/
		isCalling[3] = false;
		isCalled[3] = false;

		isCalling[3] = rat.getFacebookMatchChatRoomInfoTaker().getData(mpChatInfoRequest, new BasicCallBack<FBMatchChatRoomInfoBean>(){
			public void recivedData(FBMatchChatRoomInfoBean chatRoomInfoData) {
				fbMatchChatRoomInfoBean = chatRoomInfoData;

				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "fbMatchChatRoomInfoBean got");

				isCalling[3] = false;
				isCalled[3] = true;

				if(isCalled[3]){
					loadMatchChatRoomInfoData();
				}

			}

			public void onFail(Exception ex) {
				dismissLoading();

				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "FB User Info fail", ex);

				String strMessage = getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof UnknownHostException){
					strMessage = getResources().getString(R.string.error_no_network);
				}
				else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

				if(!bnShownError){
					bnShownError = true;
					showError("", strMessage, new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							dismissLoading();
						}
					});
				}


			}
		});
		/*=============Match Chat Info End================*/
	}

	/**
	 * Re-selecting the tab already shown is ignored, so its list isn't rebuilt and the section
	 * isn't logged again.
	 */
	public void pushView(int intViewType){
		if(this.intViewType != intViewType){
			loadContent(intViewType);
		}
	}

	/**
	 * Shows the ranking layout for one tab, builds it if needed, highlights the tab, shows its
	 * header row, logs the section and hands the layout the current user id.
	 */
	public void loadContent(int intViewType){
		this.intViewType = intViewType;

		_AbstractFBRankingListDataLayout viewTargetContent = mpContentView.get(intViewType);

		// For the win and lose types the cached entry is dropped. Each selection therefore builds
		// a new layout, adds it to llContent and replaces the map entry. The other three types are
		// built once and afterwards only shown or hidden.
		if(intViewType == VIEWTYPE_WINRANKINGLIST){
			viewTargetContent = null;
		} else if(intViewType == VIEWTYPE_LOSERANKINGLIST){
			viewTargetContent = null;
		}

		// A cached layout is shown before the current one is hidden; when the target is already
		// current, nothing changes.
		if(viewTargetContent != null){
			if(vwCurrentContentView != viewTargetContent){
				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "vwCurrentContentView not equal toviewTargetContent");

				viewTargetContent.setVisibility(View.VISIBLE);

				if(vwCurrentContentView != null)
					vwCurrentContentView.setVisibility(View.GONE);
			} else{
				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "vwCurrentContentView equals to viewTargetContent");
			}
		} else{
			if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "viewTargetContent is null");

			// New layouts fill llContent with weight 1 so they take the space left after the
			// header rows.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			lp.weight = 1f;

			if(vwCurrentContentView != null)
				vwCurrentContentView.setVisibility(View.GONE);

			if(intViewType == VIEWTYPE_WINRANKINGLIST){
				// Win and lose lists take their header bar from this screen. The chain and
				// following lists take only their type constant. A type outside 1 to 5 leaves
				// viewTargetContent null.
				viewTargetContent = new FBMatchBetRoomWinRankLists(_self, rat, FBMatchBetRoomWinRankList.VIEWTYPE_WINLIST, llWinnerTitle);
			} else if(intViewType == VIEWTYPE_LOSERANKINGLIST){
				viewTargetContent = new FBMatchBetRoomWinRankLists(_self, rat, FBMatchBetRoomWinRankList.VIEWTYPE_LOSELIST, llLoserTitle);
			} else if(intViewType == VIEWTYPE_WINCHAINRANKINGLIST){
				viewTargetContent = new FBMatchBetRoomCountRankList(_self, rat, FBMatchBetRoomCountRankList.VIEWTYPE_WINCHAINLIST);
			} else if(intViewType == VIEWTYPE_LOSECHAINRANKINGLIST){
				viewTargetContent = new FBMatchBetRoomCountRankList(_self, rat, FBMatchBetRoomCountRankList.VIEWTYPE_LOSECHAINLIST);
			} else if(intViewType == VIEWTYPE_FOLLOWINGRANKINGLIST){
				viewTargetContent = new FBMatchBetRoomCountRankList(_self, rat, FBMatchBetRoomCountRankList.VIEWTYPE_FOLLOWINGLIST);
			}

			llContent.addView(viewTargetContent, lp);

			mpContentView.put(intViewType, viewTargetContent);
		}

		// Exactly one of the five tabs gets its active background and one header row becomes
		// visible. The first and last tabs use their own edge backgrounds in both states.
		if(intViewType == VIEWTYPE_WINRANKINGLIST){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_TOPWIN);

			txtWinRank.setBackgroundResource(R.drawable.btn_fivetab_first_active);
			txtLoseRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtFollowRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtWinChainRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtLoseChainRank.setBackgroundResource(R.drawable.btn_fivetab_last_inactive);

			llWinnerTitle.setVisibility(View.VISIBLE);
			llLoserTitle.setVisibility(View.GONE);
			llWinChainTitle.setVisibility(View.GONE);
			llLoseChainTitle.setVisibility(View.GONE);
			llFollowingTitle.setVisibility(View.GONE);
		} else if(intViewType == VIEWTYPE_LOSERANKINGLIST){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_TOPLOST);

			txtWinRank.setBackgroundResource(R.drawable.btn_fivetab_first_inactive);
			txtLoseRank.setBackgroundResource(R.drawable.btn_fivetab_middle_active);
			txtFollowRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtWinChainRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtLoseChainRank.setBackgroundResource(R.drawable.btn_fivetab_last_inactive);

			llWinnerTitle.setVisibility(View.GONE);
			llLoserTitle.setVisibility(View.VISIBLE);
			llWinChainTitle.setVisibility(View.GONE);
			llLoseChainTitle.setVisibility(View.GONE);
			llFollowingTitle.setVisibility(View.GONE);
		} else if(intViewType == VIEWTYPE_WINCHAINRANKINGLIST){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_LGTWIN);

			txtWinRank.setBackgroundResource(R.drawable.btn_fivetab_first_inactive);
			txtLoseRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtFollowRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtWinChainRank.setBackgroundResource(R.drawable.btn_fivetab_middle_active);
			txtLoseChainRank.setBackgroundResource(R.drawable.btn_fivetab_last_inactive);

			llWinnerTitle.setVisibility(View.GONE);
			llLoserTitle.setVisibility(View.GONE);
			llWinChainTitle.setVisibility(View.VISIBLE);
			llLoseChainTitle.setVisibility(View.GONE);
			llFollowingTitle.setVisibility(View.GONE);
		} else if(intViewType == VIEWTYPE_LOSECHAINRANKINGLIST){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_LGTLOST);

			txtWinRank.setBackgroundResource(R.drawable.btn_fivetab_first_inactive);
			txtLoseRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtFollowRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtWinChainRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtLoseChainRank.setBackgroundResource(R.drawable.btn_fivetab_last_active);

			llWinnerTitle.setVisibility(View.GONE);
			llLoserTitle.setVisibility(View.GONE);
			llWinChainTitle.setVisibility(View.GONE);
			llLoseChainTitle.setVisibility(View.VISIBLE);
			llFollowingTitle.setVisibility(View.GONE);
		} else if(intViewType == VIEWTYPE_FOLLOWINGRANKINGLIST){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_MOSTWATCH);

			txtWinRank.setBackgroundResource(R.drawable.btn_fivetab_first_inactive);
			txtLoseRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtFollowRank.setBackgroundResource(R.drawable.btn_fivetab_middle_active);
			txtWinChainRank.setBackgroundResource(R.drawable.btn_fivetab_middle_inactive);
			txtLoseChainRank.setBackgroundResource(R.drawable.btn_fivetab_last_inactive);

			llWinnerTitle.setVisibility(View.GONE);
			llLoserTitle.setVisibility(View.GONE);
			llWinChainTitle.setVisibility(View.GONE);
			llLoseChainTitle.setVisibility(View.GONE);
			llFollowingTitle.setVisibility(View.VISIBLE);
		}

		// setUID runs on every switch, including to cached layouts, so after onResume changes
		// strUID each shown list receives the new id.
		vwCurrentContentView = viewTargetContent;

		vwCurrentContentView.getUID();
		vwCurrentContentView.setUID(this.strUID);
	}


	/**
	 * Click handler for one side's support bar. It refreshes match and chat-room data, then asks
	 * showAlertDialog whether a bet on intSupport is possible. The checkbox references and the
	 * match strings are fixed when the listener is built in loadMatchChatRoomInfoData.
	 */
	public class BarOnClickListener implements View.OnClickListener{

		CheckBox chkbSupportTeamA;
		CheckBox chkbSupportTeamB;
		CheckBox chkbSupportTeamDraw;

		String strTeamA;
		String strTeamB;
		String strStatus;
		String strDate;
		String strDateTime;
		String strLeagueShortName;

		/**
		 * 1 for team A, 2 for team B, 0 for a draw. The constructor always overwrites the -1.
		 */
		int intSupport = -1;

		public BarOnClickListener(CheckBox chkBoxA, CheckBox chkBoxB, CheckBox chkDraw,
				String strTeamA, String strTeamB, String strStatus,
				String strDate, String strDateTime, String strLeagueShortName,
				int intSupport){

			this.chkbSupportTeamA = chkBoxA;
			this.chkbSupportTeamB = chkBoxB;
			this.chkbSupportTeamDraw = chkDraw;
			this.strTeamA = strTeamA;
			this.strTeamB = strTeamB;
			this.strStatus = strStatus;
			this.strDate = strDate;
			this.strDateTime = strDateTime;
			this.strLeagueShortName = strLeagueShortName;
			this.intSupport = intSupport;
		}

		/**
		 * Resets flags 1 and 3 before the two requests, so values left true by an earlier tap
		 * can't open the dialog early. Both requests run in parallel, and only the second to
		 * finish sees both flags true. Example: chat info arrives first, so [3] is true and [1]
		 * false and nothing happens; the match callback then finds both true and posts
		 * showAlertDialog.
		 */
		public void onClick(View view) {

			FBMatchBetRoomActivity.this.isCalling[1] = false;
			FBMatchBetRoomActivity.this.isCalled[1] = false;

			FBMatchBetRoomActivity.this.isCalling[3] = false;
			FBMatchBetRoomActivity.this.isCalled[3] = false;

			isCalling[1] = rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>(){
				public void recivedData(MatchEventList matchEventListData) {
					matchEventList = matchEventListData;

					if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "matchEventList got");

					isCalling[1] = false;
					isCalled[1] = true;

					if(isCalled[1] && isCalled[3]){
						_handler.post(new Runnable(){
							public void run(){
								showAlertDialog(chkbSupportTeamA, chkbSupportTeamB, chkbSupportTeamDraw, intSupport);
							}
						});
					}
				}

				// A failed refresh doesn't go through bnShownError. It always shows a bet-failure
				// dialog naming the chosen side, and its button reloads chat-room info to restore
				// the real checkbox state.
				public void onFail(Exception ex) {
					dismissLoading();

					if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "FB User Info fail", ex);

					String strMessage = getResources().getString(R.string.error_unknown);
					if(ex instanceof SocketTimeoutException){
						strMessage = getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof UnknownHostException){
						strMessage = getResources().getString(R.string.error_no_network);
					}
					else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
						strMessage = getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof HttpHostConnectException) {
						strMessage = getResources().getString(R.string.error_server_maintain);
					}

					_handler.post(new Runnable(){
						public void run(){
							AlertDialog.Builder builder = new AlertDialog.Builder(FBMatchBetRoomActivity.this);
							String strMessage = getResources().getString(R.string.facebook_betteam_win_fail);
							// The win-failure text has a %%TEAMNAME%% placeholder filled with the
							// chosen team. A draw uses a separate text with no placeholder.
							if(intSupport == 1){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamA);
							} else if(intSupport == 2){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamB);
							} else if(intSupport == 0){
								strMessage = getResources().getString(R.string.facebook_betteam_draw_fail);
							}

							builder.setTitle(strMessage);

							builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,int which)
									{
										reloadMatchChatRoomInfoData();

										dismissLoading();
									}
								});

							builder.show();
						}
					});
				}
			});

			// The chat-room info request runs alongside the match request. Its callback checks the
			// same pair of flags, so whichever of the two finishes second opens the dialog.
			isCalling[3] = rat.getFacebookMatchChatRoomInfoTaker().getData(mpChatInfoRequest, new BasicCallBack<FBMatchChatRoomInfoBean>(){
				public void recivedData(FBMatchChatRoomInfoBean chatRoomInfoData) {
					fbMatchChatRoomInfoBean = chatRoomInfoData;

					if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "fbMatchChatRoomInfoBean got");

					isCalling[3] = false;
					isCalled[3] = true;

					if(isCalled[1] && isCalled[3]){
						_handler.post(new Runnable(){
							public void run(){
								showAlertDialog(chkbSupportTeamA, chkbSupportTeamB, chkbSupportTeamDraw, intSupport);
							}
						});
					}

				}

				public void onFail(Exception ex) {
					dismissLoading();

					if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "FB User Info fail", ex);

					String strMessage = getResources().getString(R.string.error_unknown);
					if(ex instanceof SocketTimeoutException){
						strMessage = getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof UnknownHostException){
						strMessage = getResources().getString(R.string.error_no_network);
					}
					else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
						strMessage = getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof HttpHostConnectException) {
						strMessage = getResources().getString(R.string.error_server_maintain);
					}

					_handler.post(new Runnable(){
						public void run(){
							AlertDialog.Builder builder = new AlertDialog.Builder(FBMatchBetRoomActivity.this);
							String strMessage = getResources().getString(R.string.facebook_betteam_win_fail);
							if(intSupport == 1){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamA);
							} else if(intSupport == 2){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamB);
							} else if(intSupport == 0){
								strMessage = getResources().getString(R.string.facebook_betteam_draw_fail);
							}

							builder.setTitle(strMessage);

							builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,int which)
									{
										reloadMatchChatRoomInfoData();

										dismissLoading();
									}
								});

							builder.show();
						}
					});
				}
			});

		}
	}

	/*==========Check Box On Click Listener=============*/
	public class CheckBoxOnClickListener implements View.OnClickListener {

		/**
		 * Same flow as BarOnClickListener, but the tapped box is flipped first. The listener holds
		 * only the team names, and showAlertDialog reads everything else from the activity's
		 * fields.
		 */
		int intSupport = -1;
		CheckBox chkbSupportTeamA;
		CheckBox chkbSupportTeamB;
		CheckBox chkbSupportTeamDraw;

		String strTeamA;
		String strTeamB;

		public CheckBoxOnClickListener(CheckBox chkboxSupportTeamA, CheckBox chkboxSupportTeamB, CheckBox chkboxSupportTeamDraw, String strTeamA, String strTeamB, int intSupport){
			this.chkbSupportTeamA = chkboxSupportTeamA;
			this.chkbSupportTeamB = chkboxSupportTeamB;
			this.chkbSupportTeamDraw = chkboxSupportTeamDraw;
			this.strTeamA = strTeamA;
			this.strTeamB = strTeamB;
			this.intSupport = intSupport;
		}
		@Override
		public void onClick(View v) {
			FBMatchBetRoomActivity.this.isCalling[1] = false;
			FBMatchBetRoomActivity.this.isCalled[1] = false;

			FBMatchBetRoomActivity.this.isCalling[3] = false;
			FBMatchBetRoomActivity.this.isCalled[3] = false;

			// A CompoundButton toggles itself before calling its click listener. This flip
			// therefore returns the tapped box to its state before the tap, and the dialog outcome
			// then sets or clears it.
			if(intSupport == 1){
				chkbSupportTeamA.setChecked(chkbSupportTeamA.isChecked() ? false : true);
			} else if(intSupport == 2){
				chkbSupportTeamB.setChecked(chkbSupportTeamB.isChecked() ? false : true);
			} else if(intSupport == 0){
				chkbSupportTeamDraw.setChecked(chkbSupportTeamDraw.isChecked() ? false : true);
			}

			// Refreshes match events so showAlertDialog sees the current status. The second of
			// this and the chat-room request to finish opens the dialog.
			isCalling[1] = rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>(){
				public void recivedData(MatchEventList matchEventListData) {
					matchEventList = matchEventListData;

					if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "matchEventList got");

					isCalling[1] = false;
					isCalled[1] = true;

					if(isCalled[1] && isCalled[3]){
						_handler.post(new Runnable(){
							public void run(){
								showAlertDialog(chkbSupportTeamA, chkbSupportTeamB, chkbSupportTeamDraw, intSupport);
							}
						});
					}
				}

				// As in BarOnClickListener, a failure here always shows the bet-failure dialog,
				// and its button reloads chat-room info.
				public void onFail(Exception ex) {
					dismissLoading();

					if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "FB User Info fail", ex);

					String strMessage = getResources().getString(R.string.error_unknown);
					if(ex instanceof SocketTimeoutException){
						strMessage = getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof UnknownHostException){
						strMessage = getResources().getString(R.string.error_no_network);
					}
					else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
						strMessage = getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof HttpHostConnectException) {
						strMessage = getResources().getString(R.string.error_server_maintain);
					}

					_handler.post(new Runnable(){
						public void run(){
							AlertDialog.Builder builder = new AlertDialog.Builder(FBMatchBetRoomActivity.this);
							String strMessage = getResources().getString(R.string.facebook_betteam_win_fail);
							if(intSupport == 1){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamA);
							} else if(intSupport == 2){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamB);
							} else if(intSupport == 0){
								strMessage = getResources().getString(R.string.facebook_betteam_draw_fail);
							}

							builder.setTitle(strMessage);

							builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,int which)
									{
										reloadMatchChatRoomInfoData();

										dismissLoading();
									}
								});

							builder.show();
						}
					});
				}
			});

			// Fresh chat-room info gives showAlertDialog the server's current intMyBetTeam, so a
			// bet made elsewhere is caught before betting again.
			isCalling[3] = rat.getFacebookMatchChatRoomInfoTaker().getData(mpChatInfoRequest, new BasicCallBack<FBMatchChatRoomInfoBean>(){
				public void recivedData(FBMatchChatRoomInfoBean chatRoomInfoData) {
					fbMatchChatRoomInfoBean = chatRoomInfoData;

					if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "fbMatchChatRoomInfoBean got");

					isCalling[3] = false;
					isCalled[3] = true;

					if(isCalled[1] && isCalled[3]){
						_handler.post(new Runnable(){
							public void run(){
								showAlertDialog(chkbSupportTeamA, chkbSupportTeamB, chkbSupportTeamDraw, intSupport);
							}
						});
					}

				}

				public void onFail(Exception ex) {
					dismissLoading();

					if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "FB User Info fail", ex);

					String strMessage = getResources().getString(R.string.error_unknown);
					if(ex instanceof SocketTimeoutException){
						strMessage = getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof UnknownHostException){
						strMessage = getResources().getString(R.string.error_no_network);
					}
					else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
						strMessage = getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof HttpHostConnectException) {
						strMessage = getResources().getString(R.string.error_server_maintain);
					}

					_handler.post(new Runnable(){
						public void run(){
							AlertDialog.Builder builder = new AlertDialog.Builder(FBMatchBetRoomActivity.this);
							String strMessage = getResources().getString(R.string.facebook_betteam_win_fail);
							if(intSupport == 1){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamA);
							} else if(intSupport == 2){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamB);
							} else if(intSupport == 0){
								strMessage = getResources().getString(R.string.facebook_betteam_draw_fail);
							}

							builder.setTitle(strMessage);

							builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,int which)
									{
										reloadMatchChatRoomInfoData();

										dismissLoading();
									}
								});

							builder.show();
						}
					});
				}
			});

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// startAD runs here and again in onResume, so a normal start calls it twice.
		adView.startAD();
	}

	@Override
	public void onDestroy(){
		if(adView != null){
			adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		adView.startAD();

		// When the signed-in game user differs from strUID, the id is replaced in both the field
		// and the request map and the whole room reloads. If they match, as on a normal first
		// resume, nothing is refetched.
		if(!this.strUID.equals(rat.getSoccerBetGameUserUID())){
			this.strUID = rat.getSoccerBetGameUserUID();

			this.mpChatInfoRequest.put("UID", this.strUID);

			initData();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ad memory is released whenever the screen stops; onStart and onResume start the ads
		// again.
		rat.getADTaker().freeMemory();
	}

	/**
	 * Chooses the ad source on a posted runnable. The source and parameter come from the ad-source
	 * taker's current data. When that data is null, a fixed default source and parameter are used,
	 * which covers a failed ad-source request.
	 */
	public void initalAD(){
		_Handler.post(new Runnable(){
			public void run(){
				ADSourceTaker adsTaker = rat.getADSourceTaker();
				Map<String, String> mpADS = (Map<String, String>) adsTaker.getCurrentData();

				if(mpADS != null){
					adView.switchADSource(_self, mpADS.get("ADSOURCE"), mpADS.get("ADPARAM"));
				} else{
					adView.switchADSource(_self, "MTELAD", "APP_ID_PLACEHOLDER");
				}
			}
		});
	}

	/**
	 * Decides from freshly fetched data whether a bet on intSupport can be placed. If it can, it
	 * shows a confirm dialog that places the bet. Otherwise it shows a refusal explaining why.
	 * Every outcome ends by reloading chat-room info so counts and checkboxes match the server.
	 */
	public void showAlertDialog(CheckBox chkBoxA, CheckBox chkBoxB, CheckBox chkDraw, final int intSupport){
		final String strTeamA = matchEventList.strTeamA;
		final String strTeamB = matchEventList.strTeamB;
		String strScoreA1 = matchEventList.strScoreA;
		String strScoreB1 = matchEventList.strScoreB;
		final String strStatus = matchEventList.strMatchStatus;
		final String strDate = fbMatchChatRoomInfoBean.strMatchDate;
		final String strDateTime = fbMatchChatRoomInfoBean.strMatchTime;
		final String strLeagueShortName = fbMatchChatRoomInfoBean.strLeagueShortName;

		intBetTeam = fbMatchChatRoomInfoBean.intMyBetTeam;

		// A bet is offered only when the user has none yet (intBetTeam below 0) and the status is
		// empty. Any other status is refused in the else branch as either finished or started.
		if(intBetTeam < 0 && strStatus.equals("")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String strAlertTitle = getResources().getString(R.string.facebook_betteam_win_alert);
			if(intSupport == 1){
				strAlertTitle = strAlertTitle.replaceAll("%%TEAMNAME%%", strTeamA);
			} else if(intSupport == 2){
				strAlertTitle = strAlertTitle.replaceAll("%%TEAMNAME%%", strTeamB);
			} else if(intSupport == 0){
				strAlertTitle = getResources().getString(R.string.facebook_betteam_draw_alert);
			}


			builder.setTitle(strAlertTitle);

			builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which)
					{
						// betTeam is called directly in the button handler and its boolean result
						// chooses success or failure. The loading dialog shows while it runs.
						_self.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process), null);

						if(FBMatchBetRoomActivity.this.rat.betTeam(intMatchId, intSupport)){
							dismissLoading();

							// Starts as the team A text, which stays when intSupport is none of 1,
							// 2 or 0.
							String strBet = strTeamA + getResources().getString(R.string.facebook_wallpostmsg_win);

							if(intSupport == 1){
								strBet = strTeamA + getResources().getString(R.string.facebook_wallpostmsg_win);
							} else if(intSupport == 2){
								strBet = strTeamB + getResources().getString(R.string.facebook_wallpostmsg_win);
							} else if(intSupport == 0){
								strBet = getResources().getString(R.string.facebook_wallpostmsg_draw);
							}

							// The wall post carries the current time in the GMT+8 zone, along with
							// the match date, time, teams, league and bet text.
							rat.post2Wall(Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).getTime(), strDate, strDateTime, strTeamA, strTeamB, strLeagueShortName, strBet).booleanValue();

							String strMessage = getResources().getString(R.string.facebook_betteam_win_success);
							if(intSupport == 1){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamA);
							} else if(intSupport == 2){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamB);
							} else if(intSupport == 0){
								strMessage = getResources().getString(R.string.facebook_betteam_draw_success);
							}

							AlertDialog.Builder builder = new AlertDialog.Builder(FBMatchBetRoomActivity.this);
							builder.setTitle(strMessage);

							// Reloading chat-room info after success redraws the counts and locks
							// the boxes through intMyBetTeam.
							builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,int which)
									{

										reloadMatchChatRoomInfoData();

										dismissLoading();

									}
								});

							builder.show();

						} else{
							dismissLoading();

							AlertDialog.Builder builder = new AlertDialog.Builder(FBMatchBetRoomActivity.this);
							String strMessage = getResources().getString(R.string.facebook_betteam_win_fail);
							if(intSupport == 1){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamA);
							} else if(intSupport == 2){
								strMessage = strMessage.replaceAll("%%TEAMNAME%%", strTeamB);
							} else if(intSupport == 0){
								strMessage = getResources().getString(R.string.facebook_betteam_draw_fail);
							}

							// On failure the error dialog's cancel reloads chat-room info, and the
							// chosen box is cleared right away.
							showError("", strMessage, new DialogInterface.OnCancelListener(){
								@Override
								public void onCancel(DialogInterface dialog) {
									reloadMatchChatRoomInfoData();

									dismissLoading();

								}
							});

							if(intSupport == 1){
								chkbSupportTeamA.setChecked(false);
							} else if(intSupport == 2){
								chkbSupportTeamB.setChecked(false);
							} else if(intSupport == 0){
								chkbSupportTeamDraw.setChecked(false);
							}
						}
					}
				});
			// Cancelling clears the box the tap had set and reloads chat-room info to restore the
			// server's state.
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which)
					{
						if(intSupport == 1){
							chkbSupportTeamA.setChecked(false);
						} else if(intSupport == 2){
							chkbSupportTeamB.setChecked(false);
						} else if(intSupport == 0){
							chkbSupportTeamDraw.setChecked(false);
						}

						reloadMatchChatRoomInfoData();
					}
				});

			builder.show();
		} else{
			// This branch runs when intBetTeam is 0 or more, or the status is non-empty, so one of
			// the three titles always applies. An existing bet is reported first, then a finished
			// match ("Result"), then any other non-empty status as started.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if(intBetTeam > -1){
				builder.setTitle(R.string.facebook_supportteam_supportalready);
			} else if(matchEventList.strMatchStatus.equals("Result")){
				builder.setTitle(R.string.facebook_betteam_gamefinished);
			} else if(!matchEventList.strMatchStatus.equals("")){
				builder.setTitle(R.string.facebook_betteam_gamestarted);
			}

			// The only button reloads chat-room info, which also applies the server's bet state to
			// the checkboxes again.
			builder.setNegativeButton(R.string.confrim, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int which)
					{
						reloadMatchChatRoomInfoData();
					}
				});

			builder.show();
		}
	}
}
