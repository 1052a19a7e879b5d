/*
 * Shows one league's matches for a stage, or every league's matches when the league id is 0, in a
 * list with previous and next stage controls. setLeagueId and the prev/next handlers call
 * getTargetStageMatchList, which starts a match-list fetch and, for league id 0, a league-list
 * fetch for flag images. Whichever callback finishes last posts the rendering to the handler. Each
 * call replaces the isCalled array, and match-list and league-list results that reach a callback
 * holding an older array are dropped, so only the newest request renders. MatchItemAdapter backs
 * the rendered list: it draws rows, caches league flags in mpFlagDrawable and opens a detail or
 * head-to-head dialog on click.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.MatchBean;
import com.evnevo.soccerexpressappsniap.takers.RoundMatchListTaker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * matchList and intRound together decide prev/next visibility, menu support and the keys sent when
 * the stage changes.
 */
public class RoundMatchList extends _AbstractLeagueDataLayout{
	/**
	 * Created along with the view, so posted runnables run on the thread that constructed this
	 * layout; network callbacks go through it to touch views.
	 */
	protected Handler _handler = new Handler();
	
	TextView txtDate ;
	
	TextView txtNextDate ;
	TextView txtPrevDate;
	ListView lvMatch;
	View vwMessage;
	
	/**
	 * Latest match list accepted for the current request; the render runnables, the supportMenu
	 * checks and the prev/next handlers all read it.
	 */
	com.evnevo.soccerexpressappsniap.beans.RoundMatchList matchList =  null;
	
	/**
	 * Filled only when the league id is 0, where getView looks up each row's league here to
	 * download its flag.
	 */
	LeagueList leagueList = null;
	
	RoundMatchListTaker matchResultListTaker = null;
	TextView txtNoData;
	// request state per slot: 0 = league list, 1 = round match list
	private boolean isCalling [] = new boolean [3];
	/**
	 * Slot 2 starts true and is never cleared, so it never holds back rendering even though the
	 * readiness check reads all three slots.
	 */
	private boolean isCalled [] = {false,false,true};
	/**
	 * Leg within a two-legged stage: 1 or 2 allow moving to the other leg of the same stage. It
	 * stays -1 until a non-empty list is shown, and any other value leaves navigation to the stage
	 * ids alone.
	 */
	int intRound = -1;
	/**
	 * Flag images cached by league id, so rows after a completed download reuse the drawable
	 * instead of asking LeagueBean again.
	 */
	Map<Integer,Drawable> mpFlagDrawable = new HashMap<Integer, Drawable>();
	/**
	 * Inflates the list layout, wires the prev/next labels to the same handlers as the menu items
	 * and hides the no-data panel until a request returns an empty list.
	 */
	public RoundMatchList(_AbstractActivity context,ResourceTaker rat,AttributeSet attrs) 
	{
		super(context,rat,attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(inflater.inflate(R.layout.latestscorelist,null));
		txtDate = (TextView) main.findViewById(R.id.dateTextView);
		txtPrevDate = (TextView) main.findViewById(R.id.prevDateTextView);
		txtNextDate = (TextView) main.findViewById(R.id.nextDateTextView);
		txtPrevDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onMenuPrev();
			}
		});
		txtNextDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onMenuNext();
			}
		});
		lvMatch = (ListView) main.findViewById(R.id.scrollContentListView);
		vwMessage = (View) main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
	}
	
	public RoundMatchList(_AbstractActivity context,ResourceTaker rat) 
	{
		this(context,rat,null);
	}
	
	
	/**
	 * Detaches the adapter and click listener through the handler when the view is left, so the
	 * list shows nothing until new data is rendered.
	 */
	@Override
	public void onChangeViewOut() {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				lvMatch.setAdapter(null);	
				lvMatch.setOnItemClickListener(null);
			}
		});
	}
	@Override
	public void setLeagueId(int intLeagueId) {
		super.setLeagueId(intLeagueId);
		matchResultListTaker = rat.getRoundMatchListTaker(intLeagueId);
		ctx.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);
		_handler.post(new Runnable() {
			public void run() {
				lvMatch.setAdapter(null);	
				lvMatch.setOnItemClickListener(null);
			}
		});					
		initData();
		
	}
	
	

	/**
	 * Starts a request with no ORDER or KEG keys.
	 */
	protected boolean initData(){
		this.getTargetStageMatchList(null);
		return true;
	}
	/**
	 * mpTargetDate carries the ORDER stage id and the optional KEG leg built by onMenuNext or
	 * onMenuPrev. It returns true whatever the takers return.
	 */
	protected boolean getTargetStageMatchList(HashMap<String, String> mpTargetDate){

		// Fresh arrays per request: callbacks of an earlier request still hold the old isCalled,
		// so the identity check in recivedData drops their results. Example: tapping next twice
		// quickly leaves only the second response able to render.
		isCalling = new boolean [3];
		isCalled = new boolean []{false,false,true};
		final boolean [] requestCalled = isCalled;
		
		// League id 0 is the all-league list, whose rows need league flags, so the league list is
		// fetched alongside; otherwise slot 0 is marked done at once and only the match list gates
		// rendering.
		if(intLeagueId == 0){
			isCalling[0] = rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>() {
				@Override
				public void recivedData(LeagueList list) {
					if(requestCalled != isCalled) return;
					if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"LeagueList got");
					leagueList = list;
					isCalling[0] = false;
					isCalled[0] = true;
					// Renders here only if the match list already arrived, which the matchList
					// null check stands in for.
					if(isCalled[0] && isCalled[1] && isCalled[2]&& matchList != null)
						_handler.post(new Runnable() {
							@Override
							public void run() {
								if(matchList.size()>0){
									intRound = matchList.intRound;
									vwMessage.setVisibility(View.GONE);
									lvMatch.setVisibility(View.VISIBLE);
									// Prev stays visible on leg 2 even without a previous stage
									// id, because onMenuPrev then reloads leg 1 of the same stage;
									// next likewise stays visible on leg 1.
									if((matchList.strPrevStageId == null || matchList.strPrevStageId.equals("")) && intRound != 2)
										txtPrevDate.setVisibility(View.GONE);
									else
										txtPrevDate.setVisibility(View.VISIBLE);
									
									if((matchList.strNextStageId == null || matchList.strNextStageId.equals("")) && intRound != 1)
										txtNextDate.setVisibility(View.GONE);
									else
										txtNextDate.setVisibility(View.VISIBLE);

									txtDate.setText(matchList.strStage);
									MatchItemAdapter ma = new MatchItemAdapter(matchList);

									lvMatch.setAdapter(ma);
									lvMatch.setOnItemClickListener(ma);
									ctx.dismissLoading();
								}else{
									lvMatch.setVisibility(View.GONE);
									txtNoData.setText(R.string.nodata);
									vwMessage.setVisibility(View.VISIBLE);
									ctx.dismissLoading();
								}
							}
						});
				}
				
				@Override
				public void onFail(Exception ex) {
					if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"LeagueList fail",ex);
					String strMessage = ctx.getResources().getString(R.string.error_unknown);
					if(ex instanceof SocketTimeoutException){
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					}else if(ex instanceof UnknownHostException){
						strMessage = ctx.getResources().getString(R.string.error_no_network);
					}else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					}else if(ex instanceof HttpHostConnectException){
						strMessage = ctx.getResources().getString(R.string.error_server_maintain);
					}
					ctx.showError("", strMessage,new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							ctx.dismissLoading();
						}
					});
				}
			});
		}else{
			isCalled[0] = true;
			isCalling[0] = true;
		}
		// The match list is requested in both cases, with or without stage keys, and slot 1 of
		// isCalling stores what getData returns.
		isCalling[1] = rat.getRoundMatchListTaker(intLeagueId).getData(mpTargetDate, new BasicCallBack<com.evnevo.soccerexpressappsniap.beans.RoundMatchList>(){
			@Override
			public void recivedData(com.evnevo.soccerexpressappsniap.beans.RoundMatchList result) {
				if(requestCalled != isCalled) return;
				matchList = result;
				if(_AbstractResourceTaker.ISDEBUG && result != null)Log.d(getClass().getName(),"leagueid: " + intLeagueId + " targetDate order: " + (mpTargetDate != null && mpTargetDate.get("ORDER") != null ? mpTargetDate.get("ORDER") : "null") + " leg: " + (mpTargetDate != null && mpTargetDate.get("KEG") != null ? mpTargetDate.get("KEG") : "null") + " matchList size: " + result.size());
				isCalling[1] = false;
				isCalled[1] = true;
				// This renders once slot 0 is done too; otherwise the league-list callback renders.
				if(isCalled[0] && isCalled[1] && isCalled[2] && matchList != null)
					_handler.post(new Runnable() {
						@Override
						public void run() {
							if(matchList.size()>0){
								intRound = matchList.intRound;
								vwMessage.setVisibility(View.GONE);
								lvMatch.setVisibility(View.VISIBLE);
								// Same visibility rule as in the league-list callback: leg 2 keeps
								// prev and leg 1 keeps next, since those move to the other leg of
								// the current stage.
								if((matchList.strPrevStageId == null || matchList.strPrevStageId.equals("")) && intRound != 2)
									txtPrevDate.setVisibility(View.GONE);
								else
									txtPrevDate.setVisibility(View.VISIBLE);
								
								if((matchList.strNextStageId == null || matchList.strNextStageId.equals("")) && intRound != 1)
									txtNextDate.setVisibility(View.GONE);
								else
									txtNextDate.setVisibility(View.VISIBLE);

								// Adds the leg label for two-legged stages; for example intRound 2
								// gives the stage name followed by the round_two text in
								// parentheses.
								String strTitle = matchList.strStage;
								if(intRound == 1)
									strTitle += "(" + ctx.getResources().getString(R.string.round_one) + ")";
								else if(intRound == 2)
									strTitle += "(" + ctx.getResources().getString(R.string.round_two) + ")";
								txtDate.setText(strTitle);
								MatchItemAdapter ma = new MatchItemAdapter(matchList);	
								lvMatch.setAdapter(ma);
								lvMatch.setOnItemClickListener(ma);
								ctx.dismissLoading();
							}else{
								// An empty result hides the list and shows the no-data message,
								// leaving intRound and the prev/next labels as they were.
								lvMatch.setVisibility(View.GONE);
								txtNoData.setText(R.string.nodata);
								vwMessage.setVisibility(View.VISIBLE);
								ctx.dismissLoading();
							}
						}
					});
			}
			@Override
			public void onFail(Exception ex) {
				if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"matchList fail",ex);
				String strMessage = ctx.getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException){
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof UnknownHostException){
					strMessage = ctx.getResources().getString(R.string.error_no_network);
				}else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof HttpHostConnectException){
					strMessage = ctx.getResources().getString(R.string.error_server_maintain);
				}
				ctx.showError("", strMessage,new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ctx.dismissLoading();
					}
				});
			}
		});
		return true;
	}
	@Override
	public boolean supportMenuNext() {
		// Next is offered when a next stage id exists or on leg 1, where it moves to leg 2 of the
		// same stage; matchList must already be loaded.
		return (matchList.strNextStageId != null && !matchList.strNextStageId.equals("")) || intRound == 1;
	}

	@Override
	public boolean supportMenuPrev() {
		// Prev is offered when a previous stage id exists or on leg 2, where it returns to leg 1;
		// matchList must already be loaded.
		return (matchList.strPrevStageId != null && !matchList.strPrevStageId.equals("")) || intRound == 2;
	}

	@Override
	public String getMenuNextTitle() {
		return getResources().getString(R.string.next_round);
	}

	@Override
	public String getMenuPrevTitle() {
		return getResources().getString(R.string.prev_round);
	}

	@Override
	public void onMenuNext() {
		if(matchList != null){
			ctx.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_ROUNDMATCHLIST_STAGECHANGE);
			if(intRound==1){
				HashMap<String,String> mpKey= new HashMap<String,String>();  
				mpKey.put("ORDER", matchList.strCurrentStageId);
				mpKey.put("KEG", "2");
				getTargetStageMatchList(mpKey);
			}else{
				HashMap<String,String> mpKey= new HashMap<String,String>();  
				mpKey.put("ORDER", matchList.strNextStageId);
				getTargetStageMatchList(mpKey);
			}
		}
		
	}

	@Override
	public void onMenuPrev() {
		if(matchList != null){
			ctx.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_ROUNDMATCHLIST_STAGECHANGE);
			if(intRound==2){
				HashMap<String,String> mpKey= new HashMap<String,String>();  
				mpKey.put("ORDER", matchList.strCurrentStageId);
				mpKey.put("KEG", "1");
				getTargetStageMatchList(mpKey);
			}else{
				HashMap<String,String> mpKey= new HashMap<String,String>();  
				mpKey.put("ORDER", matchList.strPrevStageId);
				getTargetStageMatchList(mpKey);
			}
		}
	}

	/**
	 * Renders a delivered match list straight away: it reads neither the request arrays nor the
	 * list size, decides prev/next only by stage ids and adds no leg label. On failure it clears
	 * the list and dismisses loading without showing an error.
	 */
	public class MatchCallBack implements BasicCallBack<com.evnevo.soccerexpressappsniap.beans.RoundMatchList> {

		@Override
		public void recivedData(com.evnevo.soccerexpressappsniap.beans.RoundMatchList result) {
			matchList = result;
			if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"matchList size: " + matchList.size());
			_handler.post(new Runnable() {
				@Override
				public void run() {
					if(matchList.strPrevStageId == null || matchList.strPrevStageId.equals(""))
						txtPrevDate.setVisibility(View.GONE);
					else
						txtPrevDate.setVisibility(View.VISIBLE);
					
					if(matchList.strNextStageId == null || matchList.strNextStageId.equals(""))
						txtNextDate.setVisibility(View.GONE);
					else
						txtNextDate.setVisibility(View.VISIBLE);
					
					txtDate.setText(matchList.strStage);
					MatchItemAdapter ma = new MatchItemAdapter(matchList);
					
					lvMatch.setAdapter(ma);
					lvMatch.setOnItemClickListener(ma);
					ctx.dismissLoading();
				}
			});

		}

		@Override
		public void onFail(Exception ex) {
			lvMatch.setAdapter(null);	
			lvMatch.setOnItemClickListener(null);
			ctx.dismissLoading();
		}

	}

	/**
	 * Holds its own reference to the list it was built with, so reassigning the outer matchList
	 * does not change its rows; it also serves as the list's click listener, while its selection
	 * and long-click handlers do nothing.
	 */
	public class MatchItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{
		com.evnevo.soccerexpressappsniap.beans.RoundMatchList matchList = null;
		public MatchItemAdapter(com.evnevo.soccerexpressappsniap.beans.RoundMatchList matchList){
			this.matchList = matchList;
		}
		
		@Override
		public int getCount() {
			return matchList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the MatchBean; rows are read from matchList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LayoutInflater layoutInflater = null;
			MatchBean mb = matchList.get(position);
			// recycled views only fit if their layout matches the league mode
			if(v != null){
				if(intLeagueId == 0 && v.findViewById(R.id.tiltTextView) == null)
					v = null;
				if(intLeagueId > 0 && v.findViewById(R.id.tiltTextView) != null)
					v = null;
			}
			if (v == null) {
				layoutInflater = (LayoutInflater)ctx.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE );
				if(intLeagueId==0)
					v = layoutInflater.inflate(R.layout.allleaguematchitem, null);
				else
					v = layoutInflater.inflate(R.layout.matchitem, null);
			}
			if(intLeagueId==0){
				rat.resizeImageView(v.findViewById(R.id.titleImageView), R.drawable.flag_soccerexpress);
				final ImageView imgLeague = (ImageView)v.findViewById(R.id.titleImageView);
				// Tagging the image with the row's league id lets a late flag download detect that
				// the view now shows another league.
				imgLeague.setTag(Integer.valueOf(mb.intLeagueId));
				final TextView txtTitle = (TextView) v.findViewById(R.id.tiltTextView);
	     		txtTitle.setText(mb.strLeagueShortName); 
	     		
				Drawable flagDrawable = mpFlagDrawable.get(mb.intLeagueId);
				// Cache miss: scans leagueList for the row's league and starts a download, during
				// which the image keeps what it showed before. A league not in the list gets the
				// default flag at once.
				if(flagDrawable == null){
					boolean bnLeagueFound = false;
					for(final LeagueBean lb:leagueList){
						if(lb.intLeagueId == mb.intLeagueId){
							bnLeagueFound = true;
							// The callback writes into the imgLeague captured for this call only
							// while its tag still holds this league id.
							lb.downloadPhoto(rat, new BasicCallBack<Drawable>() {
								@Override
								public void recivedData(Drawable drawable) {
									mpFlagDrawable.put(lb.intLeagueId, drawable);
									if(Integer.valueOf(lb.intLeagueId).equals(imgLeague.getTag()))
										imgLeague.setImageDrawable(drawable);
								}
								@Override
								public void onFail(Exception ex) {
									if(Integer.valueOf(lb.intLeagueId).equals(imgLeague.getTag()))
										imgLeague.setImageResource(R.drawable.flag_soccerexpress);
								}
							});
						}
					}
					if(!bnLeagueFound)
						imgLeague.setImageResource(R.drawable.flag_soccerexpress);
				}else{
					imgLeague.setImageDrawable(flagDrawable);
				}
			}
			TextView txtDate = (TextView) v.findViewById(R.id.matchDateTextView);
			TextView txtTiming = (TextView) v.findViewById(R.id.matchTimingTextView);
			TextView txtTeamA = (TextView) v.findViewById(R.id.TeamATextView);
			TextView txtTeamB = (TextView) v.findViewById(R.id.TeamBTextView);
			TextView txtTeamAScore = (TextView) v.findViewById(R.id.TeamAScoreTextView);
			TextView txtTeamBScore = (TextView) v.findViewById(R.id.TeamBScoreTextView);
			txtDate.setText(mb.strShortDate);
			txtTiming.setText(mb.strTiming);
			txtTeamA.setText(mb.strTeamA);
			txtTeamB.setText(mb.strTeamB);
			// A penalty score other than "-" is shown in place of the regular score for both
			// teams.
			if(!mb.strPenaltiesScoreA.equals("-")){
				txtTeamAScore.setText(mb.strPenaltiesScoreA);
				txtTeamBScore.setText(mb.strPenaltiesScoreB);
			} else {
				txtTeamAScore.setText(mb.strScoreA);
				txtTeamBScore.setText(mb.strScoreB);
			}
			return v;
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View v, int position,long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {			
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Matches with a non-empty status and a score other than "-" open the detail dialog;
			// all others open the head-to-head dialog.
			MatchBean mb = matchList.get(position);
			String strStatus = mb.strStatus;
			String strScorea = mb.strScoreA;
			
			if( strStatus!=null && !strStatus.equals("") && (!strScorea.equals("-")) ){
				MatchDetailDialog mdd = new MatchDetailDialog(ctx, R.style.transparentDialogStyle, mb.intMatchId, mb.intLeagueId);
				mdd.getWindow();
				// The no-title feature is requested before show, as Android needs window features
				// set before the dialog's content is created.
				mdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mdd.show();
			}else{
				Head2HeadDialog h2hDialog = new Head2HeadDialog(ctx, R.style.transparentDialogStyle, mb.intMatchId, mb.intLeagueId, mb.strTeamA, mb.strTeamB);
				h2hDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				h2hDialog.show();
			}
		}
	}
}
