/*
 * Shows a paged ranking list of users, each with a count and a follow button, and loads it through
 * one data taker chosen by the view type. setUID must run first: it fills the shared request map
 * with UID and PAGE and starts initData, which builds a fresh adapter from the first page. A
 * pull-up runs loadMoreData, which asks for the next page and merges it into the adapter. A
 * pull-down runs updateDataSet, which reloads every page loaded so far in one request. Each result
 * arrives in a callback and is applied to the views through _handler, and tapping a row opens a
 * profile screen whose result triggers a reload.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.FBTopCountBean;
import com.evnevo.soccerexpressappsniap.beans.FBTopCountBeanList;
import com.evnevo.soccerexpressappsniap.pulltorefresh.PullToRefreshComponent;
import com.evnevo.soccerexpressappsniap.pulltorefresh.RefreshListener;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * ctx, main and rat are used here but not declared here, so they come from the base layout.
 */
public class FBMatchBetRoomCountRankList extends _AbstractFBRankingListDataLayout {

	
	/**
	 * These values pick the taker in the constructor; any value other than 1 or 2 falls through to
	 * the following-list taker.
	 */
	public static int VIEWTYPE_WINCHAINLIST = 1;
	public static int VIEWTYPE_LOSECHAINLIST = 2;
	public static int VIEWTYPE_FOLLOWINGLIST = 3;
	/**
	 * Holds the latest full list from initData or updateDataSet; the adapter keeps its own
	 * reference, which merge grows in place.
	 */
	FBTopCountBeanList  fbTopWinnerBeanList;
	
	/**
	 * Created on the thread that builds this layout, so runnables posted to it run on that
	 * thread's looper, normally the UI thread.
	 */
	protected Handler _handler = new Handler();
	/**
	 * Only index 0 is written in this class: isCalling[0] receives the boolean that getData
	 * returns, and isCalled[0] is reset before each request and again when a result arrives.
	 */
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = {false,true,true};
	public String strUID;
	boolean shouldRefresh = true;
	boolean isRefreshing = false;
	boolean shouldLoadData = true;
	boolean isLoadingData = false;
	/**
	 * Holds the number of pages shown. setUID sets it to 1, loadMoreData raises it before a
	 * request and lowers it again on an empty or failed page, and updateDataSet multiplies it by
	 * intItemPerPage to size its reload.
	 */
	int intPageNum = 1;
	int intLastItem = 0;
	/**
	 * A first or added page with fewer rows than this is taken as the last page and turns pull-up
	 * loading off.
	 */
	int intItemPerPage = 20;
	/**
	 * Shared by initData and loadMoreData: UID is set once in setUID and PAGE is rewritten before
	 * each request, while updateDataSet builds its own map.
	 */
	Map<String,String> mpRequestKey = new HashMap<String,String>();
	/**
	 * The constructor always overwrites this default with its argument.
	 */
	int intViewType = VIEWTYPE_WINCHAINLIST ;
	RelativeLayout rlPullToRefresh;
	ListView lvMatch;
	PullToRefreshComponent pullToRefresh ;
	_AbstractHTTPKeyTaker<FBTopCountBeanList, Map<String,String>> fbTopCountTaker;
	
	View vwMessage;
	TextView txtNoData;
	
	/**
	 * Stays null until a load returns at least one row, and both pull actions fall back to
	 * initData while it is null.
	 */
	RankListItemAdapter rla;
	
	/**
	 * Builds the views, wires the two pull gestures and picks the taker, but starts no request;
	 * nothing loads until setUID is called.
	 */
	public FBMatchBetRoomCountRankList(_AbstractActivity context,ResourceTaker rat, AttributeSet attrs, int intViewType) {
		super(context, rat, attrs);
		this.intViewType = intViewType ;
		intPageNum = 1;
	
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.addView(inflater.inflate(R.layout.facebook_betroomranklist, null));
		
		rlPullToRefresh = (RelativeLayout) main.findViewById(R.id.pull_to_refresh_layout);
		lvMatch = (ListView)main.findViewById(R.id.refresh_list);
		lvMatch.setDividerHeight(0); 			
	    ViewGroup upperButton = (ViewGroup)main.findViewById(R.id.refresh_upper_button);
	    ViewGroup lowerButton = (ViewGroup)main.findViewById(R.id.refresh_lower_button);
	    lowerButton.setTag("loadmore");
	    
	    pullToRefresh = new PullToRefreshComponent(upperButton,lowerButton, lvMatch,_handler,rat);
	    // Pull-up goes to loadMoreData and pull-down to updateDataSet; the refreshFinished
	    // callbacks only log.
	    pullToRefresh.setOnPullUpRefreshAction(new RefreshListener() {
			public void refreshFinished() {
				Log.i(getClass().getName(), "refreshFinished");
			}
			public void doRefresh() {
				loadMoreData();
			}
		});
	    
	    pullToRefresh.setOnPullDownRefreshAction(new RefreshListener() {
			public void refreshFinished() {
				Log.i(getClass().getName(), "refreshFinished");
			}
			public void doRefresh() {
				updateDataSet();
			}
		});
	    
	    // Example: VIEWTYPE_LOSECHAINLIST (2) selects the lose-chain taker, and 3 or any unknown
	    // value selects the following taker.
	    if(intViewType == VIEWTYPE_WINCHAINLIST){
	    	fbTopCountTaker= rat.getFacebookTopWinChainRankTaker(); 
	    }
	    else if (intViewType ==VIEWTYPE_LOSECHAINLIST){
	    	fbTopCountTaker= rat.getFacebookTopLoseChainRankTaker();
	    }
	    else{
	    	fbTopCountTaker= rat.getFacebookTopFollowingRankTaker(); 
	    }
	    
	    
	    vwMessage=main.findViewById(R.id.noDataView);
	    // Kept hidden until a first load comes back empty.
	    vwMessage.setVisibility(View.GONE);
	    txtNoData=(TextView) main.findViewById(R.id.noDataMessage);
	    
	}
	
	public FBMatchBetRoomCountRankList(_AbstractActivity context,ResourceTaker rat, int intViewType) {
	    this(context,rat,null,  intViewType);
    }
	
	/**
	 * Starts a new list for this UID: the page goes back to 1 and both keys are written before
	 * initData reads the map. updateDataSet also reads strUID, so this must run before any pull
	 * gesture.
	 */
	public void setUID(String strUID) {
	    super.setUID(strUID);
	    this.strUID = strUID;
    	intPageNum = 1;
	    mpRequestKey.put("UID", strUID);
	    mpRequestKey.put("PAGE", ""+intPageNum);
	    initData();
    }
	
	
	/**
	 * Requests the page held in mpRequestKey and, on success, replaces the adapter instead of
	 * merging, so earlier rows are dropped.
	 */
	public void initData(){
		isCalling[0]=false;
		isCalled[0] = false;
		
		ctx.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);
		
		isCalling[0] = fbTopCountTaker.getData(mpRequestKey,
			new BasicCallBack<FBTopCountBeanList>(){

				public void recivedData(FBTopCountBeanList beanList) {
					isCalled[0]=false;
					fbTopWinnerBeanList = beanList;
					if (ResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(),"FacebookTopWinnerBeanList got: "+fbTopWinnerBeanList.size());
					}
					// The callback does not touch views directly; the view updates are posted to
					// _handler.
					_handler.post( new Runnable() {
						public void run() {
							if(fbTopWinnerBeanList!=null && fbTopWinnerBeanList.size()>0){
								// Example: 12 rows is fewer than 20, so pull-up is disabled;
								// exactly 20 rows leaves it enabled, because a further page may
								// exist.
								rla = new RankListItemAdapter(fbTopWinnerBeanList);
								
								
								if(fbTopWinnerBeanList.size()<intItemPerPage){
									pullToRefresh.disablePullUpToRefresh();
								}else{
									pullToRefresh.enablePullUpToRefresh();
								}
								
								vwMessage.setVisibility(View.GONE);
								rlPullToRefresh.setVisibility(View.VISIBLE);
								lvMatch.setVisibility(View.VISIBLE);
								lvMatch.setAdapter(rla);
								lvMatch.setOnItemClickListener(rla);

							}
							else{
								// A null or empty result hides the list area and shows the no-data
								// message, and rla stays as it was.
								rlPullToRefresh.setVisibility(View.GONE);
								txtNoData.setText(R.string.nodata);
								vwMessage.setVisibility(View.VISIBLE);
							}
							ctx.dismissLoading();
						}
					});
				}

				// The branch order matters: HttpHostConnectException is a ConnectException and so
				// a SocketException, so the third test excludes it to let the fourth map it to the
				// server message. Any other exception keeps the unknown-error text.
				public void onFail(Exception ex) {
					if (_AbstractResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(),"FacebookTopWinnerBeanList fail",ex);
					}
					String strMessage = ctx.getResources().getString(R.string.error_unknown);
					if(ex instanceof SocketTimeoutException ){
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof UnknownHostException){
						strMessage = ctx.getResources().getString(R.string.error_no_network);
					}
					else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof HttpHostConnectException){
						strMessage = ctx.getResources().getString(R.string.error_server_maintain);
					}
					
					// The loading dialog is dismissed only when this error dialog is cancelled.
					ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							ctx.dismissLoading();
						}
					});
				}
			});
	}
	
	
	
	/**
	 * Loads the page after intPageNum and appends its rows to the current adapter.
	 */
	public void loadMoreData(){
		// A pull-up after a failed first load asks for the first page again.
		if(rla == null){
			pullToRefresh.finishedRefreshing();
			initData();
			return;
		}
		isCalling[0]=false;
		isCalled[0] = false;
		
		ctx.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);
		// Example: with 2 pages shown, this asks for PAGE 3; an empty result or a failure sets the
		// counter back to 2, so the next pull asks for page 3 again.
		intPageNum++;
		mpRequestKey.put("PAGE", ""+intPageNum);
		isCalling[0] = fbTopCountTaker.getData(mpRequestKey,
			new BasicCallBack<FBTopCountBeanList>(){

				public void recivedData(FBTopCountBeanList beanList) {
					isCalled[0]=false;
					final FBTopCountBeanList tempFbTopWinnerBeanList = beanList;
					if (ResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(),"tempFbTopWinnerBeanList got: "+tempFbTopWinnerBeanList.size());
					}
					// Stops the pull indicator in the callback itself, before the posted UI work,
					// whatever the page held.
					pullToRefresh.finishedRefreshing();
					_handler.post( new Runnable() {
						public void run() {
							if(tempFbTopWinnerBeanList!=null && tempFbTopWinnerBeanList.size()>0){
								// Only a short page disables pull-up here; a full page leaves it
								// as it was.
								if(tempFbTopWinnerBeanList.size()<intItemPerPage){
									pullToRefresh.disablePullUpToRefresh();
								}
								// Merges into the adapter's own list, so rows already present are
								// not added twice.
								rla.merge(tempFbTopWinnerBeanList);
								rla.notifyDataSetChanged();
							}else{
								intPageNum--;
							}
							ctx.dismissLoading();
						}
					});
				}

				public void onFail(Exception ex) {
					pullToRefresh.finishedRefreshing();
					intPageNum--;
					if (_AbstractResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(),"FacebookTopWinnerBeanList fail",ex);
					}
					String strMessage = ctx.getResources().getString(R.string.error_unknown);
					if(ex instanceof SocketTimeoutException ){
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof UnknownHostException){
						strMessage = ctx.getResources().getString(R.string.error_no_network);
					}
					else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof HttpHostConnectException){
						strMessage = ctx.getResources().getString(R.string.error_server_maintain);
					}
					
					ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							ctx.dismissLoading();
						}
					});
				}
			});
	}
	

	/**
	 * Reloads all rows shown so far and swaps them into the existing adapter, so the list keeps
	 * its length after a pull-down.
	 */
	public void updateDataSet(){
		// A pull-down after a failed first load asks for the first page again.
		if(rla == null){
			pullToRefresh.finishedRefreshing();
			initData();
			return;
		}
		isCalling[0]=false;
		isCalled[0] = false;
		
		ctx.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);

		// reload every page loaded so far in a single request
		Map<String,String> tempRequestKey = new HashMap<String,String>();
		tempRequestKey.put("UID", strUID);
		tempRequestKey.put("PAGE", "1");
		// Example: after 3 pages of 20, this asks for page 1 with a page size of 60.
		tempRequestKey.put("PAGESIZE", ""+(intPageNum*intItemPerPage));
		
		isCalling[0] = fbTopCountTaker.getData(tempRequestKey,
			new BasicCallBack<FBTopCountBeanList>(){

				public void recivedData(FBTopCountBeanList beanList) {
					isCalled[0]=false;
					fbTopWinnerBeanList = beanList;
					if (ResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(),"FacebookTopWinnerBeanList got: "+fbTopWinnerBeanList.size());
					}
					
					pullToRefresh.finishedRefreshing();
					_handler.post( new Runnable() {
						public void run() {
							if(fbTopWinnerBeanList!=null && fbTopWinnerBeanList.size()>0){
								// Replaces the adapter's list reference; a null or empty result
								// leaves the old rows on screen.
								rla.update(fbTopWinnerBeanList);
								rla.notifyDataSetChanged();

							}
							
							ctx.dismissLoading();
						}
					});
				}

				public void onFail(Exception ex) {
					pullToRefresh.finishedRefreshing();
					if (_AbstractResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(),"FacebookTopWinnerBeanList fail",ex);
					}
					String strMessage = ctx.getResources().getString(R.string.error_unknown);
					if(ex instanceof SocketTimeoutException ){
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof UnknownHostException){
						strMessage = ctx.getResources().getString(R.string.error_no_network);
					}
					else if(ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
						strMessage = ctx.getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof HttpHostConnectException){
						strMessage = ctx.getResources().getString(R.string.error_server_maintain);
					}
					
					ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							ctx.dismissLoading();
						}
					});
				}
			});

	}
	
	
	
	
	/**
	 * Holds the rows shown, builds each row view and opens a profile screen when a row is tapped.
	 */
	public class RankListItemAdapter extends BaseAdapter  implements AdapterView.OnItemClickListener{
		
		FBTopCountBeanList fbTopWinnerBeanList;
		
		public RankListItemAdapter(FBTopCountBeanList fbTopWinnerBeanList ) {
			this.fbTopWinnerBeanList = fbTopWinnerBeanList; 
		}
		
		/**
		 * Appends each incoming bean that contains() does not find, keeping the incoming order, to
		 * the same list object the adapter already holds.
		 */
		public void merge(FBTopCountBeanList tempList){
			for(FBTopCountBean fbtwb:tempList ){
				if(!(fbTopWinnerBeanList.contains(fbtwb))){
					fbTopWinnerBeanList.add(fbtwb);
				}
			}
		}
		
		/**
		 * Swaps in the new list without copying it; the caller then calls notifyDataSetChanged.
		 */
		public void update(FBTopCountBeanList tempList){
			fbTopWinnerBeanList=tempList;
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
			
			// A new row is inflated on every call and convertView is not reused.
			final FBTopCountBean ffb = (FBTopCountBean)fbTopWinnerBeanList.get(position);
			final View fView;
			LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			fView= mInflater.inflate(R.layout.facebook_betroomrank_countitem,null);
			
			TextView txtFollowButton = (TextView) fView.findViewById(R.id.followButton);
			// Three button states: the signed-in user's own row gets a disabled style and no click
			// handler, a followed user gets a cancel button that asks to unfollow, and anyone else
			// gets a follow button.
			if(ffb.strUID.equals(ctx.rat.getSoccerBetGameUserUID())){
				txtFollowButton.setText(R.string.facebook_following);
				txtFollowButton.setTextColor(ctx.getResources().getColor(R.color.white));
				txtFollowButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btn_follow_small_disable));
			}
			else if(ffb.bnFollowing){
				txtFollowButton.setText(R.string.cancel);
				txtFollowButton.setTextColor(ctx.getResources().getColor(R.color.white));
				txtFollowButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btn_follow_small_active));
				txtFollowButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						String msg = ctx.getResources().getString(R.string.facebook_unfollowing_alert);
						// The string resource carries a %%USERNAME%% placeholder that is replaced
						// with this row's name.
						msg = msg.replace("%%USERNAME%%", ffb.strUsername);
						builder.setTitle(msg);
						builder.setPositiveButton(R.string.confrim,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ctx.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_process),null);
								// Runs the unfollow call inside the click handler and acts on its
								// boolean result; success shows a dialog whose confirm button
								// reloads the list through updateDataSet.
								if(ctx.rat.addUnfollowingListByIDs(ffb.strUID)){
									ctx.dismissLoading();
									AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
									String msg = ctx.getResources().getString(R.string.facebook_unfollowing_success);
									msg = msg.replace("%%USERNAME%%", ffb.strUsername);
									builder.setTitle(msg);
									builder.setPositiveButton(R.string.confrim,new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											updateDataSet();
										}
									});
										builder.show();
								}
								else{
									String msg = ctx.getResources().getString(R.string.facebook_unfollowing_fail);
									msg = msg.replace("%%USERNAME%%", ffb.strUsername);
									// On failure the loading dialog stays up until the error
									// dialog is cancelled.
									ctx.showError("", msg, new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											ctx.dismissLoading();
										}
									});
								}
							}
						});
						builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//Do nothing
							}
						});
						builder.show();
					}
				});
			}
			else{
				txtFollowButton.setText(R.string.facebook_following);
				txtFollowButton.setTextColor(ctx.getResources().getColor(R.color.black));
				txtFollowButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btn_follow_small_inactive));
				txtFollowButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						String msg = ctx.getResources().getString(R.string.facebook_following_alert);
						msg = msg.replace("%%USERNAME%%", ffb.strUsername);
						builder.setTitle(msg);
						builder.setPositiveButton(R.string.confrim,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ctx.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_process),null);
								// Same flow as unfollow: a true result shows a success dialog
								// whose confirm reloads the list, and false shows the error
								// dialog.
								if(ctx.rat.addFollowingListByIDs(ffb.strUID)){
									ctx.dismissLoading();
									AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
									String msg = ctx.getResources().getString(R.string.facebook_following_success);
									msg = msg.replace("%%USERNAME%%", ffb.strUsername);
									builder.setTitle(msg);
									builder.setPositiveButton(R.string.confrim,new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											updateDataSet();
										}
									});
										builder.show();
								}
								else{
									String msg = ctx.getResources().getString(R.string.facebook_following_fail);
									msg = msg.replace("%%USERNAME%%", ffb.strUsername);
									ctx.showError("", msg, new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											ctx.dismissLoading();
										}
									});
								}
							}
						});
						builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//Do nothing
							}
						});
						builder.show();
					}
				});
			}
			
			TextView txtName =(TextView)fView.findViewById(R.id.nameTextView); 
			TextView txtCount =(TextView)fView.findViewById(R.id.countTextView); 
			
			// Example: a 25-character "3. name" is over 24, so the text shrinks by 3 px and the
			// first 20 characters plus "..." (23 characters) are shown; 16 to 24 characters only
			// shrink the text.
			String strName = ffb.strRank+". "+ffb.strUsername;
			if(strName.length()>15 && strName.length()<=24){
				txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtName.getTextSize()-3);
			}
			else if(strName.length()>24){

				txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtName.getTextSize()-3);
				strName =strName.substring(0, 20)+"...";
			}
			txtName.setText(strName);
			
			int intCount = ffb.intCount;
			txtCount.setText(intCount+"");
			
			// Odd positions get the dark purple background and even positions the lighter one, so
			// row colours alternate.
			if(position%2 >0){
				fView.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
			}
			else{
				fView.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
			}
			
			
			return fView;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			FBTopCountBean ffb = (FBTopCountBean)fbTopWinnerBeanList.get(position);
			Intent intent = new Intent(ctx, FBPlayerInfoActivity.class);
			if(ffb.strUID.equals(rat.getSoccerBetGameUserUID())){
				intent.putExtra("FACEBOOKUID", ffb.strUID);
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_SELFPROFILE);
				intent.putExtra("FACEBOOKVIEW", "1");
			}
			else{
				intent = new Intent(ctx, FBOtherPlayerInfoActivity.class);
				intent.putExtra("FACEBOOKUID", ffb.strUID);
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_OTHERUSERPROFIT);

				if(ffb.bnFollowing){
					intent.putExtra("FACEBOOKVIEW", "2");
				}
				else{
					intent.putExtra("FACEBOOKVIEW", "3");
				}
			}
			
			// Registered before the activity starts; a result with the refresh request code
			// reloads the list and removes this listener, while any other request code leaves it
			// registered.
			_AbstractActivity._InterfaceActivityResult iar = new _AbstractActivity._InterfaceActivityResult(){

				@Override				
				public void onActivityResult(int requestCode, int resultCode,	Intent data) {
					Log.d(getClass().getName(),"onActivityResult resultCode: "+resultCode);
					if(requestCode == ResourceTaker.RESULTLISTENER_REFRESH_FBBETROOMLIST){
						Log.d(getClass().getName(),"onActivityResult requestCode: "+requestCode);
						updateDataSet();
						ctx.removeActivityResultListener(this);
					}
				}
			};
	    	ctx.addActivityResultListener(iar);
			
			ctx.startActivityForResult(intent, ResourceTaker.RESULTLISTENER_REFRESH_FBBETROOMLIST);
		}

	}

	}
