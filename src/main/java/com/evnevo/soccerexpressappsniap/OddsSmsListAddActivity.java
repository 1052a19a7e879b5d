/*
 * Shows the teams of one league as a checkbox list so the user can tick new ones and add them to a
 * selection kept by the server. onCreate reads the league id, builds the layout, then loads the
 * league's teams through a callback and, inside that callback, fetches the already-selected teams
 * with a "get" operation before the list adapter is built on the handler. Two id vectors drive
 * every row: vtSelectedTeamId holds teams already selected, shown checked and locked, and
 * vtAddedTeamId holds the user's new ticks. Confirm sends vtAddedTeamId with "add" on a background
 * thread, posts the result back to the handler, merges the returned ids and rebuilds the list;
 * failures are turned into a message by exception type.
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

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.OddsTeamBean;
import com.evnevo.soccerexpressappsniap.beans.OddsTeamList;
import com.evnevo.soccerexpressappsniap.beans.TeamBean;
import com.evnevo.soccerexpressappsniap.beans.TeamList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.http.conn.HttpHostConnectException;

public class OddsSmsListAddActivity extends _AbstractActivity {
	public static final String EXTRA_LEAGUEID = "LEAGUEID";
	protected Handler _handler = new Handler();
    /**
     * Index 0 tracks the league team list load and index 1 the selected-team fetch; only those two
     * indexes are written below.
     */
    private boolean[] isCalling = { false, false, false };
	private boolean[] isCalled = { false, false, true };
	TeamList leagueTeamList;
	OddsTeamList selectedTeamList;
	ListView lvTeam;
	int intLeagueId;
	
	/**
	 * Ids are kept as decimal strings built with intTeamId+"", so contains and remove compare by
	 * String equality; team 12 is stored as "12".
	 */
	Vector<String> vtAddedTeamId = new Vector<String>();
	/**
	 * Only grows: both the initial fetch and each successful add append ids, so an id can appear
	 * twice, which is harmless because it is only tested with contains.
	 */
	Vector<String> vtSelectedTeamId = new Vector<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extras intLeagueId keeps its default of 0, and that value is what gets sent to
		// the server.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intLeagueId = extras.getInt(EXTRA_LEAGUEID);
		}
		buildLayout();
		initData();
		
		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_H3G_ODDTEEAMLIST);
	}
	
	protected void buildLayout() {
		setContentView(R.layout.oddssmsteamlist);
		
		lvTeam = (ListView) findViewById(R.id.listView);
		
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Confirm does nothing when no new team has been ticked.
				if (vtAddedTeamId.size() > 0) {
					showLoading(getResources().getString(
							R.string.loading_win_title),
							getResources().getString(
									R.string.loading_msg_update), null);
					new Thread(new Runnable() {
						
						public void run() {
							
							try {
								// The network call runs off the UI thread; the result and every
								// view change are posted to _handler so they run on the thread
								// that created the activity.
								final OddsTeamList addedList = rat.getOddsSelectedTeamListOperation("add", vtAddedTeamId, null, intLeagueId);
								_handler.post(new Runnable() {
								public void run() {
								selectedTeamList = addedList;
								if (selectedTeamList != null) {
									if (_AbstractResourceTaker.ISDEBUG)
										Log.d(getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
									for( OddsTeamBean tb : selectedTeamList) {
										vtSelectedTeamId.add(tb.intTeamId+"");
									}
								}
								// Pending ticks are dropped and the rows rebuilt, so teams just
								// added now show as locked because their ids are in
								// vtSelectedTeamId.
								vtAddedTeamId = new Vector<String>();
								lvTeam.setAdapter(null);
								loadTeamList();
								dismissLoading();
								AlertDialog.Builder alertBldr = new AlertDialog.Builder(_self);
								alertBldr.setCancelable(false);
								alertBldr.setMessage(getString(R.string.addteamsuccess));
								alertBldr.setNegativeButton(
										getString(R.string.confrim),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
								alertBldr.show();
								}
								});
							} catch (final Exception ex) {
								_handler.post(new Runnable() {
								public void run() {
								if (_AbstractResourceTaker.ISDEBUG)
									Log.d(getClass().getName(), "Add Odds SMS Team fail", ex);
								
								String strMessage = getResources().getString(R.string.error_unknown);
								// Same mapping as in onFail below.
								if (ex instanceof SocketTimeoutException) {
									strMessage = getResources().getString(
											R.string.error_network_timeout);
								} else if (ex instanceof UnknownHostException) {
									strMessage = getResources().getString(
											R.string.error_no_network);
								} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
									strMessage = getResources().getString(
											R.string.error_network_timeout);
								} else if (ex instanceof HttpHostConnectException) {
									strMessage = getResources().getString(
											R.string.error_server_maintain);
								}

								// The loading dialog is removed only when the error dialog is
								// cancelled.
								showError("", strMessage,
										new DialogInterface.OnCancelListener() {
											public void onCancel(
													DialogInterface dialog) {
												dismissLoading();
											}
										});
								}
								});
							}
						}
					}).start();
				}
			}
		});
		
		findViewById(R.id.selectedTeamTextView).setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View arg0) {
				// finish() closes this screen, so Back from the delete screen does not return
				// here.
				Intent intent = new Intent().setClass(_self, OddsSmsListDelActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	protected void initData() {
        //load team list
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		// The boolean returned by getData is stored as the in-progress flag for the team list
		// load.
		isCalling[0] = rat.getTeamListTaker(intLeagueId).getData(new BasicCallBack<TeamList>() {

			public void recivedData(TeamList ret) {
				leagueTeamList = ret;
				isCalling[0] = false;
				isCalled[0] = true;
				// Load selected team
				try {
					// The "get" fetch runs synchronously on whatever thread delivers recivedData,
					// passing no ids.
					selectedTeamList = rat.getOddsSelectedTeamListOperation("get", null, null, intLeagueId);
					if (ResourceTaker.ISDEBUG)
						Log.d(getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
				} catch (Exception ery) {
					// A failed fetch shows the error and does not load the list.
					selectedTeamList = null;
					// Reuses the error display; return skips building the list, so the loading
					// dialog stays up until the error dialog is cancelled.
					onFail(ery);
					return;
				} 
				isCalled[1] = true;
				if (selectedTeamList != null) {
					if (_AbstractResourceTaker.ISDEBUG)
						Log.d(getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
					// Ids from the server become locked rows in getView.
					for( OddsTeamBean tb : selectedTeamList) {
						vtSelectedTeamId.add(tb.intTeamId+"");
					}
				}
				if (isCalled[0]) {
					// isCalled[0] was set just above, so this branch runs whenever the fetch
					// succeeds; the adapter is built on the handler thread.
					dismissLoading();
					// load team list
					_handler.post(new Runnable() {

						public void run() {
							loadTeamList();
						}
					});
				}
				
			}

			public void onFail(final Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "TeamList fail", ex);
				
				// Falls back to the unknown-error text. HttpHostConnectException is itself a
				// SocketException, so the SocketException branch excludes it; a host-connect
				// failure reaches the server-maintain branch, while a plain SocketException gets
				// the timeout text.
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}
				
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissLoading();
					}
				});
			}
    	});
	}
	
	protected void loadTeamList() {
		// getCount dereferences leagueTeamList, so this must only run after recivedData has stored
		// it.
		TeamItemAdapter tia = new TeamItemAdapter(leagueTeamList, selectedTeamList);
		lvTeam.setAdapter(tia);
		// The selection listener methods are empty; the adapter is not registered for long clicks.
		lvTeam.setOnItemSelectedListener(tia);
		lvTeam.setOnItemClickListener(tia);
	}
	
	public class TeamItemAdapter extends BaseAdapter implements ListView.OnItemSelectedListener, ListView.OnItemLongClickListener, ListView.OnItemClickListener {
		TeamList teamlist;
		OddsTeamList selectedteamlist;
		
		public TeamItemAdapter(TeamList tlist, OddsTeamList sldtlist) {
			teamlist = tlist;
			selectedteamlist = sldtlist;
		}
		
		public int getCount() {
			// One row per team in the league.
			return teamlist.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the bean; rows read beans from teamlist directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final TeamBean tb = (TeamBean) teamlist.get(position);
			// A fresh row is inflated on every call, so listeners set on one row's checkbox never
			// carry over to another team.
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.oddssmsteamitem, null);
			CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox);
			TextView txtTeamName = (TextView) view.findViewById(R.id.txtTeamName);
			txtTeamName.setText(tb.strName);
			// Checked state is recomputed from the vectors each time, so rows scrolled back into
			// view show the current ticks.
			if (vtAddedTeamId.contains(tb.intTeamId+"")) {
				cbox.setChecked(true);
			} else {
				cbox.setChecked(false);
			}
			// Already-selected teams override the pending state: always checked and not clickable.
			if (vtSelectedTeamId.contains(tb.intTeamId+"")) {
				cbox.setChecked(true);
				cbox.setClickable(false);
			}
			
			// A freshly inflated CheckBox is clickable, so this is false only for the locked teams
			// above.
			if(cbox.isClickable()) {
				cbox.setOnClickListener(new CheckBox.OnClickListener() {
	
					public void onClick(View v) {
						// The checkbox toggles its own checked state on click; this keeps the
						// pending set in step with it.
						if (vtAddedTeamId.contains(tb.intTeamId+"")) {
							vtAddedTeamId.remove(tb.intTeamId+"");
							if (_AbstractResourceTaker.ISDEBUG)
								Log.d(getClass().getName(), "Remove Team: " + tb.strName);
						} else {
							vtAddedTeamId.add(tb.intTeamId+"");
							if (_AbstractResourceTaker.ISDEBUG)
								Log.d(getClass().getName(), "Add Team: " + tb.strName);
						}
					}
				});
			} else {
				// Locked rows get a distinct drawable to show they cannot be changed.
				cbox.setButtonDrawable(R.drawable.radio_multi_uncheckable);
			}
			return view;
		}

		/**
		 * Returning false leaves a long click unconsumed.
		 */
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			return false;
		}

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			final TeamBean tb = (TeamBean) teamlist.get(position);
			CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox);
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "Click Team: " + tb.strName);
			
			// Clicks on locked teams are ignored. For team 7 unticked, a click checks the box and
			// adds "7"; a second click unchecks it and removes "7".
			if (!vtSelectedTeamId.contains(tb.intTeamId+"")) {
				if (cbox.isChecked()) {
					cbox.setChecked(false);
					if (vtAddedTeamId.contains(tb.intTeamId+"") ) {
						vtAddedTeamId.remove(tb.intTeamId+"");
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "Remove Team: " + tb.strName);
					}
				} else {
					cbox.setChecked(true);
					vtAddedTeamId.add(tb.intTeamId+"");
					if (_AbstractResourceTaker.ISDEBUG)
						Log.d(getClass().getName(), "Add Team: " + tb.strName);
				}
			}
		}

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}
}
