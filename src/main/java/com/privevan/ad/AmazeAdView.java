/*
 * Shows one of four kinds of ad banner (ABNP, MSB, ABOX or a full-window overlay) and keeps its
 * campaign content fresh from an ad server. A commit call picks the banner kind through
 * bannerIdentifier and starts getInfo, which runs GetInfo to fetch a "||"-separated campaign
 * record. The record is cached in SharedPreferences, and the cache is used instead when the fetch
 * fails. SetInfo then checks which campaign images are already in internal storage and starts a
 * DownloadImage task for each missing one. Whichever task brings downloadedPic up to totalPic
 * hands the content to the view. Timers handle periodic refresh, the launch report and showing or
 * hiding the overlay as the app's state changes.
 */
package com.privevan.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Class used to manage four types of banners: ABNP, MSB, ABOX and Crazy Banner
 * Also, manages the downloading of data required
 * 
 */
public class AmazeAdView implements ABNPView.ABNPInterface, MSBView.MSBInterface, ABOXView.ABOXInterface,
		CrazyAdView.CrazyAdInterface {
	
	Context myContext;
	Activity activity;
	/**
	 * totalPic and downloadedPic count the images the current campaign needs and the ones found or
	 * saved so far; the view is only updated when the two are equal.
	 */
	int orientation, totalPic, downloadedPic, bannerDuration, width, bannerIdentifier; // 1: abnp, 2:msb
	// 3: abox 4: crazy
	float interval;
	Timer timer;
	Timer crazyCloseTimer;
	/**
	 * firstEntered tells the first ABNP display apart from later rotations; isScreenOn is kept by
	 * LockScreenReceiver and pauses the ABNP/MSB countdown while the screen is off.
	 */
	boolean firstEntered, isScreenOn;
	/**
	 * Last app state seen by the overlay timer; only a change of state triggers showing or hiding
	 * the overlay.
	 */
	AmazeConstants.AppStateType currentType;
	String[] info; // the actual content of the campaign divided by PIPE
	ABNPView abnpView;
	MSBView msbView;
	ABOXView aboxView;
	String pid, zone, androidId;
	/**
	 * Handler() binds to the looper of the thread that constructs this object, so the overlay
	 * runnables posted from the timer thread run on that thread.
	 */
	final Handler crazyAdHandler = new Handler();
	CrazyAdView crazyAdView;
	LockScreenReceiver lockScreenReceiver;
	Timer initTimer;
	/**
	 * Last app state seen by the launch-report timer, used to send the report only on a move into
	 * the foreground.
	 */
	AmazeConstants.AppStateType currentTypeInitBanner;

	/**
	 * Posted when the app comes to the foreground. In portrait it adds the overlay view to the
	 * window once, then fetches its campaign.
	 */
	final Runnable mInitCrazy = new Runnable() {
		public void run() {
			// bannerIdentifier is shared by every path, so setting it here sends all later
			// GetInfo, SetInfo and DownloadImage results to the overlay.
			bannerIdentifier = 4;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (crazyAdView == null) {
					crazyAdView = new CrazyAdView(activity, pid);
					crazyAdView.setInterface(AmazeAdView.this);
					WindowManager mWm = (WindowManager) activity
							.getApplicationContext().getSystemService(
									Context.WINDOW_SERVICE);
					WindowManager.LayoutParams mWl = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.FILL_PARENT, 0,
							WindowManager.LayoutParams.WRAP_CONTENT);
					mWl.dimAmount = 0.0f;
					// Adding through the application's WindowManager puts the overlay above the
					// activity layout; it is removed again in startCrazyAdShouldGoneTimer.
					mWm.addView(crazyAdView, mWl);
				}
				getInfo();
			}
		}
	};
	
	/**
	 * Constructor for AmazeAdView
	 * 
	 * @param activity
	 */
	public AmazeAdView(Activity activity) {
		myContext = activity;
		this.activity = activity;
		interval = 0;
		totalPic = 0;
		downloadedPic = 0;
		firstEntered = true;
		isScreenOn = true;
		// The id and the screen width are read once here and later sent with every server request.
		androidId = getAndroidId(activity);
		orientation = myContext.getResources().getConfiguration().orientation;
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) myContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(dm);
		width = dm.widthPixels;
		
		SharedPreferences settings = myContext.getSharedPreferences(
				myContext.getPackageName(), 0);
		// pid and the rotate time come from preferences written by initBanner and sendInitBanner,
		// so a rotate time fetched in one session only takes effect when a later instance is
		// constructed.
		pid = settings.getString("AMAZEPID", "");
		// Defaults to 15 seconds when sendInitBanner has never stored a value.
		bannerDuration = settings.getInt("AMAZEROTATETIME", 15);
	}
	
	/**
	 * Function used send Launch to the Server
	 * 
	 * @param pid
	 */
	public void initBanner(String pid) {
		SharedPreferences settings = myContext.getSharedPreferences(
				myContext.getPackageName(), 0);
		SharedPreferences.Editor editor = settings.edit();
		// The pid is stored so that later instances can read it in the constructor.
		editor.putString("AMAZEPID", pid);
		editor.commit();
		this.pid = pid;

		// The flag guards against starting a second launch-report timer while one is already
		// polling in this app session.
		boolean isInit = settings.getBoolean("AMAZEKEYINITBANNER", false);

		if (isInit == false && initTimer == null) {
			editor.putBoolean("AMAZEKEYINITBANNER", true);
			editor.commit();

			currentTypeInitBanner = AmazeConstants.AppStateType.AppStateBackground;

			initTimer = new Timer();
			// Polls the app state every 300 ms. It sends the launch report on each move into the
			// foreground, and when the app is no longer open it stops and clears the flag so that
			// the next launch starts polling again.
			initTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					AmazeConstants.AppStateType type = AmazeConstants
							.getMyAppState(activity, 100);
					if (type == AmazeConstants.AppStateType.AppStateForeground) {
						// send init banner
						if (currentTypeInitBanner != AmazeConstants.AppStateType.AppStateForeground) {
							// Called on the timer thread, so the blocking HTTP call in
							// sendInitBanner stays off the UI thread.
							sendInitBanner();
						}
					} else if (type == AmazeConstants.AppStateType.AppStateNotOpen) {
						if (initTimer != null) {
							initTimer.cancel();
							initTimer = null;
						}

						SharedPreferences settings = myContext
								.getSharedPreferences(
										myContext.getPackageName(), 0);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("AMAZEKEYINITBANNER", false);
						editor.commit();
					}
					currentTypeInitBanner = type;
				}

			}, 0, 300);
		}

	}
	
	/**
	 * Function used to send initial Data to the Server
	 */
	public void sendInitBanner() {
		try {
			SharedPreferences settings = myContext.getSharedPreferences(
					myContext.getPackageName(), 0);
			SharedPreferences.Editor editor = settings.edit();

			getAndroidId(activity);
			// The request carries the device name, pid and device id; spaces are replaced by %20
			// so that the URL and URI can be built.
			String tempLink = AmazeConstants.INIT_BANNER + "&dname="
					+ AmazeConstants.getUsername(activity) + "&pid=" + this.pid
					+ "&did=" + androidId;
			URL rurl = new URL(tempLink.replace(" ", "%20"));
			HttpGet httpRequest = new HttpGet(rurl.toURI());
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(response
					.getEntity());
			InputStream instream = bufHttpEntity.getContent();
			StringBuilder sb = new StringBuilder();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					instream, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			// The reply is expected as "trademark||rotateSeconds". For example, "2||45" stores
			// trademark 2, and 45 falls outside 1..30, so the rotate time is stored as 15. An
			// unparsable number throws before the commit, so nothing is stored.
			String[] tempInfo = sb.toString().split("\\|\\|");
			int trademark = 1;
			if (tempInfo.length > 0) {
				trademark = Integer.parseInt(tempInfo[0]);
			}
			editor.putInt("AMAZETRADEMARK", trademark);

			int interval = 15;
			if (tempInfo.length > 1) {
				interval = Integer.parseInt(tempInfo[1]);
				if (interval > 30 || interval <= 0) {
					interval = 15;
				}
			}
			editor.putInt("AMAZEROTATETIME", interval);

			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function used to get android id
	 * 
	 * @param activity
	 * @return Android id
	 */
	public String getAndroidId(Activity activity) {
		// Reads the platform's per-device ANDROID_ID setting through the activity's content
		// resolver.
		return Settings.System.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Function used to set up the lockscreen receiver
	 */
	public void setUpLockScreen() {
		// The null check keeps the receiver from being registered twice when several banners are
		// committed; unregisterLockScreen resets it.
		if (lockScreenReceiver == null) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			lockScreenReceiver = new LockScreenReceiver();
			activity.registerReceiver(lockScreenReceiver, filter);
		}
	}
	
	/**
	 * Function used draw ABNPBanner in portrait mode according to the zone
	 * passed in.
	 * 
	 * @param zone
	 */
	public RelativeLayout commitABNPBanner(String zone) {
		// In portrait the view gets the pid and a fetch starts at once. In landscape a plain view
		// is returned and no fetch is made, so the banner stays without content.
		setUpLockScreen();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			bannerIdentifier = 1;
			this.zone = zone;
			abnpView = new ABNPView(activity, pid);
			getInfo();
		} else {
			abnpView = new ABNPView(myContext);
		}
		abnpView.setInterface(this);
		return abnpView;
	}
	
	/**
	 * Function used to commit ABNPBanner to a ABNPView.xml file
	 * 
	 * @param zone
	 * @param abnpView
	 *            defined in ABNPView.xml
	 */
	public void commitABNPBanner(String zone, ABNPView abnpView) {
		// Same flow as the method above, but it configures a view inflated from XML instead of
		// creating one.
		setUpLockScreen();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			bannerIdentifier = 1;
			this.zone = zone;
			this.abnpView = abnpView;
			this.abnpView.setABNPView(activity, pid);
			getInfo();
		} else {
			this.abnpView = new ABNPView(myContext);
		}
		this.abnpView.setInterface(this);
	}
	
	/**
	 * Function used draw MSBBanner in portrait mode according to the zone
	 * passed in.
	 * 
	 * @param zone
	 */
	public RelativeLayout commitMSBBanner(String zone) {
		// MSB counterpart of commitABNPBanner: portrait fetches content, landscape returns an
		// empty view.
		setUpLockScreen();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			bannerIdentifier = 2;
			this.zone = zone;
			msbView = new MSBView(activity, pid);
			getInfo();
		} else {
			msbView = new MSBView(myContext);
		}
		msbView.setInterface(this);
		return msbView;
	}

	/**
	 * Function used to commit MSBBanner to a view defined in XML
	 * 
	 * @param zone
	 * @param msbView
	 *            defined in XML
	 */
	public void commitMSBBanner(String zone, MSBView msbView) {
		// Configures an XML-inflated MSB view; the landscape branch replaces the reference with a
		// fresh view that is not shown.
		setUpLockScreen();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			bannerIdentifier = 2;
			this.zone = zone;
			this.msbView = msbView;
			this.msbView.manageViewAfterXML(activity, pid);
			getInfo();
		} else {
			this.msbView = new MSBView(myContext);
		}
		this.msbView.setInterface(this);
	}
	
	/**
	 * Function used draw ABOXBanner in portrait mode according to the zone
	 * passed in.
	 * 
	 *
	 * @param zone
	 */
	public RelativeLayout commitABOXBanner(String zone) {
		// ABOX counterpart of commitABNPBanner; ABOX gets no refresh timer from
		// checkAndSetABOXBanner.
		setUpLockScreen();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			bannerIdentifier = 3;
			this.zone = zone;
			aboxView = new ABOXView(activity, pid);
			getInfo();
		} else {
			aboxView = new ABOXView(myContext);
		}
		aboxView.setInterface(this);
		return aboxView;
	}

	/**
	 * Function used to commit ABOXBanner to an ABOXView.xml file
	 * 
	 * @param zone
	 * @param aboxView
	 *            defined in ABOXView.xml
	 */
	public void commitABOXBanner(String zone, ABOXView aboxView) {
		// Configures an XML-inflated ABOX view in portrait before fetching.
		setUpLockScreen();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			bannerIdentifier = 3;
			this.zone = zone;
			this.aboxView = aboxView;
			this.aboxView.setUpABOXView(activity, pid);
			getInfo();
		} else {
			this.aboxView = new ABOXView(myContext);
		}
		this.aboxView.setInterface(this);
	}

	/**
	 * Function used for Crazy Banner to start timer and close timer
	 * 
	 * @param zone
	 */
	public void commitCarzyAd(String zone) {
		// Starting from AppStateNotOpen makes the first foreground poll count as a transition, so
		// the overlay is shown right away.
		this.zone = zone;
		currentType = AmazeConstants.AppStateType.AppStateNotOpen;
		startCrazyAdShouldGoneTimer();
	}

	public void startCrazyAdShouldGoneTimer() {
		// Cancelling first means repeated calls leave only one polling timer.
		stopCrazyAdShouldGoneTimer();

		crazyCloseTimer = new Timer();
		// Polls every 30 ms. A move into the foreground posts mInitCrazy; a move out of it posts
		// removal of the overlay. Only changes of state act, so the overlay is not re-created
		// while the app stays in the foreground.
		crazyCloseTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				AmazeConstants.AppStateType type = AmazeConstants
						.getMyAppState(activity, 100);
				if (type == AmazeConstants.AppStateType.AppStateForeground) {
					if (currentType != AmazeConstants.AppStateType.AppStateForeground) {
						currentType = AmazeConstants.AppStateType.AppStateForeground;
						// init
						crazyAdHandler.post(mInitCrazy);
					}
				} else {
					if (currentType == AmazeConstants.AppStateType.AppStateForeground) {
						currentType = type;
						crazyAdHandler.post(new Runnable() {
							public void run() {
								if (crazyAdView != null) {
									crazyAdView.closePopUp();
									crazyAdView.closeImage();
									WindowManager mWm = (WindowManager) myContext
											.getApplicationContext().getSystemService(
													Context.WINDOW_SERVICE);
									// The view must be removed through the same WindowManager
									// service it was added to; the field is nulled so that
									// mInitCrazy builds a new one next time.
									mWm.removeView(crazyAdView);
									crazyAdView = null;
								}
							}
						});
						// The timer stops itself only when the app is no longer open; a plain move
						// to the background keeps polling so that the overlay can come back.
						if (currentType == AmazeConstants.AppStateType.AppStateNotOpen) {
							// already closed
							stopCrazyAdShouldGoneTimer();
						}
					}
				}
			}

		}, 0, 30);
	}

	/**
	 * Function used to terminate Crazy Banner timer
	 */
	public void stopCrazyAdShouldGoneTimer() {
		if (crazyCloseTimer != null) {
			crazyCloseTimer.cancel();
			crazyCloseTimer = null;
		}
	}

	/**
	 * Function used to instruct a GetInfo AsyncTask to get data
	 */
	public void getInfo() {
		try {
			String getBannerString = null;
			// Picks the endpoint from bannerIdentifier; the query adds identity, zone and a size
			// of "0,351,width,48". For example, a 720-pixel-wide screen sends size=0,351,720,48.
			if (bannerIdentifier == 1) {
				getBannerString = AmazeConstants.GET_ABNP;
			} else if (bannerIdentifier == 2) {
				getBannerString = AmazeConstants.GET_MSB;
			} else if (bannerIdentifier == 3) {
				getBannerString = AmazeConstants.GET_ABOX;
			} else if (bannerIdentifier == 4) {
				getBannerString = AmazeConstants.CRAZY_BANNER;
			}
			// The network call runs in GetInfo.doInBackground; the result is handled on the UI
			// thread in onPostExecute.
			new GetInfo()
					.execute(getBannerString
							+ "&dname=" + AmazeConstants.getUsername(activity)
							+ "&pid=" + pid + "&did=" + androidId + "&zone="
							+ zone + "&size=0,351," + width + ",48");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function used to set interval funtion, get data every bannerDuration
	 * seconds
	 */
	public TimerTask getTask() {
		// The timer fires every bannerDuration*10 ms and adds bannerDuration/100 per tick, so a
		// refresh comes after about 100 ticks, that is bannerDuration seconds. For example, 15
		// gives 150 ms ticks of 0.15 each, about 15 s in all.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (abnpView != null) {
					// The ABNP and MSB countdowns only advance while their banner is clickable and
					// the screen is on; any other banner always advances.
					if (abnpView.canClickBanner() && isScreenOn) {// user is never clicked
						interval += (bannerDuration / 100.0);
					}
				} else if (msbView != null) {
					if (msbView.canClickBanner() && isScreenOn) {// user is never clicked
						interval += (bannerDuration / 100.0);
					}
				} else {
					interval += (bannerDuration / 100.0);
				}

				if (interval >= bannerDuration) {
					interval = 0;

					// A refresh is only requested while the app is in the foreground; otherwise
					// the countdown simply starts over.
					if (AmazeConstants.getMyAppState(activity, 1) == AmazeConstants.AppStateType.AppStateForeground) {
						// making banner unclickable
						if (abnpView != null && abnpView.abnpBanner != null) {
							abnpView.abnpBanner.setClickable(false);
						} else if (msbView != null) {
							msbView.setBannerClickable(false);
						}

						getInfo();
					}
				}
			}
		};
		return task;
	}

	/**
	 * Function used to report a banner click to the server
	 */
	public void bannerClicked(int cid) {
		try {
			// Reports a click as a single GET with the campaign id; the response body is not read.
			URL rurl = new URL((
					"http://api.adserver.example/api/adsrv/clickBanner.php?sdk=android-0_9_5&dname="
							+ AmazeConstants.getUsername(activity) + "&pid="
							+ pid + "&cid=" + cid + "&did=" + androidId).replace(" ", "%20"));
			HttpGet httpRequest = new HttpGet(rurl.toURI());
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.execute(httpRequest);
			// Shutting down the connection manager releases the client's connections after the one
			// request.
			httpclient.getConnectionManager().shutdown();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function called after all images has been downloaded. This function will
	 * retrieve the images from the internal storage and set the images
	 * accordingly to ABNPBanner.
	 * 
	 * @param campaginId
	 */
	private void checkAndSetABNPBanner(int campaginId) {
		// Both SetInfo and every DownloadImage call this, so only the call that finds all images
		// present applies them; resetting downloadedPic to 0 stops a later call from applying them
		// again.
		if (downloadedPic == totalPic) {
			downloadedPic = 0;
			boolean enlessFlip = true;
			// A record with more than four fields carries a flag in its last field; a value of 1
			// turns off endless flipping. For example, a last field of "1" gives false.
			if (info.length > 4) {
				if (Integer.parseInt(info[info.length - 1]) == 1) {
					enlessFlip = false;
				}
			}
			
			abnpView.setImageForBanner(enlessFlip);
			abnpView.setInfoOnMain(info);

			// The refresh timer is started only on the first display; later refreshes rotate the
			// banner back in with applyRotation(270, 360).
			if (firstEntered) {
				firstEntered = false;
				if (timer == null) {
					timer = new Timer();
					timer.schedule(getTask(), (bannerDuration * 10),
							(bannerDuration * 10));
				}
			} else {
				// setting banner should be clickable
				abnpView.applyRotation(270, 360);
			}
		}
	}

	/**
	 * Function called after all images has been downloaded. This function will
	 * retrieve the images from the internal storage and set the images
	 * accordingly to MSBBanner.
	 * 
	 * @param campaginId
	 */
	private void checkAndSetMSBBanner(int campaginId) {
		if (downloadedPic == totalPic) {
			downloadedPic = 0;
			msbView.setInfoOnMain(info);
			msbView.setImageForBanner();

			// The null check keeps one refresh timer for MSB across repeated content loads.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(getTask(), (bannerDuration * 10),
						(bannerDuration * 10));
			}
		}
	}

	/**
	 * Function called after all images has been downloaded. This function will
	 * retrieve the images from the internal storage and set the images
	 * accordingly to ABOXBanner.
	 * 
	 * @param campaginId
	 */
	private void checkAndSetABOXBanner(int campaginId) {
		// ABOX content is applied once all images are present; no refresh timer is started here.
		if (downloadedPic == totalPic) {
			downloadedPic = 0;
			aboxView.setInfoOnMain(info);
			aboxView.setImageForBanner();
		}
	}

	/**
	 * Function called after all images has been downloaded. This function will
	 * retrieve the images from the internal storage and set the images
	 * accordingly to CrazyAdView.
	 * 
	 * @param campaginId
	 */
	private void checkAndSetCrazyBanner(int campaginId) {
		// The campaign id must match the overlay's own campaign, and at least one image must be
		// expected, so results for an older campaign or an empty list are ignored.
		if (totalPic > 0 && downloadedPic == totalPic && crazyAdView != null
				&& crazyAdView.campaignId == campaginId) {
			downloadedPic = 0;
			crazyAdView.setInfoOnMain(info);
			crazyAdView.setImageForBanner();
		}
	}
	
	/**
	 * Function used to Get information from the server and save the information
	 * to internal storage.
	 * 
	 * @param link of the server
	 */
	private void getInfoToken(String link) {

		// Without an active, connected network the cached record is used instead of a request.
		ConnectivityManager cm = (ConnectivityManager) myContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		NetworkInfo.State netState = NetworkInfo.State.DISCONNECTED;
		if (nInfo != null) {
			netState = nInfo.getState();
		}

		if (netState == NetworkInfo.State.CONNECTED) {
			try {
				URL rurl = new URL(link.replace(" ", "%20"));
				HttpGet httpRequest = new HttpGet(rurl.toURI());
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpRequest);
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
						response.getEntity());
				InputStream instream = bufHttpEntity.getContent();
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// The raw reply is split on "||" into the campaign fields that SetInfo and the
				// views read.
				info = sb.toString().split("\\|\\|");

				// save info
				SharedPreferences settings = myContext.getSharedPreferences(
						myContext.getPackageName(), 0);
				SharedPreferences.Editor editor = settings.edit();
				// The cache key combines banner kind and zone. For example, bannerIdentifier 2
				// with zone "top" uses "AMAZEINFO2top", so each banner and zone keeps its own last
				// record.
				editor.putString("AMAZEINFO" + bannerIdentifier + zone,
						sb.toString());
				editor.commit();
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any failure in the request or in reading it falls back to the cached record.
				getInfoFromHistory();
			}
		} else {
			getInfoFromHistory();
		}
	}

	/**
	 * Function used to extract information from internal storage
	 */
	private void getInfoFromHistory() {
		SharedPreferences settings = myContext.getSharedPreferences(
				myContext.getPackageName(), 0);
		String tempInfoString = settings.getString("AMAZEINFO" + bannerIdentifier + zone, "");
		if (tempInfoString.length() > 0) {
			info = tempInfoString.toString().split("\\|\\|");
		} else {
			// With nothing cached, a one-element record marking no campaign lets
			// GetInfo.onPostExecute take its no-campaign branch.
			info = new String[1];
			info[0] = "NO_CAMPAIGN";
		}
	}

	/**
	 * Function used to get an image from the web and save it to an internal
	 * storage
	 * 
	 * @param url of the image
	 */
	private void loadImageFromWeb(String url) {
		try {
			// The local file name is the part after the last "/". For example, "img/ban1.png" is
			// saved as "ban1.png", the same name SetInfo looks for.
			int lastIndex = url.lastIndexOf("/") + 1;
			String bannerName = url.substring(lastIndex);
			Bitmap bmp = null;
			while (bmp == null) {
				URL rurl = new URL(url);
				URLConnection conn = rurl.openConnection();
				conn.connect();
				FileOutputStream fos = myContext.openFileOutput(bannerName,
						Context.MODE_PRIVATE);
				try {
					BufferedInputStream bis = new BufferedInputStream(conn
							.getInputStream());
					bmp = BitmapFactory.decodeStream(bis);
					if (bmp != null) {
						// The image is re-encoded as PNG and saved under the original name; a
						// successful save increments downloadedPic.
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

						bis.close();
						fos.flush();
						fos.close();

						downloadedPic++;
					} else {
						bis.close();
						fos.close();
						break;
					}
				} finally {
					fos.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Class used to implement asynctask GetInfo
	 */
	private class GetInfo extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// info is filled as a side effect, so the return value carries nothing.
			getInfoToken(params[0]);
			return null;
		}

		/**
		 * On the UI thread: with no campaign it restores clickability and, for ABNP and MSB only,
		 * starts the refresh timer. With a campaign it moves on to SetInfo.
		 */
		@Override
		protected void onPostExecute(String Ok) {
			if (info[0] == null || info[0].equals("NO_CAMPAIGN")) {
				if (bannerIdentifier == 1) {
					if (abnpView != null && abnpView.abnpBanner != null) {
						abnpView.abnpBanner.setClickable(true);
					}
				} else if (bannerIdentifier == 2) {
					msbView.setBannerClickable(true);
				} else if (bannerIdentifier == 3) {
					if (aboxView.aboxBanner != null) {
						aboxView.aboxBanner.setClickable(true);
					}
				} else if (bannerIdentifier == 4) {
					if (crazyAdView != null && crazyAdView.posterImageView != null) {
						crazyAdView.posterImageView.setClickable(true);
					}
				}

				// bannerIdentifier values 1 and 2 are ABNP and MSB; ABOX and the overlay get no
				// periodic refresh.
				if (bannerIdentifier < 3 && timer == null) {
					timer = new Timer();
					timer.schedule(getTask(), (bannerDuration * 10),
							(bannerDuration * 10));
				}

			} else {
				if (bannerIdentifier == 1) {
					if (firstEntered) {
						new SetInfo().execute();
					} else {
						// After the first display an ABNP refresh starts a rotation here instead
						// of SetInfo; abnpSetInfo is the other entry that runs SetInfo.
						abnpView.applyRotation(0, 90);
					}
				} else if (bannerIdentifier == 2) {
					new SetInfo().execute();
				} else if (bannerIdentifier == 3) {
					new SetInfo().execute();
				} else if (bannerIdentifier == 4) {
					new SetInfo().execute();
				}
			}
		}
	}

	/**
	 * Class used to implement asynctask SetInfo
	 */
	private class SetInfo extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// "0" is returned whenever the record has fewer than four fields or names no campaign;
			// onPostExecute then checks info[0] again before using it.
			String campaginString = "0";
			if (info.length >= 4 && info[0] != null && info[1] != null) {
				if (!info[0].equals("NO_CAMPAIGN")) {
					campaginString = info[0];
				} else {
					return campaginString;
				}
			} else {
				return campaginString;
			}

			// The counter restarts for each load, then counts images already on disk; each missing
			// one is counted by its DownloadImage instead.
			downloadedPic = 0;
			if (bannerIdentifier == 1) {
				abnpView.setInfoInBackground(info);
				// For ABNP and the overlay, field 3 lists image URLs joined by "&". For example,
				// "a/x.png&a/y.png" gives totalPic 2 and files x.png and y.png.
				String[] bannerNameStringArray = info[3].split("&");
				totalPic = bannerNameStringArray.length;
				for (int i = 0; i < totalPic; i++) {
					int lastIndex = bannerNameStringArray[i].lastIndexOf("/") + 1;
					String bannerName = bannerNameStringArray[i]
							.substring(lastIndex);
					try {
						boolean successDownload = true;
						FileInputStream fis = myContext
								.openFileInput(bannerName);
						// A file that is empty or does not decode is downloaded again rather than
						// counted.
						if (fis.available() == 0) {
							successDownload = false;
						} else {
							Bitmap bmp = BitmapFactory.decodeStream(fis);
							if (bmp == null) {
								successDownload = false;
							}
						}
						if (successDownload) {
							downloadedPic++;
						} else {
							new DownloadImage().execute(bannerNameStringArray[i],
									campaginString);
						}
						fis.close();
					} catch (FileNotFoundException e) {
						// A missing file is the usual sign that an image was never downloaded, so
						// it starts a download.
						e.printStackTrace();
						new DownloadImage().execute(bannerNameStringArray[i],
								campaginString);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (bannerIdentifier == 2) {
				msbView.setInfoInBackground(info);
				totalPic = 0;
				// For MSB, field 7 holds the image count; a bad number leaves it at 0.
				if (info.length > 7) {
					try {
						totalPic = Integer.parseInt(info[7]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				int startIndex = 0;
				// The image URLs sit at the end of the record: 5 fields from the end for counts
				// below 3, 6 for a count of 3, otherwise from index 0. For example, 10 fields and
				// a count of 2 give indexes 5 and 6.
				if (totalPic < 3) {
					startIndex = info.length - 5;
				} else if (totalPic == 3) {
					startIndex = info.length - 6;
				}
				// iterate over the totalPic image urls starting at startIndex
				int endIndex = startIndex + totalPic;
				// A range that falls outside the record is cleared to zero images, so the loop
				// below never indexes past the array.
				if (totalPic < 0 || startIndex < 0 || endIndex < startIndex
						|| endIndex > info.length) {
					totalPic = 0;
					startIndex = 0;
					endIndex = 0;
				}
				for (int i = startIndex; i < endIndex; i++) {
					int lastIndex = info[i].lastIndexOf("/") + 1;
					String bannerName = info[i].substring(lastIndex);
					try {
						boolean successDownload = true;
						FileInputStream fis = myContext
								.openFileInput(bannerName);
						if (fis.available() == 0) {
							successDownload = false;
						} else {
							Bitmap bmp = BitmapFactory.decodeStream(fis);
							if (bmp == null) {
								successDownload = false;
							}
						}
						if (successDownload) {
							downloadedPic++;
						} else {
							new DownloadImage().execute(info[i], campaginString);
						}
						fis.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						new DownloadImage().execute(info[i], campaginString);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (bannerIdentifier == 3) {
				aboxView.setInfoInBackground(info);
				// ABOX uses exactly one image, taken from field 3.
				totalPic = 1;
				int lastIndex = info[3].lastIndexOf("/") + 1;
				String bannerName = info[3].substring(lastIndex);
				try {
					boolean successDownload = true;
					FileInputStream fis = myContext.openFileInput(bannerName);
					if (fis.available() == 0) {
						successDownload = false;
					} else {
						Bitmap bmp = BitmapFactory.decodeStream(fis);
						if (bmp == null) {
							successDownload = false;
						}
					}
					if (successDownload) {
						downloadedPic++;
					} else {
						new DownloadImage().execute(info[3], campaginString);
					}
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					new DownloadImage().execute(info[3], campaginString);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (bannerIdentifier == 4) {
				// Overlay content is only prepared while the overlay view exists; otherwise
				// totalPic keeps its last value.
				if (crazyAdView != null) {
					crazyAdView.setInfoInBackground(info);
					String[] bannerNameStringArray = info[3].split("&");
					totalPic = bannerNameStringArray.length;
					for (int i = 0; i < totalPic; i++) {
						int lastIndex = bannerNameStringArray[i].lastIndexOf("/") + 1;
						String bannerName = bannerNameStringArray[i]
								.substring(lastIndex);
						try {
							boolean successDownload = true;
							FileInputStream fis = myContext
									.openFileInput(bannerName);
							if (fis.available() == 0) {
								successDownload = false;
							} else {
								Bitmap bmp = BitmapFactory.decodeStream(fis);
								if (bmp == null) {
									successDownload = false;
								}
							}
							if (successDownload) {
								downloadedPic++;
							} else {
								new DownloadImage().execute(
										bannerNameStringArray[i],
										campaginString);
							}
							fis.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							new DownloadImage().execute(bannerNameStringArray[i],
									campaginString);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return campaginString;
		}

		@Override
		protected void onPostExecute(String campaginString) {
			// Skips records without a campaign; otherwise it tries to apply the content in case
			// every image was already cached.
			if (info[0] != null && !info[0].equals("NO_CAMPAIGN")) {
				int tempCampaginId = Integer.parseInt(campaginString);
				if (bannerIdentifier == 1) {
					checkAndSetABNPBanner(tempCampaginId);
				} else if (bannerIdentifier == 2) {
					checkAndSetMSBBanner(tempCampaginId);
				} else if (bannerIdentifier == 3) {
					checkAndSetABOXBanner(tempCampaginId);
				} else if (bannerIdentifier == 4) {
					checkAndSetCrazyBanner(tempCampaginId);
				}
			}
		}
	}

	/**
	 * Class used to implement AsyncTask for DownloadImage
	 * 
	 */
	private class DownloadImage extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... link) {
			// Returns the campaign id passed as the second argument so that onPostExecute can
			// check it against the current banner.
			loadImageFromWeb(link[0]);
			return link[1];
		}

		@Override
		protected void onPostExecute(String campaginId) {
			// Each finished download runs the check; only the one that completes the count applies
			// the banner.
			int tempCampaginId = Integer.parseInt(campaginId);
			if (bannerIdentifier == 1) {
				checkAndSetABNPBanner(tempCampaginId);
			} else if (bannerIdentifier == 2) {
				checkAndSetMSBBanner(tempCampaginId);
			} else if (bannerIdentifier == 3) {
				checkAndSetABOXBanner(tempCampaginId);
			} else if (bannerIdentifier == 4) {
				checkAndSetCrazyBanner(tempCampaginId);
			}
		}
	}

	/**
	 * Class used to implement BroadcastReceiver for LockScreenReceiver
	 * 
	 */
	private class LockScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen on and off broadcasts flip isScreenOn, which pauses the getTask countdown
			// while the screen is off.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				isScreenOn = false;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				isScreenOn = true;
			}
		}

	}

	/**
	 * Function used in InterfaceDelegate
	 */
	public void abnpClicked(int campaignId) {
		// View callbacks for clicks all forward to the same server report.
		bannerClicked(campaignId);
	}
	
	/**
	 * Function used in InterfaceDelegate
	 */
	public void abnpGetInfo() {
		getInfo();
	}
	
	/**
	 * Function used in InterfaceDelegate
	 */
	public void abnpSetInfo() {
		// Starts SetInfo with the current info record, for example after an ABNP rotation.
		new SetInfo().execute();
	}
	
	/**
	 * Function used in InterfaceDelegate
	 */
	public void abnpViewDetached() {
		// Detaching stops the shared refresh timer and the screen receiver; the nulls let a later
		// commit start them again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		unregisterLockScreen();
	}

	/**
	 * Function used in InterfaceDelegate
	 */
	public void msbClicked(int campaignId) {
		bannerClicked(campaignId);
	}

	/**
	 * Function used in InterfaceDelegate
	 */
	public void msbViewDetached() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		unregisterLockScreen();
	}

	/**
	 * Function used in InterfaceDelegate
	 */
	public void aboxClicked(int campaignId) {
		bannerClicked(campaignId);
	}
	
	/**
	 * Function used in InterfaceDelegate
	 */
	public void aboxViewDetached() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		unregisterLockScreen();
	}

	/**
	 * unregisterLockScreen
	 */
	private void unregisterLockScreen() {
		// Clearing the field makes repeated detach calls unregister only once.
		if (lockScreenReceiver != null) {
			activity.unregisterReceiver(lockScreenReceiver);
			lockScreenReceiver = null;
		}
	}
	
	/**
	 * Function used in InterfaceDelegate
	 */
	public void crazyAdClicked(int campaignId) {
		// Overlay clicks use the same report as the other banners.
		bannerClicked(campaignId);
	}

}
