/*
 * Shows a league's away ranking table in a ListView. setLeagueId shows a loading dialog, clears
 * the old list through the handler and asks the ResourceTaker's away-ranking taker for data. The
 * callback stores the result and posts a runnable that shows either the table or a no-data
 * message. The loading dialog is dismissed on every path, including failure. Grouped results use
 * GroupTeamItemAdapter, which inserts group header rows, and flat results use TeamItemAdapter;
 * both open TeamDetailActivity with the league id, team id and team name when a team row is
 * tapped.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressappsniap.beans.TeamRankingBean;
import com.evnevo.soccerexpressappsniap.beans.TeamRankingList;

import java.util.ArrayList;
import java.util.List;

public class TeamAwayRankList extends _AbstractLeagueDataLayout{
	/**
	 * Created while this layout is constructed, so runnables posted to it run on the looper of the
	 * thread that built the view.
	 */
	protected Handler _handler = new Handler();
	
	View vwMessage;
	ListView lvTeamRankTableList;
	TextView txtLeagueSeanTitle;
	TextView txtNoData;
	View titleView;
	public TeamAwayRankList(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs){
		super(context,rat,attrs);
		this.addView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.teamranktable, null));
		titleView = main.findViewById(R.id.subTitlelinearLayout);
		txtLeagueSeanTitle = (TextView)main.findViewById(R.id.leagueSeasonTextView);
		lvTeamRankTableList = (ListView)main.findViewById(R.id.scrollContentListView);
		vwMessage= main.findViewById(R.id.noDataView);
		// The no-data view starts hidden; only an empty result makes it visible.
		vwMessage.setVisibility(View.GONE);
		txtNoData= (TextView)main.findViewById(R.id.noDataMessage);
	}	
	public TeamAwayRankList(_AbstractActivity context, ResourceTaker rat) {
        this(context,rat,null);
    }	
	/**
	 * Holds the last list received. The posted runnable reads this field when it runs, not when it
	 * is posted, so a response stored before the runnable runs replaces the one it was posted for.
	 */
	TeamRankingList teamRankingList = null;
	
	@Override
	public void setLeagueId(final int intLeagueId) {		
		super.setLeagueId(intLeagueId);		
		ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver),null);	
		// Both this clear and the later result update are posted to the same handler, so the old
		// adapter is removed before the new one is set.
		_handler.post(new Runnable (){
			@Override
			public void run() {
				lvTeamRankTableList.setAdapter(null);
				lvTeamRankTableList.setOnItemClickListener(null);
			}});
		// The loading dialog stays up until one of the branches below, or onFail, dismisses it.
		rat.getTeamAwayRankingListTaker(intLeagueId).getData(new BasicCallBack<TeamRankingList>(){
			@Override
			public void recivedData( TeamRankingList rankingList) {					
				teamRankingList = rankingList;
				_handler.post(new Runnable (){
					@Override
					public void run() {
						if(teamRankingList.size()>0){
							vwMessage.setVisibility(View.GONE);
							lvTeamRankTableList.setVisibility(View.VISIBLE);
							txtLeagueSeanTitle.setText(teamRankingList.strSeason);						
							// Grouped tables get header rows and hide the shared column title.
							// Both adapters open the team page; the group one skips header rows.
							if(teamRankingList.bnGroupRanking){
								GroupTeamItemAdapter ma = new GroupTeamItemAdapter(teamRankingList);
								lvTeamRankTableList.setAdapter(ma);								
								lvTeamRankTableList.setOnItemClickListener(ma);
								titleView.setVisibility(View.GONE);
							}else{
								TeamItemAdapter ma = new TeamItemAdapter(teamRankingList);
								lvTeamRankTableList.setAdapter(ma);
								lvTeamRankTableList.setOnItemClickListener(ma);
								titleView.setVisibility(View.VISIBLE);
							}										
							ctx.dismissLoading();
						}else{
							// An empty list clears the season title, hides the list, keeps the
							// column title visible and shows the nodata message.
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
			public void onFail(Exception Ex) {
				// On failure only the loading dialog is closed; the list stays empty from the
				// earlier posted clear.
				ctx.dismissLoading();
			}});
	}	

	public class GroupTeamItemAdapter extends BaseAdapter  implements AdapterView.OnItemSelectedListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {			
		// Mixed list: group name strings followed by the teams of that group
		List teamRankingList = new ArrayList();
		/**
		 * Worked example: teams in groups A, A, B give ["A", team1, team2, "B", team3]. A header
		 * is added whenever a team's group differs from the previous team's, so groups that are
		 * not contiguous, such as A, B, A, produce a second "A" header.
		 */
		public GroupTeamItemAdapter(TeamRankingList teamsRankingList){
			String strGroup = "";	
			for(TeamRankingBean trb : teamsRankingList){
				if(!strGroup.equals(trb.strGroup)){
					strGroup = trb.strGroup;
					teamRankingList.add(strGroup);
				}				
				teamRankingList.add(trb);				
			}
		}		
		@Override
		public int getCount() { 
			return teamRankingList.size();
		}
	
	    /**
	     * Returns the position itself; onItemClick reads the backing list directly instead of
	     * going through getItem.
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
	    	// Only reuse a recycled view if it is of the same kind (team row or group header)
	    	if(view != null){
	    		if(objTarget instanceof TeamRankingBean){	
		    		// A view that contains leagueSeasonTextView is treated as a header row, and
		    		// any other as a team row. A recycled view of the wrong kind is dropped so a
		    		// fresh one is inflated below.
		    		if(view.findViewById(R.id.leagueSeasonTextView)!=null){
		    			view = null;
		    		}
	    		}else{
	    			if(view.findViewById(R.id.leagueSeasonTextView)==null){
		    			view = null;
		    		}
	    		}
	    	}
	    	if(view==null){
	    		LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		if(objTarget instanceof TeamRankingBean){
	    			view = layoutInflater.inflate(R.layout.teamrankitem, null);
	    		}else{
	    			view = layoutInflater.inflate(R.layout.teamrankgroupitem, null);
	    		}	    		
	    	}	
	    	if(objTarget instanceof TeamRankingBean){
	    	TeamRankingBean dataBean = (TeamRankingBean) objTarget;
	    	
	    
	    	TextView txtView = (TextView) view.findViewById(R.id.teamRank);
	    	// The rank cell is hidden because positions here include header rows and would not
	    	// give a team's place.
	    	txtView.setVisibility(View.GONE);
	    	txtView = (TextView) view.findViewById(R.id.teamNameTextView);
	    	txtView.setText(dataBean.strName);
	    	txtView = (TextView) view.findViewById(R.id.playedTextView);
	    	txtView.setText(""+dataBean.intPlayed);
	    	txtView = (TextView) view.findViewById(R.id.winTextView);
	    	txtView.setText(""+dataBean.intWon);	    	
	    	txtView = (TextView) view.findViewById(R.id.drawTextView);
	    	txtView.setText(""+dataBean.intDrawn);
	    	txtView = (TextView) view.findViewById(R.id.lossTextView);
	    	txtView.setText(""+dataBean.intLost);
	    	txtView = (TextView) view.findViewById(R.id.forTextView);
	    	txtView.setText(""+dataBean.intFor);	    
	    	txtView = (TextView) view.findViewById(R.id.againstTextView);
	    	txtView.setText(""+dataBean.intAgainst);	    
	    	txtView = (TextView) view.findViewById(R.id.pointTextView);
	    	txtView.setText(""+dataBean.intPoints);
	    	// Stripes follow the overall list position, header rows included: positions 1, 3 and 5
	    	// get darkpurple, while 0, 2 and 4 get purple.
	    	if(position%2>0){
	    		view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
	    	}else{
	    		view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
	    	}
	    	}else{
	    		String strGroup = (String)objTarget;
	    		TextView txtView = (TextView) view.findViewById(R.id.leagueSeasonTextView);
	    		txtView.setText(strGroup);
	    	}
	    	return view;
	    }
	
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			
			Object objTarget = teamRankingList.get(position);
	    	// Taps on header rows do nothing; only team rows open the detail screen.
	    	if(objTarget instanceof TeamRankingBean){
	    		TeamRankingBean trb = (TeamRankingBean)objTarget;	    	
		        Intent intent = new Intent(ctx, TeamDetailActivity.class);
		        intent.putExtra("LEAGUEID", getLeagueId());
		        intent.putExtra("TEAMID", trb.intTeamId);
		        intent.putExtra("TEAMNAME", trb.strName);        
		        ctx.startActivity(intent);
	    	}
		}
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			return false;
		}
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		} 
	} 	
	public class TeamItemAdapter extends BaseAdapter  implements AdapterView.OnItemSelectedListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {			
		TeamRankingList teamRankingList;
		public TeamItemAdapter(TeamRankingList teamsRankingList){
			teamRankingList = teamsRankingList;
		}		
		@Override
		public int getCount() { 
			return teamRankingList.size();
		}
	
	    public Object getItem(int position) { 
	    	return position;
	    }
	    
	    public long getItemId(int position) { 
	    	// Returns the team id, so the id passed to ListView callbacks is the team id rather
	    	// than the position.
	    	return teamRankingList.get(position).intTeamId;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) { 
	    	View view = convertView;		     	
	    	if(view==null){
	    		LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		view = layoutInflater.inflate(R.layout.teamrankitem, null);		    	
	    	}	    
	    	TeamRankingBean dataBean = teamRankingList.get(position);
	    	TextView txtView = (TextView) view.findViewById(R.id.teamRank);
	    	// The rank comes from list order, not from the bean: position 0 shows "1." and
	    	// position 4 shows "5.".
	    	txtView.setText((position+1)+".");
	    	txtView = (TextView) view.findViewById(R.id.teamNameTextView);
	    	txtView.setText(dataBean.strName);
	    	txtView = (TextView) view.findViewById(R.id.playedTextView);
	    	txtView.setText(""+dataBean.intPlayed);
	    	txtView = (TextView) view.findViewById(R.id.winTextView);
	    	txtView.setText(""+dataBean.intWon);	    	
	    	txtView = (TextView) view.findViewById(R.id.drawTextView);
	    	txtView.setText(""+dataBean.intDrawn);
	    	txtView = (TextView) view.findViewById(R.id.lossTextView);
	    	txtView.setText(""+dataBean.intLost);
	    	txtView = (TextView) view.findViewById(R.id.forTextView);
	    	txtView.setText(""+dataBean.intFor);	    
	    	txtView = (TextView) view.findViewById(R.id.againstTextView);
	    	txtView.setText(""+dataBean.intAgainst);	    
	    	txtView = (TextView) view.findViewById(R.id.pointTextView);
	    	txtView.setText(""+dataBean.intPoints);
	    	// Same stripe rule as the group adapter, but here every position is a team row, so
	    	// stripes alternate team by team.
	    	if(position%2>0){
	    		view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
	    	}else{
	    		view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
	    	}
	    	return view;
	    }
	
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			// The position indexes the ranking list directly, because this adapter has no header
			// rows to skip.
			TeamRankingBean trb = teamRankingList.get(position);
	        Intent intent = new Intent(ctx, TeamDetailActivity.class);
	        intent.putExtra("LEAGUEID", getLeagueId());
	        intent.putExtra("TEAMID", trb.intTeamId);
	        intent.putExtra("TEAMNAME", trb.strName);        
	        ctx.startActivity(intent);
		}
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			return false;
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
