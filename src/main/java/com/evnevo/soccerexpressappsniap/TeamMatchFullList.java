/*
 * Shows one team's fixtures for a single period, labelled by the match list's strCurMonth, with
 * prev/next links that reload the neighbouring period. setTeamId shows a loading dialog and calls
 * getTargetDateMatchList, which requests the league list and the team's match list. Each success
 * callback marks its slot in isCalled, and once both slots are set the callback that completes the
 * pair posts the view refresh through _handler. A fresh isCalled array for each request lets
 * success callbacks from an older request see that they are stale and drop their result.
 * MatchItemAdapter draws each MatchBean, takes league icons from a cache in the ResourceTaker,
 * downloads a missing icon once per league, and opens a detail or head-to-head dialog on tap.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.MatchBean;
import com.evnevo.soccerexpressappsniap.beans.MatchList;
import com.evnevo.soccerexpressappsniap.takers.TeamMatchFullListTaker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Relies on the inherited ctx, main and intTeamId. Within this class only setTeamId starts the
 * first request, and the prev/next links stay inert until a match list has arrived.
 */
public class TeamMatchFullList extends _AbstractTeamDataLayout {
	
	protected Handler _handler = new Handler();
	/**
	 * Per-slot flags: slot 0 is the league request and slot 1 the match request. Both arrays are
	 * replaced, not cleared, on every new request.
	 */
	private boolean isCalling[] = {false,false,false};
	// the third slot has no request of its own and starts as done
	private boolean isCalled[] = {false,false,true};
	
	// table
	MatchList matchList = null;
	/**
	 * Set by the league callback and read by the adapter to find league icons, so rows can only
	 * resolve icons after the league list has arrived.
	 */
	LeagueList leagueList = null;
	TeamMatchFullListTaker teamMatchFullListTaker = null;

	String strTargetDate = "";
	
	ResourceTaker rat;
	
	// View
	RelativeLayout rlTitleBar;
	/**
	 * txtPrevDate and txtNextDate act as buttons that reload the neighbouring period.
	 */
	TextView txtDate ,txtPrevDate, txtNextDate;
	View vwMessage;
	TextView txtNoData;
	ListView lvMatch;
	
	
	/**
	 * Inflates the fixture list layout into this layout, looks up the title, date links, no-data
	 * message and list through main, and hides the no-data message until a load finishes.
	 */
	public TeamMatchFullList(_AbstractActivity context, final ResourceTaker rat,
			AttributeSet attrs) {
		super(context,rat,attrs);
		this.rat = rat;
		
		LayoutInflater inflater =
			(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(inflater.inflate(R.layout.fixturelist, null));
		
		rlTitleBar = (RelativeLayout) main.findViewById(R.id.contentListTitleRelativeLayout);
		txtDate = (TextView) main.findViewById(R.id.dateTextView);
		txtPrevDate = (TextView) main.findViewById(R.id.prevDateTextView);
		txtNextDate = (TextView) main.findViewById(R.id.nextDateTextView);

		vwMessage = main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
		
		// Does nothing until a match list exists, since the neighbour date comes from it.
		// Otherwise it logs the date change and shows the loading dialog, which the refresh or the
		// error dialog's cancel listener later dismisses.
		txtPrevDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(matchList != null){
					rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE,ResourceTaker.MTELREPORT_FEATURE_TEAMDETAIL_SCHEDULELIST_DATECHANGE);
					ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
					getTargetDateMatchList(matchList.strPrevDate);
				}
			}
		});
		
		txtNextDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(matchList != null){
					rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE,ResourceTaker.MTELREPORT_FEATURE_TEAMDETAIL_SCHEDULELIST_DATECHANGE);
					ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
					getTargetDateMatchList(matchList.strNextDate);
				}
			}
		});
		
		lvMatch = (ListView) main.findViewById(R.id.scrollContentListView);
		
	}
	
	/**
	 * Same as the three-argument constructor with no XML attributes.
	 */
	public TeamMatchFullList(_AbstractActivity context, final ResourceTaker rat) {
		this(context, rat, null);
	}
	
	
	/**
	 * Shows the loading dialog before loading, and the refresh runnable or the error dialog's
	 * cancel listener dismisses it. initData then starts the first load with no target date.
	 */
	@Override
	public void setTeamId(long intTeamId) {
		Log.d(this.getClass().getName(),"super leagueid: " + super.getLeagueId());
		super.setTeamId(intTeamId);
		teamMatchFullListTaker = rat.getTeamMatchFullListTaker(intTeamId);
		ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		initData();
		
	}

	/**
	 * Uses the same path as the prev/next links, but passes null instead of a neighbour date
	 * string.
	 */
	protected boolean initData() {
		getTargetDateMatchList(null);
		return true;
	}

	/**
	 * Returns true in every case, so the result says nothing about whether either request
	 * succeeded. Outcomes arrive only through the callbacks.
	 */
	protected boolean getTargetDateMatchList(String strTargetDate){
		// The new arrays give this request its own identity. Callbacks of an earlier request still
		// hold the old array in requestCalled, so requestCalled != isCalled tells them they are
		// stale.
		isCalling = new boolean[]{false,false,false};
		isCalled = new boolean[]{false,false,true};
		final boolean [] requestCalled = isCalled;
		// getData's return value is stored as slot 0's in-flight flag, and the success callback
		// clears it.
		isCalling[0] = rat.getLeagueListTaker()
								.getData(
										new BasicCallBack<LeagueList>(){
											
											
											@Override
											public void recivedData(LeagueList leagueList) {
												// Drops a league list that belongs to a superseded
												// request, for example when the user tapped next
												// before this response came back.
												if(requestCalled != isCalled) return;
												if(_AbstractResourceTaker.ISDEBUG){Log.d(getClass().getName(), "LeagueList got");}
												TeamMatchFullList.this.leagueList = leagueList;
												isCalling[0] = false;
												isCalled[0] = true;
												
												// Refreshes only when both requests of this round
												// have succeeded. Slot 2 starts true, so it never
												// holds the refresh back. A null match list leaves
												// the view as it was and the loading dialog still
												// showing.
												if(isCalled[0] && isCalled[1] && isCalled[2] && matchList != null ){
													// Posts to the Handler created with this layout, so
													// the view changes run on that thread's looper and
													// not on the callback's thread.
													_handler.post(new Runnable(){
																public void run() { 
																	// A link shows only when the list gives a non-empty
																	// neighbour date. For example, strNextDate "" hides
																	// the next link.
																	if(matchList.strPrevDate != null && !matchList.strPrevDate.equals(""))
																		txtPrevDate.setVisibility(View.VISIBLE);
																	else
																		txtPrevDate.setVisibility(View.GONE);
																	
																	if(matchList.strNextDate != null && !matchList.strNextDate.equals(""))
																		txtNextDate.setVisibility(View.VISIBLE);
																	else
																		txtNextDate.setVisibility(View.GONE);
																	
																	txtDate.setText(matchList.strCurMonth);
																	
																	// An empty list hides the ListView and shows the
																	// no-match message instead. Both branches dismiss
																	// the loading dialog.
																	if(matchList.size() > 0){
																		vwMessage.setVisibility(View.GONE);
																		lvMatch.setVisibility(View.VISIBLE);
																		MatchItemAdapter ma = new MatchItemAdapter(matchList);
																		lvMatch.setAdapter(ma);
																		lvMatch.setOnItemClickListener(ma);
																		
																		ctx.dismissLoading();
																		
																	}else{
																		
																		lvMatch.setVisibility(View.GONE);
																		txtNoData.setText(R.string.nomatch);
																		vwMessage.setVisibility(View.VISIBLE);
																		
																		ctx.dismissLoading();
																	}
																}
											});
												}
												
												if(isCalled[0] && isCalled[1] )
												{
													boolean bnAllCalled = isCalled[2];
												}
											}
											@Override
											public void onFail(Exception ex) {
												// The checks run in order and the first matching
												// type wins. Any other exception keeps the
												// unknown-error text.
												if(_AbstractResourceTaker.ISDEBUG){Log.d(this.getClass().getName(), "LeagueList fail", ex);}
												String strMessage = ctx.getResources().getString(R.string.error_unknown);
												if(ex instanceof SocketTimeoutException){
													strMessage =ctx.getResources().getString(R.string.error_network_timeout);
												}else if(ex instanceof UnknownHostException){
													strMessage = ctx.getResources().getString(R.string.error_no_network);
												}else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
													strMessage = ctx.getResources().getString(R.string.error_network_timeout);
												}else if(ex instanceof HttpHostConnectException){
													strMessage = ctx.getResources().getString(R.string.error_server_maintain);
												}
												
												// The cancel listener dismisses the loading dialog,
												// so the dialog stays up behind the error until that
												// cancel fires.
												ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){
													@Override
													public void onCancel(DialogInterface arg0) {
														ctx.dismissLoading();
													}
												});
												
											}
										});	
								
		
		// Issued right after the league request without waiting for its result. The completion
		// check in both callbacks therefore accepts either order of arrival.
		isCalling[1] = rat.getTeamMatchFullListTaker(intTeamId)
								.getData(strTargetDate,
										new BasicCallBack<MatchList>(){


											@Override
											public void recivedData(MatchList newMatchList) {
												if(requestCalled != isCalled) return;
												// Stored before the completion check, so the refresh
												// runnable and the prev/next handlers read this
												// newest list.
												TeamMatchFullList.this.matchList = newMatchList;
												if(ResourceTaker.ISDEBUG && newMatchList != null){Log.d(getClass().getName(), "teamId: "+ intTeamId + " targetDate: " + strTargetDate + " matchList size: "+ newMatchList.size());}
												isCalling[1] = false;
												isCalled[1] = true;
												// Mirrors the league callback's check, so whichever
												// callback completes the pair performs the refresh.
												if(isCalled[0] && isCalled[1] && isCalled[2] && matchList != null){
													_handler.post(new Runnable(){
																public void run() { 
																	if(matchList.strPrevDate != null && !matchList.strPrevDate.equals(""))
																		txtPrevDate.setVisibility(View.VISIBLE);
																	else
																		txtPrevDate.setVisibility(View.GONE);
																	
																	if(matchList.strNextDate != null && !matchList.strNextDate.equals(""))
																		txtNextDate.setVisibility(View.VISIBLE);
																	else
																		txtNextDate.setVisibility(View.GONE);
																	
																	txtDate.setText(matchList.strCurMonth);
																	
																	if(matchList.size() > 0){
																		vwMessage.setVisibility(View.GONE);
																		lvMatch.setVisibility(View.VISIBLE);
																		MatchItemAdapter ma = new MatchItemAdapter(matchList);
																		lvMatch.setAdapter(ma);
																		lvMatch.setOnItemClickListener(ma);
																		
																		ctx.dismissLoading();
																		
																	}else{
																		
																		lvMatch.setVisibility(View.GONE);
																		txtNoData.setText(R.string.nomatch);
																		vwMessage.setVisibility(View.VISIBLE);
																		
																		ctx.dismissLoading();
																	}
																}
											});
												}

												
												
											}

											@Override
											public void onFail(Exception ex) {
												// Uses the same exception-to-message mapping as the
												// league failure. If both requests fail, each one
												// shows its own error dialog.
												if(_AbstractResourceTaker.ISDEBUG){Log.d(this.getClass().getName(), "matchList fail", ex);}
												String strMessage = ctx.getResources().getString(R.string.error_unknown);
												if(ex instanceof SocketTimeoutException){
													strMessage =ctx.getResources().getString(R.string.error_network_timeout);
												}else if(ex instanceof UnknownHostException){
													strMessage = ctx.getResources().getString(R.string.error_no_network);
												}else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
													strMessage = ctx.getResources().getString(R.string.error_network_timeout);
												}else if(ex instanceof HttpHostConnectException){
													strMessage = ctx.getResources().getString(R.string.error_server_maintain);
												}
												
												ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){
													@Override
													public void onCancel(DialogInterface arg0) {
														ctx.dismissLoading();
													}
												});
											}
										});
		
		return true;
	}

	/**
	 * Feeds the match ListView and also serves as its item-click listener. Its selection and
	 * long-click callbacks do nothing.
	 */
	public  class MatchItemAdapter extends BaseAdapter
		implements AdapterView.OnItemSelectedListener , AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{
	
		/**
		 * Holds the list this adapter was built with and shadows the outer matchList. A reload
		 * that replaces the outer field leaves these rows unchanged until a new adapter is set.
		 */
		MatchList matchList = null;
		
		/**
		 * Leagues with an icon download in progress, so rebinding rows of the same league while
		 * scrolling does not start duplicate downloads.
		 */
		HashSet<LeagueBean> pendingLeagues = new HashSet<LeagueBean>();
		
		public MatchItemAdapter(MatchList matchList){
			this.matchList = matchList;
		}
		
		@Override
		public int getCount() {
			return matchList.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the MatchBean. Rows are read through
			// matchList.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@SuppressWarnings("null")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, so every field below must be set on each
			// call, not just when the row is new.
			View view = convertView;
			final MatchBean mb = matchList.get(position);
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.allleaguematchitem, null);
			}
			
			final ImageView imgLeague = (ImageView)view.findViewById(R.id.titleImageView);
			// Tags the icon with its current match, so a late download failure can tell whether
			// this recycled row still shows that match.
			imgLeague.setTag(mb);
			
			TextView txtTitle = (TextView)view.findViewById(R.id.tiltTextView);
			txtTitle.setText(mb.strLeagueShortName);
			
			// League icons are cached in the ResourceTaker by league id, and a cache hit is shown
			// directly.
			Drawable d =  rat.getLeagueDrawable(mb.intLeagueId);
			
			if(d == null){
				boolean bnLeagueFound = false;
				// On a cache miss, shows the default flag and starts a download for the league in
				// leagueList with the same id. If no league matches, the flag stays.
				for(final LeagueBean lb : leagueList){
					if(lb.intLeagueId == mb.intLeagueId){
						bnLeagueFound = true;
						imgLeague.setImageResource(R.drawable.flag_soccerexpress);
						// add returns false when this league's download is already pending, so at
						// most one download per league is in progress at a time.
						if(!pendingLeagues.add(lb)) continue;
						lb.downloadPhoto(rat, new BasicCallBack<Drawable>(){
	
							@Override
							public void recivedData(final Drawable d) {
								// Caching the icon and then calling notifyDataSetChanged makes
								// getView run again, and every row of this league takes the
								// cache-hit branch.
								rat.setLeagueDrawable(lb.intLeagueId, d);
								_handler.post(new Runnable(){public void run() { pendingLeagues.remove(lb); MatchItemAdapter.this.notifyDataSetChanged();} });
								
							}
	
							@Override
								public void onFail(Exception ex) {
									// Clears the pending mark so a later getView can retry. The
									// flag is reapplied only if the row still holds the same
									// match.
									_handler.post(new Runnable(){public void run() { pendingLeagues.remove(lb); if(imgLeague.getTag() == mb) imgLeague.setImageResource(R.drawable.flag_soccerexpress);} });
									
								}
							
						});
					}
				}
				if(!bnLeagueFound){
					imgLeague.setImageResource(R.drawable.flag_soccerexpress);
				}
			}else{
				imgLeague.setImageDrawable(d);
			}
			
			TextView txtDate = (TextView)view.findViewById(R.id.matchDateTextView);
			TextView txtTiming = (TextView)view.findViewById(R.id.matchTimingTextView);
			TextView txtTeamA = (TextView)view.findViewById(R.id.TeamATextView);
			TextView txtTeamB = (TextView)view.findViewById(R.id.TeamBTextView);
			TextView txtTeamAScore = (TextView)view.findViewById(R.id.TeamAScoreTextView);
			TextView txtTeamBScore = (TextView)view.findViewById(R.id.TeamBScoreTextView);
			
			txtDate.setText(mb.strShortDate);
			txtTiming.setText(mb.strTiming);
			txtTeamA.setTextAppearance(ctx, R.style.MatchItemFont_White);
			txtTeamB.setTextAppearance(ctx, R.style.MatchItemFont_White);
			String strTeamA = mb.strTeamA ;
			String strTeamB = mb.strTeamB;
			// shrink the font for longer team names
			if(strTeamA.length() > 5){
				// Sizes are in pixels and relative to the current size. For example, a
				// 12-character name on a 30px view becomes 26px after this step and 21px after the
				// next.
				txtTeamA.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamA.getTextSize() -4);
			}
			if(strTeamA.length() > 10){
				txtTeamA.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamA.getTextSize() -5);
			}
			if(strTeamB.length() > 5){
				txtTeamB.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamB.getTextSize() -4);
			}
			if(strTeamB.length() > 10){
				txtTeamB.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamB.getTextSize() -5);
			}
			
			txtTeamA.setText(strTeamA);
			txtTeamB.setText(strTeamB);
			
			// A penalty score other than "-" is added in brackets. For example, score 1 with
			// penalties 4 shows 1(4).
			if(!mb.strPenaltiesScoreA.equals("-")){
				txtTeamAScore.setText(mb.strScoreA +  "("+ mb.strPenaltiesScoreA  +")");
				txtTeamBScore.setText(mb.strScoreB +  "("+ mb.strPenaltiesScoreB  +")");
			}else{
				txtTeamAScore.setText(mb.strScoreA);
				txtTeamBScore.setText(mb.strScoreB);
			}
			return view;
		}
	
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
				
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			return false ;
		}
	
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			MatchBean mb = matchList.get(position);
    		String strStatus = mb.strStatus ;
    		// A non-empty status opens the match detail dialog. A null or empty status opens the
    		// head-to-head dialog with both team names.
    		if(strStatus !=null && !strStatus.equals("")){
    			MatchDetailDialog mdd = new MatchDetailDialog(ctx,R.style.transparentDialogStyle,mb.intMatchId ,  mb.intLeagueId);
    			mdd.getWindow();
    			mdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			mdd.show();
    			
    		}else{
    			Head2HeadDialog h2hDialog = new Head2HeadDialog(ctx,R.style.transparentDialogStyle,mb.intMatchId,mb.intLeagueId,mb.strTeamA,mb.strTeamB);
    			h2hDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			h2hDialog.show();
    		}
			
			
		}
    }
}
