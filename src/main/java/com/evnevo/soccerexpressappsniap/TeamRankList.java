/*
 * Shows a league's team ranking table. Setting the league id shows a loading message, clears the
 * list and asks rat for that league's ranking data. When data arrives, the UI update is posted
 * through a handler. It either shows a no-data message or binds one of two adapters, chosen by the
 * list's group flag. GroupTeamItemAdapter builds a flat list mixing group-name header rows and
 * team rows, while TeamItemAdapter binds teams directly with a numbered rank. Each adapter is also
 * the list's click listener and opens TeamDetailActivity with the league id, team id and team
 * name.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressappsniap.beans.TeamRankingBean;
import com.evnevo.soccerexpressappsniap.beans.TeamRankingList;

import java.util.ArrayList;
import java.util.List;

public class TeamRankList extends _AbstractLeagueDataLayout {
	/**
	 * Built with no looper argument, so it posts to the looper of the thread that constructs this
	 * view; the list clear and the result update below both go through it.
	 */
	protected Handler _handler = new Handler();
	/**
	 * Holds the most recently received ranking; the posted update runnable reads this field, not
	 * the callback argument.
	 */
	TeamRankingList teamRankingList = null;
	View titleView;
	TextView txtLeagueSeanTitle, txtNoData;
	ListView lvTeamRankTableList;
	View vwMessage;

	public TeamRankList(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
		// Inflates the table layout with no parent and adds it to this view before the title, list
		// and no-data views are looked up.
		addView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.teamranktable, null));
		titleView = main.findViewById(R.id.subTitlelinearLayout);
		txtLeagueSeanTitle = (TextView) main.findViewById(R.id.leagueSeasonTextView);
		lvTeamRankTableList = (ListView) main.findViewById(R.id.scrollContentListView);
		
		vwMessage = main.findViewById(R.id.noDataView);
		// The no-data message stays hidden until a response comes back empty.
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
	}

	/**
	 * Builds the view with no XML attributes.
	 */
	public TeamRankList(_AbstractActivity context, ResourceTaker rat) {
		this(context, rat, null);
	}

	/**
	 * Switches the table to another league: the superclass records the id (read back through
	 * getLeagueId when a row is clicked), a loading message appears, and the current adapter is
	 * dropped before the new data is requested. The loading message is dismissed on each outcome:
	 * non-empty data, empty data or failure.
	 */
	public void setLeagueId(final int intLeagueId) {
		super.setLeagueId(intLeagueId);

		{// show the loading msg
			Resources res = getResources();
			ctx.showLoading(res.getString(R.string.loading_win_title), res.getString(R.string.loading_msg_downloadserver),
					null);
		}

		// Queued on the same handler as the result update, so this clear runs before that update
		// even when the callback fires right away.
		_handler.post(new Runnable() {
			public void run() {
				lvTeamRankTableList.setAdapter(null);
				lvTeamRankTableList.setOnItemClickListener(null);
			}
		});

		rat.getTeamRankingListTaker(intLeagueId).getData(new BasicCallBack<TeamRankingList>() {
			@Override
			public void recivedData(TeamRankingList receivedList) {
				// The views are touched only inside the posted runnable, on the handler's thread,
				// not in this callback.
				teamRankingList = receivedList;
				_handler.post(new Runnable() {
					public void run() {
						// An empty list shows the no-data message; a list with at least one team
						// picks its adapter by bnGroupRanking.
						if (teamRankingList.size() > 0) {
							vwMessage.setVisibility(View.GONE);
							lvTeamRankTableList.setVisibility(View.VISIBLE);
							
							txtLeagueSeanTitle.setText(teamRankingList.strSeason);
							// Grouped tables hide the title row and use per-group header rows
							// instead; flat tables show it.
							if(teamRankingList.bnGroupRanking){
								GroupTeamItemAdapter ma = new GroupTeamItemAdapter(teamRankingList);
								lvTeamRankTableList.setAdapter(ma);
								lvTeamRankTableList.setOnItemClickListener(ma);
								titleView.setVisibility(View.GONE);
							} else {
								TeamItemAdapter ma = new TeamItemAdapter(teamRankingList);
								lvTeamRankTableList.setAdapter(ma);
								lvTeamRankTableList.setOnItemClickListener(ma);
								titleView.setVisibility(View.VISIBLE);
							}
							ctx.dismissLoading();
						} else {
							// Clearing the season title keeps the empty state from showing the
							// previous league's season.
							txtLeagueSeanTitle.setText("");
							lvTeamRankTableList.setVisibility(View.GONE);
							titleView.setVisibility(View.VISIBLE);
							
							txtNoData.setText(R.string.nodata);
							vwMessage.setVisibility(View.VISIBLE);
							ctx.dismissLoading();
						}
					}
				});

			}

			@Override
			public void onFail(Exception ex) {
				// On failure only the loading message is removed; the list keeps no adapter, as
				// cleared above.
				ctx.dismissLoading();
			}

		});
	}

	/*
	 * adapter of the group team item
	 */
	@SuppressWarnings("rawtypes")
	public class GroupTeamItemAdapter extends BaseAdapter implements OnItemSelectedListener, OnItemLongClickListener,
			OnItemClickListener {
		/**
		 * Flat row list: a String entry is a group header and a TeamRankingBean entry is a team;
		 * getView and onItemClick tell them apart with instanceof.
		 */
		@SuppressWarnings("unchecked")
		List teamRankingList = new ArrayList();

		/**
		 * Inserts a header each time a team's group differs from the team before it, so a header
		 * appears once per run of equal groups. Example: groups A, A, B give [A, team1, team2, B,
		 * team3], a count of 5; groups A, B, A would give a second A header.
		 */
		@SuppressWarnings("unchecked")
		public GroupTeamItemAdapter(TeamRankingList teamsRankingList) {
			// build the list, with a group name before each group's teams
			String strGroup = "";
			for (TeamRankingBean trb : teamsRankingList) {
				if (!strGroup.equals(trb.strGroup)) {
					strGroup = trb.strGroup;
					teamRankingList.add(strGroup);
				}
				teamRankingList.add(trb);
			}
		}

		public int getCount() {
			return teamRankingList.size();
		}

		/**
		 * Returns the position itself, not the row; onItemClick reads the row from teamRankingList
		 * directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			Object objTarget = teamRankingList.get(position);
			// Two row layouts share this list, so a recycled view is kept only if its type
			// matches: header views contain leagueSeasonTextView and team views do not. A
			// mismatched view is dropped and a new one inflated below.
			if (view != null) {
				// check the data type is match or not
				// if match, then use it
				// if not, then use null, build it
				if (objTarget instanceof TeamRankingBean) {
					if (view.findViewById(R.id.leagueSeasonTextView) != null)
						view = null;
				} else {
					if (view.findViewById(R.id.leagueSeasonTextView) == null)
						view = null;
				}
			}
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (objTarget instanceof TeamRankingBean) {
					view = layoutInflater.inflate(R.layout.teamrankitem, null);
				} else {
					view = layoutInflater.inflate(R.layout.teamrankgroupitem, null);
				}
			}

			if (objTarget instanceof TeamRankingBean) {
				TeamRankingBean dataBean = (TeamRankingBean) objTarget;
				// set it to gone
				TextView txtView = (TextView) view.findViewById(R.id.teamRank);
				// Grouped tables show no rank number, so the rank cell is hidden.
				txtView.setVisibility(TextView.GONE);
				txtView = (TextView) view.findViewById(R.id.teamNameTextView);
				txtView.setText(dataBean.strName);
				txtView = (TextView) view.findViewById(R.id.playedTextView);
				// Numbers are turned into strings because TextView.setText(int) would treat an int
				// as a string resource id.
				txtView.setText("" + dataBean.intPlayed);
				txtView = (TextView) view.findViewById(R.id.winTextView);
				txtView.setText("" + dataBean.intWon);
				txtView = (TextView) view.findViewById(R.id.drawTextView);
				txtView.setText("" + dataBean.intDrawn);
				txtView = (TextView) view.findViewById(R.id.lossTextView);
				txtView.setText("" + dataBean.intLost);
				txtView = (TextView) view.findViewById(R.id.forTextView);
				txtView.setText("" + dataBean.intFor);
				txtView = (TextView) view.findViewById(R.id.againstTextView);
				txtView.setText("" + dataBean.intAgainst);
				txtView = (TextView) view.findViewById(R.id.pointTextView);
				txtView.setText("" + dataBean.intPoints);

				// Odd positions get darkpurple. Positions here include header rows, so with a
				// header at 0 the first team (position 1) is darkpurple and the second (position
				// 2) is purple.
				if (position % 2 > 0) {
					view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
				} else {
					view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
				}

			} else {
				String strGroup = (String) objTarget;
				TextView txtView = (TextView) view.findViewById(R.id.leagueSeasonTextView);
				txtView.setText(strGroup);
			}

			return view;
		}

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}

		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			return false;
		}

		/**
		 * Header rows do nothing when clicked; only TeamRankingBean rows open the team detail
		 * screen.
		 */
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			Object objTarget = teamRankingList.get(position);
			if (objTarget instanceof TeamRankingBean) {
				TeamRankingBean trb = (TeamRankingBean) objTarget;
				// The extras carry the league id set through setLeagueId plus the clicked team's
				// id and name.
				Intent intent = new Intent(ctx, TeamDetailActivity.class);
				intent.putExtra("LEAGUEID", TeamRankList.this.getLeagueId());
				intent.putExtra("TEAMID", trb.intTeamId);
				intent.putExtra("TEAMNAME", trb.strName);
				ctx.startActivity(intent);
			}
		}

	}

	/*
	 * adapter of the team item
	 */
	@SuppressWarnings("rawtypes")
	public class TeamItemAdapter extends BaseAdapter implements OnItemSelectedListener, OnItemLongClickListener,
			OnItemClickListener {
		/**
		 * Wraps the received list as is; each row maps to one team at the same index.
		 */
		TeamRankingList teamRankingList;

		public TeamItemAdapter(TeamRankingList teamsRankingList) {
			this.teamRankingList = teamsRankingList;
		}

		public int getCount() {
			return teamRankingList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		/**
		 * Uses the team id as the row id, so the id passed to click listeners is the team's id,
		 * not the position.
		 */
		public long getItemId(int position) {
			return teamRankingList.get(position).intTeamId;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Only one row layout is used here, so any recycled view can be reused as is.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.teamrankitem, null);
			}

			TeamRankingBean dataBean = teamRankingList.get(position);
			TextView txtView = (TextView) view.findViewById(R.id.teamRank);
			// Rank comes from list order alone: position 0 shows "1.", position 4 shows "5.".
			txtView.setText(new StringBuilder(String.valueOf(position + 1)).append(".").toString());
			txtView = (TextView) view.findViewById(R.id.teamNameTextView);
			txtView.setText(dataBean.strName);
			txtView = (TextView) view.findViewById(R.id.playedTextView);
			txtView.setText("" + dataBean.intPlayed);
			txtView = (TextView) view.findViewById(R.id.winTextView);
			txtView.setText("" + dataBean.intWon);
			txtView = (TextView) view.findViewById(R.id.drawTextView);
			txtView.setText("" + dataBean.intDrawn);
			txtView = (TextView) view.findViewById(R.id.lossTextView);
			txtView.setText("" + dataBean.intLost);
			txtView = (TextView) view.findViewById(R.id.forTextView);
			txtView.setText("" + dataBean.intFor);
			txtView = (TextView) view.findViewById(R.id.againstTextView);
			txtView.setText("" + dataBean.intAgainst);
			txtView = (TextView) view.findViewById(R.id.pointTextView);
			txtView.setText("" + dataBean.intPoints);

			// Alternates by position: 0 purple, 1 darkpurple, 2 purple, and so on.
			if (position % 2 > 0) {
				view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
			} else {
				view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
			}
			return view;
		}

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}

		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			return false;
		}

		/**
		 * Every row is a team, so any click opens the detail screen with the league id, team id
		 * and team name.
		 */
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			TeamRankingBean trb = teamRankingList.get(position);
			Intent intent = new Intent(ctx, TeamDetailActivity.class);
			intent.putExtra("LEAGUEID", TeamRankList.this.getLeagueId());
			intent.putExtra("TEAMID", trb.intTeamId);
			intent.putExtra("TEAMNAME", trb.strName);
			ctx.startActivity(intent);
		}

	}
}
