/*
 * Shows one day's news list for one of three news types and lets the user step to the day before
 * or after. setNewsType picks the list taker for the type and starts a load. getTargetDateNewsList
 * asks the taker for a date's list, then posts work through _handler to update the date header,
 * the prev/next links, the empty-message view and the list adapter, and to close the loading
 * window. The date links, menu next/prev and refresh all go through getTargetDateNewsList, and
 * newsList keeps the last list received, whose strPrevDate and strNextDate drive navigation.
 * NewsItemAdapter builds and caches one row per position and opens NewsDetailDialog when a row is
 * tapped.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.NewsBean;
import com.evnevo.soccerexpressappsniap.beans.NewsList;
import com.evnevo.soccerexpressappsniap.takers.NewsListTaker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class NewsContentList extends _AbstractNewsDataLayout {
	protected _AbstractMainViewLayout window;
	/**
	 * Created on the thread that builds this view; taker and image-download callbacks post their
	 * view changes through it.
	 */
	protected Handler _handler = new Handler();

	TextView txtDate;
	TextView txtPrevDate;
	TextView txtNextDate;
	ListView lvNews;

	View vwMessage;
	TextView txtNoData;

	/**
	 * Null until the first response arrives; the date links and menu next/prev read their
	 * neighbour dates from it.
	 */
	NewsList newsList = null;

	NewsListTaker newsListTaker = null;

	/**
	 * Both arrays are replaced on each request. A callback compares the isCalled reference it
	 * captured with the current one to tell whether a newer request has started.
	 */
	private boolean[] isCalling = new boolean[3];
	/**
	 * Slots 1 and 2 start true, so only slot 0, the list, has to arrive before the screen updates.
	 */
	private boolean[] isCalled = new boolean[] { false, true, true };

	public NewsContentList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window) {
		this(context, rat, window, null);
	}

	public NewsContentList(_AbstractActivity context, ResourceTaker rat, _AbstractMainViewLayout window, AttributeSet attrs) {
		super(context, rat, attrs);
		this.window = window;

		// Set the view
		LayoutInflater cont = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added, so this layout becomes its container.
		View newsView = cont.inflate(R.layout.newslist, null);
		this.addView(newsView);

		//
		// DateView
		//
		txtDate = (TextView) main.findViewById(R.id.dateTextView);

		txtPrevDate = (TextView) main.findViewById(R.id.prevDateTextView);
		txtPrevDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored until a list has arrived, because the previous date is read from it.
				if (newsList != null) {
					window.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

					ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_NEWS_NEWSLIST_DATECHANGE);
					if (intNewsType == 1)
						ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_INTERNATIONALNEWS_DATECHANGE);
					else if (intNewsType == 2)
						ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_LOCALNEWS_DATECHANGE);
					else if (intNewsType == 3)
						ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_INTERVIEW_DATECHANGE);

					// Requests the list for the date string the server gave as the previous day.
					getTargetDateNewsList(newsList.strPrevDate);
				}

			}
		});

		txtNextDate = (TextView) main.findViewById(R.id.nextDateTextView);
		txtNextDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newsList != null) {
					window.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

					if (intNewsType == 1)
						ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_INTERNATIONALNEWS_DATECHANGE);
					else if (intNewsType == 2)
						ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_LOCALNEWS_DATECHANGE);
					else if (intNewsType == 3)
						ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_INTERVIEW_DATECHANGE);

					getTargetDateNewsList(newsList.strNextDate);
				}

			}
		});

		lvNews = (ListView) main.findViewById(R.id.scrollContentListView);

		vwMessage = main.findViewById(R.id.noDataView);
		// Hidden until a response shows the day has no news.
		vwMessage.setVisibility(View.GONE);

		txtNoData = (TextView) main.findViewById(R.id.noDataMessage);

	}

	@Override
	public void onChangeViewOut() {
		// Detaches the adapter on the handler thread when the view is switched away, which drops
		// the cached row views.
		_handler.post(new Runnable() {

			@Override
			public void run() {
				lvNews.setAdapter(null);
				lvNews.setOnItemClickListener(null);

			}
		});
	};

	@Override
	public void setNewsType(int intNewsType) {
		super.setNewsType(intNewsType);

		// Types 1, 2 and 3 map to the global, local and interviews takers; any other value keeps
		// the previous taker.
		if (intNewsType == 1)
			newsListTaker = rat.getGlobalNewsListTaker();
		else if (intNewsType == 2)
			newsListTaker = rat.getLocalNewsListTaker();
		else if (intNewsType == 3) {
			newsListTaker = rat.getInterviewsListTaker();
		}

		// The loading window stays up until a list is shown or the error dialog is cancelled.
		window.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

		_handler.post(new Runnable() {

			@Override
			public void run() {
				lvNews.setAdapter(null);
				lvNews.setOnItemClickListener(null);

			}
		});

		// reload the data
		initData();

	}

	/**
	 * Passes null as the date, which leaves the taker to decide which day to load.
	 */
	protected boolean initData() {
		// load data here
		getTargetDateNewsList(null);

		return true;
	}

	// ===================================================================================
	//
	// Get the NewsList depending on intNewsType
	//
	// ===================================================================================
	private void getTargetDateNewsList(String strTargetDate) {
		// Fresh arrays make earlier callbacks stale. For example, if next is tapped twice quickly,
		// the first response finds requestCalled differs from isCalled and returns without
		// touching the screen.
		isCalling = new boolean[3];
		isCalled = new boolean[] { false, true, true };
		final boolean [] requestCalled = isCalled;

		// ===================================
		// Request the news list from the taker
		// ===================================

		isCalling[0] = newsListTaker.getData(strTargetDate, new BasicCallBack<NewsList>() {

			@Override
			public void recivedData(NewsList data) {
				if(requestCalled != isCalled) return;
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "intNewsType: " + intNewsType + " targetDate: " + strTargetDate + " newsList size: " + data.size());

				newsList = data;
				isCalling[0] = false;
				isCalled[0] = true;

				// Slots 1 and 2 are preset true, so this waits only on slot 0 and a non-null list.
				if (isCalled[0] && isCalled[1] && isCalled[2] && newsList != null) {
					_handler.post(new Runnable() {

						@Override
						public void run() {
							// For an empty day the no-data message replaces the list, but the date
							// header and links are still updated so the user can move to another
							// day.
							if (newsList.size() > 0) {
								vwMessage.setVisibility(View.GONE);
								lvNews.setVisibility(View.VISIBLE);
							} else {
								txtNoData.setText(R.string.nodata);
								vwMessage.setVisibility(View.VISIBLE);
								lvNews.setVisibility(View.GONE);
							}

								// A null or empty neighbour date hides the link for that
								// direction.
								if (newsList.strPrevDate != null && !newsList.strPrevDate.equals("")) {
									txtPrevDate.setVisibility(View.VISIBLE);
								} else {
									txtPrevDate.setVisibility(View.GONE);
								}

								if (newsList.strNextDate != null && !newsList.strNextDate.equals("")) {
									txtNextDate.setVisibility(View.VISIBLE);
								} else {
									txtNextDate.setVisibility(View.GONE);
								}

								// The header reads as date(weekday), built from the server's
								// strings.
								txtDate.setText(newsList.strReqDate + "(" + newsList.strReqWeekDay + ")");

							// An adapter is set only for a non-empty list; an empty day keeps the
							// null adapter set before the request.
							if (newsList.size() > 0) {
								NewsItemAdapter adapter = new NewsItemAdapter(newsList);
								lvNews.setAdapter(adapter);
								lvNews.setOnItemClickListener(adapter);
							}
							window.dismissLoading();

						}

					});
				}

			}

			@Override
			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "NewsList fail", ex);

				// Starts with the generic message and narrows it by exception type; any other
				// exception keeps the unknown-error text.
				String strMessage = ctx.getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException) {
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof UnknownHostException) {
					strMessage = ctx.getResources().getString(R.string.error_no_network);
				} else if (ex instanceof HttpHostConnectException) {
					// checked before SocketException, which it extends
					strMessage = ctx.getResources().getString(R.string.error_server_maintain);
				} else if (ex instanceof SocketException) {
					strMessage = ctx.getResources().getString(R.string.error_network_timeout);
				}

				// The loading window is dismissed only when this error dialog is cancelled.
				ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						window.dismissLoading();

					}
				});

			}
		});

	}

	// ===================================================================================
	//
	// 如果更新的話：
	// 1. 顯示載入中
	// 2. 空畫面
	// 3. 重新下載最新資料
	//
	// ===================================================================================

	@Override
	public void onRefresh() {
		rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_REFRESHNEWSLIST);

		reloadData();

	}

	@Override
	public boolean supportAutoRefresh() {
		// Auto refresh is reported as unsupported, even though onAutoRefresh would behave like a
		// manual refresh.
		return false;
	}

	// ===================================================================================
	//
	// 自動更新的話：與手動更新相同
	//
	// ===================================================================================
	@Override
	public void onAutoRefresh() {
		onRefresh();
	}

	/**
	 * Follows the same steps as setNewsType without changing the taker: show loading, clear the
	 * list, reload. It reloads the default date, not the day currently shown.
	 */
	private void reloadData() {
		window.showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

		_handler.post(new Runnable() {

			@Override
			public void run() {
				lvNews.setAdapter(null);
				lvNews.setOnItemClickListener(null);

			}
		});

		// reload the data
		initData();
	}

	// ===================================================================================
	//
	// Menu:
	// 1. 下一天
	// 2. 上一天
	//
	// ===================================================================================

	@Override
	public boolean supportMenuNext() {
		// True only when a loaded list names a non-empty next date; the same test decides whether
		// the next link is visible.
		return newsList != null && newsList.strNextDate != null && !newsList.strNextDate.equals("");
	}

	@Override
	public boolean supportMenuPrev() {

		return newsList != null && newsList.strPrevDate != null && !newsList.strPrevDate.equals("");
	}

	@Override
	public String getMenuNextTitle() {
		return getResources().getString(R.string.nextday);
	}

	@Override
	public String getMenuPrevTitle() {
		return getResources().getString(R.string.prevday);
	}

	@Override
	public void onMenuNext() {
		// Loads the next day without showing the loading window, unlike the date link.
		getTargetDateNewsList(newsList.strNextDate);

	}

	@Override
	public void onMenuPrev() {
		getTargetDateNewsList(newsList.strPrevDate);
	}

	// ===================================================================================
	// Inner Class: NewsItemAdapter
	//
	// ===================================================================================
	public class NewsItemAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, android.widget.AdapterView.OnItemClickListener {

		/**
		 * The list this adapter was built with. It shadows the outer newsList, so a later response
		 * does not change these rows.
		 */
		NewsList newsList = null;
		/**
		 * One cached row view per position, sized to the list when the adapter is built.
		 */
		View[] viewList;

		public NewsItemAdapter(NewsList newsList) {
			this.newsList = newsList;
			viewList = new View[newsList.size()];
		}

		public int getCount() {
			return newsList.size();
		}

		public Object getItem(int position) {
			// Returns the position itself; onItemClick looks up the bean from newsList by
			// position.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses this adapter's cached row for the position and ignores convertView.
			View view = viewList[position];

			final NewsBean nb = newsList.get(position);
			final int intNewsId = (int) nb.intNewsId;
			// The news id as text, e.g. id 42 gives "42", which is compared with the row's tag.
			String strNewsId = "" + intNewsId;

			if (view != null) {
				String strTagNewsId = (String) view.getTag();
				boolean isMatchLeagueCode = strTagNewsId.equals(strNewsId);

				// A cached row tagged with a different id is rebuilt.
				if (!isMatchLeagueCode) {
					view = null;
				}
			}

			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.newsitem, null);

				// Views
				final ImageView imgNews = (ImageView) view.findViewById(R.id.newsImageView);
				TextView txtTitle = (TextView) view.findViewById(R.id.newsTitleTextView);

				// tag the view with its news id
				view.setTag(strNewsId);

				// load data
				List<String> lstPhotos = nb.lstPhotos;
				// Rows for news without photos keep the layout's default image.
				if (lstPhotos.size() > 0) {
					// The drawable cache is keyed by news id and also used by NewsDetailDialog, so
					// a photo is downloaded only once.
					Drawable d = rat.getNewsDrawable(intNewsId);
					if (d != null) {
						imgNews.setImageDrawable(d);
					} else {
						// Download callbacks post their image changes through _handler; a received
						// drawable is cached before it is shown.
						BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>() {

							@Override
							public void recivedData(final Drawable d) {
								rat.setNewsDrawable(intNewsId, d);
								_handler.post(new Runnable() {

									@Override
									public void run() {
										imgNews.setImageDrawable(d);

									}
								});

							}

							@Override
							public void onFail(Exception ex) {
								_handler.post(new Runnable() {

									@Override
									public void run() {
										// A failed download shows the app's default image.
										imgNews.setImageResource(R.drawable.flag_soccerexpress);

									}
								});

							}
						};

						if (imgNews.getTag() != null && ResourceTaker.ISDEBUG) {
							Log.d(getClass().getName(), "imgLeague.getTag() != null");
						}

						// The image view's tag holds its pending download callback, so a queued
						// download for that view can be cancelled before a new one starts.
						if (imgNews.getTag() != null && (imgNews.getTag() instanceof BasicCallBack)) {
							BasicCallBack<Drawable> oldCB = (BasicCallBack<Drawable>) imgNews.getTag();
							rat.cancelQueuedDownloadImage(oldCB);
						}

						imgNews.setTag(cb);
						// Only the first photo, at index 0, is shown in the list.
						nb.downloadPhoto(0, rat, cb);

					}
				}

				// set data
				txtTitle.setText(nb.strTitle);

				// -------------------------------------------------------------------
				viewList[position] = view;
			}

			return view;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// log the opened section
			if (intNewsType == 1)
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_NEWSDETAIL);
			else if (intNewsType == 2)
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_HKNEWSDETAIL);
			else if (intNewsType == 3)
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_INTERVIEWDETAIL);

			NewsBean nb = newsList.get(position);

			// Opens the detail popup for the tapped news item using the transparent dialog style.
			NewsDetailDialog ndd = new NewsDetailDialog(ctx, rat, R.style.transparentDialogStyle, nb, intNewsType);
			ndd.getWindow();
			// The title feature has to be requested before content is set, which happens in
			// onCreate when show first runs.
			ndd.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ndd.show();

		}
	}

}
