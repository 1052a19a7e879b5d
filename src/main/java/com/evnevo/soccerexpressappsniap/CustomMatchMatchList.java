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
import com.evnevo.soccerexpressappsniap.beans.MatchBean;
import com.evnevo.soccerexpressappsniap.beans.MatchList;

import java.util.Collections;
import java.util.List;

/**
 * The matches pinned to My Matches (rat.vtMatchId), across leagues with their flags; each row can
 * be removed. Loaded when built, when its page is selected and on refresh.
 */
public class CustomMatchMatchList extends _AbstractCustomTeamMatchDataLayout
{
	protected Handler _handler = new Handler();
	_AbstractMainViewLayout window;
	ListView lvMatch;
	View vwMessage;
	TextView txtNoData;
	LeagueList leagueList = null;

	public CustomMatchMatchList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window)
	{
		this(context, rat, window, null);
	}

	public CustomMatchMatchList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window, AttributeSet attrs)
	{
		super(context, rat, attrs);
		this.window = window;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		addView( inflater.inflate( R.layout.livescorelist, null));
		// This list has no date bar.
		main.findViewById(R.id.contentListTitleRelativeLayout).setVisibility(View.GONE);
		lvMatch = (ListView)main.findViewById(R.id.refresh_list);
		vwMessage = (View)main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView)main.findViewById(R.id.noDataMessage);

		onRefresh();
	}

	@Override
	public void onWindowSelected()
	{
		onRefresh();
	}

	@Override
	public void onRefresh()
	{
		if(rat.vtMatchId.size() == 0)
		{
			showList(null);
			return;
		}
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
					if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "LeagueList fail", ex);
					showError(LiveScoreList.getNetErrorMessage(ctx, ex));
				}
			});
		}
		else
		{
			loadMatchList();
		}
	}

	/**
	 * The lookup blocks, so it runs on its own thread, as in the widget's service.
	 */
	protected void loadMatchList()
	{
		new Thread()
		{
			public void run()
			{
				final MatchList data = rat.getCustomMatchMatchList(rat.vtMatchId);
				if(data == null)
				{
					// The lookup answers null for any failure, so its cause is unknown.
					showError(getResources().getString(R.string.error_unknown));
					return;
				}
				rat.setCustomMatchMatchList(data);
				_handler.post(new Runnable()
				{
					public void run()
					{
						showList(data);
						window.dismissLoading();
					}
				});
			}
		}.start();
	}

	/**
	 * Must run on the UI thread; null shows the no-match text.
	 */
	void showList(MatchList data)
	{
		List<MatchBean> list = data != null ? data : Collections.<MatchBean>emptyList();
		LiveScoreList.MatchItemAdapter ma = new LiveScoreList.MatchItemAdapter(ctx, rat, _handler, list, leagueList, true, true, false)
		{
			@Override
			protected void onPinChanged()
			{
				onRefresh();
			}
		};
		LiveScoreList.showMatchList(ma, lvMatch, vwMessage, txtNoData, R.string.custommatch_nomatch);
	}

	void showError(String strMessage)
	{
		ctx.showError("", strMessage, new OnCancelListener()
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
