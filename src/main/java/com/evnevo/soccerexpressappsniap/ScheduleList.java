/*
 * Shows one day's match schedule for the current league, with previous/next-day links, a no-data
 * message and per-match dialogs. setLeagueId and the date links all lead into
 * getTargetDateMatchList, which asks the resource taker for that day's MatchList. When the league
 * id is 0 (all leagues), it also asks for the LeagueList used to find each match's league flag.
 * Both replies come back through callbacks that share the isCalling/isCalled arrays and the
 * matchList and leagueList fields, and they post their view changes to the handler. Rendering
 * builds a MatchItemAdapter whose rows open a match-detail or head-to-head dialog when tapped.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.MatchBean;
import com.evnevo.soccerexpressappsniap.beans.MatchList;
import com.evnevo.soccerexpressappsniap.takers.MatchScheduleListTaker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

public class ScheduleList extends _AbstractLeagueDataLayout
{	
	/**
	 * Created along with the view, so it posts to that thread's looper; the data callbacks hand
	 * their view work to it instead of touching views on whichever thread delivered the data.
	 */
	protected Handler _handler = new Handler();
	/**
	 * Slot 0 tracks the league list, slot 1 the match list, and slot 2 is always true;
	 * getTargetDateMatchList replaces both arrays on every request.
	 */
	private boolean [] isCalling = new boolean[3];
	private boolean [] isCalled = new boolean[3] ;
	_AbstractMainViewLayout window;
	RelativeLayout rlTitleBar;
	TextView txtDate;
	TextView txtPrevDate;
	TextView txtNextDate;
	ListView lvMatch;
	View vwMessage;
	TextView txtNoData;
	
	public ScheduleList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window)
	{
		this(context, rat, window, null);
	}
	
	public ScheduleList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window, AttributeSet attrs) 
	{
		super(context, rat, attrs);
		
		// Slot 2 has no request behind it, so it starts true and the all-done test waits only on
		// slots 0 and 1.
		isCalled[2] = true;
		
		this.window = window;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		addView( inflater.inflate( R.layout.fixturelist, null));
		
		rlTitleBar  = (RelativeLayout)main.findViewById(R.id.contentListTitleRelativeLayout);
		
		txtDate = (TextView)main.findViewById(R.id.dateTextView);
		txtPrevDate = (TextView)main.findViewById(R.id.prevDateTextView);
		// The date labels reuse the menu handlers, so a tap shows loading and fetches the
		// neighbouring day just as the menu items do.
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
		// Stays hidden until a loaded list turns out to be empty.
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView)main.findViewById(R.id.noDataMessage);
		
	}
	
	@Override
	public void onChangeViewOut()
	{
		_handler.post(new Runnable(){
			public void run()
			{
				// Detaches the adapter and click listener on the handler's thread when this view
				// leaves the screen.
				lvMatch.setAdapter(null);
				lvMatch.setOnItemClickListener(null);
			}
		});
	}	
	
	@Override
	public boolean supportMenuNext()
	{
		// Next is offered only when a list is loaded and it names a non-empty next date, which
		// onMenuNext then requests.
		if(matchList == null || matchList.strNextDate == null || matchList.strNextDate.equals("")) return false;
		return true;
	}
	
	@Override
	public boolean supportMenuPrev()
	{
		if(matchList == null || matchList.strPrevDate == null || matchList.strPrevDate.equals("")) return false;
		return true;
	}
	
	@Override
	public String getMenuNextTitle()
	{
		return this.getResources().getString(R.string.nextday);
	}
	
	@Override
	public String getMenuPrevTitle()
	{
		return this.getResources().getString(R.string.prevday);
	}	
	
	@Override
	public void onMenuNext()
	{
		// Without a loaded list there is no neighbouring date to request, so the tap does nothing.
		if(matchList != null)
		{
			window.showLoading(this.getResources().getString(R.string.loading_win_title), this.getResources().getString(R.string.loading_msg_downloadserver), null);	
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_SCHEDULELIST_DATECHANGE);
			getTargetDateMatchList(matchList.strNextDate);
		}
	}
	
	@Override
	public void onMenuPrev()
	{
		if(matchList != null)
		{
			window.showLoading(this.getResources().getString(R.string.loading_win_title), this.getResources().getString(R.string.loading_msg_downloadserver), null);	
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_SCHEDULELIST_DATECHANGE);
			getTargetDateMatchList(matchList.strPrevDate);
		}
	}
	
	protected boolean initData()
	{
		// Passes a null date, which leaves the choice of day to the taker.
		getTargetDateMatchList(null);
		return true;
	}
	
	
	MatchList matchList = null;
	LeagueList leagueList = null;
	MatchScheduleListTaker matchScheduleListTaker = null;	
	@Override
	public void setLeagueId(int intLeagueId)
	{
		super.setLeagueId(intLeagueId);
		
		matchScheduleListTaker = rat.getMatchScheduleListTaker(intLeagueId);
		window.showLoading(this.getResources().getString(R.string.loading_win_title), this.getResources().getString(R.string.loading_msg_downloadserver), null);
		// Clears the previous league's rows so they don't stay listed while the new league loads.
		_handler.post(new Runnable()
		{
			public void run()
			{
				lvMatch.setAdapter(null);
				lvMatch.setOnItemClickListener(null);
			}
		});
		initData();
	}
	
	protected boolean getTargetDateMatchList(String strTargetDate)
	{
		// Each request gets fresh arrays: callbacks from an earlier request still hold the old
		// array in requestCalled, and the identity check in each callback ignores them.
		isCalling = new boolean[3];
		isCalled = new boolean[3];
		isCalled[2] = true;
		final boolean [] requestCalled = isCalled;
		
		// All leagues
		if(intLeagueId == 0)
		{
			// need leagueList 
			isCalling[0] = rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>()
			{
				@Override
				public void recivedData(LeagueList data) {
					
					if(requestCalled != isCalled) return;
					if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(),"LeagueList got");
					leagueList = data;
					isCalling[0] = false;
					isCalled[0] = true;
					
					// Renders only when both replies are in and a match list exists. If the match
					// list arrived first it was already shown, and this re-render lets rows find
					// their league flags now that leagueList is set.
					if(isCalled[0] && isCalled[1] && isCalled[2] && matchList != null)
					{
						_handler.post(new Runnable()
						{
							public void run()
							{
								if(matchList.size() > 0)
								{
									vwMessage.setVisibility(View.GONE);
									lvMatch.setVisibility(View.VISIBLE);
								
									if(matchList.strPrevDate != null && !matchList.strPrevDate.equals(""))
									{
										txtPrevDate.setVisibility(View.VISIBLE);
									}
									else
									{
										txtPrevDate.setVisibility(View.GONE);
									}
									
									
									if(matchList.strNextDate != null && !matchList.strNextDate.equals(""))
									{
										txtNextDate.setVisibility(View.VISIBLE);
									}
									else
									{
										txtNextDate.setVisibility(View.GONE);
									}
									
									txtDate.setText(matchList.strReqDate+"("+matchList.strReqWeekDay+")");
									

									MatchItemAdapter ma = new MatchItemAdapter(matchList);
									lvMatch.setAdapter(ma);
									lvMatch.setOnItemClickListener(ma);
									window.dismissLoading();
								}
								else
								{
									lvMatch.setVisibility(View.GONE);
									txtNoData.setText(R.string.nodata);
									vwMessage.setVisibility(View.VISIBLE);
									window.dismissLoading();
								}
							}
						});
					}
				}
				@Override
				public void onFail(Exception ex) 
				{
					if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "LeagueList fail", ex); 
					String strMessage =  ctx.getResources().getString(R.string.error_unknown); 
					// HttpHostConnectException is a SocketException subclass, so it must be tested
					// before the SocketException branch or it would show as a timeout; any other
					// exception keeps the unknown-error text.
					if(ex instanceof SocketTimeoutException)
					{
						strMessage =  ctx.getResources().getString(R.string.error_network_timeout);
					}
					else if(ex instanceof UnknownHostException)
					{
						strMessage =  ctx.getResources().getString(R.string.error_no_network);
					}
					else if(ex instanceof HttpHostConnectException)
					{
						strMessage =  ctx.getResources().getString(R.string.error_server_maintain);
					}
					else if(ex instanceof SocketException)
					{
						strMessage =  ctx.getResources().getString(R.string.error_network_timeout);
					}
					// The loading dialog is dismissed only when the error dialog is cancelled.
					ctx.showError("", strMessage, new OnCancelListener()
					{
						public void onCancel(DialogInterface dialog)
						{
							window.dismissLoading();
						}
					});
				}});
		}
		else
		{
			// Single-league mode needs no league list, so slot 0 is marked done at once.
			isCalled[0] = true;
			isCalling[0] = true;
		}
		
		isCalling[1] = rat.getMatchScheduleListTaker(intLeagueId)
		.getData(strTargetDate, new BasicCallBack<MatchList>()
		{
			@Override
			public void recivedData(final MatchList data) 
			{
				// Drops replies to a superseded request, such as a day the user has already moved
				// away from.
				if(requestCalled != isCalled) return;
				matchList = data;
				if(ResourceTaker.ISDEBUG && data != null) Log.d(this.getClass().getName(), "MatchScheduleList leagueid: "+intLeagueId+" targetDate: "+strTargetDate+" matchList size: " +data.size());
				isCalling[1] = false;
				isCalled[1] = true;
				
				// Handler runnables run in posting order, so this clearing runs before the render
				// posted below.
				_handler.post(new Runnable()
				{
					public void run()
					{
						lvMatch.setAdapter(null);
						lvMatch.setOnItemClickListener(null);
					}
				});
				
				// A non-null list renders even if the league list is still pending; a null reply
				// leaves the list cleared, only removes the loading dialog, and turns both date
				// moves off because matchList is now null.
				if(matchList != null)
				{
					_handler.post(new Runnable()
					{
						public void run()
						{
							// An empty list swaps the ListView for the no-data message; otherwise
							// each date label is shown only when the list names that neighbouring
							// date.
							if(matchList.size() > 0)
							{
								vwMessage.setVisibility(View.GONE);
								lvMatch.setVisibility(View.VISIBLE);
							
								if(matchList.strPrevDate != null && !matchList.strPrevDate.equals(""))
								{
									txtPrevDate.setVisibility(View.VISIBLE);
								}
								else
								{
									txtPrevDate.setVisibility(View.GONE);
								}
								
								
								if(matchList.strNextDate != null && !matchList.strNextDate.equals(""))
								{
									txtNextDate.setVisibility(View.VISIBLE);
								}
								else
								{
									txtNextDate.setVisibility(View.GONE);
								}
								
								// The heading is the requested date followed by its weekday in
								// parentheses.
								txtDate.setText(matchList.strReqDate+"("+matchList.strReqWeekDay+")");
								

								MatchItemAdapter ma = new MatchItemAdapter(matchList);
								lvMatch.setAdapter(ma);
								lvMatch.setOnItemClickListener(ma);
								window.dismissLoading();
							}
							else
							{
								lvMatch.setVisibility(View.GONE);
								txtNoData.setText(R.string.nodata);
								vwMessage.setVisibility(View.VISIBLE);
								window.dismissLoading();
							}
						}
					});
				}
				else
				{
					window.dismissLoading();
				}
				if(isCalled[0] && isCalled[1] && isCalled[2])
				{
					
				}
				else
				{
				
				}	
			}
			@Override
			public void onFail(Exception ex) 
			{
				if(ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "matchList fail", ex); 
				String strMessage =  ctx.getResources().getString(R.string.error_unknown); 
				if(ex instanceof SocketTimeoutException)
				{
					strMessage =  ctx.getResources().getString(R.string.error_network_timeout);
				}
				else if(ex instanceof UnknownHostException)
				{
					strMessage =  ctx.getResources().getString(R.string.error_no_network);
				}
				else if(ex instanceof HttpHostConnectException)
				{
					strMessage =  ctx.getResources().getString(R.string.error_server_maintain);
				}
				else if(ex instanceof SocketException)
				{
					strMessage =  ctx.getResources().getString(R.string.error_network_timeout);
				}
				ctx.showError("", strMessage, new OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						window.dismissLoading();
					}
				});
			}});
		return true;
	}
	
	
	/**
	 * Adapter over one MatchList; it is also installed as the ListView's click listener, while its
	 * long-click and selection handlers do nothing.
	 */
	public class MatchItemAdapter extends BaseAdapter implements OnItemSelectedListener, OnItemLongClickListener, OnItemClickListener
	{
		MatchList matchList = null;
		
		public MatchItemAdapter(MatchList matchList)
		{
			this.matchList = matchList;
		}
		
		public int getCount()
		{
			return matchList.size();
		}

		public Object getItem(int position)
		{
			// Items are identified only by position; onItemClick reads the bean from matchList
			// instead.
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			
			final MatchBean mb =  matchList.get(position);
			TextView txtDate;
			TextView txtTiming;
			TextView txtTeamA;
			TextView txtTeamB;
			TextView txtTeamAScore;
			TextView txtTeamBScore;

			// All-leagues rows come from a layout that has the title text view and single-league
			// rows from one without it, so a recycled row whose layout doesn't match the current
			// mode is discarded and reinflated.
			if(view != null)
			{
				if((intLeagueId == 0 && view.findViewById(R.id.tiltTextView) == null) )
				{
					view = null;
				}
				if( (intLeagueId > 0 && view.findViewById(R.id.tiltTextView) != null) )
				{
					view = null;
				}
			}
			
			if( view == null)
			{
				LayoutInflater inflater = (LayoutInflater)ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				if(intLeagueId == 0)
				{
					view = inflater.inflate( R.layout.allleaguematchitem, null);
				}
				else
				{
					view = inflater.inflate( R.layout.matchitem, null);
				}
			}
			
			if(intLeagueId == 0)
			{
				rat.resizeImageView(view.findViewById(R.id.titleImageView), R.drawable.flag_soccerexpress);
				final ImageView imgLeague = (ImageView)view.findViewById(R.id.titleImageView);
				final TextView title = (TextView)view.findViewById(R.id.tiltTextView);
				title.setText(mb.strLeagueShortName);
				// Tags the image with the row's league id so that a late download is applied only
				// if the recycled row still shows that league.
				imgLeague.setTag(mb.intLeagueId);
				Drawable d = rat.getLeagueDrawable(mb.intLeagueId);
				// On a cache miss, a download starts for the matching league in leagueList, and a
				// success is cached for later rows; a failed download sets the default flag.
				if(d == null)
				{
					boolean bnLeagueFound = false;
					if(leagueList != null)
					for(LeagueBean lb: leagueList)
					{
						if(lb.intLeagueId == mb.intLeagueId)
						{
							bnLeagueFound = true;
							lb.downloadPhoto(rat, new BasicCallBack<Drawable>()
							{
								public void recivedData(final Drawable d )
								{
									rat.setLeagueDrawable(mb.intLeagueId, d);
									_handler.post(new Runnable()
									{
										public void run()
										{
											if(Integer.valueOf(mb.intLeagueId).equals(imgLeague.getTag()))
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
											if(Integer.valueOf(mb.intLeagueId).equals(imgLeague.getTag()))
												imgLeague.setImageResource(R.drawable.flag_soccerexpress);
										}
									});
								}
							});
						}
					}
					// No league list yet, or no matching league: the default flag is used.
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
			txtDate = (TextView)view.findViewById(R.id.matchDateTextView);
			txtTiming = (TextView)view.findViewById(R.id.matchTimingTextView);
			txtTeamA = (TextView)view.findViewById(R.id.TeamATextView);
			txtTeamB = (TextView)view.findViewById(R.id.TeamBTextView);
			txtTeamAScore = (TextView)view.findViewById(R.id.TeamAScoreTextView);
			txtTeamBScore = (TextView)view.findViewById(R.id.TeamBScoreTextView);
			
			txtDate.setText(mb.strShortDate);
			txtTiming.setText(mb.strTiming);
			txtTeamA.setText(mb.strTeamA);
			txtTeamB.setText(mb.strTeamB);
			// A strPenaltiesScoreA of "-" means no shoot-out; otherwise each score gets its
			// penalty count in parentheses, e.g. score 1 with penalties 4 shows 1(4).
			// strPenaltiesScoreA must not be null here.
			if(mb.strPenaltiesScoreA.equals("-"))
			{
				txtTeamAScore.setText(mb.strScoreA);
				txtTeamBScore.setText(mb.strScoreB);
			}
			else	// show penaltiesScore
			{
				txtTeamAScore.setText(mb.strScoreA+"("+mb.strPenaltiesScoreA+")");
				txtTeamBScore.setText(mb.strScoreB+"("+mb.strPenaltiesScoreB+")");
			}
			
			
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			MatchBean mb = matchList.get(position);
			String strStatus = mb.strStatus;
			// A match with a non-empty status opens the detail dialog; one with no status opens
			// the head-to-head dialog for its two teams.
			if(strStatus != null && !strStatus.equals(""))
			{
				MatchDetailDialog  mdd = new MatchDetailDialog(ctx,  R.style.transparentDialogStyle, mb.intMatchId, mb.intLeagueId);
				mdd.getWindow();
				// Must come before show, because a dialog's window features have to be requested
				// before its content is created.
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

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}
}
