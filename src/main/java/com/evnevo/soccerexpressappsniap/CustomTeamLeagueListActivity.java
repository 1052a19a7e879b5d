/*
 * A screen listing the leagues whose bnShowCustom flag is set, so the user can pick one to add
 * custom teams from. onCreate builds the layout and then calls initData, which shows a loading
 * dialog and requests the league list from rat. The callback filters that list, posts the adapter
 * setup to _handler and closes the loading dialog. Tapping a row opens CustomTeamListAddActivity
 * with the league id. The selected-team text replaces this screen with CustomTeamListDelActivity.
 * League icons come from rat's cache or are downloaded per row, and the row's ImageView tag
 * records which request may still update it.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class CustomTeamLeagueListActivity extends _AbstractActivity {
	ListView lvLeague;
	TextView txtTitle;
	protected Handler _handler = new Handler();
	private boolean[] isCalling = new boolean[3];
	/**
	 * Only index 0 starts false, so the league list alone decides when loading ends.
	 */
	private boolean[] isCalled = { false, true , true };
	List<LeagueBean> leagueList = new ArrayList<LeagueBean>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildLayout();
        initData();
    }

	protected void buildLayout() {
		setContentView(R.layout.customteamleaguelist);
		lvLeague = (ListView)findViewById(R.id.listView);
		txtTitle = (TextView)findViewById(R.id.title);
		// Shrinks the title by 12 pixels from its layout size.
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX ,txtTitle.getTextSize() - 12);
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.selectedTeamTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_self, CustomTeamListDelActivity.class);
				startActivity(intent);
				// Finishing here means going back from the delete screen does not return to this
				// one.
				finish();
			}	
		});
	}

	protected boolean initData() {
		showLoading(getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver),
				null);
		//League List
		isCalling[0] = rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>(){
			@Override
			public void recivedData(LeagueList templeagueList) {
				if(ResourceTaker.ISDEBUG)
				{
					Log.d(getClass().getName(), "LeagueList got");
				}
				// leagueList is the same list the adapter below wraps, so it is filled before that
				// Runnable is posted.
				for(LeagueBean lb : templeagueList) {
					if(lb.bnShowCustom)
					{
						leagueList.add(lb);
					}
				}
				isCalling[0] = false;
				isCalled[0] = true;				
				_handler.post(new Runnable() {
					@Override
					public void run() {
						LeagueItemAdapter la = new LeagueItemAdapter(leagueList);				
							lvLeague.setAdapter(la);
							lvLeague.setOnItemSelectedListener(la);
							lvLeague.setOnItemClickListener(la);
					}
				});	
				// Indices 1 and 2 are already true, so this condition holds as soon as index 0 is
				// set above.
				if(isCalled[0] && isCalled[1] && isCalled[2]) {
					dismissLoading();
				}
			}
			@Override
			public void onFail(Exception e) {
				if(ResourceTaker.ISDEBUG)
				{
					Log.d(getClass().getName(), "LeagueList fail", e);
				}
				// The order of checks matters. HttpHostConnectException is itself a
				// SocketException, so it must be tested first or it would be reported as a
				// timeout. Any exception left unmatched keeps the unknown-error text.
				String strMessage = getResources().getString(R.string.error_unknown);
				if(e instanceof SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if(e instanceof UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(e instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				} else if(e instanceof SocketException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						// dismissLoading runs only when the error dialog is cancelled.
						dismissLoading();
					}
				});
			}
		});
		return true;
	}
	
	public class LeagueItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
		List<LeagueBean> leaguelist = new ArrayList<LeagueBean>();
		public LeagueItemAdapter (List<LeagueBean> llist){
			leaguelist = llist;
		}
		@Override
		public int getCount() {
			return leaguelist.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the index, not the bean; onItemClick reads leaguelist directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			LeagueBean lb = leaguelist.get(position);
			final int intLeagueId = lb.intLeagueId;
			// Reuses convertView when one is given, so its ImageView may still carry a callback
			// tag from an earlier row.
			if(view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.customteamleaguelistitem, null);
			}
			final ImageView imgLeague = (ImageView) view.findViewById(R.id.imgLeagueImage);
			TextView txtLeagueName = (TextView) view.findViewById(R.id.txtLeagueName);
			txtLeagueName.setText(lb.strShortName);
			final Drawable d = rat.getLeagueDrawable(intLeagueId);
			if(d != null) {
				// A cached icon makes any download still pending for the row's earlier league
				// unnecessary. That download is cancelled and the tag cleared, so a late callback
				// can no longer match the tag.
				if(imgLeague.getTag() instanceof BasicCallBack<?>)
				{
					rat.cancelQueuedDownloadImage( (BasicCallBack<Drawable> )(imgLeague.getTag()));
					imgLeague.setTag(null);
				}
				imgLeague.setImageDrawable(d);
			} else {
				if(_AbstractResourceTaker.ISDEBUG)
				{
					Log.d(getClass().getName(), "Drawable not found in resources");
				}
				BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>() {
					@Override
					public void recivedData(final Drawable d) {
						final Object objCallBack = this;
						// Caching the icon lets later getView calls for this league take the
						// cached branch above.
						rat.setLeagueDrawable(intLeagueId, d);
						_handler.post(new Runnable() {
							@Override
							public void run() {
								// Applies the image only if the row still belongs to this request;
								// a recycled row will carry a newer tag.
								if(imgLeague.getTag()==objCallBack) imgLeague.setImageDrawable(d);
							}
						});
					}	
					@Override
					public void onFail(Exception e) {
						final Object objCallBack = this;
						_handler.post(new Runnable() {
							@Override
							public void run() {
								// On failure the row falls back to the flag_soccerexpress image,
								// under the same tag check.
								if(imgLeague.getTag()==objCallBack) imgLeague.setImageResource(R.drawable.flag_soccerexpress);
							}
						});
					}
				};
				if(imgLeague.getTag() != null)
				{
					if(ResourceTaker.ISDEBUG)
					{
						Log.d(getClass().getName(), "imgLeague.getTag() != null");
					}
				}
				
				if(imgLeague.getTag() != null && imgLeague.getTag() instanceof BasicCallBack<?>)
				{
					if(ResourceTaker.ISDEBUG)
					{
						Log.d(getClass().getName(), "try to cancel QueuedDownloadImage");
					}
					// Cancels the request made for the row's previous league before its tag is
					// replaced.
					rat.cancelQueuedDownloadImage( (BasicCallBack<Drawable> )(imgLeague.getTag()));
				}
				imgLeague.setTag(cb);
				// The result arrives through cb, which the tag now marks as the row's current
				// request.
				lb.downloadPhoto(rat, cb);
			}
			return view;
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int position,
				long arg3) {
			
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			LeagueBean lb = leaguelist.get(position);
			if(_AbstractResourceTaker.ISDEBUG)
			{
				Log.d(getClass().getName(), "Click LeagueShortName: " + lb.strShortName);
			}
			Intent intent = new Intent(_self, CustomTeamListAddActivity.class);
			intent.putExtra("LEAGUEID", lb.intLeagueId);
			startActivity(intent);
		}
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			return true;
		}
	}
}
