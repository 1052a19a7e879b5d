/*
 * Shows a paged ranking of users' betting results for one period, either winners or losers, in a
 * pull-to-refresh list. The constructor inflates the layout, sends pull-up to loadMoreData and
 * pull-down to updateDataSet, and picks the data taker from the view type. setUID stores the user,
 * resets paging and starts initData, which builds the adapter from the first page. loadMoreData
 * appends the next page through the adapter's merge, while updateDataSet refetches every page held
 * so far and swaps the adapter's list. Rows offer follow and unfollow dialogs and open a profile
 * screen, and each of these reloads through updateDataSet afterwards.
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
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class FBMatchBetRoomWinRankByPeriodList extends _AbstractFBRankingListDataLayout {

	/**
	 * The constructor compares its argument only against VIEWTYPE_WINLIST, so any other value, not
	 * just VIEWTYPE_LOSELIST, selects the loser ranking taker.
	 */
	public static int VIEWTYPE_WINLIST = 1;
	public static int VIEWTYPE_LOSELIST = 2;
	int intViewType;
	
	protected Handler _handler = new Handler();
	ListView lvMatch;
	RankListItemAdapter rla;
    boolean shouldRefresh = true;
    boolean isRefreshing = false;
    boolean shouldLoadData = true;
    boolean isLoadingData = false;
    /**
     * Number of pages the list currently holds. setUID resets it to 1, and loadMoreData raises it
     * only while a fetched page actually has rows.
     */
    int intPageNum = 1;
    PullToRefreshComponent pullToRefresh;
    RelativeLayout rlPullToRefresh;
    
    FBTopWinnerBeanList fbTopWinnerBeanList;
    _AbstractHTTPKeyTaker<FBTopWinnerBeanList, Map<String, String>> fbTopWinnerTaker;
    /**
     * Request keys shared by initData and loadMoreData. setUID writes UID and PAGE=1, and
     * loadMoreData rewrites PAGE before each request. updateDataSet builds its own map instead.
     */
    Map<String, String> mpRequestKey = new HashMap<String, String>();
    View vwMessage;
    TextView txtNoData;
    int intLastItem = 0;
    /**
     * Page size used twice: a page with fewer rows than this turns pull-up off, and updateDataSet
     * multiplies it by intPageNum to size its single request.
     */
    int intItemPerPage = 20;
	public String strPeriod = null;
	public String strUID;
	TextView txtTitle;
	
	SimpleDateFormat daterangesdf = new SimpleDateFormat("yyyy-MM-dd");

	private boolean[] isCalling = { false, false, false };
	private boolean[] isCalled = { false, true, true };
	
	/**
	 * Builds the view tree but fetches nothing; loading starts only when setUID is called.
	 */
	public FBMatchBetRoomWinRankByPeriodList(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs, int intViewType) {
		super(context, rat, attrs);

		this.intViewType = intViewType;
		intPageNum = 1;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(inflater.inflate(R.layout.facebook_betroomranklist, null));
		rlPullToRefresh = (RelativeLayout) main.findViewById(R.id.pull_to_refresh_layout);
        lvMatch = (ListView) main.findViewById(R.id.refresh_list);
        lvMatch.setDividerHeight(0);
        
        ViewGroup upperButton = (ViewGroup)main.findViewById(R.id.refresh_upper_button);
        ViewGroup lowerButton = (ViewGroup)main.findViewById(R.id.refresh_lower_button);
        lowerButton.setTag("loadmore");

        // The lower button drives loadMoreData and the upper one drives updateDataSet. Both
        // callbacks come back through the same handler as the data results.
        pullToRefresh = new PullToRefreshComponent(upperButton, lowerButton, lvMatch, _handler, rat);
        pullToRefresh.setOnPullUpRefreshAction(new RefreshListener() {
			public void doRefresh() {
				loadMoreData();
			}

			public void refreshFinished() {
				Log.i(getClass().getName(), "refreshFinished");
			}
		});

        pullToRefresh.setOnPullDownRefreshAction(new RefreshListener() {
			public void doRefresh() {
				updateDataSet();
			}

			public void refreshFinished() {
				Log.i(getClass().getName(), "refreshFinished");
			}
		});

		if(intViewType == VIEWTYPE_WINLIST) {
			fbTopWinnerTaker = rat.getFacebookTopWinnerRankByPeriodTaker();
		}
		else {
			fbTopWinnerTaker = rat.getFacebookTopLoserRankByPeriodTaker();
		}
		
        // The no-data view stays hidden until a first load returns no rows.
        vwMessage = main.findViewById(R.id.noDataView);
        vwMessage.setVisibility(View.GONE);
        txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
	}

	public FBMatchBetRoomWinRankByPeriodList(_AbstractActivity context, ResourceTaker rat,	int intViewType) {
		this(context, rat, null, intViewType);
	}

	/**
	 * Resets paging to page 1 and reloads at once. setPeroidText must already have been called,
	 * because the loaded data may call setPeriod, which writes to txtTitle.
	 */
	@Override
	public void setUID(String strUID) {
		super.setUID(strUID);
		this.strUID = strUID;
		
		intPageNum = 1;
		mpRequestKey.put("UID", strUID);
		mpRequestKey.put("PAGE", intPageNum+"");
		
		initData();
	}

	/**
	 * Stores the title view that setPeriod fills. It must be set before setPeriod or any data load
	 * runs.
	 */
	public void setPeroidText(TextView txtTitle){
		this.txtTitle = txtTitle;
	}
	
	/**
	 * Substitutes the period into the %%PERIOD%% placeholder of the title string. It fails with a
	 * null pointer if setPeroidText was not called first.
	 */
	@Override
	public void setPeriod(String strPeriod) {
		super.setPeriod(strPeriod);
		this.strPeriod = strPeriod;
		String title =ctx.getResources().getString(R.string.facebook_bet_winranking_period);
		title = title.replaceAll("%%PERIOD%%", this.strPeriod);
		txtTitle.setText(title);
	}
	
	@Override
	public String getPeriod() {
			return strPeriod;
	}
	
	/**
	 * Fetches the page currently in mpRequestKey, which is page 1 after setUID, and replaces the
	 * whole list with it. The loading dialog shown here is dismissed in the posted runnable or
	 * when the error dialog is cancelled.
	 */
	public void initData(){
    	isCalling[0] = false;
    	isCalled[0] = false;
    	
    	ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

    	isCalling[0] = fbTopWinnerTaker.getData(mpRequestKey,
    			new BasicCallBack<FBTopWinnerBeanList> () {
					@Override
					public void recivedData(FBTopWinnerBeanList data) {
			    		isCalled[0] = false;
						fbTopWinnerBeanList = data;
						if(_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "FacebookTopWinnerBeanList got: " + fbTopWinnerBeanList.size());
						// The taker's callback may arrive off the thread that created this view,
						// so all view changes are posted to _handler, which is bound to the thread
						// that built this object.
						_handler.post( new Runnable(){
							@Override
							public void run() {
								if(fbTopWinnerBeanList!=null && fbTopWinnerBeanList.size()>0){
									// The period title comes from the first row only, and it is
									// left unchanged when that row has no period.
									FBTopWinnerBean fbTopWinnerBean = fbTopWinnerBeanList.get(0);
									String strP = fbTopWinnerBean.strPeriod;
									if(strP!=null)
										setPeriod(strP);
									
									// The adapter keeps this same list object, so later merges
									// append to fbTopWinnerBeanList itself.
									rla = new RankListItemAdapter(fbTopWinnerBeanList);
									
									// A short first page means nothing follows, for example 13
									// rows against 20 per page, so pulling up is switched off.
									// A full first page turns it back on.
									if(fbTopWinnerBeanList.size() < intItemPerPage){
										pullToRefresh.disablePullUpToRefresh();
									} else {
										pullToRefresh.enablePullUpToRefresh();
									}
									
									vwMessage.setVisibility(View.GONE);
									rlPullToRefresh.setVisibility(View.VISIBLE);
									lvMatch.setVisibility(View.VISIBLE);

									lvMatch.setAdapter(rla);
									lvMatch.setOnItemClickListener(rla);
								} 
								else {
									// With no rows, rla keeps whatever it held before. If this was
									// the first load it stays null, so a later pull calls initData
									// again instead of paging.
									rlPullToRefresh.setVisibility(View.GONE);
									txtNoData.setText(R.string.nodata);
									vwMessage.setVisibility(View.VISIBLE);
								}

								ctx.dismissLoading();
							}
						});
					}

					@Override
					public void onFail(Exception originalException) {
			    		if(_AbstractResourceTaker.ISDEBUG)
			    			Log.d(getClass().getName(),"FacebookTopWinnerBeanList fail", originalException);

						// Maps the exception type to a message, falling back to the unknown-error
						// text.
						String strMessage = ctx.getResources().getString(
								R.string.error_unknown);
				    	if(originalException instanceof SocketTimeoutException){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_network_timeout);
				    	} else if(originalException instanceof UnknownHostException){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_no_network);
				    	} else if(originalException instanceof SocketException && !(originalException instanceof HttpHostConnectException)){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_network_timeout);
				    	} else if(originalException instanceof HttpHostConnectException){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_server_maintain);
				    	}
				    	// The loading dialog stays up behind the error and is removed only when
				    	// the error dialog is cancelled.
				    	ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
		                    public void onCancel(DialogInterface arg0) {
		                    	ctx.dismissLoading();
		                    }
		              });
					}
    	});
	}
	
	/**
	 * Requests page intPageNum+1 and appends its rows. It needs an adapter from an earlier
	 * successful load.
	 */
	public void loadMoreData() {
		// A pull-up after a failed first load asks for the first page again.
		if(rla == null){
			pullToRefresh.finishedRefreshing();
			initData();
			return;
		}
    	isCalling[0] = false;
    	isCalled[0] = false;

    	ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
    	// The counter moves before the request is sent and moves back if the page fails or comes
    	// back empty. updateDataSet later multiplies it by the page size.
    	intPageNum++;
    	mpRequestKey.put("PAGE", intPageNum+"");
    	isCalling[0] = fbTopWinnerTaker.getData(mpRequestKey,
    			new BasicCallBack<FBTopWinnerBeanList> () {
					@Override
					public void recivedData(FBTopWinnerBeanList data) {
			    		isCalled[0] = false;
			    		final FBTopWinnerBeanList tempFbTopWinnerBeanList = data;
			    		
						if(_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "tempFbTopWinnerBeanList got: " + tempFbTopWinnerBeanList.size());
						// The pull spinner is stopped from the callback thread before the UI work
						// is posted.
						pullToRefresh.finishedRefreshing();

						_handler.post( new Runnable(){
							@Override
							public void run() {
								if(tempFbTopWinnerBeanList!=null && tempFbTopWinnerBeanList.size()>0){

									// Rows already in the list are skipped, so a page that
									// overlaps the previous one adds only its new rows.
									rla.merge(tempFbTopWinnerBeanList);
									// For example, a page of 20 rows keeps pull-up on, while 7
									// rows marks the end and turns it off.
									if(tempFbTopWinnerBeanList.size() < intItemPerPage){
										pullToRefresh.disablePullUpToRefresh();
									} else {
										pullToRefresh.enablePullUpToRefresh();
									}
									rla.notifyDataSetChanged();
								}
								else {
									// An empty page is treated as the end. Stepping back, for
									// example from 3 to 2, keeps updateDataSet asking for 40 rows,
									// not 60.
									intPageNum--;
								}

								ctx.dismissLoading();
							}
						});
					}

					@Override
					public void onFail(Exception originalException) {
						// Undoes the increment so the next pull-up asks for the same page again.
						intPageNum--;
						pullToRefresh.finishedRefreshing();
						
			    		if(_AbstractResourceTaker.ISDEBUG)
			    			Log.d(getClass().getName(),"FacebookTopWinnerBeanList fail", originalException);

						String strMessage = ctx.getResources().getString(
								R.string.error_unknown);
				    	if(originalException instanceof SocketTimeoutException){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_network_timeout);
				    	} else if(originalException instanceof UnknownHostException){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_no_network);
				    	} else if(originalException instanceof SocketException && !(originalException instanceof HttpHostConnectException)){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_network_timeout);
				    	} else if(originalException instanceof HttpHostConnectException){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_server_maintain);
				    	}
				    	ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
		                    public void onCancel(DialogInterface arg0) {
		                    	ctx.dismissLoading();
		                    }
		              });
					}
    	});
	}
	
	// Reloads every page fetched so far in a single request
	public void updateDataSet() {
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
    	tempRequestKey.put("PAGE", 1+"");
    	// For example, after two successful pull-ups intPageNum is 3, so this asks for page 1 with
    	// 60 rows, which reloads every row on screen in one call.
    	tempRequestKey.put("PAGESIZE", intPageNum * intItemPerPage +"");

    	isCalling[0] = fbTopWinnerTaker.getData(tempRequestKey,
    			new BasicCallBack<FBTopWinnerBeanList> () {
					@Override
					public void recivedData(FBTopWinnerBeanList data) {
			    		isCalled[0] = false;
						fbTopWinnerBeanList = data;
						if(_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "FacebookTopWinnerBeanList got: " + fbTopWinnerBeanList.size());
						pullToRefresh.finishedRefreshing();

						_handler.post( new Runnable(){
							@Override
							public void run() {
								// An empty reload leaves the old rows on screen and does not
								// change whether pull-up is enabled.
								if(fbTopWinnerBeanList!=null && fbTopWinnerBeanList.size()>0){

									rla.update(fbTopWinnerBeanList);
									rla.notifyDataSetChanged();
								}

								ctx.dismissLoading();
							}
						});
					}

					@Override
					public void onFail(Exception originalException) {
						pullToRefresh.finishedRefreshing();

			    		if(_AbstractResourceTaker.ISDEBUG)
			    			Log.d(getClass().getName(),"FacebookTopWinnerBeanList fail", originalException);

						String strMessage = ctx.getResources().getString(
								R.string.error_unknown);
				    	if(originalException instanceof SocketTimeoutException){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_network_timeout);
				    	} else if(originalException instanceof UnknownHostException){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_no_network);
				    	} else if(originalException instanceof SocketException && !(originalException instanceof HttpHostConnectException)){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_network_timeout);
				    	} else if(originalException instanceof HttpHostConnectException){
				    		strMessage = ctx.getResources().getString(
				    				R.string.error_server_maintain);
				    	}
				    	ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
		                    public void onCancel(DialogInterface arg0) {
		                    	ctx.dismissLoading();
		                    }
		              });
					}
				});
	}

	/**
	 * Renders one row per bean and handles row taps. It reads the list it was given, or the one
	 * later passed to update.
	 */
	public class RankListItemAdapter extends BaseAdapter implements	AdapterView.OnItemClickListener {
		FBTopWinnerBeanList fbTopWinnerBeanList;

		public RankListItemAdapter(FBTopWinnerBeanList fbTopWinnerBeanList) {
			this.fbTopWinnerBeanList = fbTopWinnerBeanList;
		}
		
		/**
		 * Appends each bean from tempList that the current list's contains does not find, keeping
		 * the existing order.
		 */
		public void merge(FBTopWinnerBeanList tempList) {
			for(FBTopWinnerBean fbtwb : tempList) {
				if(!this.fbTopWinnerBeanList.contains(fbtwb)){
					fbTopWinnerBeanList.add(fbtwb);
				}
			}
		}
		
		/**
		 * Swaps the list reference instead of copying it, so the adapter then reads the list
		 * returned by updateDataSet.
		 */
		public void update(FBTopWinnerBeanList tempList) {
			fbTopWinnerBeanList = tempList;				
		}
		
		public int getCount() {
			return fbTopWinnerBeanList.size();
		}

		/**
		 * Returns the position rather than the bean. onItemClick reads the bean from the list
		 * directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call, so the click listeners made here always capture this
		 * position's bean.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final FBTopWinnerBean ffb = fbTopWinnerBeanList.get(position);
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.facebook_betroomrank_winneritem, null);
			
			TextView txtFollowButton = (TextView) itemView.findViewById(R.id.followButton);
			// The current user's own row shows the following label on a disabled-looking button
			// and gets no click listener.
			if(ffb.strUID.equals(ctx.rat.getSoccerBetGameUserUID())) {
				txtFollowButton.setText(R.string.facebook_following);
				txtFollowButton.setTextColor(ctx.getResources().getColor(R.color.white));
				txtFollowButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btn_follow_small_disable));
			}
			else if(ffb.bnFollowing) {
				txtFollowButton.setText(R.string.cancel);
				txtFollowButton.setTextColor(ctx.getResources().getColor(R.color.white));
				txtFollowButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btn_follow_small_active));
				txtFollowButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						String msg = ctx.getResources().getString(R.string.facebook_unfollowing_alert);
						msg = msg.replace("%%USERNAME%%", ffb.strUsername);
						builder.setTitle(msg);
						builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process), null);
								// The unfollow call runs right inside the dialog's click handler,
								// and its boolean result picks success or failure.
								if(ctx.rat.addUnfollowingListByIDs(ffb.strUID)) {
									ctx.dismissLoading();
									AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
									String msg = ctx.getResources().getString(R.string.facebook_unfollowing_success);
									msg = msg.replace("%%USERNAME%%", ffb.strUsername);
									builder.setTitle(msg);
									builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// After a successful change, the row labels are
											// refreshed by reloading every page currently held.
											updateDataSet();
										}
									});
									builder.show();
								}
								else {
									// On failure, the loading dialog is dismissed only when the
									// error dialog is cancelled.
									String msg = ctx.getResources().getString(R.string.facebook_unfollowing_fail);
									msg = msg.replace("%%USERNAME%%", ffb.strUsername);
									ctx.showError("", msg, new DialogInterface.OnCancelListener() {
					                    public void onCancel(DialogInterface arg0) {
					                    	ctx.dismissLoading();
					                    }
					              	});
								}
							}
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.show();
					}
				});
			}
			else {
				// A row not yet followed offers follow, using the same confirm, then result, then
				// reload sequence as unfollow.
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
						builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process), null);
								// The follow call also runs right inside the click handler, and
								// only a true result leads to the success dialog.
								if(ctx.rat.addFollowingListByIDs(ffb.strUID)) {
									ctx.dismissLoading();
									AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
									String msg = ctx.getResources().getString(R.string.facebook_following_success);
									msg = msg.replace("%%USERNAME%%", ffb.strUsername);
									builder.setTitle(msg);
									builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											updateDataSet();
										}
									});
									builder.show();
								}
								else {
									String msg = ctx.getResources().getString(R.string.facebook_following_fail);
									msg = msg.replace("%%USERNAME%%", ffb.strUsername);
									ctx.showError("", msg, new DialogInterface.OnCancelListener() {
					                    public void onCancel(DialogInterface arg0) {
					                    	ctx.dismissLoading();
					                    }
					              	});
								}
							}
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.show();
					}
				});
			}
			
			TextView txtGainUp = (TextView) itemView.findViewById(R.id.upTextView);
			TextView txtGainDown = (TextView) itemView.findViewById(R.id.downTextView);
			TextView txtGainNoChange = (TextView) itemView.findViewById(R.id.noChangeTextView);
			TextView txtName = (TextView) itemView.findViewById(R.id.nameTextView);
			ImageView imgMetal = (ImageView) itemView.findViewById(R.id.metalImageView);
			TextView txtBetCount = (TextView) itemView.findViewById(R.id.betCountTextView);
			TextView txtBetCorrect = (TextView) itemView.findViewById(R.id.betCorrectTextView);
			TextView txtBetCorrectPct = (TextView) itemView.findViewById(R.id.betCorrectPctTextView);
			
			// The sign of intGain picks exactly one of the three indicators: up when positive,
			// down when negative, no-change when zero.
			if(ffb.intGain==0){
				txtGainUp.setVisibility(View.GONE);
				txtGainDown.setVisibility(View.GONE);
				txtGainNoChange.setVisibility(View.VISIBLE);
			}
			else if(ffb.intGain>0){
				txtGainUp.setVisibility(View.VISIBLE);
				txtGainDown.setVisibility(View.GONE);
				txtGainNoChange.setVisibility(View.GONE);
			}
			else if(ffb.intGain<0){
				txtGainUp.setVisibility(View.GONE);
				txtGainDown.setVisibility(View.VISIBLE);
				txtGainNoChange.setVisibility(View.GONE);
			}

			// Names of 16 to 20 characters, rank prefix included, are drawn 3px smaller. Longer
			// ones are also cut, so a 25-character name becomes its first 17 characters plus
			// "...", 20 in all. getTextSize returns pixels, so pixel units are set back.
			String strName = ffb.strRank + ". " + ffb.strUsername;
			if(strName.length()>15 && strName.length()<=20){
				txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtName.getTextSize()-3);
			} else if(strName.length()>20){
				txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtName.getTextSize()-3);
				strName = strName.substring(0, 17)+"...";
			}
			txtName.setText(strName);
			int intBetCount = ffb.intBetCount;
			// The badge is picked by bet count thresholds, checked from highest down: 1200 gets
			// gold, 750 silver, 100 copper, and 99 gets no badge.
			if(intBetCount >= 1000) {
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_gold));
			}
			else if(intBetCount >= 500) {
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_silver));
			}
			else if(intBetCount >= 100) {
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_copper));
			}
			else {
				imgMetal.setVisibility(View.GONE);
			}
			txtBetCount.setText(intBetCount+"");
			txtBetCorrect.setText(ffb.intCorrectCount+"");
			txtBetCorrectPct.setText(ffb.strCorrectPct);
			
			// Odd positions use the darker shade, so rows alternate in color.
			if(position % 2 > 0) {
				itemView.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
			}
			else {
				itemView.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
			}
			return itemView;
		}

		/**
		 * Opens a profile screen for the tapped row and reloads the list when that screen returns
		 * with the matching request code.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final FBTopWinnerBean ffb = fbTopWinnerBeanList.get(position);

            Intent intent = new Intent(ctx,FBPlayerInfoActivity.class);
            // The user's own row opens their own profile in view mode "1". Any other row opens the
            // other-player screen.
            if(ffb.strUID.equals(rat.getSoccerBetGameUserUID())) {
	            intent.putExtra("FACEBOOKUID",ffb.strUID);
	            rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_SELFPROFILE);
				intent.putExtra("FACEBOOKVIEW", "1");
            }
            else {
	            intent = new Intent(ctx,FBOtherPlayerInfoActivity.class);
	            intent.putExtra("FACEBOOKUID",ffb.strUID);
	            rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_OTHERUSERPROFIT);
	            // Mode "2" marks a user already followed and "3" one not followed, so the profile
	            // screen can match the row's follow state.
	            if(ffb.bnFollowing == true) {
	            	intent.putExtra("FACEBOOKVIEW", "2");
	            }
	            else {
	            	intent.putExtra("FACEBOOKVIEW", "3");
	            }
            }
			// The listener reloads and removes itself only for this request code. A result with
			// any other code leaves it registered.
			_AbstractActivity._InterfaceActivityResult iar = new _AbstractActivity._InterfaceActivityResult() {
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					Log.d(getClass().getName(), "onActivityResult resultCode: " + resultCode);
					if (requestCode == ResourceTaker.RESULTLISTENER_REFRESH_FBBETROOMLIST) {
						Log.d(getClass().getName(), "onActivityResult requestCode: " + requestCode);
						updateDataSet();
						ctx.removeActivityResultListener(this);
					}
				}
			};
			ctx.addActivityResultListener(iar);
			// The listener is registered before the activity starts, so it is already in place
			// when the result comes back.
			ctx.startActivityForResult(intent, ResourceTaker.RESULTLISTENER_REFRESH_FBBETROOMLIST);
		}
	}
}
