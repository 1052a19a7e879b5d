/*
 * Lets the user pick teams from one league to add to goal SMS alerts. On creation the league id is
 * read from the intent, the league's teams are fetched, then the already-subscribed teams are
 * fetched, and their ids go into vtSelectedTeamId before loadTeamList builds a checkbox list.
 * Ticking or tapping an unsubscribed team toggles its id in vtAddedTeamId. The confirm button
 * sends those ids in an "add" operation on a worker thread and rebuilds the list on the UI thread
 * through _handler. Both vectors hold ids as decimal strings and decide every row's checkbox
 * state, since rows are redrawn from them.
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
import com.evnevo.soccerexpressappsniap.beans.GoalTeamBean;
import com.evnevo.soccerexpressappsniap.beans.GoalTeamList;
import com.evnevo.soccerexpressappsniap.beans.TeamBean;
import com.evnevo.soccerexpressappsniap.beans.TeamList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.http.conn.HttpHostConnectException;

public class GoalSmsListAddActivity extends _AbstractActivity
{
	/**
	 * Intent extra key for the league id; when the extras bundle is absent intLeagueId stays 0.
	 */
	final static public String EXTRA_LEAGUEID = "LEAGUEID";
	ListView lvTeam;
	View vwMessage;
	TextView txtNoData;
	TeamList leagueTeamList;
	GoalTeamList selectedTeamList;
	/**
	 * Created with the activity, so runnables posted here run on the thread that built the
	 * activity, letting worker-thread results touch views.
	 */
	protected Handler _handler = new Handler();
	private boolean[] isCalling = new boolean[3];
	/**
	 * Index 0 is set when the league team list arrives and index 1 once the subscribed list is
	 * fetched; only index 0 gates loadTeamList.
	 */
	private boolean[] isCalled = { false, false, true };
	int intLeagueId;

	/**
	 * Team ids ticked in this session but not yet sent, stored as strings such as "12" for team id
	 * 12, so contains and remove compare by text.
	 */
	Vector<String> vtAddedTeamId = new Vector<String>();
	/**
	 * Team ids already subscribed; their rows are shown checked and cannot be toggled.
	 */
	Vector<String> vtSelectedTeamId = new Vector<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle params = getIntent().getExtras();
		if (params != null){
			intLeagueId = params.getInt(EXTRA_LEAGUEID);
		}

		buildLayout();
		// Runs after buildLayout because the callbacks use lvTeam, vwMessage and txtNoData.
		initData();
		
		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,ResourceTaker.MTELREPORT_SECTION_H3G_LIVESCORETEAMLIST);
	}

	protected void buildLayout()
	{
		setContentView(R.layout.goalsmsteamlist);
		lvTeam = (ListView) findViewById(R.id.listView);

		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With nothing ticked the confirm tap does nothing, so no empty "add" request is
				// sent.
				if (vtAddedTeamId.size() > 0)
				{
					showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_update), null);
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// Network call runs off the UI thread; its result is handed to
								// _handler because views may only be changed there.
								final GoalTeamList addedList = rat.getGoalSelectedTeamListOperation("add", vtAddedTeamId, null, intLeagueId);
								_handler.post(new Runnable()
								{
									@Override
									public void run()
									{
								selectedTeamList = addedList;
								if (selectedTeamList != null)
								{
									if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
									for (GoalTeamBean tb : selectedTeamList)
									{
										// Ids returned by the add are appended, so a team that
										// just succeeded becomes locked on the rebuilt list; a
										// repeated id is harmless since only contains is used.
										vtSelectedTeamId.add("" + tb.intTeamId);
									}
								}

								// Pending ticks are cleared so they are not sent again on the next
								// confirm.
								vtAddedTeamId = new Vector<String>();
								// Dropping the old adapter makes loadTeamList build a fresh one
								// that reads the updated vectors.
								lvTeam.setAdapter(null);
								loadTeamList();
								dismissLoading();

								AlertDialog.Builder alertBldr = new AlertDialog.Builder(_self);
								alertBldr.setCancelable(false);
								alertBldr.setMessage(getString(R.string.addteamsuccess));
								alertBldr.setNegativeButton(getString(R.string.confrim), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										dialog.cancel();
									}
								});
								alertBldr.show();
									}
								});
							}
							catch (final Exception ex)
							{
								_handler.post(new Runnable()
								{
									@Override
									public void run()
									{
								if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Add Goal SMS Team fail", ex);
								String strMessage = getResources().getString(R.string.error_unknown);
								if (ex instanceof SocketTimeoutException)
								{
									strMessage = getResources().getString(R.string.error_network_timeout);
								}
								else if (ex instanceof UnknownHostException)
								{
									strMessage = getResources().getString(R.string.error_no_network);
								}
								else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException))
								{
									strMessage = getResources().getString(R.string.error_network_timeout);
								}
								else if (ex instanceof HttpHostConnectException)
								{
									strMessage = getResources().getString(R.string.error_server_maintain);
								}
								showError("", strMessage, new DialogInterface.OnCancelListener()
								{
									@Override
									public void onCancel(DialogInterface dialog)
									{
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

		findViewById(R.id.selectedTeamTextView).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(_self, GoalSmsListDelActivity.class);
				startActivity(intent);
				// Finishing means returning from the delete screen does not land back on this one.
				finish();
			}
		});
		vwMessage = (View) findViewById(R.id.noDataView);
		// The no-data view starts hidden and is shown by loadTeamList only when the league has no
		// teams.
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) findViewById(R.id.noDataMessage);

	}

	protected void initData()
	{
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		// 1st to load league team list
		isCalling[0] = rat.getTeamListTaker(intLeagueId).getData(new BasicCallBack<TeamList>()
		{
			@Override
			public void recivedData(TeamList teamList)
			{
				// The subscribed list is fetched only after this arrives, so both lists are known
				// before loadTeamList runs.
				leagueTeamList = teamList;
				isCalling[0] = false;
				isCalled[0] = true;

				// 2nd to load selected team goal sms list
				try
				{
					// A failed "get" leaves selectedTeamList null, shows the error and does not
					// load the list.
					selectedTeamList = rat.getGoalSelectedTeamListOperation("get", null, null, intLeagueId);
					if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(),"selectedTeamList size: " + selectedTeamList.size());
				}
				catch (Exception e)
				{
					selectedTeamList = null;
					onFail(e);
					return;
				}
				// Reached only when the "get" did not throw.
				isCalled[1] = true;
				if (selectedTeamList != null)
				{
					if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
					for (GoalTeamBean tb : selectedTeamList)
					{
						vtSelectedTeamId.add("" + tb.intTeamId);
					}
				}
				

				// isCalled[0] was set just above, so on this path loading is always dismissed and
				// the list built.
				if (isCalled[0])
				{
					dismissLoading();
					// Posted so the adapter is attached on the UI thread whichever thread
					// delivered this callback.
					_handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							loadTeamList();
						}
					});

				}
			}
			@Override
			public void onFail(Exception ex)
			{
				if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "TeamList fail", ex);
				// Same mapping as the confirm handler: timeout and plain socket errors give the
				// timeout text, unknown host gives no-network, HttpHostConnectException gives
				// server-maintenance, anything else the unknown-error text.
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException)
				{
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof UnknownHostException)
				{
					strMessage = getResources().getString(R.string.error_no_network);
				}
				else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException))
				{
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof HttpHostConnectException)
				{
					strMessage = getResources().getString(R.string.error_server_maintain);
				}
				showError("", strMessage, new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						// The loading dialog stays up behind the error and is removed only when
						// the error dialog is cancelled.
						dismissLoading();
					}
				});
			}
		});

	}

	protected void loadTeamList()
	{
		// A null or empty league list shows the no-data message and hides the list instead of
		// building an adapter.
		if (leagueTeamList != null && leagueTeamList.size() > 0)
		{
			vwMessage.setVisibility(View.GONE);
			TeamItemAdapter tia = new TeamItemAdapter(leagueTeamList, selectedTeamList);
			lvTeam.setAdapter(tia);
			// The same adapter serves as item listener, so row taps go to onItemClick.
			lvTeam.setOnItemSelectedListener(tia);
			lvTeam.setOnItemClickListener(tia);
		}
		else
		{
			txtNoData.setText(R.string.nodatacurrently);
			vwMessage.setVisibility(View.VISIBLE);
			lvTeam.setVisibility(View.GONE);
		}
	}

	public class TeamItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener
	{
		TeamList teamlist;
		GoalTeamList selectedteamlist;

		public TeamItemAdapter(TeamList tlist, GoalTeamList sldtlist)
		{
			teamlist = tlist;
			selectedteamlist = sldtlist;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{

		}

		@Override
		public int getCount()
		{
			return teamlist.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position, not the TeamBean; rows read teamlist directly.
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
			final TeamBean tb = teamlist.get(position);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is ignored, so each row's
			// checkbox state is rebuilt from the two vectors rather than kept in reused views.
			View view = inflater.inflate(R.layout.goalsmsteamitem, null);

			final CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox);
			TextView txtTeamName = (TextView) view.findViewById(R.id.txtTeamName);

			txtTeamName.setText(tb.strName);

			// Ticks made before scrolling are restored here because the row is new.
			if (vtAddedTeamId.contains("" + tb.intTeamId)) cbox.setChecked(true);
			else cbox.setChecked(false);

			// Subscribed teams override the pending state: checked and made unclickable, which
			// also skips the listener below.
			if (vtSelectedTeamId.contains("" + tb.intTeamId))
			{
				cbox.setChecked(true);
				cbox.setClickable(false);
			}

			if (cbox.isClickable())
			{
				cbox.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Toggles the id to match the click; for team 12 a first click adds "12",
						// a second removes it.
						if (vtAddedTeamId.contains("" + tb.intTeamId))
						{
							vtAddedTeamId.remove("" + tb.intTeamId);
							if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Remove Team: " + tb.strName);
						}
						else
						{
							vtAddedTeamId.add("" + tb.intTeamId);
							if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Add Team: " + tb.strName);
						}
					}
				});
			}
			else
			{
				// Gives locked rows a distinct checkbox look.
				cbox.setButtonDrawable(R.drawable.radio_multi_uncheckable);
			}

			return view;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			final TeamBean tb = teamlist.get(position);
			CheckBox cbox = (CheckBox) view.findViewById(R.id.checkBox);

			if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Click Team: " + tb.strName);

			// Taps on subscribed teams are ignored so they cannot be queued for adding again.
			if(!vtSelectedTeamId.contains("" + tb.intTeamId)){
				// The checkbox is flipped by hand here because a row tap does not reach it, and
				// vtAddedTeamId is kept in step so confirm sends what is shown.
				if (cbox.isChecked())
				{
					cbox.setChecked(false);
					if (vtAddedTeamId.contains("" + tb.intTeamId))
					{
						vtAddedTeamId.remove("" + tb.intTeamId);
						if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Remove Team: " + tb.strName);
					}
				}
				else
				{
					cbox.setChecked(true);
					vtAddedTeamId.add("" + tb.intTeamId);
					if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Add Team: " + tb.strName);
				}
			}
		}

	}
}
