/*
 * A league-data layout that lists ranked players for one statistic, chosen by a type string:
 * score, assist, yellowcard or redcard. The constructor sets the title and count-column labels for
 * that type. setLeagueId shows a loading dialog, gets the matching ranking taker from rat and
 * requests its data. The callback stores the list and, on the activity's handler, either binds an
 * adapter showing rank, name, team and total in alternating colours, or shows a no-data message.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressappsniap.beans.PlayerRankingBean;
import com.evnevo.soccerexpressappsniap.beans.PlayerRankingList;
import com.evnevo.soccerexpressappsniap.takers.PlayerRankingListTaker;

public class TopScorePlayerList extends _AbstractLeagueDataLayout
{
	PlayerRankingList playerRankingList;
    PlayerRankingListTaker playerRankingListTaker;
    TextView txtTitle;
    TextView txtCounterTitle;
    
    ListView lvPlayer;	
    
    View vwMessage;
	TextView txtNoData;	
	
	String strType;
	
	public TopScorePlayerList(_AbstractActivity context, ResourceTaker rat, String strTitleType)
    {   
		this(context, rat, strTitleType, null);
	}
    public TopScorePlayerList(_AbstractActivity context, ResourceTaker rat, String strTitleType, AttributeSet attrs) 
    {
        super(context, rat, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addView(inflater.inflate(R.layout.topscoreplayerlist, null));
        
        txtTitle = (TextView) main.findViewById(R.id.contentListTitleTextView);
        txtCounterTitle = (TextView) main.findViewById(R.id.counterTitleTextView);
        
        // Any other type string leaves both labels as the layout defines them.
        if (strTitleType.equals("score"))
        {
        	txtTitle.setText(R.string.topscorer);
        	txtCounterTitle.setText(R.string.goal);
        }
        else if (strTitleType.equals("assist"))
        {
        	txtTitle.setText(R.string.topassist);
        	txtCounterTitle.setText(R.string.assist);
        }
        else if (strTitleType.equals("yellowcard"))
        {
        	txtTitle.setText(R.string.topyellowcard);
        	txtCounterTitle.setText(R.string.yellowcard);
        }
        else if (strTitleType.equals("redcard"))
        {
        	txtTitle.setText(R.string.topredcard);
        	txtCounterTitle.setText(R.string.redcard);
        }
        
        lvPlayer = (ListView) main.findViewById(R.id.scrollContentListView);
        
        vwMessage = (View) main.findViewById(R.id.noDataView);
		// The no-data view stays hidden until a load returns an empty list.
		vwMessage.setVisibility(View.GONE);
		
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);
		
		strType = strTitleType;
    }
    
    @Override
	public void setLeagueId(int intLeagueId)
	{
		super.setLeagueId(intLeagueId);
		ctx.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		
		// A taker is assigned only for the four known types. With any other type the field keeps
		// its previous value, which is null before the first assignment.
		if (strType.equals("score"))
		{
			playerRankingListTaker =  rat.getTopSoccerListTaker(intLeagueId);
		}
		else if (strType.equals("assist"))
		{
			playerRankingListTaker =  rat.getTopAssistListTaker(intLeagueId);
		}
		else if (strType.equals("yellowcard"))
		{
			playerRankingListTaker =  rat.getTopBookingListTaker(intLeagueId);
		}
		else if (strType.equals("redcard"))
		{
			playerRankingListTaker =  rat.getTopRedListTaker(intLeagueId);
		}
	       
       	// Clearing the adapter is posted to the activity's handler so it runs on the UI thread.
       	// The old rows disappear while the new request is in flight.
       	ctx._Handler.post(new Runnable()
       	{
			public void run() 
			{
				lvPlayer.setAdapter(null);
			}
       	});
		playerRankingListTaker.getData(new PlayerRankingListCallBack());
	}
    
    public class PlayerItemAdapter extends BaseAdapter
	{
    	@Override
		public int getCount() 
		{
			// The count and rows read the shared playerRankingList field. The callback sets that
			// field before it creates this adapter.
			return playerRankingList.size();
		}
	
		@Override
		public Object getItem(int position) 
		{
			// getItem returns the position itself rather than the ranking bean.
			return position;
		}
		
		@Override
		public long getItemId(int position) 
		{
			// The row id is the player's team id, not the position.
			return playerRankingList.get(position).intTeamId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = convertView;
			
			// A recycled row view is reused as is. Only a null convertView causes a fresh inflate.
			if (view == null)
			{
				LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.topplayeritem, null);
			}

			PlayerRankingBean prb = playerRankingList.get(position);
			
			TextView txtName = (TextView) view.findViewById(R.id.playerNameTextView);
			txtName.setText(prb.intRank +". " + prb.strName);
			
			TextView txtClub = (TextView) view.findViewById(R.id.playerClubTextView);
			txtClub.setText(prb.strTeam);
			
			TextView txtCount = (TextView) view.findViewById(R.id.playerTypeCountTextView);
			txtCount.setText(prb.intTotal +"");			
					    	
			// Odd positions get darkpurple and even positions get purple, so row 0 is purple and
			// row 1 is dark.
			if(position % 2 > 0)
				view.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
			else
				view.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
			
			return view;
		}
	}
    
    public class PlayerRankingListCallBack implements BasicCallBack<PlayerRankingList>
    {
		@Override
		public void recivedData(PlayerRankingList rankingList) 
		{
			// The list is stored before the post, so both the Runnable and the adapter read this
			// result.
			playerRankingList = rankingList;
			
			if(ResourceTaker.ISDEBUG)
            	Log.d(this.getClass().getName() , "playerRankingList size: " + playerRankingList.size());
			
			ctx._Handler.post(new Runnable()
        	{            					
				public void run() 
				{
					// Both branches dismiss the loading dialog. An empty list hides the ListView
					// and shows the no-data text instead.
					if (playerRankingList.size() > 0)
	            	{
						vwMessage.setVisibility(View.GONE);
						lvPlayer.setVisibility(View.VISIBLE);
		            	
		            	PlayerItemAdapter pm = new PlayerItemAdapter();
						lvPlayer.setAdapter(pm);
						
						ctx.dismissLoading();
	            	}
	            	else
	            	{
	            		lvPlayer.setVisibility(View.GONE);
						
						txtNoData.setText(R.string.nodata);
		            	
						vwMessage.setVisibility(View.VISIBLE);						
						
						ctx.dismissLoading();
	            	}		
				}
        	});            	
			
		}
		@Override
		public void onFail(Exception ex) 
		{        	
			// On failure only the loading dialog is closed. The list stays as cleared by
			// setLeagueId, and the message view keeps its current visibility.
			ctx.dismissLoading();
		}  			
    }
}
