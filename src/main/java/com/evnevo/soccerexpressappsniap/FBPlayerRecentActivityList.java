/*
 * Shows a paged list of a player's recent activity entries, fetched through the recent-activity
 * taker from rat. setUID stores the UID and page number in a request map and starts the first
 * load, whose callback either builds the adapter and shows the list or shows a no-data message. A
 * pull-up gesture reaches reloadData, which asks for the next page and merges it into the same
 * adapter, or retries the first page if no adapter was built. Both loads post their view changes
 * through _handler, and a page under 20 entries turns off further pull-up loading.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBPlayerActivityBean;
import com.evnevo.soccerexpressappsniap.beans.FBPlayerActivityBeanList;
import com.evnevo.soccerexpressappsniap.pulltorefresh.PullToRefreshComponent;
import com.evnevo.soccerexpressappsniap.pulltorefresh.RefreshListener;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class FBPlayerRecentActivityList extends _AbstractFBPlayerInfoDateLayout{
	public String strUID;
	FBPlayerActivityBeanList fbPlayerActivityBeanList;
	/**
	 * Created with the view, so it is bound to the constructing thread's looper; the callbacks
	 * post their view changes through it instead of touching views directly.
	 */
	protected Handler _handler = new Handler();
	RelativeLayout rlPullToRefresh;
	ListView lvMatch;
	PullToRefreshComponent pullToRefresh;
	/**
	 * Page last asked for: starts at 1, goes up in reloadData before each request and back down
	 * when that request fails, so a retry asks for the same page.
	 */
	int intPageNum;
	/**
	 * One map serves every request: "UID" is set in setUID and "PAGE" is rewritten from intPageNum
	 * before a request.
	 */
	Map<String, String> mpRequestKey = new HashMap<String, String>();
	
	View vwMessage;
	TextView txtNoData;
	
	public FBPlayerRecentActivityList(_AbstractActivity context, ResourceTaker rat) {
		this(context,rat,null);
	}
	/**
	 * Builds the views but fetches nothing; loading starts only when setUID is called.
	 */
	public FBPlayerRecentActivityList(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
		super(context,rat, attrs);
		intPageNum = 1;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		addView(inflater.inflate(R.layout.facebookplayerinfo_recentactivitylist, null));
		
		rlPullToRefresh = (RelativeLayout) main.findViewById(R.id.pull_to_refresh_layout);
		lvMatch =  (ListView) main.findViewById(R.id.refresh_list);
		lvMatch.setDividerHeight(0);
		ViewGroup vUpper = (ViewGroup) main.findViewById(R.id.refresh_upper_button);
		ViewGroup vLower = (ViewGroup) main.findViewById(R.id.refresh_lower_button);
		pullToRefresh = new PullToRefreshComponent(vUpper, 
				vLower ,
				lvMatch,_handler,rat);
		pullToRefresh.setOnPullUpRefreshAction(new RefreshListener() {
			
			@Override
			public void doRefresh() {
				onPullUpRefresh();
			}
			
			@Override
			public void refreshFinished() {
				Log.i(getClass().getName(),"refreshFinished");
			}
		});
		// Only pull-up paging is wired to a listener, so pull-down is turned off.
		pullToRefresh.disablePullDownToRefresh();
		
		
		vwMessage = (View) main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView)main.findViewById(R.id.noDataMessage);
		
	}
	
	/**
	 * PAGE is taken from intPageNum as it stands at this call.
	 */
	@Override
	public void setUID(String strUID){
		super.setUID(strUID);
		this.strUID = strUID;
		mpRequestKey.put("UID", strUID);
		mpRequestKey.put("PAGE", intPageNum + "");
		initData();
	}
	/**
	 * First-page load. Only slot 0 of isCalling and isCalled is used here, and isCalling[0] takes
	 * whatever getData returns.
	 */
	private void initData(){
		
		isCalling[0] = false;
		isCalled[0] = false;
		isCalling[0] = (rat.getFacebookPlayerRecentActivityTaker()).getData(mpRequestKey, new BasicCallBack<FBPlayerActivityBeanList>() {
			
			@Override
			public void recivedData(FBPlayerActivityBeanList resource) {
				isCalling[0] = false;
				isCalled[0] = true;
				// Kept in the field so the posted runnable reads it later.
				fbPlayerActivityBeanList = resource;
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"FacebookPlayerRecentActivity got");
				
				_handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(fbPlayerActivityBeanList!=null && fbPlayerActivityBeanList.size() > 0){
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"fbPlayerActivityBeanList!=null && fbPlayerActivityBeanList.size()> 0");
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"fbPlayerActivityBeanList: "+fbPlayerActivityBeanList);
							vwMessage.setVisibility(View.GONE);
							rlPullToRefresh.setVisibility(View.VISIBLE);
							lvMatch.setVisibility(View.VISIBLE);
							// The adapter wraps the received list object itself, so later merges
							// append straight into it.
							aia = new ActivityItemAdapter(fbPlayerActivityBeanList);
					    	lvMatch.setAdapter(aia);
					    	// less than a full page means there is nothing more to load
					    	if(fbPlayerActivityBeanList.size()<20){
				    			pullToRefresh.disablePullUpToRefresh();
				    		}
						}
						else{
							rlPullToRefresh.setVisibility(View.GONE);
							txtNoData.setText(R.string.facebook_playerinfo_norecentactivity);
							vwMessage.setVisibility(View.VISIBLE);
	
						}
					}
				});
				// Runs straight from the callback, outside the posted runnable, so it does not
				// wait for the list to be shown.
				ctx.dismissLoading();
			}
			
			@Override
			public void onFail(Exception ex) {
				
				if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"FacebookPlayerRecentActivityList fail",ex);
				// Defaults to the unknown-error text. HttpHostConnectException is a kind of
				// SocketException, so the socket branch excludes it and leaves it to the
				// server-maintenance branch.
				String strMessage=ctx.getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException){
					strMessage=ctx.getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof UnknownHostException){
					strMessage=ctx.getResources().getString(R.string.error_no_network);
				}else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
					strMessage=ctx.getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof HttpHostConnectException){
					strMessage=ctx.getResources().getString(R.string.error_server_maintain);
				}
				// On failure the loading indicator is dismissed only when this error dialog is
				// cancelled.
				ctx.showError("",strMessage, new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						ctx.dismissLoading();
					}});
			}
		});
	}
	ActivityItemAdapter aia;
	/**
	 * Only slot 0 of each array is read or written in this class.
	 */
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[] {false,true,true};
	public void reloadData(){
		
		isCalling[0] = false;
		isCalled[0] = false;
		// A pull-up after a failed first load asks for the first page again.
		if(aia == null){
			// Closes the pull-up indicator before the first page is asked for again.
			pullToRefresh.finishedRefreshing();
			initData();
			return;
		}
		// After one loaded page, intPageNum goes from 1 to 2 and PAGE becomes "2".
		intPageNum++;
		mpRequestKey.put("PAGE", intPageNum + "");
		
		isCalling[0] = (rat.getFacebookPlayerRecentActivityTaker()).getData(mpRequestKey, new BasicCallBack<FBPlayerActivityBeanList>() {
			@Override
			public void recivedData(FBPlayerActivityBeanList resource) {
				isCalling[0] = false;
				isCalled[0] = true;
				final FBPlayerActivityBeanList tempFBPlayerActivityBeanList = resource;
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"FacebookPlayerRecentActivity got");
				
				// Called before the merge is posted, so the indicator closes whatever the result.
				pullToRefresh.finishedRefreshing();
				
				_handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(tempFBPlayerActivityBeanList!=null && tempFBPlayerActivityBeanList.size() > 0){
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"tempFBPlayerActivityBeanList!=null && tempFBPlayerActivityBeanList()> 0");
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"tempFBPlayerActivityBeanList size: "+tempFBPlayerActivityBeanList.size());
							vwMessage.setVisibility(View.GONE);
							rlPullToRefresh.setVisibility(View.VISIBLE);
							lvMatch.setVisibility(View.VISIBLE);
							// New entries are appended, and the notify call makes the ListView
							// redraw with them.
							aia.merge(tempFBPlayerActivityBeanList);
							aia.notifyDataSetChanged();
							// A page of 20 entries keeps pull-up on, while a page of 13 turns it
							// off.
							if(tempFBPlayerActivityBeanList.size()<20){
				    			pullToRefresh.disablePullUpToRefresh();
				    		}
						}
						else{
							// A null or empty page also ends paging; intPageNum keeps its
							// increased value.
							pullToRefresh.disablePullUpToRefresh();
	
						}
					}
				});
				ctx.dismissLoading();
			}
			
			@Override
			public void onFail(Exception ex) {
				pullToRefresh.finishedRefreshing();
				// Undoes the increment from reloadData, so the next pull-up asks for the same
				// page.
				intPageNum--;
				if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"FacebookPlayerRecentActivityList fail",ex);
				String strMessage=ctx.getResources().getString(R.string.error_unknown);
				if(ex instanceof SocketTimeoutException){
					strMessage=ctx.getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof UnknownHostException){
					strMessage=ctx.getResources().getString(R.string.error_no_network);
				}else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
					strMessage=ctx.getResources().getString(R.string.error_network_timeout);
				}else if(ex instanceof HttpHostConnectException){
					strMessage=ctx.getResources().getString(R.string.error_server_maintain);
				}
				ctx.showError("",strMessage, new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						ctx.dismissLoading();
					}});
			}
		});
	}
	
	boolean shouldRefresh = true;
	boolean isRefreshing = false;
	boolean shouldLoadData = true;
	boolean isLoadingData = false;
	/**
	 * Called from the RefreshListener's doRefresh whenever the user pulls up.
	 */
	public void onPullUpRefresh() {
		if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"Pull up refresh");
		reloadData();
	}
	
	/**
	 * Supplies one row per bean in the list it wraps; getCount follows that list as merges grow
	 * it.
	 */
	public class ActivityItemAdapter extends BaseAdapter {

		FBPlayerActivityBeanList fbPlayerActivityBeanList;
    	public ActivityItemAdapter(FBPlayerActivityBeanList fbPlayerActivityBeanList){
    		super();
    		
    		this.fbPlayerActivityBeanList = fbPlayerActivityBeanList;
    	}

		@Override
		public int getCount() {
			return fbPlayerActivityBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean, so code needing the bean must index the list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final FBPlayerActivityBean fbPlayerActivityBean = fbPlayerActivityBeanList.get(position);
			View view = convertView;
	    	// Inflates a new row only when no recycled view is given.
	    	if (convertView == null) {
	        	LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.facebookplayerinfo_recentactivitylistitem, null);
	    	}
	    	
	    	TextView txtMsg = (TextView) view.findViewById(R.id.recentActivityTextView);
	    	TextView txtDate = (TextView) view.findViewById(R.id.dateTextView);
	    	txtMsg.setText("*"+fbPlayerActivityBean.strValue);
	    	txtDate.setText(fbPlayerActivityBean.strCreatedDate);
	    	// Alternating rows: position 3 gives 3%2 = 1 and darkpurple, position 4 gives 0 and
	    	// purple. Both branches set a color, so a recycled view never keeps its old one.
	    	if(position%2 >0){
	    		view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
	    	}
	    	else{
	    		view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
	    	}
	    	return view;
		}
		
		/**
		 * Appends each new entry that contains() does not find already, in order, so duplicates
		 * between pages are skipped: [A,B] merged with [B,C] gives [A,B,C].
		 */
		public void merge(FBPlayerActivityBeanList tempFBPlayerActivityBeanList) {

			for(FBPlayerActivityBean temp:tempFBPlayerActivityBeanList){
				if(!this.fbPlayerActivityBeanList.contains(temp)){
					this.fbPlayerActivityBeanList.add(temp);
				}
			}
		}
		
	}
}
