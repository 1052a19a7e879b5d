/*
 * Shows one team's detail screen: it reads the league id, team id and team name from the launching
 * intent, builds the layout, requests ad-source data and shows one of two tabbed content panels,
 * the match list or the lineup. Panels are created on first selection, cached in mpContentView by
 * view type, and after that only shown or hidden by visibility. Every switch pushes the current
 * league and team ids into the shown panel. In onCreate, buildLayout must run before setTeamId,
 * because loadContentList uses llContent and the two tab TextViews that buildLayout assigns.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.AD.ADSourceTaker;
import com.evnevo.AndroidApp.AD.ADView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.MatchList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class TeamDetailActivity extends _AbstractActivity {

	
	/**
	 * Intent extra keys; TeamHomeRankList fills all three when it opens this screen from a ranking
	 * row.
	 */
	public static final String EXTRA_LEAGUEID = "LEAGUEID";
	public static final String EXTRA_TEAMID = "TEAMID";
	public static final String EXTRA_TEAMNAME = "TEAMNAME";
	
	/**
	 * View-type ids, used as keys of mpContentView and as indexes into the length-3
	 * isCalling/isCalled arrays, where index 0 is never used.
	 */
	public static final int VIEWTYPE_TEAMFULLMATCHLIST = 1;
	public static final int VIEWTYPE_TEAMLINEUPLIST = 2;
	
	public ADView adView;
	
	protected TextView txtTeamName;

	LinearLayout llContent;
	TextView txtSelectTeam;
	TextView txtBack;
	MatchList matchList;
	TextView txtFixture;
	TextView txtLineUp;
	protected Handler _handler = new Handler();
	/**
	 * Per-view-type request flags indexed by the VIEWTYPE constants; initData replaces both arrays
	 * before each ad request.
	 */
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[]{false, true, true};
	/**
	 * Cache of created content panels by view type, so switching tabs reuses a panel instead of
	 * adding another child to llContent.
	 */
	Map<Integer, _AbstractTeamDataLayout> mpContentView = new HashMap<Integer, _AbstractTeamDataLayout>();
	_AbstractTeamDataLayout vwCurrentContentView = null;
	

	
	public String strCurrentViewType = null;
	/**
	 * Selected tab; it starts on the match list, so the setTeamId call in onCreate shows that
	 * panel first.
	 */
	public int intViewType = VIEWTYPE_TEAMFULLMATCHLIST;
	
	protected int intLeagueId = 0;
	protected long intTeamId = 0;
	protected String strTeamName = "";
	
	Context ctx = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without extras the ids stay 0 and the name stays empty; a null name is turned into ""
		// before it is shown in the title.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			this.intLeagueId = b.getInt(EXTRA_LEAGUEID);

			this.intTeamId = b.getLong(EXTRA_TEAMID);
			if (ResourceTaker.ISDEBUG)  Log.d(this.getClass().getName(), "teamid = " + this.intTeamId + " leagueid = " + this.intLeagueId);

			this.strTeamName = b.getString(EXTRA_TEAMNAME);
			if (this.strTeamName == null) {
				this.strTeamName = "";
			}
		}

		buildLayout();
		initData();
		setTeamId(intTeamId);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// adView is assigned in buildLayout during onCreate, which runs before onStart and
		// onResume, so it is set here.
		adView.startAD();
	}
	@Override
	protected void onResume(){
		super.onResume();
		adView.startAD();
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	@Override 
	public void onStop(){
		super.onStop();
		// Ad memory is released on stop; onStart calls startAD again when the screen returns.
		rat.getADTaker().freeMemory();
	}
	private void buildLayout(){
		// With bnRemoveAds set, the taller layout and long frame fill the space the ad view would
		// use, and the ad view is hidden below.
		if(rat.bnRemoveAds){
			setContentView(R.layout.teammain_long);
			rat.resizeImageView(findViewById(R.id.teamWindow), R.drawable.frame_schedule_long);
		}else{
			setContentView(R.layout.teammain);
			rat.resizeImageView(findViewById(R.id.teamWindow), R.drawable.frame);
		}
		rat.resizeImageView(findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);
		rat.resizeImageView(findViewById(R.id.tabRelativeLayout), R.drawable.frame_menu);
		if(rat.bnRemoveAds){
			findViewById(R.id.adView).setVisibility(View.GONE);
		}
		rat.resizeImageView(findViewById(R.id.adView), R.drawable.bg_bottom);
		
		adView = (ADView) findViewById(R.id.adView);
		adView.setADTaker(rat.getADTaker());
		
		txtTeamName = (TextView)findViewById(R.id.titleTextView);
		txtTeamName.setText(strTeamName);

		txtSelectTeam = (TextView) findViewById(R.id.selectLeagueButton);
		txtSelectTeam.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {		
				// Opens TeamListDialog for the current league, with the transparent dialog style
				// and no title bar.
				TeamListDialog teamListDialog = new TeamListDialog(intLeagueId, _self, TeamDetailActivity.this, R.style.transparentDialogStyle);
				teamListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				teamListDialog.show();
			}		
		});		

		llContent = (LinearLayout) findViewById(R.id.contentLinearLayout);	
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TeamDetailActivity.this.finish();
				
			}
		});
		
		txtFixture = (TextView)findViewById(R.id.fixtureTextView);
		txtFixture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				pushView(VIEWTYPE_TEAMFULLMATCHLIST);
			}
		});
		
		txtLineUp = (TextView)findViewById(R.id.lineUpTextView);
		txtLineUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				pushView(VIEWTYPE_TEAMLINEUPLIST);				
			}
		});
	
	}
	
	/**
	 * Resets the request flags and asks the ad source for data; on success or failure the callback
	 * calls initalAD, which falls back to a default source when there is no current data. It
	 * always returns true.
	 */
	protected boolean initData(){
		isCalling = new boolean[3];
		isCalled = new boolean[]{false, true, true};
		
		// Stores the value getData returns as the in-progress flag for the match-list slot.
		isCalling[VIEWTYPE_TEAMFULLMATCHLIST] = rat.getADSourceTaker().getData(new BasicCallBack<Map<String, String>>() {

			@Override
			public void recivedData(Map<String, String> ADs) {
				isCalled[VIEWTYPE_TEAMFULLMATCHLIST] = true;
				isCalling[VIEWTYPE_TEAMFULLMATCHLIST] = false;
				
				if( isCalled[VIEWTYPE_TEAMFULLMATCHLIST] ){
					initalAD();
				}
			}
			
			@Override
			public void onFail(Exception ex) {
				if(_AbstractResourceTaker.ISDEBUG){
					Log.d(this.getClass().getName(), "ADSource fail", ex);
				}
				initalAD();
				getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException) {
					getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof UnknownHostException) {
					getResources().getString(R.string.error_no_network);
				} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
					getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof HttpHostConnectException) {
					getResources().getString(R.string.error_server_maintain);
				}
			}
		});
		
		return true;
	}
	
	/**
	 * Records the team id, logs a team report item with the id as text, then reloads the current
	 * tab so its panel receives the new id.
	 */
	public void setTeamId(long teamId) {
		intTeamId = teamId;

		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_TEAM, teamId + "");
		loadContentList(intViewType);
	}

	public void pushView(int intViewType) {
		this.loadContentList(intViewType);
	};
	
	/**
	 * Trace: the first call with type 1 finds no cache entry, hides nothing, adds a new
	 * TeamMatchFullList with weight 1 and caches it. A later type 2 hides it and adds a
	 * TeamLineUpList. Type 1 again reuses the cached list and hides the lineup. Repeating the same
	 * type toggles nothing but still pushes the ids.
	 */
	public void loadContentList(int intViewType) {

		this.intViewType = intViewType;
		_AbstractTeamDataLayout viewTargetContent = mpContentView.get(intViewType);
		
		if (viewTargetContent != null) { // exist
			if (vwCurrentContentView != viewTargetContent) {
				if (ResourceTaker.ISDEBUG)  Log.d(this.getClass().getName(), "vwCurrentContentView not equal to" +
						"viewTargetContent");
				// show content
				viewTargetContent.setVisibility(LinearLayout.VISIBLE);
				if (vwCurrentContentView != null) {
					vwCurrentContentView.setVisibility(LinearLayout.GONE);
				}
			} else {
				if (ResourceTaker.ISDEBUG)  Log.d(this.getClass().getName(), "vwCurrentContentView equals to " +
						"viewTargetContent");
			}
		} else { // new 
			if (ResourceTaker.ISDEBUG)  Log.d(this.getClass().getName(), "viewTargetContent is null");
			// Both dimensions fill the parent and weight 1 gives the panel the remaining space in
			// llContent.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			lp.weight = 1;
			// hide 
			if (vwCurrentContentView != null) {
				vwCurrentContentView.setVisibility(LinearLayout.GONE);		
			}

			// create new one
			if (intViewType == VIEWTYPE_TEAMFULLMATCHLIST) {
				viewTargetContent = new TeamMatchFullList(_self, rat);
				
			} else if (intViewType == VIEWTYPE_TEAMLINEUPLIST) {
				viewTargetContent = new TeamLineUpList(_self, rat);
			}
			llContent.addView(viewTargetContent, lp);
			// cache for reuse
			mpContentView.put(intViewType, viewTargetContent);
		}
		
		// set tab style to change view
		if (intViewType == VIEWTYPE_TEAMFULLMATCHLIST) {
			txtFixture.setBackgroundResource(R.drawable.btn_twotab_first_active);
			txtLineUp.setBackgroundResource(R.drawable.btn_twotab_last_inactive);
		} else {
			txtFixture.setBackgroundResource(R.drawable.btn_twotab_first_inactive);
			txtLineUp.setBackgroundResource(R.drawable.btn_twotab_last_active);
		}
		
		if (intViewType == VIEWTYPE_TEAMFULLMATCHLIST) {
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_TEAMDETAIL_SCHEDULELIST);
		} else if (intViewType == VIEWTYPE_TEAMLINEUPLIST) {
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_TEAMDETAIL_LINEUPLIST);
		}
		
		// The ids are pushed on every call, including reselection of the current tab, so the shown
		// panel always holds this activity's league and team.
		vwCurrentContentView = viewTargetContent;
		//apply change
		vwCurrentContentView.getTeamId();
		vwCurrentContentView.setLeagueId(this.intLeagueId);	//set id	
		vwCurrentContentView.setTeamId(this.intTeamId);
	}		
	
	
	/**
	 * The title update is posted to _handler, which was created with the activity, so setText runs
	 * on that handler's thread even when this is called from elsewhere.
	 */
	public void setTeamName(String strName) {

		this.strTeamName = strName;
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				txtTeamName.setText(strTeamName);
			}
		});
	}
	
	/**
	 * Uses the ADSOURCE and ADPARAM entries of the ad source's current data when present,
	 * otherwise a fixed default source and parameter pair.
	 */
	public void initalAD(){
		_Handler.post(new Runnable() {			
			@Override
			public void run() {
			 	ADSourceTaker adsTaker = rat.getADSourceTaker();
	    		Map<String, String> mpADS = (Map<String, String>) adsTaker.getCurrentData();
	    		if(mpADS != null){
	    			adView.switchADSource(_self,mpADS.get("ADSOURCE"), mpADS.get("ADPARAM"));
	    		}else{
	    			adView.switchADSource(_self,"MTELAD","YOUR_MTELAD_APP_ID");
	    		}
			}
		});
	}

}
