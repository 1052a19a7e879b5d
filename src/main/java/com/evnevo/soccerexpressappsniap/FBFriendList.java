/*
 * Shows a paged list of friends in two stages: first a request for the friend IDs, then detail
 * lookups for those IDs in pages of 20. The ID request is an FQL query to Facebook, or a Weibo
 * followers call when the UID starts with "weibo_". setUID starts the chain: initData sends the ID
 * request, and its listener fills ltFriendID and the page totals, then calls loadData. loadData
 * fetches page one and builds the adapter on the UI handler. Pulling up the list footer calls
 * loadMoreData, which merges the next page into the adapter. Coming back from a friend's profile
 * screen calls updateData, which re-fetches every loaded row in one request. Rows ticked by
 * checkbox collect in ltSelectedPlayer, and sumbitPlayers sends them.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBFriendInfoBean;
import com.evnevo.soccerexpressappsniap.beans.FBFriendInfoBeanList;
import com.evnevo.soccerexpressappsniap.facebook.BaseRequestListener;
import com.evnevo.soccerexpressappsniap.facebook.FacebookError;
import com.evnevo.soccerexpressappsniap.pulltorefresh.PullToRefreshComponent;
import com.evnevo.soccerexpressappsniap.pulltorefresh.RefreshListener;
import com.evnevo.soccerexpressappsniap.takers.FacebookFriendListTaker;
import com.evnevo.soccerexpressappsniap.weibo.net.AsyncWeiboRunner;
import com.evnevo.soccerexpressappsniap.weibo.net.Weibo;
import com.evnevo.soccerexpressappsniap.weibo.net.WeiboException;
import com.evnevo.soccerexpressappsniap.weibo.net.WeiboParameters;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBFriendList extends _AbstractFBFollowingListDataLayout {
	
	/**
	 * Created with no looper argument, so it posts to the thread that builds this view; every
	 * network callback routes its view changes through it.
	 */
	protected Handler _handler = new Handler();
	
	FBFriendInfoBeanList fbFriendInfoBeanList;
	FriendListItemAdapter fla;
	/**
	 * Only slot 0 is touched here, and it tracks the friend-detail request: isCalling[0] holds
	 * getData's return value, isCalled[0] turns true when data arrives, and both are reset when a
	 * fresh load starts.
	 */
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = {false, true, true};
	
	JSONArray jaFriendList;
	public String strUID;
	
	/**
	 * IDs from the first-stage request, in response order; every page request takes a slice of 20
	 * from this list, and Weibo IDs are stored with a "weibo_" prefix.
	 */
	List<String> ltFriendID = new ArrayList<String>();
	
	boolean shouldRefresh = true;
	boolean isRefreshing = false;
	
	boolean shouldLoadData = true;
	boolean isLoadingData = false;
	/**
	 * One-based number of detail pages loaded so far: loadMoreData raises it before requesting and
	 * lowers it again if the request fails.
	 */
	int intPageNum = 1;
	/**
	 * Index of the last visible row, recomputed on every scroll.
	 */
	int intLastItem = 0;
	
	/**
	 * intTotalPages is intTotalItem divided by intItemPerPage, rounded up: 45 friends give 45/20 =
	 * 2 plus 1 for the remainder of 5, so 3 pages.
	 */
	int intItemPerPage = 20;
	int intTotalItem = 0;
	int intTotalPages = 0;
	
	/**
	 * Shared request map for first-page and next-page fetches: "UID" is set once in setUID, and
	 * KEY_UIDS is overwritten with each page's comma-separated IDs.
	 */
	Map<String, String> mpRequestKey = new HashMap<String, String>();
	
	/**
	 * UIDs of rows whose checkbox is ticked; initData replaces it with an empty list on every
	 * fresh load.
	 */
	List<String> ltSelectedPlayer = new ArrayList<String>();
	
	PullToRefreshComponent pullToRefresh;
	ListView lvMatch;
	RelativeLayout rlPullToRefresh;
	
	//User for No Data
	View vwMessage;
	TextView txtNoData;
	
	TextView txtSubtitleCount;
	TextView txtSubtitle;

	/**
	 * Inflates the list layout with no parent, attaches it, then finds every child view through
	 * main and wires pull-to-refresh so that only the pull-up footer is active.
	 */
	public FBFriendList(_AbstractActivity context, ResourceTaker rat,
			AttributeSet attrs) {
		super(context, rat, attrs);
		intPageNum = 1;
		
		View dataLayout = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.facebook_followinglist, null);
		
		addView(dataLayout);
		
		rlPullToRefresh = (RelativeLayout) main.findViewById(R.id.pull_to_refresh_layout);
		lvMatch = (ListView) main.findViewById(R.id.refresh_list);
		lvMatch.setDividerHeight(0);
		
		ViewGroup headerView = (ViewGroup) main.findViewById(R.id.refresh_upper_button);
		ViewGroup footerView = (ViewGroup) main.findViewById(R.id.refresh_lower_button);
		footerView.setTag("loadmore");
		pullToRefresh = new PullToRefreshComponent(headerView, footerView, lvMatch, _handler, rat);
		
		// Pull-down is off; only pull-up is used, and it drives paging through onPullUpRefresh and
		// loadMoreData.
		pullToRefresh.disablePullDownToRefresh();
		pullToRefresh.setOnPullUpRefreshAction(new RefreshListener(){

			@Override
			public void doRefresh() {
				onPullUpRefresh();
			}

			@Override
			public void refreshFinished() {
				Log.i(getClass().getName(), "refreshFinished");
			}
			
		});
		
		lvMatch.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {     
            	// First visible position plus visible count minus one; for example, first row 15
            	// with 6 rows showing gives 20.
            	intLastItem = arg1+arg2-1;
            	if (ResourceTaker.ISDEBUG)
                    Log.d(getClass().getName(), "intLastItem: " + intLastItem);
            }
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Only logs when idle at the end; the next page is loaded by the pull-up footer,
                // not by this listener.
                if (fla.getCount() == intLastItem) {
                    if (ResourceTaker.ISDEBUG)
                        Log.d(getClass().getName(), "scroll last");
                }
            }
            }
        });
		
		txtSubtitleCount = (TextView) main.findViewById(R.id.subTitleCountTextView);
		txtSubtitle = (TextView) main.findViewById(R.id.subTitleTextView);
		txtSubtitle.setText(R.string.facebook_freind_count);
		
		vwMessage = main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
	}

	/**
	 * Same as the three-argument constructor, with no XML attributes.
	 */
	public FBFriendList(_AbstractActivity context, ResourceTaker rat) {
		this(context, rat, null);
	}
	
	/**
	 * Entry point for loading: it restarts at page 1, keeps the UID in the request map for the
	 * detail taker, and sends the ID request.
	 */
	public void setUID(String strUID) {
		super.setUID(strUID);
		this.strUID = strUID;
		intPageNum = 1;
		mpRequestKey.put("UID", strUID);
		initData();
	}
	
	/**
	 * Clears the request flags and the selection, then opens a loading dialog. The dialog is
	 * dismissed by loadData's UI runnable, by the no-data runnable in the ID listeners, or when an
	 * error dialog is cancelled.
	 */
	private void initData() {
		isCalling[0] = false;
		isCalled[0] = false;
		ltSelectedPlayer = new ArrayList<String>();
		
		ctx.showLoading(getResources().getString(
				R.string.loading_win_title), getResources().getString(
				R.string.loading_msg_downloadserver), null);
		
		// The "weibo_" prefix selects Weibo. That request uses the stored Weibo token and
		// rat.getWeiboUID, not strUID.
		if (!strUID.startsWith("weibo_")) {
			// Selects friends of getUID() who are also app users; the listener reads only the uid
			// column of the result.
			String strFqlQuery = "SELECT uid, name, pic_square FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = " + getUID() + ") AND is_app_user = 1 ";
			if (ResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "FqlQuery: " + strFqlQuery);
			Bundle params = new Bundle();
			params.putString("method", "fql.query");
			params.putString("query", strFqlQuery);
			
			// The response arrives in FriendsRequestListener.onComplete, which posts its view
			// changes through _handler.
			rat.getFacebookAsyncRunner().request(null, params, new FriendsRequestListener());
		} else {
			String url = Weibo.SERVER + "friendships/followers.json";
			WeiboParameters params = new WeiboParameters();
			params.add("token", rat.getWeibo().getAccessToken().getToken());
			params.add("uid", rat.getWeiboUID());
			rat.getWeiboAsyncRunner().request(ctx, url, params, "GET", new WeiboFollowerRequestListener());
		}
	}
	
	/**
	 * Fetches details for the IDs on page intPageNum, and on success swaps in a new adapter built
	 * from them. It is called by the ID listeners once ltFriendID and the page totals are filled.
	 */
	public void loadData() {
		//get 20 items at 1st time
		String strIdList = getFriendUIDSByPage(intPageNum);
		if (ResourceTaker.ISDEBUG)
			Log.d(this.getClass().getName(), "FriendId List: " + strIdList);
		mpRequestKey.put(FacebookFriendListTaker.KEY_UIDS, strIdList);
		
		isCalling[0] = rat.getFacebookFriendListTaker().getData(mpRequestKey, new BasicCallBack<FBFriendInfoBeanList>(){
				
				@Override
				public void recivedData(FBFriendInfoBeanList a) {
					if (ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "FBFriendInfoBeanList got: " + a.size());
					fbFriendInfoBeanList = a;
					isCalled[0] = true;
					
					_handler.post(new Runnable() {

						@Override
						public void run() {
							if (fbFriendInfoBeanList != null && fbFriendInfoBeanList.size() > 0) {
								fla = new FriendListItemAdapter(fbFriendInfoBeanList);
								
								// Pull-up stays on only if the result fills every page so far: on
								// page 1, 20 beans turn it on and 13 turn it off, because no
								// further IDs exist.
								if (fbFriendInfoBeanList.size() >= intItemPerPage*intPageNum) {
									pullToRefresh.enablePullUpToRefresh();
								}
								else {
									pullToRefresh.disablePullUpToRefresh();
								}
								
								vwMessage.setVisibility(View.GONE);
								rlPullToRefresh.setVisibility(View.VISIBLE);
								lvMatch.setVisibility(View.VISIBLE);
								// The adapter also acts as the row click listener, which opens the
								// friend's profile.
								lvMatch.setAdapter(fla);
								lvMatch.setOnItemClickListener(fla);
							}
							else {
								rlPullToRefresh.setVisibility(View.GONE);
								txtNoData.setText(R.string.nodata);
								vwMessage.setVisibility(View.VISIBLE);
							}
							ctx.dismissLoading();
						}
						
					});
				}

				@Override
				public void onFail(Exception ex) {
					if (_AbstractResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "FacebookFollowingList fail", ex);
					
					// Maps the failure to a message. A timeout gives the timeout text and an
					// unknown host gives no-network. Other socket errors also give the timeout
					// text, except HttpHostConnectException, which is a ConnectException subclass
					// and so is excluded here to reach the server-maintenance branch. Anything
					// else gives the unknown-error text.
					String strMessage = ctx.getResources().getString(R.string.error_unknown);
					if (ex instanceof SocketTimeoutException) 
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					else if (ex instanceof UnknownHostException) 
						strMessage = ctx.getResources().getString(R.string.error_no_network);
					else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) 
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					else if (ex instanceof HttpHostConnectException)
				        strMessage = ctx.getResources().getString(R.string.error_server_maintain);
					
					// Cancelling the error dialog is what dismisses the loading dialog on this
					// path.
					ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							ctx.dismissLoading();
						}
						
					});
				}
				
			});
	}
	
	/**
	 * Needs fla, which exists only after loadData has received a non-empty first page.
	 */
	public void showCheckBox() {
		fla.setShowCheckbox(true);
		fla.notifyDataSetChanged();
	}
	
	public void hideCheckBox() {
		fla.setShowCheckbox(false);
		fla.notifyDataSetChanged();
	}
	
	/**
	 * Called on pull-up. It loads the next page when one exists, retries the whole first-stage
	 * load when no adapter was built yet, and otherwise turns pull-up off.
	 */
	public void loadMoreData() {
		// A pull-up after a failed first load asks for the first page again.
		if(fla == null){
			pullToRefresh.finishedRefreshing();
			initData();
			return;
		}
		// With 45 friends (3 pages), pulls on pages 1 and 2 fetch more; a pull on page 3 falls to
		// the else branch and disables the footer.
		if ((intPageNum+1)<= intTotalPages) {
			// Raised before the request so getFriendUIDSByPage selects the new page; onFail lowers
			// it again.
			intPageNum++;
			String strIdList = getFriendUIDSByPage(intPageNum);
			mpRequestKey.put(FacebookFriendListTaker.KEY_UIDS, strIdList);
			
			isCalling[0] = rat.getFacebookFriendListTaker().getData(mpRequestKey, new BasicCallBack<FBFriendInfoBeanList>(){
				
				@Override
				public void recivedData(FBFriendInfoBeanList a) {
					if (ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "loadMoreData FBFriendInfoBeanList got: " + a.size());
					// The footer spinner is stopped on the callback thread, before the posted UI
					// update runs.
					pullToRefresh.finishedRefreshing();
					
					final FBFriendInfoBeanList tempFBFriendInfoBeanList = a;
					isCalled[0] = true;
					
					_handler.post(new Runnable() {

						@Override
						public void run() {
							if (tempFBFriendInfoBeanList != null && tempFBFriendInfoBeanList.size() > 0) {
								// After this page is merged, pull-up stays on only while unloaded
								// pages remain.
								if (intPageNum < intTotalPages) {
									pullToRefresh.enablePullUpToRefresh();
								}
								else {
									pullToRefresh.disablePullUpToRefresh();
								}
								// merge appends only beans the list does not already contain, by
								// the bean's equals, so overlapping pages add no duplicate rows.
								fla.merge(tempFBFriendInfoBeanList);
								fla.notifyDataSetChanged();
							}
						}
						
					});
				}

				@Override
				public void onFail(Exception ex) {
					pullToRefresh.finishedRefreshing();
					// Undoes the increment so the next pull asks for the same page again.
					intPageNum--;
					if (_AbstractResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "FacebookFollowingList fail", ex);
					
					String strMessage = ctx.getResources().getString(R.string.error_unknown);
					if (ex instanceof SocketTimeoutException) 
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					else if (ex instanceof UnknownHostException) 
						strMessage = ctx.getResources().getString(R.string.error_no_network);
					else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) 
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					else if (ex instanceof HttpHostConnectException)
				        strMessage = ctx.getResources().getString(R.string.error_server_maintain);
					
					ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							ctx.dismissLoading();
						}
						
					});
				}
				
			});
		}
		else {
			pullToRefresh.disablePullUpToRefresh();
		}
	}
	
	/**
	 * Re-fetches every row loaded so far in one request, as page 1 with page size intPageNum*20.
	 * It uses its own map so mpRequestKey keeps its paging state, and it replaces the adapter's
	 * list without building a new adapter.
	 */
	public void updateData() {
		isCalling[0] = false;
		isCalled[0] = false;
		Map<String, String> mpTempRequestKey = new HashMap<String, String>();
		mpTempRequestKey.put("UID", strUID);
		mpTempRequestKey.put("PAGE", "1");
		mpTempRequestKey.put("PAGESIZE", (intPageNum*intItemPerPage)+"");
		// With intPageNum at 3 this joins the first 60 IDs, or fewer if the list is shorter.
		String strIdList = getAllFriendUIDSBySize(intPageNum*intItemPerPage);
		mpTempRequestKey.put(FacebookFriendListTaker.KEY_UIDS, strIdList);
		
		isCalling[0] = rat.getFacebookFriendListTaker().getData(mpTempRequestKey, new BasicCallBack<FBFriendInfoBeanList>(){
			
			@Override
			public void recivedData(FBFriendInfoBeanList a) {
				if (ResourceTaker.ISDEBUG)
					Log.d(this.getClass().getName(), "updateData FBFriendInfoBeanList got: " + a.size());
				pullToRefresh.finishedRefreshing();
				
				fbFriendInfoBeanList = a;
				isCalled[0] = true;
				
				_handler.post(new Runnable() {

					@Override
					public void run() {
						if (fbFriendInfoBeanList != null && fbFriendInfoBeanList.size() > 0) {
							// Requires an existing adapter; swapping the list in place keeps the
							// ListView's adapter and listener.
							fla.update(fbFriendInfoBeanList);
							fla.notifyDataSetChanged();
						}
					}
					
				});
			}
			
			@Override
			public void onFail(Exception ex) {
				pullToRefresh.finishedRefreshing();
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(this.getClass().getName(), "FacebookFriendList fail", ex);
				
				String strMessage = ctx.getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException) 
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof UnknownHostException) 
					strMessage = ctx.getResources().getString(R.string.error_no_network);
				else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) 
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof HttpHostConnectException)
			        strMessage = ctx.getResources().getString(R.string.error_server_maintain);
				
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						ctx.dismissLoading();
					}
					
				});
			}
			
		});
	}
	
	/**
	 * Binds friend beans to rows, draws each checkbox from ltSelectedPlayer and opens the friend's
	 * profile on click.
	 */
	public class FriendListItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		FBFriendInfoBeanList fbFriendInfoBeanList;

		Boolean bnShowCheckbox = false;
		
		public FriendListItemAdapter(FBFriendInfoBeanList fbFollowingList) {
			super();
		  	fbFriendInfoBeanList = fbFollowingList;
		}
		
		public void setShowCheckbox(Boolean bnShowCheckbox) {
			this.bnShowCheckbox = bnShowCheckbox;
		}
	  	
	  	/**
	  	 * contains scans the whole list for each new bean, so a merge costs current size times
	  	 * page size comparisons.
	  	 */
	  	public void merge(FBFriendInfoBeanList tempList) {
	  		for (FBFriendInfoBean ffb:tempList) {
		  		if (!fbFriendInfoBeanList.contains(ffb))
		  			fbFriendInfoBeanList.add(ffb);
		  	}
	  	}
	  	
	  	/**
	  	 * Replaces the list reference outright; rows beyond the new list's size disappear.
	  	 */
	  	public void update(FBFriendInfoBeanList tempList) {
	  		fbFriendInfoBeanList = tempList;
	  	}
	
		@Override
		public int getCount() {
			return fbFriendInfoBeanList.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; callers that need the bean read
			// fbFriendInfoBeanList.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
				return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
		    final FBFriendInfoBean ffb = fbFriendInfoBeanList.get(position);
		    
		    if(view == null) {
		        view = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.facebook_followinglistitem, null);
		    }
		    
		    CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox);
		    // Set on every bind because a recycled view keeps the previous row's checked state;
		    // the selection is keyed by UID, not by position.
		    cbox.setChecked(ltSelectedPlayer.contains(ffb.strUID));
		    
		    TextView txtName = (TextView) view.findViewById(R.id.nameTextView);
		    ImageView imgMetal = (ImageView) view.findViewById(R.id.metalImageView);
		    TextView txtBetCount = (TextView) view.findViewById(R.id.betCountTextView);
		    TextView txtBetCorrect = (TextView) view.findViewById(R.id.betCorrectTextView);
		    TextView txtBetCorrectPct = (TextView) view.findViewById(R.id.betCorrectPctTextView);
		    
		    if (bnShowCheckbox) {
		    	cbox.setVisibility(View.VISIBLE);
		    }
		    else {
		    	cbox.setVisibility(View.GONE);
		    }
		    
		    // A fresh listener on each bind, so the click toggles the UID of the row now shown,
		    // not of the row the view was first made for.
		    cbox.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View arg0) {
					if (ltSelectedPlayer.contains(ffb.strUID)) {
			        	ltSelectedPlayer.remove(ffb.strUID);
			        	if (_AbstractResourceTaker.ISDEBUG)
			        		Log.d(this.getClass().getName(), "Remove Player: " + ffb.strUID);
			        }
			        else {
			        	ltSelectedPlayer.add(ffb.strUID);
			        	if (_AbstractResourceTaker.ISDEBUG)
			        		Log.d(this.getClass().getName(), "Add Player: " + ffb.strUID);
			        }
				}
				
		    });
		    
		    if (ResourceTaker.ISDEBUG)
		        Log.d(this.getClass().getName(), "username: " + ffb.strName);
		    
		    // One-based rank prefix: position 0 shows "1. " and then the name.
		    txtName.setText((position+1)+". "+ffb.strName);
		    
		    final int intBetCount = ffb.intBetCount;
		    // Badge by bet count: 1000 or more is gold, 500 to 999 silver, 100 to 499 copper, and
		    // below 100 the badge is hidden; for example, 650 bets shows silver.
		    if (intBetCount >= 1000) {
		    	imgMetal.setVisibility(View.VISIBLE);
		    	imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_gold));
		    }
		    else if (intBetCount >= 500) {
		    	imgMetal.setVisibility(View.VISIBLE);
		    	imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_silver));
		    }
		    else if (intBetCount >= 100) {
		    	imgMetal.setVisibility(View.VISIBLE);
		    	imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_copper));
		    }
		    else {
		    	imgMetal.setVisibility(View.GONE);
		    }
		    txtBetCount.setText(intBetCount+"");
		    txtBetCorrect.setText(ffb.intCorrectCount+"");
		    txtBetCorrectPct.setText(ffb.strCorrectPct);
		    
		    // Alternating stripes: odd positions get darkpurple, even positions purple.
		    if (position % 2 > 0)
		        view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
		    else
		        view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
		    
		    return view;
		}
		
		/**
		 * Logs the visit and opens FBPlayerInfoActivity with the friend's UID and view mode "2" if
		 * bnFollowing is set, else "3". It also registers a result listener that reloads the list
		 * through updateData when that screen returns.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_OTHERUSERPROFIT);
			FBFriendInfoBean ffb = fbFriendInfoBeanList.get(position);
	    	Intent intent = new Intent(ctx, FBPlayerInfoActivity.class);
	    	intent.putExtra("FACEBOOKUID", ffb.strUID);
	    	if (ffb.bnFollowing)
	    		intent.putExtra("FACEBOOKVIEW", "2");
	    	else 
	    		intent.putExtra("FACEBOOKVIEW", "3");
	    	
	    	_AbstractActivity._InterfaceActivityResult iar = new _AbstractActivity._InterfaceActivityResult() {
				
				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					if (ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "onActivityResult resultCode: " + resultCode);
					
					if (requestCode == ResourceTaker.RESULTLISTENER_REFRESH_FBFOLLOWINGLIST) {
						if (ResourceTaker.ISDEBUG)
							Log.d(this.getClass().getName(), "onActivityResult requestCode: " + requestCode);
						updateData();
						// The listener removes itself after firing, so each click's listener
						// triggers updateData at most once.
						ctx.removeActivityResultListener(this);
					}
				}
			};
			ctx.addActivityResultListener(iar);
			
	    	ctx.startActivityForResult(intent, ResourceTaker.RESULTLISTENER_REFRESH_FBFOLLOWINGLIST);
		}
	}
	
	/**
	 * Called by the pull-up RefreshListener set in the constructor.
	 */
	public void onPullUpRefresh() {
		if (_AbstractResourceTaker.ISDEBUG)
    		Log.d(getClass().getName(), "Pull up refresh");
		loadMoreData();
	}

	@Override
	public Boolean sumbitPlayers() {
		Boolean b = false;
		
		// An empty selection skips the request and never opens the loading dialog.
		if (ltSelectedPlayer != null && ltSelectedPlayer.size() > 0) {
			ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process), null);
			if (ctx.rat.addUnfollowingListByIDs(ltSelectedPlayer)) {
	        	if (ResourceTaker.ISDEBUG)
	        		Log.d(getClass().getName(), "sumbit unfollowing(by ids) player success");
	        	b = true;
	        	ctx.dismissLoading();
	        }
	        else {
	        	hideCheckBox();
	        	b = false;
	        	ctx.dismissLoading();
	        }
		}
		else {
			hideCheckBox();
			b = false;
		}
		
		return b;
	}

	/**
	 * Parses the FQL result, fills ltFriendID and the page totals, then either starts loadData or
	 * shows the no-data view.
	 */
	public class FriendsRequestListener extends BaseRequestListener {

        @Override
        public void onComplete(final String response, final Object state) {
          try {
              // The response must be a JSON array of user objects; each one's uid is appended to
              // ltFriendID in order.
              jaFriendList = new JSONArray(response);
              JSONObject jbean;
              for (int position=0 ; position<jaFriendList.length() ; position++) {
                  jbean = jaFriendList.getJSONObject(position);
                  
                  if (ResourceTaker.ISDEBUG)
                      Log.d(this.getClass().getName(), "username: " + jbean.getString("name") + " /uid: " + jbean.getString("uid"));
                  ltFriendID.add(jbean.getString("uid"));
              }
              intTotalItem = jaFriendList.length();
              intTotalPages = intTotalItem / intItemPerPage;
              if ((intTotalItem % intItemPerPage)>0)
            	  intTotalPages++;
              
              if (ResourceTaker.ISDEBUG) {
	              Log.d(this.getClass().getName(), "intTotalItem: " + intTotalItem);
	              Log.d(this.getClass().getName(), "intTotalPages: " + intTotalPages);
              }
              // setUID has just set intPageNum to 1, so this passes whenever at least one friend
              // came back; zero friends gives 0 pages and the no-data view.
              if (intTotalPages>=intPageNum) {
	              _handler.post(new Runnable() {
	
					@Override
					public void run() {
						txtSubtitleCount.setText(""+intTotalItem);
					}
				  });
	              
				  // Called directly on the listener's thread; loadData posts its own view changes
				  // through _handler.
				  loadData();
              }
              else {
            	  _handler.post(new Runnable() {

				@Override
				public void run() {
					rlPullToRefresh.setVisibility(View.GONE);
					txtNoData.setText(R.string.nodata);
					vwMessage.setVisibility(View.VISIBLE);
					ctx.dismissLoading();
				}
				
            	  });
              }
          } catch (final JSONException e) {
              if (_AbstractResourceTaker.ISDEBUG)
                  Log.d(this.getClass().getName(), "FriendsRequest fail", e);
              
              String strMessage = ctx.getResources().getString(R.string.error_unknown);
              ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						ctx.dismissLoading();
					}
					
				});
          }
        }
        
        /**
         * A Facebook API error shows only the generic message; cancelling it closes the loading
         * dialog.
         */
        public void onFacebookError(final FacebookError ex, final Object state) {
        	if (_AbstractResourceTaker.ISDEBUG)
                Log.d(this.getClass().getName(), "FriendsRequest fail", ex);
            
            String strMessage = ctx.getResources().getString(R.string.error_unknown);
            ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					ctx.dismissLoading();
				}
				
			});
        }
    }
	
	/**
	 * Joins the first intSize IDs with commas: IDs a, b, c with size 2 give "a,b". An empty list
	 * or a size of 0 gives an empty string.
	 */
	public String getAllFriendUIDSBySize(int intSize) {
		String strListIDs = "";
		
		for(int i=0; (i<ltFriendID.size())&&i<intSize;i++) {
			int position = i;
			if (position < ltFriendID.size()) {
				String strId = ltFriendID.get(position);
				strListIDs += (strListIDs.length()>0?",":"")+strId;
			}
		}
		
		return strListIDs;
	}
	
	/**
	 * Joins every ID in ltFriendID with commas, in list order.
	 */
	public String getAllFriendUIDS() {
		String strListIDs = "";
		
		for(int i=0; i<ltFriendID.size();i++) {
			int position = i;
			if (position < ltFriendID.size()) {
				String strId = ltFriendID.get(position);
				strListIDs += (strListIDs.length()>0?",":"")+strId;
			}
		}
		
		return strListIDs;
	}
	
	/**
	 * Joins the IDs of all pages before intPageNum: page 3 takes positions 0 to 39, bounded by
	 * intTotalItem and the list's size.
	 */
	public String getFriendUIDStoPage(int intPageNum) {
		String strListIDs = "";
		
		for(int i=0; (i<intTotalItem)&&i<((intPageNum-1)*intItemPerPage);i++) {
			int position = i;
			if (position < ltFriendID.size()) {
				String strId = ltFriendID.get(position);
				strListIDs += (strListIDs.length()>0?",":"")+strId;
			}
		}
		
		return strListIDs;
	}
	
	/**
	 * Joins one page of IDs: page 2 covers positions 20 to 39. A partial last page gives fewer
	 * IDs, and a page past the end gives an empty string.
	 */
	public String getFriendUIDSByPage(int intPageNum) {
		String strListIDs = "";
		
		for(int i=0; i<intItemPerPage;i++) {
			int position = i+(intPageNum-1)*intItemPerPage;
			if (position < ltFriendID.size()) {
				String strId = ltFriendID.get(position);
				strListIDs += (strListIDs.length()>0?",":"")+strId;
			}
		}
		
		return strListIDs;
	}
	
	/**
	 * Weibo counterpart of FriendsRequestListener: it reads the "users" array, stores each id with
	 * a "weibo_" prefix and applies the same page arithmetic.
	 */
	public class WeiboFollowerRequestListener implements AsyncWeiboRunner.RequestListener {

		@Override
		public void onComplete(final String response) {
	        JSONArray jsonArray;
	        try {
	        	if (_AbstractResourceTaker.ISDEBUG)
	        		Log.d(this.getClass().getName(), "WeiboFollowerRequest got: " + response);
	            // Unlike the FQL result, the response is an object whose array sits under "users";
	            // a missing key throws JSONException and shows the generic error.
	            JSONObject jObject = new JSONObject(response);
	        	jsonArray = jObject.getJSONArray("users");

	            JSONObject jbean;
	            for (int position=0 ; position<jsonArray.length() ; position++) {
	                jbean = jsonArray.getJSONObject(position);
	                if (ResourceTaker.ISDEBUG)
	                    Log.d(this.getClass().getName(), "username: " + jbean.getString("name") + " /id: " + jbean.getString("id"));
	                ltFriendID.add("weibo_" + jbean.getString("id"));
	            }
	            intTotalItem = jsonArray.length();
	            intTotalPages = intTotalItem / intItemPerPage;
	            if ((intTotalItem % intItemPerPage)>0)
	          	  intTotalPages++;
	            
	            if (ResourceTaker.ISDEBUG) {
	                Log.d(this.getClass().getName(), "intTotalItem: " + intTotalItem);
	                Log.d(this.getClass().getName(), "intTotalPages: " + intTotalPages);
	            }
	            // As in the Facebook listener, an empty follower list gives 0 pages and the
	            // no-data view instead of loadData.
	            if (intTotalPages>=intPageNum) {
	 	              _handler.post(new Runnable() {
	 	
	 					@Override
	 					public void run() {
	 						txtSubtitleCount.setText(""+intTotalItem);
	 					}
	 				  });
	 	              
	 				  loadData();
	            }
	            else {
	          	  _handler.post(new Runnable() {

	 				@Override
	 				public void run() {
	 					rlPullToRefresh.setVisibility(View.GONE);
	 					txtNoData.setText(R.string.nodata);
	 					vwMessage.setVisibility(View.VISIBLE);
	 					ctx.dismissLoading();
	 				}
	 				
	              	  });
	                }
	        } catch (final JSONException e) {
	            if (_AbstractResourceTaker.ISDEBUG)
	                Log.e(this.getClass().getName(), "WeiboFollowerRequest fail", e);
	          
	          String strMessage = ctx.getResources().getString(R.string.error_unknown);
	          ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
	
						@Override
						public void onCancel(DialogInterface arg0) {
							ctx.dismissLoading();
						}
						
					});
	      }
		}

		/**
		 * Network failures and Weibo API errors both end in showFail, which shows only the generic
		 * message.
		 */
		@Override
		public void onIOException(IOException e) {
			showFail(e);
		}

		@Override
		public void onError(WeiboException e) {
			showFail(e);
		}

		private void showFail(Exception e) {
			if (_AbstractResourceTaker.ISDEBUG)
				Log.e(this.getClass().getName(), "WeiboFollowerRequest fail", e);
			String strMessage = ctx.getResources().getString(R.string.error_unknown);
			ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					ctx.dismissLoading();
				}

			});
		}
		
	}
}
