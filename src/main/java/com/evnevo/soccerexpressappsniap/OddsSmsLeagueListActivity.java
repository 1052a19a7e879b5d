/*
 * Lists the leagues offered for odds SMS subscription and lets the user open the add screen for
 * one of them. onCreate runs buildLayout, which wires back (finish), info (an OddsInfoDialog) and
 * the selected-team button (opens OddsSmsListDelActivity and closes this screen), then initData,
 * which shows a loading dialog and requests the league list from rat.getOddsSmsLeagueListTaker().
 * The success callback keeps only leagues with bnShowCustom and, through _handler, installs a
 * LeagueItemAdapter that is both the list adapter and its click listener. Tapping a league starts
 * OddsSmsListAddActivity with the league id under "LEAGUEID".
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class OddsSmsLeagueListActivity extends _AbstractActivity {

	ListView lvLeague;
	protected Handler _handler = new Handler();
	List<LeagueBean> leagueList = new ArrayList<LeagueBean>();
	/**
	 * One slot per request; initData uses slot 0 for the league list request.
	 */
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[3];
	
	
	/**
	 * Slots 1 and 2 start as done, so the check in the success callback waits only on slot 0
	 * before dismissing the loading dialog.
	 */
	public OddsSmsLeagueListActivity(){
		isCalled[1] = true;
		isCalled[2] = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// buildLayout must run before initData because the data callback sets the adapter on
    	// lvLeague.
    	buildLayout();
    	initData();
		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_H3G_ODDLEAGUELIST);
	}
	
	protected void buildLayout(){
		setContentView(R.layout.oddssmsleaguelist);
        
        lvLeague = (ListView) findViewById(R.id.listView);
        
    	View backButton = (View) findViewById(R.id.backButton);
        	backButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
    	});
    	
    	View infoButton = (View) findViewById(R.id.infoButton);
    	infoButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				OddsInfoDialog oddsInfoDialog = new OddsInfoDialog(OddsSmsLeagueListActivity.this._self, R.style.transparentDialogStyle);
				oddsInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				oddsInfoDialog.show();
			}
    	});
        
	    View selectTeamButton = (View) findViewById(R.id.selectedTeamTextView);
    	selectTeamButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(OddsSmsLeagueListActivity.this._self, OddsSmsListDelActivity.class);
				startActivity(intent);
				finish();
			}
    	});
	}
	
	  protected boolean initData()
	  {
		  showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);
		  	// Stores the boolean returned by getData in isCalling[0]; the success callback resets
		  	// it to false.
		  	isCalling[0] = rat.getOddsSmsLeagueListTaker().getData(new BasicCallBack<LeagueList>() {

				@Override
				public void recivedData(LeagueList result) {
				  	if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "Odds SMS Sub LeagueList got");
				  	LeagueList templeagueList = result;
					// Only leagues flagged bnShowCustom are shown; for example 5 leagues received
					// with 2 flagged gives a list of 2 rows.
					for(LeagueBean lb : templeagueList){
						if(lb.bnShowCustom){
							leagueList.add(lb);
						}			
					}
				  	isCalling[0] = false;
				  	isCalled[0] = true;
					// Posted through _handler so the ListView is updated on the thread that
					// created the activity, which the Handler was bound to.
					_handler.post(new Runnable(){
						@Override
						public void run() {
							LeagueItemAdapter la = new LeagueItemAdapter(leagueList);
							lvLeague.setAdapter(la);
							lvLeague.setOnItemSelectedListener(la);
							lvLeague.setOnItemClickListener(la);
						}
				  	});
	
					
				  	if(isCalled[0] && isCalled[1] && isCalled[2]){
						dismissLoading();
					}
				}

				@Override
				public void onFail(Exception ex) {
				  	if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(), "LeagueList fail", ex);
	
					// Maps the failure to a message: timeout gives network timeout, unknown host
					// gives no network, HttpHostConnectException gives server maintenance, any
					// other SocketException gives network timeout, and anything else the unknown
					// error. HttpHostConnectException is itself a SocketException, so the
					// exclusion in the SocketException test is what lets it reach its own branch.
					String strMessage = getResources().getString(R.string.error_unknown);
					if (ex instanceof SocketTimeoutException){
						strMessage = getResources().getString(R.string.error_network_timeout);
					}else if (ex instanceof UnknownHostException){
						strMessage = getResources().getString(R.string.error_no_network);
					}else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)){
						strMessage = getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof HttpHostConnectException){
						strMessage = getResources().getString(R.string.error_server_maintain);
					}
               			
					// The loading dialog is dismissed only when the user cancels the error dialog.
					showError("", strMessage, new DialogInterface.OnCancelListener(){

						@Override
						public void onCancel(DialogInterface arg0) {
							dismissLoading();
						}
					});
				}
			});
		
		return true;
	}
	
	/**
	 * Serves the filtered league rows and handles row taps; getItem returns the position itself,
	 * so code needing the bean reads leaguelist directly.
	 */
	public class LeagueItemAdapter extends BaseAdapter  implements AdapterView.OnItemSelectedListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener  {
		List<LeagueBean> leaguelist = new ArrayList<LeagueBean>();
		public LeagueItemAdapter(List<LeagueBean> llist) {
			leaguelist = llist;
		}

		@Override
		public int getCount() {
			return leaguelist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given; a view's tag holds the pending download callback, so a
		 * row recycled for another league ignores a late image meant for the old one.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			LeagueBean lb = leaguelist.get(position);
			final int intLeagueId = lb.intLeagueId;		
			if(view == null){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.oddssmsleaguelistitem, null);
			}

			final ImageView imgLeague = (ImageView)view.findViewById(R.id.imgLeagueImage);
			final TextView txtLeagueName = (TextView)view.findViewById(R.id.txtLeagueName);
			
			txtLeagueName.setText(lb.strShortName);
			Drawable d = rat.getLeagueDrawable(intLeagueId);
			if(d!=null){
				// A cached image is available, so any download still pending for this recycled
				// view is cancelled and the tag cleared, keeping a late callback from overwriting
				// the image.
				if(imgLeague.getTag() instanceof BasicCallBack<?>){
					rat.cancelQueuedDownloadImage((BasicCallBack<Drawable>)imgLeague.getTag());
					imgLeague.setTag(null);
				}
				imgLeague.setImageDrawable(d);
			}else{

				if(_AbstractResourceTaker.ISDEBUG)Log.d(this.getClass().getName(), "Drawable not found in resources");

				// On success the drawable is cached in rat for later rows, then set on the main
				// thread only if the view's tag is still this callback; on failure the
				// flag_soccerexpress image is shown under the same check.
				BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>() {
					public void recivedData(final Drawable d) {
						final Object objCallBack = this;
						rat.setLeagueDrawable(intLeagueId, d);
						_handler.post(new Runnable(){
							@Override
							public void run() {
								if(imgLeague.getTag()==objCallBack) imgLeague.setImageDrawable(d);
							}
						});
					};
					@Override
					public void onFail(Exception ex) {
						final Object objCallBack = this;
						_handler.post(new Runnable(){
							@Override
							public void run() {
								if(imgLeague.getTag()==objCallBack) imgLeague.setImageResource(R.drawable.flag_soccerexpress);
							}
						});
					};
				};
				if(imgLeague.getTag()!=null && ResourceTaker.ISDEBUG)Log.d(this.getClass().getName(), "imgLeague.getTag() != null");
				// Cancels the previous row's download before the view is claimed by the new one.
				if(imgLeague.getTag()!=null && imgLeague.getTag() instanceof BasicCallBack<?>){
					if(ResourceTaker.ISDEBUG)Log.d(this.getClass().getName(), "try to cancel QueuedDownloadImage");
					rat.cancelQueuedDownloadImage((BasicCallBack<Drawable>)imgLeague.getTag());
				}
				// The tag is set before the download starts so the callback's identity check
				// matches this request.
				imgLeague.setTag(cb);
				lb.downloadPhoto(rat, cb);
			}
		return view;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int position, long id) {
				return true;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int position, long id) {
	         LeagueBean lb = leaguelist.get(position);
			 if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"Click LeagueShortName: " + lb.strShortName);
			 
			 // The league id goes in as an int extra; unlike the selected-team button, this screen
			 // stays open under the new one.
			 Intent intent = new Intent(OddsSmsLeagueListActivity.this._self, OddsSmsListAddActivity.class);
					intent.putExtra("LEAGUEID", lb.intLeagueId);
					startActivity(intent);
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

	}

	
	

}
