/*
 * Shows a paged ranking of players, either winners or losers depending on the view type given at
 * construction, in a pull-to-refresh list. setUID stores the user id and requests page one through
 * initData, which builds a fresh RankListItemAdapter. Pulling up calls loadMoreData, which fetches
 * the next page and merges it into that adapter. Pulling down calls updateDataSet, which reloads
 * every page seen so far in one request. All three requests share the page counter and post their
 * view changes through _handler; the adapter also lets the user follow or unfollow a player and
 * opens a profile on a tap.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBTopWinnerBean;
import com.evnevo.soccerexpressappsniap.beans.FBTopWinnerBeanList;
import com.evnevo.soccerexpressappsniap.pulltorefresh.PullToRefreshComponent;
import com.evnevo.soccerexpressappsniap.pulltorefresh.RefreshListener;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * The layout, pull-to-refresh wiring and data source are all fixed in the constructor, so setUID
 * must be called before any data appears.
 */
public class FBMatchBetRoomWinRankList extends _AbstractFBRankingListDataLayout{	
	protected Handler _handler = new Handler();

	
	/**
	 * Only index 0 of these flags is touched, and every request path resets it before and after
	 * each call.
	 */
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[]{false, true, true};
	boolean shouldRefresh = true;
	boolean isRefreshing = false;
	boolean shouldLoadData = true;
	boolean isLoadingData = false;
	/**
	 * intPageNum counts the pages of intItemPerPage rows that are loaded; it is 1 after setUID and
	 * grows by one for each non-empty extra page.
	 */
	int intPageNum = 1;
	int intLastItem = 0;
	int intItemPerPage = 20;
	/**
	 * Request parameters for initData and loadMoreData; updateDataSet builds its own map so that
	 * the PAGE entry here is left alone.
	 */
	Map<String, String> mpRequestKey = new HashMap<String, String>();
	int intViewType = VIEWTYPE_WINLIST;
	public String strUID;
	FBTopWinnerBeanList fbTopWinnerBeanList;
	RelativeLayout rlPullToRefresh;
	ListView lvMatch;
	RankListItemAdapter rla;
	PullToRefreshComponent pullToRefresh;
	
	/**
	 * Set once in the constructor from intViewType; every fetch in this view goes through it.
	 */
	_AbstractHTTPKeyTaker<FBTopWinnerBeanList, Map<String, String>> fbTopWinnerTaker;
	TextView txtNoData;
	View vwMessage;
	/**
	 * These constants are not final, so the comparison in the constructor reads whatever value
	 * they hold when it runs.
	 */
	public static int VIEWTYPE_WINLIST = 1;
	public static int VIEWTYPE_LOSELIST = 2;
	
	/**
	 * Builds the view with no XML attributes.
	 */
	public FBMatchBetRoomWinRankList(_AbstractActivity context, ResourceTaker rat, int intViewType){
		this(context, rat, null, intViewType);
	}
	
	public FBMatchBetRoomWinRankList(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs, int intViewType) {
		super(context, rat, attrs);
		
		this.intViewType = intViewType;
		intPageNum = 1;
	
		LayoutInflater inflater = 
			    (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The inflated layout is attached here, and the later lookups go through this.main, so
		// those lookups rely on main holding this layout.
		View rankListMain = inflater.inflate(R.layout.facebook_betroomranklist, null);
		addView(rankListMain);
		
		rlPullToRefresh = (RelativeLayout)this.main.findViewById(R.id.pull_to_refresh_layout);
		lvMatch = (ListView)this.main.findViewById(R.id.refresh_list);
		lvMatch.setDividerHeight(0);
		
		ViewGroup upperButton = (ViewGroup)this.main.findViewById(R.id.refresh_upper_button);
		ViewGroup lowerButton =(ViewGroup)this.main.findViewById(R.id.refresh_lower_button);
		// The tag marks this group as the load-more button for PullToRefreshComponent.
		lowerButton.setTag("loadmore");
		pullToRefresh = new PullToRefreshComponent(upperButton, lowerButton, lvMatch, _handler, rat);
		
		// A pull up appends the next page, while a pull down, set below, reloads every page
		// already shown.
		pullToRefresh.setOnPullUpRefreshAction(new RefreshListener() {

			@Override
			public void doRefresh() {
				loadMoreData();
			}

			@Override
			public void refreshFinished() {
				Log.i(getClass().getName(), "refreshFinished");
			}

		}); 

		pullToRefresh.setOnPullDownRefreshAction(new RefreshListener() {

			@Override
			public void doRefresh() {
				updateDataSet();
			}

			@Override
			public void refreshFinished() {
				Log.i(getClass().getName(), "refreshFinished");
			}

		});	
		
		// Any view type other than VIEWTYPE_WINLIST, including an unknown value, gets the loser
		// taker.
		if(intViewType == VIEWTYPE_WINLIST){
			fbTopWinnerTaker = rat.getFacebookTopWinnerRankTaker();
		}else{
			fbTopWinnerTaker = rat.getFacebookTopLoserRankTaker();
		}
		
		// The no-data panel starts hidden and is shown only when the first page comes back empty.
		vwMessage = this.main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) this.main.findViewById(R.id.noDataMessage);
	}
	
	/**
	 * Resets paging for the new user: PAGE goes back to 1 in the shared map, and initData then
	 * replaces any earlier list with that user's first page.
	 */
	@Override
	public void setUID(String strUID){
		super.setUID(strUID);
		this.strUID = strUID;
		this.intPageNum = 1;
		mpRequestKey.put("UID", strUID);
		mpRequestKey.put("PAGE", intPageNum+"");
		initData();
	}
	
	/**
	 * Loads the first page using whatever PAGE mpRequestKey holds, and replaces the adapter on
	 * success, so all earlier merges are dropped.
	 */
	public void initData(){
		isCalling[0] = false;
		isCalled[0] = false;

		ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		
		// The return value of getData goes into the flag; the callbacks may run off the UI thread,
		// so every view change is posted through _handler.
		isCalling[0] = fbTopWinnerTaker.getData(mpRequestKey, new BasicCallBack<FBTopWinnerBeanList>(){
			@Override
			public void recivedData(FBTopWinnerBeanList list) {
				isCalled[0] = false;
				fbTopWinnerBeanList = list;
				if(ResourceTaker.ISDEBUG && fbTopWinnerBeanList != null)Log.d(getClass().getName(), "FacebookTopWinnerBeanList got: "+ fbTopWinnerBeanList.size());
				_handler.post(new Runnable(){
					public void run(){
						// A null or empty result shows the no-data message and leaves rla
						// unchanged, so a later pull retries initData while rla is still null.
						if(fbTopWinnerBeanList!=null && fbTopWinnerBeanList.size() > 0){
							rla = new RankListItemAdapter(fbTopWinnerBeanList);
							// A short page means there is nothing more to fetch; for example, 12
							// rows disables pull-up, while exactly 20 keeps it on, even if the
							// next page turns out to be empty.
							if(fbTopWinnerBeanList.size() < intItemPerPage){
								pullToRefresh.disablePullUpToRefresh();
							}else{
								pullToRefresh.enablePullUpToRefresh();
							}
							vwMessage.setVisibility(View.GONE);
							rlPullToRefresh.setVisibility(View.VISIBLE);
							lvMatch.setVisibility(View.VISIBLE);
							lvMatch.setAdapter(rla); 
							lvMatch.setOnItemClickListener(rla);
						}else{
							rlPullToRefresh.setVisibility(View.GONE);
							txtNoData.setText(R.string.nodata);
							vwMessage.setVisibility(View.VISIBLE);
						}
						// The loading dialog is closed on both the data path and the no-data path.
						ctx.dismissLoading();
					}
				});
			}

			// The failure message depends on the exception type; the loading dialog closes only
			// when the user cancels the error dialog.
			@Override
			public void onFail(Exception ex) {
				if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "FacebookTopWinnerBeanList fail", ex);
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
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						ctx.dismissLoading();
					}
				});
			}
		});
	}
	
	/**
	 * Appends the next page to the current adapter.
	 */
	public void loadMoreData(){
		// A pull-up after a failed first load asks for the first page again.
		if(rla == null){
			pullToRefresh.finishedRefreshing();
			initData();
			return;
		}
		isCalling[0] = false;
		isCalled[0] = false;

		ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

		// The page number is advanced before the request and is stepped back if the request fails.
		// mpRequestKey is shared with setUID, so its PAGE entry always holds the last page asked
		// for.
		this.intPageNum++;
		mpRequestKey.put("PAGE", intPageNum+"");
		
		
		// The shared map is sent, so the PAGE value written just above is the page requested.
		isCalling[0] = fbTopWinnerTaker.getData(mpRequestKey, new BasicCallBack<FBTopWinnerBeanList>(){
			@Override
			public void recivedData(FBTopWinnerBeanList list) {
				isCalled[0] = false;
				final FBTopWinnerBeanList tempFbTopWinnerBeanList = list;
				if(ResourceTaker.ISDEBUG && tempFbTopWinnerBeanList != null)Log.d(getClass().getName(), "tempFbTopWinnerBeanList got: "+ tempFbTopWinnerBeanList.size());
				// The refresh gesture is finished before the rows are merged, and it is finished
				// on success and on failure alike.
				pullToRefresh.finishedRefreshing();
				_handler.post(new Runnable(){
					public void run(){
						// An empty page steps the page number back.
						if(tempFbTopWinnerBeanList != null && tempFbTopWinnerBeanList.size() > 0){
							//update rla
							rla.merge(tempFbTopWinnerBeanList);
							// The same page-size rule as in initData decides whether the list can
							// be pulled up again.
							if(tempFbTopWinnerBeanList.size() < intItemPerPage){
								pullToRefresh.disablePullUpToRefresh();
							}else{
								pullToRefresh.enablePullUpToRefresh();
							}
							rla.notifyDataSetChanged();
						}else{
							intPageNum--;
						}
						ctx.dismissLoading();
					}
				});
			}

			@Override
			public void onFail(Exception ex) {
				// Steps the counter back so that the next pull asks for the same page again, and
				// so updateDataSet does not count a page that never loaded.
				intPageNum--;
				pullToRefresh.finishedRefreshing();
				if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "FacebookTopWinnerBeanList fail", ex);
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
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						ctx.dismissLoading();
					}
				});
			}
		});
	}
	
	/**
	 * Reloads every row loaded so far in a single request, keeping the list and scroll depth while
	 * refreshing follow flags and figures.
	 */
	public void updateDataSet(){
		// A pull-down after a failed first load asks for the first page again.
		if(rla == null){
			pullToRefresh.finishedRefreshing();
			initData();
			return;
		}
		isCalling[0] = false;
		isCalled[0] = false;

		ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		
		Map<String, String> tempRequestKey = new HashMap<String, String>();
		tempRequestKey.put("UID", strUID);
		tempRequestKey.put("PAGE", "1");
		// The page size covers all loaded pages; for example, after two pull-ups intPageNum is 3,
		// so PAGESIZE is 3 × 20 = 60 rows from page 1.
		tempRequestKey.put("PAGESIZE", String.valueOf(intPageNum * intItemPerPage));
		
		isCalling[0] = fbTopWinnerTaker.getData(tempRequestKey, new BasicCallBack<FBTopWinnerBeanList>(){
			@Override
			public void recivedData(FBTopWinnerBeanList list) {
				isCalled[0] = false;
				fbTopWinnerBeanList = list;
				pullToRefresh.finishedRefreshing();
				if(ResourceTaker.ISDEBUG && fbTopWinnerBeanList != null)Log.d(getClass().getName(), "FacebookTopWinnerBeanList got: "+ fbTopWinnerBeanList.size());
				_handler.post(new Runnable(){
					public void run(){
						if(fbTopWinnerBeanList!=null && fbTopWinnerBeanList.size() > 0){
							// A null or empty reply leaves the current rows on screen unchanged,
							// and the pull-up state is not recomputed here.
							rla.update(fbTopWinnerBeanList);
							rla.notifyDataSetChanged();
						}
						ctx.dismissLoading();
					}
				});
			}

			@Override
			public void onFail(Exception ex) {
				// The page counter is not changed on failure, because this request does not
				// advance it.
				pullToRefresh.finishedRefreshing();
				if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "FacebookTopWinnerBeanList fail", ex);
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
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						ctx.dismissLoading();
					}
				});
			}
		});
	}

	/**
	 * Renders the player rows and handles taps on them; it reads the list it holds, which initData
	 * sets, merge grows and update replaces.
	 */
	public class RankListItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

		FBTopWinnerBeanList fbTopWinnerBeanList;

		public RankListItemAdapter(FBTopWinnerBeanList fbTopWinnerBeanList){
			this.fbTopWinnerBeanList = fbTopWinnerBeanList;
		}
		/**
		 * Adds only the beans that are not already in the list, as judged by the bean's equals, so
		 * rows that appear on two pages show up once; the order of arrival is kept.
		 */
		public void merge(FBTopWinnerBeanList tempList){
			for(FBTopWinnerBean fbtwb : tempList){
				if(!fbTopWinnerBeanList.contains(fbtwb)){
					fbTopWinnerBeanList.add(fbtwb);
				}
			}
		}
		/**
		 * Replaces the list reference outright; the caller then calls notifyDataSetChanged.
		 */
		public void update(FBTopWinnerBeanList tempList){
			fbTopWinnerBeanList = tempList;
		}

		@Override
		public int getCount() {
			return fbTopWinnerBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FBTopWinnerBean ffb = fbTopWinnerBeanList.get(position);
			View view = null;
			
			
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.facebook_betroomrank_winneritem, null);
			
			TextView txtFollowButton = (TextView)view.findViewById(R.id.followButton);
			// The signed-in user's own row gets a disabled look and no click listener, so it
			// cannot follow itself.
			if(ffb.strUID.equals(ctx.rat.getSoccerBetGameUserUID())){
				txtFollowButton.setText(R.string.facebook_following);
				txtFollowButton.setTextColor(ctx.getResources().getColor(R.color.white));
				txtFollowButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btn_follow_small_disable));
				
			}else{
				// A followed player shows a cancel button that asks for confirmation before
				// unfollowing.
				if(ffb.bnFollowing){
					txtFollowButton.setText(R.string.cancel);
					txtFollowButton.setTextColor(ctx.getResources().getColor(R.color.white));
					txtFollowButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btn_follow_small_active));
					txtFollowButton.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		            		String msg = ctx.getResources().getString(R.string.facebook_unfollowing_alert);
		            		msg = msg.replace("%%USERNAME%%", ffb.strUsername);
		            		builder.setTitle(msg);
		            		builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
		            			public void onClick(DialogInterface dialog, int which) {
		            				ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process), null);
		            				// The unfollow call returns a result directly; on success a
		            				// confirmation dialog opens, and its OK button reloads the
		            				// list so the new follow state shows.
		            				if(ctx.rat.addUnfollowingListByIDs(ffb.strUID)){
		            					ctx.dismissLoading();
		            					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			            				String msg = ctx.getResources().getString(R.string.facebook_unfollowing_success);
			            				msg = msg.replace("%%USERNAME%%", ffb.strUsername);
			            				builder.setTitle(msg);
			            				builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
			            					public void onClick(DialogInterface dialog, int which) {
			            						// Reloading rather than editing the bean keeps each
			            						// row's state equal to the server's.
			            						FBMatchBetRoomWinRankList.this.updateDataSet();
			            					}
			            				});
			            				builder.show();
		            				}else{
		            					String msg = ctx.getResources().getString(R.string.facebook_unfollowing_fail);
		        	            		msg = msg.replace("%%USERNAME%%", ffb.strUsername);
		        	            		ctx.showError("", msg, new DialogInterface.OnCancelListener(){
		        							@Override
		        							public void onCancel(DialogInterface dialog) {
		        								ctx.dismissLoading();
		        							}
		        						});
		            				}
		            				
		            			}
		            		});
		            		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		            			public void onClick(DialogInterface dialog, int which) {
		            				// Do nothing
		            			}
		            		});
		            		builder.show();
						}
					});
				}else{
					// A player not yet followed shows a follow button; its flow mirrors the
					// unfollow branch above, with addFollowingListByIDs instead.
					txtFollowButton.setText(R.string.facebook_following);
					txtFollowButton.setTextColor(ctx.getResources().getColor(R.color.black));
					txtFollowButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btn_follow_small_inactive));
					txtFollowButton.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		            		String msg = ctx.getResources().getString(R.string.facebook_following_alert);
		            		msg = msg.replace("%%USERNAME%%", ffb.strUsername);
		            		builder.setTitle(msg);
		            		builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
		            			public void onClick(DialogInterface dialog, int which) {
		            				ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process), null);
		            				if(ctx.rat.addFollowingListByIDs(ffb.strUID)){
		            					ctx.dismissLoading();
		            					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			            				String msg = ctx.getResources().getString(R.string.facebook_following_success);
										msg = msg.replace("%%USERNAME%%", ffb.strUsername);
			            				builder.setTitle(msg);
			            				builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
			            					public void onClick(DialogInterface dialog, int which) {
			            						FBMatchBetRoomWinRankList.this.updateDataSet();
			            					}
			            				});
			            				builder.show();
		            				}else{
		            					String msg = ctx.getResources().getString(R.string.facebook_following_fail);
		        	            		msg = msg.replace("%%USERNAME%%", ffb.strUsername);
		        	            		ctx.showError("", msg, new DialogInterface.OnCancelListener(){
		        							@Override
		        							public void onCancel(DialogInterface dialog) {
		        								ctx.dismissLoading();
		        							}
		        						});
		            				}
		            			}
		            		});
		            		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		            			public void onClick(DialogInterface dialog, int which) {
		            				// Do nothing
		            			}
		            		});
		            		builder.show();
						}
					});
				}
			}

			TextView txtGainUp = (TextView)view.findViewById(R.id.upTextView);
			TextView txtGainDown = (TextView)view.findViewById(R.id.downTextView);
			TextView txtGainNoChange = (TextView)view.findViewById(R.id.noChangeTextView);
			TextView txtName = (TextView)view.findViewById(R.id.nameTextView);
			ImageView imgMetal = (ImageView)view.findViewById(R.id.metalImageView);
			TextView txtBetCount = (TextView)view.findViewById(R.id.betCountTextView);
			TextView txtBetCorrect = (TextView)view.findViewById(R.id.betCorrectTextView);
			TextView txtBetCorrectPct = (TextView)view.findViewById(R.id.betCorrectPctTextView);

			// Exactly one of the three trend markers is visible, chosen by the sign of intGain.
			if(ffb.intGain == 0){
				txtGainUp.setVisibility(View.GONE);
				txtGainDown.setVisibility(View.GONE);
				txtGainNoChange.setVisibility(View.VISIBLE);
			}else if (ffb.intGain > 0){
				txtGainUp.setVisibility(View.VISIBLE);
				txtGainDown.setVisibility(View.GONE);
				txtGainNoChange.setVisibility(View.GONE);
			}else if (ffb.intGain < 0){
				txtGainUp.setVisibility(View.GONE);
				txtGainDown.setVisibility(View.VISIBLE);
				txtGainNoChange.setVisibility(View.GONE);
			}
			// The rank is placed before the name; for example, rank 3 and username "Sam" give "3.
			// Sam".
			String strName = ffb.strRank+ ". "+ffb.strUsername;
			// For 16 to 20 characters the font shrinks by 3 px; getTextSize returns pixels, so
			// COMPLEX_UNIT_PX keeps the units consistent.
			if(strName.length() > 15 && strName.length() <= 20){
				txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtName.getTextSize() - 3);
			}else if (strName.length() > 20){
				txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtName.getTextSize() - 3);
				// Longer names keep 17 characters plus "..."; for example, a 25-character string
				// becomes 20 characters.
				strName = strName.substring(0, 17)+"...";
			}
			txtName.setText(strName);
			
			int intBetCount = ffb.intBetCount;
			// The badge follows the bet count: 1000 and up is gold, 500 to 999 silver, 100 to 499
			// copper, and anything lower hides the image; for example, 750 gives silver.
			if(intBetCount >= 1000){
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_gold));
			}else if(intBetCount >= 500){
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_silver));
			}else if(intBetCount >= 100){
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_copper));
			}else{
				imgMetal.setVisibility(View.GONE);
			}
			
			txtBetCount.setText(intBetCount+"");
			txtBetCorrect.setText(ffb.intCorrectCount+"");
			txtBetCorrectPct.setText(ffb.strCorrectPct);
			
			// Odd positions get dark purple and even ones purple, so neighbouring rows alternate.
			if(position%2 >0 ){
				view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
			}else{
				view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
			}
			
			return view;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the adapter's own list, the same list getView draws from.
			final FBTopWinnerBean ffb = fbTopWinnerBeanList.get(position);
			Intent intent = new Intent(ctx, FBPlayerInfoActivity.class);
			// Tapping one's own row opens the player-info screen in view mode "1"; other players
			// open the other-player screen.
			if(ffb.strUID.equals(rat.getSoccerBetGameUserUID())){
				intent.putExtra("FACEBOOKUID", ffb.strUID);
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_SELFPROFILE);
				intent.putExtra("FACEBOOKVIEW", "1");
			}else{
				intent = new Intent(ctx, FBOtherPlayerInfoActivity.class);
				intent.putExtra("FACEBOOKUID", ffb.strUID);
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_OTHERUSERPROFIT);
				// Mode "2" marks a followed player and mode "3" one not followed, which matches
				// the follow state drawn in getView.
				if(ffb.bnFollowing){
					intent.putExtra("FACEBOOKVIEW", "2");
				}else{
					intent.putExtra("FACEBOOKVIEW", "3");
				}
				
			}
			// The listener reloads the list when the profile screen returns, since follow state
			// may have changed there; it removes itself only when the request code matches.
			_AbstractActivity._InterfaceActivityResult iar = new _AbstractActivity._InterfaceActivityResult() {

				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					Log.d(getClass().getName(), "onActivityResult resultCode: "+ resultCode);
					if(requestCode == ResourceTaker.RESULTLISTENER_REFRESH_FBBETROOMLIST){
						Log.d(getClass().getName(), "onActivityResult requestCode: "+ requestCode);
						updateDataSet();
						ctx.removeActivityResultListener(this);
					}
				}

			};
			// The listener is registered before the activity starts, so the result cannot arrive
			// before it is in place.
			ctx.addActivityResultListener(iar);
			ctx.startActivityForResult(intent, ResourceTaker.RESULTLISTENER_REFRESH_FBBETROOMLIST);
		}
	}
}
