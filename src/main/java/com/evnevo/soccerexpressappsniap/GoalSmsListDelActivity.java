/*
 * Shows the user's selected goal-SMS teams and lets them mark teams for removal, then sends those
 * removals through rat. onCreate builds the views first, and initData then fetches the list with a
 * "get" operation on a worker thread and posts loadTeamList back to the main thread. The confirm
 * button switches between view and edit mode. In edit mode, each row's checkbox adds or removes
 * its team/league pair in three parallel vectors. Leaving edit mode with marked rows sends a "del"
 * operation and rebuilds the list from the returned list.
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
import com.evnevo.soccerexpressappsniap.beans.GoalTeamBean;
import com.evnevo.soccerexpressappsniap.beans.GoalTeamList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.http.conn.HttpHostConnectException;

public class GoalSmsListDelActivity extends _AbstractActivity {
	public static final String EXTRA_LEAGUEID = "LEAGUEID";
	
	ListView lvTeam;
	TextView txtNoData;
	TextView txtAddTeam,txtSelectedTeam;
	TextView txtTitle;
	View vwMessage;
	GoalTeamList selectedTeamList;
	TeamItemAdapter tia;
	public static final int MODE_VIEW = 1;
	public static final int MODE_EDIT = 2;
	
	/**
	 * Starts in view mode; only the confirm button changes it, and it also flips bnShowCheckBox to
	 * match.
	 */
	int intMode = MODE_VIEW;
	TextView txtConfirmButton;
	int intLeagueId;
	protected Handler _handler = new Handler();
	
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[]{false, false, true}; 
	
	/**
	 * Read by getView on every redraw, so a notifyDataSetChanged call is enough to show or hide
	 * every row's checkbox.
	 */
	Boolean bnShowCheckBox = false;
	/**
	 * vtDeletedItem, vtDeletedTeamId and vtDeletedLeagueId are kept index-aligned: entry i in each
	 * describes the same marked row, because the checkbox listener adds to and removes from all
	 * three at the same index.
	 */
	Vector<String> vtDeletedTeamId = new Vector<String>();
	Vector<String> vtDeletedLeagueId = new Vector<String>();
	/**
	 * Filled with the team ids of each list that loads without error; nothing in this class clears
	 * it.
	 */
	Vector<String> vtSelectedTeamId = new Vector<String>();
	Vector<String> vtSelectedItem = new Vector<String>();
	Vector<String> vtDeletedItem = new Vector<String>();
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// buildLayout must run first, because loadTeamList, reached from initData, uses lvTeam,
		// txtNoData and vwMessage.
		this.buildLayout();
		this.initData();
		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_H3G_LIVESCORESELECTTEAMLIST);
	}

	protected void buildLayout() {
		setContentView(R.layout.goalsmsteamlist);

		lvTeam = (ListView) findViewById(R.id.listView);
		vwMessage = findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) findViewById(R.id.noDataMessage);
		txtTitle = (TextView) findViewById(R.id.title);
		
		View vwBack = this.findViewById(R.id.backButton);
		vwBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		txtConfirmButton = (TextView) findViewById(R.id.confirmButton);
		txtConfirmButton.setText(getResources().getString(R.string.edit));
		txtConfirmButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (intMode == MODE_VIEW) { 
					// Edit mode is entered only when a non-empty list has loaded; otherwise the
					// tap does nothing.
					if(selectedTeamList != null){
						if(selectedTeamList.size() > 0) {
							intMode = MODE_EDIT;
							bnShowCheckBox = true;
							tia.notifyDataSetChanged();
							
							txtConfirmButton.setText(getResources().getString(R.string.confrim));
						}
					}
				} else {
					intMode = MODE_VIEW;
					bnShowCheckBox = false;
					txtConfirmButton.setText(getResources().getString(R.string.edit));
					// A request is sent only if at least one row is marked; with nothing marked,
					// the list is just redrawn without checkboxes.
					if (vtDeletedTeamId.size() > 0) {//convert the Delete List to the Selected Team List
						// The "del" request runs on a worker thread and posts its result back.
						showLoading(getResources().getString(R.string.loading_win_title),
								getResources().getString(R.string.loading_msg_update), null);
						// The worker gets copies, so it reads a fixed set of ids while the main
						// thread later replaces the originals.
						final Vector<String> vtDelTeamId = new Vector<String>(vtDeletedTeamId);
						final Vector<String> vtDelLeagueId = new Vector<String>(vtDeletedLeagueId);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
								// rebuild the slected team list
									final GoalTeamList resultList = rat.getGoalSelectedTeamListOperation("del", vtDelTeamId, vtDelLeagueId, 0);
									_handler.post(new Runnable() {
										@Override
										public void run() {
									// The result may be null; loadTeamList then hides the list and
									// shows the no-data message.
									selectedTeamList = resultList;
									if (selectedTeamList != null) {
										if (_AbstractResourceTaker.ISDEBUG) {
											Log.d(getClass().getName(),"selectedTeamList size: "+selectedTeamList.size());
										}
										
										for (GoalTeamBean tb : selectedTeamList) {
											//Add all cleaned selected team id into this vector
											vtSelectedTeamId.add(tb.intTeamId + "");
										}
									}
									
									// The marked sets are cleared only after success; on failure
									// they are kept, so rows that were ticked stay ticked the next
									// time edit mode opens.
									vtDeletedTeamId = new Vector<String>();	
									vtDeletedLeagueId = new Vector<String>();
									vtDeletedItem = new Vector<String>();
									
									// The old adapter is detached first; loadTeamList attaches a
									// new one only if the returned list has rows.
									lvTeam.setAdapter(null);
									loadTeamList();
									dismissLoading();
									AlertDialog.Builder  alertBldr = new AlertDialog.Builder(_self);
									alertBldr.setCancelable(false);
									alertBldr.setMessage(getString(R.string.delteamsuccess));
									alertBldr.setNegativeButton(getString(R.string.confrim),
											new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
									alertBldr.show();
										}
									});
									} catch (final Exception ex) {
										_handler.post(new Runnable() {
											@Override
											public void run() {
										if (_AbstractResourceTaker.ISDEBUG) {
											Log.d(getClass().getName(),"Del Goal SMS Team fail", ex);
										}
										// Redraws the still-current list; because bnShowCheckBox
										// is already false, the checkboxes disappear.
										tia.notifyDataSetChanged();
										String strMessage = getResources().getString(R.string.error_unknown);
										// HttpHostConnectException is a kind of ConnectException
										// and so a SocketException; it is excluded from the
										// timeout branch so that it reaches the server-maintenance
										// message. Any other exception type keeps the
										// unknown-error message.
										if (ex instanceof SocketTimeoutException) {
											strMessage = getResources().getString(R.string.error_network_timeout);
										} else if (ex instanceof UnknownHostException) {
											strMessage = getResources().getString(R.string.error_no_network);
										} else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException)) {
											strMessage = getResources().getString(R.string.error_network_timeout);
										} else if (ex instanceof HttpHostConnectException) {
											strMessage = getResources().getString(R.string.error_server_maintain);
										} 
										// The loading dialog stays up until the error dialog is
										// cancelled.
										showError("", strMessage, 
												new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface arg0) {
												dismissLoading();
											}
											
										});
											}
										});
									}
								}
						}).start();
					} else if (selectedTeamList.size() > 0) {
						tia.notifyDataSetChanged();
					}
				}
			}
		});
		
		txtAddTeam = (TextView) findViewById(R.id.addTeamTextView);
		txtAddTeam.setTextColor(this.getResources().getColor(R.color.greyblue));
		txtAddTeam.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_twotab_first_inactive));
		txtAddTeam.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// This screen is finished after the league list is opened, so going back does not
				// return here.
				Intent intent = new Intent(_self, GoalSmsLeagueListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// The selected-team tab is drawn active and the add-team tab inactive, marking this screen
		// as the second tab.
		txtSelectedTeam = (TextView) findViewById(R.id.selectedTeamTextView);
		txtSelectedTeam.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_twotab_last_active));
		txtSelectedTeam.setTextColor(this.getResources().getColor(R.color.white));

	}
	
	protected void initData() {
		showLoading(getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver), null);
		// The fetch runs on a worker thread and posts its result back.
		new Thread(new Runnable() {
			@Override
			public void run() {
		try {
			// Pass 'get' to List All Selected Team
			selectedTeamList = rat.getGoalSelectedTeamListOperation("get", null, null, 0);
		} catch (Exception ex) {
			// On failure, the error dialog is posted first; the list is then nulled so the later
			// loadTeamList post shows the no-data message.
			if (_AbstractResourceTaker.ISDEBUG) {
				Log.d(getClass().getName(),"Del Goal SMS Team fail", ex);
			}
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
			// An effectively final copy is needed because the posted Runnable captures the
			// message.
			final String strErrMessage = strMessage;
			_handler.post(new Runnable() {
				@Override
				public void run() {
			showError("", strErrMessage, 
					new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					dismissLoading();
				}
				
			});
				}
			});
			// The field is written on the worker thread and read on the main thread only inside
			// posted Runnables, which run after this write.
			selectedTeamList = null;
		}
		
		if (selectedTeamList != null) {
			if (_AbstractResourceTaker.ISDEBUG) {
				Log.d(this.getClass().getName(),"selectedTeamList size: "+selectedTeamList.size());
			}
			
			for (GoalTeamBean tb : selectedTeamList) {
				//Add all cleaned selected team id into this vector
				vtSelectedTeamId.add(tb.intTeamId + "");
			}
		}
		// Runs on the main thread once the fetch ends; the loading dialog is dismissed after the
		// list is built, on success and failure alike.
		_handler.post(new Runnable() {
			@Override
			public void run() {
				loadTeamList();						
				dismissLoading();
			}
		});
			}
		}).start();
	}
	
/**
 * Expects selectedTeamList to be set already; it is called only from posted Runnables that run
 * after the fetch or delete.
 */
protected void loadTeamList() {
		if (selectedTeamList != null && selectedTeamList.size() > 0) {
			tia = new TeamItemAdapter(selectedTeamList);
			lvTeam.setAdapter(tia);
			lvTeam.setOnItemSelectedListener(tia);
			lvTeam.setOnItemClickListener(tia);
		} else {
			//display that display no data
			lvTeam.setVisibility(View.GONE);
			txtNoData.setText(getResources().getText(R.string.noselectedteam));
			
			vwMessage.setVisibility(View.VISIBLE);
		}
		}
		
	/**
	 * Adapter over one fixed GoalTeamList; a new instance is created each time a non-empty list
	 * loads, and it shares the activity's checkbox flag and marked-item vectors.
	 */
	public class TeamItemAdapter extends BaseAdapter 
	implements AdapterView.OnItemSelectedListener,
 			   AdapterView.OnItemLongClickListener, 
 			   AdapterView.OnItemClickListener {
				
			GoalTeamList selectedteamlist;
			
			public TeamItemAdapter(GoalTeamList sldtlist){
				this.selectedteamlist = sldtlist;
			}

			@Override
			public int getCount() {
				return selectedteamlist.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position rather than the bean; rows are built from selectedteamlist
				// directly.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row view is inflated on every call and convertView is ignored, so each row
				// gets a fresh checkbox and listener with no state carried over from a recycled
				// view.
				final GoalTeamBean tb = selectedteamlist.get(position);		
				
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    View view = vi.inflate(R.layout.goalsmsteamdelitem, null);

				CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox);
				cbox.setButtonDrawable(R.drawable.crossbox);
				if(bnShowCheckBox){
					cbox.setVisibility(View.VISIBLE);
				}else {
					cbox.setVisibility(View.GONE);
				}
				
                TextView txtLeagueName = (TextView) view.findViewById(R.id.txtLeagueName);
                txtLeagueName.setText(tb.strLeagueName);
                
                TextView txtTeamName = (TextView) view.findViewById(R.id.txtTeamName);
                txtTeamName.setText(tb.strName);
			    
			    // Rows are keyed as team id, underscore, league id; team 12 in league 3 gives
			    // "12_3", so the same team in two leagues is marked separately.
			    if(vtDeletedItem.contains(tb.intTeamId + "_" + tb.intLeagueId)){
			    	cbox.setChecked(true);
			    }
			    
			    if(cbox.isClickable()){
			    	cbox.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The index found in vtDeletedItem is also used on the two id vectors.
							// For example, with "12_3" and "7_5" marked, unchecking 7_5 gives
							// index 1 and removes "7" and "5".
							if(vtDeletedItem.contains(tb.intTeamId + "_" + tb.intLeagueId)){
								int idx = vtDeletedItem.indexOf(tb.intTeamId + "_" + tb.intLeagueId);
								vtDeletedItem.remove(idx);
								vtDeletedTeamId.remove(idx);
								vtDeletedLeagueId.remove(idx);
								
								
								if (_AbstractResourceTaker.ISDEBUG) {
									Log.d(getClass().getName(), "Remove Team: " + tb.strName);
								}
								if (_AbstractResourceTaker.ISDEBUG) {
									Log.d(getClass().getName(), "Remove League: " + tb.intLeagueId);
								}
							}else{
								// All three vectors are appended together, so the new entry has
								// the same index in each.
								vtDeletedItem.add(tb.intTeamId + "_" + tb.intLeagueId);
								vtDeletedTeamId.add(tb.intTeamId + "");
								vtDeletedLeagueId.add(tb.intLeagueId +  "");
								
								if (_AbstractResourceTaker.ISDEBUG) {
									Log.d(getClass().getName(), "Add Team: " + tb.strName);
								}
								if (_AbstractResourceTaker.ISDEBUG) {
									Log.d(getClass().getName(), "Add League: " + tb.intLeagueId);
								}
							}
						}
					});
			    }
							
			    return view;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GoalTeamBean bean = selectedteamlist.get(position);
			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				return false;
			}

	}
}
