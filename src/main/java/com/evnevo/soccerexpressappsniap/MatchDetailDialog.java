/*
 * Shows one match in a dialog with five tabs: goals, bookings, substitutions, line-ups and match
 * statistics. onCreate binds the views, wires the tab and close listeners, then starts a
 * background thread running initData, which fetches the match event list and the league list and
 * posts every view change through _handler. Each tab listener logs the visit but does nothing else
 * until eventList has arrived. The goal, booking and substitution tabs filter it through
 * EventItemAdapter, the line-up tab fetches both teams once and caches a LineUpItemAdapter, and
 * the stat tab fills fixed rows in buildMatchStat; a failed event, league or line-up fetch shows
 * an error whose cancellation dismisses the dialog.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.MatchEventBean;
import com.evnevo.soccerexpressappsniap.beans.MatchEventList;
import com.evnevo.soccerexpressappsniap.beans.TeamLineUpBean;
import com.evnevo.soccerexpressappsniap.beans.TeamLineUpList;
import com.evnevo.soccerexpressappsniap.takers.MatchTeamLineUpListTaker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

/**
 * The host must be an _AbstractActivity, because the dialog calls its rat helper for logging,
 * image sizing and data takers, its showError for fetch failures, and its resources and system
 * services.
 */
public class MatchDetailDialog extends Dialog {

	
	/**
	 * Tab identifiers passed to highlightView and EventItemAdapter and stored in intCurrentView;
	 * the code only compares them for equality, so the values need only be distinct.
	 */
	public static final int VIEWTYPE_GOAL = 1;
	public static final int VIEWTYPE_BOOKING = 2;
	public static final int VIEWTYPE_SUBSTITUTION = 3;	
	public static final int VIEWTYPE_LINEUP = 4;
	public static final int VIEWTYPE_STAT = 5;	
	/**
	 * Host activity, set once in the constructor and used by every listener, callback and adapter
	 * in this dialog.
	 */
	_AbstractActivity ctx = null;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the dialog; the
	 * fetch callbacks and initData's background thread route their view changes through post so
	 * those changes run on that looper instead of the calling thread.
	 */
	Handler _handler = new Handler();
	
	/**
	 * Filled by findViewById in onCreate and null before it, so initData and the listeners must
	 * not run before the dialog has been created; onCreate starts initData only after binding
	 * them.
	 */
	TextView txtTeamAName;
	TextView txtTeamBName;
	TextView txtStatus;
	ListView vwList;
	View vwLoading;
	View vwMessage;
	TextView txtNoData;
	ImageView imgLeague;
	TextView txtLeague;
	
	TextView txtBooking;
	TextView txtGoal;
	TextView txtSubstit;	
	TextView txtLineup;
	
	
	/**
	 * Slots 0 and 1 take the values returned by the getData calls; the league and line-up success
	 * callbacks set their slot back to false.
	 */
	private boolean[] isCalling = new boolean[3];
	/**
	 * Completion flags tested as a trio: the line-up build runs only once all three are true. Slot
	 * 2 starts true and is never cleared, so only slots 0 and 1 gate the check; the line-up tab
	 * resets the array to {false, false, true} before starting its two team requests.
	 */
	private boolean[] isCalled = {false, true, true};
	
	/**
	 * Null until the event list callback stores it; every tab listener checks for null first, so a
	 * tap before the first load only logs the visit.
	 */
	MatchEventList eventList = null;
	LeagueList leagueList;
	LeagueBean leagueBean;
	/**
	 * Per-team line-ups filled by the two line-up callbacks; the callback that finishes second
	 * reads both lists to validate them and build the adapter.
	 */
	TeamLineUpList teamAList = null;
	TeamLineUpList teamBList = null;
	
	/**
	 * Tab shown when the event list first arrives; initData highlights it and builds its adapter
	 * from the fresh event list.
	 */
	int intCurrentView = VIEWTYPE_GOAL;
	long intMatchId = 0;
	int intLeagueId = 0;
	/**
	 * Built once both line-ups arrive with a non-empty position on their first entry; later taps
	 * on the line-up tab reuse it instead of fetching again, while an empty or invalid result
	 * leaves it null so the next tap refetches.
	 */
	LineUpItemAdapter teamLineUpAdapter = null;
	
	/**
	 * Set by the event list callback when at least one stat group is complete for both sides; the
	 * stat tab reads it to choose between buildMatchStat and the no-data message.
	 */
	boolean hvMatchStat = false;
	
	
	/**
	 * Keeps the match id for the event and line-up fetches and the league id for the league lookup
	 * and image cache; the theme goes straight to Dialog.
	 */
	public MatchDetailDialog(_AbstractActivity context, int theme, long intMatchId, int intLeagueId) {
		super(context, theme);
		ctx = context;
		this.intMatchId = intMatchId;
		if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "intMatchId: "+intMatchId);
		this.intLeagueId = intLeagueId;
		rat = ResourceTaker.getInstance(context);
	}
	
	/**
	 * Uses theme 0 and delegates to the four-argument constructor, which already sets rat.
	 */
	public MatchDetailDialog(_AbstractActivity context, long intMatchId, int intLeagueId) {
		this(context, 0, intMatchId, intLeagueId);
		rat = ResourceTaker.getInstance(context);
	}	
	

	/**
	 * Helper read for the bnRemoveAds layout choice, passed to the league image download, and
	 * queried for the current language when choosing substitution labels.
	 */
	ResourceTaker rat;
	ScrollView svMatchStat;
	LinearLayout llMatchStat;
	TextView txtMatchStatTitle;
	
	/**
	 * Chooses the long layout and its long bottom image when rat.bnRemoveAds is set, otherwise the
	 * standard layout and lower image. Every view lookup must follow setContentView, and the data
	 * thread is started last so the views it posts to are already bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (rat.bnRemoveAds){
			setContentView(R.layout.matchdetaildialog_long);
			ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_upper), R.drawable.popup_selection_upper);
			ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_lower), R.drawable.popup_selection_long_bottom);			
		} else {
			setContentView(R.layout.matchdetaildialog);
			ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_upper), R.drawable.popup_selection_upper);
			ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_lower), R.drawable.popup_selection_lower);					
		}
		
		// Resizes the close button and the five tabs against their off-state drawables through the
		// host helper; the goal and stat tabs use the left and right end images, the three inner
		// tabs the shared middle image.
		ctx.rat.resizeImageView(findViewById(R.id.closeButton), R.drawable.btn_close);
		ctx.rat.resizeImageView(findViewById(R.id.goal), R.drawable.btn_matchdetail_fivetab_left_off);
		ctx.rat.resizeImageView(findViewById(R.id.booking), R.drawable.btn_matchdetail_fivetab_middle_off);		
		ctx.rat.resizeImageView(findViewById(R.id.substit), R.drawable.btn_matchdetail_fivetab_middle_off);		
		ctx.rat.resizeImageView(findViewById(R.id.lineup), R.drawable.btn_matchdetail_fivetab_middle_off);		
		ctx.rat.resizeImageView(findViewById(R.id.stat), R.drawable.btn_matchdetail_fivetab_right_off);		
		
		txtTeamAName = (TextView) findViewById(R.id.sideAName);
		txtTeamBName = (TextView) findViewById(R.id.sideBName);
		txtStatus = (TextView) findViewById(R.id.status);
		vwList = (ListView) findViewById(R.id.eventList);
		svMatchStat = (ScrollView) findViewById(R.id.matchStatScrollView);
		llMatchStat = (LinearLayout) findViewById(R.id.matchStatLinearLayour);
		txtMatchStatTitle = (TextView) findViewById(R.id.txtStatTitle);
		vwLoading = findViewById(R.id.loadingView);
		vwMessage = findViewById(R.id.noDataView);
		txtNoData = (TextView) findViewById(R.id.noDataMessage);
		imgLeague = (ImageView) findViewById(R.id.leagueImageView);
		txtLeague = (TextView) findViewById(R.id.leagueTextView);		
		((TextView) findViewById(R.id.goal)).setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {	
				
				// Logs the visit before the null check, so a tap while the event list is still
				// loading is counted even though nothing else happens.
				ctx.rat.getLogTool().logItem(
						ResourceTaker.MTELREPORT_CAT_SECTION, 
						ResourceTaker.MTELREPORT_SECTION_MATCHDETAIL_GOALLIST);
				
				// Builds a fresh adapter on each tap, filtered to goal events; an empty result
				// hides the list and shows the goal no-data text instead of an empty list.
				if (eventList != null) {
					EventItemAdapter adp = new EventItemAdapter(VIEWTYPE_GOAL, eventList);
					highlightView(VIEWTYPE_GOAL);
					// Hides the stat panel, which the stat tab may have left visible over the list
					// area.
					svMatchStat.setVisibility(View.GONE);
					if(adp.getCount() > 0) {
						// The adapter is also installed as the item click listener, though its
						// click handler does nothing.
						vwList.setAdapter(adp);
						vwList.setOnItemClickListener(adp);						
						vwMessage.setVisibility(View.GONE);
						vwList.setVisibility(View.VISIBLE);
					} else {
						vwList.setVisibility(View.GONE);
						txtNoData.setText(R.string.detail_nodata_goal);
						vwMessage.setVisibility(View.VISIBLE);
					}
				} 
			}
		});
		((TextView) findViewById(R.id.booking)).setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				
				// Logged before the null check, as on the goal tab.
				ctx.rat.getLogTool().logItem(
						ResourceTaker.MTELREPORT_CAT_SECTION, 
						ResourceTaker.MTELREPORT_SECTION_MATCHDETAIL_BOOKINGLIST);				
				
				if (eventList != null) {
					// Same flow as the goal tab, filtered to booking events and falling back to
					// the booking no-data text.
					EventItemAdapter adp = new EventItemAdapter(VIEWTYPE_BOOKING, eventList);
					highlightView(VIEWTYPE_BOOKING);
					svMatchStat.setVisibility(View.GONE);
					if(adp.getCount() > 0) {
						vwList.setAdapter(adp);
						vwList.setOnItemClickListener(adp);						
						vwMessage.setVisibility(View.GONE);
						vwList.setVisibility(View.VISIBLE);
					} else {
						vwList.setVisibility(View.GONE);
						txtNoData.setText(R.string.detail_nodata_booking);
						vwMessage.setVisibility(View.VISIBLE);
					}					
				} 
			}
		});		
		((TextView) findViewById(R.id.substit)).setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				
				// Logged before the null check, as on the goal tab.
				ctx.rat.getLogTool().logItem(
						ResourceTaker.MTELREPORT_CAT_SECTION, 
						ResourceTaker.MTELREPORT_SECTION_MATCHDETAIL_SUBLIST);				
				
				if (eventList != null) {
					// Same flow as the goal tab, filtered to substitution events and falling back
					// to the substitution no-data text.
					EventItemAdapter adp = new EventItemAdapter(VIEWTYPE_SUBSTITUTION, eventList);
					highlightView(VIEWTYPE_SUBSTITUTION);
					svMatchStat.setVisibility(View.GONE);
					if(adp.getCount() > 0) {
						vwList.setAdapter(adp);
						vwList.setOnItemClickListener(adp);						
						vwMessage.setVisibility(View.GONE);
						vwList.setVisibility(View.VISIBLE);
					} else {
						vwList.setVisibility(View.GONE);
						txtNoData.setText(R.string.detail_nodata_substit);
						vwMessage.setVisibility(View.VISIBLE);
					}					
				} 
			}
		});
		((TextView) findViewById(R.id.lineup)).setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				
				ctx.rat.getLogTool().logItem(
						ResourceTaker.MTELREPORT_CAT_SECTION, 
						ResourceTaker.MTELREPORT_SECTION_MATCHDETAIL_LINEUPLIST);				
				
				// The event list must be present because the two team ids for the line-up requests
				// come from it.
				if (eventList != null) {
					
					svMatchStat.setVisibility(View.GONE);
					
					// A cached adapter exists only after an earlier valid load, so this branch
					// shows it at once with no request.
					if (teamLineUpAdapter != null) {
						highlightView(VIEWTYPE_LINEUP);
						vwList.setAdapter(teamLineUpAdapter);
						vwList.setOnItemClickListener(teamLineUpAdapter);						
						vwMessage.setVisibility(View.GONE);
						vwList.setVisibility(View.VISIBLE);
					} else {
						// No cached adapter: shows the loading view, hides the list and message,
						// and starts a fresh pair of requests.
						vwLoading.setVisibility(View.VISIBLE);
						vwMessage.setVisibility(View.GONE);
						vwList.setVisibility(View.GONE);
						isCalling = new boolean[3];
						// Slot 2 stays true so the two team callbacks alone complete the check;
						// resetting both arrays here makes a repeat tap after an empty result wait
						// for both new responses.
						isCalled = new boolean[] {false, false, true};
						// Both requests go through the same taker for this match, keyed by each
						// team's id from the event list.
						MatchTeamLineUpListTaker taker = ctx.rat.getMatchTeamLineUpListTaker(intMatchId);
						isCalling[0] = taker.getData(eventList.intTeamAId, new BasicCallBack<TeamLineUpList>() {

							@Override
							public void recivedData(TeamLineUpList teamLineUpList) {
								// Stores team A's list and marks slot 0 done; the validation below
								// runs only in whichever of the two team callbacks completes
								// second, when both lists are set.
								teamAList = teamLineUpList;
								isCalling[0] = false;
								isCalled[0] = true;
								if (isCalled[0] && isCalled[1] && isCalled[2]) {
									boolean bnValidTeamLineUp = false;
									// Valid only when both teams have at least one player and each
									// first entry has a non-null, non-empty position. Example:
									// team A with 11 entries but team B empty fails the size test,
									// so the line-up no-data message is shown.
									if ( (teamAList.size() > 0) && (teamBList.size() > 0) ) {
										if ( (teamAList.get(0).strPosition != null) && (!teamAList.get(0).strPosition.equals("")) && (teamBList.get(0).strPosition != null) 
												&& (!teamBList.get(0).strPosition.equals("")) ) {
											// The adapter is built in the callback and cached, but
											// attached inside the posted runnable, which also
											// hides loading and shows the list.
											teamLineUpAdapter = new LineUpItemAdapter(teamAList, teamBList);
											bnValidTeamLineUp = true;
											_handler.post(new Runnable() {
	
												@Override
												public void run() {
													highlightView(VIEWTYPE_LINEUP);
													vwLoading.setVisibility(View.GONE);
													vwMessage.setVisibility(View.GONE);
													vwList.setVisibility(View.VISIBLE);
													vwList.setAdapter(teamLineUpAdapter);
													vwList.setOnItemClickListener(teamLineUpAdapter);
												}
											});
										}
									}
									// Covers both failed checks, an empty list or a missing first
									// position, with the line-up no-data message and the tab still
									// highlighted.
									if (!bnValidTeamLineUp) {
										_handler.post(new Runnable() {

											@Override
											public void run() {
												highlightView(VIEWTYPE_LINEUP);
												txtNoData.setText(R.string.detail_nodata_lineup);
												vwMessage.setVisibility(View.VISIBLE);
												vwLoading.setVisibility(View.GONE);
												vwList.setVisibility(View.GONE);
											}
										});								
									}
								}
							}

							@Override
							public void onFail(Exception ex) {

								if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchTeamLineUpList fail", ex);
					    		
					    		// Maps the failure to a message: timeout for
					    		// SocketTimeoutException or any other SocketException, no network
					    		// for UnknownHostException, server maintenance for
					    		// HttpHostConnectException, unknown otherwise. In the Apache
					    		// client HttpHostConnectException is itself a SocketException, so
					    		// the third branch excludes it to let the fourth match.
					    		String strMessage = ctx.getResources().getString(R.string.error_unknown);
					    		if (ex instanceof SocketTimeoutException) {
					    			strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					    		} else if (ex instanceof UnknownHostException) {
					    			strMessage = ctx.getResources().getString(R.string.error_no_network);
					    		} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
					    			strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					    		} else if (ex instanceof HttpHostConnectException) {
					    			strMessage = ctx.getResources().getString(R.string.error_server_maintain);
					    		} 
					    		
					    		// Cancelling the error dialog dismisses this dialog as well.
					    		ctx.showError("", strMessage, 
					    				new DialogInterface.OnCancelListener() {

											@Override
											public void onCancel(
													DialogInterface dialogInterface) {
												dismiss();
											}
					    			
					    		});
								
							}
						});
						// Team B's request starts right after team A's without waiting for it, so
						// the two callbacks may arrive in either order.
						isCalling[1] = taker.getData(eventList.intTeamBId, new BasicCallBack<TeamLineUpList>() {

							@Override
							public void recivedData(TeamLineUpList teamLineUpList) {
								// Mirror of team A's callback for slot 1; the same completion
								// check, validation and posted view updates run here.
								teamBList = teamLineUpList;
								isCalling[1] = false;
								isCalled[1] = true;
								if (isCalled[0] && isCalled[1] && isCalled[2]) {
									boolean bnValidTeamLineUp = false;
									if ( (teamAList.size() > 0) && (teamBList.size() > 0) ) {
										if ( (teamAList.get(0).strPosition != null) && (!teamAList.get(0).strPosition.equals("")) && (teamBList.get(0).strPosition != null) 
												&& (!teamBList.get(0).strPosition.equals("")) ) {
											teamLineUpAdapter = new LineUpItemAdapter(teamAList, teamBList);
											bnValidTeamLineUp = true;
											_handler.post(new Runnable() {
	
												@Override
												public void run() {
													highlightView(VIEWTYPE_LINEUP);
													vwLoading.setVisibility(View.GONE);
													vwMessage.setVisibility(View.GONE);
													vwList.setVisibility(View.VISIBLE);
													vwList.setAdapter(teamLineUpAdapter);
													vwList.setOnItemClickListener(teamLineUpAdapter);
												}
											});
										}
									}
									if (!bnValidTeamLineUp) {
										_handler.post(new Runnable() {

											@Override
											public void run() {
												highlightView(VIEWTYPE_LINEUP);
												txtNoData.setText(R.string.detail_nodata_lineup);
												vwMessage.setVisibility(View.VISIBLE);
												vwLoading.setVisibility(View.GONE);
												vwList.setVisibility(View.GONE);
											}
										});								
									}
								}
							}

							@Override
							public void onFail(Exception ex) {
								
								if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchTeamLineUpList fail", ex);
					    		
					    		// Same message mapping as team A's failure path.
					    		String strMessage = ctx.getResources().getString(R.string.error_unknown);
					    		if (ex instanceof SocketTimeoutException) {
					    			strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					    		} else if (ex instanceof UnknownHostException) {
					    			strMessage = ctx.getResources().getString(R.string.error_no_network);
					    		} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
					    			strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					    		} else if (ex instanceof HttpHostConnectException) {
					    			strMessage = ctx.getResources().getString(R.string.error_server_maintain);
					    		} 
					    		
					    		ctx.showError("", strMessage, 
					    				new DialogInterface.OnCancelListener() {

											@Override
											public void onCancel(
													DialogInterface dialogInterface) {
												dismiss();
											}
					    			
					    		});								
							}
						});
					}
				} 
			}
		});		
		((TextView) findViewById(R.id.stat)).setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				
				// Logged before the null check, as on the other tabs.
				ctx.rat.getLogTool().logItem(
						ResourceTaker.MTELREPORT_CAT_SECTION, 
						ResourceTaker.MTELREPORT_SECTION_MATCHDETAIL_STAT);			
				
				if (eventList != null) {
					highlightView(VIEWTYPE_STAT);
					// With stats present, hides the list and message, shows the stat panel and
					// builds it in a posted runnable that runs after this handler returns;
					// buildMatchStat reads the bar containers' widths at that point.
					if (hvMatchStat) {
						vwMessage.setVisibility(View.GONE);
						vwList.setVisibility(View.GONE);
						svMatchStat.setVisibility(View.VISIBLE);
						_handler.post(new Runnable() {
							@Override
							public void run() {
								buildMatchStat();
							}
						});						
					} else {
						// Without stats, hides the list and stat panel and shows the stat no-data
						// message.
						vwList.setVisibility(View.GONE);
						svMatchStat.setVisibility(View.GONE);
						txtNoData.setText(R.string.detail_nodata_stat);
						vwMessage.setVisibility(View.VISIBLE);						
					}
				} 
			}
		});		
		TextView txtClose = (TextView) findViewById(R.id.closeButton);
		txtClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// initData runs off the calling thread and touches views only through _handler posts.
		Thread t = new Thread(){
			@Override
			public void run() {
				initData();
			}
		};
		t.start();
		
	}

	/**
	 * Starts the event list and league list fetches back to back without waiting, so their
	 * callbacks are independent and may arrive in either order. It posts the loading state first
	 * and returns true once both requests are started.
	 */
	protected boolean initData() {
		
		_handler.post(new Runnable() {
			@Override
			public void run() {
				vwLoading.setVisibility(View.VISIBLE);
				vwMessage.setVisibility(View.GONE);
				vwList.setVisibility(View.GONE);
			}
		});
		

		// The event list result drives the team names, status line, first tab and hvMatchStat.
		isCalling[0] = ctx.rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>(){

					@Override
					public void recivedData(MatchEventList matchEventList) {
						
						// Stored before the posted update, so the tab listeners, which only check
						// for non-null, can act on it from this point.
						eventList = matchEventList;	
						
						// A stat value counts when it is neither "-" nor "-1". Shots need all four
						// shot values; fouls, corners and possession each need both sides; any one
						// complete group sets hvMatchStat. Example: shots missing but fouls 12 and
						// 9 still enables the stat tab.
						if (!eventList.strShotsOffGoalA.equals("-") && !eventList.strShotsOffGoalA.equals("-1") && !eventList.strShotsOffGoalB.equals("-")
								&& !eventList.strShotsOffGoalB.equals("-1") && !eventList.strShotsOnGoalA.equals("-") && !eventList.strShotsOnGoalA.equals("-1")
								&& !eventList.strShotsOnGoalB.equals("-") && !eventList.strShotsOnGoalB.equals("-1") || 
								(!eventList.strFoulA.equals("-") && !eventList.strFoulA.equals("-1")) && !eventList.strFoulB.equals("-") && !eventList.strFoulB.equals("-1") || 
								(!eventList.strCornerKickA.equals("-") && !eventList.strCornerKickA.equals("-1")) && !eventList.strCornerKickB.equals("-") && !eventList.strCornerKickB.equals("-1") ||
								(!eventList.strPossessionA.equals("-") && !eventList.strPossessionA.equals("-1")) && !eventList.strPossessionB.equals("-") && !eventList.strPossessionB.equals("-1")) {
							hvMatchStat = true;
						} else {
							hvMatchStat = false;
						}
						
						_handler.post(new Runnable() {
							
							@Override
							public void run() {
								// Runs on _handler's looper with eventList already set.
								txtTeamAName.setText(eventList.strTeamA);
								txtTeamBName.setText(eventList.strTeamB);
								// Team names of five or more characters shrink by 3 px from the
								// current size; a four-character name keeps its size.
								if (eventList.strTeamA.length() >= 5)
									txtTeamAName.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamAName.getTextSize()-3);
								if (eventList.strTeamB.length() >= 5)								
									txtTeamBName.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamBName.getTextSize()-3);
								
								// Defaults to match date and time; a non-empty strStatus replaces
								// it.
								String strStatus = eventList.strMatchDate+" "+eventList.strMatchTime;
								if (eventList.strStatus != null && !eventList.strStatus.equals("")) {
									if (eventList.strStatus != null && !eventList.strStatus.equals("")) {
										strStatus = eventList.strStatus;
									} else {
										strStatus = eventList.strTiming+" "+eventList.strScoreA+" : "+eventList.strScoreB;
										if (!eventList.strHalfScoreA.equals("-")) {
											strStatus += " ("+ctx.getResources().getString(R.string.detail_status_halftime)+" "+eventList.strHalfScoreA+" : "+eventList.strHalfScoreB+")";
										}
									}								
								}

								if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "strStatus length: "+strStatus.length());
								// A status of 30 or more characters shrinks by 3 px and one of 20
								// to 29 by 2 px; e.g. a 24-character status loses 2 px, a
								// 15-character one keeps its size.
								if (strStatus.length() >= 30) {
									txtStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtStatus.getTextSize()-3);
								} else if (strStatus.length() >= 20) {
									txtStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtStatus.getTextSize()-2);
								}
								
								txtStatus.setText(strStatus);
								// Clears loading and hides the stat panel before choosing between
								// list and message.
								vwLoading.setVisibility(View.GONE);
								svMatchStat.setVisibility(View.GONE);
								
								// Fills the tab held in intCurrentView with the same logic as its
								// click listener.
								highlightView(intCurrentView);
								
								EventItemAdapter adp = new EventItemAdapter(intCurrentView, eventList);
								if(adp.getCount() > 0) {
									vwList.setAdapter(adp);		
									vwList.setOnItemClickListener(adp);
									vwMessage.setVisibility(View.GONE);
									vwList.setVisibility(View.VISIBLE);
								} else {
									vwList.setVisibility(View.GONE);
									
									// The line-up branch sets no text, so the message view keeps
									// whatever text it already had.
									if (intCurrentView == VIEWTYPE_GOAL) {
										txtNoData.setText(R.string.detail_nodata_goal);
									} else if (intCurrentView == VIEWTYPE_BOOKING){
										txtNoData.setText(R.string.detail_nodata_booking);
									} else if (intCurrentView == VIEWTYPE_SUBSTITUTION){
										txtNoData.setText(R.string.detail_nodata_substit);
									} else if (intCurrentView == VIEWTYPE_LINEUP){
									} else if (intCurrentView == VIEWTYPE_STAT) {
										txtNoData.setText(R.string.detail_nodata_stat);
									}								
									
									vwMessage.setVisibility(View.VISIBLE);
								}
							}
						});
						
						if (isCalled[0] && isCalled[1] && isCalled[2]) {
						}

					}

					@Override
					public void onFail(Exception ex) {

						// Same failure mapping and dismissal as the line-up fetches.
						if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MiscItem fail", ex);
			    		
			    		String strMessage = ctx.getResources().getString(R.string.error_unknown);
			    		if (ex instanceof SocketTimeoutException) {
			    			strMessage = ctx.getResources().getString(R.string.error_network_timeout);
			    		} else if (ex instanceof UnknownHostException) {
			    			strMessage = ctx.getResources().getString(R.string.error_no_network);
			    		} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
			    			strMessage = ctx.getResources().getString(R.string.error_network_timeout);
			    		} else if (ex instanceof HttpHostConnectException) {
			    			strMessage = ctx.getResources().getString(R.string.error_server_maintain);
			    		} 
			    		
			    		ctx.showError("", strMessage, 
			    				new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(
											DialogInterface dialogInterface) {
										dismiss();
									}
			    			
			    		});								
						
					}
			
		});

		// Runs alongside the event list fetch and only fills the league name and image.
		isCalling[1] = ctx.rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>(){

			@Override
			public void recivedData(final LeagueList leagueListData) {

				// Stored before posting so the runnable reads the list just received.
				leagueList = leagueListData;
				isCalling[1] = false;
				isCalled[1] = true;
					
				_handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Scans every league for the constructor's league id; no match leaves the
						// league views as the layout defines them.
						for (LeagueBean lb : leagueList) {
						
							if (lb.intLeagueId == intLeagueId) {
								leagueBean = lb;

								// The style is applied before the size is read, so the shrink
								// below starts from the style's size.
								txtLeague.setTextAppearance(ctx, R.style.CodeFont_White_Bold);

								float ftTextSize = txtLeague.getTextSize();
								String strShortName = leagueBean.strShortName;
								// Short names over 14 characters lose 5 px and names of 10 to 14
								// lose 3 px; e.g. a 12-character name at 30 px is set to 27 px.
								if (strShortName.length()>14) {
									ftTextSize -= 5;
								} else if (strShortName.length()>9) {
									ftTextSize -= 3;
								}

								if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "resize title from: "+txtLeague.getTextSize()+" to "+ftTextSize);								
								txtLeague.setText(strShortName);
								txtLeague.setTextSize(TypedValue.COMPLEX_UNIT_PX, ftTextSize);

								
								// Uses the helper's cached league drawable when present; otherwise
								// downloads the league photo, caches it under the league id and
								// shows it, or shows the default flag if the download fails.
								Drawable d1 = ctx.rat.getLeagueDrawable(intLeagueId);
								if (d1!=null){
									imgLeague.setImageDrawable(d1);
								}else{
									if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Drawable not found in resources: "+leagueBean.strPhotoUrl);
									
									BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>() {

										@Override
										public void recivedData(final Drawable drawable) {
											// Cached before posting, so later lookups for the same
											// league id skip the download.
											ctx.rat.setLeagueDrawable(intLeagueId, drawable);
											_handler.post(new Runnable() {

												@Override
												public void run() {
													imgLeague.setImageDrawable(drawable);
												}
												
											});
										}

										@Override
										public void onFail(Exception ex) {
											_handler.post(new Runnable() {

												@Override
												public void run() {
													// A failed download falls back to the bundled
													// default flag.
													imgLeague.setImageResource(R.drawable.flag_soccerexpress);
												}
											});
											
										}
										
									};
									// The download result arrives through cb, which posts the
									// image change to _handler.
									leagueBean.downloadPhoto(rat,cb);									
								}
							}
						}
					}
				});
				
				
        		
			}

			@Override
			public void onFail(Exception ex) {

				// A league list failure also shows an error that dismisses the dialog when
				// cancelled.
				if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "LeagueList fail", ex);
	    		
	    		String strMessage = ctx.getResources().getString(R.string.error_unknown);
	    		if (ex instanceof SocketTimeoutException) {
	    			strMessage = ctx.getResources().getString(R.string.error_network_timeout);
	    		} else if (ex instanceof UnknownHostException) {
	    			strMessage = ctx.getResources().getString(R.string.error_no_network);
	    		} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
	    			strMessage = ctx.getResources().getString(R.string.error_network_timeout);
	    		} else if (ex instanceof HttpHostConnectException) {
	    			strMessage = ctx.getResources().getString(R.string.error_server_maintain);
	    		} 
	    		
	    		ctx.showError("", strMessage, 
	    				new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(
									DialogInterface dialogInterface) {
								dismiss();
							}
	    			
	    		});								
				
			}
			
			
		});		

		return true;
		
	}
	
	/**
	 * Fills the four fixed stat rows, shots, fouls, corners and possession, from eventList and
	 * hides any row whose values are missing. pos counts rows shown so far and sets alternating
	 * backgrounds: purple for an even count, darkpurple for an odd one. Each bar splits its
	 * container's current width between the two teams by their share of the total.
	 */
	protected void buildMatchStat() {
		
		int pos = 0;
		
		if (eventList != null) {
			
			((TextView)findViewById(R.id.txtStatTeamA)).setText(eventList.strTeamA);
			((TextView)findViewById(R.id.txtStatTeamB)).setText(eventList.strTeamB);
			
			if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "eventList.strShotsOffGoalA: "+eventList.strShotsOffGoalA);
			 
			// One wrap-content params object is shared by every bar segment; each segment's width
			// is then set with setWidth.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					  LinearLayout.LayoutParams.WRAP_CONTENT, 
					  LinearLayout.LayoutParams.WRAP_CONTENT);			
			
			// The shots row needs all four shot values, and only this row sets the panel title.
			if (!eventList.strShotsOffGoalA.equals("-") && !eventList.strShotsOffGoalA.equals("-1") && !eventList.strShotsOffGoalB.equals("-")
					&& !eventList.strShotsOffGoalB.equals("-1") && !eventList.strShotsOnGoalA.equals("-") && !eventList.strShotsOnGoalA.equals("-1")
					&& !eventList.strShotsOnGoalB.equals("-") && !eventList.strShotsOnGoalB.equals("-1")) {
				
				String strMatchStatus = eventList.strMatchStatus;
				String strStatusWords = eventList.strStatusWords;
				
				// Status words take priority: "FT" and "HT" are spelled out, any other word passes
				// through, and the result replaces %%STATUS%% in the title string. Without status
				// words the match status picks the half-time or full-time title, and any other
				// status leaves the title unchanged.
				if (strStatusWords != null && !strStatusWords.equals("")) {
					if (strStatusWords.equals("FT")) {
						strStatusWords = "Full Time";		
					} else if (strStatusWords.equals("HT")) {
						strStatusWords = "Half Time";
					}
					String statTitle = ctx.getResources().getString(R.string.detail_stat_title2);
					statTitle = statTitle.replace("%%STATUS%%", strStatusWords);
					
					txtMatchStatTitle.setText(statTitle);				
				} else if (strMatchStatus != null && !strMatchStatus.equals("")) {
					if (strMatchStatus.equals("HalfTime") || strMatchStatus.equals("SecondHalfStarted")) {
						txtMatchStatTitle.setText(R.string.detail_stat_halftimetitle);
					} else if (strMatchStatus.equals("FullTime") || strMatchStatus.equals("Result")){
						txtMatchStatTitle.setText(R.string.detail_stat_fulltimetitle);
					}
				}
				
				
				// Values reaching here are neither "-" nor "-1" and are parsed with new Integer,
				// which throws NumberFormatException on a non-integer string.
				int intShotOffTeamA = new Integer(eventList.strShotsOffGoalA);
				int intShotOnTeamA = new Integer(eventList.strShotsOnGoalA);
				
				int intShotTotalTeamA = intShotOffTeamA + intShotOnTeamA; 
				// Shows total shots with shots on target in brackets; e.g. 5 off and 3 on gives
				// "8(3)".
				String strShotTeamA = String.valueOf(intShotTotalTeamA)+"("+intShotOnTeamA+")";
				((TextView)findViewById(R.id.txtStatTeamA_ShotsStat)).setText(strShotTeamA);
				
				
				int intShotOffTeamB = new Integer(eventList.strShotsOffGoalB);
				int intShotOnTeamB = new Integer(eventList.strShotsOnGoalB);
				
				int intShotTotalTeamB = intShotOffTeamB + intShotOnTeamB; 
				String strShotTeamB = String.valueOf(intShotTotalTeamB)+"("+intShotOnTeamB+")";
				((TextView)findViewById(R.id.txtStatTeamB_ShotsStat)).setText(strShotTeamB);
				
				int intShotTotal = intShotTotalTeamA + intShotTotalTeamB;
				// The split uses whatever width the container reports when this runs.
				int intBarTotalWidth = ((LinearLayout)findViewById(R.id.txtShotsStatBar)).getWidth();
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar Width: "+intBarTotalWidth);
				
				// Each team's share of the total, defaulting to an even split when both counts are
				// zero.
				float intBarAPct=0.5f, intBarBPct=0.5f;
				if (intShotTotal>0) intBarAPct=((intShotTotalTeamA*1f/intShotTotal)*1f);
				if (intShotTotal>0) intBarBPct=((intShotTotalTeamB*1f/intShotTotal)*1f);
				
				// Team A's width is truncated and team B takes the remainder, so the two segments
				// add up to the container width. Example: width 300 with totals 6 and 2 gives
				// shares 0.75 and 0.25, so A gets 225 and B 75.
				int intBarAWidth = (int) (intBarTotalWidth*intBarAPct);
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar A Width: "+intBarAWidth);
				
				int intBarBWidth = intBarTotalWidth-intBarAWidth;
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar B Width: "+intBarBWidth);
				
				((TextView)findViewById(R.id.txtShotsStatBar_TeamA)).setLayoutParams(lp);
				((TextView)findViewById(R.id.txtShotsStatBar_TeamB)).setLayoutParams(lp);				
				((TextView)findViewById(R.id.txtShotsStatBar_TeamA)).setWidth(intBarAWidth);
				((TextView)findViewById(R.id.txtShotsStatBar_TeamB)).setWidth(intBarBWidth);				
				// When the total is positive but one side is zero, that side's segment is hidden
				// and its end cap gets a replacement background; the other segment already spans
				// the full width.
				if (intShotTotal>0 && intShotTotalTeamA == 0) { ((TextView)findViewById(R.id.txtShotsStatBar_Left)).setBackgroundResource(R.drawable.bar_pink_left); ((TextView)findViewById(R.id.txtShotsStatBar_TeamA)).setVisibility(View.GONE); }
				if (intShotTotal>0 && intShotTotalTeamB == 0) { ((TextView)findViewById(R.id.txtShotsStatBar_Right)).setBackgroundResource(R.drawable.bar_blue_right); ((TextView)findViewById(R.id.txtShotsStatBar_TeamB)).setVisibility(View.GONE); }
				
				((LinearLayout)findViewById(R.id.ShotsStatLinearLayout)).setBackgroundColor(ctx.getResources().getColor(R.color.purple));
				
				// Shots is the first row, so when shown it is purple and pos becomes 1.
				pos++;
			} else {
				((LinearLayout)findViewById(R.id.ShotsStatLinearLayout)).setVisibility(View.GONE);
			}
			
			// Fouls row: same bar split and zero handling as shots, showing the plain counts.
			if ((!eventList.strFoulA.equals("-") && !eventList.strFoulA.equals("-1")) && !eventList.strFoulB.equals("-") && !eventList.strFoulB.equals("-1")) {
			
				int intFoulsTeamA = new Integer(eventList.strFoulA);
				((TextView)findViewById(R.id.txtStatTeamA_FoulsStat)).setText(String.valueOf(intFoulsTeamA));
				
				int intFoulsTeamB = new Integer(eventList.strFoulB);
				((TextView)findViewById(R.id.txtStatTeamB_FoulsStat)).setText(String.valueOf(intFoulsTeamB));
				
				int intFoulsTotal = intFoulsTeamA + intFoulsTeamB;
				int intBarTotalWidth = ((LinearLayout)findViewById(R.id.txtFoulsStatBar)).getWidth();
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar Width: "+intBarTotalWidth);
				
				float intBarAPct=0.5f, intBarBPct=0.5f;
				if (intFoulsTotal>0) intBarAPct=((intFoulsTeamA*1f/intFoulsTotal)*1f);
				if (intFoulsTotal>0) intBarBPct=((intFoulsTeamB*1f/intFoulsTotal)*1f);
				
				int intBarAWidth = (int) (intBarTotalWidth*intBarAPct);
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar A Width: "+intBarAWidth);
				
				int intBarBWidth = intBarTotalWidth-intBarAWidth;
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar B Width: "+intBarBWidth);
				
				((TextView)findViewById(R.id.txtFoulsStatBar_TeamA)).setLayoutParams(lp);
				((TextView)findViewById(R.id.txtFoulsStatBar_TeamB)).setLayoutParams(lp);
				((TextView)findViewById(R.id.txtFoulsStatBar_TeamA)).setWidth(intBarAWidth);
				((TextView)findViewById(R.id.txtFoulsStatBar_TeamB)).setWidth(intBarBWidth);				
				if (intFoulsTotal>0 && intFoulsTeamA == 0) { ((TextView)findViewById(R.id.txtFoulsStatBar_Left)).setBackgroundResource(R.drawable.bar_pink_left); ((TextView)findViewById(R.id.txtFoulsStatBar_TeamA)).setVisibility(View.GONE); }
				if (intFoulsTotal>0 && intFoulsTeamB == 0) { ((TextView)findViewById(R.id.txtFoulsStatBar_Right)).setBackgroundResource(R.drawable.bar_blue_right); ((TextView)findViewById(R.id.txtFoulsStatBar_TeamB)).setVisibility(View.GONE); }			
	
				// pos is 1 here if the shots row was shown and 0 if hidden, so fouls is darkpurple
				// only after a visible shots row.
				if (pos % 2 > 0)
					((LinearLayout)findViewById(R.id.FoulsStatLinearLayout)).setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
				else
					((LinearLayout)findViewById(R.id.FoulsStatLinearLayout)).setBackgroundColor(ctx.getResources().getColor(R.color.purple));
				
				pos++;
			} else {
				((LinearLayout)findViewById(R.id.FoulsStatLinearLayout)).setVisibility(View.GONE);				
			}
			
			// Corners row: same bar split, zero handling and alternating background as fouls.
			if ((!eventList.strCornerKickA.equals("-") && !eventList.strCornerKickA.equals("-1")) && !eventList.strCornerKickB.equals("-") && !eventList.strCornerKickB.equals("-1")) {
			
				int intCornersTeamA = new Integer(eventList.strCornerKickA);
				((TextView)findViewById(R.id.txtStatTeamA_CornersStat)).setText(String.valueOf(intCornersTeamA));
				
				int intCornersTeamB = new Integer(eventList.strCornerKickB);
				((TextView)findViewById(R.id.txtStatTeamB_CornersStat)).setText(String.valueOf(intCornersTeamB));
				
				int intCornersTotal = intCornersTeamA + intCornersTeamB;
				int intBarTotalWidth = ((LinearLayout)findViewById(R.id.txtCornersStatBar)).getWidth();
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar Width: "+intBarTotalWidth);
				
				float intBarAPct=0.5f, intBarBPct=0.5f;
				if (intCornersTotal>0) intBarAPct=((intCornersTeamA*1f/intCornersTotal)*1f);
				if (intCornersTotal>0) intBarBPct=((intCornersTeamB*1f/intCornersTotal)*1f);
				
				int intBarAWidth = (int) (intBarTotalWidth*intBarAPct);
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar A Width: "+intBarAWidth);
				
				int intBarBWidth = intBarTotalWidth-intBarAWidth;
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar B Width: "+intBarBWidth);
				
				((TextView)findViewById(R.id.txtCornersStatBar_TeamA)).setLayoutParams(lp);
				((TextView)findViewById(R.id.txtCornersStatBar_TeamB)).setLayoutParams(lp);
				((TextView)findViewById(R.id.txtCornersStatBar_TeamA)).setWidth(intBarAWidth);
				((TextView)findViewById(R.id.txtCornersStatBar_TeamB)).setWidth(intBarBWidth);				
				if (intCornersTotal>0 && intCornersTeamA == 0) { ((TextView)findViewById(R.id.txtCornersStatBar_Left)).setBackgroundResource(R.drawable.bar_pink_left); ((TextView)findViewById(R.id.txtCornersStatBar_TeamA)).setVisibility(View.GONE); }
				if (intCornersTotal>0 && intCornersTeamB == 0) { ((TextView)findViewById(R.id.txtCornersStatBar_Right)).setBackgroundResource(R.drawable.bar_blue_right); ((TextView)findViewById(R.id.txtCornersStatBar_TeamB)).setVisibility(View.GONE); }		
	
				if (pos % 2 > 0)
					((LinearLayout)findViewById(R.id.CornersStatLinearLayout)).setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
				else
					((LinearLayout)findViewById(R.id.CornersStatLinearLayout)).setBackgroundColor(ctx.getResources().getColor(R.color.purple));
				
				pos++;
			} else {
				((LinearLayout)findViewById(R.id.CornersStatLinearLayout)).setVisibility(View.GONE);				
			}

			// Possession values are shown with a percent sign and the bar uses their ratio; e.g.
			// 60 and 40 split a 300 px bar into 180 and 120.
			if ((!eventList.strPossessionA.equals("-") && !eventList.strPossessionA.equals("-1")) && !eventList.strPossessionB.equals("-") && !eventList.strPossessionB.equals("-1")) {
			
				int intPossessionTeamA = new Integer(eventList.strPossessionA);
				((TextView)findViewById(R.id.txtStatTeamA_PossessionStat)).setText(String.valueOf(intPossessionTeamA)+"%");
				
				int intPossessionTeamB = new Integer(eventList.strPossessionB);
				((TextView)findViewById(R.id.txtStatTeamB_PossessionStat)).setText(String.valueOf(intPossessionTeamB)+"%");
				
				int intPossessionTotal = intPossessionTeamA + intPossessionTeamB;
				int intBarTotalWidth = ((LinearLayout)findViewById(R.id.txtPossessionStatBar)).getWidth();
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar Width: "+intBarTotalWidth);
				
				float intBarAPct=0.5f, intBarBPct=0.5f;
				if (intPossessionTotal>0) intBarAPct=((intPossessionTeamA*1f/intPossessionTotal)*1f);
				if (intPossessionTotal>0) intBarBPct=((intPossessionTeamB*1f/intPossessionTotal)*1f);
				
				int intBarAWidth = (int) (intBarTotalWidth*intBarAPct);
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar A Width: "+intBarAWidth);
				
				int intBarBWidth = intBarTotalWidth-intBarAWidth;
				
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Bar B Width: "+intBarBWidth);
				
				((TextView)findViewById(R.id.txtPossessionStatBar_TeamA)).setLayoutParams(lp);
				((TextView)findViewById(R.id.txtPossessionStatBar_TeamB)).setLayoutParams(lp);
				((TextView)findViewById(R.id.txtPossessionStatBar_TeamA)).setWidth(intBarAWidth);
				((TextView)findViewById(R.id.txtPossessionStatBar_TeamB)).setWidth(intBarBWidth);				
				if (intPossessionTotal>0 && intPossessionTeamA == 0) { ((TextView)findViewById(R.id.txtPossessionStatBar_Left)).setBackgroundResource(R.drawable.bar_pink_left); ((TextView)findViewById(R.id.txtPossessionStatBar_TeamA)).setVisibility(View.GONE); }
				if (intPossessionTotal>0 && intPossessionTeamB == 0) { ((TextView)findViewById(R.id.txtPossessionStatBar_Right)).setBackgroundResource(R.drawable.bar_blue_right); ((TextView)findViewById(R.id.txtPossessionStatBar_TeamB)).setVisibility(View.GONE); }		
	
				// Background alternates by how many rows above were shown, so hidden rows don't
				// break the pattern.
				if (pos % 2 > 0)
					((LinearLayout)findViewById(R.id.PossessionStatLinearLayout)).setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
				else
					((LinearLayout)findViewById(R.id.PossessionStatLinearLayout)).setBackgroundColor(ctx.getResources().getColor(R.color.purple));
				
				pos++;
			} else {
				((LinearLayout)findViewById(R.id.PossessionStatLinearLayout)).setVisibility(View.GONE);				
			}

		}		

	
	}

	/**
	 * Gives the chosen tab its active background and every other tab its off background; an
	 * unknown type changes nothing. The goal and stat tabs use their own left and right drawables,
	 * while booking, substitution and line-up share one active drawable.
	 */
	public void highlightView(int intViewType) {		
		
		if (intViewType == VIEWTYPE_GOAL) {
			findViewById(R.id.goal).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_left_on);	
			
	        findViewById(R.id.booking).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);	
	        findViewById(R.id.substit).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);		
	        findViewById(R.id.lineup).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);		
	        findViewById(R.id.stat).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_right_off);
			
		} else if (intViewType == VIEWTYPE_BOOKING) {
			findViewById(R.id.booking).setBackgroundResource(R.drawable.btn_fivetab_middle_active);
			
	        findViewById(R.id.goal).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_left_off);	
	        findViewById(R.id.substit).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);
	        findViewById(R.id.lineup).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);		
	        findViewById(R.id.stat).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_right_off);
        
		} else if (intViewType == VIEWTYPE_SUBSTITUTION) {
			findViewById(R.id.substit).setBackgroundResource(R.drawable.btn_fivetab_middle_active);
			
	        findViewById(R.id.goal).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_left_off);	
	        findViewById(R.id.booking).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);		
	        findViewById(R.id.lineup).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);		
	        findViewById(R.id.stat).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_right_off);
        
		} else if (intViewType == VIEWTYPE_LINEUP) {
			findViewById(R.id.lineup).setBackgroundResource(R.drawable.btn_fivetab_middle_active);
			
	        findViewById(R.id.goal).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_left_off);	
	        findViewById(R.id.booking).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);		
	        findViewById(R.id.substit).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);		
	        findViewById(R.id.stat).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_right_off);
			
		} else if (intViewType == VIEWTYPE_STAT) {
			findViewById(R.id.stat).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_right_on);
			
	        findViewById(R.id.goal).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_left_off);	
	        findViewById(R.id.booking).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);		
	        findViewById(R.id.substit).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);		
	        findViewById(R.id.lineup).setBackgroundResource(R.drawable.btn_matchdetail_fivetab_middle_off);
			
		} 
		
	}


	
	/**
	 * List adapter over one event type taken from a MatchEventList; it is also installed as the
	 * item click listener, though its listener methods do nothing.
	 */
	public class EventItemAdapter extends BaseAdapter implements OnItemSelectedListener, OnItemLongClickListener, OnItemClickListener {
		
	    /**
	     * Events whose strType matches the target type, kept in the event list's order.
	     */
	    List<MatchEventBean> ltEventList = new ArrayList<MatchEventBean>();
	    int intViewType = 0;
	    
		public EventItemAdapter(int intViewType, MatchEventList eventList) {
			this.intViewType = intViewType;
			
			// Goal is the default, so any view type other than booking, substitution or stat
			// filters on goal events; the stat type collects nothing.
			String strTargetEventType = "goal";
			if (intViewType == VIEWTYPE_GOAL) {
				strTargetEventType = "goal";
			} else if (intViewType == VIEWTYPE_BOOKING) {
				strTargetEventType = "booking";
			} else if (intViewType == VIEWTYPE_SUBSTITUTION) {
				strTargetEventType = "substitution";
			}
			if (intViewType != VIEWTYPE_STAT) {
				for (MatchEventBean meb : eventList) {
				    if (strTargetEventType.equals(meb.strType)) {
				    	ltEventList.add(meb);
				    }
				}
			}
		}
		
		@Override
		public int getCount() {
			return ltEventList.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the event at it.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Only reuse a row whose layout matches the current event type
			if (v != null) {
				// Row layouts are told apart by which ids they contain: goal rows have none of
				// sideAText2, sideAImage or teamAPosition, booking rows have only sideAImage, and
				// substitution rows only sideAText2. A recycled row that fails its test is
				// discarded and a new one inflated.
				if (intViewType == VIEWTYPE_GOAL) {
					if (v.findViewById(R.id.sideAText2) == null && v.findViewById(R.id.sideAImage) == null && v.findViewById(R.id.teamAPosition) == null) {
					} else {
						v = null;
					}
				} else if (intViewType == VIEWTYPE_BOOKING) {
					if (v.findViewById(R.id.sideAText2) == null && v.findViewById(R.id.sideAImage) != null && v.findViewById(R.id.teamAPosition) == null) {
					} else {
						v = null;
					}
				} else if (intViewType == VIEWTYPE_SUBSTITUTION) {
					if (v.findViewById(R.id.sideAText2) != null && v.findViewById(R.id.sideAImage) == null && v.findViewById(R.id.teamAPosition) == null) {
					} else {
						v = null;
					}
				}
					
			}
		    if (v == null) {
		        // Each event type inflates its own row layout, matching the tests above.
		        LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        if (intViewType == VIEWTYPE_GOAL) {
		        	v = vi.inflate(R.layout.matcheventgoalitem, null);
		        } else if (intViewType == VIEWTYPE_BOOKING) {
		        	v = vi.inflate(R.layout.matcheventbookingitem, null);
		        } else if (intViewType == VIEWTYPE_SUBSTITUTION) {
		        	v = vi.inflate(R.layout.matcheventsubstititem, null);
		        }
		    }
		    MatchEventBean dataBean = ltEventList.get(position);
		    if (intViewType == VIEWTYPE_GOAL || intViewType == VIEWTYPE_BOOKING) {
		    
		        TextView txtView = (TextView)v.findViewById(R.id.sideAText);
		        txtView.setTextAppearance(ctx, R.style.MatchDetailListFont_White);
		        txtView.setText(dataBean.strSideAText);
		        // Side texts of 14 to 18 characters shrink by 2 px and 19 or more by 3 px; e.g. a
		        // 16-character text loses 2 px.
		        if (dataBean.strSideAText.length() >= 14 && dataBean.strSideAText.length() < 19) {
		        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-2);
		        } else if (dataBean.strSideAText.length() >= 19){
		        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-3);
		        }	
		        
		        txtView = (TextView)v.findViewById(R.id.sideBText);
		        txtView.setTextAppearance(ctx, R.style.MatchDetailListFont_White);
		        txtView.setText(dataBean.strSideBText);
		        if (dataBean.strSideBText.length() >= 14 && dataBean.strSideBText.length() < 19) {
		        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-2);
		        } else if (dataBean.strSideBText.length() >= 19){
		        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-3);
		        }	
		        
		        
		    } else if (intViewType == VIEWTYPE_SUBSTITUTION) {
		    	
		    	ImageView imgALabelIn = (ImageView)v.findViewById(R.id.sideA_label_in);
		    	ImageView imgALabelOut = (ImageView)v.findViewById(R.id.sideA_label_out);
		    	ImageView imgBLabelIn = (ImageView)v.findViewById(R.id.sideB_label_in);
		    	ImageView imgBLabelOut = (ImageView)v.findViewById(R.id.sideB_label_out);
		    	
		    	// The in and out label images use the English drawables only when the current
		    	// language is exactly "en_US".
		    	if (rat.getCurrentLang().equals("en_US")) {
		    		imgALabelIn.setImageResource(R.drawable.label_in_eng);
		    		imgALabelOut.setImageResource(R.drawable.label_out_eng);
		    		imgBLabelIn.setImageResource(R.drawable.label_in_eng);
		    		imgBLabelOut.setImageResource(R.drawable.label_out_eng);
		    	} else {
		    		imgALabelIn.setImageResource(R.drawable.label_in);
		    		imgALabelOut.setImageResource(R.drawable.label_out);
		    		imgBLabelIn.setImageResource(R.drawable.label_in);
		    		imgBLabelOut.setImageResource(R.drawable.label_out);
		    	}
		    	
				// Each side's text is split on the first marker, or on "Replace" when that gave no
				// split. Part 1 goes to sideAText and part 0 to sideAText2; e.g. "Alpha Replace
				// Beta" shows "Beta" and "Alpha". A side with no marker has its area hidden.
				String[] strSideA = dataBean.strSideAText.split("入替");
				String[] strSideB = dataBean.strSideBText.split("入替");
				
				if (strSideA.length <= 1) {
					strSideA = dataBean.strSideAText.split("Replace");
				}
				if (strSideB.length <= 1) {
					strSideB = dataBean.strSideBText.split("Replace");
				}
		
		        if (strSideA.length<=1) {
		        	v.findViewById(R.id.sideAArea).setVisibility(View.GONE);
		        } else {
		        	v.findViewById(R.id.sideAArea).setVisibility(View.VISIBLE);		        	
			        TextView txtView = (TextView)v.findViewById(R.id.sideAText);
			        txtView.setTextAppearance(ctx, R.style.MatchDetailListFont_White);
			        txtView.setText(strSideA[1].trim());
			        if (strSideA[1].trim().length() >= 14 && strSideA[1].trim().length() < 19) {
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-2);
			        } else if (strSideA[1].trim().length() >= 19){
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-3);
			        }	
			        txtView = (TextView)v.findViewById(R.id.sideAText2);
			        txtView.setTextAppearance(ctx, R.style.MatchDetailListFont_White);
			        txtView.setText(strSideA[0].trim());
			        if (strSideA[0].trim().length() >= 14 && strSideA[0].trim().length() < 19) {
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-2);
			        } else if (strSideA[0].trim().length() >= 19){
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-3);
			        }	
		        }

		        if (strSideB.length<=1) {
		        	v.findViewById(R.id.sideBArea).setVisibility(View.GONE);
		        } else {
		        	v.findViewById(R.id.sideBArea).setVisibility(View.VISIBLE);		        	
			        TextView txtView = (TextView)v.findViewById(R.id.sideBText);
			        txtView.setTextAppearance(ctx, R.style.MatchDetailListFont_White);
			        
			        txtView.setText(strSideB[1].trim());
			        if (strSideB[1].trim().length() >= 14 && strSideB[1].trim().length() < 19) {
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-2);
			        } else if (strSideB[1].trim().length() >= 19){
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-3);
			        }	
			        txtView = (TextView)v.findViewById(R.id.sideBText2);
			        txtView.setTextAppearance(ctx, R.style.MatchDetailListFont_White);
			        txtView.setText(strSideB[0].trim());
			        if (strSideB[0].trim().length() >= 14 && strSideB[0].trim().length() < 19) {
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-2);
			        } else if (strSideB[0].trim().length() >= 19){
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-3);
			        }	
		        }

	        }
		    
		    // The card goes on team A's side when strSide is "home", otherwise on team B's; it is
		    // red when strColor is "red" and yellow for any other value.
		    if (intViewType == VIEWTYPE_BOOKING) {
			    ImageView imgAView = (ImageView)v.findViewById(R.id.sideAImage);
			    ImageView imgBView = (ImageView)v.findViewById(R.id.sideBImage);
		        if (dataBean.strSide.equals("home")) {
		        	imgAView.setVisibility(View.VISIBLE);
		        	imgBView.setVisibility(View.GONE);
		        	if (dataBean.strColor.equals("red")) {
		        		imgAView.setImageResource(R.drawable.red_card);
		        	} else {
		        		imgAView.setImageResource(R.drawable.yellow_card);
		        	}
		        } else {
		        	imgAView.setVisibility(View.GONE);
		        	imgBView.setVisibility(View.VISIBLE);
		        	if (dataBean.strColor.equals("red")) {
		        		imgBView.setImageResource(R.drawable.red_card);
		        	} else {
		        		imgBView.setImageResource(R.drawable.yellow_card);
		        	}		        	
		        }
		    }

	        // Every row type shows the event timing.
	        TextView txtView = (TextView)v.findViewById(R.id.timingText);
	        txtView.setText(dataBean.strTiming);

	        // Odd rows are darkpurple and even rows purple.
	        if (position % 2 > 0)
	        	v.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
	        else
	        	v.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
	        
		    return v;
		}
	
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	
		/**
		 * Returns false so the long press is not consumed.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			return false;
		}
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
		
	}	


	
	/**
	 * Two-column line-up list: a starters header, starter rows pairing team A and B by index, a
	 * substitutes header, then substitute rows; its listener methods do nothing.
	 */
	public class LineUpItemAdapter extends BaseAdapter implements OnItemSelectedListener, OnItemLongClickListener, OnItemClickListener {
		
	    /**
	     * Entries whose strSubstitute is exactly "No" are starters; every other value makes the
	     * entry a substitute.
	     */
	    List<TeamLineUpBean> ltTeamAMainList = new ArrayList<TeamLineUpBean>();
	    List<TeamLineUpBean> ltTeamBMainList = new ArrayList<TeamLineUpBean>();
	    
	    List<TeamLineUpBean> ltTeamASubList = new ArrayList<TeamLineUpBean>();
	    List<TeamLineUpBean> ltTeamBSubList = new ArrayList<TeamLineUpBean>();
	    
	    /**
	     * The starters header is always row 0.
	     */
	    int intMainViewPosition = 0;
	    int intSubViewPosition = 1;
	    
	    int intSize = 0;
	    
	    
		public LineUpItemAdapter(TeamLineUpList playerAList, TeamLineUpList playerBList) {
			
			for (TeamLineUpBean tlub : playerAList) {
				if (tlub.strSubstitute.equals("No"))
					ltTeamAMainList.add(tlub);
				else
					ltTeamASubList.add(tlub);
			}
			if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "ltTeamAMainList size : "+ltTeamAMainList.size());
			if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "ltTeamASubList size : "+ltTeamASubList.size());
			
			for (TeamLineUpBean tlub : playerBList) {
				if (tlub.strSubstitute.equals("No"))
					ltTeamBMainList.add(tlub);
				else
					ltTeamBSubList.add(tlub);
			}
			if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "ltTeamBMainList size : "+ltTeamBMainList.size());
			if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "ltTeamBSubList size : "+ltTeamBSubList.size());
			
			// Row 0 is the starters header; the substitutes header follows the longer starter list
			intSubViewPosition = (ltTeamAMainList.size() > ltTeamBMainList.size()? ltTeamAMainList.size():ltTeamBMainList.size()) + 1;
			// Total rows add the substitutes header and the longer substitute list. Example:
			// starters 11 and 11 with substitutes 7 and 5 put the header at row 12 and give 20
			// rows.
			intSize = intSubViewPosition + 1  + (ltTeamASubList.size() > ltTeamBSubList.size() ? ltTeamASubList.size() : ltTeamBSubList.size());
									
			if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "SubViewPosition: "+intSubViewPosition+" Size: "+intSize);
			
		}
		
		@Override
		public int getCount() {
			return intSize;
		}
	
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a player.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v != null) {
				// Header and player rows use different layouts, detected by
				// contentListTitleTextView and teamAPosition; a recycled row of the wrong kind is
				// discarded.
				if ( (position == intMainViewPosition ) || (position == intSubViewPosition) ) {
					if (v.findViewById(R.id.contentListTitleTextView) == null) {
						v = null;
					}
				} else {
					if (v.findViewById(R.id.teamAPosition) == null) {
						v = null;
					}
				}
			}
		    if (v == null) {
		        LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        if ( (position == intMainViewPosition ) || (position == intSubViewPosition) ) {
		        	v = vi.inflate(R.layout.matchteamlineupgroupitem, null);
		        } else {
		        	v = vi.inflate(R.layout.matchteamlineupitem, null);
		        }
		    }
		    TeamLineUpBean teamAItem = null;
		    TeamLineUpBean teamBItem = null;
		    int intRealPosition;
		    // The two header rows only take their title text; teamAItem and teamBItem stay null
		    // for them.
		    if (position == intMainViewPosition) {
		    	TextView txtView = (TextView)v.findViewById(R.id.contentListTitleTextView);
		    	txtView.setText((ctx.getResources().getString(R.string.detail_submain)));
		    } else if (position == intSubViewPosition) {
		    	TextView txtView = (TextView)v.findViewById(R.id.contentListTitleTextView);
		    	txtView.setText((ctx.getResources().getString(R.string.detail_subsub)));		    
	    
		    } else if (position < intSubViewPosition) {
		    	// Starter rows are offset by the header; e.g. row 5 reads index 4 of each starter
		    	// list.
		    	intRealPosition = position - 1;
		    	if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Position: "+position+" Real1: "+intRealPosition);
		    	teamAItem = ltTeamAMainList.size() > intRealPosition ? ltTeamAMainList.get(intRealPosition):null;
		    	teamBItem = ltTeamBMainList.size() > intRealPosition ? ltTeamBMainList.get(intRealPosition):null;
		    } else if (position > intSubViewPosition) {
		    	// Substitute rows are offset past the substitutes header; with the header at 12,
		    	// row 15 reads index 2. A team with fewer entries yields null and a blank cell.
		    	intRealPosition = position - intSubViewPosition -1;
		    	if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Position: "+position+" Real2: "+intRealPosition);
		    	teamAItem = ltTeamASubList.size() > intRealPosition ? ltTeamASubList.get(intRealPosition):null;
		    	teamBItem = ltTeamBSubList.size() > intRealPosition ? ltTeamBSubList.get(intRealPosition):null;
		    }

		    // Header rows skip this block; player rows fill both columns, blank where a team has
		    // no entry.
		    if ( (position != intMainViewPosition ) && (position != intSubViewPosition) ) {
		    	
		        TextView txtView = (TextView)v.findViewById(R.id.teamAPosition);
		        String strPosition = teamAItem != null ? teamAItem.strPosition:"";
		        // Position label: blank for no entry or a null strSubstitute. Starters map
		        // GoalKeeper, Defender, Midfielder and Striker to their strings and any other
		        // position to blank; substitutes get the short substitute label.
		        if (teamAItem == null) {
		        	txtView.setText("");
		        } else if (teamAItem.strSubstitute == null) {
		        	txtView.setText("");
		        } else if (teamAItem.strSubstitute.equals("No")) {
		        	if (strPosition.equals("GoalKeeper")) {
				    	txtView.setText((ctx.getResources().getString(R.string.detail_subgoalkeeper)));
				    } else if (strPosition.equals("Defender")) {
				    	txtView.setText((ctx.getResources().getString(R.string.detail_subdefender)));
				    } else if (strPosition.equals("Midfielder")) {
				    	txtView.setText((ctx.getResources().getString(R.string.detail_submidfielder)));
				    } else if (strPosition.equals("Striker")) {
				    	txtView.setText((ctx.getResources().getString(R.string.detail_substriker)));
				    } else {
				    	txtView.setText("");
				    }
		        } else {
		            txtView.setText((ctx.getResources().getString(R.string.detail_subsub_short)));		        	
		        }
		        
		        txtView = (TextView)v.findViewById(R.id.teamAName);
		        txtView.setTextAppearance(ctx, R.style.MatchDetailListFont_White);
			    txtView.setText(teamAItem != null ? teamAItem.strName:"");
		        // Name shrink uses the trimmed length: 14 to 18 characters lose 2 px and 19 or
		        // more lose 3 px.
		        if (teamAItem != null)	        	
			        if (teamAItem.strName.trim().length() >= 14 && teamAItem.strName.trim().length() < 19) {
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-2);
			        } else if (teamAItem.strName.trim().length() >= 19){
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-3);
			        }	
		        
		        
		        // Team B's column follows the same position and name rules as team A's.
		        txtView = (TextView)v.findViewById(R.id.teamBPosition);
		        strPosition = teamBItem != null ? teamBItem.strPosition:"";
		        if (teamBItem == null) {
		        	txtView.setText("");
		        } else if (teamBItem.strSubstitute == null) {
		        	txtView.setText("");
		        } else if (teamBItem.strSubstitute.equals("No")) {
				    if (strPosition.equals("GoalKeeper")) {
				    	txtView.setText((ctx.getResources().getString(R.string.detail_subgoalkeeper)));
				    } else if (strPosition.equals("Defender")) {
				    	txtView.setText((ctx.getResources().getString(R.string.detail_subdefender)));
				    } else if (strPosition.equals("Midfielder")) {
				    	txtView.setText((ctx.getResources().getString(R.string.detail_submidfielder)));
				    } else if (strPosition.equals("Striker")) {
				    	txtView.setText((ctx.getResources().getString(R.string.detail_substriker)));
				    } else {
				    	txtView.setText("");
				    }
		        } else {
		            txtView.setText((ctx.getResources().getString(R.string.detail_subsub_short)));		        
		        }
		        
		        txtView = (TextView)v.findViewById(R.id.teamBName);
		        txtView.setTextAppearance(ctx, R.style.MatchDetailListFont_White);
			    txtView.setText(teamBItem != null ? teamBItem.strName:"");
		        if (teamBItem != null)	
			        if (teamBItem.strName.trim().length() >= 14 && teamBItem.strName.trim().length() < 19) {
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-2);
			        } else if (teamBItem.strName.trim().length() >= 19){
			        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize()-3);
			        }	
		    }

		    return v;
		}
	
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returns false so the long press is not consumed.
			return false;
		}
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
		
	}

	
}
