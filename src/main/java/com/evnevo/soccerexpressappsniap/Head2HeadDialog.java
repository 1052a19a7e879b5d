/*
 * Shows a match's head-to-head and reference-odds screens in a dialog, switching between six views
 * and fetching data only when it is first needed. Tab and sub-menu clicks call showLoadingView,
 * which ignores the view already shown, swaps the sub menu and header columns, shows the loading
 * view and calls getData. getData starts the detail, league-list or odds fetch only when its
 * result is missing and no fetch is running. The fetch callbacks call loadContent once the needed
 * results are in and the current view still belongs to their section. loadContent posts every view
 * change to _handler and fills the shared content list with one of three adapters; a failed fetch
 * shows an error, and cancelling that error closes the dialog.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressappsniap.beans.Head2HeadDetailBean;
import com.evnevo.soccerexpressappsniap.beans.Head2HeadMatchBean;
import com.evnevo.soccerexpressappsniap.beans.Head2HeadStatBean;
import com.evnevo.soccerexpressappsniap.beans.Head2HeadTeamDetailBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.OddsBean;
import com.evnevo.soccerexpressappsniap.beans.OddsBeanList;
import com.evnevo.soccerexpressappsniap.beans.TeamRankingList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Dialog for one match, with team names and ids supplied by the caller. Fetched results stay in
 * fields for the dialog's lifetime, so switching back to a tab after its first load reuses them
 * instead of fetching again.
 */
public class Head2HeadDialog extends Dialog {
	/**
	 * Owning activity; its rat, resources and showError are used by every fetch callback and
	 * adapter.
	 */
	_AbstractActivity ctx = null;
	ResourceTaker rat = null;
	/**
	 * Created on the thread that builds the dialog; loadContent, the league callback and the badge
	 * callbacks post their view changes through it instead of touching views from callback
	 * threads.
	 */
	Handler _handler = new Handler();
	
	TextView txtTeamAName,txtTeamBName;
	TextView txtHead2Head, txtOdds;
	
	RelativeLayout rlH2HSubMenu;
	LinearLayout llH2HSubMenuType1, llH2HSubMenuType2;
	TextView txtH2HSubMenuType1, txtH2HSubMenuType2, txtH2HSubMenuType3; 
	RelativeLayout rlOddsSubMenu;
	TextView txtOddsSubMenuType1, txtOddsSubMenuType2, txtOddsSubMenuType3; 
	
	TextView txtContentTitleSixMatch;
	LinearLayout llContentTitleHAD,llContentTitleOU;
	TextView  txtH2HTeamA,txtH2HTeamB;
	ListView lvContentList;
	
	RelativeLayout rlBottomTitleH2HRelativeLayout;
	LinearLayout llBottomTitleOddsLinearLayout;
	TextView txtUpdateTime,txtBottomTitle;
	ImageView imgBottomOpen, imgLeague;
	TextView txtLeague;
	
	LinearLayout llSeasonStat;
	ListView lvStatContentList;
	LinearLayout llStatContentList;
	RelativeLayout rlNoStatDataView;
	TextView txtNoStatDataMessage;

	View vwLoading, vwMessage;
	TextView txtNoData;
	
	
	/**
	 * View ids 1 to 6. The head-to-head ids must stay below the odds ids because the fetch
	 * callbacks test intCurrentView with <= HEAD2HEAD_HEAD2HEAD and >= ODDS_HAD to tell which
	 * section is showing.
	 */
	final static int HEAD2HEAD_TEAMA_LAST6MATCH = 1;
	final static int HEAD2HEAD_TEAMB_LAST6MATCH = 2;
	final static int HEAD2HEAD_HEAD2HEAD = 3;
	final static int ODDS_HAD = 4;
	final static int ODDS_HANDDICAPHAD = 5;
	final static int ODDS_HILO = 6;
	
	final static int HEAD2HEAD_MENU = 7;
	final static int ODDS_MENU = 8;
	
	/**
	 * Null until the odds callback succeeds, and getData refetches only while it is null, so a
	 * failed fetch is retried on the next odds selection.
	 */
	OddsBeanList oddsBeanList;
	LeagueBean leagueBean;
	LeagueList leagueList;
	/**
	 * These fields are all filled from one Head2HeadDetailBean in the detail callback and read
	 * later by loadContent's posted runnables.
	 */
	List<Head2HeadMatchBean> h2hVSMatchList;
	Head2HeadTeamDetailBean h2hTeamA,h2hTeamB;
	List<Head2HeadMatchBean> h2hTeamALastMatchList;
	List<Head2HeadMatchBean> h2hTeamBLastMatchList;
	Head2HeadStatBean h2hTeamAStat,h2hTeamBStat;
	Head2HeadDetailBean h2hDetailBean;
	TeamRankingList teamRankingList;
	_AbstractBaseViewLayout vvCurrentView;
	/**
	 * Index 0 tracks the head-to-head detail fetch, index 1 the league list fetch and isCalling
	 * index 2 the odds fetch. isCalled
	 * gates loadContent until every entry is true.
	 */
	private boolean[] isCalling,isCalled;
	/**
	 * Currently selected view id, -1 until the first showLoadingView. It is set before getData
	 * runs, so late callbacks compare against the user's latest choice rather than the view that
	 * started the fetch.
	 */
	int intCurrentView;
	Map<Integer,_AbstractBaseViewLayout> mpStatView;
	/**
	 * intMatchId keys the detail and odds takers; intLeagueId picks the header league and its
	 * badge from the league list.
	 */
	int intMatchId, intLeagueId;
	String strTeamAName, strTeamBName;
	Map<Integer,LinearLayout> mpStatLinearLayout;
	LinearLayout llCurrentStatView;
	Boolean bnFirstLoad;
	
	/**
	 * Only stores arguments and prepares fetch state; views are bound in onCreate, so
	 * showLoadingView must not run before it.
	 */
	public Head2HeadDialog(_AbstractActivity context,int theme,int intMatchId, int intLeagueId,String strTeamAName,String strTeamBName)
	{
		super(context, theme);
		bnFirstLoad = true;
		isCalling = new boolean[3];
		isCalled = new boolean[3];
		// The odds fetch never sets isCalled[2], so it starts true and the head-to-head gate waits
		// only on the detail and league-list fetches.
		isCalled[2] = true;
		intCurrentView = -1;
		mpStatView = new HashMap<Integer, _AbstractBaseViewLayout>();
		this.intMatchId =0;
		this.intLeagueId=0;
		mpStatLinearLayout = new HashMap<Integer, LinearLayout>();
		llCurrentStatView = null;
		
		this.ctx = context;
		
		this.intMatchId = intMatchId;
		this.intLeagueId = intLeagueId;
		this.strTeamAName = strTeamAName;
		this.strTeamBName = strTeamBName;
		this.rat=ResourceTaker.getInstance(context);
		
	}
	/**
	 * Binds every view, wires the tab, sub-menu and close clicks, then queues the first view
	 * through intialData.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		// When ads are removed, the long layout and its long bottom image are used; both branches
		// bind the same view ids.
		if(rat.bnRemoveAds){
			setContentView(R.layout.head2headdialog_long);
			ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_upper), R.drawable.popup_selection_upper);
			ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_lower), R.drawable.popup_selection_long_bottom);
		}else{
			setContentView(R.layout.head2headdialog);
			ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_upper), R.drawable.popup_selection_upper);
			ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_lower), R.drawable.popup_selection_lower);
		}
		ctx.rat.resizeImageView(findViewById(R.id.closeButton), R.drawable.btn_close);
		
		txtTeamAName=(TextView)findViewById(R.id.sideAName);
		txtTeamBName=(TextView)findViewById(R.id.sideBName);
		
		txtH2HTeamA=(TextView)findViewById(R.id.contentTitleHADTeamAName);
		txtH2HTeamB=(TextView)findViewById(R.id.contentTitleHADTeamBName);
		txtTeamAName.setText(strTeamAName);
		txtTeamBName.setText(strTeamBName);
		
		txtH2HTeamA.setText(strTeamAName);
		txtH2HTeamB.setText(strTeamBName);
		
		// Names of five or more characters get 3 px smaller text in both the header and the column
		// title; for example, 40 px becomes 37 px. getTextSize already returns pixels, which is
		// why COMPLEX_UNIT_PX is used.
		if(strTeamAName.length()>=5){
			txtTeamAName.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamAName.getTextSize()-3);
			txtH2HTeamA.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtH2HTeamA.getTextSize()-3);
		}
		if(strTeamBName.length()>=5){
			txtTeamBName.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamBName.getTextSize()-3);
			txtH2HTeamB.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtH2HTeamB.getTextSize()-3);
		}
		
		imgLeague = (ImageView)findViewById(R.id.leagueImageView);
		txtLeague=(TextView)findViewById(R.id.leagueTextView);
		
		txtHead2Head=(TextView)findViewById(R.id.head2HeadTextView);
		txtOdds=(TextView)findViewById(R.id.referenceOddsTextView);
		
		// Each top tab swaps both tab backgrounds and opens the first view of its section. The
		// head-to-head tab opens the combined view, not a single team's view.
		txtHead2Head.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View view) {
				txtHead2Head.setBackgroundResource(R.drawable.btn_twotab_first_active);
				txtOdds.setBackgroundResource(R.drawable.btn_twotab_last_inactive);
				
				showLoadingView(HEAD2HEAD_HEAD2HEAD);				
			}
			
		});
		txtOdds.setOnClickListener(new android.view.View.OnClickListener(){

			@Override
			public void onClick(View view) {
				txtOdds.setBackgroundResource(R.drawable.btn_twotab_last_active);
				txtHead2Head.setBackgroundResource(R.drawable.btn_twotab_first_inactive);
				showLoadingView(ODDS_HAD);				
			}
			
		});
		
		rlH2HSubMenu=(RelativeLayout)findViewById(R.id.subH2HMenuLayout);
		llH2HSubMenuType1=(LinearLayout)findViewById(R.id.subH2HMenuType1LinearLayout);
		llH2HSubMenuType2=(LinearLayout)findViewById(R.id.subH2HMenuType2LinearLayout);
		
		txtH2HSubMenuType1=(TextView)findViewById(R.id.subH2HMenuType1TextView);
		txtH2HSubMenuType2=(TextView)findViewById(R.id.subH2HMenuType2TextView);
		txtH2HSubMenuType3=(TextView)findViewById(R.id.subH2HMenuType3TextView);
		// The first two head-to-head sub-menu tabs are labelled with the team names; the third
		// keeps its layout text.
		txtH2HSubMenuType1.setText(strTeamAName);
		txtH2HSubMenuType2.setText(strTeamBName);
		
		rlOddsSubMenu=(RelativeLayout)findViewById(R.id.subOddsMenuLayout);
		txtOddsSubMenuType1=(TextView)findViewById(R.id.subOddsMenuType1TextView);
		txtOddsSubMenuType2=(TextView)findViewById(R.id.subOddsMenuType2TextView);
		txtOddsSubMenuType3=(TextView)findViewById(R.id.subOddsMenuType3TextView);
		
		// Each sub-menu tab maps to one view id; a tab that is already selected does nothing,
		// because showLoadingView ignores the current view.
		txtH2HSubMenuType1.setOnClickListener(new android.view.View.OnClickListener(){
			
			@Override
			public void onClick(View view) {
				showLoadingView(HEAD2HEAD_TEAMA_LAST6MATCH);
			}
			
		});
		
		txtH2HSubMenuType2.setOnClickListener(new android.view.View.OnClickListener(){
			
			@Override
			public void onClick(View view) {
				showLoadingView(HEAD2HEAD_TEAMB_LAST6MATCH);	
			}
			
		});
		
		txtH2HSubMenuType3.setOnClickListener(new android.view.View.OnClickListener(){
			
			@Override
			public void onClick(View view) {
				showLoadingView(HEAD2HEAD_HEAD2HEAD);
			}
			
		});
		txtOddsSubMenuType1.setOnClickListener(new android.view.View.OnClickListener(){
			
			@Override
			public void onClick(View view) {
				showLoadingView(ODDS_HAD);	
			}
			
		});
		txtOddsSubMenuType2.setOnClickListener(new android.view.View.OnClickListener(){
			
			@Override
			public void onClick(View view) {
				showLoadingView(ODDS_HANDDICAPHAD);	
			}
			
		});
		txtOddsSubMenuType3.setOnClickListener(new android.view.View.OnClickListener(){
			
			@Override
			public void onClick(View view) {
				showLoadingView(ODDS_HILO);
			}
			
		});
		txtContentTitleSixMatch=(TextView)findViewById(R.id.contentTitleLastSixMatch);
		llContentTitleHAD=(LinearLayout)findViewById(R.id.contentTitleHAD);
		llContentTitleOU = (LinearLayout)findViewById(R.id.contentTitleOU);
		lvContentList = (ListView)findViewById(R.id.contentList);
		
		rlBottomTitleH2HRelativeLayout=(RelativeLayout)findViewById(R.id.bottomTitleH2HRelativeLayout);
		llBottomTitleOddsLinearLayout=(LinearLayout)findViewById(R.id.bottomTitleOddsLinearLayout);
		
		txtUpdateTime=(TextView)findViewById(R.id.updateTimeTextView);
		
		txtBottomTitle=(TextView)findViewById(R.id.bottomTitleTextView);
		imgBottomOpen=(ImageView)findViewById(R.id.openstat);
		
		llSeasonStat=(LinearLayout)findViewById(R.id.seasonStatLinearLayout);
		lvStatContentList=(ListView)findViewById(R.id.statContentList);
		llStatContentList = (LinearLayout)findViewById(R.id.statContentLinearLayout);
		rlNoStatDataView = (RelativeLayout)findViewById(R.id.noStatDataView);
		txtNoStatDataMessage = (TextView)findViewById(R.id.noStatDataMessage);
		// The loading and no-data views are cast to RelativeLayout but stored as plain View
		// fields, since only their visibility changes.
		vwLoading = (RelativeLayout)findViewById(R.id.loadingView);
		vwMessage = (RelativeLayout)findViewById(R.id.noDataView);
		txtNoData = (TextView)findViewById(R.id.noDataMessage);
		
		TextView txt = (TextView)findViewById(R.id.closeButton);
		
		txt.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
			
		});
		// Called last, so every field above is bound before the first view is requested.
		intialData();
	}
	/**
	 * Posting defers the first showLoadingView until after onCreate returns, so it runs with all
	 * views bound.
	 */
	public void intialData(){
		_handler.post(new Runnable(){
			@Override
			public void run() {
				showLoadingView(HEAD2HEAD_TEAMA_LAST6MATCH);
			}
		
		});
	}
	/**
	 * Selecting the view already shown returns at once, so no second fetch or log entry starts.
	 */
	public void showLoadingView(int intView){

		// && binds tighter than ||, so the first test reads as "to head-to-head and from odds, or
		// first call". At -1 the head-to-head menu is shown even though the first view, 1, crossed
		// no section.
		if(intView!=intCurrentView){
			// switch between the head-to-head and the odds sub menu when crossing sections
			if((intView == HEAD2HEAD_TEAMA_LAST6MATCH || intView==HEAD2HEAD_TEAMB_LAST6MATCH || intView == HEAD2HEAD_HEAD2HEAD)
					&& (intCurrentView==ODDS_HAD || intCurrentView==ODDS_HANDDICAPHAD || intCurrentView==ODDS_HILO)
					|| intCurrentView<0
					){
				rlOddsSubMenu.setVisibility(View.GONE);
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"hide odds sub menu");
				rlH2HSubMenu.setVisibility(View.VISIBLE);
			}else if((intCurrentView==HEAD2HEAD_TEAMA_LAST6MATCH || intCurrentView==HEAD2HEAD_TEAMB_LAST6MATCH || intCurrentView==HEAD2HEAD_HEAD2HEAD)
					&& (intView == ODDS_HAD || intView==ODDS_HANDDICAPHAD || intView == ODDS_HILO)){
				// A move within one section matches neither branch, so the visible sub menu stays
				// unchanged.
				rlH2HSubMenu.setVisibility(View.GONE);
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"hide h2h sub menu");
				rlOddsSubMenu.setVisibility(View.VISIBLE);
			}
			
			highLightSubMenu(intView);
			
			intCurrentView = intView;
			
			// Each view shows at most one header: the six-match title for the team views, the HAD
			// columns for ODDS_HAD, the over/under columns for ODDS_HILO, and none for the
			// combined and handicap views.
			if(intView==HEAD2HEAD_TEAMA_LAST6MATCH || intView==HEAD2HEAD_TEAMB_LAST6MATCH){
				txtContentTitleSixMatch.setVisibility(View.VISIBLE);
				llContentTitleHAD.setVisibility(View.GONE);
				llContentTitleOU.setVisibility(View.GONE);
				
			}
			if(intView==HEAD2HEAD_HEAD2HEAD || intView==ODDS_HANDDICAPHAD){
				txtContentTitleSixMatch.setVisibility(View.GONE);
				llContentTitleHAD.setVisibility(View.GONE);
				llContentTitleOU.setVisibility(View.GONE);
			}
			if(intView==ODDS_HAD){
				txtContentTitleSixMatch.setVisibility(View.GONE);
				llContentTitleHAD.setVisibility(View.VISIBLE);
				llContentTitleOU.setVisibility(View.GONE);
			}
			if(intView==ODDS_HILO){
				txtContentTitleSixMatch.setVisibility(View.GONE);
				llContentTitleHAD.setVisibility(View.GONE);
				llContentTitleOU.setVisibility(View.VISIBLE);
			}
			// All content is hidden until loadContent posts the result. This also collapses the
			// season-stat panel, so every newly shown view starts with it closed.
			vwLoading.setVisibility(View.VISIBLE);
			vwMessage.setVisibility(View.GONE);
			lvContentList.setVisibility(View.GONE);
			rlBottomTitleH2HRelativeLayout.setVisibility(View.GONE);
			llBottomTitleOddsLinearLayout.setVisibility(View.GONE);
			llSeasonStat.setVisibility(View.GONE);
			lvStatContentList.setVisibility(View.GONE);
			llStatContentList.setVisibility(View.GONE);
			getData(intCurrentView);
		}
		
	}
	
	
	
	/**
	 * Logs the view, then either calls loadContent on cached data or starts the fetches the view
	 * needs. Head-to-head views need both the detail and the league list, because MatchItemAdapter
	 * looks up league badges in that list.
	 */
	public void getData(int intView){
		h2hLogItem(intView);
		if(intView==HEAD2HEAD_TEAMA_LAST6MATCH || intView==HEAD2HEAD_TEAMB_LAST6MATCH || intView==HEAD2HEAD_HEAD2HEAD){
			// If either result is missing, both fetches start again, even one that already
			// succeeded. The isCalling test stops a second request when, for example, the user
			// switches from team A to team B while loading.
			if(h2hDetailBean==null || leagueList==null){
				if(isCalling[0] || isCalling[1]) return;
				// isCalling[0] holds the taker's boolean return value; the callbacks reset it to
				// false when they finish.
				isCalling[0] = ctx.rat.getHead2HeadTaker(intMatchId).getData(new BasicCallBack<Head2HeadDetailBean>() {

					@Override
					public void recivedData(Head2HeadDetailBean detail) {
						h2hDetailBean = detail;
						
						// Both team details are dereferenced without null checks, so the detail
						// must carry both teams.
						h2hVSMatchList=detail.head2headVsMatch;
						
						h2hTeamA=detail.head2headTeamADetail;
						h2hTeamALastMatchList=h2hTeamA.head2headMatchList;
						h2hTeamAStat=h2hTeamA.head2headStatBean;
						
						h2hTeamB=detail.head2headTeamBDetail;
						h2hTeamBLastMatchList=h2hTeamB.head2headMatchList;
						h2hTeamBStat=h2hTeamB.head2headStatBean;
						
						if (ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "Head2Head data got......");
						isCalling[0] = false;
						isCalled[0] = true;
						// Whichever of the detail and league callbacks arrives last calls
						// loadContent. It passes intCurrentView, so a team switch during loading
						// shows the latest choice, and a move to odds in the meantime skips it.
						if (isCalled[0] && isCalled[1] && isCalled[2] && intCurrentView<=HEAD2HEAD_HEAD2HEAD) loadContent(intCurrentView);
					}

					@Override
					public void onFail(Exception ex) {
						if (ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "LeagueList fail", ex);
						// HttpHostConnectException is a ConnectException and therefore a
						// SocketException, so it must be tested before the generic SocketException
						// branch. Any other exception type keeps the unknown-error message.
						String strMessage = ctx.getResources().getString(R.string.error_unknown);
						if(ex instanceof SocketTimeoutException){
							strMessage = ctx.getResources().getString(R.string.error_network_timeout); 
						}else if(ex instanceof UnknownHostException){
							strMessage = ctx.getResources().getString(R.string.error_no_network); 
						}else if(ex instanceof HttpHostConnectException){
							strMessage = ctx.getResources().getString(R.string.error_server_maintain); 
						}else if(ex instanceof SocketException){
							strMessage = ctx.getResources().getString(R.string.error_network_timeout); 
						}
						// isCalled stays false, so a later head-to-head selection retries the
						// fetch. Cancelling the error dialog closes this dialog.
						isCalling[0] = false;
						ctx.showError("", strMessage,
								new DialogInterface.OnCancelListener(){
									@Override
									public void onCancel(
											DialogInterface arg0) {
										dismiss();
									}
						});
					}
				});
				isCalling[1] = ctx.rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>(){
					@Override
					public void recivedData(LeagueList leagues) {
						// leagueList is assigned before isCalled[1], so the gate never sees a
						// finished fetch without its data.
						leagueList = leagues;
						isCalling[1] = false;
						isCalled[1] = true;
						
						// The search runs on the handler because it changes header views. It does
						// not stop at a match, so every entry with intLeagueId is applied in list
						// order.
						_handler.post(new Runnable(){
							@Override
							public void run() {
								for(LeagueBean lb : leagueList){
									if(lb.intLeagueId == intLeagueId){
										leagueBean = lb;
										txtLeague.setTextAppearance(ctx, R.style.CodeFont_White_Bold);
										
										float ftTextSize=txtLeague.getTextSize();
										String strShortName = leagueBean.strShortName;
										// Long short names shrink the league text: over 14
										// characters by 5 px, 10 to 14 characters by 3 px. For
										// example, a 12-character name at 30 px becomes 27 px.
										if(strShortName.length()>14){
											ftTextSize-=5;
										}else if(strShortName.length()>9){
											ftTextSize-=3;
										}
										if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"resize title from: "+txtLeague.getTextSize()+" to "+ftTextSize);
										txtLeague.setText(strShortName);
										txtLeague.setTextSize(TypedValue.COMPLEX_UNIT_PX, ftTextSize);
										// The localized season-stat title has its %%LEAGUE%%
										// placeholder filled with the league short name.
										txtBottomTitle.setText(ctx.getResources().getString(R.string.seasonstat).replaceAll("%%LEAGUE%%", leagueBean.strShortName));
										// A cached badge is shown at once. Otherwise it is
										// downloaded and stored through setLeagueDrawable so later
										// lookups find it; the default flag is shown if the
										// download fails.
										Drawable d1 = ctx.rat.getLeagueDrawable(intLeagueId);
										if(d1!=null){
											imgLeague.setImageDrawable(d1);
										}else{
											if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"Drawable not found in resources: "+leagueBean.strPhotoUrl);
											BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>(){
												
												@Override
												public void recivedData(final Drawable d){
													ctx.rat.setLeagueDrawable(intLeagueId,d);
													_handler.post(new Runnable(){
														@Override
														public void run() {
															imgLeague.setImageDrawable(d);
														}
													});
													
												}

												@Override
												public void onFail(Exception ex) {
													_handler.post(new Runnable(){
														@Override
														public void run() {
															imgLeague.setImageResource(R.drawable.flag_soccerexpress);
														}
													});
												}
												
											};
											
											leagueBean.downloadPhoto(rat,cb);
											
										}
									}
									
								}//end for loop
							}
						});
						// This gate can fire right after the header search is posted. loadContent
						// posts to the same handler, so its runnables queue behind the header
						// update.
						if (isCalled[0] && isCalled[1] && isCalled[2] && intCurrentView<=HEAD2HEAD_HEAD2HEAD) loadContent(intCurrentView);
					}
					@Override
					public void onFail(Exception ex) {
						if (ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "LeagueList fail", ex);
						String strMessage = ctx.getResources().getString(R.string.error_unknown);
						if(ex instanceof SocketTimeoutException){
							strMessage = ctx.getResources().getString(R.string.error_network_timeout); 
						}else if(ex instanceof UnknownHostException){
							strMessage = ctx.getResources().getString(R.string.error_no_network); 
						}else if(ex instanceof HttpHostConnectException){
							strMessage = ctx.getResources().getString(R.string.error_server_maintain); 
						}else if(ex instanceof SocketException){
							strMessage = ctx.getResources().getString(R.string.error_network_timeout); 
						}
						isCalling[1] = false;
						ctx.showError("", strMessage,
								new DialogInterface.OnCancelListener(){
									@Override
									public void onCancel(
											DialogInterface arg0) {
										dismiss();
									}
						});
					}
				});
			}else{
				loadContent(intView);
			}
		}else{
			// Odds views need only oddsBeanList. Unlike the detail and league fetches,
			// isCalling[2] is set here directly rather than from the taker's return value.
			if(oddsBeanList==null){
				if(isCalling[2]) return;
				isCalling[2] = true;
				ctx.rat.getOddsTaker(intMatchId).getData(
					new BasicCallBack<OddsBeanList>(){

						@Override
						public void recivedData(OddsBeanList beans) {
							oddsBeanList = beans;
							isCalling[2] = false;
							if (ResourceTaker.ISDEBUG && oddsBeanList != null)Log.d(getClass().getName(), "odds bean list size: " + oddsBeanList.size());
							// Loads only while an odds view is still selected. A null list still
							// reaches loadContent, which then shows the no-data message.
							if(intCurrentView>=ODDS_HAD) loadContent(intCurrentView);			
							
						}

						@Override
						public void onFail(Exception ex) {
							if (ResourceTaker.ISDEBUG)Log.d(getClass().getName(), "LeagueList fail", ex);
							String strMessage = ctx.getResources().getString(R.string.error_unknown);
							if(ex instanceof SocketTimeoutException){
								strMessage = ctx.getResources().getString(R.string.error_network_timeout); 
							}else if(ex instanceof UnknownHostException){
								strMessage = ctx.getResources().getString(R.string.error_no_network); 
							}else if(ex instanceof HttpHostConnectException){
								strMessage = ctx.getResources().getString(R.string.error_server_maintain); 
							}else if(ex instanceof SocketException){
								strMessage = ctx.getResources().getString(R.string.error_network_timeout); 
							}
							// oddsBeanList stays null, so the next odds selection fetches again.
							isCalling[2] = false;
							ctx.showError("", strMessage,
									new DialogInterface.OnCancelListener(){
										@Override
										public void onCancel(
												DialogInterface arg0) {
											dismiss();
										}
							});
						}
							
						});
			}else{
				loadContent(intView);
			}
			
		}
		
	}
	
	/**
	 * Turns cached results into views for one view id and may run on a callback thread, so every
	 * view change is posted. Ids 1 and 2 show a team's recent matches plus a collapsible
	 * season-stat panel, 3 shows the matches between both teams, and any other id shows the odds
	 * list with its update time.
	 */
	private void loadContent(int intView){
		
		if(intView==HEAD2HEAD_TEAMA_LAST6MATCH){
			if(h2hTeamALastMatchList!=null && h2hTeamALastMatchList.size()>0){
				
				_handler.post(new Runnable(){
				
					@Override
					public void run() {
						// Ranks above zero are appended to both header names; for example, rank 3
						// gives "(3)". Each load starts from the stored plain name, so repeated
						// loads never append a rank twice.
						int intTeamARank = h2hTeamA.intTeamRank;
						if(intTeamARank>0){
							txtTeamAName.setText(strTeamAName+"("+intTeamARank+")");
						}
						int intTeamBRank = h2hTeamB.intTeamRank;
						if(intTeamBRank>0){
							txtTeamBName.setText(strTeamBName+"("+intTeamBRank+")");
						}
						
						vwLoading.setVisibility(View.GONE);
						vwMessage.setVisibility(View.GONE);
						lvContentList.setVisibility(View.VISIBLE);
						
						MatchItemAdapter ma=new MatchItemAdapter(h2hTeamALastMatchList);
						// The old adapter is detached before the new one is set, so the list
						// rebuilds from the new data.
						lvContentList.setAdapter(null);
						lvContentList.setAdapter(ma);
						
					}
				
				});
				
				// Prepares the stat panel in its collapsed state: expand arrow, no-data view
				// hidden, and a stat adapter only when the team has stat data.
				_handler.post(new Runnable(){
				
					@Override
					public void run() {
						rlBottomTitleH2HRelativeLayout.setVisibility(View.VISIBLE);
						
						lvStatContentList.setAdapter(null);
						
						imgBottomOpen.setImageResource(R.drawable.arrows_expand);
						imgBottomOpen.setVisibility(View.VISIBLE);
						rlNoStatDataView.setVisibility(View.GONE);
						
						txtNoStatDataMessage.setText(ctx.getResources().getString(R.string.nodataprovide));
						
					
						if(h2hTeamA.head2headStatBean.bnHaveData){
							StatItemAdapter sa = new StatItemAdapter(h2hTeamA.head2headStatBean);
							lvStatContentList.setAdapter(sa);
						}
					
						// The listener is replaced on every load, so it always checks the team now
						// shown. The open or closed state is read from llSeasonStat, which
						// showLoadingView resets to GONE.
						rlBottomTitleH2HRelativeLayout.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View view) {
								if(llSeasonStat.getVisibility()==View.GONE){
									imgBottomOpen.setImageResource(R.drawable.arrows_contract);
									llSeasonStat.setVisibility(View.VISIBLE);
									if(h2hTeamA.head2headStatBean.bnHaveData){
										lvStatContentList.setVisibility(View.VISIBLE);
									}else{
										rlNoStatDataView.setVisibility(View.VISIBLE);
									}
								}else{
									imgBottomOpen.setImageResource(R.drawable.arrows_expand);
									llSeasonStat.setVisibility(View.GONE);
									if(h2hTeamA.head2headStatBean.bnHaveData){
										lvStatContentList.setVisibility(View.GONE);
									}else{
										rlNoStatDataView.setVisibility(View.GONE);
									}
								}
							}
							
						});
					
					
					}
				
				
				});
			}else{
				// A null or empty match list replaces the loading view with the no-data message.
				_handler.post(new Runnable(){
					
					@Override
					public void run() {
						lvContentList.setVisibility(View.GONE);
						lvContentList.setAdapter(null);
						vwLoading.setVisibility(View.GONE);
						txtNoData.setText(ctx.getResources().getString(R.string.nodataprovide));
						vwMessage.setVisibility(View.VISIBLE);
						
					}
				}
				);
			}
			
			
		}else if(intView==HEAD2HEAD_TEAMB_LAST6MATCH){
			// Same two-step layout as team A but with team B's list and stats; both header ranks
			// are still set.
			if(h2hTeamBLastMatchList!=null && h2hTeamBLastMatchList.size()>0){
				
				_handler.post(new Runnable(){
				
					@Override
					public void run() {
						int intTeamARank = h2hTeamA.intTeamRank;
						if(intTeamARank>0){
							txtTeamAName.setText(strTeamAName+"("+intTeamARank+")");
						}
						int intTeamBRank = h2hTeamB.intTeamRank;
						if(intTeamBRank>0){
							txtTeamBName.setText(strTeamBName+"("+intTeamBRank+")");
						}
						
						vwLoading.setVisibility(View.GONE);
						vwMessage.setVisibility(View.GONE);
						lvContentList.setVisibility(View.VISIBLE);
						
						MatchItemAdapter ma=new MatchItemAdapter(h2hTeamBLastMatchList);
						lvContentList.setAdapter(null);
						lvContentList.setAdapter(ma);
						
					}
				
				});
				
				_handler.post(new Runnable(){
				
					@Override
					public void run() {
						rlBottomTitleH2HRelativeLayout.setVisibility(View.VISIBLE);
						
						lvStatContentList.setAdapter(null);
						
						imgBottomOpen.setImageResource(R.drawable.arrows_expand);
						imgBottomOpen.setVisibility(View.VISIBLE);
						rlNoStatDataView.setVisibility(View.GONE);
						
						txtNoStatDataMessage.setText(ctx.getResources().getString(R.string.nodataprovide));
						
					
						if(h2hTeamB.head2headStatBean.bnHaveData){
							StatItemAdapter sa = new StatItemAdapter(h2hTeamB.head2headStatBean);
							lvStatContentList.setAdapter(sa);
						}
					
						rlBottomTitleH2HRelativeLayout.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View view) {
								if(llSeasonStat.getVisibility()==View.GONE){
									imgBottomOpen.setImageResource(R.drawable.arrows_contract);
									llSeasonStat.setVisibility(View.VISIBLE);
									if(h2hTeamB.head2headStatBean.bnHaveData){
										lvStatContentList.setVisibility(View.VISIBLE);
									}else{
										rlNoStatDataView.setVisibility(View.VISIBLE);
									}
								}else{
									imgBottomOpen.setImageResource(R.drawable.arrows_expand);
									llSeasonStat.setVisibility(View.GONE);
									if(h2hTeamB.head2headStatBean.bnHaveData){
										lvStatContentList.setVisibility(View.GONE);
									}else{
										rlNoStatDataView.setVisibility(View.GONE);
									}
								}
							}
							
						});
					
					
					}
				
				
				});
			}else{
				_handler.post(new Runnable(){
					
					@Override
					public void run() {
						lvContentList.setVisibility(View.GONE);
						lvContentList.setAdapter(null);
						vwLoading.setVisibility(View.GONE);
						txtNoData.setText(ctx.getResources().getString(R.string.nodataprovide));
						vwMessage.setVisibility(View.VISIBLE);
						
					}
				}
				);
			}
		}else if(intView==HEAD2HEAD_HEAD2HEAD){
			// The combined view leaves the header ranks and stat panel alone; showLoadingView has
			// already hidden the stat bar.
			if(h2hVSMatchList!=null && h2hVSMatchList.size()>0){
				_handler.post(new Runnable(){
					@Override
					public void run() {
						vwLoading.setVisibility(View.GONE);
						vwMessage.setVisibility(View.GONE);
						lvContentList.setVisibility(View.VISIBLE);
			
						MatchItemAdapter ma=new MatchItemAdapter(h2hVSMatchList);
						lvContentList.setAdapter(null);
						lvContentList.setAdapter(ma);
					}
				});
			}else{
				_handler.post(new Runnable(){
					@Override
					public void run() {	
						lvContentList.setVisibility(View.GONE);
						lvContentList.setAdapter(null);
						vwLoading.setVisibility(View.GONE);
						txtNoData.setText(ctx.getResources().getString(R.string.nodataprovide));
						vwMessage.setVisibility(View.VISIBLE);
					}
				}
				);
			}
		}else{
			// Odds rows also show the list's request date in the bottom bar.
			if(oddsBeanList!=null && oddsBeanList.size()>0){
				_handler.post(new Runnable(){
					@Override
					public void run() {
						vwLoading.setVisibility(View.GONE);
						vwMessage.setVisibility(View.GONE);
						lvContentList.setAdapter(null);
						lvContentList.setVisibility(View.VISIBLE);
		
						txtUpdateTime.setText(oddsBeanList.strReqDate);
						llBottomTitleOddsLinearLayout.setVisibility(View.VISIBLE);
		
						// intView picks the row layout inside OddsItemAdapter; the same fetched
						// list serves all three odds views.
						OddsItemAdapter oa=new OddsItemAdapter(intView,oddsBeanList);
						lvContentList.setAdapter(oa);
					}
				});
			}else{
			_handler.post(new Runnable(){
				@Override
				public void run() {	
					lvContentList.setVisibility(View.GONE);
					lvContentList.setAdapter(null);
					vwLoading.setVisibility(View.GONE);
					txtNoData.setText(ctx.getResources().getString(R.string.nodataprovide));
					vwMessage.setVisibility(View.VISIBLE);
				}
			}
			);
			}
		}
	}
	
	/**
	 * Marks exactly one of the six tabs active and the other five inactive; an unknown id changes
	 * nothing. The first two head-to-head tabs style their LinearLayout containers, while the
	 * third styles its TextView.
	 */
	public void highLightSubMenu(int intView){
		if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"highLightSubMenu:"+intView);
		if(intView==HEAD2HEAD_TEAMA_LAST6MATCH){
			llH2HSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_active);
			llH2HSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtH2HSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
			
			txtOddsSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			txtOddsSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtOddsSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
		}else if(intView==HEAD2HEAD_TEAMB_LAST6MATCH){
			llH2HSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			llH2HSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_active);
			txtH2HSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
			
			txtOddsSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			txtOddsSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtOddsSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
		}else if(intView==HEAD2HEAD_HEAD2HEAD){
			llH2HSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			llH2HSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtH2HSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_active);
			
			txtOddsSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			txtOddsSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtOddsSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
		}else if(intView==ODDS_HAD){
			llH2HSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			llH2HSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtH2HSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
			
			txtOddsSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_active);
			txtOddsSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtOddsSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
		}else if(intView==ODDS_HANDDICAPHAD){
			llH2HSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			llH2HSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtH2HSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
			
			txtOddsSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			txtOddsSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_active);
			txtOddsSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
		}else if(intView==ODDS_HILO){
			llH2HSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			llH2HSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtH2HSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_inactive);
			
			txtOddsSubMenuType1.setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			txtOddsSubMenuType2.setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			txtOddsSubMenuType3.setBackgroundResource(R.drawable.btn_threetab_last_active);
		}
	}
	//Content List
	public class MatchItemAdapter extends BaseAdapter{
		/**
		 * The list passed in replaces this empty default, and getCount reads it without a null
		 * check; callers pass only non-empty lists.
		 */
		List<Head2HeadMatchBean> head2headMatchList = new ArrayList<Head2HeadMatchBean>();
		public MatchItemAdapter(
				List<Head2HeadMatchBean> head2headMatchList) {
			this.head2headMatchList=head2headMatchList;
		}

		public int getCount() {
			return head2headMatchList.size();
		}

		/**
		 * getItem returns the position and every id is 0; nothing in this dialog reads either
		 * value.
		 */
		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * convertView is reused when given, so every field of the row, including its badge and the
		 * badge's tag, is reset here.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final Head2HeadMatchBean mb = head2headMatchList.get(position);
			LayoutInflater layoutInflater = 	(LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			
			if ( view == null ) view = layoutInflater.inflate( R.layout.allleaguematchitem, null);
			final ImageView imgLeague=(ImageView)view.findViewById(R.id.titleImageView);
			
			TextView txtTitle=(TextView)view.findViewById(R.id.tiltTextView);
			
			txtTitle.setText(mb.strLeagueShortName);
			// Badges come from the shared cache first and are downloaded only when missing.
			Drawable d = ctx.rat.getLeagueDrawable(mb.intLeagueId);
			if(d==null){
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"Drawable not found in resources");
				// leagueList is non-null here, because head-to-head content loads only after the
				// league list has arrived.
				boolean bnLeagueFound = false;
				for (LeagueBean lb : leagueList){
					if(lb.intLeagueId == mb.intLeagueId){
						bnLeagueFound = true;
						// The image's tag names the callback that currently owns it. A result
						// whose callback is no longer the tag is dropped, so a recycled row never
						// shows the badge of the match it showed before.
						BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>(){
							@Override
							public void recivedData(final Drawable d){
								final Object objCallBack = this;
								ctx.rat.setLeagueDrawable(mb.intLeagueId,d);
								_handler.post(new Runnable(){
									@Override
									public void run() {
										if(imgLeague.getTag()==objCallBack) imgLeague.setImageDrawable(d);
									}
								});
							}

							@Override
							public void onFail(Exception ex) {
								final Object objCallBack = this;
								_handler.post(new Runnable(){
									@Override
									public void run() {
										if(imgLeague.getTag()==objCallBack) imgLeague.setImageResource(R.drawable.flag_soccerexpress);
									}
								});
							}
							
						};
						if(imgLeague.getTag()!=null){
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"imgLeague.getTag() != null");
						}
						// a recycled row may still have a pending download queued for its image
						if(imgLeague.getTag()!=null && imgLeague.getTag() instanceof BasicCallBack){
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"try to cancel QueuedDownloadImage");
							// The earlier callback is handed to cancelQueuedDownloadImage before
							// the tag is overwritten, since nothing refers to it afterwards.
							ctx.rat.cancelQueuedDownloadImage((BasicCallBack<Drawable>)imgLeague.getTag());
						}
						imgLeague.setTag(cb);
						
						lb.downloadPhoto(ctx.rat,cb);
					}
				}//end for Loop
				// A league missing from the list gets the default flag and a null tag, so any
				// download still pending for this row is ignored when it finishes.
				if(!bnLeagueFound){
					imgLeague.setTag(null);
					imgLeague.setImageResource(R.drawable.flag_soccerexpress);
				}
			}else{
				// A cached badge also clears the tag, so a pending download for this row is
				// ignored.
				imgLeague.setTag(null);
				imgLeague.setImageDrawable(d);
			}
			
			TextView txtDate=(TextView)view.findViewById(R.id.matchDateTextView);
			TextView txtTiming=(TextView)view.findViewById(R.id.matchTimingTextView);
			
			TextView txtTeamA=(TextView)view.findViewById(R.id.TeamATextView);
			TextView txtTeamB=(TextView)view.findViewById(R.id.TeamBTextView);
			
			TextView txtTeamAScore=(TextView)view.findViewById(R.id.TeamAScoreTextView);
			TextView txtTeamBScore=(TextView)view.findViewById(R.id.TeamBScoreTextView);
			
			txtDate.setText(mb.strMatchDate);
			// Every row shows the same detail_end status text.
			txtTiming.setText(ctx.getResources().getString(R.string.detail_end));
			txtTeamA.setText(mb.strTeamAName);
			txtTeamB.setText(mb.strTeamBName);
			
			txtTeamAScore.setText(mb.strTeamAScore);
			txtTeamBScore.setText(mb.strTeamBScore);
									
			return view;
		}
	}
	public class OddsItemAdapter extends BaseAdapter{
		
		OddsBeanList oddsBeanList;
		int intOddsType;
		
		/**
		 * intViewType decides which of the three row layouts getView builds.
		 */
		public OddsItemAdapter(int intViewType,OddsBeanList oddsBeanList) {
			this.intOddsType = intViewType;
			this.oddsBeanList=oddsBeanList;
		}

		public int getCount() {
			return oddsBeanList!=null?oddsBeanList.size():0;
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Inflates a new row on every call instead of reusing the passed view. ODDS_HILO reuses
		 * the HAD layout, filling its three columns with the line, under and over values.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			OddsBean ob = oddsBeanList.get(position);
			if(this.intOddsType==ODDS_HAD){
				LayoutInflater layoutInflater = 	(LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate( R.layout.oddsitemhad, null);
			
				TextView txtOddsSource=(TextView)view.findViewById(R.id.oddstitleTextView);
				
				TextView txtOddsHADHome=(TextView)view.findViewById(R.id.oddshadhome);
				TextView txtOddsHADDraw=(TextView)view.findViewById(R.id.oddshaddraw);
				TextView txtOddsHADAway=(TextView)view.findViewById(R.id.oddshadaway);
				
				txtOddsSource.setText(ob.strOddsTitle);
				txtOddsHADHome.setText(ob.strOddsHADHome);
				txtOddsHADDraw.setText(ob.strOddsHADDrawn);
				txtOddsHADAway.setText(ob.strOddsHADAway);
			}else if(this.intOddsType==ODDS_HILO){
				LayoutInflater layoutInflater = 	(LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate( R.layout.oddsitemhad, null);
			
				TextView txtOddsSource=(TextView)view.findViewById(R.id.oddstitleTextView);
				
				TextView txtOddsHILOLine=(TextView)view.findViewById(R.id.oddshadhome);
				TextView txtOddsHILOOver=(TextView)view.findViewById(R.id.oddshaddraw);
				TextView txtOddsHILOLow=(TextView)view.findViewById(R.id.oddshadaway);
				
				txtOddsSource.setText(ob.strOddsTitle);
				txtOddsHILOLine.setText(ob.strOddsOULine);
				txtOddsHILOOver.setText(ob.strOddsOUUnder);
				txtOddsHILOLow.setText(ob.strOddsOUOver);
			}else if(this.intOddsType==ODDS_HANDDICAPHAD){
					LayoutInflater layoutInflater = 	(LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
					view = layoutInflater.inflate( R.layout.oddsitemhchad, null);
				
					TextView txtOddsSource=(TextView)view.findViewById(R.id.oddstitleTextView);
					
					TextView txtOddsHSHADHome=(TextView)view.findViewById(R.id.oddshchadhome);
					TextView txtOddsHSHADAway=(TextView)view.findViewById(R.id.oddshchadaway);
					
					txtOddsSource.setText(ob.strOddsTitle);
					
					// The home cell reads team A's name, the handicap line in brackets, then the
					// home odds; the away cell mirrors it with the odds first and team B's name
					// last. For example, line -0.5 and odds 1.90 for team "A" give "A (-0.5)
					// 1.90".
					String strOddsHCHADHome = strTeamAName+" ("+ob.strOddsHCHADHclineHome+") "+ob.strOddsHCHADHome;
					String strOddsHCHADAway = ob.strOddsHCHADAway+" ("+ob.strOddsHCHADHclineAway+") "+strTeamBName;
					txtOddsHSHADHome.setText(strOddsHCHADHome);
					txtOddsHSHADAway.setText(strOddsHCHADAway);
			}
			
			// Odd positions get dark purple and even positions purple, starting with purple at 0.
			if((position % 2) > 0){
				view.setBackgroundColor(ctx.getResources().getColor( R.color.darkpurple ) );
			}else{
				view.setBackgroundColor(ctx.getResources().getColor( R.color.purple ) );
			}

			return view;
		}
	}
	//Season Stat
	public class StatItemAdapter extends BaseAdapter{
		Head2HeadStatBean h2hstat;
		/**
		 * Always three rows: all games, home games and away games, read from one stat bean.
		 */
		int intNumOfRow = 3;
		
		public StatItemAdapter(Head2HeadStatBean h2hstat) {
			this.h2hstat = h2hstat;
		}

		public int getCount() {
			return intNumOfRow;
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Each of the three positions overwrites all seven fields, so a reused convertView keeps
		 * no stale values.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			if ( view == null ) view = ((LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.head2headstatitem, null);
			final TextView txtTitle=(TextView)view.findViewById(R.id.title);
			TextView txtPlayed=(TextView)view.findViewById(R.id.played);
			TextView txtWon=(TextView)view.findViewById(R.id.win);
			TextView txtDrawn=(TextView)view.findViewById(R.id.draw);
			TextView txtLost=(TextView)view.findViewById(R.id.loss);
			TextView txtFor=(TextView)view.findViewById(R.id.forgoal);
			TextView txtAgainst=(TextView)view.findViewById(R.id.againstgoal);
			TextView txtWinRate=(TextView)view.findViewById(R.id.winrate);

			if(position==0){
				txtTitle.setText(ctx.getResources().getString(R.string.stat_allgame));
				txtPlayed.setText(h2hstat.intPlayed+"");
				txtWon.setText(h2hstat.intWon+"");
				txtDrawn.setText(h2hstat.intDrawn+"");
				txtLost.setText(h2hstat.intLost+"");
				txtFor.setText(h2hstat.intGoal+"");
				txtAgainst.setText(h2hstat.intGoalLost+"");
				// The win rate is a string with % appended; for example, "50" shows as 50%.
				txtWinRate.setText(h2hstat.strWinRate+"%");
			}
			if(position==1){
				txtTitle.setText(ctx.getResources().getString(R.string.stat_homegame));
				txtPlayed.setText(h2hstat.intPlayedHome+"");
				txtWon.setText(h2hstat.intWonHome+"");
				txtDrawn.setText(h2hstat.intDrawnHome+"");
				txtLost.setText(h2hstat.intLostHome+"");
				txtFor.setText(h2hstat.intGoalHome+"");
				txtAgainst.setText(h2hstat.intGoalLostHome+"");
				txtWinRate.setText(h2hstat.strWinRateHome+"%");
			}
			if(position==2){
				txtTitle.setText(ctx.getResources().getString(R.string.stat_awaygame));
				txtPlayed.setText(h2hstat.intPlayedAway+"");
				txtWon.setText(h2hstat.intWonAway+"");
				txtDrawn.setText(h2hstat.intDrawnAway+"");
				txtLost.setText(h2hstat.intLostAway+"");
				txtFor.setText(h2hstat.intGoalAway+"");
				txtAgainst.setText(h2hstat.intGoalLostAway+"");
				txtWinRate.setText(h2hstat.strWinRateAway+"%");
			}
			// Row 1, the home row, is dark purple; rows 0 and 2 are purple.
			if((position % 2) > 0){
				view.setBackgroundColor(ctx.getResources().getColor( R.color.darkpurple ) );
			}else{
				view.setBackgroundColor(ctx.getResources().getColor( R.color.purple ) );
			}
			
			return view;
		}
	}



	
	/**
	 * Maps each of the six view ids to its report section and logs it under the section category;
	 * other ids log nothing. getData calls it on every view change before any cache check or
	 * fetch.
	 */
	public void h2hLogItem(int intView)
	{
		if(intView==HEAD2HEAD_TEAMA_LAST6MATCH){
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,ResourceTaker.MTELREPORT_SECTION_HEAD2HEAD_HOMETEAM);
		}else if(intView==HEAD2HEAD_TEAMB_LAST6MATCH){
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,ResourceTaker.MTELREPORT_SECTION_HEAD2HEAD_AWAYTEAM);
		}else if(intView==HEAD2HEAD_HEAD2HEAD){
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,ResourceTaker.MTELREPORT_SECTION_HEAD2HEAD_BOTHTEAM);
		}else if(intView==ODDS_HAD){
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,ResourceTaker.MTELREPORT_SECTION_ODDS_HAD);
		}else if(intView==ODDS_HANDDICAPHAD){
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,ResourceTaker.MTELREPORT_SECTION_ODDS_HCHAD);
		}else if(intView==ODDS_HILO){
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,ResourceTaker.MTELREPORT_SECTION_ODDS_OU);
		}
		
	}
	
	
}
