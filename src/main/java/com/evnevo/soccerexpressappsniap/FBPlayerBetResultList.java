/*
 * Shows a player's recent bet results in a list that loads further pages when the user pulls up.
 * Pages are fetched through the resource taker's recent-bet-result taker, using a UID and page
 * number kept in mpRequestKey. setUID stores the UID and calls initData, which builds a fresh
 * adapter from the first response or shows a no-data message. A pull-up goes through
 * onPullUpRefresh to reloadData, which requests the next page and merges it into the existing
 * adapter, or falls back to initData when no adapter exists yet. Responses reach the views through
 * _handler, and network failures become an error dialog whose message depends on the exception
 * type.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBPlayerBetBean;
import com.evnevo.soccerexpressappsniap.beans.FBPlayerBetBeanList;
import com.evnevo.soccerexpressappsniap.pulltorefresh.PullToRefreshComponent;
import com.evnevo.soccerexpressappsniap.pulltorefresh.RefreshListener;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * List view embedded in the player-info layout; `main` and `ctx` used below come from the
 * superclass.
 */
public class FBPlayerBetResultList extends _AbstractFBPlayerInfoDateLayout{

	
	/**
	 * Holds the list from the latest initData response; pages loaded by reloadData go into the
	 * adapter's list, not this field.
	 */
	FBPlayerBetBeanList fbPlayerBetBeanList;
	
	ActivityItemAdapter activityItemAdapter;
	
	public String strUID;
	protected Handler _handler = new Handler();
	/**
	 * Only index 0 is read or written in this class: each request resets it, stores getData's
	 * return value in isCalling[0], and a successful response sets isCalled[0] true.
	 */
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[]{false,true,true};//facebookPlayerRecentBetResultTaker only
	
	boolean shouldRefresh = true;
	boolean isRefreshing = false;
	boolean shouldLoadData = true;
	boolean isLoadingData = false;
	/**
	 * One-based page number sent as "PAGE"; reloadData raises it before each pull-up request and
	 * lowers it again if that request fails.
	 */
	int intPageNum = 1;
	
	// pull to refresh
	RelativeLayout rlPullToRefresh;
	ListView lvMatch;
	PullToRefreshComponent pullToRefresh;
	View vwMessage;
	TextView txtNoData;
	
	/**
	 * Request parameters for getData, "UID" and "PAGE" as strings; the same map is changed and
	 * reused for every request.
	 */
	Map<String, String> mpRequestKey = new HashMap<String, String>();
	
	
	
	public FBPlayerBetResultList(_AbstractActivity context,ResourceTaker rat,AttributeSet attrs) {
		super(context,rat,attrs);
		
		intPageNum = 1;
		LayoutInflater inflater = 
			(LayoutInflater) ctx.getSystemService(_AbstractActivity.LAYOUT_INFLATER_SERVICE);
		
		addView(inflater.inflate(R.layout.facebookplayerinfo_recentbetresultlist, null));
		
		rlPullToRefresh = (RelativeLayout) main.findViewById(R.id.pull_to_refresh_layout);
		lvMatch = (ListView) main.findViewById(R.id.refresh_list);
		lvMatch.setDividerHeight(0);
		ViewGroup upperButton = (ViewGroup) main.findViewById(R.id.refresh_upper_button);
		ViewGroup lowerButton = (ViewGroup) main.findViewById(R.id.refresh_lower_button);
		// The pull-to-refresh component drives the list with both buttons and the handler; its
		// pull-up action below forwards to onPullUpRefresh.
		pullToRefresh = new PullToRefreshComponent(upperButton, lowerButton, lvMatch,_handler,rat);
		pullToRefresh.setOnPullUpRefreshAction(new RefreshListener() {		
			@Override
			public void refreshFinished() {
				Log.i(getClass().getName(),"refreshFinished");
				
			}
			
			@Override
			public void doRefresh() {
				onPullUpRefresh();
				
			}
		});
		// Pull-down is turned off, so the only refresh gesture here is pull-up to load more.
		pullToRefresh.disablePullDownToRefresh();
		vwMessage = (View) main.findViewById(R.id.noDataView);
		// Stays hidden until a first load comes back null or empty.
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView)main.findViewById(R.id.noDataMessage);
		
	}
	
	
	
	public FBPlayerBetResultList(_AbstractActivity context,ResourceTaker rat) {
		this(context,rat,null);
		

	}
	
	/**
	 * Writes both request keys and starts a load at once; PAGE takes the current intPageNum, which
	 * setUID does not reset.
	 */
	@Override
	public void setUID(String strUID){
		super.setUID(strUID);
		this.strUID = strUID;
		mpRequestKey.put("UID", strUID);
		mpRequestKey.put("PAGE", intPageNum+"");
		initData();
	}
	
	
	/**
	 * Requests the page currently in mpRequestKey and, on success, replaces the list's adapter
	 * with a new one over the response.
	 */
	public void initData(){
		isCalling[0] =false;
		isCalled[0] = false;
		isCalling[0] = rat.getFacebookPlayerRecentBetResultTaker().getData(mpRequestKey, new BasicCallBack<FBPlayerBetBeanList>() {
				
				
				@Override
				public void recivedData(FBPlayerBetBeanList fbPlayerBetBeanList) {
					isCalling[0] =false;
					isCalled[0] = true;
					
					// Kept on the outer view; the posted Runnable below reads the callback
					// parameter, not this field.
					FBPlayerBetResultList.this.fbPlayerBetBeanList = fbPlayerBetBeanList;
					
					if (ResourceTaker.ISDEBUG) {
						
						Log.d(getClass().getName()
								, "FacebookPlayerRecentActivity got");
					}
					
					// A Handler created in a field initializer belongs to the thread that built
					// the view, so the view changes run there.
					_handler.post(new Runnable() {
						public void run() {
							if(fbPlayerBetBeanList!= null && fbPlayerBetBeanList.size() > 0){
								
								vwMessage.setVisibility(View.GONE);
								rlPullToRefresh.setVisibility(View.VISIBLE);
								lvMatch.setVisibility(View.VISIBLE);
								// A new adapter is created each time, so calling initData again
								// replaces the rows rather than appending to them.
								activityItemAdapter = new ActivityItemAdapter(fbPlayerBetBeanList);
								lvMatch.setAdapter(activityItemAdapter);
								// fewer than a full page means there is nothing more to load
								if(fbPlayerBetBeanList.size() < 20){
									pullToRefresh.disablePullUpToRefresh();
								}
							}else {
								// A null or empty response hides the list and shows the
								// no-recent-bet-result message instead.
								rlPullToRefresh.setVisibility(View.GONE);
								txtNoData.setText(main.getResources().getString(R.string.facebook_playerinfo_norecentbetresult));
								vwMessage.setVisibility(View.VISIBLE);
							}
						}
					});
					
					// Runs straight after posting, not inside the Runnable, so the loading
					// indicator can close before the list is filled.
					ctx.dismissLoading();
					
				}
				
				@Override
				public void onFail(Exception error) {
					if (_AbstractResourceTaker.ISDEBUG) {
						
						Log.d(getClass().getName()
								, "FacebookPlayerRecentActivityList fail",error);
					}
					// Starts from the unknown-error message and narrows it by exception type.
					String strMessage = ctx.getResources().getString(
							R.string.error_unknown);
					if (error instanceof SocketTimeoutException) {
						strMessage = ctx.getResources().getString(
								R.string.error_network_timeout);
					} else if (error instanceof UnknownHostException) {
						strMessage = ctx.getResources().getString(
								R.string.error_no_network);
					} else if (error instanceof SocketException && !(error instanceof HttpHostConnectException)) {
						strMessage = ctx.getResources().getString(
								R.string.error_network_timeout);
					} else if (error instanceof HttpHostConnectException) {
						strMessage = ctx.getResources().getString(
								R.string.error_server_maintain);
					}
					// The loading indicator is dismissed only when the user cancels this dialog.
					ctx.showError("", strMessage,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									ctx.dismissLoading();
								}
							});
				}
			});
		
	}
	/**
	 * Loads the next page and appends it to the adapter.
	 */
	public void reloadData(){
		// A pull-up after a failed first load asks for the first page again.
		if(activityItemAdapter == null){
			pullToRefresh.finishedRefreshing();
			initData();
			return;
		}
		isCalling[0] =false;
		isCalled[0] = false;
		// The page number moves forward before the request goes out, so a pull-up always asks for
		// the page after the last one loaded; a failed request moves it back.
		intPageNum ++;
		mpRequestKey.put("PAGE", intPageNum+"");
		 isCalling[0] = rat.getFacebookPlayerRecentBetResultTaker().getData(mpRequestKey, new BasicCallBack<FBPlayerBetBeanList>() {
				
				@Override
				public void recivedData(FBPlayerBetBeanList fbPlayerBetBeanList) {
					isCalling[0] =false;
					isCalled[0] = true;
					
					// A final copy is needed because the anonymous Runnable below cannot read the
					// non-final parameter.
					final FBPlayerBetBeanList tempFBPlayerBetBeanList = fbPlayerBetBeanList;
					
					if (ResourceTaker.ISDEBUG) {
						
						Log.d(getClass().getName(), "FacebookPlayerRecentActivity got");
					}
					// Stops the pull indicator before the list update is posted.
					pullToRefresh.finishedRefreshing();
					_handler.post(new Runnable() {
						public void run() {	
							if(tempFBPlayerBetBeanList!= null && tempFBPlayerBetBeanList.size() > 0){
								vwMessage.setVisibility(View.GONE);
								rlPullToRefresh.setVisibility(View.VISIBLE);
								lvMatch.setVisibility(View.VISIBLE);
								// The adapter exists here: reloadData loads the first page instead
								// while initData has not built it.
								activityItemAdapter.merge(tempFBPlayerBetBeanList);
								activityItemAdapter.notifyDataSetChanged();
								// fewer than a full page means there is nothing more to load
								if(tempFBPlayerBetBeanList.size() < 20){
									pullToRefresh.disablePullUpToRefresh();
								}
							}else {
								// An empty or null page ends pull-up loading; intPageNum stays at
								// the page that returned nothing.
								pullToRefresh.disablePullUpToRefresh();
							}
						}
					});
					
					ctx.dismissLoading();
					
				}
				
				@Override
				public void onFail(Exception error) {
					// Example: after page 1 shows 20 rows, a pull-up sends PAGE "2"; if that
					// fails, intPageNum returns to 1, so the next pull-up asks for page 2 again.
					intPageNum --;
					pullToRefresh.finishedRefreshing();
					if (_AbstractResourceTaker.ISDEBUG) {
						
						Log.d(getClass().getName(), "FacebookPlayerRecentActivityList fail",error);
					}
					String strMessage = ctx.getResources().getString(
							R.string.error_unknown);
					if (error instanceof SocketTimeoutException) {
						strMessage = ctx.getResources().getString(
								R.string.error_network_timeout);
					} else if (error instanceof UnknownHostException) {
						strMessage = ctx.getResources().getString(
								R.string.error_no_network);
					} else if (error instanceof SocketException && !(error instanceof HttpHostConnectException)) {
						strMessage = ctx.getResources().getString(
								R.string.error_network_timeout);
					} else if (error instanceof HttpHostConnectException) {
						strMessage = ctx.getResources().getString(
								R.string.error_server_maintain);
					}
					ctx.showError("", strMessage,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									ctx.dismissLoading();
								}
							});
				}
			});
	}
	
	/**
	 * Called by the pull-up RefreshListener's doRefresh.
	 */
	public void onPullUpRefresh()
	{
		if (_AbstractResourceTaker.ISDEBUG) {
			Log.d(getClass().getName(), "Pull up refresh");
		}
		
		reloadData();
		
	}
	
	
	
	/**
	 * Adapter over the one FBPlayerBetBeanList it is given; merge grows that same list in place.
	 */
	public class ActivityItemAdapter extends BaseAdapter{
		
		FBPlayerBetBeanList fbPlayerBetBeanList;
		
		
		public ActivityItemAdapter(FBPlayerBetBeanList fbPlayerBetBeanList){
			this.fbPlayerBetBeanList = fbPlayerBetBeanList;
		}
		

		@Override
		public int getCount() {
			return fbPlayerBetBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			
			// Returns the position itself, not the bean at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			FBPlayerBetBean fbPlayerBetBean = fbPlayerBetBeanList.get(position);
			
			// Recycled row views are reused, and every field below is written again so no data
			// from the earlier row remains.
			if(view == null){
				LayoutInflater inflater = 
					(LayoutInflater) ctx.getSystemService(_AbstractActivity.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.facebookplayerinfo_recentbetresultlistitem, null);
			}
			TextView txtDate = (TextView) view.findViewById(R.id.dateTextView);
			TextView txtMatch = (TextView) view.findViewById(R.id.matchTextView);
			TextView txtBet = (TextView) view.findViewById(R.id.betTextView);
			ImageView imgResult = (ImageView) view.findViewById(R.id.resultImageView);
			
			
			txtMatch.setText(fbPlayerBetBean.strMatchName);
			txtDate.setText(fbPlayerBetBean.strDate);
			// The value "BET_DRAW" is shown as the localized draw text and team names are shown as
			// they are; strBetTeamName must not be null, since equals is called on it.
			if(!fbPlayerBetBean.strBetTeamName.equals("BET_DRAW")){
				txtBet.setText(fbPlayerBetBean.strBetTeamName);
			}else {
				txtBet.setText(ctx.getResources().getString(R.string.facebook_bet_draw));
			}
			if(fbPlayerBetBean.bnBetCorrect)
			imgResult.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_check));
			else imgResult.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_cross));
				
			
			// Rows alternate colours: odd positions such as 3 get darkpurple, and even positions
			// such as 4 get purple.
			if(position%2>0) view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
			else view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
			return view;
			
		}
		
		/**
		 * Appends each bean that is not already in the list, as judged by contains and so by
		 * FBPlayerBetBean's equals, keeping the order of arrival and skipping repeats across
		 * pages.
		 */
		public void merge(FBPlayerBetBeanList tempFBPlayerBetBeanList) {
			for(FBPlayerBetBean temp : tempFBPlayerBetBeanList){
				if(!fbPlayerBetBeanList.contains(temp)){
					fbPlayerBetBeanList.add(temp);
				}
			}
		}
		
		
	}
	
	
	

}
