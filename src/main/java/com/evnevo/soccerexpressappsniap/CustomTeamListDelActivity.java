/*
 * Shows the user's selected custom teams and lets them mark some for deletion. onCreate builds the
 * views, then initData fetches the list with a "get" operation on a worker thread and posts the
 * result to the main thread through _handler. There, loadTeamList binds the list to a
 * TeamItemAdapter or shows the no-data view. The confirm button switches between view and edit
 * mode; in edit mode each row's checkbox adds or removes its team id in vtDeletedTeamId. Leaving
 * edit mode with ids marked sends a "del" operation and rebuilds the list from the returned data.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.CustomTeamBean;
import com.evnevo.soccerexpressappsniap.beans.CustomTeamList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.http.conn.HttpHostConnectException;

public class CustomTeamListDelActivity extends _AbstractActivity
{
	public static final String EXTRA_LEAGUEID = "LEAGUEID";
	/**
	 * intMode holds one of these; it starts in MODE_VIEW, and only the confirm button changes it.
	 */
	public static final int MODE_VIEW = 1, MODE_EDIT = 2;
	int intLeagueId, intMode = MODE_VIEW;

	ListView lvTeam;
	View vwMessage;
	TeamItemAdapter tia;
	TextView txtNoData, txtAddTeam, txtSelectedTeam;
	TextView txtTitle;
	TextView txtConfirmButton;
	
	CustomTeamList selectedTeamList;
	
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the worker
	 * threads can safely touch views.
	 */
	protected Handler _handler = new Handler();
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[] { false, false, true };

	/**
	 * getView reads this on every bind; it is set together with intMode so checkboxes are visible
	 * only in edit mode.
	 */
	Boolean bnShowCheckBox = false;
	/**
	 * Team ids stored as strings (intTeamId + ""), so contains and remove compare by string
	 * equality; replaced with an empty Vector after a successful delete.
	 */
	Vector<String> vtDeletedTeamId;
	Vector<String> vtSelectedTeamId;
	
	public CustomTeamListDelActivity()
	{
		vtDeletedTeamId = new Vector<String>();
		vtSelectedTeamId = new Vector<String>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before initData, because the posted result calls loadTeamList, which uses
		// lvTeam, vwMessage and txtNoData.
		buildLayout();
		initData();
		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,
				ResourceTaker.MTELREPORT_SECTION_CUSTOMTEAM_TEAMLIST);

	}

	protected void buildLayout()
	{
		setContentView(R.layout.customteamlist);
		lvTeam = (ListView)findViewById(R.id.listView);

		vwMessage = findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView)findViewById(R.id.noDataMessage); 
		
		txtTitle = (TextView)findViewById(R.id.title);
		// getTextSize returns pixels and COMPLEX_UNIT_PX takes raw pixels, so the title ends up 12
		// px smaller than the layout sets it.
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTitle.getTextSize()-12);
		
		findViewById(R.id.backButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		txtConfirmButton = (TextView)findViewById(R.id.confirmButton);
		txtConfirmButton.setText(getResources().getString(R.string.edit));
		txtConfirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (intMode == MODE_VIEW)
				{
					// Edit mode is entered only when at least one team is loaded; with a null or
					// empty list the tap does nothing.
					if (selectedTeamList != null && selectedTeamList.size() > 0)
					{
						intMode = MODE_EDIT;
						bnShowCheckBox = true;
						// Rebinds the visible rows so getView picks up the new bnShowCheckBox
						// value.
						tia.notifyDataSetChanged();
						txtConfirmButton.setText(getResources().getString(R.string.confrim));
					}
				}
				else
				{
					intMode = MODE_VIEW;
					bnShowCheckBox = false;
					txtConfirmButton.setText(getResources().getString(R.string.edit));
					tia.notifyDataSetChanged();
					// With nothing marked, leaving edit mode only refreshes the rows; with ids
					// marked, the delete request runs off the main thread.
					if (vtDeletedTeamId.size()>0)
					{
						showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_update),null);
						new Thread(new Runnable() {
							public void run() {
								try {
									// The returned list is passed to the main thread through a
									// final local, because the posted runnable can only read final
									// variables.
									final CustomTeamList newTeamList = rat.getSelectedTeamListOperation("del", vtDeletedTeamId, 0);
									_handler.post(new Runnable() {
										public void run() {
									selectedTeamList = newTeamList;
									if (selectedTeamList != null){
										if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
										for (CustomTeamBean tb : selectedTeamList)
										{
											vtSelectedTeamId.add(tb.intTeamId+"");
										}
									}
									// Clears the marks so the next edit session starts with every
									// checkbox unchecked.
									vtDeletedTeamId = new Vector<String>();
								
									// Detaches the old rows first, because when the returned list
									// is empty loadTeamList does not set a new adapter and only
									// hides the list.
									lvTeam.setAdapter(null);
									loadTeamList();
									
									dismissLoading();									
									
									 AlertDialog.Builder alertBldr = new AlertDialog.Builder(_self);
									  alertBldr.setCancelable(false);
									  alertBldr.setMessage(getString(R.string.delteamsuccess));
									  alertBldr.setNegativeButton(getString(R.string.confrim), new DialogInterface.OnClickListener() {		
										  @Override
										  public void onClick(DialogInterface dialog, int id) {
										   dialog.cancel();
										  }
									  });
									  alertBldr.show();
										}});
									
								} catch (final Exception ex) {
									_handler.post(new Runnable() {
										public void run() {
									if(_AbstractResourceTaker.ISDEBUG)Log.d(this.getClass().getName(), "Del Custom Team fail", ex);
									// Maps the exception type to a message, defaulting to
									// error_unknown. HttpHostConnectException extends
									// ConnectException, a SocketException, so it is excluded from
									// the timeout branch. For example, a refused connection gives
									// error_server_maintain, while a read timeout
									// (SocketTimeoutException) gives error_network_timeout.
									String strMessage = getResources().getString(R.string.error_unknown);

									if (ex instanceof SocketTimeoutException)
										strMessage = getResources()
												.getString(
														R.string.error_network_timeout);
									else if (ex instanceof UnknownHostException)
										strMessage = getResources()
												.getString(
														R.string.error_no_network);
									else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException))
										strMessage = getResources()
												.getString(
														R.string.error_network_timeout);
									else if (ex instanceof HttpHostConnectException)
										strMessage = getResources()
											.getString(
													R.string.error_server_maintain);
									// dismissLoading is called only from the error dialog's cancel
									// listener.
									showError("", strMessage, new DialogInterface.OnCancelListener() {
										
										@Override
										public void onCancel(DialogInterface dialog) {
											dismissLoading();
											
										}
									});
										}});
								}									
							}}).start();
					}
					else
					{
						if (selectedTeamList.size() > 0)
							tia.notifyDataSetChanged();
					}
				}
			}
		});

		txtAddTeam = (TextView)findViewById(R.id.addTeamTextView);
		txtAddTeam.setTextColor(getResources().getColor(R.color.greyblue));
		// The add-team tab is drawn inactive and the selected-team tab active, marking this screen
		// as the selected-teams tab.
		txtAddTeam.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_twotab_first_inactive));
		txtAddTeam.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0)
			{
				// finish removes this screen, so Back from the league list does not return here.
				Intent intent =  new Intent(_self, CustomTeamLeagueListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		txtSelectedTeam = (TextView)findViewById(R.id.selectedTeamTextView);
		txtSelectedTeam.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_twotab_last_active));
		txtSelectedTeam.setTextColor(getResources().getColor(R.color.white));
	}
	protected void initData()
	{
		// Runs from onCreate; the fetch below runs on a worker thread and posts its result back.
		showLoading(getResources()
				.getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver),
				null);
		
		new Thread(new Runnable() {
			public void run() {
		CustomTeamList fetchedTeamList;
		try {
			// A "get" request sends no id list and 0 as its last argument.
			fetchedTeamList = rat.getSelectedTeamListOperation("get", null, 0);
		} catch (final Exception ex) {
			_handler.post(new Runnable() {
				public void run() {

			if(_AbstractResourceTaker.ISDEBUG)Log.d(this.getClass().getName(), "Del Custom Team fail", ex);
			String strMessage = getResources().getString(R.string.error_unknown);

			if (ex instanceof SocketTimeoutException)
				strMessage = getResources().getString(
						R.string.error_network_timeout);
			else if (ex instanceof UnknownHostException)
				strMessage = getResources().getString(
						R.string.error_no_network);
			else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException))
				strMessage = getResources().getString(
						R.string.error_network_timeout);
			else if (ex instanceof HttpHostConnectException)
				strMessage = getResources().getString(
						R.string.error_server_maintain);
			showError("", strMessage, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dismissLoading();
					
				}
			});
				}});
			// The error runnable is posted first and the result runnable below still follows on
			// the same handler. With a null list, loadTeamList then shows the no-data view.
			fetchedTeamList = null;
		}
		final CustomTeamList resultTeamList = fetchedTeamList;
		_handler.post(new Runnable() {
			public void run() {
		selectedTeamList = resultTeamList;
		
		if (selectedTeamList != null)
		{
			if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "selectedTeamList size: " + selectedTeamList.size());
			for (CustomTeamBean tb : selectedTeamList)
			{
				// Ids are stored as strings, in the same format as vtDeletedTeamId.
				vtSelectedTeamId.add(tb.intTeamId+"");
			}
		}
				loadTeamList();
				dismissLoading();
			}});
			}}).start();
	}
	
	protected void loadTeamList()
	{
		// Both a null list and an empty list lead to the no-data view.
		if (selectedTeamList != null && selectedTeamList.size() > 0)
		{
			tia = new TeamItemAdapter(selectedTeamList);
			lvTeam.setAdapter(tia);
			lvTeam.setOnItemSelectedListener(tia);
			lvTeam.setOnItemClickListener(tia);
		}
		else
		{
				lvTeam.setVisibility(View.GONE);
				txtNoData.setText(getResources().getText(R.string.noselectedteam));
				vwMessage.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Adapter over one CustomTeamList. On every bind it reads the outer bnShowCheckBox and
	 * vtDeletedTeamId, so a change to either appears after notifyDataSetChanged.
	 */
	public class TeamItemAdapter extends BaseAdapter implements OnItemSelectedListener,OnItemLongClickListener, OnItemClickListener {

		CustomTeamList selectedteamlist;

		public TeamItemAdapter(CustomTeamList sldtlist) {
			
			selectedteamlist = sldtlist;
					
		}
		
		@Override
		public int getCount() {
			return selectedteamlist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer rather than the bean; getItemId likewise
			// returns the position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CustomTeamBean tb = selectedteamlist.get(position);
			// A new row is inflated on every call, so each row gets its own checkbox and click
			// listener.
			View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customteamitem, null);
			
			CheckBox cbox = ((CheckBox)view.findViewById(R.id.checkBox));
			cbox.setButtonDrawable(R.drawable.crossbox);

			if (bnShowCheckBox) 
				cbox.setVisibility(View.VISIBLE);
			else
				cbox.setVisibility(View.GONE);

			TextView txtTeamName = (TextView)view.findViewById(R.id.txtTeamName);		
			txtTeamName.setText(tb.strName);
			// Rows are rebuilt on every refresh and scroll, so the checked state is restored from
			// vtDeletedTeamId and marks survive rebinding.
			if (vtDeletedTeamId.contains(tb.intTeamId+""))
				cbox.setChecked(true);
			
			if (cbox.isClickable())
				cbox.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Toggles the mark. The contains check keeps duplicates out, so remove
						// takes the only copy. For example, tapping team 42 twice adds "42" and
						// then removes it.
						if (vtDeletedTeamId.contains(tb.intTeamId+""))
						{
							vtDeletedTeamId.remove(tb.intTeamId+"");
							if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "Remove Team: " + tb.strName);
						}
						else
						{
							vtDeletedTeamId.add(tb.intTeamId+"");
							if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "Add Team: " + tb.strName);
						}
						
					}
				});
			
			return view;
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			CustomTeamBean bean = selectedteamlist.get(position);
		}

		@Override
		public boolean onItemLongClick(final AdapterView<?> arg0,
				final View arg1, final int arg2, final long arg3) {
			return false;
		}

		@Override
		public void onItemSelected(final AdapterView<?> arg0, final View arg1,
				final int arg2, final long arg3) {
		}

		@Override
		public void onNothingSelected(final AdapterView<?> arg0) {
		}
	}


}
