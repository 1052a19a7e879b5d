/*
 * Shows a player's profile screen. It reads a user id and a relation code from the launching
 * intent, then lays out and sizes the screen. It downloads the player's info and the ad source
 * through separate callbacks. When the player info arrives, loadData fills in the name, bet
 * statistics and photo, while the ad-source result picks the provider for the ad view. Two tabs
 * switch between a recent-activity list and a bet-result list, each built once, cached and then
 * shown or hidden, and the follow and unfollow buttons redraw the button row through showButton.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class FBPlayerInfoActivity extends _AbstractActivity{


	// /////////////////////////////////////////////////////////////////////////////////////
	// Static Constant
	// /////////////////////////////////////////////////////////////////////////////////////

	public static final String EXTRA_FACEBOOKUID = "FACEBOOKUID";
	/**
	 * Relation code extra, compared by buildLayout and showButton with the three
	 * EXTRA_FACEBOOK_VIEW_ codes below; it must be present, because equals is called on it without
	 * a null check.
	 */
	public static final String EXTRA_FACEBOOK_VIEW = "FACEBOOKVIEW";

	/**
	 * Tab ids matching the arguments given to pushView; loadContentList builds the recent-activity
	 * list for 1 and the bet-result list for any other id.
	 */
	public static final int VIEWTYPE_RECENTACTIVITYLIST = 1;
	public static final int VIEWTYPE_RECENTBETRESULTLIST = 2;
	
	/**
	 * "1" is the user's own profile (following-list button), "2" a followed player (unfollow
	 * button), "3" a player not yet followed (follow button).
	 */
	public static final String EXTRA_FACEBOOK_VIEW_MY = "1";
	public static final String EXTRA_FACEBOOK_VIEW_FOLLOWED ="2";
	public static final String EXTRA_FACEBOOK_VIEW_NOTFOLLOWED ="3";
	// /////////////////////////////////////////////////////////////////////////////////////
	// Top Level Object
	// ///////////////////////////////////////////////////////////////////////////////////

	Context ctx = this;
	
	public ADView adView;

	/**
	 * Set by the player-info callback; the follow and unfollow dialogs read strName from it, so
	 * they rely on that download having finished.
	 */
	FBMyInfoBean fbMyInfoBean;

	// Control

	LinearLayout llFollowinglistButton;
	LinearLayout llFollowButton;
	LinearLayout llUnFollowButton;
	TextView playerNameTextView;
	ImageView playerImageView;

	TextView txtBetCount;
	TextView txtBetWinCount;
	TextView txtBetWinPct;
	TextView txtWinChain;
	TextView txtLoseChain;

	TextView txtPlayerRecentActivity;
	TextView txtPlayerRecentBetResult;

	ImageView imgSetting;

	LinearLayout llContent;

	/**
	 * Created with the activity, so posts from callbacks run on the thread that built it; loadData
	 * uses it for every view update.
	 */
	protected Handler _handler = new Handler();

	LinearLayout llBetResultTitleBar;

	// Variable

	public String strUID;
	String strFBView;
	
	/**
	 * Holds the return value of each getData call, indexed like isCalled: 0 is player info, 1 is
	 * ad source; slot 1 is reset when the ad source arrives.
	 */
	private boolean[] isCalling = new boolean[3];
	// only the player info request (slot 0) is awaited before loadData()
	private boolean[] isCalled = { false, true, true };

	/**
	 * Currently shown tab; -1 means none yet, so the first pushView(1) always loads.
	 */
	public int intViewType = -1;
	/**
	 * Tab views created so far, keyed by tab id, so switching back reuses an existing list instead
	 * of adding another child to llContent.
	 */
	Map<Integer, _AbstractFBPlayerInfoDateLayout> mpContentView = new HashMap<Integer, _AbstractFBPlayerInfoDateLayout>();
	/**
	 * The tab view now visible; it is hidden when a different tab is shown.
	 */
	_AbstractFBPlayerInfoDateLayout vwCurrentContentView = null;

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////
	// Implement
	// ///////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read only when the intent has extras; otherwise strUID and strFBView
		// stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strUID = extras.getString(EXTRA_FACEBOOKUID);
			strFBView = extras.getString(EXTRA_FACEBOOK_VIEW);
		}
		if (ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "strUID:" + strUID);

		buildLayout();

	}

	/**
	 * Inflates the layout, sizes the framed images, wires every button and tab and sets the
	 * initial button row from strFBView. It ends by starting the downloads in initData, so every
	 * view field is assigned before any callback can use it.
	 */
	private void buildLayout() {

		setContentView(R.layout.facebookplayerinfomain);

		// 根據有無廣告調整高度
		if (rat.bnRemoveAds) {
			rat.resizeImageView(findViewById(R.id.playerInfoWindow), R.drawable.frame_schedule_long);
		} else {
			rat.resizeImageView(findViewById(R.id.playerInfoWindow), R.drawable.frame);
		}

		rat.resizeImageView(findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);

		rat.resizeImageView(findViewById(R.id.recentActivityTextView), R.drawable.btn_twotab_first_inactive);

		rat.resizeImageView(findViewById(R.id.recentBetResultTextView), R.drawable.btn_twotab_last_inactive);

		// With ads removed, the ad strip is hidden and, above, the window uses the taller
		// frame_schedule_long frame instead of the standard one.
		if (rat.bnRemoveAds) {
			findViewById(R.id.adView).setVisibility(View.GONE);
		}

		rat.resizeImageView(findViewById(R.id.adView), R.drawable.bg_bottom);

		// The ad view gets the shared ad taker now; its source is chosen later by initalAD and it
		// starts in onStart and onResume.
		adView = (ADView) findViewById(R.id.adView);
		adView.setADTaker(rat.getADTaker());

		llBetResultTitleBar = (LinearLayout) findViewById(R.id.recentBetResultTitleBarLinearLayout);

		
		llFollowinglistButton	= (LinearLayout) findViewById(R.id.followlistButton);
		llFollowinglistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(_self, FBFollowingListActivity.class);
				i.putExtra(EXTRA_FACEBOOKUID, strUID);
				startActivity(i);
			}
		});
		
		
		llFollowButton = (LinearLayout) findViewById(R.id.followButton);

		// Shows the shared loading dialog, then posts the follow request to _Handler. On success
		// %%USERNAME%% in the title becomes the player's name and the row switches to the unfollow
		// button; on failure only the failure dialog appears. In both branches loading is
		// dismissed before the dialog shows.
		llFollowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoading(getResources()
						.getString(R.string.loading_win_title),
						getResources().getString(R.string.loading_msg_process),
						null);

				_Handler.post(new Runnable() {
					@Override
					public void run() {
						// The taker accepts a list of ids; a one-element list follows just this
						// player.
						List<String> ltUID = new ArrayList<String>();
						ltUID.add(strUID);
						if (rat.addFollowingListByIDs(ltUID)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									FBPlayerInfoActivity.this);
							String strTitle = getResources().getString(
											R.string.facebook_following_success);
							strTitle = strTitle.replace("%%USERNAME%%",
									fbMyInfoBean.strName);

							// 2.設定標題
							builder.setTitle(strTitle);

							// 4.設定按鈕
							builder.setNegativeButton(R.string.confrim,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});

							// Code "2" makes the row offer unfollow instead of follow.
							showButton(EXTRA_FACEBOOK_VIEW_FOLLOWED);
							dismissLoading();

							// 5.建立Dialog物件
							builder.show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									FBPlayerInfoActivity.this);
							String strTitle = getResources().getString(
											R.string.facebook_following_fail);
							strTitle = strTitle.replace("%%USERNAME%%",
									fbMyInfoBean.strName);

							// 2.設定標題
							builder.setTitle(strTitle);

							// 4.設定按鈕
							builder.setNegativeButton(R.string.confrim,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});

							dismissLoading();
							// 5.建立Dialog物件
							builder.show();
						}
					}
				});
			}
		});

		llUnFollowButton = (LinearLayout) findViewById(R.id.unfollowButton);
		// Unlike follow, this opens its own non-cancelable ProgressDialog and also calls
		// dismissLoading; both are closed in each branch before the result dialog appears.
		llUnFollowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final ProgressDialog pd;
				pd = new ProgressDialog(_self);
				pd.setTitle(getResources().getString(
						R.string.loading_win_title));
				pd.setMessage(getResources().getString(
						R.string.loading_msg_process));
				pd.setCancelable(false);
				pd.show();

				_Handler.post(new Runnable() {
					@Override
					public void run() {
						List<String> ltUID = new ArrayList<String>();
						ltUID.add(strUID);
						if (rat.addUnfollowingListByIDs(ltUID)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									FBPlayerInfoActivity.this);
							String strTitle = getResources()
									.getString(
											R.string.facebook_unfollowing_success);
							strTitle = strTitle.replace("%%USERNAME%%",
									fbMyInfoBean.strName);

							// 2.設定標題
							builder.setTitle(strTitle);

							// 4.設定按鈕
							builder.setNegativeButton(R.string.confrim,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});

							// Code "3" makes the row offer follow again.
							showButton(EXTRA_FACEBOOK_VIEW_NOTFOLLOWED);
							dismissLoading();
							pd.dismiss();

							// 5.建立Dialog物件
							builder.show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									FBPlayerInfoActivity.this);
							String strTitle = getResources()
									.getString(
											R.string.facebook_unfollowing_fail);
							strTitle = strTitle.replace("%%USERNAME%%",
									fbMyInfoBean.strName);

							// 2.設定標題
							builder.setTitle(strTitle);

							// 4.設定按鈕
							builder.setNegativeButton(R.string.confrim,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							pd.dismiss();
							dismissLoading();
							// 5.建立Dialog物件
							builder.show();
						}
					}
				});

			}
		});
		
		// A code other than the three leaves every button at the visibility set in the layout.
		if(strFBView.equals(EXTRA_FACEBOOK_VIEW_MY)){
			llFollowinglistButton.setVisibility(View.VISIBLE);
			llFollowButton.setVisibility(View.GONE);
			llUnFollowButton.setVisibility(View.GONE);
		}else if(strFBView.equals(EXTRA_FACEBOOK_VIEW_NOTFOLLOWED)){
			llFollowinglistButton.setVisibility(View.GONE);
			llFollowButton.setVisibility(View.VISIBLE);
			llUnFollowButton.setVisibility(View.GONE);
		}else if(strFBView.equals(EXTRA_FACEBOOK_VIEW_FOLLOWED)){
			llFollowinglistButton.setVisibility(View.GONE);
			llFollowButton.setVisibility(View.GONE);
			llUnFollowButton.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.backButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		playerNameTextView = (TextView) findViewById(R.id.playerNameTextView);
		playerImageView = (ImageView) findViewById(R.id.playerImageView);

		txtBetCount = (TextView) findViewById(R.id.playerBetCountTextView);
		txtBetWinCount = (TextView) findViewById(R.id.playerBetWinCountTextView);
		txtBetWinPct = (TextView) findViewById(R.id.playerBetWinPctTextView);
		txtWinChain = (TextView) findViewById(R.id.playerWinChainTextView);
		txtLoseChain = (TextView) findViewById(R.id.playerLoseChainTextView);

		txtPlayerRecentActivity = (TextView) findViewById(R.id.recentActivityTextView);
		txtPlayerRecentBetResult = (TextView) findViewById(R.id.recentBetResultTextView);

		// Each tab calls pushView, which ignores a tap on the tab already shown.
		txtPlayerRecentActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushView(1);
			}
		});

		txtPlayerRecentBetResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushView(2);
			}
		});

		llContent = (LinearLayout) findViewById(R.id.contentLinearLayout);

		imgSetting = (ImageView) findViewById(R.id.settingImage);
		rat.resizeImageView(findViewById(R.id.settingImage),
				R.drawable.setting);
		// Records the settings section with the log tool before opening the settings screen.
		imgSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,
						ResourceTaker.MTELREPORT_SECTION_SETTING);
				Intent i = new Intent(_self, SettingActivity.class);
				startActivity(i);
			}
		});

		initData();
	}
	
	/**
	 * Starts both downloads and opens the first tab. The player-info success path calls loadData
	 * once every isCalled slot is true, and because slots 1 and 2 start true, that happens as soon
	 * as slot 0 is set.
	 */
	public void initData() {
		// Download player info
		_self.showLoading(
				getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver),
				null);

		isCalling[0] = rat.getFacebookPlayerInfoTaker().getData(strUID,
				new BasicCallBack<FBMyInfoBean>() {
					@Override
					public void recivedData(FBMyInfoBean bean) {
						isCalled[0] = true;
						fbMyInfoBean = bean;
						if (isCalled[0] && isCalled[1] && isCalled[2]) {
							loadData();
						}
					}

					// Maps the exception to a message, most specific first.
					// HttpHostConnectException is checked before SocketException because Apache's
					// HttpHostConnectException is a ConnectException and so a SocketException; a
					// refused connection therefore reports server maintenance, not a timeout.
					// Cancelling the error dialog closes the screen.
					@Override
					public void onFail(Exception ex) {
						dismissLoading();
						if (_AbstractResourceTaker.ISDEBUG) {
							Log.d(this.getClass().getName(),
									"FB User Info fail", ex);
						}

						String strMessage = getResources().getString(
								R.string.error_unknown);
						if (ex instanceof SocketTimeoutException) {
							strMessage = getResources().getString(
									R.string.error_network_timeout);
						} else if (ex instanceof UnknownHostException) {
							strMessage = getResources().getString(
									R.string.error_no_network);
						} else if (ex instanceof HttpHostConnectException) {
							strMessage = getResources().getString(
									R.string.error_server_maintain);
						} else if (ex instanceof SocketException) {
							strMessage = getResources().getString(
									R.string.error_network_timeout);
						}

						// Example: a SocketTimeoutException shows error_network_timeout, while an
						// exception of an unrelated type falls through to error_unknown.
						showError("", strMessage, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dismissLoading();
								finish();
							}
						});
					}
				});

		// Download Ad Resource
		isCalling[1] = rat.getADSourceTaker().getData(
				new BasicCallBack<Map<String, String>>() {
					// Marks slot 1 done and applies the newly downloaded source through initalAD.
					@Override
					public void recivedData(Map data) {
						isCalled[1] = true;
						isCalling[1] = false;
						if (isCalled[1])
							initalAD();

					}

					// The ad is initialised even on failure; initalAD then uses whatever current
					// data the taker holds, or the default source when it has none.
					@Override
					public void onFail(Exception ex) {
						if (_AbstractResourceTaker.ISDEBUG) {
							Log.d(this.getClass().getName(), "ADSource fail", ex);
						}
						initalAD();

						String strMessage = getResources().getString(
								R.string.error_unknown);
						// The explicit HttpHostConnectException exclusion below keeps refused
						// connections for the last branch, matching the player-info handler's
						// mapping.
						if (ex instanceof SocketTimeoutException) {
							strMessage = getResources().getString(
									R.string.error_network_timeout);
						} else if (ex instanceof UnknownHostException) {
							strMessage = getResources().getString(
									R.string.error_no_network);
						} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
							strMessage = getResources().getString(
									R.string.error_network_timeout);
						} else if (ex instanceof HttpHostConnectException) {
							strMessage = getResources().getString(
									R.string.error_server_maintain);
						}
					}
				});

		// Opens the recent-activity tab at once, without waiting for the downloads.
		pushView(1);
	}

	/**
	 * Fills the text fields through a post to _handler and starts the photo download; the photo is
	 * set by a second post when it arrives, and a failed download leaves the image unchanged.
	 */
	public void loadData() {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				loadPlayerInfoData();
			}
		});

		BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>() {
			@Override
			public void recivedData(final Drawable drawable) {
				_handler.post(new Runnable() {
					@Override
					public void run() {
						playerImageView.setImageDrawable(drawable);
					}
				});
			}

			@Override
			public void onFail(Exception ex) {
			}
		};
		fbMyInfoBean.downloadPhoto(rat, cb);
	}

	/**
	 * Writes the bean's name and statistics as text; for example intBetCount 12 shows "12", and
	 * strCorrectPct is shown as given.
	 */
	public void loadPlayerInfoData() {
		playerNameTextView.setText(fbMyInfoBean.strName);

		txtBetCount.setText(String.valueOf(fbMyInfoBean.intBetCount));
		txtBetWinCount.setText(String.valueOf(fbMyInfoBean.intCorrectCount));
		txtBetWinPct.setText(String.valueOf(fbMyInfoBean.strCorrectPct));
		txtWinChain.setText(String.valueOf(fbMyInfoBean.intCorrectChain));
		txtLoseChain.setText(String.valueOf(fbMyInfoBean.intWrongChain));
	}

	/**
	 * Does nothing when the requested tab is already current, so no loading dialog or log entry
	 * appears. Example: at start intViewType is -1, so pushView(1) loads; a later tap on the
	 * activity tab compares 1 with 1 and returns.
	 */
	public void pushView(int intViewType) {
		if (this.intViewType != intViewType) {
			_self.showLoading(getResources().getString(
					R.string.loading_win_title), getResources().getString(
					R.string.loading_msg_downloadserver), null);
			loadContentList(intViewType);
		}

	}

	/**
	 * Records the tab, shows its cached view or creates one, logs the section and restyles both
	 * tab backgrounds.
	 */
	public void loadContentList(int intViewType) {

		this.intViewType = intViewType;

		_AbstractFBPlayerInfoDateLayout viewTargetContent = mpContentView
				.get(intViewType);

		if (viewTargetContent != null) {
			if (vwCurrentContentView != viewTargetContent) {
				if (ResourceTaker.ISDEBUG)
					Log.d(this.getClass().getName(),
							"vwCurrentContentView not equal to"
									+ "viewTargetContent");
				viewTargetContent.setVisibility(View.VISIBLE);
				if (vwCurrentContentView != null) {
					vwCurrentContentView.setVisibility(View.GONE);
				}
			} else {
				if (ResourceTaker.ISDEBUG)
					Log.d(this.getClass().getName(),
							"vwCurrentContentView equals to viewTargetContent");
			}
		} else {
			if (ResourceTaker.ISDEBUG)
				Log.d(this.getClass().getName(), "viewTargetContent is null");
			// New tab views fill the content area with weight 1; the previous view is hidden first
			// so only one list is visible.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			lp.weight = 1;

			if (vwCurrentContentView != null)
				vwCurrentContentView.setVisibility(View.GONE);

			// Tab 1 gets the recent-activity list; any other id gets the bet-result list.
			if (intViewType == 1) {
				viewTargetContent = new FBPlayerRecentActivityList(_self, rat);
			} else {
				viewTargetContent = new FBPlayerBetResultList(_self, rat);
			}
			llContent.addView(viewTargetContent, lp);
			mpContentView.put(intViewType, viewTargetContent);
		}

		// The self-profile section is logged only for code "1"; followed and unfollowed players
		// both log the other-user section. The bet-result title bar appears only on the bet-result
		// tab.
		if (intViewType == 1) {
			if(strFBView.equals(EXTRA_FACEBOOK_VIEW_MY))
				rat.getLogTool()
				.logItem(ResourceTaker.MTELREPORT_CAT_SECTION,
						ResourceTaker.MTELREPORT_SECTION_FB_SELFPROFILE);
			else
				rat.getLogTool().logItem(
						ResourceTaker.MTELREPORT_CAT_SECTION,
						ResourceTaker.MTELREPORT_SECTION_FB_OTHERUSERPROFIT);
			txtPlayerRecentActivity
					.setBackgroundResource(R.drawable.btn_twotab_first_active);
			txtPlayerRecentBetResult
					.setBackgroundResource(R.drawable.btn_twotab_last_inactive);
			llBetResultTitleBar.setVisibility(View.GONE);
		} else {
			if(strFBView.equals(EXTRA_FACEBOOK_VIEW_MY))
				rat.getLogTool()
				.logItem(ResourceTaker.MTELREPORT_CAT_SECTION,
						ResourceTaker.MTELREPORT_SECTION_FB_SELFPROFILEBIDHIS);
			else
				rat.getLogTool().logItem(
						ResourceTaker.MTELREPORT_CAT_SECTION,
						ResourceTaker.MTELREPORT_SECTION_FB_OTHERUSERBIDHIS);
			txtPlayerRecentActivity
					.setBackgroundResource(R.drawable.btn_twotab_first_inactive);
			txtPlayerRecentBetResult
					.setBackgroundResource(R.drawable.btn_twotab_last_active);
			llBetResultTitleBar.setVisibility(View.VISIBLE);
		}

		// Passes the player id to the shown view each time it becomes current, whether cached or
		// new.
		vwCurrentContentView = viewTargetContent;
		vwCurrentContentView.getUID();
		vwCurrentContentView.setUID(strUID);

	}

	/**
	 * Ads are started in both onStart and onResume; onStop frees the ad taker's memory and
	 * onDestroy releases the ad view.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		adView.startAD();
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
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
	public void onStop() {
		super.onStop();
		rat.getADTaker().freeMemory();
	}

	/**
	 * Posts to _Handler so the ad switch happens there. It uses the ADSOURCE and ADPARAM entries
	 * of the taker's current data when present, and otherwise a fixed default source and
	 * parameter.
	 */
	public void initalAD() {
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				ADSourceTaker adsTaker = rat.getADSourceTaker();
				Map<String, String> mpADS = (Map<String, String>) adsTaker.getCurrentData();
				if (mpADS != null)
					adView.switchADSource(_self, mpADS.get("ADSOURCE"),
							mpADS.get("ADPARAM"));
				else
					adView.switchADSource(_self, "MTELAD",
							"APP_ID_PLACEHOLDER");
			}
		});
	}
	
	/**
	 * Stores the new code in strFBView so later logging in loadContentList sees it, then shows
	 * exactly one of the three buttons; an unknown code changes the stored value but leaves
	 * visibility unchanged.
	 */
	public void showButton(String strView){
		strFBView = strView;
		if(strFBView.equals(EXTRA_FACEBOOK_VIEW_MY)){
			llFollowinglistButton.setVisibility(View.VISIBLE);
			llFollowButton.setVisibility(View.GONE);
			llUnFollowButton.setVisibility(View.GONE);
		}else if(strFBView.equals(EXTRA_FACEBOOK_VIEW_NOTFOLLOWED)){
			llFollowinglistButton.setVisibility(View.GONE);
			llFollowButton.setVisibility(View.VISIBLE);
			llUnFollowButton.setVisibility(View.GONE);
		}else if(strFBView.equals(EXTRA_FACEBOOK_VIEW_FOLLOWED)){
			llFollowinglistButton.setVisibility(View.GONE);
			llFollowButton.setVisibility(View.GONE);
			llUnFollowButton.setVisibility(View.VISIBLE);
		}
	}
}
