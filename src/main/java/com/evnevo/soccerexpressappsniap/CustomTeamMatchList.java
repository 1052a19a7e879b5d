package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressappsniap.beans.CustomMatchList;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;

/**
 * The current, past or next matches of the user's teams (My Teams page), across leagues with
 * their flags. Loaded when its type is first set, and again on refresh.
 */
public class CustomTeamMatchList extends _AbstractCustomTeamMatchDataLayout
{
	protected Handler _handler = new Handler();
	_AbstractMainViewLayout window;
	ListView lvMatch;
	View vwMessage;
	TextView txtNoData;
	LeagueList leagueList = null;

	public CustomTeamMatchList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window)
	{
		super(context, rat, null);
		this.window = window;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		addView( inflater.inflate( R.layout.livescorelist, null));
		// This list has no date bar.
		main.findViewById(R.id.contentListTitleRelativeLayout).setVisibility(View.GONE);
		lvMatch = (ListView)main.findViewById(R.id.refresh_list);
		vwMessage = (View)main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView)main.findViewById(R.id.noDataMessage);
	}

	/**
	 * True from a load's start until its answer or failure.
	 */
	boolean bnLoading = false;

	/**
	 * The window sets the type twice on a new list, and again each time its tab is chosen: a list
	 * already loading is not loaded again.
	 */
	@Override
	public void setMatchListViewType(int intMatchListType)
	{
		if(!bnLoading)
		{
			super.setMatchListViewType(intMatchListType);
			onRefresh();
		}
	}

	@Override
	public void onRefresh()
	{
		bnLoading = true;
		window.showLoading(this.getResources().getString(R.string.loading_win_title), this.getResources().getString(R.string.loading_msg_downloadserver), null);
		if(leagueList == null)
		{
			// The league list gives the flags.
			rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>()
			{
				public void recivedData(LeagueList data)
				{
					leagueList = data;
					loadMatchList();
				}

				public void onFail(Exception ex)
				{
					showFail(ex);
				}
			});
		}
		else
		{
			loadMatchList();
		}
	}

	protected void loadMatchList()
	{
		final String strType = getMatchListType();
		rat.getCustomTeamMatchListTaker().getData(strType, new BasicCallBack<CustomMatchList>()
		{
			public void recivedData(final CustomMatchList data)
			{
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "CustomMatchList type: " + strType + " size: " + data.size());
				// No match: the page asks for a team when none is chosen yet.
				final boolean bnNoTeam = data.size() == 0 && hasNoTeam();
				_handler.post(new Runnable()
				{
					public void run()
					{
						bnLoading = false;
						LiveScoreList.showMatchList(new LiveScoreList.MatchItemAdapter(ctx, rat, _handler, data, leagueList, true, false, false),
								lvMatch, vwMessage, txtNoData, R.string.nomatch);
						if(bnNoTeam) txtNoData.setText(getResources().getString(R.string.noselectedteam) + "\n" + getResources().getString(R.string.toselectteam));
						window.dismissLoading();
					}
				});
			}

			public void onFail(Exception ex)
			{
				showFail(ex);
			}
		});
	}

	/**
	 * Blocking; a failed lookup counts as teams chosen.
	 */
	boolean hasNoTeam()
	{
		try
		{
			return rat.getSelectedTeamListOperation("get", null, 0).size() == 0;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	void showFail(Exception ex)
	{
		_handler.post(new Runnable()
		{
			public void run()
			{
				bnLoading = false;
			}
		});
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "CustomMatchList fail", ex);
		ctx.showError("", LiveScoreList.getNetErrorMessage(ctx, ex), new OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				window.dismissLoading();
			}
		});
	}

	@Override
	public void onChangeViewOut()
	{
		_handler.post(new Runnable(){
			public void run()
			{
				lvMatch.setAdapter(null);
				lvMatch.setOnItemClickListener(null);
			}
		});
	}
}
