/*
 * A list screen of match videos for one date. On creation, refresh or date navigation,
 * getTargetDateVideoList asks the ResourceTaker for that date's video list and for the league
 * list, and rendering waits until both have answered. Responses arrive on callbacks, and every
 * view change they cause is posted to _handler. loadData puts a MatchVideoItemAdapter on the list;
 * each row loads its league flag, and a tap opens the video either in the YouTube app or in
 * HTML5WebActivity. The previous and next dates from the last response drive both the arrow links
 * and the menu items.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.MatchVideoBean;
import com.evnevo.soccerexpressappsniap.beans.MatchVideoBeanList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

public class MatchVideoList extends _AbstractBaseViewLayout
{
	/**
	 * The Handler uses the looper of the thread that builds this view, so posted runnables touch
	 * the views on that thread.
	 */
	protected Handler _handler = new Handler();
	_AbstractMainViewLayout window;
	ListView lvNews;
	View vwMessage;
	TextView txtNoData;
	TextView txtDate;
	TextView txtNextDate;
	TextView txtPrevDate;
	
	/**
	 * Set from the last accepted video response and null before the first one; the menu and arrow
	 * handlers read its strPrevDate and strNextDate.
	 */
	MatchVideoBeanList matchVideoBeanList;
	LeagueList leagueList;

	private boolean[] isCalling = new boolean[ 3]; 
	/**
	 * Slot 0 marks the video response and slot 1 the league response. Slot 2 starts true and
	 * nothing here changes it, so only the first two gate rendering. getTargetDateVideoList
	 * replaces the whole array on each request, and that identity also marks which request a
	 * callback belongs to.
	 */
	private boolean[] isCalled = new boolean[] { false, false, true };
	
	
	/**
	 * Returns true only for a non-empty next date in the last list. A null list, a null date or ""
	 * each give false.
	 */
	public boolean supportMenuNext()
	{
		if (matchVideoBeanList != null && matchVideoBeanList.strNextDate != null && !matchVideoBeanList.strNextDate.equals(""))
		{
			return true;
		}
		return false;
	}

	public boolean supportMenuPrev()
	{
		if (matchVideoBeanList != null && matchVideoBeanList.strPrevDate != null && !matchVideoBeanList.strPrevDate.equals(""))
		{
			return true;	
		}
		else
		{
			return false;
		}
		
	}

	public String getMenuNextTitle()
	{
		return getResources().getString(R.string.nextday);
	}

	public String getMenuPrevTitle()
	{
		return getResources().getString(R.string.prevday);
	}

	/**
	 * Shows the loading overlay first. It is hidden by loadData, by the no-data path, or when the
	 * error dialog is cancelled. Nothing happens before the first list arrives.
	 */
	public void onMenuNext()
	{
		if (matchVideoBeanList != null)
		{
			window.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_VIDEO_DATECHANGE);
			getTargetDateVideoList(matchVideoBeanList.strNextDate);		
		}
	}

	public void onMenuPrev()
	{
		if (matchVideoBeanList != null)
		{
			window.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_VIDEO_DATECHANGE);
			getTargetDateVideoList(matchVideoBeanList.strPrevDate);
		}
		
	}

	/**
	 * Detaches the adapter and click listener when the screen is switched away, posted so it runs
	 * on the handler's thread.
	 */
	public void onChangeViewOut()
	{
		_handler.post(new Runnable()
		{
			public void run()
			{
				lvNews.setAdapter(null);
				lvNews.setOnItemClickListener(null);
			}
		});
	}

	public boolean showRefreshButton()
	{
		return true;
	}

	/**
	 * Refresh requests a null date, the same request initData makes, and not the date currently
	 * shown.
	 */
	public void onRefresh()
	{
		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_REFRESHVIDEOLIST);
		reloadData();
	}

	public boolean supportAutoRefresh()
	{
		return false;
	}

	/**
	 * supportAutoRefresh returns false, but if this is called it behaves exactly like a manual
	 * refresh.
	 */
	public void onAutoRefresh()
	{
		onRefresh();
	}
	
	public MatchVideoList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window)
	{
		this(context, rat, window, null);
	}

	public MatchVideoList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window, AttributeSet attrs)
	{
		super(context, rat, attrs);
		this.window = window;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(inflater.inflate(R.layout.matchvideolist, null));
		// main comes from the base class and holds the inflated layout's views.
		txtDate = (TextView) main.findViewById(R.id.dateTextView);
		txtPrevDate = (TextView) main.findViewById(R.id.prevDateTextView);
		// The previous-day arrow repeats onMenuPrev; loadData hides it when the list has no
		// previous date.
		txtPrevDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(matchVideoBeanList != null)
				{
					window.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);
					ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_VIDEO_DATECHANGE);
					getTargetDateVideoList(matchVideoBeanList.strPrevDate);		
				}
			}
		});
		txtNextDate = (TextView) main.findViewById(R.id.nextDateTextView);
		txtNextDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(matchVideoBeanList != null)
				{
					window.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);
					ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_VIDEO_DATECHANGE);
					getTargetDateVideoList(matchVideoBeanList.strNextDate);		
				}
			}
		});
		lvNews = (ListView) main.findViewById(R.id.scrollContentListView);
		vwMessage = (View) main.findViewById(R.id.noDataView);
		vwMessage.setVisibility(View.GONE);
		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);

		// The fetch starts last because its callbacks use the view fields looked up above.
		initData();
	}

	protected boolean initData()
	{
		// A null date is passed straight to the taker, and the taker's getData decides which date
		// that means.
		getTargetDateVideoList(null);
		return true;
	}
	/**
	 * Clears the old rows before fetching, so stale items can't be tapped while the new data
	 * loads.
	 */
	private void reloadData()
	{

		window.showLoading(getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver),null);

		_handler.post(new Runnable()
		{
			public void run()
			{
				lvNews.setAdapter(null);
				lvNews.setOnItemClickListener(null);				
			}
		});
		initData();
	}
	
	/**
	 * Both arrays are replaced on every call, and each callback keeps the isCalled it was created
	 * with. If the user taps next twice quickly, the first request's responses find a different
	 * isCalled array in the field and are dropped. Only the latest request can render.
	 */
	private void getTargetDateVideoList( String strTargetDate)
	{
		
		isCalling = new boolean[ 3]; 
		isCalled = new boolean[] { false, false, true };
		final boolean [] requestCalled = isCalled;

		isCalling[ 0] = rat.getMatchVideoListTaker().getData(strTargetDate,new BasicCallBack<MatchVideoBeanList>()
		{
			@Override
			public void recivedData(MatchVideoBeanList beanList)
			{
				// Drops a response that belongs to an older request.
				if(requestCalled != isCalled) return;
				matchVideoBeanList = beanList;
				
				if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "matchVideoBeanList size:" + (matchVideoBeanList != null ? matchVideoBeanList.size() : 0));
				isCalling[ 0] = false;
				isCalled[ 0] = true;
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "MatchVideoBeanList got");

				// Whichever response comes second does the rendering. For example, if the videos
				// arrive first, isCalled is {true,false,true} and nothing happens. When the
				// leagues arrive it becomes {true,true,true} and the list is built.
				if (isCalled[ 0] && isCalled[ 1] && isCalled[ 2])
				{
					// A null result from either taker shows the no-data message in place of the
					// list.
					if(leagueList == null || matchVideoBeanList == null)
					{
						_handler.post(new Runnable()
						{
							public void run()
							{
								txtNoData.setText(R.string.nodata);
								vwMessage.setVisibility(View.VISIBLE);
								lvNews.setVisibility(View.GONE);
								
								window.dismissLoading();
							}
						});
						
					}
					else
					{
						loadData( matchVideoBeanList);		
					}
				}
			}

			@Override
			public void onFail(Exception ex)
			{
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "MatchVideoBeanList fail", ex);
				String strMessage = ctx.getResources().getString(R.string.error_unknown);
				// The order of these checks matters. HttpHostConnectException is itself a
				// SocketException, so the third branch leaves it out to let it reach the
				// server-maintenance message. Any other SocketException gets the timeout message,
				// and an unmatched exception keeps error_unknown.
				if (ex instanceof SocketTimeoutException)
				{
					strMessage =  ctx.getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof UnknownHostException)
				{
					strMessage = ctx.getResources().getString(R.string.error_no_network);
				}
				else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException))
				{
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof HttpHostConnectException)
				{
					strMessage = ctx.getResources().getString(R.string.error_server_maintain);
				}
				// The loading overlay stays until the user cancels the dialog. This failure leaves
				// isCalled[0] false, so a later league response for the same request will not
				// render.
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						window.dismissLoading();
					}
				});				
			}
		});
		
		isCalling[ 1] = rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>()
		{
			@Override
			public void recivedData(LeagueList leagueData)
			{
				// Same stale-request check as the video callback.
				if(requestCalled != isCalled) return;
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "leagueList got.");
				// A null leagueData is stored as is and leads to the no-data view once both
				// answers are in.
				leagueList = leagueData;
				isCalling[ 1] = false;
				isCalled[ 1] = true;
				
				if (isCalled[ 0] && isCalled[ 1] && isCalled[ 2])
				{
					if(leagueList == null || matchVideoBeanList == null)
					{
						_handler.post(new Runnable()
						{
							public void run()
							{
								txtNoData.setText(R.string.nodata);
								vwMessage.setVisibility(View.VISIBLE);
								lvNews.setVisibility(View.GONE);
								
								window.dismissLoading();
							}
						});
						
					}
					else
					{
						// Passes the field, which the video callback has already set for this
						// request.
						loadData(matchVideoBeanList);		
					}
				}
			}

			@Override
			public void onFail(Exception ex)
			{
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "LeagueList fail", ex);
				String strMessage = ctx.getResources().getString(R.string.error_unknown);
				// Same exception-to-message mapping as the video failure, with
				// HttpHostConnectException again kept out of the generic SocketException branch.
				if (ex instanceof SocketTimeoutException)
				{
					strMessage =  ctx.getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof UnknownHostException)
				{
					strMessage = ctx.getResources().getString(R.string.error_no_network);
				}
				else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException))
				{
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof HttpHostConnectException)
				{
					strMessage = ctx.getResources().getString(R.string.error_server_maintain);
				}
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						window.dismissLoading();
					}
				});				
			}
		});
	
	}

	/**
	 * The parameter hides the field of the same name. A non-empty list is shown, while an empty or
	 * null one shows the no-data message.
	 */
	private void loadData( final MatchVideoBeanList matchVideoBeanList)
	{
		if(matchVideoBeanList != null && matchVideoBeanList.size() > 0)
		{
			_handler.post(new Runnable()
			{
				public void run()
				{
					vwMessage.setVisibility(View.GONE);
					lvNews.setVisibility(View.VISIBLE);
					// Each arrow is shown only when its date is non-null and non-empty, which
					// matches supportMenuPrev and supportMenuNext.
					if(matchVideoBeanList.strPrevDate != null && !matchVideoBeanList.strPrevDate.equals(""))
					{
						txtPrevDate.setVisibility(View.VISIBLE);
					}
					else
					{
						txtPrevDate.setVisibility(View.GONE);
					}
					if(matchVideoBeanList.strNextDate != null && !matchVideoBeanList.strNextDate.equals(""))
					{
						txtNextDate.setVisibility(View.VISIBLE);
					}
					else
					{
						txtNextDate.setVisibility(View.GONE);
					}
					// The header reads as the requested date followed by the weekday in
					// parentheses.
					txtDate.setText(matchVideoBeanList.strReqDate + "(" + matchVideoBeanList.strReqWeekDay + ")");
					// One adapter object is both the row source and the tap handler, so rows and
					// taps use the same list.
					MatchVideoItemAdapter ma = new MatchVideoItemAdapter(matchVideoBeanList);
					lvNews.setAdapter(ma);
					lvNews.setOnItemClickListener(ma);
		
					window.dismissLoading();
				}
			});
		}
		else
		{
			_handler.post(new Runnable()
			{
				public void run()
				{
					txtNoData.setText(R.string.nodata);
					vwMessage.setVisibility(View.VISIBLE);
					lvNews.setVisibility(View.GONE);
					
					window.dismissLoading();
				}
			});
			
		}
	}

	/**
	 * Serves a fixed list of match beans. A fresh row view is inflated on every getView call and
	 * the recycled view passed in is not used.
	 */
	public class MatchVideoItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
		MatchVideoBeanList matchVideoBeanList;


		public MatchVideoItemAdapter( MatchVideoBeanList matchVideoBeanList)
		{
			super();
			this.matchVideoBeanList = matchVideoBeanList;
		}

		@Override
		public int getCount()
		{
			return matchVideoBeanList != null ? matchVideoBeanList.size() : 0;
		}

		@Override
		public Object getItem(int arg0)
		{
			// Returns the boxed position and not the bean. Code that needs the match reads
			// matchVideoBeanList by position.
			return arg0;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2)
		{
			final MatchVideoBean mb = matchVideoBeanList.get( position);
			
			LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.matchvideoitem, null);

			
			ImageView imgLeague = (ImageView) view.findViewById(R.id.titleImageView);
			// A flag cached in rat is used directly. Otherwise the matching league downloads it,
			// and a successful download is stored with setLeagueDrawable so later rows reuse it. A
			// failed download, or no league with that id, shows flag_soccerexpress.
			Drawable d = rat.getLeagueDrawable(mb.intLeagueId);
			if (d== null)
			{
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(),"Drawable not found in resources");
				boolean bnLeagueFound = false;
				// leagueList is non-null here, because loadData only runs after both results pass
				// the null check. The loop does not stop at the first match, so every league with
				// the same id starts a download.
				for(final LeagueBean lb : leagueList)
				{
					if (lb.intLeagueId == mb.intLeagueId)
					{
						bnLeagueFound = true;
						final ImageView imgLeaguefinal = imgLeague;
						BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>()
						{
							@Override
							public void recivedData(final Drawable d)
							{
								rat.setLeagueDrawable(mb.intLeagueId, d);
								_handler.post(new Runnable()
								{
									public void run()
									{
										imgLeaguefinal.setImageDrawable(d);
									}
								});
							}
							@Override
							public void onFail(Exception ex)
							{
								_handler.post(new Runnable()
								{
									public void run()
									{
										imgLeaguefinal.setImageResource(R.drawable.flag_soccerexpress);
									}
								});
							}
						};
						if (imgLeague.getTag() != null && ResourceTaker.ISDEBUG) Log.d(getClass().getName(),"imgLeague.getTag() != null");
						// cancel the download still queued for this image view before starting a new one
						if (imgLeague.getTag() != null && (imgLeague.getTag() instanceof BasicCallBack))
						{
							if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(),"try to cancel QueuedDownloadImage");
							rat.cancelQueuedDownloadImage((BasicCallBack) imgLeague.getTag());
						}
						// Keeping the pending callback as the tag is what lets the check above
						// find and cancel it on a later pass.
						imgLeague.setTag(cb);
						lb.downloadPhoto( rat,cb);
					}
				}
				if (!bnLeagueFound)
				{
					imgLeague.setImageResource(R.drawable.flag_soccerexpress);
				}
			}
			else
			{
				imgLeague.setImageDrawable(d);
			}
			
			TextView txtDate = (TextView) view.findViewById(R.id.matchDateTextView);
			TextView txtTiming = (TextView) view.findViewById(R.id.matchTimingTextView);
			TextView txtTeamA = (TextView) view.findViewById(R.id.TeamATextView);
			TextView txtTeamB = (TextView) view.findViewById(R.id.TeamBTextView);
			TextView txtTeamAScore = (TextView) view.findViewById(R.id.TeamAScoreTextView);
			TextView txtTeamBScore = (TextView) view.findViewById(R.id.TeamBScoreTextView);
			TextView txtPlayButton = (TextView) view.findViewById(R.id.playVideoTextView);
			
			
			
			txtDate.setText(mb.strShortDate);
			txtTiming.setText(mb.strTiming);

			// The white style is reapplied before sizing, so the reduction below starts from the
			// style's own text size.
			txtTeamA.setTextAppearance(ctx, R.style.MatchItemFont_White);
			txtTeamB.setTextAppearance(ctx, R.style.MatchItemFont_White);
			
			String strTeamA = mb.strTeamA;
			String strTeamB = mb.strTeamB;
			// Names longer than 10 characters are shown 2 pixels smaller; a 12-character name at
			// 30px becomes 28px. Names of 6 to 10 characters are set back to their current size,
			// and shorter names are left as they are.
			if (strTeamA.length() > 10)
			{
				txtTeamA.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamA.getTextSize() - 2);
			}
			else if (strTeamA.length() > 5)
			{
				txtTeamA.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamA.getTextSize());				
			}
			strTeamA.length();
			
			if (strTeamB.length() > 10)
			{
				txtTeamB.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamB.getTextSize() - 2);
			}
			else if (strTeamB.length() > 5)
			{
				txtTeamB.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeamB.getTextSize());				
			}
			strTeamB.length();
			txtTeamA.setText(strTeamA);
			txtTeamB.setText(strTeamB);
			txtTeamAScore.setText(mb.strScoreA);
			txtTeamBScore.setText(mb.strScoreB);
			final String strvideourl =mb.strVideoLink;

			// The play button sends the video the same way onItemClick does, so tapping the button
			// or the row has the same result.
			txtPlayButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_VIDEO_PLAY);
					// A link without "youtube" in it opens in HTML5WebActivity with the full link
					// under "URL". Otherwise the v query parameter is taken as the video id, so a
					// query of v=abc becomes the URI vnd.youtube:abc.
					if(strvideourl.indexOf("youtube") < 0)
					{
						Intent intent = new Intent(ctx, HTML5WebActivity.class);
						intent.putExtra("URL", strvideourl);
						ctx.startActivity(intent);						
					}
					else
					{
						String strYoutubeId = Uri.parse(strvideourl).getQueryParameter("v");					
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + strYoutubeId));
						intent.putExtra("VIDEO_ID", strYoutubeId);
						ctx.startActivity(intent);						
					}
				}
			});
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
		{
			// Logs a play event, then picks the web view or the YouTube app by the same "youtube"
			// test as the play button.
			ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_VIDEO_PLAY);
			final MatchVideoBean mb = matchVideoBeanList.get( position);
			final String strvideourl =mb.strVideoLink;
			if (strvideourl.indexOf("youtube") < 0)
			{
				Intent intent = new Intent(ctx, HTML5WebActivity.class);
				intent.putExtra("URL", strvideourl);
				ctx.startActivity(intent);
			}
			else
			{
				String strYoutubeId = Uri.parse(strvideourl).getQueryParameter("v");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + strYoutubeId));
				intent.putExtra("VIDEO_ID", strYoutubeId);
				ctx.startActivity(intent);
			}			
		}
	}
}
