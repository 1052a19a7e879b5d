/*
 * Shows one day's match results for the league set by setLeagueId, with previous and next date
 * links taken from the last answer. setLeagueId clears the list and asks for the server's default
 * day. getTargetDateMatchList shows the loading dialog and, when all leagues (id 0) are shown,
 * fetches the league list first; loadMatchList then fetches the day's results and posts the screen
 * update to _handler. The requested league id and objLastRequest let only the newest answer change
 * the screen.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.MatchList;

/**
 * The finished matches of one day, for one league or for all leagues (id 0) with their flags.
 * Days are stepped with the arrows or the menu; rows carry the My Matches pin and the chat and bet
 * room entry.
 */
public class LatestScoreList extends _AbstractLeagueDataLayout
{
	protected Handler _handler = new Handler();
	_AbstractMainViewLayout window;
	TextView txtDate;
	TextView txtPrevDate;
	TextView txtNextDate;
	ListView lvMatch;
	View vwMessage;
	TextView txtNoData;
	MatchList matchList = null;
	LeagueList leagueList = null;

	public LatestScoreList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window)
	{
		this(context, rat, window, null);
	}

	public LatestScoreList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window, AttributeSet attrs)
	{
		super(context, rat, attrs);
		this.window = window;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		addView( inflater.inflate( R.layout.latestscorelist, null));

		txtDate = (TextView)main.findViewById(R.id.dateTextView);
		txtPrevDate = (TextView)main.findViewById(R.id.prevDateTextView);
		txtPrevDate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onMenuPrev();
			}
		});
		txtNextDate = (TextView)main.findViewById(R.id.nextDateTextView);
		txtNextDate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onMenuNext();
			}
		});
		lvMatch = (ListView)main.findViewById(R.id.scrollContentListView);
		vwMessage = (View)main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView)main.findViewById(R.id.noDataMessage);
	}

	@Override
	public void onChangeViewOut()
	{
		// Posted to _handler so the list view is changed on the UI thread; the rows are dropped
		// while the layout is out of sight.
		_handler.post(new Runnable(){
			public void run()
			{
				lvMatch.setAdapter(null);
				lvMatch.setOnItemClickListener(null);
			}
		});
	}

	@Override
	public boolean supportMenuNext()
	{
		// The arrow exists only when the last answer carries a non-empty neighbouring date; before
		// any answer both checks are false.
		return matchList != null && matchList.strNextDate != null && !matchList.strNextDate.equals("");
	}

	@Override
	public boolean supportMenuPrev()
	{
		return matchList != null && matchList.strPrevDate != null && !matchList.strPrevDate.equals("");
	}

	@Override
	public void onMenuNext()
	{
		// Before the first answer there is no date to step to, so a tap does nothing.
		if(matchList != null)
		{
			getTargetDateMatchList(matchList.strNextDate);
		}
	}

	@Override
	public void onMenuPrev()
	{
		if(matchList != null)
		{
			getTargetDateMatchList(matchList.strPrevDate);
		}
	}

	@Override
	public void setLeagueId(int intLeagueId)
	{
		super.setLeagueId(intLeagueId);
		matchList = null;
		// No date: the server picks the day.
		getTargetDateMatchList(null);
	}

	/**
	 * All leagues need the league list (for the flags) before the matches are loaded.
	 */
	protected void getTargetDateMatchList(final String strTargetDate)
	{
		window.showLoading(this.getResources().getString(R.string.loading_win_title), this.getResources().getString(R.string.loading_msg_downloadserver), null);
		// The league list is fetched once and kept, so later days and league changes reuse it.
		if(intLeagueId == 0 && leagueList == null)
		{
			rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>()
			{
				public void recivedData(LeagueList data)
				{
					leagueList = data;
					loadMatchList(strTargetDate);
				}

				public void onFail(Exception ex)
				{
					showFail(ex);
				}
			});
		}
		else
		{
			loadMatchList(strTargetDate);
		}
	}

	Object objLastRequest;

	protected void loadMatchList(final String strTargetDate)
	{
		final int intRequestLeagueId = intLeagueId;
		// A fresh token for each request: if next is tapped twice quickly, only the second answer,
		// whose token is still in objLastRequest, is shown, even if the first arrives later.
		final Object objRequest = objLastRequest = new Object();
		rat.getMatchResultListTaker(intLeagueId).getData(strTargetDate, new BasicCallBack<MatchList>()
		{
			public void recivedData(final MatchList data)
			{
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchResultList leagueid: " + intRequestLeagueId + " targetDate: " + strTargetDate + " size: " + data.size());
				_handler.post(new Runnable()
				{
					public void run()
					{
						// An answer for a league or date that is no longer shown is dropped.
						if(intRequestLeagueId != intLeagueId || objRequest != objLastRequest) return;
						matchList = data;
						// Arrow visibility follows the new list, so a day with no next date hides
						// the next arrow.
						txtPrevDate.setVisibility(supportMenuPrev() ? View.VISIBLE : View.GONE);
						txtNextDate.setVisibility(supportMenuNext() ? View.VISIBLE : View.GONE);
						txtDate.setText(matchList.strReqDate + "(" + matchList.strReqWeekDay + ")");
						// The all-league row layout is used only for league 0; the pin and chat
						// controls are always on here.
						LiveScoreList.showMatchList(new LiveScoreList.MatchItemAdapter(ctx, rat, _handler, matchList, leagueList, intLeagueId == 0, true, true),
								lvMatch, vwMessage, txtNoData, R.string.nodata);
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

	void showFail(Exception ex)
	{
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchResultList fail", ex);
		// Both fetch failures end here; the loading dialog stays until the error dialog is
		// cancelled.
		ctx.showError("", LiveScoreList.getNetErrorMessage(ctx, ex), new OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				window.dismissLoading();
			}
		});
	}
}
