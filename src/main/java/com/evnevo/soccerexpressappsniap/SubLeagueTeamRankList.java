/*
 * Shows a league's team ranking table. setLeagueId shows a loading dialog, clears the list, and
 * asks the ResourceTaker for that league's TeamRankingList. When the data arrives, the view
 * updates are posted through the handler, and one of two adapters is chosen. TeamItemAdapter shows
 * a flat, numbered table; GroupTeamItemAdapter puts group-name header rows between the teams. Each
 * adapter is also the list's click listener and opens TeamDetailActivity for the tapped team,
 * while an empty result shows the no-data message instead.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.Intent;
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

public class SubLeagueTeamRankList extends _AbstractLeagueDataLayout {
	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs this view; the
	 * data callback's view changes are posted through it to run on that thread, not on whichever
	 * thread delivers the data.
	 */
	protected Handler _handler = new Handler();
	
	TextView txtLeagueSeanTitle;
	ListView lvTeamRankTableList;
	/**
	 * Replaced on every callback and read by the posted runnable when it runs, so if two loads
	 * overlap the runnable uses whichever list arrived last.
	 */
	TeamRankingList teamRankingList = null;
	View vwMessage, titleView;
	TextView txtNoData;

	public SubLeagueTeamRankList(final _AbstractActivity context, final ResourceTaker rat, final AttributeSet attrs) {
		super(context, rat, attrs);
		addView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.teamranktable, null));
		
		titleView = main.findViewById(R.id.subTitlelinearLayout);
		txtLeagueSeanTitle = (TextView) main.findViewById(R.id.leagueSeasonTextView);
		lvTeamRankTableList = (ListView) main.findViewById(R.id.scrollContentListView);
		
		vwMessage = main.findViewById(R.id.noDataView);
		// Hidden until a load returns an empty list.
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
	}
		
	public SubLeagueTeamRankList(_AbstractActivity context, ResourceTaker rat) {
		// The cast picks the three-argument constructor with no XML attributes.
		this(context, rat, (AttributeSet) null);
	}

	public void setLeagueId(final int intLeagueId) {
		super.setLeagueId(intLeagueId);
		
		// Each outcome of the request below (non-empty, empty, failure) calls dismissLoading, so
		// the dialog never outlives the load.
		ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		// Detaching the old adapter and listener stops the previous league's rows from being shown
		// or tapped while the new data loads.
		_handler.post(new Runnable() {public void run() {
			lvTeamRankTableList.setAdapter(null);
			lvTeamRankTableList.setOnItemClickListener(null);
		}});	
		
		rat.getTeamRankingListTaker(intLeagueId).getData(new BasicCallBack<TeamRankingList>() {
			public void recivedData(TeamRankingList rankingList) {
				teamRankingList = rankingList;
				_handler.post(new Runnable() {
					public void run()
					{
						if (teamRankingList.size() > 0) {
							vwMessage.setVisibility(View.GONE);
							lvTeamRankTableList.setVisibility(View.VISIBLE);
							txtLeagueSeanTitle.setText(teamRankingList.strSeason);
							
							// Group rankings use header rows in the list itself, so the column
							// title bar is hidden; the adapter skips taps on the header rows.
							if(teamRankingList.bnGroupRanking){
								GroupTeamItemAdapter groupAdapter = new GroupTeamItemAdapter(teamRankingList);
								lvTeamRankTableList.setAdapter(groupAdapter);
								lvTeamRankTableList.setOnItemClickListener(groupAdapter);
								
								titleView.setVisibility(View.GONE);
								
							}else{
								TeamItemAdapter teamAdapter = new TeamItemAdapter(teamRankingList);
								lvTeamRankTableList.setAdapter(teamAdapter);
								lvTeamRankTableList.setOnItemClickListener(teamAdapter);
								
								titleView.setVisibility(View.VISIBLE);						
							}
							ctx.dismissLoading();
						}
						else
						{
							// Empty result: clears the season title, hides the list and shows the
							// no-data message in its place.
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
			// On failure the list stays cleared by the earlier post and no message is shown; only
			// the loading dialog goes away.
			public void onFail(final Exception ex) {
				//should show no message.
				ctx.dismissLoading();
			}
		});

	}

	
	/**
	 * Flat table with one row per TeamRankingBean, shown in the order the list holds them.
	 */
	public class TeamItemAdapter extends BaseAdapter implements OnItemSelectedListener, OnItemLongClickListener, OnItemClickListener
	{
		TeamRankingList teamRankingList;
		public TeamItemAdapter(TeamRankingList teamRankingList)
		{
			this.teamRankingList = teamRankingList;
		}
		public int getCount()
		{
			return this.teamRankingList.size();
		}
		public Object getItem(int position)
		{
			// Returns the Integer position, not the bean; onItemClick reads the bean from the list
			// by position instead.
			return position;
		}
		public long getItemId(int position)
		{
			// Uses the team id as the row id, so the id passed to click callbacks is the team's
			// id.
			return teamRankingList.get(position).intTeamId;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Every row uses the same layout, so any recycled view can be refilled as it is.
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.teamrankitem, null);
			}
			
			TeamRankingBean dataBean = teamRankingList.get(position);
			

			TextView ranking = (TextView) view.findViewById(R.id.teamRank);
			// Rank comes from position, not from the bean: position 0 shows "1.", position 4 shows
			// "5.", which relies on the list already being in ranking order.
			ranking.setText((position + 1) + ".");
			
			TextView teamName = (TextView) view.findViewById(R.id.teamNameTextView);
			teamName.setText(dataBean.strName);

			TextView tfplayed = (TextView) view.findViewById(R.id.playedTextView);
			// Concatenating with "" makes a String; passing the int straight to setText would
			// select the resource-id overload.
			tfplayed.setText("" + dataBean.intPlayed);

			TextView win = (TextView) view.findViewById(R.id.winTextView);
			win.setText("" + dataBean.intWon);

			TextView draw = (TextView) view.findViewById(R.id.drawTextView);
			draw.setText("" + dataBean.intDrawn);

			TextView loss = (TextView) view.findViewById(R.id.lossTextView);
			loss.setText("" + dataBean.intLost);

			TextView tf = (TextView) view.findViewById(R.id.forTextView);
			tf.setText("" + dataBean.intFor);

			TextView ta = (TextView) view.findViewById(R.id.againstTextView);
			ta.setText("" + dataBean.intAgainst);

			TextView points = (TextView) view.findViewById(R.id.pointTextView);
			points.setText("" + dataBean.intPoints);

			
			// Stripes alternate rows: odd positions get darkpurple, even positions get purple.
			if(position % 2 > 0){
				view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
			}else{
				view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
			}
			
			return view;
		}
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
		}
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			return false;
		}
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Passes the league, team id and team name to TeamDetailActivity as extras.
			TeamRankingBean trb = teamRankingList.get(position);

			Intent intent = new Intent(ctx, TeamDetailActivity.class);
			intent.putExtra("LEAGUEID", getLeagueId());
			intent.putExtra("TEAMID", trb.intTeamId);
			intent.putExtra("TEAMNAME", trb.strName);
			ctx.startActivity(intent);
			
		}
	}


	/**
	 * Grouped table: a flat list that mixes group-name String headers with the TeamRankingBean
	 * rows, each kind using its own layout.
	 */
	public class GroupTeamItemAdapter extends BaseAdapter implements OnItemSelectedListener, OnItemLongClickListener, OnItemClickListener
	{		
		// holds group name strings as headers followed by the group's TeamRankingBean rows
		List teamRankingList = new ArrayList();
		/**
		 * Adds a header each time a bean's strGroup differs from the previous bean's; for groups
		 * A, A, B the list becomes "A", a1, a2, "B", b1. Only changes between neighbours are
		 * detected, so a group that appears again later gets a second header.
		 */
		public GroupTeamItemAdapter(TeamRankingList teamRankingList)
		{
			String strGroup = "";
			for (TeamRankingBean trb : teamRankingList) {
				if(!strGroup.equals(trb.strGroup)){
					strGroup = trb.strGroup;
					this.teamRankingList.add(strGroup);
				}
				this.teamRankingList.add(trb);
			}
		}
		public int getCount()
		{
			return this.teamRankingList.size();
		}
		public Object getItem(int position)
		{
			return position;
		}
		public long getItemId(int position)
		{
			// Position is the id because header rows have no team id.
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Object objTarget = teamRankingList.get(position);
			// drop a recycled view whose layout (header or team row) does not match this item
			if(view != null){
				if(objTarget instanceof TeamRankingBean){
					// Tells the two layouts apart by leagueSeasonTextView: a view that has it is a
					// header view, and a view without it is a team row.
					if(view.findViewById(R.id.leagueSeasonTextView) != null){
						view = null;
					}
				}else{
					if(view.findViewById(R.id.leagueSeasonTextView) == null){
						view = null;
					}
				}
			}
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				if(objTarget instanceof TeamRankingBean){
					view = layoutInflater.inflate(R.layout.teamrankitem, null);
				}else{
					view = layoutInflater.inflate(R.layout.teamrankgroupitem, null);
				}
			}
			
			if(objTarget instanceof TeamRankingBean){
				TeamRankingBean dataBean = (TeamRankingBean) objTarget;

				TextView ranking = (TextView) view.findViewById(R.id.teamRank);
				// Groups carry no overall rank, so the rank column is hidden.
				ranking.setVisibility(View.GONE);
				
				TextView teamName = (TextView) view.findViewById(R.id.teamNameTextView);
				teamName.setText(dataBean.strName);

				TextView tfplayed = (TextView) view.findViewById(R.id.playedTextView);
				tfplayed.setText("" + dataBean.intPlayed);

				TextView win = (TextView) view.findViewById(R.id.winTextView);
				win.setText("" + dataBean.intWon);

				TextView draw = (TextView) view.findViewById(R.id.drawTextView);
				draw.setText("" + dataBean.intDrawn);

				TextView loss = (TextView) view.findViewById(R.id.lossTextView);
				loss.setText("" + dataBean.intLost);

				TextView tf = (TextView) view.findViewById(R.id.forTextView);
				tf.setText("" + dataBean.intFor);

				TextView ta = (TextView) view.findViewById(R.id.againstTextView);
				ta.setText("" + dataBean.intAgainst);

				TextView points = (TextView) view.findViewById(R.id.pointTextView);
				points.setText("" + dataBean.intPoints);

			
				// Position counts header rows too, so the stripes follow the whole list's
				// position, not the team's place inside its group.
				if(position % 2 > 0){
					view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
				}else{
					view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
				}
			}else{
				// Every item that is not a bean is a group name added by the constructor.
				String strGroup = (String) objTarget;
				
				TextView txtView = (TextView) view.findViewById(R.id.leagueSeasonTextView);
				txtView.setText(strGroup);
			}
			return view;
		}
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
		}
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			return false;
		}
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Object objTarget = teamRankingList.get(position);
			// Taps on header rows do nothing; only team rows open the detail screen.
			if(objTarget instanceof TeamRankingBean){
				TeamRankingBean trb = (TeamRankingBean) objTarget;
	
				Intent intent = new Intent(ctx, TeamDetailActivity.class);
				
				intent.putExtra("LEAGUEID", getLeagueId());
				intent.putExtra("TEAMID", trb.intTeamId);
				intent.putExtra("TEAMNAME", trb.strName);
				
				ctx.startActivity(intent);
			}
			
		}
	}
	
	

}
