/*
 * Shows one league's teams as a checklist so the user can add teams to a saved custom team list.
 * onCreate reads the league id, builds the layout, and starts initData. initData fetches the
 * league's teams and then the saved custom list, records saved ids in vtSelectedTeamId, and posts
 * loadTeamList. TeamItemAdapter draws saved teams checked and locked, and lets other rows toggle
 * membership in vtAddedTeamId by checkbox or row tap. The confirm button sends vtAddedTeamId with
 * an "add" operation on a worker thread, then merges the returned ids and rebuilds the list.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.CustomTeamBean;
import com.evnevo.soccerexpressappsniap.beans.CustomTeamList;
import com.evnevo.soccerexpressappsniap.beans.TeamBean;
import com.evnevo.soccerexpressappsniap.beans.TeamList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.http.conn.HttpHostConnectException;

public class CustomTeamListAddActivity extends _AbstractActivity {
	
	public static final String EXTRA_LEAGUEID = "LEAGUEID";

	/**
	 * Stays 0 when the intent carries no extras.
	 */
	int intLeagueId;
	TeamList leagueTeamList;
	protected Handler _handler = new Handler();
	CustomTeamList selectedTeamList;
	/**
	 * Index 0 tracks the league team fetch and index 1 tracks the saved-list fetch; initData sets
	 * both isCalled entries before dismissing the loading dialog.
	 */
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[] { false, false, true };
	TextView txtTitle;
	ListView lvTeam;
	
	TextView txtNoData;
	View vwMessage;
	
	/**
	 * Pending team ids, checked but not yet saved, kept as decimal strings so contains and remove
	 * compare by string equality, e.g. team 57 is stored as "57".
	 */
	Vector<String> vtAddedTeamId = new Vector<String>();
	/**
	 * Ids already in the saved custom list; rows with these ids are drawn checked and cannot be
	 * toggled.
	 */
	Vector<String> vtSelectedTeamId = new Vector<String>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			intLeagueId = bundle.getInt(EXTRA_LEAGUEID);
		}
		buildLayout();
		initData();
		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_CUSTOMTEAM_TEAMSELECT);
	}

	protected void buildLayout() {
		setContentView(R.layout.customteamlist);
		lvTeam = (ListView)findViewById(R.id.listView);
		txtTitle = (TextView)findViewById(R.id.title);
		// Shrinks the title by 12 px from its layout size, e.g. 36 px becomes 24 px.
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(txtTitle.getTextSize() - 12.0f));
		
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no pending teams the tap does nothing.
				if(vtAddedTeamId.size()>0){
					showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_update), null);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The network call runs off the UI thread; the result and any
								// error are handed back through _handler.
								final CustomTeamList newTeamList = rat.getSelectedTeamListOperation("add", vtAddedTeamId, 0);
								// Posting to the handler created with the activity keeps view and
								// dialog work off the worker thread.
								_handler.post(new Runnable() {
									public void run() {
								selectedTeamList = newTeamList;
								if(selectedTeamList!=null){
									if(_AbstractResourceTaker.ISDEBUG){
										Log.d(getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
									}
									for(CustomTeamBean tb:selectedTeamList){
										vtSelectedTeamId.add(tb.intTeamId+"");
									}
								}
								
								// Emptying the pending set makes the rebuilt rows take their
								// checked state from vtSelectedTeamId instead.
								vtAddedTeamId = new Vector<String>();
								
								// Dropping the old adapter first means loadTeamList starts from
								// fresh rows built from the updated id sets.
								lvTeam.setAdapter(null);
								loadTeamList();
								dismissLoading();
								
								AlertDialog.Builder alertBldr = new AlertDialog.Builder(_self);
								alertBldr.setCancelable(false);
								alertBldr.setMessage(getString(R.string.addteamsuccess));
								alertBldr.setNegativeButton(getString(R.string.confrim),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});
								alertBldr.show();
									}});
							} catch (final Exception ex) {
								_handler.post(new Runnable() {
									public void run() {
								if(_AbstractResourceTaker.ISDEBUG){
									Log.d(getClass().getName(), "Add Custom Team fail", ex);
								}
								// Tests run in order. HttpHostConnectException is a
								// ConnectException and so a SocketException, so the third test
								// excludes it to let it reach the server-maintenance message.
								// Anything unmatched keeps the unknown-error text.
								String strMessage = getResources().getString(R.string.error_unknown);
								if (ex instanceof SocketTimeoutException)
									strMessage = getResources().getString(R.string.error_network_timeout);
								else if (ex instanceof UnknownHostException)
									strMessage = getResources().getString(R.string.error_no_network);
								else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException))
									strMessage = getResources().getString(R.string.error_network_timeout);
								else if((Object)ex instanceof HttpHostConnectException)
									strMessage = getResources().getString(R.string.error_server_maintain);
								// The loading dialog is dismissed only through this cancel
								// listener.
								showError("", strMessage, new DialogInterface.OnCancelListener() {
									
									@Override
									public void onCancel(DialogInterface dialog) {
										dismissLoading();
									}
								});
									}});
							}
						}
					}).start();
				}
			}
		});

		findViewById(R.id.selectedTeamTextView).setOnClickListener(new View.OnClickListener() {
	
			public void onClick(View v) {
				// Finishing here means going back from the delete screen does not return to this
				// one.
				Intent intent = new Intent(_self, CustomTeamListDelActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		vwMessage = findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView)findViewById(R.id.noDataMessage);
		
	}

	protected void initData() {
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		
		// The fetch result arrives through the callback; the value getData returns is kept in
		// isCalling[0].
		isCalling[0] = rat.getTeamListTaker(intLeagueId).getData(new BasicCallBack<TeamList>() {

			public void recivedData(TeamList teamList) {
				leagueTeamList = teamList;
				
				isCalling[0] = false;
				isCalled[0] = true;
				// If fetching the saved teams fails, the error is shown and the list is not
				// loaded.
				try {
					// Runs inside the league callback, so the saved list is requested only after
					// the league teams arrive; it passes no ids and the current league id.
					selectedTeamList = rat.getSelectedTeamListOperation("get", null, intLeagueId);
					if(ResourceTaker.ISDEBUG){
						Log.d(getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
					}
				} catch (Exception ex) {
					selectedTeamList = null;
					onFail(ex);
					// Returning before isCalled[1] is set keeps the success path from dismissing
					// the loading dialog; onFail's cancel listener does that instead.
					return;
				}
				isCalled[1] = true;
				if(selectedTeamList!=null){
					if(_AbstractResourceTaker.ISDEBUG){
						Log.d(getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
					}
					for(CustomTeamBean tb:selectedTeamList){
						vtSelectedTeamId.add(tb.intTeamId+"");
					}
				}
				// On this path both flags have just been set, so the loading dialog closes and the
				// list is built.
				if (isCalled[0] && isCalled[1]) {
					dismissLoading();
					// Posted so the adapter is attached through _handler whatever thread delivered
					// the callback.
					_handler.post(new Runnable(){
						@Override
						public void run() {
							loadTeamList();
						}
					});
				}

			}

			public void onFail(Exception ex) {
				
				if(_AbstractResourceTaker.ISDEBUG){
					Log.d(getClass().getName(), "TeamList fail", ex);
				}

				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException)
					strMessage = getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof UnknownHostException)
					strMessage = getResources().getString(R.string.error_no_network);
				else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException))
					strMessage = getResources().getString(R.string.error_network_timeout);
				else if((Object)ex instanceof HttpHostConnectException)
					strMessage = getResources().getString(R.string.error_server_maintain);
				
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						dismissLoading();
					}
				});
			}

		});
	}

	protected void loadTeamList() {
		// A null or empty league list shows the no-data message and hides the list view.
		if (leagueTeamList != null && leagueTeamList.size() > 0) {
			vwMessage.setVisibility(View.GONE);
			
			TeamItemAdapter tia = new TeamItemAdapter(leagueTeamList, selectedTeamList);
			lvTeam.setAdapter(tia);
			lvTeam.setOnItemSelectedListener(tia);
			lvTeam.setOnItemClickListener(tia);
		}
		else{
			txtNoData.setText(R.string.nodatacurrently);
			vwMessage.setVisibility(View.VISIBLE);
			lvTeam.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one checkbox row per league team. Checked state comes from the activity's two id
	 * vectors, not from the adapter's own fields.
	 */
	public class TeamItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

		TeamList teamlist;
		CustomTeamList selectedteamlist;

		public TeamItemAdapter(TeamList tlist, CustomTeamList sldtlist) {
			teamlist = tlist;
			selectedteamlist = sldtlist;
		}

		public int getCount() {
			return teamlist.size();
		}

		/**
		 * Returns the position itself rather than a TeamBean; row handlers look the team up in
		 * teamlist by position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final TeamBean tb = teamlist.get(position);
			// A new row is inflated on every call and convertView is ignored, so each row's
			// checkbox state is rebuilt from the id vectors.
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customteamitem, null);
			CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox);

			TextView txtTeamName = (TextView) view.findViewById(R.id.txtTeamName);
			txtTeamName.setText(tb.strName);
			if(vtAddedTeamId.contains(tb.intTeamId+"")){
				cbox.setChecked(true);
			}
			else{
				cbox.setChecked(false);
			}
			// Teams already in the custom list are shown checked and cannot be toggled
			if(vtSelectedTeamId.contains(tb.intTeamId+"")){
				cbox.setChecked(true);
				cbox.setClickable(false);
			}
			// The lock set just above decides whether the row gets a toggle listener or the
			// uncheckable drawable.
			if(cbox.isClickable()){
				cbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The checkbox flips its own checked state on click; this only keeps
						// vtAddedTeamId in step with it.
						if(vtAddedTeamId.contains(tb.intTeamId+"")){
							vtAddedTeamId.remove(tb.intTeamId+"");
							if(_AbstractResourceTaker.ISDEBUG){
								Log.d(getClass().getName(), "Remove Team: " + tb.strName);
							}
						}
						else{
							vtAddedTeamId.add(tb.intTeamId+"");
							if(_AbstractResourceTaker.ISDEBUG){
								Log.d(getClass().getName(), "Add Team: " + tb.strName);
							}
						}
					}
				});
				
			}
			else{
				// Locked rows get a distinct drawable so saved teams look different from editable
				// ones.
				cbox.setButtonDrawable(R.drawable.radio_multi_uncheckable);
			}
			return view;
		}

		/**
		 * A row tap does what a checkbox tap does: it flips both the checkbox and vtAddedTeamId.
		 * Saved teams are ignored.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final TeamBean tb = teamlist.get(position);
			CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox);
			if(_AbstractResourceTaker.ISDEBUG){
				Log.d(getClass().getName(), "Click Team: " + tb.strName);
			}
			if(!vtSelectedTeamId.contains(tb.intTeamId+"")){
				if(cbox.isChecked()){
					cbox.setChecked(false);
					// Unchecking removes the id only if it is pending, so a checked row not in the
					// set changes nothing else.
					if(vtAddedTeamId.contains(tb.intTeamId+"")){
						vtAddedTeamId.remove(tb.intTeamId+"");
						if(_AbstractResourceTaker.ISDEBUG){
							Log.d(getClass().getName(), "Remove Team: " + tb.strName);
						}
					}
				}
				else{
					cbox.setChecked(true);
					vtAddedTeamId.add(tb.intTeamId+"");
					if(_AbstractResourceTaker.ISDEBUG){
						Log.d(getClass().getName(), "Add Team: " + tb.strName);
					}
				}
			}

		}

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

		/**
		 * Returning false leaves the long click unconsumed.
		 */
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return false;
		}

	}

}
