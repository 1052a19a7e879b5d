/*
 * Shows the users followed by a given UID as a paged list with pull-up loading, row checkboxes for
 * unfollowing and a tap-through to a player screen. setUID puts UID and page 1 into the shared
 * request map and calls initData, which fetches the first page and, on the handler, builds the
 * adapter or shows a no-data message. A pull-up runs loadMoreData, which asks for the next page
 * and merges it into the adapter's list. updateData fetches every page loaded so far in one
 * request and swaps the adapter's list. Checked rows collect UIDs in ltSelectedPlayer, which
 * sumbitPlayers passes to addUnfollowingListByIDs before reloading from page 1.
 */
package com.evnevo.soccerexpressappsniap;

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

public class FBFollowingList extends _AbstractFBFollowingListDataLayout
{

	protected Handler _handler = new Handler();
	/**
	 * Slot 0 holds what getData returned for the latest request and is set back to false when that
	 * request's callback arrives.
	 */
	private boolean[] isCalling = new boolean[3];
	/**
	 * Slot 0 starts false and is set true only when a request delivers data.
	 */
	private boolean[] isCalled = { false, true, true };

	FBFollowingBeanList fbFollowingList;
	FollowingListItemAdapter fla;
	public String strUID;
	boolean shouldRefresh = true;
	boolean isRefreshing = false;
	
	boolean shouldLoadData = true;
	boolean isLoadingData = false;
	/**
	 * Page last requested. loadMoreData raises it before its request and lowers it again when the
	 * page comes back empty or the request fails, so a retry asks for the same page.
	 */
	int intPageNum = 1;
	/**
	 * Index of the last visible row, recomputed on every scroll.
	 */
	int intLastItem = 0;
	/**
	 * Compared with the server's intTotal to decide whether another page exists: total 45 on page
	 * 2 gives 45 > 40, so pull-up stays on; on page 3, 45 > 60 fails and pull-up is turned off.
	 */
	int intItemPerPage = 20;
	
	/**
	 * Request parameters shared by initData and loadMoreData; updateData builds its own map so the
	 * PAGE kept here is left alone.
	 */
	Map<String, String> mpRequestKey = new HashMap<String, String>();
	/**
	 * UIDs of checked rows; initData replaces it with an empty list on each first-page load.
	 */
	List<String> ltSelectedPlayer = new ArrayList<String>();
	
	RelativeLayout rlPullToRefresh;
	ListView lvMatch;
	PullToRefreshComponent pullToRefresh;
	TextView txtSubtitleCount, txtSubtitle;
	View vwMessage;
	TextView txtNoData;
	
	public FBFollowingList(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
		intPageNum = 1;
		LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent and then attached with addView.
		View vw = li.inflate(R.layout.facebook_followinglist, null);

		this.addView(vw);
		
		rlPullToRefresh = (RelativeLayout) this.main.findViewById(R.id.pull_to_refresh_layout);
		lvMatch = (ListView) this.main.findViewById(R.id.refresh_list);
		lvMatch.setDividerHeight(0);
		
		ViewGroup upperButton = (ViewGroup) this.main.findViewById(R.id.refresh_upper_button);
		ViewGroup lowerButton = (ViewGroup) this.main.findViewById(R.id.refresh_lower_button);
		lowerButton.setTag("loadmore");
		
		pullToRefresh = new PullToRefreshComponent(upperButton, lowerButton, lvMatch, _handler, rat);
		// Pull-up is the only refresh gesture in use; it runs onPullUpRefresh, which loads the
		// next page.
		pullToRefresh.setOnPullUpRefreshAction(new RefreshListener() {
			public void doRefresh() {
				onPullUpRefresh();
			}

			public void refreshFinished() {
				Log.i(getClass().getName(), "refreshFinished");
			}
		});
		
		lvMatch.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// First visible row 10 with 8 rows on screen gives 10 + 8 - 1 = 17.
				intLastItem = firstVisibleItem + visibleItemCount - 1;
				if(ResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "intLastItem: " + intLastItem);
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
				// When scrolling stops, the last visible index is compared with the adapter count;
				// the match is only logged.
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    if (fla.getCount() == intLastItem )
                    {
                    	if(ResourceTaker.ISDEBUG)
                    		Log.d(getClass().getName(), "scroll last");
                        
                    }
                }
		           
			}
		});
		
		pullToRefresh.disablePullDownToRefresh();
		txtSubtitleCount = (TextView) this.main.findViewById(R.id.subTitleCountTextView);
		txtSubtitle = (TextView) this.main.findViewById(R.id.subTitleTextView);
		vwMessage = this.main.findViewById(R.id.noDataView);
		// Stays hidden until a first-page load returns nothing.
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) this.main.findViewById(R.id.noDataMessage);

	}

	public FBFollowingList(_AbstractActivity context, ResourceTaker rat) {
		
		this(context, rat, null);
	}
	
	@Override
	public void setUID(String strUID)
	{
		super.setUID(strUID);
		
		this.strUID = strUID;
		intPageNum = 1;
		

		mpRequestKey.put("UID", strUID);
		// The page number is stored as a string; it is reset to 1 so a new UID always starts from
		// the first page.
		mpRequestKey.put("PAGE", intPageNum + "");
		
		initData();
	}
	
	private void initData()
	{
		isCalling[0] = false;
		isCalled[0] = false;
		
		// A fresh list, so checks made against earlier data don't carry into the new rows.
		ltSelectedPlayer = new ArrayList<String>();
		
		// This loading dialog is dismissed by the posted runnable on success, or when the user
		// cancels the error dialog on failure.
		this.ctx.showLoading(getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver), null);
		
		isCalling[0] = rat.getFacebookFollowingListTaker().getData(mpRequestKey,
				new BasicCallBack<FBFollowingBeanList>()
		{
			@Override
			public void recivedData(final FBFollowingBeanList fbFollowingList)
			{
				FBFollowingList.this.fbFollowingList = fbFollowingList;
				isCalling[0] = false;
				isCalled[0] = true;
				if (ResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "FacebookFollowingList got");
				
				// View changes are posted through the handler created with this view, since the
				// callback gives no guarantee of which thread it runs on.
				_handler.post(new Runnable() {
				
					@Override
					public void run() {
						
						if(FBFollowingList.this.fbFollowingList != null && FBFollowingList.this.fbFollowingList.size() > 0)
						{
							txtSubtitleCount.setText(FBFollowingList.this.fbFollowingList.intTotal + "");
							// The adapter keeps a reference to the same list object, so later
							// merges also grow this.fbFollowingList.
							fla = new FollowingListItemAdapter(FBFollowingList.this.fbFollowingList);
							int count = FBFollowingList.this.fbFollowingList.size();
							// Total 45 after page 1: 45 > 20, so pull-up is enabled for page 2.
							if(FBFollowingList.this.fbFollowingList.intTotal > intItemPerPage * intPageNum)
								pullToRefresh.enablePullUpToRefresh();
							else
								pullToRefresh.disablePullUpToRefresh();
							
							vwMessage.setVisibility(View.GONE);
							rlPullToRefresh.setVisibility(View.VISIBLE);
							lvMatch.setVisibility(View.VISIBLE);
							lvMatch.setAdapter(fla);
							
							lvMatch.setOnItemClickListener(fla);
						}
						else
						{
							// A null or empty result hides the list area and shows the no-data
							// text instead.
							rlPullToRefresh.setVisibility(View.GONE);
							txtNoData.setText(R.string.nodata);
							vwMessage.setVisibility(View.VISIBLE);
						}
						ctx.dismissLoading();
					}
				});
				
			}
			
			@Override
			public void onFail(Exception e) {
				if (_AbstractResourceTaker.ISDEBUG)
				{
					Log.d(getClass().getName(), "FacebookFollowingList fail", e);
				}

				// Maps the failure to a message: SocketTimeoutException and other SocketExceptions
				// give the timeout text, UnknownHostException the no-network text,
				// HttpHostConnectException the server-maintenance text, anything else the
				// unknown-error text. HttpHostConnectException is itself a SocketException, so the
				// third test excludes it to let it reach the fourth.
				String strMessage = ctx.getResources().getString(R.string.error_unknown);

				if (e instanceof SocketTimeoutException)
				{
					strMessage = ctx.getResources().getString(
							R.string.error_network_timeout);
				}
				else if (e instanceof UnknownHostException)
				{
					strMessage = ctx.getResources().getString(
							R.string.error_no_network);
				}
				else if (e instanceof SocketException && !(e instanceof HttpHostConnectException))
				{
					strMessage = ctx.getResources().getString(
							R.string.error_network_timeout);
				}
				else if (e instanceof HttpHostConnectException)
				{
					strMessage = ctx.getResources().getString(
							R.string.error_server_maintain);
				}
				
				// The loading dialog is closed only when this error dialog is cancelled.
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						ctx.dismissLoading();
					}
				});
			}
		});

	}
	
	@Override
	public void showCheckBox()
	{
		// fla is created only when the first page had rows, so the total is checked before the
		// adapter is touched.
		if(this.fbFollowingList != null && this.fbFollowingList.intTotal > 0)
		{
			fla.setShowCheckbox(true);
			fla.notifyDataSetChanged();
		}
	}
	
	@Override
	public void hideCheckBox()
	{
		if(this.fbFollowingList != null && this.fbFollowingList.intTotal > 0)
		{
			fla.setShowCheckbox(false);
			fla.notifyDataSetChanged();
		}
	}
	
	public void loadMoreData()
	{
		// A pull-up after a failed first load asks for the first page again.
		if(fla == null){
			pullToRefresh.finishedRefreshing();
			initData();
			return;
		}

		isCalling[0] = false;
		isCalled[0] = false;
		
		// load data in background
		intPageNum++;
		
		// PAGE is updated in the shared map, so it keeps the higher number even if the request
		// later fails.
		mpRequestKey.put("PAGE", intPageNum + "");
		
		isCalling[0] = rat.getFacebookFollowingListTaker().getData(mpRequestKey,
				new BasicCallBack<FBFollowingBeanList>() {
			
			@Override
			public void recivedData(final FBFollowingBeanList fbFollowingList) {
				
				// the loading will be dismissed when the data have been merged
				
				isCalling[0] = false;
				isCalled[0] = true;
				if (ResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "FacebookFollowingList got");
				
				// Ends the pull-up animation before the rows are merged on the handler.
				FBFollowingList.this.pullToRefresh.finishedRefreshing();
				
				_handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(fbFollowingList != null && fbFollowingList.size() > 0)
						{
							int count = fbFollowingList.size();
							// Emptiness is judged on the new page, but the total comes from the
							// list held by the view, set by initData or updateData.
							if(FBFollowingList.this.fbFollowingList.intTotal > intItemPerPage * intPageNum)
								pullToRefresh.enablePullUpToRefresh();
							else
								pullToRefresh.disablePullUpToRefresh();
							
							// Appends only beans the list doesn't already contain, keeping server
							// order.
							fla.merge(fbFollowingList);
							fla.notifyDataSetChanged();
						}
						else
						{
							// An empty page steps the counter back and turns off pull-up, since
							// there is nothing further to load.
							intPageNum--;
							pullToRefresh.disablePullUpToRefresh();
						}
						
						ctx.dismissLoading();
					}
				});
				
			}
			
			@Override
			public void onFail(Exception e) {
				
				FBFollowingList.this.pullToRefresh.finishedRefreshing();
				
				if (_AbstractResourceTaker.ISDEBUG)
				{
					Log.d(getClass().getName(), "FacebookFollowingList fail", e);
				}

				String strMessage = ctx.getResources().getString(R.string.error_unknown);

				if (e instanceof SocketTimeoutException)
				{
					strMessage = ctx.getResources().getString(
							R.string.error_network_timeout);
				}
				else if (e instanceof UnknownHostException)
				{
					strMessage = ctx.getResources().getString(
							R.string.error_no_network);
				}
				else if (e instanceof SocketException && !(e instanceof HttpHostConnectException))
				{
					strMessage = ctx.getResources().getString(
							R.string.error_network_timeout);
				}
				else if (e instanceof HttpHostConnectException)
				{
					strMessage = ctx.getResources().getString(
							R.string.error_server_maintain);
				}
				
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						ctx.dismissLoading();
					}
				});
				// Rolls the page back after the error dialog is shown, so the next pull-up repeats
				// the same page.
				intPageNum--;
			}
		});
	}
	
	@Override
	public void updateData()
	{
		
		isCalling[0] = false;
		isCalled[0] = false;
		
		Map<String, String> mpTempRequestKey = new HashMap<String, String>();
		
		// load data in background
		mpTempRequestKey.put("UID", strUID);
		mpTempRequestKey.put("PAGE", "1");
		// Asks for page 1 with a page size covering everything loaded so far, for example 3 pages
		// × 20 = "60", so a single response rebuilds the whole list.
		mpTempRequestKey.put("PAGESIZE", (intPageNum * intItemPerPage) + "");
		
		isCalling[0] = rat.getFacebookFollowingListTaker().getData(mpTempRequestKey,
				new BasicCallBack<FBFollowingBeanList>() {
			
			@Override
			public void recivedData(final FBFollowingBeanList tempFBFollowingList) {
				
				isCalling[0] = false;
				isCalled[0] = true;
				if (ResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "Temp FacebookFollowingList got: "
							+ tempFBFollowingList.size());
				
				FBFollowingList.this.pullToRefresh.finishedRefreshing();
				
				_handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						
						// The count is refreshed from any non-null response, even one with no
						// rows.
						if(tempFBFollowingList != null)
							txtSubtitleCount.setText(tempFBFollowingList.intTotal + "");
						
						if(tempFBFollowingList != null && tempFBFollowingList.size() > 0)
						{
							int count = tempFBFollowingList.size();
							// Replaces both the view's list and the adapter's list with the fresh
							// response, dropping rows merged earlier.
							FBFollowingList.this.fbFollowingList = tempFBFollowingList;
							if(FBFollowingList.this.fbFollowingList.intTotal > intItemPerPage * intPageNum)
								pullToRefresh.enablePullUpToRefresh();
							else
								pullToRefresh.disablePullUpToRefresh();
							
							fla.update(tempFBFollowingList);
							fla.notifyDataSetChanged();
						}
						else
							pullToRefresh.disablePullUpToRefresh();
						
						ctx.dismissLoading();
					}
				});
				
			}
			
			@Override
			public void onFail(Exception e) {
				
				FBFollowingList.this.pullToRefresh.finishedRefreshing();
				
				if (_AbstractResourceTaker.ISDEBUG)
				{
					Log.d(getClass().getName(), "FacebookFollowingList fail", e);
				}

				String strMessage = ctx.getResources().getString(R.string.error_unknown);

				if (e instanceof SocketTimeoutException)
				{
					strMessage = ctx.getResources().getString(
							R.string.error_network_timeout);
				}
				else if (e instanceof UnknownHostException)
				{
					strMessage = ctx.getResources().getString(
							R.string.error_no_network);
				}
				else if (e instanceof SocketException && !(e instanceof HttpHostConnectException))
				{
					strMessage = ctx.getResources().getString(
							R.string.error_network_timeout);
				}
				else if (e instanceof HttpHostConnectException)
				{
					strMessage = ctx.getResources().getString(
							R.string.error_server_maintain);
				}
				
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						ctx.dismissLoading();
					}
				});
			}
		});
	}
	
	public void onPullUpRefresh()
	{
		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "Pull up refresh");
		
		loadMoreData();
	}
	
	@Override
	public Boolean sumbitPlayers()
	{
		// Submits only when at least one row is checked and the loaded list has rows; otherwise
		// checkboxes are hidden and false is returned.
		if(ltSelectedPlayer != null && ltSelectedPlayer.size() > 0 
				&& this.fbFollowingList.size() > 0)
		{
			this.ctx.showLoading(getResources().getString(R.string.loading_win_title),
					getResources().getString(R.string.loading_msg_process), null);
			
			// Runs on the calling thread while the loading dialog is up; on success the list
			// reloads from page 1, and initData also clears the selection.
			if (ctx.rat.addUnfollowingListByIDs(ltSelectedPlayer))
			{
				if (ResourceTaker.ISDEBUG)
				{
					Log.d(getClass().getName(), "sumbit unfollowing(by ids) player success");
				
				}
				ctx.dismissLoading();
				intPageNum = 1;
				mpRequestKey.put("PAGE", intPageNum + "");
				initData();
				return true;
			}
			else
			{
				// On failure the selection is kept, but the checkboxes are hidden.
				this.hideCheckBox();
				ctx.dismissLoading();
				return false;
			}
		}
		else
		{
			this.hideCheckBox();
			return false;
		}
	}

	public class FollowingListItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{

		FBFollowingBeanList fbFollowingList;
		/**
		 * Set by showCheckBox and hideCheckBox; read in getView for every row.
		 */
		Boolean bnShowCheckbox = false;
		public FollowingListItemAdapter(FBFollowingBeanList fbFollowingList)
		{
			this.fbFollowingList = fbFollowingList;
		}
		
		public void setShowCheckbox(Boolean bnShowCheckbox)
		{
			this.bnShowCheckbox = bnShowCheckbox;
		}
		
		/**
		 * Duplicate detection relies on contains, and so on how FBFollowingBean defines equality.
		 */
		public void merge(FBFollowingBeanList tempList)
		{
			for(FBFollowingBean ffb: tempList)
			{
				if(!this.fbFollowingList.contains(ffb))
					this.fbFollowingList.add(ffb);
				
			}
		}
		
		/**
		 * Swaps the reference only; the caller must call notifyDataSetChanged.
		 */
		public void update(FBFollowingBeanList tempList)
		{
			this.fbFollowingList = tempList;
		}
		
		@Override
		public int getCount()
		{
			return fbFollowingList.size();
		}

		@Override
		public Object getItem(int position)
		{

			// Returns the position itself, not the bean; callers index fbFollowingList directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row view is inflated on every call and convertView is not reused, so nothing
			// from an earlier row carries over.
			final FBFollowingBean ffb = fbFollowingList.get(position);

			LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View vw = li.inflate(R.layout.facebook_followinglistitem, null);
			
			final CheckBox cbox = (CheckBox) vw.findViewById(R.id.checkBox);
			TextView txtName = (TextView) vw.findViewById(R.id.nameTextView);
			ImageView imgMetal = (ImageView) vw.findViewById(R.id.metalImageView);
			TextView txtBetCount = (TextView) vw.findViewById(R.id.betCountTextView);
			TextView txtBetCorrect = (TextView) vw.findViewById(R.id.betCorrectTextView);
			TextView txtBetCorrectPct = (TextView) vw.findViewById(R.id.betCorrectPctTextView);
			
			if(bnShowCheckbox)
				cbox.setVisibility(View.VISIBLE);
			else
				cbox.setVisibility(View.GONE);
			
			// Checked state is read from ltSelectedPlayer rather than the view, so selections
			// survive scrolling and re-rendering.
			if(ltSelectedPlayer.contains(ffb.strUID))
				cbox.setChecked(true);
			else
				cbox.setChecked(false);
			
			// Toggles this row's UID in the selection list, so a UID appears there at most once.
			cbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(ltSelectedPlayer.contains(ffb.strUID))
					{
						ltSelectedPlayer.remove(ffb.strUID);
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "Remove Player: " + ffb.strUID);
					}
					else
					{
						ltSelectedPlayer.add(ffb.strUID);
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "Add Player: " + ffb.strUID);
					}
				}
			});

			if (ResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "username: " + ffb.strUsername);
			
			// Shows a 1-based rank: position 0 appears as "1. name".
			txtName.setText((position + 1) + ". " + ffb.strUsername);
			int intBetCount = ffb.intBetCount;
			
			// Badge tiers: 1000 or more is gold, 500–999 silver, 100–499 copper, below 100 no
			// badge; 750 bets, for example, shows silver.
			if(intBetCount >= 1000)
			{
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_gold));
			}
			else if(intBetCount >= 500)
			{
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_silver));
			}
			else if(intBetCount >= 100)
			{
				imgMetal.setVisibility(View.VISIBLE);
				imgMetal.setImageDrawable(ctx.getResources().getDrawable(R.drawable.badge_copper));
			}
			else
			{
				imgMetal.setVisibility(View.GONE);
			}
			
			txtBetCount.setText(intBetCount + "");
			txtBetCorrect.setText(ffb.intCorrectCount + "");
			txtBetCorrectPct.setText(ffb.strCorrectPct);
			
			// Rows alternate colours: odd positions dark purple, even positions purple.
			if(position % 2 > 0)
				vw.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
			else
				vw.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
			
			return vw;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			
			// Logs the visit before opening the player screen.
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, 
					ResourceTaker.MTELREPORT_SECTION_FB_OTHERUSERPROFIT);
			final FBFollowingBean ffb = fbFollowingList.get(position);
			Intent intent = new Intent(ctx, FBPlayerInfoActivity.class);
			
			intent.putExtra("FACEBOOKUID", ffb.strUID);
			intent.putExtra("FACEBOOKVIEW", "2");
			
			// Registered before the activity starts; any result with the matching request code,
			// whatever its result code, triggers updateData, and the listener then removes itself
			// so it runs once per tap.
			_AbstractActivity._InterfaceActivityResult iar = new _AbstractActivity._InterfaceActivityResult()
			{
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent arg2)
				{
					if (ResourceTaker.ISDEBUG)
						Log.d(getClass().getName(), "onActivityResult resultCode: " + resultCode);
					if (requestCode == ResourceTaker.RESULTLISTENER_REFRESH_FBFOLLOWINGLIST)
					{
						if (ResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "onActivityResult requestCode: "
									+ requestCode);
						
						updateData();
						ctx.removeActivityResultListener(this);
					}
				}
			};
			ctx.addActivityResultListener(iar);
			ctx.startActivityForResult(intent, ResourceTaker.RESULTLISTENER_REFRESH_FBFOLLOWINGLIST);
			
		}

	}
}
