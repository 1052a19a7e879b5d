/*
 * Loads a league list from a remote source under a loading dialog and shows only leagues flagged
 * for custom display. Each row opens a screen for adding alerts in that league. onCreate builds
 * the views first and then starts the fetch in initData. The fetch callback fills the shared
 * leagueList and posts the adapter setup to _handler. It dismisses the loading dialog once every
 * isCalled slot is true. The adapter takes each league image from a cache or queues a download,
 * and tags the ImageView with that download's callback so late results for a recycled row are
 * dropped.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class GoalSmsLeagueListActivity extends _AbstractActivity{
	/**
	 * Filled by the fetch callback; the adapter keeps a reference to this same list object, so the
	 * two always see the same rows.
	 */
	List<LeagueBean> leagueList = new ArrayList<LeagueBean>();
	
	ListView lvLeague;
	
	/**
	 * Created with the activity, so runnables posted from the data callbacks run on the thread
	 * that owns the views.
	 */
	protected Handler _handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// buildLayout must run before initData, because the fetch callback assumes lvLeague is
		// already set.
		buildLayout();
		initData();
		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,
				ResourceTaker.MTELREPORT_SECTION_H3G_LIVESCORELIST);
	}
	
	protected void buildLayout(){
		setContentView(R.layout.goalsmsleaguelist);
		
		lvLeague = (ListView) findViewById(R.id.listView);
		
		findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoalSmsLeagueListActivity.this.finish();				
			}
		});
		findViewById(R.id.infoButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoalInfoDialog goalInfoDialog = new GoalInfoDialog(_self, R.style.transparentDialogStyle);
				
				goalInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				goalInfoDialog.show();
			}
		});
		 
		// Tapping the selected-team text swaps this screen for the delete-list screen rather than
		// stacking on top of it.
		findViewById(R.id.selectedTeamTextView).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(_self, GoalSmsListDelActivity.class);
	        	startActivity(intent);
	        	GoalSmsLeagueListActivity.this.finish();
			}
		});
	}
	
    /**
     * Slot 0 holds what getData returned and is set back to false when the data arrives.
     */
    private boolean[] isCalling = new boolean[3];
    // only slot 0 is loaded here; the other slots start out as done
    private boolean[] isCalled = new boolean[]{false, true, true};
    
	/**
	 * Always returns true. The loading dialog stays up until all three isCalled slots are true;
	 * slots 1 and 2 start true, so the first successful response is enough.
	 */
	protected boolean initData(){
		showLoading(this.getResources().getString(R.string.loading_win_title), this.getResources().getString(R.string.loading_msg_downloadserver), null);
		
		{
			isCalling[0] = rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>() {				
				@Override
				public void recivedData(LeagueList data) {
					
					if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "LeagueList got");
					LeagueList templeagueList = (LeagueList) data;
					// Beans without bnShowCustom are skipped; for example, five leagues with two
					// flagged give a two-row list.
					for(LeagueBean lb :templeagueList){
						if(lb.bnShowCustom){
							leagueList.add(lb);
						}
					}
					isCalling[0] = false;
					isCalled[0] = true;
					// Adapter creation and listener wiring are posted to the view thread, so the
					// list is attached after this callback returns.
					_handler.post(new Runnable() {						
						@Override
						public void run() {
							final LeagueItemAdapter la = new LeagueItemAdapter(leagueList);    						
							lvLeague.setAdapter(la);
							lvLeague.setOnItemSelectedListener(la);
							lvLeague.setOnItemClickListener(la);
						}
					});
					// This check runs on the callback's thread, not inside the posted runnable, so
					// the dialog can close before the rows appear.
					if(isCalled[0]&&isCalled[1]&&isCalled[2]){
						dismissLoading();
					}
					
					
				}
				
				@Override
				public void onFail(final Exception ex) {
					if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "LeagueList fail" , ex);
					String strMessage = GoalSmsLeagueListActivity.this.getResources().getString(R.string.error_unknown);
					// Unmatched exception types keep the unknown-error message.
					if(ex instanceof SocketTimeoutException){
						strMessage = GoalSmsLeagueListActivity.this.getResources().getString(R.string.error_network_timeout);
					} else if (ex instanceof UnknownHostException){
						strMessage = GoalSmsLeagueListActivity.this.getResources().getString(R.string.error_no_network);
					} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
						strMessage = GoalSmsLeagueListActivity.this.getResources().getString(R.string.error_network_timeout);
					} else if (ex instanceof HttpHostConnectException){
						strMessage = GoalSmsLeagueListActivity.this.getResources().getString(R.string.error_server_maintain);
					}
					
					// On failure the loading dialog closes only when the user cancels the error
					// dialog.
					showError("", strMessage, new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {							
							dismissLoading();							
						}
					});
				}
			});
		}
		
		return true;
	}
	
	/**
	 * Serves as both row source and item listener for lvLeague; only a row click has any effect.
	 */
	public class LeagueItemAdapter extends BaseAdapter
	implements OnItemSelectedListener,OnItemLongClickListener, OnItemClickListener{
		List<LeagueBean> leaguelist = new ArrayList<LeagueBean>();
		
		public LeagueItemAdapter(List<LeagueBean> llist){
			leaguelist = llist;
		}

		@Override
		public int getCount() {		
			return leaguelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the LeagueBean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final LeagueBean lb = leaguelist.get(position);
			final int intLeagueId =lb.intLeagueId;
			if(view == null){
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.goalsmsleaguelistitem, null);
			}
			final ImageView imgLeague = (ImageView)view.findViewById(R.id.imgLeagueImage);
			TextView txtLeagueName = (TextView)view.findViewById(R.id.txtLeagueName);
			txtLeagueName.setText(lb.strShortName);
			// Cache hit: a recycled view may carry a pending download for another row, so it is
			// cancelled and the tag cleared before the cached image is set.
			Drawable d = rat.getLeagueDrawable(intLeagueId);
			if (d != null){
				if (imgLeague.getTag() instanceof BasicCallBack){
					rat.cancelQueuedDownloadImage((BasicCallBack<Drawable>)imgLeague.getTag());
				}
				imgLeague.setTag(null);
				imgLeague.setImageDrawable(d);
			}else{
				if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "Drawable not found in resources");
				// On success the drawable is stored in the cache for later rows of this league,
				// then applied only if the view is still tagged with this callback.
				BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>(){

					@Override
					public void recivedData(final Drawable d) {
						final Object objCallBack = this;
						rat.setLeagueDrawable(intLeagueId, d);
						_handler.post(new Runnable() {
							@Override
							public void run() {
								if(imgLeague.getTag()==objCallBack) imgLeague.setImageDrawable(d);
							}
						});
					}

					@Override
					public void onFail(Exception ex) {
						final Object objCallBack = this;
						_handler.post(new Runnable() {
							@Override
							public void run() {
								// A failed download shows the default flag, under the same tag
								// check.
								if(imgLeague.getTag()==objCallBack) imgLeague.setImageResource(R.drawable.flag_soccerexpress);
							}
						});
					}
				};
				
				if (imgLeague.getTag() != null && ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "imgLeague.getTag() != null");
				// a recycled view may still have a pending download queued for its old row
				if (imgLeague.getTag() != null && imgLeague.getTag() instanceof BasicCallBack){
					if (ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "try to cancel QueuedDownloadImage");
					rat.cancelQueuedDownloadImage((BasicCallBack<Drawable>)imgLeague.getTag());
				}				
				// The tag is set before the download starts, so the identity check in the callback
				// compares against the current request.
				imgLeague.setTag(cb);
				lb.downloadPhoto(rat, cb);
			}
		return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final LeagueBean lb = leaguelist.get(position);
			if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "Click LeagueShortName: " + lb.strShortName);
			
			final Intent intent = new Intent(_self, GoalSmsListAddActivity.class);
			// The league id is passed under the key "LEAGUEID"; this screen stays open underneath.
			intent.putExtra("LEAGUEID", lb.intLeagueId);
	        startActivity(intent);
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return true;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	

}
