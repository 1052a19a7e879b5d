/*
 * Shows a league's ranking table. setLeagueId shows a loading dialog, clears the list and requests
 * the ranking data for that league. When data arrives for the league that is still current, it
 * fills the ListView with either a flat table adapter or a grouped adapter that puts group-name
 * header rows between the teams. An empty result shows a no-data message instead. Tapping a team
 * row opens TeamDetailActivity with the league id, team id and team name. All list and visibility
 * changes are posted through _handler.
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

/**
 * {@link _AbstractLeagueDataLayout} that shows league ranking as a table.
 */
public class TeamHomeRankList extends _AbstractLeagueDataLayout {

  /**
   * Handler bound to the thread that constructs this view; callbacks post their UI changes through
   * it.
   */
  protected Handler _handler = new Handler();

  ListView lvTeamRankTableList;
  View titleView;
  View vwMessage;
  TextView txtNoData;
  TextView txtLeagueSeanTitle;
  
  /**
   * Latest ranking list received; each accepted response replaces it.
   */
  TeamRankingList teamRankingList = null;

  public TeamHomeRankList(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
    super(context, rat, attrs);

    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = li.inflate(R.layout.teamranktable, null);
    addView(view);
    
    titleView = main.findViewById(R.id.subTitlelinearLayout);
    txtLeagueSeanTitle = (TextView)(main.findViewById(R.id.leagueSeasonTextView));
    lvTeamRankTableList = (ListView) main.findViewById(R.id.scrollContentListView);
	vwMessage = main.findViewById(R.id.noDataView);
	// The no-data message stays hidden until a response turns out to be empty.
	vwMessage.setVisibility(View.GONE);
	txtNoData = (TextView)main.findViewById(R.id.noDataMessage);
  }

  public TeamHomeRankList(_AbstractActivity context, ResourceTaker rat) {
    this(context, rat, null);
  }

  @Override
  public void setLeagueId(final int intLeagueId) {
    super.setLeagueId(intLeagueId);
    // The loading dialog is shown before the request; the non-empty, empty and failure paths each
    // dismiss it.
    ctx.showLoading(getResources().getString(R.string.loading_win_title),
            getResources().getString(R.string.loading_msg_downloadserver), null);
    _handler.post(new Runnable() {
      public void run() {
        // Clears the previous league's rows and click handling while the new data loads.
        lvTeamRankTableList.setAdapter(null);
        lvTeamRankTableList.setOnItemClickListener(null);
      }
    });

    rat.getTeamHomeRankingListTaker(intLeagueId).getData(new BasicCallBack<TeamRankingList>() {
			@Override
			public void recivedData(TeamRankingList rankingBean) {
				// Drops stale replies: if setLeagueId(5) is followed by setLeagueId(7) before
				// league 5's data arrives, that reply no longer matches getLeagueId() and is
				// ignored.
				if (intLeagueId != TeamHomeRankList.this.getLeagueId()) return;
				teamRankingList = rankingBean;
				_handler.post(new Runnable() {
					public void run() {
						if(teamRankingList.size() > 0){
							vwMessage.setVisibility(View.GONE);
							lvTeamRankTableList.setVisibility(View.VISIBLE);
							//show league and season name
							txtLeagueSeanTitle.setText(teamRankingList.strSeason);				
							//show if group ranking
							if (teamRankingList.bnGroupRanking) {
								GroupTeamItemAdapter ia = new GroupTeamItemAdapter(teamRankingList);
								lvTeamRankTableList.setAdapter(ia);									
								lvTeamRankTableList.setOnItemClickListener(ia);
								titleView.setVisibility(View.GONE);
							} else {
								TeamItemAdapter ia = new TeamItemAdapter(teamRankingList);
								lvTeamRankTableList.setAdapter(ia);
								lvTeamRankTableList.setOnItemClickListener(ia);								
								titleView.setVisibility(View.VISIBLE);
							}
							ctx.dismissLoading();
						} else {
							// Empty result: clears the season title, hides the list and shows the
							// no-data text, while the title row stays visible.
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
				ctx.dismissLoading();
			}
		});
	}
  
  /**
   * Flat ranking adapter that also handles row clicks; it shows one row per bean, in list order.
   */
  public class TeamItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
  
	  TeamRankingList teamRankingList;
  
	  public TeamItemAdapter(TeamRankingList teamsRankingList) {
	          this.teamRankingList = teamsRankingList;
	  }

	  public int getCount() {
	    return teamRankingList.size();
	  }

	  /**
	   * getItem returns the position itself, while getItemId returns the team id of the bean at
	   * that position.
	   */
	  public Object getItem(int pos) {
	    return pos;
	  }

	  public long getItemId(int pos) {
		  TeamRankingBean trb = (TeamRankingBean) teamRankingList.get(pos);
		  return trb.intTeamId;
	  }

	  public View getView(int pos, View convertView, ViewGroup parent) {
	    View view = convertView;

	    if (view == null) { // 只在必要時產生新的View物件
	      LayoutInflater layoutInflator = (LayoutInflater) ctx
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      view = layoutInflator.inflate(R.layout.teamrankitem, null);
	    }
		
	    TeamRankingBean dataBean = teamRankingList.get(pos);
	    
	    TextView txtRank = (TextView) view.findViewById(R.id.teamRank);
	    // The rank comes from the position, so position 0 shows "1."; the list order is taken as
	    // the ranking order.
	    txtRank.setText((pos + 1)+ "." );		    
	    
	    TextView txtName = (TextView) view.findViewById(R.id.teamNameTextView);
	    txtName.setText(dataBean.strName );
	    TextView txtPlayed= (TextView) view.findViewById(R.id.playedTextView);
	    txtPlayed.setText(dataBean.intPlayed + "" );
	    TextView txtWin = (TextView) view.findViewById(R.id.winTextView);
	    txtWin.setText(dataBean.intWon + "" );
	    TextView txtDraw = (TextView) view.findViewById(R.id.drawTextView);
	    txtDraw.setText(dataBean.intDrawn + "" );
	    TextView txtLoss = (TextView) view.findViewById(R.id.lossTextView);
	    txtLoss.setText(dataBean.intLost + "" );
	    TextView txtFor = (TextView) view.findViewById(R.id.forTextView);
	    txtFor.setText(dataBean.intFor + "" );
	    TextView txtAgainst = (TextView) view.findViewById(R.id.againstTextView);
	    txtAgainst.setText(dataBean.intAgainst + "" );
	    TextView txtPoint = (TextView) view.findViewById(R.id.pointTextView);
	    txtPoint.setText(dataBean.intPoints + "" );
	    
	    // Rows alternate colours: odd positions dark purple, even positions purple.
	    if( pos % 2 > 0 ){
	    	view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
		}else{
			view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
		}
	    
	    return view;
	  }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The clicked bean supplies the team id and name; the league id comes from this panel.
		TeamRankingBean trb = (TeamRankingBean) teamRankingList.get(pos);
		Intent intent = new Intent(ctx, TeamDetailActivity.class);
		intent.putExtra(TeamDetailActivity.EXTRA_LEAGUEID, TeamHomeRankList.this.getLeagueId());
		intent.putExtra(TeamDetailActivity.EXTRA_TEAMID, trb.intTeamId);
		intent.putExtra(TeamDetailActivity.EXTRA_TEAMNAME, trb.strName);
		ctx.startActivity(intent);
		
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// do nothing now
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View View, int id,
			long posId) {
		// do nothing now
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing now
	}
	
  }
  
/*
 for group ranking
 */  
  public class GroupTeamItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	/**
	 * Raw mixed list in which String entries are group headers and TeamRankingBean entries are
	 * team rows; getView and onItemClick tell them apart with instanceof.
	 */
	List teamRankingList = new ArrayList();

	/**
	 * Adds a header whenever a bean's group differs from the previous bean's. Beans in groups A,
	 * A, B give ["A", a1, a2, "B", b1]; a group that reappears after another one gets a second
	 * header. The first bean gets a header when its group is non-empty.
	 */
	public GroupTeamItemAdapter(TeamRankingList teamsRankingList) {
	
		String strGroup = "";
		
		// insert a group header before the first team of each group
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
	
	public Object getItem(int pos) {
		return pos;
	}
	
	/**
	 * Unlike the flat adapter, the item id here is just the position, because header rows have no
	 * team id.
	 */
	public long getItemId(int pos) {
		return pos;
	}
	
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		Object objTarget = teamRankingList.get(pos);
		
		//只在必要時產生新的View物件	
		if (view != null) {
			// A group header layout is recognised by having leagueSeasonTextView. A recycled view
			// of the other kind is discarded, so a team row is never drawn into a header layout or
			// the reverse.
			if (objTarget instanceof TeamRankingBean) {
				if( view.findViewById(R.id.leagueSeasonTextView) != null ){
					view = null;
				}
			}else{
				if( view.findViewById(R.id.leagueSeasonTextView) == null ){
					view = null;
				}				
			}
		}
		
		if (view == null) {
			LayoutInflater layoutInflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			if (objTarget instanceof TeamRankingBean) {
				view = layoutInflator.inflate(R.layout.teamrankitem, null);
			} else {
				view = layoutInflator.inflate(R.layout.teamrankgroupitem, null);
			}
		
		}
		
		if (objTarget instanceof TeamRankingBean) {
			TeamRankingBean dataBean = (TeamRankingBean) objTarget;
			TextView txtRank = (TextView) view.findViewById(R.id.teamRank);
			// The rank is hidden because positions here include header rows, so pos + 1 would not
			// be the team's rank.
			txtRank.setVisibility(View.GONE);		    
		
			TextView txtName = (TextView) view.findViewById(R.id.teamNameTextView);
			txtName.setText(dataBean.strName);	    	   
			
			TextView txtPlayed= (TextView) view.findViewById(R.id.playedTextView);
			txtPlayed.setText(dataBean.intPlayed + "" );
					
			TextView txtWin = (TextView) view.findViewById(R.id.winTextView);
			txtWin.setText(dataBean.intWon + "" );
					
			TextView txtDraw = (TextView) view.findViewById(R.id.drawTextView);
			txtDraw.setText(dataBean.intDrawn + "" );
	
			TextView txtLoss = (TextView) view.findViewById(R.id.lossTextView);
			txtLoss.setText(dataBean.intLost + "" );
	
			TextView txtFor = (TextView) view.findViewById(R.id.forTextView);
			txtFor.setText(dataBean.intFor + "" );

			TextView txtAgainst = (TextView) view.findViewById(R.id.againstTextView);
			txtAgainst.setText(dataBean.intAgainst + "" );

			TextView txtPoint = (TextView) view.findViewById(R.id.pointTextView);
			txtPoint.setText(dataBean.intPoints + "" );
	    
			// The stripe parity counts header rows too: in ["A", a1, a2], a1 at position 1 is dark
			// purple and a2 at position 2 is purple.
			if( pos % 2 > 0 ) {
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Clicks on header rows are ignored; only team rows open the detail screen.
		Object objTarget = teamRankingList.get(pos);
		if (objTarget instanceof TeamRankingBean) {
			TeamRankingBean trb = (TeamRankingBean) objTarget;
			Intent intent = new Intent(ctx, TeamDetailActivity.class);
			intent.putExtra(TeamDetailActivity.EXTRA_LEAGUEID, TeamHomeRankList.this.getLeagueId());
			intent.putExtra(TeamDetailActivity.EXTRA_TEAMID, trb.intTeamId);
			intent.putExtra(TeamDetailActivity.EXTRA_TEAMNAME, trb.strName);
			ctx.startActivity(intent);
		}
		
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// do nothing now
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View View, int id,
			long posId) {
		// do nothing now
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing now
	}  
  }

}
