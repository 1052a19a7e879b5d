/*
 * Shows a paged follower list for one user ID, loaded by pulling up, where each row opens a player
 * screen. setUID stores the ID and page 1 in the shared request map and calls initData. initData
 * fetches the first page, builds the adapter and shows either the list or a no-data message. Each
 * pull-up runs loadMoreData, which asks for the next page and merges it in, while updateData
 * re-fetches every loaded row in one request. Network callbacks post their view work to _handler,
 * and each failure maps its exception to a message shown in an error dialog.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.evnevo.soccerexpressappsniap.beans.FBFollowingBean;
import com.evnevo.soccerexpressappsniap.beans.FBFollowingBeanList;
import com.evnevo.soccerexpressappsniap.pulltorefresh.PullToRefreshComponent;
import com.evnevo.soccerexpressappsniap.pulltorefresh.RefreshListener;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Pages hold intItemPerPage rows. intPageNum counts the pages fetched so far and drives both the
 * PAGE request value and the test that decides whether pull-up stays on.
 */
public class FBFollowerList extends _AbstractFBFollowingListDataLayout{
	/**
	 * Created when the view is constructed, so it posts to that thread's looper; every callback
	 * routes its view changes through it.
	 */
	protected Handler _handler = new Handler();
	/**
	 * The list the adapter shows: set by a non-empty initData result, replaced by a non-empty
	 * updateData result, and read by loadMoreData for its intTotal.
	 */
	FBFollowingBeanList fbFollowingList;

	/**
	 * Only slot 0 is read or written in this class; it takes the boolean returned by each getData
	 * call and is cleared when that call's callback arrives.
	 */
	private boolean isCalling[] = new boolean[3];
	private boolean isCalled[] = {false,true,true};
	
	boolean shouldRefresh = true;
	boolean isRefreshing = false;
	boolean shouldLoadData = true;
	boolean isLoadingData = false;
	
	int intPageNum = 1;	// save current loaded page number
	int intLastItem = 0; // last visible item position
	int intItemPerPage = 20; // items per page
	
	
	/**
	 * Shared by setUID, initData and loadMoreData: UID stays fixed while PAGE is overwritten per
	 * request. updateData builds its own map, so a reload does not disturb the PAGE value kept
	 * here.
	 */
	Map<String, String> mpRequestKey = new HashMap<String, String>();	
	public String strUID;


	RelativeLayout rlPullToRefresh;
	ListView lvMatch;
	PullToRefreshComponent pullToRefresh;
	FollowingListItemAdapter fla;
	TextView txtSubtitleCount;
	TextView txtSubtitle;
	View vwMessage;
	TextView txtNoData;
	
	/**
	 * UIDs ticked through row checkboxes, toggled on each click so a second click removes the UID;
	 * emptied by initData and sent by sumbitPlayers.
	 */
	List<String> ltSelectedPlayer = new ArrayList<String>(); 

	public FBFollowerList(_AbstractActivity context,
			ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
		intPageNum = 1;
		
		// The inflated layout is added to this view first, so the lookups below through main can
		// find its children.
		LayoutInflater li = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.facebook_followinglist, null);
		addView(v);
		
		rlPullToRefresh = (RelativeLayout) main.findViewById(R.id.pull_to_refresh_layout);
		lvMatch = (ListView) main.findViewById(R.id.refresh_list);
		lvMatch.setDividerHeight(0);
		ViewGroup vgTop = (ViewGroup) main.findViewById(R.id.refresh_upper_button);
		ViewGroup vgBottom = (ViewGroup) main.findViewById(R.id.refresh_lower_button);
		vgBottom.setTag("loadmore");
		
		// Only the pull-up direction is used: pull-down is turned off below, and pull-up is
		// switched on or off after every load depending on whether more rows remain.
		pullToRefresh = new PullToRefreshComponent(vgTop, vgBottom, lvMatch, _handler, rat);
		pullToRefresh.setOnPullUpRefreshAction(new RefreshListener() {				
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
			@Override
			public void onScroll(AbsListView absView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the bottom visible row, e.g. first visible 10 with 8 visible gives 17.
				intLastItem = firstVisibleItem + visibleItemCount-1;
				if(ResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "intLastItem: "+intLastItem);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This branch only logs; fetching further pages is driven by the pull-up listener,
				// not by scroll position.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 
					   fla.getCount() == intLastItem) {
					// 已經滑到最下面
					if(ResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "scroll last");
			    }
			}
		});
		
		// With pull-down off, the top area never triggers a reload; reloading the whole list goes
		// through updateData.
		pullToRefresh.disablePullDownToRefresh();
		
		txtSubtitleCount = (TextView)main.findViewById(R.id.subTitleCountTextView);
		txtSubtitle = (TextView)main.findViewById(R.id.subTitleTextView);
		txtSubtitle.setText(R.string.facebook_followed_count);
		
		vwMessage = main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView)main.findViewById(R.id.noDataMessage);
		

	}

	public FBFollowerList(_AbstractActivity context,
			ResourceTaker rat) {
		this(context, rat, null);
	}
	
	
	@Override
	public void setUID(String strUID) {
		super.setUID(strUID);
		this.strUID = strUID;
		
		intPageNum = 1;
		mpRequestKey.put("UID", strUID);
		mpRequestKey.put("PAGE", ""+intPageNum);
		
	
		initData();
	}
	
	/**
	 * Loads page 1 and, on a non-empty result, builds a new adapter for it. Any earlier selection
	 * of players is discarded first.
	 */
	private void initData() {
		isCalling[0] = false;
		isCalled[0] = false;
		ltSelectedPlayer = new ArrayList<String>();
		
		ctx.showLoading(getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver),
				null);
		// The loading indicator shown above is dismissed in the posted runnable on success, or
		// when the error dialog is cancelled on failure.
		isCalling[0] = rat.getFacebookFollowerListTaker().getData(mpRequestKey, new BasicCallBack<FBFollowingBeanList>() {
			
			@Override
			public void recivedData(FBFollowingBeanList receivedList) {
				// Stored in the field before posting, so the runnable reads the result from there.
				fbFollowingList = receivedList;
				isCalling[0] = false;
				isCalled[0] = true;
				if(ResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "FacebookFollowingList got");
				
				_handler.post(new Runnable() {
					
					@Override
					public void run() {
						// A null or empty result hides the list and shows the no-data message, and
						// no new adapter is built in that case.
						if (fbFollowingList!=null && fbFollowingList.size()>0) {
							txtSubtitleCount.setText(String.valueOf(fbFollowingList.intTotal));
							// The adapter keeps this same list object, so merge() in loadMoreData
							// grows fbFollowingList as well. updateData points both at the re-fetched list.
							fla = new FollowingListItemAdapter(fbFollowingList);
							int size = fbFollowingList.size();
							
							// Pull-up stays on only while the server total exceeds the rows
							// fetched so far. With intTotal 45: page 1 gives 45 > 20, so it is
							// enabled; page 3 gives 45 > 60, which fails, so it is disabled.
							if (fbFollowingList.intTotal>intItemPerPage*intPageNum) {
								pullToRefresh.enablePullUpToRefresh();
							} else {
								pullToRefresh.disablePullUpToRefresh();
							}
	
							vwMessage.setVisibility(View.GONE);
							rlPullToRefresh.setVisibility(View.VISIBLE);
							lvMatch.setVisibility(View.VISIBLE);
							// The adapter also serves as the click listener, so row taps go to its
							// onItemClick.
							lvMatch.setAdapter(fla);
							lvMatch.setOnItemClickListener(fla);
							
						} else {
							rlPullToRefresh.setVisibility(View.GONE);
							txtNoData.setText(R.string.nodata);
							vwMessage.setVisibility(View.VISIBLE);
						}
						//-- end of HandlerDate posting
						ctx.dismissLoading();
					}
				});

			} // End of recivedData
			
			@Override
			public void onFail(Exception ex) {
				if(_AbstractResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "FacebookFollowingList fail", ex);
				
				// Default message when the exception matches none of the checks below.
				String strMessage = ctx.getResources().getString(R.string.error_unknown);
	
				if (ex instanceof SocketTimeoutException) {
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof UnknownHostException) {
					strMessage = ctx.getResources().getString(R.string.error_no_network);
				} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof HttpHostConnectException) {
					strMessage = ctx.getResources().getString(R.string.error_server_maintain);
				}
				// The loading indicator stays up until this dialog is cancelled.
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						ctx.dismissLoading();
						
					}
				});
				
				
				
			}

		});

	}
	

	@Override
	public void showCheckBox() {
		fla.setShowCheckbox(true);
		fla.notifyDataSetChanged();
	}

	@Override
	public void hideCheckBox() {
		fla.setShowCheckbox(false);
		fla.notifyDataSetChanged();
	}


	/**
	 * Fetches the next page into the existing adapter. It is reached from the pull-up listener
	 * through onPullUpRefresh.
	 */
	public void loadMoreData () {
		// A pull-up after a failed first load asks for the first page again.
		if(fla == null){
			pullToRefresh.finishedRefreshing();
			initData();
			return;
		}
	
		isCalling[0] = false;
		isCalled[0] = false;

		// The page is advanced before the request is sent, and moves back if the request fails
		// or the page is empty.
		intPageNum++;

		// Both the request and the pull-up test below use the advanced number: from page 1, this
		// asks for PAGE 2.
		mpRequestKey.put("PAGE", ""+intPageNum);
		
		isCalling[0]= rat.getFacebookFollowerListTaker().getData(mpRequestKey, new BasicCallBack<FBFollowingBeanList>() {
			
			@Override
			public void recivedData(FBFollowingBeanList receivedList) {
				
				final FBFollowingBeanList tempFBFollowingList = receivedList;
				isCalling[0] = false;
				isCalled[0] = true;
				pullToRefresh.finishedRefreshing();
				
				if(ResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "FacebookFollowingList got");
				pullToRefresh.finishedRefreshing();

				_handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Rows are appended only when the page has any. An empty page undoes the
						// advance and turns pull-up off.
						if (tempFBFollowingList!=null && tempFBFollowingList.size()>0) {

							int size = tempFBFollowingList.size();
							
							// The total is read from fbFollowingList, the list from the last
							// initData or updateData, not from the page just received.
							if (fbFollowingList.intTotal>intItemPerPage*intPageNum) {
								pullToRefresh.enablePullUpToRefresh();
							} else {// 如果沒有資料或是不是整數頁數就不新增load more按鈕
								pullToRefresh.disablePullUpToRefresh();
							}
							// merge appends to the adapter's list, skipping any bean its contains
							// check already finds. A page that overlaps earlier rows therefore
							// adds only the new ones.
							fla.merge(tempFBFollowingList);
							fla.notifyDataSetChanged();

						} else { // 如果沒有資料或是不是整數頁數就不新增load more按鈕
							intPageNum--;
							pullToRefresh.disablePullUpToRefresh();
						}
						//-- end of HandlerDate posting
						ctx.dismissLoading();
					}
				});

			} // End of recivedData
			
			@Override
			public void onFail(Exception ex) {
				pullToRefresh.finishedRefreshing();
				// Undoes the advance so the next pull-up asks for the same page again.
				intPageNum--;
				if(_AbstractResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "FacebookFollowingList fail", ex);
				
				String strMessage = ctx.getResources().getString(R.string.error_unknown);
	
				if (ex instanceof SocketTimeoutException) {
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof UnknownHostException) {
					strMessage = ctx.getResources().getString(R.string.error_no_network);
				} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof HttpHostConnectException) {
					strMessage = ctx.getResources().getString(R.string.error_server_maintain);
				}
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						ctx.dismissLoading();
					}
				});
				
				
				
			}

		});
	}

	@Override
	public void updateData(){
		isCalling[0] = false;
		isCalled[0] = false;
		
		// A separate map leaves PAGE in mpRequestKey untouched, and intPageNum is not changed, so
		// the next pull-up continues after the last page fetched.
		Map<String, String> mpTempRequestKey = new HashMap<String, String>();
		mpTempRequestKey.put("UID", strUID);
		mpTempRequestKey.put("PAGE", "1");
		
		int intPageSize = intPageNum*intItemPerPage;
		mpTempRequestKey.put("PAGESIZE", ""+intPageSize);
		
		
		
		isCalling[0]= rat.getFacebookFollowerListTaker().getData(mpTempRequestKey, new BasicCallBack<FBFollowingBeanList>() {
			
			@Override
			public void recivedData(FBFollowingBeanList receivedList) {
				
				final FBFollowingBeanList tempFBFollowingList = receivedList;
				isCalling[0] = false;
				isCalled[0] = true;

				if(ResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "FacebookFollowingList got");
				pullToRefresh.finishedRefreshing();

				_handler.post(new Runnable() {
					
					@Override
					public void run() {
						// An empty result keeps the rows already shown and only turns pull-up off.
						if (tempFBFollowingList!=null && tempFBFollowingList.size()>0) {

							int size = tempFBFollowingList.size();
							fbFollowingList = tempFBFollowingList;

							if (fbFollowingList.intTotal>intItemPerPage*intPageNum) {
								pullToRefresh.enablePullUpToRefresh();
							} else {// 如果沒有資料或是不是整數頁數就不新增load more按鈕
								pullToRefresh.disablePullUpToRefresh();
							}
							// fla must already exist here. update swaps the adapter's list rather
							// than merging into it, so rows absent from the new result disappear.
							fla.update(tempFBFollowingList);
							fla.notifyDataSetChanged();

						} else { // 如果沒有資料或是不是整數頁數就不新增load more按鈕
							pullToRefresh.disablePullUpToRefresh();
						}
						//-- end of HandlerDate posting
						ctx.dismissLoading();
					}
				});

			} // End of recivedData
			
			@Override
			public void onFail(Exception ex) {
				pullToRefresh.finishedRefreshing();
				if(_AbstractResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "FacebookFollowingList fail", ex);
				
				String strMessage = ctx.getResources().getString(R.string.error_unknown);
	
				if (ex instanceof SocketTimeoutException) {
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof UnknownHostException) {
					strMessage = ctx.getResources().getString(R.string.error_no_network);
				} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof HttpHostConnectException) {
					strMessage = ctx.getResources().getString(R.string.error_server_maintain);
				}
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						ctx.dismissLoading();
					}
				});
				
				
				
			}

		});

	}
	
	
	
	/**
	 * Entry point from the pull-up listener set in the constructor.
	 */
	public void onPullUpRefresh() {
		if(_AbstractResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "Pull up refresh");
		loadMoreData();
	}
	
	/**
	 * Adapter over a follower list that also handles row taps. Rows are built from FBFollowingBean
	 * fields, and its list is grown by merge or swapped by update.
	 */
	public class FollowingListItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		
		FBFollowingBeanList fbFollowingList;
		/**
		 * Read in getView for each row's checkbox; set through showCheckBox and hideCheckBox.
		 */
		Boolean bnShowCheckbox = false;
		
		public FollowingListItemAdapter(FBFollowingBeanList fbFollowingList) {
			this.fbFollowingList = fbFollowingList;
		}
		
		public void setShowCheckbox(Boolean bnShowCheckbox) {
			this.bnShowCheckbox = bnShowCheckbox;
		}
		
		public void merge(FBFollowingBeanList tempList){
			for(FBFollowingBean ffb : tempList){
				if (!fbFollowingList.contains(ffb)) {
					fbFollowingList.add(ffb);
				}
			}
		}
		
		public void update(FBFollowingBeanList tempList){
			fbFollowingList = tempList;
		}
		
		@Override
		public int getCount() {
			return fbFollowingList.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			final FBFollowingBean ffb = fbFollowingList.get(position);
			TextView txtFollowButton = null;

			if (view == null) {
				LayoutInflater li = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(R.layout.facebook_followinglistitem, null);
			}
			CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox);
			// not show checkbox:
			TextView txtName = (TextView) view.findViewById(R.id.nameTextView);
			ImageView imgMetal = (ImageView) view.findViewById(R.id.metalImageView);
			TextView txtBetCount = (TextView) view.findViewById(R.id.betCountTextView);
			TextView txtBetCorrect = (TextView) view.findViewById(R.id.betCorrectTextView);
			TextView txtBetCorrectPct = (TextView) view.findViewById(R.id.betCorrectPctTextView);
			if(bnShowCheckbox) {
				cbox.setVisibility(View.VISIBLE);
			} else {
				cbox.setVisibility(View.GONE);
			}
			
			
			// Each click toggles this row's UID in ltSelectedPlayer, adding it when absent and
			// removing it when present.
			cbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(ltSelectedPlayer.contains(ffb.strUID)) {
						ltSelectedPlayer.remove(ffb.strUID);
						if(_AbstractResourceTaker.ISDEBUG)  Log.d(getClass().getName(), "Remove Player: "+ffb.strUID);
					} else {
						ltSelectedPlayer.add(ffb.strUID);
						if(_AbstractResourceTaker.ISDEBUG)  Log.d(getClass().getName(), "Add Player: "+ffb.strUID);
					}
				}
			});
			cbox.setVisibility(View.GONE);
			
				
			txtFollowButton = (TextView) view.findViewById(R.id.followButton);
			
			
			// Three follow states: a row whose UID equals rat.getFacebookUID() gets a
			// disabled-looking button with no listener set here, a followed user gets an unfollow
			// action, and anyone else gets a follow action.
			if (ffb.strUID.equals(ctx.rat.getFacebookUID())) {
				txtFollowButton.setText(R.string.facebook_following);
				txtFollowButton.setTextColor(ctx.getResources().getColor(R.color.white));
				txtFollowButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btn_follow_small_disable));
			} else if(ffb.bnFollowing) {
				txtFollowButton.setText(R.string.cancel);
				txtFollowButton.setTextColor(ctx.getResources().getColor(R.color.white));
				txtFollowButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btn_follow_small_active));				
				txtFollowButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
							String msg = ctx.getResources().getString(R.string.facebook_unfollowing_alert);
							// The %%USERNAME%% placeholder in the string resource is swapped for
							// this row's name.
							msg = msg.replace("%%USERNAME%%", ffb.strUsername);
							builder.setTitle(msg);

							builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									ctx.showLoading(getResources().getString(R.string.loading_win_title),
											getResources().getString(R.string.loading_msg_process),
											null);
									// The outcome depends on the boolean from
									// addUnfollowingListByIDs. On success the list reloads through
									// updateData once the success dialog is confirmed; on failure
									// the loading indicator stays until the error dialog is
									// cancelled.
									if (ctx.rat.addUnfollowingListByIDs(ffb.strUID)) {
										ctx.dismissLoading();
										final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
										String msg = ctx.getResources().getString(R.string.facebook_unfollowing_success);
										msg = msg.replace("%%USERNAME%%", ffb.strUsername);
										builder.setTitle(msg);
										
										builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												updateData();
											}
										});
										
										builder.show();
									} else {
										
										String msg = ctx.getResources().getString(R.string.facebook_unfollowing_fail);
										msg = msg.replace("%%USERNAME%%", ffb.strUsername);
										ctx.showError("", msg, new DialogInterface.OnCancelListener() {
												
												@Override
												public void onCancel(DialogInterface dialog) {
													ctx.dismissLoading();
												}
											});
									}
									
								}
							});
							// Cancel does nothing beyond closing the dialog.
							builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
							
							builder.show();
						
						}
					});
				} else {
					txtFollowButton.setText(R.string.facebook_following);
					txtFollowButton.setTextColor(ctx.getResources().getColor(R.color.black));
					txtFollowButton.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.btn_follow_small_inactive));
					txtFollowButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
							String msg = ctx.getResources().getString(R.string.facebook_following_alert);
							msg = msg.replace("%%USERNAME%%", ffb.strUsername);
							builder.setTitle(msg);

							builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									ctx.showLoading(getResources().getString(R.string.loading_win_title),
											getResources().getString(R.string.loading_msg_process),
											null);
									// Same flow as the unfollow branch, using
									// addFollowingListByIDs and the following strings.
									if (ctx.rat.addFollowingListByIDs(ffb.strUID)) {
										ctx.dismissLoading();
										final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
										String msg = ctx.getResources().getString(R.string.facebook_following_success);
										msg = msg.replace("%%USERNAME%%", ffb.strUsername);
										builder.setTitle(msg);
										
										builder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												updateData();
												
											}
										});
										builder.show();
										
									} else {
										String msg = ctx.getResources().getString(R.string.facebook_following_fail);
										msg = msg.replace("%%USERNAME%%", ffb.strUsername);
										ctx.showError("", msg, new DialogInterface.OnCancelListener() {
												
												@Override
												public void onCancel(DialogInterface dialog) {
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
			// 不再提供追隨/取消按鈕	
			txtFollowButton.setVisibility(View.GONE);
			
			if(ResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "username: "+ffb.strUsername);
			// Rows are numbered from 1 by position, so position 0 shows "1. name".
			txtName.setText(position+1+". "+ffb.strUsername);
			int intBetCount = ffb.intBetCount;
			// Badge by bet count, highest threshold first: 1000 and up is gold, 500 to 999 silver,
			// 100 to 499 copper. For example, 750 shows silver and 99 hides the badge.
			if (intBetCount >= 1000) {
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_gold));
			} else if (intBetCount >= 500) {
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_silver));
			} else if (intBetCount >= 100) {
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_copper));
			} else {
				imgMetal.setVisibility(View.GONE);
			}
			txtBetCount.setText(""+intBetCount);
			txtBetCorrect.setText(""+ffb.intCorrectCount);
			txtBetCorrectPct.setText(ffb.strCorrectPct);
			
			// Alternates row colors: odd positions get darkpurple, even ones purple.
			if(position%2 > 0) {
				view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
			} else {
				view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
			}
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Logs the section visit before opening the player screen.
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_OTHERUSERPROFIT);

			final FBFollowingBean ffb = fbFollowingList.get(position);
			Intent intent = new Intent(ctx, FBPlayerInfoActivity.class);
			intent.putExtra("FACEBOOKUID", ffb.strUID);
			
			// FACEBOOKVIEW carries whether this user is followed: "2" if so, "3" otherwise.
			if(ffb.bnFollowing) {
				if(ResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "User followed. ");
				intent.putExtra("FACEBOOKVIEW", "2");
			} else {
				if(ResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "User not followed. ");
				intent.putExtra("FACEBOOKVIEW", "3");
			}
			
			// A listener is registered on each tap and removes itself only once a result with the
			// refresh request code arrives. That result calls updateData, so changes made on the
			// player screen show up in this list.
			_AbstractActivity._InterfaceActivityResult iar = new _AbstractActivity._InterfaceActivityResult() {

				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					if(ResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "onActivityResult resultCode: "+resultCode);

					if (requestCode == ResourceTaker.RESULTLISTENER_REFRESH_FBFOLLOWINGLIST) {
				        Log.d(getClass().getName(), "onActivityResult requestCode: "+requestCode);
						updateData();
						ctx.removeActivityResultListener(this);
					}
				}
				
			};
			ctx.addActivityResultListener(iar);
			ctx.startActivityForResult(intent, ResourceTaker.RESULTLISTENER_REFRESH_FBFOLLOWINGLIST);
		}
	}

	@Override
	public Boolean sumbitPlayers() {
		Boolean b; 
		
		if (ltSelectedPlayer!=null && ltSelectedPlayer.size()>0) {
			ctx.showLoading(getResources().getString(R.string.loading_win_title),
					getResources().getString(R.string.loading_msg_process),
					null);
			
			if (ctx.rat.addUnfollowingListByIDs(ltSelectedPlayer)) {
				if(ResourceTaker.ISDEBUG)	Log.d(getClass().getName(), "sumbit unfollowing(by ids) player success");
				ctx.dismissLoading();
				b = true;
			} else {
				hideCheckBox();
				ctx.dismissLoading();
				b = false;
			}
		} else {
			hideCheckBox();
			b = false;
		}
		
		return b;
	}

	
}
