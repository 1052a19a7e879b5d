/*
 * Shows the live matches of the league set by setLeagueId and provides the row adapter that the
 * other match lists share. A load starts from setLeagueId, onRefresh or a pull on the list
 * (manual), or from onAutoRefresh (auto). loadData fetches the league list first when all leagues
 * (id 0) are shown; loadMatchList then fetches the live list and posts the result to _handler for
 * the UI thread. Manual loads show and dismiss the loading dialog and report failures. Auto loads
 * do neither and merge the answer into the list already shown. MatchItemAdapter builds the rows
 * and handles taps on them and on their pin, chat and bet controls.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.MatchBean;
import com.evnevo.soccerexpressappsniap.beans.MatchLiveList;
import com.evnevo.soccerexpressappsniap.pulltorefresh.PullToRefreshComponent;
import com.evnevo.soccerexpressappsniap.pulltorefresh.RefreshListener;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Today's live matches of one league, or of all leagues (id 0) with their flags. Reloaded by the
 * refresh menu, by pulling the list down and, quietly, by auto refresh. Rows carry the My Matches
 * pin and the chat and bet room entry.
 */
public class LiveScoreList extends _AbstractLeagueDataLayout
{
	protected Handler _handler = new Handler();
	_AbstractMainViewLayout window;
	TextView txtDate;
	ListView lvMatch;
	View vwMessage;
	TextView txtNoData;
	PullToRefreshComponent pullToRefresh;
	/**
	 * The list on screen; setLeagueId sets it to null so the next answer replaces it instead of
	 * being merged.
	 */
	MatchLiveList matchList = null;
	/**
	 * Filled by the first all-league load and kept for later loads and league changes; it supplies
	 * the flags.
	 */
	LeagueList leagueList = null;

	public LiveScoreList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window)
	{
		this(context, rat, window, null);
	}

	public LiveScoreList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window, AttributeSet attrs)
	{
		super(context, rat, attrs);
		this.window = window;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		addView( inflater.inflate( R.layout.livescorelist, null));

		txtDate = (TextView)main.findViewById(R.id.dateTextView);
		lvMatch = (ListView)main.findViewById(R.id.refresh_list);
		vwMessage = (View)main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView)main.findViewById(R.id.noDataMessage);

		// A pull down goes through onRefresh, so it also shows the loading dialog; pulling up is
		// turned off below.
		pullToRefresh = new PullToRefreshComponent((ViewGroup)main.findViewById(R.id.refresh_upper_button),
				(ViewGroup)main.findViewById(R.id.refresh_lower_button), lvMatch, _handler, rat);
		pullToRefresh.setOnPullDownRefreshAction(new RefreshListener()
		{
			public void doRefresh()
			{
				onRefresh();
			}

			public void refreshFinished()
			{
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "refreshFinished");
			}
		});
		pullToRefresh.disablePullUpToRefresh();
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

	@Override
	public void setLeagueId(int intLeagueId)
	{
		super.setLeagueId(intLeagueId);
		// Cleared before reloading so that an auto answer for the new league, arriving before the
		// manual one, replaces the old league's rows instead of merging into them.
		matchList = null;
		onRefresh();
	}

	@Override
	public boolean showRefreshButton()
	{
		return true;
	}

	@Override
	public void onRefresh()
	{
		window.showLoading(this.getResources().getString(R.string.loading_win_title), this.getResources().getString(R.string.loading_msg_downloadserver), null);
		loadData(false);
	}

	@Override
	public boolean supportAutoRefresh()
	{
		return true;
	}

	/**
	 * Called on the auto refresh timer's thread: no dialogs, and the new list is merged into the
	 * one shown.
	 */
	@Override
	public void onAutoRefresh()
	{
		loadData(true);
	}

	/**
	 * All leagues need the league list (for the flags) before the matches are loaded.
	 */
	protected void loadData(final boolean bnAuto)
	{
		// Manual and auto loads both wait for the league list when all leagues are shown; a
		// failure there goes to showFail with the same bnAuto.
		if(intLeagueId == 0 && leagueList == null)
		{
			rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>()
			{
				public void recivedData(LeagueList data)
				{
					leagueList = data;
					loadMatchList(bnAuto);
				}

				public void onFail(Exception ex)
				{
					showFail(ex, bnAuto);
				}
			});
		}
		else
		{
			loadMatchList(bnAuto);
		}
	}

	protected void loadMatchList(final boolean bnAuto)
	{
		// Only the league is checked on answer, so two answers for the same league are both
		// applied in the order they arrive.
		final int intRequestLeagueId = intLeagueId;
		rat.getMatchLiveListTaker(intLeagueId).getData(new BasicCallBack<MatchLiveList>()
		{
			public void recivedData(final MatchLiveList data)
			{
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchLiveList leagueid: " + intRequestLeagueId + " size: " + data.size());
				// Runs on the answer's thread before the post, so the pull header is reset even
				// when the answer is then dropped after a league change.
				pullToRefresh.finishedRefreshing();
				_handler.post(new Runnable()
				{
					public void run()
					{
						// An answer for a league that is no longer shown is dropped.
						if(intRequestLeagueId != intLeagueId) return;
						// An auto answer with a list already shown goes through
						// MatchLiveList.merge. A manual answer, or the first answer after
						// setLeagueId, replaces the list outright.
						matchList = (bnAuto && matchList != null) ? MatchLiveList.merge(matchList, data) : data;
						// The time of this answer: merge keeps the header of the list shown.
						txtDate.setText(data.strCurrentDate + "(" + data.strCurrentWeekday + ") "
								+ getResources().getString(R.string.lastupdate) + " " + data.strCurrentTime);
						showMatchList(matchList, leagueList, intLeagueId == 0, true, true, R.string.nomatch);
						// Auto loads never open the dialog, so only manual loads close it.
						if(!bnAuto) window.dismissLoading();
					}
				});
			}

			public void onFail(Exception ex)
			{
				showFail(ex, bnAuto);
			}
		});
	}

	void showFail(Exception ex, boolean bnAuto)
	{
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchLiveList fail", ex);
		// The pull header is reset on every failure; an auto failure stops here without a dialog
		// and leaves the shown list as it was.
		pullToRefresh.finishedRefreshing();
		if(bnAuto) return;
		ctx.showError("", getNetErrorMessage(ctx, ex), new OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				window.dismissLoading();
			}
		});
	}

	/**
	 * Shows the rows, or the no-data text when there are none. Must run on the UI thread.
	 */
	void showMatchList(List<MatchBean> list, LeagueList leagueList, boolean bnAllLeague, boolean bnPin, boolean bnChat, int intNoDataText)
	{
		showMatchList(new MatchItemAdapter(ctx, rat, _handler, list, leagueList, bnAllLeague, bnPin, bnChat), lvMatch, vwMessage, txtNoData, intNoDataText);
	}

	/**
	 * Used by all the match lists that share MatchItemAdapter.
	 */
	static void showMatchList(MatchItemAdapter ma, ListView lvMatch, View vwMessage, TextView txtNoData, int intNoDataText)
	{
		// With rows, the adapter serves as both the row source and the click listener. With none,
		// both are detached from the hidden list view and the message view shows intNoDataText.
		if(ma.matchList.size() > 0)
		{
			vwMessage.setVisibility(View.GONE);
			lvMatch.setVisibility(View.VISIBLE);
			lvMatch.setAdapter(ma);
			lvMatch.setOnItemClickListener(ma);
		}
		else
		{
			lvMatch.setAdapter(null);
			lvMatch.setOnItemClickListener(null);
			lvMatch.setVisibility(View.GONE);
			txtNoData.setText(intNoDataText);
			vwMessage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The standard network error texts. HttpHostConnectException is a SocketException, so it is
	 * tested first.
	 */
	static String getNetErrorMessage(Context ctx, Exception ex)
	{
		// Kept when no case below matches, for example a parse failure or an IOException that is
		// not a socket error.
		int intMessage = R.string.error_unknown;
		if(ex instanceof SocketTimeoutException)
		{
			intMessage = R.string.error_network_timeout;
		}
		else if(ex instanceof UnknownHostException)
		{
			intMessage = R.string.error_no_network;
		}
		else if(ex instanceof HttpHostConnectException)
		{
			intMessage = R.string.error_server_maintain;
		}
		else if(ex instanceof SocketException)
		{
			// Any other SocketException, such as a refused or reset connection that is not an
			// HttpHostConnectException, gets the timeout text.
			intMessage = R.string.error_network_timeout;
		}
		return ctx.getResources().getString(intMessage);
	}

	/**
	 * Rows of the live, latest, My Teams and My Matches lists, and their click listener. A tap
	 * opens the match detail (match with a status) or head-to-head. bnPin shows the My Matches add
	 * or remove button, bnChat the chat room icon with the bet count (bet room).
	 */
	public static class MatchItemAdapter extends BaseAdapter implements OnItemClickListener
	{
		_AbstractActivity ctx;
		ResourceTaker rat;
		Handler _handler;
		List<MatchBean> matchList;
		LeagueList leagueList;
		/**
		 * Chooses the row layout and whether the league flag and short name are filled.
		 */
		boolean bnAllLeague;
		boolean bnPin;
		boolean bnChat;

		public MatchItemAdapter(_AbstractActivity ctx, ResourceTaker rat, Handler handler, List<MatchBean> matchList, LeagueList leagueList,
				boolean bnAllLeague, boolean bnPin, boolean bnChat)
		{
			this.ctx = ctx;
			this.rat = rat;
			this._handler = handler;
			this.matchList = matchList;
			this.leagueList = leagueList;
			this.bnAllLeague = bnAllLeague;
			this.bnPin = bnPin;
			this.bnChat = bnChat;
		}

		public int getCount()
		{
			return matchList.size();
		}

		/**
		 * getItem answers the position, not the match; onItemClick reads matchList directly.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Called after a match was added to or removed from My Matches.
		 */
		protected void onPinChanged()
		{
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			final MatchBean mb = matchList.get(position);

			// A recycled row is reused only if it is of this list's kind: the all-league row is the
			// one holding tiltTextView.
			if(view != null && (view.findViewById(R.id.tiltTextView) != null) != bnAllLeague)
			{
				view = null;
			}
			if(view == null)
			{
				LayoutInflater inflater = (LayoutInflater)ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				view = inflater.inflate(bnAllLeague ? R.layout.allleaguematchitem_new : R.layout.matchitem_new, null);
			}

			if(bnAllLeague)
			{
				rat.resizeImageView(view.findViewById(R.id.titleImageView), R.drawable.flag_soccerexpress);
				final ImageView imgLeague = (ImageView)view.findViewById(R.id.titleImageView);
				// The tag records which league the row shows now, so that a flag download
				// finishing after the row was reused is checked against it.
				imgLeague.setTag(mb.intLeagueId);
				((TextView)view.findViewById(R.id.tiltTextView)).setText(mb.strLeagueShortName);
				// As in ScheduleList: the flag cached in rat, else downloaded once and cached, else
				// the default flag.
				Drawable d = rat.getLeagueDrawable(mb.intLeagueId);
				if(d == null)
				{
					imgLeague.setImageResource(R.drawable.flag_soccerexpress);
					// With no league list, or no entry for this league in it, the default flag
					// stays and nothing is downloaded.
					boolean bnLeagueFound = false;
					if(leagueList != null)
					{
						for(LeagueBean lb: leagueList)
						{
							if(lb.intLeagueId == mb.intLeagueId)
							{
								bnLeagueFound = true;
								// The cache is filled only when a download succeeds, so a row
								// bound again before that starts another download.
								lb.downloadPhoto(rat, new BasicCallBack<Drawable>()
								{
									public void recivedData(final Drawable d )
									{
										rat.setLeagueDrawable(mb.intLeagueId, d);
										_handler.post(new Runnable()
										{
											public void run()
											{
												// Example: a row drawn for league 3 is reused for
												// league 5 before league 3's flag arrives; the tag
												// is now 5, so the late flag is not drawn.
												if(!Integer.valueOf(mb.intLeagueId).equals(imgLeague.getTag())) return;
												imgLeague.setImageDrawable(d);
											}
										});
									}
									public void onFail(Exception ex)
									{
										_handler.post(new Runnable()
										{
											public void run()
											{
												if(!Integer.valueOf(mb.intLeagueId).equals(imgLeague.getTag())) return;
												imgLeague.setImageResource(R.drawable.flag_soccerexpress);
											}
										});
									}
								});
							}
						}
					}
					if(!bnLeagueFound)
					{
						imgLeague.setImageResource(R.drawable.flag_soccerexpress);
					}
				}
				else
				{
					imgLeague.setImageDrawable(d);
				}
			}
			((TextView)view.findViewById(R.id.matchDateTextView)).setText(mb.strShortDate);
			((TextView)view.findViewById(R.id.matchTimingTextView)).setText(mb.strTiming);
			((TextView)view.findViewById(R.id.TeamATextView)).setText(mb.strTeamA);
			((TextView)view.findViewById(R.id.TeamBTextView)).setText(mb.strTeamB);
			TextView txtTeamAScore = (TextView)view.findViewById(R.id.TeamAScoreTextView);
			TextView txtTeamBScore = (TextView)view.findViewById(R.id.TeamBScoreTextView);
			// "-" means no penalty shootout; otherwise the penalty score follows, e.g. "1(4)".
			if(mb.strPenaltiesScoreA.equals("-"))
			{
				txtTeamAScore.setText(mb.strScoreA);
				txtTeamBScore.setText(mb.strScoreB);
			}
			else
			{
				txtTeamAScore.setText(mb.strScoreA+"("+mb.strPenaltiesScoreA+")");
				txtTeamBScore.setText(mb.strScoreB+"("+mb.strPenaltiesScoreB+")");
			}

			// vtMatchId is the stored My Matches id list in rat. With bnPin false, both buttons
			// stay hidden whatever the pin state.
			boolean bnPinned = rat.vtMatchId.contains(mb.intMatchId);
			View vwAdd = view.findViewById(R.id.addImageView);
			View vwDrop = view.findViewById(R.id.dropImageView);
			vwAdd.setVisibility(bnPin && !bnPinned ? View.VISIBLE : View.GONE);
			vwDrop.setVisibility(bnPin && bnPinned ? View.VISIBLE : View.GONE);
			// Listeners are replaced on every bind, so a reused row always acts on its current
			// match.
			vwAdd.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					confirmPin(mb, true);
				}
			});
			vwDrop.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					confirmPin(mb, false);
				}
			});

			view.findViewById(R.id.gotoChatroomView).setVisibility(bnChat ? View.VISIBLE : View.GONE);
			TextView txtBetCount = (TextView)view.findViewById(R.id.totalBetCountTextView);
			// The bet count text opens the bet room and the chat icon opens the chat room; their
			// listeners are set whether or not bnChat shows gotoChatroomView.
			txtBetCount.setText(ctx.getResources().getString(R.string.facebook_betroom) + " " + mb.strFbTotalBet);
			view.findViewById(R.id.chatroomImageView).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					openRoom(mb, FBMatchChatRoomActivity.class);
				}
			});
			txtBetCount.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					openRoom(mb, FBMatchBetRoomActivity.class);
				}
			});
			return view;
		}

		/**
		 * Asks first; then the match is added to or removed from My Matches, the cached list is
		 * dropped and the widget is told to reload.
		 */
		void confirmPin(final MatchBean mb, final boolean bnAdd)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage(ctx.getResources().getText(bnAdd ? R.string.custom_confirm_add : R.string.custom_confirm_del))
			       .setCancelable(false)
			       .setPositiveButton(ctx.getResources().getText(R.string.confirm), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   if(bnAdd)
			        	   {
			        		   rat.addCustomMatchMatchIdList(mb.intMatchId);
			        	   }
			        	   else
			        	   {
			        		   rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_CUSTOMMATCHREMOVE);
			        		   rat.removeCustomMatchMatchIdList(mb.intMatchId);
			        	   }
			        	   // Clears the My Matches list kept in rat so the old one is not reused
			        	   // after the id change.
			        	   rat.setCustomMatchMatchList(null);
			        	   Intent intent = new Intent(ctx, SoccerNewsUpdateService.class);
			        	   intent.putExtra("dir", "null");
			        	   ctx.startService(intent);
			        	   // Redraws the rows so the add and drop buttons follow the new pin
			        	   // state; onPinChanged does nothing here and is there for subclasses.
			        	   notifyDataSetChanged();
			        	   onPinChanged();
			        	   dialog.dismiss();
			           }
			       })
			       .setNegativeButton(ctx.getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			builder.show();
		}

		/**
		 * The chat or bet room of the match for the signed-in game user; without one, Settings,
		 * where the user signs in.
		 */
		void openRoom(MatchBean mb, Class<?> clsRoom)
		{
			String strUID = rat.getSoccerBetGameUserUID();
			Intent intent;
			// An empty uid means neither Facebook nor Weibo is signed in (see
			// getSoccerBetGameUserUID).
			if(strUID == null || strUID.equals(""))
			{
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_SETTING);
				intent = new Intent(ctx, SettingActivity.class);
			}
			else
			{
				intent = new Intent(ctx, clsRoom);
				intent.putExtra("FACEBOOKUID", strUID);
				intent.putExtra("MATCHID", mb.intMatchId);
				intent.putExtra("LEAGUEID", mb.intLeagueId);
			}
			ctx.startActivity(intent);
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			MatchBean mb = matchList.get(position);
			String strStatus = mb.strStatus;
			// A match with a non-empty status opens its detail dialog; a null or empty status
			// opens head-to-head for the two teams.
			if(strStatus != null && !strStatus.equals(""))
			{
				MatchDetailDialog  mdd = new MatchDetailDialog(ctx,  R.style.transparentDialogStyle, mb.intMatchId, mb.intLeagueId);
				mdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mdd.show();
			}
			else
			{
				Head2HeadDialog h2hDialog =  new Head2HeadDialog(ctx, R.style.transparentDialogStyle, mb.intMatchId,
						mb.intLeagueId, mb.strTeamA, mb.strTeamB);
				h2hDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				h2hDialog.show();
			}
		}
	}
}
