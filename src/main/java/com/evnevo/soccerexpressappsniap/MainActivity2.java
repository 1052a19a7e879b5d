/*
 * Runs the app's main swipeable screen: a ViewPager of five or six content windows, a row of
 * navigator labels that tracks the page, a bottom ad banner and a second ad shown only after a
 * launch from the loading screen. onCreate reads the launch extras and builds the ordered list of
 * window class names. buildLayout wires the views, posts the pager setup to _Handler and starts
 * initData, whose three asynchronous ad requests lead to initalAD and initCrazyAD. The field
 * viewCurrentSelected is shared state: the adapter, the page listener and setPrimaryItem write it,
 * and the options menu, the auto-refresh timer task and the settings result listener read it. The
 * lifecycle methods set bnFreezeAutoRefresh and restart or refresh the banner, so the timer only
 * acts while the activity is in front.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privevan.ad.AmazeAdView;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.evnevo.AndroidApp.AD.ADBean;
import com.evnevo.AndroidApp.AD.ADSourceTaker;
import com.evnevo.AndroidApp.AD.ADView;
import com.evnevo.AndroidApp.AD.CrazyADView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Implements the ad listener so that a banner failure switches to the fallback source, and
 * _AbstractADViewRefresh so that page changes and resumes can call refreshADView.
 */
public class MainActivity2 extends _AbstractPageViewActivity
												implements AdListener, _AbstractADViewRefresh
{
	Context 						ctx 					= this;
	CustomTeamWindow 				ctmTeamWindow;
	CustomMatchWindow 				ctmMatchWindow;
	LeagueWindow 					lwLeagueWindow;
	NewsWindow 						nwNewsWindow;
	TVScheduleWindow 				tvWindow;
	MatchVideoWindow				matchVideoWindow ;
	ViewPager 						vpWindows;
	/**
	 * Slot 0 tracks the ad-source request, slot 1 the ad-list request and slot 2 the crazy
	 * ad-source request. On the success path, isCalled slots 0 and 1 must both be true before
	 * initalAD runs.
	 */
	private boolean[] 				isCalling 				= new boolean[3];
	private boolean[] 				isCalled 				= new boolean[3];
	_AbstractMainViewLayout 		viewLeagueWindow 		= null;
	/**
	 * The window that the menu, the auto-refresh task and the settings result act on. It stays
	 * null until the adapter builds its first page.
	 */
	_AbstractMainViewLayout 		viewCurrentSelected 	= null;
	boolean 						bnADStopped 			= false;
	boolean 						bnADInited 				= false;
	boolean 						bnFirstTime 			= false;
	/**
	 * True only when EXTRA_FROM equals LoadingActivity.PAGENAME, and initCrazyAD shows nothing
	 * unless it is set.
	 */
	boolean 						bnFromLoading 			= false;
	LinearLayout 					llNavigator;
	TextView 						txtNavgator1, txtNavgator2, txtNavgator3, txtNavgator4, txtNavgator5,txtNavgator6;
	/**
	 * Keyed by a fixed number per window type (0 team through 5 video), not by pager position.
	 * Without the TV list the video window sits at position 4 but is still stored under key 5.
	 */
	HashMap<Integer, _AbstractMainViewLayout> mpWindow 		= new HashMap<Integer, _AbstractMainViewLayout>();
	ScrollView 						svContent;
	LinearLayout 					llCurrentContentView;
	ImageView 						imgSetting;
	String 							strLeagueStructure 		= "base_system";
	int 							intLeagueId 			= 0;
	Boolean 						bnWidget 				= false;
	String 							strWidget;
	RelativeLayout 					rlMenu;
	/**
	 * Class names in pager order. The adapter turns a position into a window by comparing the name
	 * at that index.
	 */
	List<String> 					ltWindowsList 			= new ArrayList<String>();
	List<TextView> 					ltNavigatorList 		= new ArrayList<TextView>();
	/**
	 * Intent extra keys. A widget value equal to WIDGET_CUSTOMMATCH opens page 1, and any other
	 * widget value opens page 2.
	 */
	public static String 			EXTRA_WIDGET 		 	= "widget";
	public static String 			WIDGET_CUSTOMMATCH	 	= "custom";
	public static String 			WIDGET_ALLMATCH 	 	= "all";
	public static final String 		EXTRA_FIRSTTIME 	 	= "FIRSTTIME";
	public static final String 		EXTRA_FROM 			 	= "FROM";
	int 							latestscorelistviewid;
	String 							strADSource;
	Map<String,String> 				mpAD 				 	= new HashMap<String, String>();
	List<ADBean> 					adItems 			 	= new ArrayList<ADBean>();
	/**
	 * Used as both the first delay and the period, so 60000 ms gives a first refresh one minute
	 * after it is enabled and then one every minute.
	 */
	protected int intAutoRefreshTiming 	= 60000;
	protected boolean 					bnFreezeAutoRefresh = false;
	protected boolean 					bnAutoRefresh 		= false;
	/**
	 * Replaced with a new Timer and task on every enable from the menu, because a cancelled
	 * java.util.Timer or TimerTask cannot be scheduled again.
	 */
	protected Timer 					autoRefreshTimer 	= new Timer();
	protected TimerTask 				autoRefreshTimeTask = new AutoRefreshTimerTask();
	public ADView adView;
	private class AutoRefreshTimerTask extends TimerTask	
	{
		@Override
		public void run()
		{
			// Runs on the Timer's own thread, not the UI thread. It does nothing while the
			// activity is paused or before any window exists, and it skips windows that do not
			// support auto refresh.
			if (!bnFreezeAutoRefresh && viewCurrentSelected != null && viewCurrentSelected.supportAutoRefresh())
			{
				viewCurrentSelected.onAutoRefresh();
			}
		}
	}
	
		@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_pageview);
		rat.setCurrentActivity(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			strWidget = extras.getString(EXTRA_WIDGET);
			if (strWidget != null) bnWidget = true;
			bnFirstTime = extras.getBoolean(EXTRA_FIRSTTIME);
			// The value is compared only when present, and any value other than the loading page
			// name leaves bnFromLoading false.
			if (extras.getString(EXTRA_FROM) != null)
			{
				String strFrom = extras.getString(EXTRA_FROM);
				if (strFrom.equals(LoadingActivity.PAGENAME)) bnFromLoading = true;
			}
		}
		if (ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "bnFirstTime: " + bnFirstTime);
		if (ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "Widget: " + strWidget);
		if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "getAllowShowTvSchList: " + rat.getAllowShowTvSchList());
		// This order is the pager order. With the TV list, positions 0 to 5 are team, match,
		// league, news, TV and video. Without it there are five pages and video moves to position
		// 4.
		if (rat.getAllowShowTvSchList())
		{
				ltWindowsList.add(CustomTeamWindow.class.getName());
				ltWindowsList.add(CustomMatchWindow.class.getName());
				ltWindowsList.add(LeagueWindow.class.getName());
				ltWindowsList.add(NewsWindow.class.getName());
				ltWindowsList.add(TVScheduleWindow.class.getName());
				ltWindowsList.add(MatchVideoWindow.class.getName());
		}
		else
		{
				ltWindowsList.add(CustomTeamWindow.class.getName());
				ltWindowsList.add(CustomMatchWindow.class.getName());
				ltWindowsList.add(LeagueWindow.class.getName());
				ltWindowsList.add(NewsWindow.class.getName());
				ltWindowsList.add(MatchVideoWindow.class.getName());
	
		}
		if (ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "ltWindowsList" + ltWindowsList.size());
		// Must come after the list is filled, because the pager adapter built inside buildLayout
		// reads ltWindowsList.
		buildLayout();
	}

	protected void onStart()
	{
		super.onStart();
			// Clearing the freeze here and in onResume lets a running auto-refresh timer act again
			// once the screen is visible.
			adView.startAD();
			bnFreezeAutoRefresh = false;
	}
	public void onDestroy()
	{
		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}
	protected void onResume()
	{
		super.onResume();
		adView.startAD();
		if (ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "onResume rat.bnRemoveAds:" + rat.bnRemoveAds);
		// The banner is hidden before refreshADView runs below, so that method's visibility check
		// skips the refresh.
		if (rat.bnRemoveAds)
		{
			adView.setVisibility(View.GONE);
		}
		bnFreezeAutoRefresh = false;
		refreshADView();
	}
	protected void onPause()
	{
		super.onPause();
		// A running timer keeps firing while paused, and this flag only turns each run into a
		// no-op.
		bnFreezeAutoRefresh = true;
	}
	public void onStop()
	{
		super.onStop();
		// Cancels the timer and clears the flag, so the next menu toggle after returning starts a
		// fresh timer instead of cancelling a dead one.
		if (bnAutoRefresh)
		{
			autoRefreshTimer.cancel();
			autoRefreshTimeTask.cancel();
			bnAutoRefresh = false;
		}
		if (ResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "OnStop");
		rat.getADTaker().freeMemory();
	}
	public void initData()
	{
		Handler mHandler = new Handler();
		rat.initPurchaseObserver(this, mHandler);
		rat.soccerExpressPurchaseObserver.restoreDatabase();
		// The value returned by getData is kept as the in-flight flag for slot 0, and both
		// callbacks clear it when they finish.
		isCalling[0] = rat.getADSourceTaker().getData(new BasicCallBack<Map<String, String>>()
				{
					@Override
					public void recivedData(Map<String, String> a)
					{
						mpAD = a;
						isCalled[0] = true;
						isCalling[0] = false;
						// Success of slot 0 alone does not start the banner. Whichever of the two
						// requests finishes second calls initalAD.
						if (isCalled[0] && isCalled[1])
						{
							initalAD();
						}
					}
					@Override
					public void onFail(Exception ex)
					{
						if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "ADSource fail", ex);
						// On failure a one-entry map naming the fallback source replaces mpAD, and
						// the banner starts at once without waiting for slot 1.
						mpAD = new HashMap<String, String>();
						mpAD.put("ADSOURCE", "MTELAD");
						initalAD();
						String strError = getResources().getString(R.string.error_unknown);
						// The order of the checks matters. HttpHostConnectException extends
						// java.net.ConnectException, which extends SocketException, so the
						// SocketException branch excludes it and lets the last branch match. A
						// refused connection therefore selects the server-maintenance text, while
						// any other socket error selects the timeout text.
						if (ex instanceof SocketTimeoutException)
						{
							strError = getResources().getString(R.string.error_network_timeout);
						}
						else if (ex instanceof UnknownHostException)
						{
							strError = getResources().getString(R.string.error_no_network);
						}
						else if (ex instanceof SocketException && !(ex instanceof HttpHostConnectException))
						{
							strError = getResources().getString(R.string.error_network_timeout);
						}
						else if (ex instanceof HttpHostConnectException)
						{
							strError = getResources().getString(R.string.error_server_maintain);
						}
					}
				});
		isCalling[1] = rat.getADTaker().getData(new BasicCallBack<List<ADBean>>()
				{
					@Override
					public void recivedData(List<ADBean> a)
					{
						if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "APP MTELAD got");
						isCalling[1] = false;
						isCalled[1] = true;
						if (isCalled[0] && isCalled[1])
						{
							initalAD();
						}
					}
					@Override
					public void onFail(Exception ex)
					{
						// A failed ad list still counts as finished and starts the banner,
						// whatever the state of slot 0.
						rat.setLastError(ex);
						isCalling[1] = false;
						isCalled[1] = true;
						initalAD();
					}
				});
		// Success only hands the map to initCrazyAD. Failure is ignored, so no crazy ad appears.
		isCalling[2] = rat.getCrazyADSourceTaker().getData(new BasicCallBack<Map<String, String>>()
			{
				@Override
				public void recivedData(Map<String, String> a)
				{
					// crazy ad init
					initCrazyAD(a);
				}
						
				@Override
				public void onFail(Exception ex)
				{
				}
			});
	}
	public void buildLayout()
	{
		txtNavgator1 	= (TextView)findViewById(R.id.navigator1);
		txtNavgator2 	= (TextView)findViewById(R.id.navigator2);
		txtNavgator3 	= (TextView)findViewById(R.id.navigator3);
		txtNavgator4 	= (TextView)findViewById(R.id.navigator4);
		txtNavgator5 	= (TextView)findViewById(R.id.navigator5);
		txtNavgator6 	= (TextView)findViewById(R.id.navigator6);
		// The sixth label is shown only with the TV list, which matches the six-page list built in
		// onCreate.
		if (rat.getAllowShowTvSchList())
		{
			txtNavgator6.setVisibility(View.VISIBLE);
		}
		else
		{
			txtNavgator6.setVisibility(View.GONE);
		}
		vpWindows 		= (ViewPager)findViewById(R.id.mainScrollGallery);
		adView 			= (ADView) findViewById(R.id.adView);
		adView.setADTaker(rat.getADTaker());
		rat.resizeImageView(findViewById(R.id.adView), R.drawable.bg_bottom);
		imgSetting 		= (ImageView)findViewById(R.id.settingImage);
		rat.resizeImageView(findViewById(R.id.settingImage), R.drawable.setting);
		imgSetting.setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_SETTING);
						// Position 1 is the custom match window in both list layouts. Only from
						// that page is the settings screen started for a result, so that changes
						// made in settings can reload the window on return.
						if (vpWindows.getCurrentItem() == 1)
						{
							_AbstractActivity._InterfaceActivityResult iar = new 
								_AbstractActivity._InterfaceActivityResult()
							{
								@Override
								public void onActivityResult(int requestCode, int resultCode, Intent data)
								{
									if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "onActivityResult resultCode: " + resultCode);
									// The listener removes itself after the matching request code,
									// so it fires at most once per visit to settings. Other
									// request codes leave it registered.
									if (requestCode == ResourceTaker.RESULTLISTENER_RELOADCUSTOMLIST)
									{
										if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "onActivityResult requestCode: " + requestCode);
										viewCurrentSelected.onRefresh();
										removeActivityResultListener(this);
								    }
								}
							};
							addActivityResultListener(iar);
							Intent intent = new Intent(_self, SettingActivity.class);
							startActivityForResult(intent, ResourceTaker.RESULTLISTENER_RELOADCUSTOMLIST);
						}
						else
						{
							Intent intent = new Intent(_self, SettingActivity.class);
							startActivity(intent);
						}
					}
				});
		// Pager setup is posted rather than run inline, and initData is called right after
		// posting, so the ad requests start without waiting for the pager.
		_Handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					WindowsPagerAdapter wpa = new WindowsPagerAdapter(ltWindowsList);
					// Records page 2 before the adapter is attached, matching the default item
					// chosen at the end of this runnable.
					setCurrentPage(2);
					vpWindows.setAdapter(wpa);
					vpWindows.setOnPageChangeListener(
							new ViewPager.OnPageChangeListener()
							{
								@Override
								public void onPageScrollStateChanged(int state)
								{
								}
								@Override
								public void onPageScrolled(int position, float positionOffset, 
										int positionOffsetPixels)
								{
									// Any scroll movement, even a partial drag, dismisses the
									// loading indicator.
									dismissLoading();
								}
								@Override
								public void onPageSelected(int position)
								{
									// For every position, the banner is refreshed and the page
									// recorded first. The branches below then set the current
									// window, highlight the label numbered position + 1 in white
									// with the rest grey, and log some sections.
									refreshADView();
									setCurrentPage(position);
									if (position == 1)
									{
										viewCurrentSelected = ctmMatchWindow;
										// The pager lays out (and notifies the window selected before) ahead of this
										// call: My Matches is told here that it shows, so it reloads the pinned matches.
										if (ctmMatchWindow != null) ctmMatchWindow.onWindowSelected();
										txtNavgator1.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator2.setTextColor(getResources().getColor(R.color.white));
										txtNavgator3.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator4.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator5.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator6.setTextColor(getResources().getColor(R.color.grey2));
										rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,
												ResourceTaker.MTELREPORT_SECTION_CUSTOMMATCH_MATCHLIST);
									}
									else if (position == 0)
									{
										viewCurrentSelected = ctmTeamWindow;
										txtNavgator1.setTextColor(getResources().getColor(R.color.white));
										txtNavgator2.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator3.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator4.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator5.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator6.setTextColor(getResources().getColor(R.color.grey2));
									}
									else if (position == 2)
									{
										viewCurrentSelected = lwLeagueWindow;
										txtNavgator1.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator2.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator3.setTextColor(getResources().getColor(R.color.white));
										txtNavgator4.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator5.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator6.setTextColor(getResources().getColor(R.color.grey2));
									}
									else if (position == 3)
									{
										viewCurrentSelected = nwNewsWindow;
										txtNavgator1.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator2.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator3.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator4.setTextColor(getResources().getColor(R.color.white));
										txtNavgator5.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator6.setTextColor(getResources().getColor(R.color.grey2));
									}
									else if (position == 4)
									{
										// Without the TV list, position 4 is the video window.
										viewCurrentSelected = rat.getAllowShowTvSchList() ? tvWindow : matchVideoWindow;
										txtNavgator1.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator2.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator3.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator4.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator5.setTextColor(getResources().getColor(R.color.white));
										txtNavgator6.setTextColor(getResources().getColor(R.color.grey2));
										rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,
												rat.getAllowShowTvSchList() ? ResourceTaker.MTELREPORT_SECTION_SCHEDULELIST : ResourceTaker.MTELREPORT_SECTION_VIDEOLIST);
									}
									else if (position == 5)
									{
										viewCurrentSelected = matchVideoWindow;
										txtNavgator1.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator2.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator3.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator4.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator5.setTextColor(getResources().getColor(R.color.grey2));
										txtNavgator6.setTextColor(getResources().getColor(R.color.white));
										rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION,
												ResourceTaker.MTELREPORT_SECTION_VIDEOLIST);
									}
								}
							});
					// A custom-match widget opens page 1, and any other widget value or a normal
					// launch opens the league page at 2.
					if (bnWidget)
					{
						if (strWidget.equals(WIDGET_CUSTOMMATCH))
						{
							vpWindows.setCurrentItem(1);
						}
						else
						{
							vpWindows.setCurrentItem(2);
						}
					}
					else
					{
						vpWindows.setCurrentItem(2);
					}
				}
			});
		initData();
	}
	public int getCurrentLeagueId()
	{
		// Always reports league id 0.
		return 0;
	}
	public void loadTargetContent()
	{
		
	}
	/**
	 * Builds each window once and keeps it in an activity field, so a page that the pager
	 * destroyed is reattached as the same instance instead of being rebuilt.
	 */
	private class WindowsPagerAdapter extends PagerAdapter
	{
		List<String> windowList = new ArrayList<String>();
		public WindowsPagerAdapter(List<String> pageList)
		{
			windowList 	= pageList;
		}
		@Override
		public int getCount()
		{
			return windowList.size();
		}

		@Override
		public Object instantiateItem(View collection, int position)
		{
			View view = null;
			if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "ViewPager position: " + position);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			String strWindowName 	= windowList.get(position);
			if (strWindowName.equals(LeagueWindow.class.getName()))
			{
				// LeagueWindow is the only window that refreshes when its page is instantiated
				// again. The other windows reappear unchanged.
				if (lwLeagueWindow == null)
				{
					lwLeagueWindow = new LeagueWindow(MainActivity2.this, rat);
					lwLeagueWindow.setPageNum(position);
					mpWindow.put(2, lwLeagueWindow);
					// The first window built becomes the current one only if none is set yet.
					// Later windows leave the selection alone.
					if (viewCurrentSelected == null)
					{
						viewCurrentSelected = lwLeagueWindow;
					}
				}
				else
				{
					lwLeagueWindow.onRefresh();
				}
				view = lwLeagueWindow;
			}
			else if (strWindowName.equals(NewsWindow.class.getName()))
			{
				if (nwNewsWindow == null)
				{
					nwNewsWindow = new NewsWindow(MainActivity2.this, rat);
					nwNewsWindow.setPageNum(position);
					mpWindow.put(3, nwNewsWindow);
					if (viewCurrentSelected == null)
					{
						viewCurrentSelected = nwNewsWindow;
					}
				}
				view = nwNewsWindow;
			}
			else if (strWindowName.equals(CustomTeamWindow.class.getName()))
			{
				if (ctmTeamWindow == null)
				{
					ctmTeamWindow = new CustomTeamWindow(MainActivity2.this, rat);
					ctmTeamWindow.setPageNum(position);
					mpWindow.put(0, ctmTeamWindow);
					if (viewCurrentSelected == null)
					{
						viewCurrentSelected = ctmTeamWindow;
					}
				}
				view = ctmTeamWindow;
			}
			else if (strWindowName.equals(TVScheduleWindow.class.getName()))
			{
				if (tvWindow == null)
				{
					tvWindow = new TVScheduleWindow(MainActivity2.this, rat);
					tvWindow.setPageNum(position);
					mpWindow.put(4, tvWindow);
					if (viewCurrentSelected == null)
					{
						viewCurrentSelected = tvWindow;
					}
				}
				view = tvWindow;
			}
			else if (strWindowName.equals(MatchVideoWindow.class.getName()))
			{
				if (matchVideoWindow == null)
				{
					matchVideoWindow = new MatchVideoWindow(MainActivity2.this, rat);
					matchVideoWindow.setPageNum(position);
					mpWindow.put(5, matchVideoWindow);
					if (viewCurrentSelected == null)
					{
						viewCurrentSelected = matchVideoWindow;
					}
				}
				view = matchVideoWindow;
			}
			else if (strWindowName.equals(CustomMatchWindow.class.getName()))
			{
				if (ctmMatchWindow == null)
				{
					ctmMatchWindow = new CustomMatchWindow(MainActivity2.this, rat);
					ctmMatchWindow.setPageNum(position);
					mpWindow.put(1, ctmMatchWindow);
					if (viewCurrentSelected == null)
					{
						viewCurrentSelected = ctmMatchWindow;
					}
				}
				view = ctmMatchWindow;
			}
			// Notifies whichever window is current, not necessarily the one just built. For
			// example, when the league window is current and the news page at position 3 is built
			// beside it, the league window receives the call again.
			viewCurrentSelected.onWindowSelected();
			((ViewPager)collection).addView(view, 0);
			return view;
		}

		/**
		 * Only detaches the view. The window stays in its field and in mpWindow, so
		 * instantiateItem reattaches that same object later.
		 */
		@Override
		public void destroyItem(View collection, int position, Object view)
		{
			((ViewPager)collection).removeView((_AbstractMainViewLayout)view);
		}

		/**
		 * The pager names the shown window after each layout, also when it reported the page
		 * (onPageSelected) before that window was built.
		 */
		@Override
		public void setPrimaryItem(View container, int position, Object object)
		{
			// After this, the menu and the auto-refresh task act on the page the pager actually
			// shows, whatever instantiateItem or onPageSelected left in the field.
			viewCurrentSelected = (_AbstractMainViewLayout)object;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each window is its own page view, so identity comparison is enough.
			return view==((_AbstractMainViewLayout)object);
		}

		@Override
		public void finishUpdate(View container)
		{
			
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
			
		}

		@Override
		public Parcelable saveState()
		{
			// The adapter keeps no pager state, and restoreState ignores its input, so pages are
			// always rebuilt from ltWindowsList.
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
			
		}
		
	}
	/**
	 * Posted to _Handler so the banner switch happens there, not on the callback's thread. It
	 * reads the ad-source taker's current data and passes its ADSOURCE and ADPARAM entries. When
	 * that data is null, a fixed source and parameter are used instead.
	 */
	public void initalAD()
	{
		_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ADSourceTaker adsTaker = rat.getADSourceTaker();
				Map<String, String> mpADS = (Map<String, String>) adsTaker.getCurrentData();
				if (mpADS != null)
				{
					adView.switchADSource(_self, mpADS.get("ADSOURCE"), mpADS.get("ADPARAM"));
				}
				else
				{
					adView.switchADSource(_self, "MTELAD", "APP_XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX");
				}
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu2, menu);
		// Relies on viewCurrentSelected being set already, since each item's visibility comes from
		// the current window's support flags.
		menu.findItem(R.id.MnuAutoRefresh).setVisible(viewCurrentSelected.supportAutoRefresh());
		menu.findItem(R.id.MnuDayNext).setVisible(viewCurrentSelected.supportMenuNext());
		menu.findItem(R.id.MnuDayPrev).setVisible(viewCurrentSelected.supportMenuPrev());
		
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Runs before every display of the menu, so the three items follow whichever page is
		// current at that moment rather than the page shown when the menu was first created.
		menu.findItem(R.id.MnuAutoRefresh).setVisible(viewCurrentSelected.supportAutoRefresh());
		menu.findItem(R.id.MnuDayNext).setVisible(viewCurrentSelected.supportMenuNext());
		menu.findItem(R.id.MnuDayPrev).setVisible(viewCurrentSelected.supportMenuPrev());
		
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	
		switch (item.getItemId())
		{
			case R.id.MnuSetting:
				Intent intent = new Intent(_self, SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.MnuAutoRefresh:
				// Each tap flips the state. Enabling builds a new timer and task, and disabling
				// cancels both.
				bnAutoRefresh = !bnAutoRefresh;
				if (bnAutoRefresh)
				{
					autoRefreshTimer = new Timer();
					autoRefreshTimeTask = new AutoRefreshTimerTask();
					autoRefreshTimer.scheduleAtFixedRate(autoRefreshTimeTask, intAutoRefreshTiming,intAutoRefreshTiming);
				}
				else
				{
					autoRefreshTimer.cancel();
					autoRefreshTimeTask.cancel();
				}
				break;
			case R.id.MnuDayPrev:
			     viewCurrentSelected.onMenuPrev();
			     break;
			case R.id.MnuDayNext:
			     viewCurrentSelected.onMenuNext();
			     break;
			
		}
		// Every item, handled or not, returns the superclass result.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onDismissScreen(Ad ad)
	{
		
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
	{
		Log.d(this.getClass().getName() + "_ad",  "failed to receive ad (" + errorCode + ")");
		// A banner failure replaces mpAD with the fallback source and switches the banner on
		// _Handler with a fixed parameter.
		mpAD = new HashMap<String, String>();
		mpAD.put("ADSOURCE", "MTELAD");
		_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				adView.switchADSource(_self, mpAD.get("ADSOURCE"), "APP_XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX");
			}
		});
	}
	@Override
	public void onLeaveApplication(Ad ad)
	{
		
	}
	@Override
	public void onPresentScreen(Ad ad)
	{
		
	}
	@Override
	public void onReceiveAd(Ad ad)
	{
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{ 
	    boolean result = false;
	    // A first back press, with repeat count 0, ends the whole process through System.exit(0)
	    // instead of finishing the activity. Auto-repeated presses and other keys go to the
	    // superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
	    { 
	        System.exit(0);
	    }
	    else
	    {
	        result = super.onKeyDown(keyCode, event);
	    }
	    return result;
	}
	@Override
	public void refreshADView()
	{
		// Refreshes only when the banner exists and is visible, so a banner hidden in onResume is
		// left alone.
		if (adView != null && adView.getVisibility() == View.VISIBLE)
		{
			adView.refresh();
		}
	}
	private void initCrazyAD(final Map<String, String> crazyADSourceMap)
	{
		if (ResourceTaker.ISDEBUG)  Log.d(getClass().getName(), "initCrazyAD ...");
		_Handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Acts only when the map is present and the launch came from the loading screen.
				// Only the three listed ADSOURCE values do anything, and ADPARAM is read only for
				// the "AMAZE" source.
				if (crazyADSourceMap != null && bnFromLoading)
				{
					String crazySource = crazyADSourceMap.get("ADSOURCE");
					if (crazySource.equals("MTELAD"))
					{
						CrazyADView crazyView = new CrazyADView(MainActivity2.this._self);
						crazyView.setADTaker(rat.getCrazyADTaker());
						crazyView.initalAD();
					}
					else if (crazySource.equals("AMAZE"))
					{
						String strADParam 	  = crazyADSourceMap.get("ADPARAM");
						AmazeAdView amazeAdView = new AmazeAdView(MainActivity2.this._self);
						amazeAdView.initBanner(strADParam);
						amazeAdView.commitCarzyAd("Z");
					}
					else if (crazySource.equals("NOAD"))
					{
						// no crazy ad to show
					}
				}
			}
		});
		
	}
}
