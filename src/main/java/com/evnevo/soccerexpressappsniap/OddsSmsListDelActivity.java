/*
 * Shows the user's subscribed odds SMS teams and lets them remove some of them. On create the
 * layout is built, then a worker thread fetches the list with the "get" operation and posts the
 * adapter setup and the loading dismissal back to the main thread through _handler. The confirm
 * button switches between view and edit mode. In edit mode, ticking a row's checkbox adds or
 * removes that team/league pair in three parallel deletion vectors. Leaving edit mode sends those
 * ids with the "del" operation, replaces the list with the server's reply and clears the vectors.
 * The add tab opens the league list activity and closes this screen.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.OddsTeamBean;
import com.evnevo.soccerexpressappsniap.beans.OddsTeamList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.http.conn.HttpHostConnectException;

public class OddsSmsListDelActivity extends _AbstractActivity {
	
	public static final String EXTRA_LEAGUEID = "LEAGUEID";
	
	// 選擇球隊
	TextView txtAddTeam;
	// 已訂閱球隊
	TextView txtSelectedTeam;

	/**
	 * Set together with bnShowCheckBox on each toggle, so edit mode is exactly when the row
	 * checkboxes are visible.
	 */
	public static final int MODE_VIEW = 1,MODE_EDIT=2;
	
	/**
	 * Starts in view mode, so the first tap on the confirm button tries to enter edit mode.
	 */
	int intMode = MODE_VIEW,intLeagueId;
	
	
	TextView txtTitle, txtConfirmButton;
	
	TextView txtNoData;
	View vwMessage;

	ListView lvTeam;
	TeamItemAdapter tia;
	
	/**
	 * Assigned on a worker thread in initData and on the main thread after a deletion; it is null
	 * when the fetch failed.
	 */
	OddsTeamList selectedTeamList;
	
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[]{false, false, true};
	
	/**
	 * vtDeletedTeamId, vtDeletedLeagueId and vtDeletedItem are kept parallel. The ids at index i
	 * of the first two belong to the "teamId_leagueId" key at index i of vtDeletedItem, which is
	 * why unticking a checkbox removes the same index from all three.
	 */
	Vector<String> vtDeletedTeamId = new Vector<String>();
	/**
	 * String forms of the team ids of the fetched subscriptions; entries are appended after each
	 * successful fetch or deletion.
	 */
	Vector<String> vtSelectedTeamId = new Vector<String>();
	Vector<String> vtDeletedLeagueId = new Vector<String>();
	
	Vector<String> vtSelectedItem = new Vector<String>();// 終選項目
	Vector<String> vtDeletedItem = new Vector<String>();//刪除項目
	Boolean bnShowCheckBox = false;
	
	/**
	 * Created along with the activity on the main thread, so runnables posted from worker threads
	 * run there, in the order they were posted.
	 */
	protected Handler _handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before initData, because the callbacks initData posts use the list and no-data
		// views found here.
		buildLayout();
		
		initData();

		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,ResourceTaker.MTELREPORT_SECTION_H3G_ODDSELECTTEAMLIST);
	}
	
	protected void buildLayout(){
		this.setContentView(R.layout.oddssmsteamlist);
		
		lvTeam = (ListView) this.findViewById(R.id.listView);
		
		vwMessage = this.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		
		txtNoData = (TextView) this.findViewById(R.id.noDataMessage);
		
		txtTitle = (TextView) this.findViewById(R.id.title);
		
		this.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				OddsSmsListDelActivity.this.finish();					
			}				
		});
		
		txtConfirmButton = (TextView) this.findViewById(R.id.confirmButton);		
		txtConfirmButton.setText(getResources().getString(R.string.edit));
		txtConfirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Edit mode is entered only when there is at least one subscription; with a null
				// or empty list the tap does nothing.
				if (intMode == MODE_VIEW){// 以查看為模式
					//update to MODE_EDIT when user click edit button
					if(selectedTeamList!=null){
					if( selectedTeamList.size() >0 ){
						intMode = MODE_EDIT;
						bnShowCheckBox = true;
						tia.notifyDataSetChanged();
						txtConfirmButton.setText(getResources().getString(R.string.confrim));
						}
					
					}
				}
				else{ // 以編輯為模式
					// The mode is reset before any request is sent, so the next redraw hides the
					// checkboxes whether or not the deletion succeeds.
					intMode = MODE_VIEW;
					bnShowCheckBox = false;
					txtConfirmButton.setText(getResources().getString(R.string.edit));
					
					if( vtDeletedTeamId.size()  > 0 ){
						// send the checked teams to the server for deletion
						showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_update),null);
						// The worker gets copies, so the request carries the selection as it was
						// at the moment of the tap, apart from any later change to the fields on
						// the main thread.
						final Vector<String> vtDelTeamId = new Vector<String>(vtDeletedTeamId);
						final Vector<String> vtDelLeagueId = new Vector<String>(vtDeletedLeagueId);
						new Thread(new Runnable() {
							
							@Override
							public void run() {

								try{
									// The network call runs on the worker thread; its result is
									// applied only inside the posted runnable, so views are
									// changed only on the main thread.
									final OddsTeamList resultList = rat.getOddsSelectedTeamListOperation("del",vtDelTeamId,vtDelLeagueId,0);
									_handler.post(new Runnable() {
										@Override
										public void run() {
									selectedTeamList = resultList;
									
									if (selectedTeamList!=null){
										if( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "selectedTeamList size: "+selectedTeamList.size());
										for(OddsTeamBean tb : selectedTeamList){
											vtSelectedTeamId.add(tb.intTeamId+"");
										}
									}
									
									// The deletion vectors are cleared only on success; after a
									// failure the selection stays and shows as ticked again if
									// edit mode is re-entered.
									vtDeletedTeamId = new Vector<String>();
									vtDeletedLeagueId = new Vector<String>();
									vtDeletedItem = new Vector<String>();
							
									// Detaching first makes loadTeamList either install a fresh
									// adapter over the server's new list or show the no-data
									// message when the reply is null or empty.
									lvTeam.setAdapter(null);
									loadTeamList();
									
									dismissLoading();
									
									AlertDialog.Builder alertBldr = new AlertDialog.Builder(_self);
									alertBldr.setCancelable(false);
									alertBldr.setMessage(getString(R.string.delteamsuccess));
									alertBldr.setNegativeButton(getString(R.string.confrim),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
												}
												});
									alertBldr.show();
										}
									});
									
								}catch(Exception ex){
									if( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "Del Odds SMS Team fail",ex);

									String strMessage = getResources().getString(R.string.error_unknown);
									// The order of these tests matters: HttpHostConnectException
									// is itself a SocketException, so the third test excludes it
									// to let it reach the maintenance message. Other socket errors
									// count as timeouts, and anything else stays unknown.
									if( ex instanceof SocketTimeoutException ){
										strMessage = getResources().getString(R.string.error_network_timeout);
									}else if( ex instanceof UnknownHostException ){
										strMessage = getResources().getString(R.string.error_no_network);
									}else if( ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ){
										strMessage = getResources().getString(R.string.error_network_timeout);
									}else if( ex instanceof HttpHostConnectException ){
										strMessage = getResources().getString(R.string.error_server_maintain);
									}
									final String strErrMessage = strMessage;
									_handler.post(new Runnable() {
										@Override
										public void run() {
									// Edit mode has already been left, so this redraw shows the
									// rows without checkboxes; loading is dismissed only when the
									// error dialog is cancelled.
									tia.notifyDataSetChanged();
									showError("", strErrMessage, new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(DialogInterface arg0) {
											dismissLoading();
										}
									});
										}
									});
								}
								
							};
						}).start();
						
						
					}else{
						// No rows were ticked, so no request is needed; a redraw is enough to hide
						// the checkboxes.
						if(selectedTeamList.size() > 0)
							tia.notifyDataSetChanged();
					}

				}				
			}
		});
		
		
		txtAddTeam = (TextView) this.findViewById(R.id.addTeamTextView);

		// The add tab is styled as inactive and the subscribed tab as active, which marks this
		// screen as the second of the two tabs.
		txtAddTeam.setTextColor(getResources().getColor(R.color.greyblue));
		txtAddTeam.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_twotab_first_inactive));
		
		txtAddTeam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens league selection and finishes this activity, so it does not stay
				// underneath on the back stack.
				Intent intent = new Intent(_self,OddsSmsLeagueListActivity.class);
				startActivity(intent);
				
				OddsSmsListDelActivity.this.finish();
			}
		}) ;
		
		txtSelectedTeam = (TextView) this.findViewById(R.id.selectedTeamTextView) ;

		txtSelectedTeam.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_twotab_last_active));
		txtSelectedTeam.setTextColor(getResources().getColor(R.color.white));
		
	}
	
	
	
	/**
	 * Fetches the subscriptions off the main thread. On failure the list is null and the no-data message
	 * is shown.
	 */
	protected void initData(){	
		showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);
		new Thread(new Runnable() {
			@Override
			public void run() {
		try{
			// Runs on the worker thread; loadTeamList reads the field later, from inside the
			// posted runnable.
			selectedTeamList = rat.getOddsSelectedTeamListOperation("get",null,null,0);
		}catch(Exception ex){
			if( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "Del Odds SMS Team fail",ex);
			
			String strMessage = getResources().getString(R.string.error_unknown);
			
			if( ex instanceof SocketTimeoutException ){
					strMessage = getResources().getString(R.string.error_network_timeout);
			}else if( ex instanceof UnknownHostException ){
					strMessage = getResources().getString(R.string.error_no_network);
			}else if( ex instanceof SocketException && !(ex instanceof HttpHostConnectException) ){
					strMessage = getResources().getString(R.string.error_network_timeout);
			}else if( ex instanceof HttpHostConnectException ){
					strMessage = getResources().getString(R.string.error_server_maintain);
			}
			final String strErrMessage = strMessage;
			_handler.post(new Runnable() {
				@Override
				public void run() {
			showError("", strErrMessage, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					dismissLoading();
				}
			});
				}
			});
			// Sends loadTeamList down its no-data branch after a failure.
			selectedTeamList = null;
			
		}
		
		if (selectedTeamList!=null){
			if( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "selectedTeamList size: "+selectedTeamList.size());
			for(OddsTeamBean tb : selectedTeamList){
				vtSelectedTeamId.add(tb.intTeamId+"");
			}
		}
		// Runs on the main thread once the fetch ends; the loading dialog is dismissed after the
		// list is built, on success and failure alike.
		_handler.post(new Runnable() {
			
			@Override
			public void run() {
				loadTeamList();
			}
		});
		
		_handler.post(new Runnable() {
			@Override
			public void run() {
		dismissLoading();
			}
		});
			}
		}).start();
	}

	
	protected void loadTeamList(){

		// Only a non-empty list gets an adapter; otherwise the list view is hidden and the no-data
		// message is shown in its place.
		if( selectedTeamList != null && selectedTeamList.size() > 0 ){
			tia = new TeamItemAdapter(selectedTeamList);
			lvTeam.setAdapter(tia);				
			lvTeam.setOnItemSelectedListener(tia);
			lvTeam.setOnItemClickListener(tia);
		}else{
			lvTeam.setVisibility(View.GONE);
			
			txtNoData.setText(getResources().getText(R.string.noselectedteam));
			vwMessage.setVisibility(View.VISIBLE);				
		}
	}
	
	/**
	 * Row adapter over one OddsTeamList, created again each time the list is loaded; it reads the
	 * activity's checkbox flag and deletion vectors directly.
	 */
	public class TeamItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{

		OddsTeamList selectedteamlist;

		public TeamItemAdapter(OddsTeamList sldtlist){
			this.selectedteamlist = sldtlist;
		}

		@Override
		public int getCount() {
			return selectedteamlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean; getView reads the row's data from
			// selectedteamlist instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OddsTeamBean tb = selectedteamlist.get(position);
			
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is not reused, so each redraw
			// rebuilds the checkbox state from vtDeletedItem.
			View view = li.inflate(R.layout.oddssmsteamdelitem, null);
			
			final CheckBox cbox = (CheckBox)view.findViewById(R.id.checkBox);
			cbox.setButtonDrawable(R.drawable.crossbox);

			if(bnShowCheckBox)
			{
				cbox.setVisibility(View.VISIBLE);
				
			}
			else{
				cbox.setVisibility(View.GONE);
				
			}

			TextView txtLeagueName = (TextView) view.findViewById(R.id.txtLeagueName);
			txtLeagueName.setText(tb.strLeagueName);
						
			TextView txtTeamName = (TextView) view.findViewById(R.id.txtTeamName);
			txtTeamName.setText(tb.strName);
			
			// The key joins the team and league ids, so team 12 in league 3 gives "12_3"; the same
			// team in two leagues is tracked as two separate entries.
			if (vtDeletedItem.contains(tb.intTeamId + "_" + tb.intLeagueId )) 
			{
				cbox.setChecked(true);
				
			}

			if (cbox.isClickable())
			{
			
				cbox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Toggles the pair. An existing key is removed at its index from all three
						// vectors; a new key is appended to all three, which keeps them aligned.
						if (vtDeletedItem.contains(tb.intTeamId + "_" + tb.intLeagueId )) //Do if the item is already in the list
						{
							int intIndex = vtDeletedItem.indexOf(tb.intTeamId + "_" + tb.intLeagueId);
							vtDeletedItem.remove(intIndex);
							vtDeletedTeamId.remove(intIndex);
							vtDeletedLeagueId.remove(intIndex);
							if( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "Remove Team: "+tb.strName);
							if( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "Remove League: "+tb.intLeagueId);	
						} 
						else 
						{
							vtDeletedItem.add(tb.intTeamId + "_" + tb.intLeagueId );
							vtDeletedTeamId.add(new Integer(tb.intTeamId).toString());
							vtDeletedLeagueId.add(new Integer(tb.intLeagueId).toString());
							if( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "Add Team: "+tb.strName);
							if( _AbstractResourceTaker.ISDEBUG ) Log.d(getClass().getName(), "Add League: "+tb.intLeagueId);
							
						}
					
					}
				});
			}
			return view;
		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {			
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			return false;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			OddsTeamBean bean = selectedteamlist.get(position);
		}
	}
}
