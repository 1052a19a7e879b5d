/*
 * Shows one day's televised match schedule as a list and lets the user step to the previous or
 * next day. Each fetch starts two asynchronous requests, the schedule for a date and the league
 * list, and the view is rebuilt only once both have answered, by whichever callback arrives last;
 * failures show an error dialog instead. The shared isCalled array doubles as a request token, so
 * answers from a superseded fetch are dropped. The inner adapter turns each schedule entry into a
 * row with a league icon, channel badges and team names, using the league list fetched alongside
 * the schedule to find icons not yet cached.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.TVSchChannelBean;
import com.evnevo.soccerexpressappsniap.beans.TVSchChannelBeanList;
import com.evnevo.soccerexpressappsniap.beans.TVScheduleBean;
import com.evnevo.soccerexpressappsniap.beans.TVScheduleBeanList;
import com.evnevo.soccerexpressappsniap.takers.TVScheduleListTaker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

public class TVScheduleList extends _AbstractBaseViewLayout {

	TVScheduleListTaker tvScheduleTaker;
	/**
	 * The last schedule received; its strPrevDate and strNextDate drive every day-navigation path,
	 * and the adapter renders from it.
	 */
	TVScheduleBeanList tvScheduleList;
	/**
	 * League list from the most recent fetch; the adapter searches it for a league whose icon is
	 * not yet cached.
	 */
	LeagueList leagueList;
	_AbstractMainViewLayout window;

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds this view; every view change made from a network callback goes through it.
	 */
	protected Handler _handler = new Handler();

	/**
	 * Inflates the layout, wires the date labels, looks up the list and no-data views and only
	 * then calls initData, because the callbacks of that first fetch use lvNews, vwMessage and
	 * txtNoData.
	 */
	public TVScheduleList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window,
			AttributeSet attrs) {
		super(context, rat, attrs);
		this.window = window;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.addView(inflater.inflate(R.layout.tvschedulelist, null));

		txtDate = ((TextView)main.findViewById(R.id.dateTextView));
		txtPrevDate = (TextView)main.findViewById(R.id.prevDateTextView);

		txtPrevDate.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Taps are ignored until a schedule has loaded, since the previous date comes from
				// it; when that date is empty the label is hidden by the render step instead.
				if(tvScheduleList != null){

					window.showLoading(getResources().getString(R.string.loading_win_title), 
							getResources().getString(R.string.loading_msg_downloadserver), null);
					ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, 
							ResourceTaker.MTELREPORT_FEATURE_TVSCHEDULELIST_DATECHANGE);

					getTargetDateScheduleList(tvScheduleList.strPrevDate);

				}
			}

		});

		txtNextDate = (TextView)main.findViewById(R.id.nextDateTextView);

		txtNextDate.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(tvScheduleList != null){

					window.showLoading(getResources().getString(R.string.loading_win_title), 
							getResources().getString(R.string.loading_msg_downloadserver), null);
					ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, 
							ResourceTaker.MTELREPORT_FEATURE_TVSCHEDULELIST_DATECHANGE);

					getTargetDateScheduleList(tvScheduleList.strNextDate);

				}
			}
		});

		lvNews = (ListView)	main.findViewById(R.id.scrollContentListView);
		vwMessage = (View)	main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);

		initData();

	}

	public TVScheduleList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window) {
		this(context, rat, window, null);
	}

	@Override
	public boolean supportMenuNext() {
		// Offered only when a schedule is loaded and names a non-empty next date, the same test
		// that shows or hides txtNextDate after a fetch.
		return tvScheduleList != null && tvScheduleList.strNextDate != null && !tvScheduleList.strNextDate.equals("");
	}

	@Override
	public boolean supportMenuPrev() {
		return tvScheduleList != null && tvScheduleList.strPrevDate != null && !tvScheduleList.strPrevDate.equals("");
	}

	@Override
	public String getMenuNextTitle() {
		return getResources().getString(R.string.nextday);
	}

	@Override
	public String getMenuPrevTitle() {
		return getResources().getString(R.string.prevday);
	}

	@Override
	public void onMenuNext() {

		// Same sequence as the next-date label: loading overlay, usage log, then a fetch for the
		// neighbouring date.
		if(tvScheduleList != null){

			window.showLoading(getResources().getString(R.string.loading_win_title), 
					getResources().getString(R.string.loading_msg_downloadserver), null);
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, 
					ResourceTaker.MTELREPORT_FEATURE_TVSCHEDULELIST_DATECHANGE);

			getTargetDateScheduleList(tvScheduleList.strNextDate);

		}

	}

	@Override
	public void onMenuPrev() {

		if(tvScheduleList != null){

			window.showLoading(getResources().getString(R.string.loading_win_title), 
					getResources().getString(R.string.loading_msg_downloadserver), null);
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, 
					ResourceTaker.MTELREPORT_FEATURE_TVSCHEDULELIST_DATECHANGE);

			getTargetDateScheduleList(tvScheduleList.strPrevDate);

		}

	}

	@Override
	public void onChangeViewOut() {
		// Detaching the adapter is posted through the handler so it runs on the handler's thread,
		// like every other change to lvNews.
		_handler.post(new Runnable() {

			@Override
			public void run() {
				lvNews.setAdapter(null);
				lvNews.setOnItemClickListener(null);
			}
		});
	}

	public boolean showRefreshButton() {
		return true;
	}

	/**
	 * Logs the refresh feature, then reloads.
	 */
	public void onRefresh() {
		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE,
				ResourceTaker.MTELREPORT_FEATURE_REFRESHTVSCHLIST);
		reloadData();
	}

	public boolean supportAutoRefresh() {
		return false;
	}

	public void onAutoRefresh() {
		onRefresh();
	}

	/**
	 * Passes null rather than a date string, so the first load leaves the choice of day to the
	 * taker; always returns true.
	 */
	protected boolean initData() {

		getTargetDateScheduleList(null);
		return true;
	}

	/**
	 * Shows the loading overlay and clears the list before refetching; because initData passes
	 * null, a refresh does not re-request the date currently shown.
	 */
	private void reloadData(){
		window.showLoading(getResources().getString(R.string.loading_win_title), 
				getResources().getString(R.string.loading_msg_downloadserver), null);
		this._handler.post(new Runnable(){

			@Override
			public void run() {
				lvNews.setAdapter(null);
				lvNews.setOnItemClickListener(null);				
			}

		});
		initData();

	}

	// Slot 0: schedule list, slot 1: league list; slot 2 is always marked as done
	private boolean[] isCalling = new boolean[3], isCalled = {false, false, true};

	TextView txtDate,txtPrevDate,txtNextDate,txtNoData;
	ListView lvNews;
	View vwMessage;

	/**
	 * Starts one fetch generation: both requests must report success before anything is drawn, and
	 * either failing only raises an error dialog.
	 */
	protected void getTargetDateScheduleList(String strTargetDate) {
		// Fresh arrays per call make the old isCalled unreachable by new callbacks; requestCalled
		// keeps this call's array so its callbacks can tell whether a newer fetch has since
		// replaced it.
		isCalling = new boolean[3];
		isCalled = new boolean[]{false, false, true};
		final boolean [] requestCalled = isCalled;

		// isCalling[0] takes whatever the taker's getData returns for this request.
		isCalling[0] = ctx.rat.getTVScheduleListTaker().getData(strTargetDate, new BasicCallBack<TVScheduleBeanList>(){

			@Override
			public void recivedData(TVScheduleBeanList tvScheduleBeanList) {
				// A newer call has replaced isCalled, so this answer belongs to a superseded date
				// and is discarded; for example, tapping next twice quickly drops the first day's
				// result.
				if(requestCalled != isCalled) return;

				tvScheduleList = tvScheduleBeanList;

				if(rat.ISDEBUG) Log.d(this.getClass().getName(), "TVScheduleBeanList got.");
				if(ctx.rat.ISDEBUG && tvScheduleList != null) Log.d(this.getClass().getName(), "TVScheduleBeanList size: " + tvScheduleList.size());

				isCalling[0] = false;
				isCalled[0] = true;

				// Slot 2 starts true, so this is true only when both the schedule and league
				// callbacks of this generation have run; the second one to arrive does the
				// drawing.
				if(isCalled[0] && isCalled[1] && isCalled[2]){
					// A null or empty schedule shows the no-data message and hides the list
					// instead of building an adapter.
					if(tvScheduleList != null && tvScheduleList.size() > 0){
						_handler.post(new Runnable(){

							@Override
							public void run() {

								vwMessage.setVisibility(View.GONE);
								lvNews.setVisibility(View.VISIBLE);

								if(tvScheduleList.strPrevDate != null && !tvScheduleList.strPrevDate.equals("")){
									txtPrevDate.setVisibility(View.VISIBLE);
								}else{
									txtPrevDate.setVisibility(View.GONE);
								}

								if(tvScheduleList.strNextDate != null && !tvScheduleList.strNextDate.equals("")){
									txtNextDate.setVisibility(View.VISIBLE);
								}else{
									txtNextDate.setVisibility(View.GONE);
								}

								// Header reads as the requested date followed by its weekday in
								// parentheses.
								txtDate.setText(tvScheduleList.strReqDate + "(" + tvScheduleList.strReqWeekDay + ")");

								TVScheduleItemAdapter ma = new TVScheduleItemAdapter(tvScheduleList);
								lvNews.setAdapter(ma);
								window.dismissLoading();
							}


						});
					}else{
						_handler.post(new Runnable(){

							@Override
							public void run() {
								txtNoData.setText(R.string.nodata);
								vwMessage.setVisibility(View.VISIBLE);
								lvNews.setVisibility(View.GONE);
								window.dismissLoading();
							}

						});
					}
				}

			}

			// Neither isCalled slot is set here, so this generation never renders; the loading
			// overlay is dismissed only when the error dialog is cancelled.
			@Override
			public void onFail(Exception e) {
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "TVScheduleBeanList fail", e);

				String strMessage = ctx.getResources().getString(R.string.error_unknown);
				if(e instanceof SocketTimeoutException){
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				}else if(e instanceof UnknownHostException){
					strMessage = ctx.getResources().getString(R.string.error_no_network);
				}else if(e instanceof SocketException && !(e instanceof HttpHostConnectException)){
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				}else if(e instanceof HttpHostConnectException){
					strMessage = ctx.getResources().getString(R.string.error_server_maintain);	
				}
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface arg0) {
						window.dismissLoading();
					}

				});

			}

		});

		// Same gate and rendering as the schedule callback above; the two copies must be kept
		// identical, since either may be the one that draws.
		isCalling[1] = rat.getLeagueListTaker().getData( new BasicCallBack<LeagueList>(){

			@Override
			public void recivedData(LeagueList leagueListData) {
				// Drops a league answer that arrives after a newer fetch has started.
				if(requestCalled != isCalled) return;

				if(ctx.rat.ISDEBUG) Log.d(this.getClass().getName(), "leagueList got.");

				leagueList = leagueListData;

				isCalling[1] = false;
				isCalled[1] = true;

				if(isCalled[0] && isCalled[1] && isCalled[2]){
					if(tvScheduleList != null && tvScheduleList.size() > 0){
						_handler.post(new Runnable(){

							@Override
							public void run() {

								vwMessage.setVisibility(View.GONE);
								lvNews.setVisibility(View.VISIBLE);

								if(tvScheduleList.strPrevDate != null && !tvScheduleList.strPrevDate.equals("")){
									txtPrevDate.setVisibility(View.VISIBLE);
								}else{
									txtPrevDate.setVisibility(View.GONE);
								}

								if(tvScheduleList.strNextDate != null && !tvScheduleList.strNextDate.equals("")){
									txtNextDate.setVisibility(View.VISIBLE);
								}else{
									txtNextDate.setVisibility(View.GONE);
								}

								txtDate.setText(tvScheduleList.strReqDate + "(" + tvScheduleList.strReqWeekDay + ")");

								TVScheduleItemAdapter ma = new TVScheduleItemAdapter(tvScheduleList);
								lvNews.setAdapter(ma);
								window.dismissLoading();
							}

						});
					}else{
						_handler.post(new Runnable(){

							@Override
							public void run() {
								txtNoData.setText(R.string.nodata);
								vwMessage.setVisibility(View.VISIBLE);
								lvNews.setVisibility(View.GONE);		
								window.dismissLoading();
							}

						});
					}
				}

			}

			@Override
			public void onFail(Exception e) {
				if(_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "LeagueList fail", e);

				String strMessage = ctx.getResources().getString(R.string.error_unknown);
				if(e instanceof SocketTimeoutException){
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				}else if(e instanceof UnknownHostException){
					strMessage = ctx.getResources().getString(R.string.error_no_network);
				}else if(e instanceof SocketException && !(e instanceof HttpHostConnectException)){
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				}else if(e instanceof HttpHostConnectException){
					strMessage = ctx.getResources().getString(R.string.error_server_maintain);	
				}
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface arg0) {	
						window.dismissLoading();
					}

				});

			}

		});
	}

	/**
	 * Builds one row per schedule entry from the list it was given; it reads the outer class's
	 * leagueList, rat and _handler for league icons.
	 */
	public class TVScheduleItemAdapter extends BaseAdapter {

		TVScheduleBeanList tvScheduleBeanList = null;

		public TVScheduleItemAdapter(TVScheduleBeanList tvScheduleBeanList) {
			super();

			this.tvScheduleBeanList = tvScheduleBeanList;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of failing.
			return tvScheduleBeanList!=null ? tvScheduleBeanList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the schedule bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call and ignores the recycled view passed in.
		 */
		@Override
		public View getView(int position, View view, ViewGroup viewparent) {

			TVScheduleBean mb = tvScheduleBeanList.get(position);

			LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view1 = layoutInflater.inflate(R.layout.tvscheduleitem, null);

			final ImageView imgLeague = (ImageView) view1.findViewById(R.id.titleImageView);

			TextView txtTitle = (TextView)view1.findViewById(R.id.tiltTextView);
			String strLeagueShortName = mb.strLeagueShortName;

			// Short names of five or more characters get the text size reduced by 3 pixels from
			// the layout's size.
			if(strLeagueShortName.length() >= 5){
				txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTitle.getTextSize() - 3);
			}

			txtTitle.setText(strLeagueShortName);


			final TVScheduleBean mb1 = mb;
			// Cached drawables are used directly; only a miss triggers a search of leagueList and
			// a download.
			Drawable d = rat.getLeagueDrawable(mb1.intLeagueId);
			if(d == null){

				if(rat.ISDEBUG) Log.d(this.getClass().getName(), "Drawable not found in resources");

				boolean bnLeagueFound = false;

				// Every league entry with a matching id starts its own download with its own
				// callback.
				for(LeagueBean lb : leagueList){
					if(lb.intLeagueId == mb1.intLeagueId){
						bnLeagueFound = true;
						BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>(){
							@Override
							public void recivedData(final Drawable d) {
								// Caches the downloaded icon by league id so later rows for the
								// same league skip the download.
								rat.setLeagueDrawable(mb1.intLeagueId, d);
								_handler.post(new Runnable(){

									@Override
									public void run() {
										imgLeague.setImageDrawable(d);
									}

								});
							}

							@Override
							public void onFail(Exception e) {
								_handler.post(new Runnable(){

									@Override
									public void run() {
										imgLeague.setImageResource(R.drawable.flag_soccerexpress);
									}

								});
							}

						};
						if(imgLeague.getTag() != null && rat.ISDEBUG) Log.d(this.getClass().getName(), "imgLeague.getTag() != null");
						// A pending download callback already stored in the view's tag is
						// cancelled before the new one replaces it, so a stale download cannot set
						// this image.
						if ((imgLeague.getTag() != null) && (imgLeague.getTag() instanceof BasicCallBack)) {
							if(rat.ISDEBUG) Log.d(this.getClass().getName(), "try to cancel QueuedDownloadImage");
							rat.cancelQueuedDownloadImage((BasicCallBack<Drawable>)imgLeague.getTag());
						}
						imgLeague.setTag(cb);						
						lb.downloadPhoto(rat, cb);
					}
				}
				// With no matching league the default flag is shown at once.
				if(!bnLeagueFound){
					imgLeague.setImageResource(R.drawable.flag_soccerexpress);
				}
			}else{
				imgLeague.setImageDrawable(d);
			}

			LinearLayout llMatchItemMiddle = (LinearLayout)view1.findViewById(R.id.matchItemMiddle);
			llMatchItemMiddle.removeAllViews();

			TVSchChannelBeanList tvcbl = mb.tvSchChannelBeanList;
			if(tvcbl != null && tvcbl.size()>0){

				int intNumOfitemInRow = 6;

				// Number of rows needed to show all channels, rounded up
				int intRow = (tvcbl.size() / intNumOfitemInRow) + (((tvcbl.size() % intNumOfitemInRow) > 0) ? 1 : 0);

				// With 14 channels intRow is 3; row 0 holds indices 0 to 5, row 1 holds 6 to 11,
				// and row 2 only 12 and 13 because the inner loop also stops at the list size.
				for(int i = 0; i < intRow; i++){
					LinearLayout llChannelItemBar = (LinearLayout)layoutInflater.inflate(R.layout.tvscheduleitemmiddlebar, null);

					int intStartIndex = (i * intNumOfitemInRow);
					for(int j = 0; j < intNumOfitemInRow && (intStartIndex + j) < tvcbl.size(); j++){

						TVSchChannelBean tvschchlbean = tvcbl.get((intStartIndex + j));

						LinearLayout llChannelItem = null;
						// Picks the badge layout by colour string: red, green and blue each have
						// their own layout, and any other value uses the tvchannelitem_now layout.
						if(tvschchlbean.strColor.equals("red")){
							llChannelItem = (LinearLayout)layoutInflater.inflate(R.layout.tvchannelitem_cable, null);
						}else if(tvschchlbean.strColor.equals("green")){
							llChannelItem = (LinearLayout)layoutInflater.inflate(R.layout.tvchannelitem_atv, null);
						}else if(tvschchlbean.strColor.equals("blue")){
							llChannelItem = (LinearLayout)layoutInflater.inflate(R.layout.tvchannelitem_tvb, null);
						}else{
							llChannelItem = (LinearLayout)layoutInflater.inflate(R.layout.tvchannelitem_now, null);	
						}

						TextView txtChlCode = (TextView)llChannelItem.findViewById(R.id.channelCodeTextView);
						txtChlCode.setText(tvschchlbean.strChannelCode);

						llChannelItemBar.addView(llChannelItem);
					}

					llMatchItemMiddle.addView(llChannelItemBar);

				}
			}


			TextView txtDate = (TextView)view1.findViewById(R.id.matchDateTextView);
			TextView txtTiming = (TextView)view1.findViewById(R.id.matchTimingTextView);
			TextView txtTeamA = (TextView)view1.findViewById(R.id.TeamATextView);
			TextView txtTeamB = (TextView)view1.findViewById(R.id.TeamBTextView);

			txtDate.setText(mb.strShortDate);
			txtTiming.setText(mb.strTiming);
			// The style is applied before any size change, so the sizes read below come from that
			// style.
			txtTeamA.setTextAppearance(ctx, R.style.MatchItemFont_White);
			txtTeamB.setTextAppearance(ctx, R.style.MatchItemFont_White);

			String strTeamA = mb.strTeamA;
			String strTeamB = mb.strTeamB;

			// Names over 10 characters lose 2 pixels of text size; names of 6 to 10 characters are
			// set to their current size, which leaves it unchanged.
			if(strTeamA.length() > 10){
				txtTeamA.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamA.getTextSize() - 2);
			}else if(strTeamA.length() > 5){
				txtTeamA.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamA.getTextSize());
			}

			// Names over 13 characters are cut to their first 10 plus "..", so a 15-character name
			// shows as 12 characters.
			if(strTeamA.length() > 13){
				strTeamA = strTeamA.substring(0, 10) + "..";
			}

			if(strTeamB.length() > 10){
				txtTeamB.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamB.getTextSize() - 2);
			}else if(strTeamB.length() > 5){
				txtTeamB.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamB.getTextSize());
			}

			if(strTeamB.length() > 13){
				strTeamB = strTeamB.substring(0, 10) + "..";
			}



			txtTeamA.setText(strTeamA);
			txtTeamB.setText(strTeamB);

			return view1;
		}

	}
}
