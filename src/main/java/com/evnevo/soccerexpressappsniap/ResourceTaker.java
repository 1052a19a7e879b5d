/*
 * Holds the app's single ResourceTaker: the data takers, the stored settings, the sign-in state
 * and the image caches that the screens share. It is built from the application context by the
 * first getInstance call that passes a Context. Endpoint URLs are built from one domain. getApiUrl
 * and callApi run blocking GETs against the current domain, and the taker getters create each
 * taker once per key in mpTaker and return that same one afterwards. Settings are stored as
 * strings through getPref and setPref, and the constructor loads some of them into public fields:
 * the operator token and username, the pinned match ids and the remove-ads state. Betting-game
 * actions send the uid from getSoccerBetGameUserUID, so they act for whichever Facebook or Weibo
 * account is signed in.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evnevo.AndroidApp.AD.ADSourceTaker;
import com.evnevo.AndroidApp.AD.ADTaker;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.Logging.LogTool;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.beans.CustomTeamList;
import com.evnevo.soccerexpressappsniap.beans.GoalTeamList;
import com.evnevo.soccerexpressappsniap.beans.MatchList;
import com.evnevo.soccerexpressappsniap.beans.OddsTeamList;
import com.evnevo.soccerexpressappsniap.beans.RemoveAdsContentList;
import com.evnevo.soccerexpressappsniap.facebook.AsyncFacebookRunner;
import com.evnevo.soccerexpressappsniap.facebook.BaseRequestListener;
import com.evnevo.soccerexpressappsniap.facebook.Facebook;
import com.evnevo.soccerexpressappsniap.takers.*;
import com.evnevo.soccerexpressappsniap.weibo.net.AsyncWeiboRunner;
import com.evnevo.soccerexpressappsniap.weibo.net.Token;
import com.evnevo.soccerexpressappsniap.weibo.net.Weibo;
import com.evnevo.soccerexpressappsniap.weibo.net.WeiboParameters;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The app's process-wide taker: API domain and endpoints, every data taker, stored settings, the
 * signed-in game user (Facebook or Weibo), the betting-game actions and the usage log.
 */
public class ResourceTaker extends _AbstractResourceTaker {

	/**
	 * Used until setMtelSoccerAPIDomain changes it; the log URL given to LogTool keeps this domain
	 * even after a change.
	 */
	public static final String DEFAULT_API_DOMAIN = "http://soccerapi.example";
	public static final String API_PATH = "/java/develop/SoccerAPI/";

	public static final String c2dmAccount = "soccerexpress@example.com";
	public static final String PUSH_TOKEN_BASE = "SoccerExpressPushToken";
	public static final String FACEBOOK_APPID = "100000000000000";
	public static final String LOGTOOL_APPID = "soccerexpressandroid";
	public static final String LOGTOOL_ENCKEY = "SoccerExpressLog";
	/**
	 * The only status that checkRemoveAdsExpire treats as an active purchase.
	 */
	public static final String TRANSSTATUS_PURCHASED = "PURCHASED";

	public static final int RESULTLISTENER_RELOADCUSTOMLIST = 1001;
	public static final int RESULTLISTENER_REFRESH_FBFOLLOWINGLIST = 1002;
	public static final int RESULTLISTENER_REFRESH_FBBETROOMLIST = 1003;

	/** Full endpoint URLs (no query); rebuilt for the chosen domain by setMtelSoccerAPIDomain. */
	public static String HTTPAPI_FBMYINFO, HTTPAPI_FBGETFOLLOWINGLIST, HTTPAPI_FBGETFOLLOWERLIST,
			HTTPAPI_FBGETFREINDINFOLIST, HTTPAPI_FBGETCHATLIST, HTTPAPI_FBMATCHCHATROOMINFO,
			HTTPAPI_FBGETPLAYERACTIVITYLISTBYPAGE, HTTPAPI_FBGETPLAYERBETLISTBYPAGE, HTTPAPI_FBGETRANKFOLLOWLIST,
			HTTPAPI_FBGETRANKWINCHAINLIST, HTTPAPI_FBGETRANKLOSECHAINLIST, HTTPAPI_FBGETRANKTOPWINNERLIST,
			HTTPAPI_FBGETRANKTOPLOSERLIST, HTTPAPI_FBGETRANKTOPWINNERLISTBYPERIOD,
			HTTPAPI_FBGETRANKTOPLOSERLISTBYPERIOD, HTTPAPI_REGISTER_PUSH;

	static {
		// Fills the endpoint strings with the default domain so they are set before any instance
		// exists.
		buildHTTPAPI(DEFAULT_API_DOMAIN);
	}

	/**
	 * Category and item names passed to LogTool.logItem; for example, openRoom logs (CAT_SECTION,
	 * SECTION_SETTING) when it sends a signed-out user to Settings.
	 */
	public static final String MTELREPORT_CAT_APPLANG = "APPLANG";
	public static final String MTELREPORT_CAT_FEATURE = "FEATURE";
	public static final String MTELREPORT_CAT_LEAGUE = "LEAGUE";
	public static final String MTELREPORT_CAT_RUNTIME = "RUNTIME";
	public static final String MTELREPORT_CAT_SECTION = "SECTION";
	public static final String MTELREPORT_CAT_TEAM = "TEAM";
	public static final String MTELREPORT_FEATURE_APPSTART = "APPSTART";
	public static final String MTELREPORT_FEATURE_CUSTOMMATCHREMOVE = "CUSTOMMATCHREMOVE";
	public static final String MTELREPORT_FEATURE_FACEBOOKMATCHCHAT = "FACEBOOKMATCHCHAT";
	public static final String MTELREPORT_FEATURE_H3GLOGIN = "H3GLOGIN";
	public static final String MTELREPORT_FEATURE_INTERNATIONALNEWS_DATECHANGE = "INTERNATIONALNEWS_DATECHANGE";
	public static final String MTELREPORT_FEATURE_INTERVIEW_DATECHANGE = "INTERVIEW_DATECHANGE";
	public static final String MTELREPORT_FEATURE_LOCALNEWS_DATECHANGE = "LOCALNEWS_DATECHANGE";
	public static final String MTELREPORT_FEATURE_NEWS_NEWSLIST_DATECHANGE = "NEWS_NEWSLIST_DATECHANGE";
	public static final String MTELREPORT_FEATURE_REFRESHNEWSLIST = "REFRESHNEWSLIST";
	public static final String MTELREPORT_FEATURE_REFRESHTVSCHLIST = "REFRESHTVSCHLIST";
	public static final String MTELREPORT_FEATURE_REFRESHVIDEOLIST = "REFRESHVIDEOLIST";
	public static final String MTELREPORT_FEATURE_ROUNDMATCHLIST_STAGECHANGE = "ROUNDMATCHLIST_STAGECHANGE";
	public static final String MTELREPORT_FEATURE_SCHEDULELIST_DATECHANGE = "SCHEDULELIST_DATECHANGE";
	public static final String MTELREPORT_FEATURE_TEAMDETAIL_SCHEDULELIST_DATECHANGE = "TEAMDETAIL_SCHEDULELIST_DATECHANGE";
	public static final String MTELREPORT_FEATURE_TVSCHEDULELIST_DATECHANGE = "TVSCHEDULELIST_DATECHANGE";
	public static final String MTELREPORT_FEATURE_VIDEO_DATECHANGE = "VIDEO_DATECHANGE";
	public static final String MTELREPORT_FEATURE_VIDEO_PLAY = "VIDEO_PLAY";
	public static final String MTELREPORT_RUNTIME_3MINS = "3MINS";
	public static final String MTELREPORT_SECTION_CUSTOMMATCH_MATCHLIST = "CUSTOMMATCH_MATCHLIST";
	public static final String MTELREPORT_SECTION_CUSTOMTEAM_LIVESCORELIST = "CUSTOMTEAM_LIVESCORELIST";
	public static final String MTELREPORT_SECTION_CUSTOMTEAM_RESULTLIST = "CUSTOMTEAM_RESULTLIST";
	public static final String MTELREPORT_SECTION_CUSTOMTEAM_SCHEDULELIST = "CUSTOMTEAM_SCHEDULELIST";
	public static final String MTELREPORT_SECTION_CUSTOMTEAM_TEAMLIST = "CUSTOMTEAM_TEAMLIST";
	public static final String MTELREPORT_SECTION_CUSTOMTEAM_TEAMSELECT = "CUSTOMTEAM_TEAMSELECT";
	public static final String MTELREPORT_SECTION_FB_FOLLOWEDLIST = "FB_FOLLOWEDLIST";
	public static final String MTELREPORT_SECTION_FB_FRIENDLIST = "FB_FRIENDLIST";
	public static final String MTELREPORT_SECTION_FB_GAMEWATCHLIST = "FB_GAMEWATCHLIST";
	public static final String MTELREPORT_SECTION_FB_LGTLOST = "FB_LGTLOST";
	public static final String MTELREPORT_SECTION_FB_LGTWIN = "FB_LGTWIN";
	public static final String MTELREPORT_SECTION_FB_MOSTWATCH = "FB_MOSTWATCH";
	public static final String MTELREPORT_SECTION_FB_OTHERUSERBIDHIS = "FB_OTHERUSERBIDHIS";
	public static final String MTELREPORT_SECTION_FB_OTHERUSERPROFIT = "FB_OTHERUSERPROFIT";
	public static final String MTELREPORT_SECTION_FB_SELFPROFILE = "FB_SELFPROFILE";
	public static final String MTELREPORT_SECTION_FB_SELFPROFILEBIDHIS = "FB_SELFPROFILEBIDHIS";
	public static final String MTELREPORT_SECTION_FB_TOPLOST = "FB_TOPLOST";
	public static final String MTELREPORT_SECTION_FB_TOPWIN = "FB_TOPWIN";
	public static final String MTELREPORT_SECTION_H3G_CHPWD = "H3G_CHPWD";
	public static final String MTELREPORT_SECTION_H3G_FGTPWD = "H3G_FGTPWD";
	public static final String MTELREPORT_SECTION_H3G_LIVESCORELIST = "H3G_LIVESCORELIST";
	public static final String MTELREPORT_SECTION_H3G_LIVESCORESELECTTEAMLIST = "H3G_LIVESCORESELECTTEAMLIST";
	public static final String MTELREPORT_SECTION_H3G_LIVESCORETEAMLIST = "H3G_LIVESCORETEAMLIST";
	public static final String MTELREPORT_SECTION_H3G_LOGIN = "H3G_LOGIN";
	public static final String MTELREPORT_SECTION_H3G_ODDLEAGUELIST = "H3G_ODDLEAGUELIST";
	public static final String MTELREPORT_SECTION_H3G_ODDSELECTTEAMLIST = "H3G_ODDSELECTTEAMLIST";
	public static final String MTELREPORT_SECTION_H3G_ODDTEEAMLIST = "H3G_ODDTEEAMLIST";
	public static final String MTELREPORT_SECTION_HEAD2HEAD_AWAYTEAM = "HEAD2HEAD_AWAYTEAM";
	public static final String MTELREPORT_SECTION_HEAD2HEAD_BOTHTEAM = "HEAD2HEAD_BOTHTEAM";
	public static final String MTELREPORT_SECTION_HEAD2HEAD_HOMETEAM = "HEAD2HEAD_HOMETEAM";
	public static final String MTELREPORT_SECTION_HKNEWSDETAIL = "HKNEWSDETAIL";
	public static final String MTELREPORT_SECTION_HKNEWSLIST = "HKNEWSLIST";
	public static final String MTELREPORT_SECTION_INTERVIEWDETAIL = "INTERVIEWDETAIL";
	public static final String MTELREPORT_SECTION_INTERVIEWLIST = "INTERVIEWLIST";
	public static final String MTELREPORT_SECTION_LIVESCORELIST = "LIVESCORELIST";
	public static final String MTELREPORT_SECTION_MATCHDETAIL_BOOKINGLIST = "MATCHDETAIL_BOOKINGLIST";
	public static final String MTELREPORT_SECTION_MATCHDETAIL_GOALLIST = "MATCHDETAIL_GOALLIST";
	public static final String MTELREPORT_SECTION_MATCHDETAIL_LINEUPLIST = "MATCHDETAIL_LINEUPLIST";
	public static final String MTELREPORT_SECTION_MATCHDETAIL_STAT = "MATCHDETAIL_STAT";
	public static final String MTELREPORT_SECTION_MATCHDETAIL_SUBLIST = "MATCHDETAIL_SUBLIST";
	public static final String MTELREPORT_SECTION_NEWSDETAIL = "NEWSDETAIL";
	public static final String MTELREPORT_SECTION_NEWSLIST = "NEWSLIST";
	public static final String MTELREPORT_SECTION_ODDS_HAD = "ODDS_HAD";
	public static final String MTELREPORT_SECTION_ODDS_HCHAD = "ODDS_HCHAD";
	public static final String MTELREPORT_SECTION_ODDS_OU = "ODDS_OU";
	public static final String MTELREPORT_SECTION_RESULTLIST = "RESULTLIST";
	public static final String MTELREPORT_SECTION_ROUNDMATCHLIST = "ROUNDMATCHLIST";
	public static final String MTELREPORT_SECTION_SCHEDULELIST = "SCHEDULELIST";
	public static final String MTELREPORT_SECTION_SETTING = "SETTING";
	public static final String MTELREPORT_SECTION_TEAMAWAYRANKINGLIST = "TEAMAWAYRANKINGLIST";
	public static final String MTELREPORT_SECTION_TEAMDETAIL_LINEUPLIST = "TEAMDETAIL_LINEUPLIST";
	public static final String MTELREPORT_SECTION_TEAMDETAIL_SCHEDULELIST = "TEAMDETAIL_SCHEDULELIST";
	public static final String MTELREPORT_SECTION_TEAMHOMERANKINGLIST = "TEAMHOMERANKINGLIST";
	public static final String MTELREPORT_SECTION_TEAMRANKINGLIST = "TEAMRANKINGLIST";
	public static final String MTELREPORT_SECTION_THREECHANGEPW = "THREECHANGEPW";
	public static final String MTELREPORT_SECTION_THREEFIRSTORFORGET = "THREEFIRSTORFORGET";
	public static final String MTELREPORT_SECTION_TOPASSIST = "TOPASSIST";
	public static final String MTELREPORT_SECTION_TOPBOOKING = "TOPBOOKING";
	public static final String MTELREPORT_SECTION_TOPRED = "TOPRED";
	public static final String MTELREPORT_SECTION_TOPSOCCER = "TOPSOCCER";
	public static final String MTELREPORT_SECTION_TVCHANNELLIST = "TVCHANNELLIST";
	public static final String MTELREPORT_SECTION_VIDEOLIST = "VIDEOLIST";

	/** Keys in the base's "Setting" preferences; every value is stored as a string. */
	private static final String PREF_H3G_TOKEN = "H3G_TOKEN";
	private static final String PREF_H3G_USERNAME = "H3G_USERNAME";
	private static final String PREF_INITAPPS = "INITAPPS";
	private static final String PREF_LEAGUEID = "LEAGUEID";
	/**
	 * Comma-joined pinned match ids, such as "101,205"; read into vtMatchId at start and rewritten
	 * after each add or remove.
	 */
	private static final String PREF_CUSTOMMATCH_IDS = "CUSTOMMATCH_IDS";
	private static final String PREF_FBPOSTWALL = "FBPOSTWALL";
	private static final String PREF_TVSCHLIST = "TVSCHLIST";
	private static final String PREF_PUSH_CHATROOM = "PUSH_CHATROOM";
	private static final String PREF_PUSH_BETROOM = "PUSH_BETROOM";
	private static final String PREF_REMOVEADS_STATUS = "REMOVEADS_STATUS";
	private static final String PREF_REMOVEADS_EXPIRY = "REMOVEADS_EXPIRY";
	private static final String PREF_REMOVEADS_EXPIRED = "REMOVEADS_EXPIRED";
	/** Prefixes of the signed-in accounts' keys: FB_TOKEN, FB_EXPIRES, FB_UID, FB_IMAGEURL, WEIBO_TOKEN, ... */
	private static final String PREF_FB = "FB";
	private static final String PREF_WEIBO = "WEIBO";

	/**
	 * Matches lowercase letters or digits inside square brackets, such as "[smile]"; "[Smile]" and
	 * "[]" do not match.
	 */
	private static final Pattern ptnEmotion = Pattern.compile("\\[[a-z0-9]+\\]");

	/**
	 * bnRemoveAds and bnExpired are worked out by checkRemoveAdsExpire from the stored status and
	 * expiry, and are never set directly.
	 */
	public boolean bnRemoveAds = false;
	public boolean bnExpired = false;
	public String strInit = null;
	public String strToken = null;
	public String strUsername = null;
	public String strTransStatus = null;
	/**
	 * Pinned match ids in the order they were added; addCustomMatchMatchIdList keeps out
	 * duplicates.
	 */
	public Vector<Integer> vtMatchId = new Vector<Integer>();
	public SoccerExpressPurchaseObserver soccerExpressPurchaseObserver = null;

	/**
	 * The application context from getInstance, used for system services and the package name.
	 */
	private final Context ctx;
	private final LogTool logTool;
	/**
	 * volatile so a domain set on one thread is seen by requests made on other threads.
	 */
	private volatile String strMtelSoccerAPIDomain = DEFAULT_API_DOMAIN;
	/**
	 * Weak, so keeping the current activity here does not hold a finished activity in memory.
	 */
	private WeakReference<Activity> wrCurrentActivity = new WeakReference<Activity>(null);
	private final HashMap<String, Object> mpTaker = new HashMap<String, Object>();
	/**
	 * Intrinsic width and height per drawable id, filled on first use by getDrawableSize.
	 */
	private final HashMap<Integer, int[]> mpDrawableSize = new HashMap<Integer, int[]>();
	/**
	 * Synchronized maps, since flags and news images are stored from download threads and read
	 * while rows are bound on the UI thread.
	 */
	private final Map<Integer, Drawable> mpLeagueDrawable = Collections.synchronizedMap(new HashMap<Integer, Drawable>());
	private final Map<Integer, Drawable> mpNewsDrawable = Collections.synchronizedMap(new HashMap<Integer, Drawable>());
	private MatchList mlCustomMatch = null;
	private Facebook facebook = null;
	private AsyncFacebookRunner facebookRunner = null;
	private Weibo weibo = null;

	public static synchronized ResourceTaker getInstance(Context ctx) {
		if (_self == null) {
			// Only the first call needs a Context; later calls may pass null and get the same
			// instance.
			if (ctx == null)
				throw new IllegalStateException("ResourceTaker do not init yet, you must getInstance once with Context");
			// Only the application context is kept, so the instance does not hold the activity
			// that created it.
			_self = new ResourceTaker(ctx.getApplicationContext());
		}
		return (ResourceTaker) _self;
	}

	private ResourceTaker(Context ctx) {
		super(ctx);
		this.ctx = ctx;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ftXDpi = dm.xdpi;
		ftYDpi = dm.ydpi;
		logTool = new LogTool(this, logtoolsp, DEFAULT_API_DOMAIN + API_PATH + "applog.api", LOGTOOL_APPID, LOGTOOL_ENCKEY);
		// Example: the stored "101,205" becomes [101, 205]; a missing or empty value splits into
		// one empty string, which is skipped.
		for (String s : getPref(PREF_CUSTOMMATCH_IDS, "").split(","))
			if (s.length() > 0)
				vtMatchId.add(Integer.valueOf(s));
		// Without an activity the expiry is only computed and stored: no toast, and the status is
		// kept.
		checkRemoveAdsExpire(null);
		strToken = getTokenFromPreferences();
		strUsername = getUsernameFromPreferences();
	}

	/**
	 * Overwrites every static endpoint, so code that reads them later sees the new domain.
	 */
	private static void buildHTTPAPI(String strDomain) {
		String s = strDomain + API_PATH;
		HTTPAPI_FBMYINFO = s + "fbmyinfo.api";
		HTTPAPI_FBGETFOLLOWINGLIST = s + "fbgetfollowinglist.api";
		HTTPAPI_FBGETFOLLOWERLIST = s + "fbgetfollowerlist.api";
		HTTPAPI_FBGETFREINDINFOLIST = s + "fbgetfriendinfolist.api";
		HTTPAPI_FBGETCHATLIST = s + "fbgetchatlist.api";
		HTTPAPI_FBMATCHCHATROOMINFO = s + "fbmatchchatroominfo.api";
		HTTPAPI_FBGETPLAYERACTIVITYLISTBYPAGE = s + "fbgetplayeractivitylistbypage.api";
		HTTPAPI_FBGETPLAYERBETLISTBYPAGE = s + "fbgetplayerbetlistbypage.api";
		HTTPAPI_FBGETRANKFOLLOWLIST = s + "fbgetrankfollowlist.api";
		HTTPAPI_FBGETRANKWINCHAINLIST = s + "fbgetrankwinchainlist.api";
		HTTPAPI_FBGETRANKLOSECHAINLIST = s + "fbgetranklosechainlist.api";
		HTTPAPI_FBGETRANKTOPWINNERLIST = s + "fbgetranktopwinnerlist.api";
		HTTPAPI_FBGETRANKTOPLOSERLIST = s + "fbgetranktoploserlist.api";
		HTTPAPI_FBGETRANKTOPWINNERLISTBYPERIOD = s + "fbgetranktopwinnerlistbyperiod.api";
		HTTPAPI_FBGETRANKTOPLOSERLISTBYPERIOD = s + "fbgetranktoploserlistbyperiod.api";
		HTTPAPI_REGISTER_PUSH = s + "registerpush.api";
	}

	@Override
	public String getApplicationName() {
		return getResources().getString(R.string.app_name);
	}

	@Override
	public String getApplicationVersion() {
		return getResources().getString(R.string.app_version);
	}

	@Override
	public String getDefaultLanguage() {
		return LANG_ZH_TW;
	}

	@Override
	public String[] getSupportedLanguage() {
		return new String[] { LANG_ZH_TW, LANG_ZH_CN, LANG_EN_US };
	}

	//--Domain, network and log--//

	public void setMtelSoccerAPIDomain(String strDomain) {
		// Changes both the instance domain used by getApiUrl and the static endpoints; takers
		// already built with a URL, such as the ad takers, keep the old one.
		strMtelSoccerAPIDomain = strDomain;
		buildHTTPAPI(strDomain);
	}

	public String getMtelSoccerAPIDomain() {
		return strMtelSoccerAPIDomain;
	}

	public boolean checkMobileDataNetwork() {
		try {
			NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// Only the active network counts; having no active network gives false.
			return ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True when the network or SIM operator is CSL (MCC 454, MNC 00, 02, 10, 18) or CMHK (MNC 12, 13).
	 */
	public boolean checkIsCSLCMHK() {
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// Both operator codes are joined between slashes, for example "/45400/45412/", so the
			// pattern must match one whole code; empty codes give "//", which never matches.
			return ("/" + tm.getNetworkOperator() + "/" + tm.getSimOperator() + "/").matches(".*/454(00|02|10|18|12|13)/.*");
		} catch (Exception e) {
			return false;
		}
	}

	public LogTool getLogTool() {
		return logTool;
	}

	private String getApiUrl(String strApi) {
		// Example: getApiUrl("leaguelist") gives the current domain + API_PATH + "leaguelist.api".
		return getMtelSoccerAPIDomain() + API_PATH + strApi + ".api";
	}

	/**
	 * One synchronous GET to a SoccerAPI endpoint, with the common parameters (the game's set when
	 * bnGame); answers the trimmed reply.
	 */
	private String callApi(String strApi, String strParams, boolean bnGame) throws IOException {
		// strParams must already be encoded; the common parameters come from the base class, and
		// bnGame swaps in the game's set.
		String strUrl = getApiUrl(strApi) + "?" + strParams + "&" + (bnGame ? getCommonParameterForFacebook() : getCommonParameter());
		if (ISDEBUG) Log.d(getClass().getName(), "callApi: " + strUrl);
		// Blocks the calling thread until the reply arrives or HTTP_TIMEOUT passes; errors reach
		// the caller as exceptions.
		return NetUtil.getResult(strUrl, HTTP_TIMEOUT).trim();
	}

	private static String enc(String s) {
		// null becomes "", so a missing username or token is sent as an empty value.
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	/**
	 * Example: [3, 7, 9] gives "3,7,9"; a null or empty list gives "".
	 */
	private static String join(List<?> lt) {
		StringBuilder sb = new StringBuilder();
		if (lt != null)
			for (Object o : lt)
				sb.append(sb.length() > 0 ? "," : "").append(o);
		return sb.toString();
	}

	//--Preferences--//

	private String getPref(String strKey, String strDefault) {
		return setting.getString(strKey, strDefault);
	}

	/** A null value removes the key. */
	private void setPref(String strKey, Object value) {
		// Values are stored with toString, so true becomes "true" and 86400000L becomes
		// "86400000"; commit writes before returning.
		SharedPreferences.Editor ed = setting.edit();
		if (value == null)
			ed.remove(strKey);
		else
			ed.putString(strKey, value.toString());
		ed.commit();
	}

	public String getTokenFromPreferences() {
		// null when the operator account was never signed in or was signed out.
		return getPref(PREF_H3G_TOKEN, null);
	}

	/** null signs the operator account out. */
	public void setTokentoPreferences(String strToken) {
		this.strToken = strToken;
		setPref(PREF_H3G_TOKEN, strToken);
	}

	public String getUsernameFromPreferences() {
		return getPref(PREF_H3G_USERNAME, null);
	}

	public void setUsernametoPreferences(String strUsername) {
		this.strUsername = strUsername;
		setPref(PREF_H3G_USERNAME, strUsername);
	}

	public boolean getThreeLoginStatus() {
		String s = getTokenFromPreferences();
		return s != null && s.length() > 0;
	}

	public String getInitAppsPreferences() {
		return getPref(PREF_INITAPPS, null);
	}

	public void setInitAppsPreferences(String strInit) {
		setPref(PREF_INITAPPS, strInit);
	}

	public int getLeagueIdFromPreferences() {
		// DEFAULT_LEAGUEID when nothing is stored; a stored value that is not a number throws
		// NumberFormatException.
		return Integer.parseInt(getPref(PREF_LEAGUEID, "" + DEFAULT_LEAGUEID));
	}

	public void setLeagueIdtoPreferences(int intLeagueId) {
		setPref(PREF_LEAGUEID, intLeagueId);
	}

	public void setAllowFacebookPostToWall(boolean bnAllow) {
		setPref(PREF_FBPOSTWALL, bnAllow);
	}

	public boolean getAllowFacebookPostToWall() {
		// Only the exact string "true" counts as allowed; this is off when never set.
		return "true".equals(getPref(PREF_FBPOSTWALL, "false"));
	}

	public void setAllowShowTvSchList(boolean bnAllow) {
		setPref(PREF_TVSCHLIST, bnAllow);
	}

	public boolean getAllowShowTvSchList() {
		// On when never set, unlike the wall-post flag.
		return "true".equals(getPref(PREF_TVSCHLIST, "true"));
	}

	/** Push for the chat rooms and bet rooms (setting screen check boxes); both are on by default. */
	public boolean getChatRoomPush() {
		return "true".equals(getPref(PREF_PUSH_CHATROOM, "true"));
	}

	public void setChatRoomPush(boolean bnOn) {
		setPref(PREF_PUSH_CHATROOM, bnOn);
	}

	public boolean getBetRoomPush() {
		return "true".equals(getPref(PREF_PUSH_BETROOM, "true"));
	}

	public void setBetRoomPush(boolean bnOn) {
		setPref(PREF_PUSH_BETROOM, bnOn);
	}

	//--Remove ads--//

	public String getTransactionStatusFromPreferences() {
		return getPref(PREF_REMOVEADS_STATUS, null);
	}

	public boolean getExpiredFromPreferences() {
		return "true".equals(getPref(PREF_REMOVEADS_EXPIRED, "false"));
	}

	/** When the remove-ads purchase runs out (ms since 1970), 0 if none was made. */
	public long getRemoveAdsExpiryFromPreferences() {
		// Parsed from the stored string; 0 when never set.
		return Long.parseLong(getPref(PREF_REMOVEADS_EXPIRY, "0"));
	}

	/** Records billing's answer for the remove-ads product: its status and when it runs out. */
	public void setRemoveAdsPurchase(String strStatus, long lngExpiry) {
		// Writes the status and expiry first, then checkRemoveAdsExpire reads them back into the
		// fields.
		setPref(PREF_REMOVEADS_STATUS, strStatus);
		setPref(PREF_REMOVEADS_EXPIRY, lngExpiry);
		checkRemoveAdsExpire(null);
	}

	/**
	 * Ads are removed only while a purchased status has its expiry ahead; the expiry flag is
	 * stored. With an activity (the start-up check) a run-out purchase is told to the user once:
	 * its status is dropped, its expiry kept.
	 */
	public void checkRemoveAdsExpire(final Activity activity) {
		strTransStatus = getTransactionStatusFromPreferences();
		// Example: status PURCHASED with an expiry at or before now gives bnExpired true and
		// bnRemoveAds false; with no stored status, bnExpired is false whatever the expiry.
		bnExpired = strTransStatus != null && getRemoveAdsExpiryFromPreferences() <= System.currentTimeMillis();
		setPref(PREF_REMOVEADS_EXPIRED, bnExpired);
		bnRemoveAds = TRANSSTATUS_PURCHASED.equals(strTransStatus) && !bnExpired;
		// The toast comes only once: the status is removed here, so later checks find no status
		// and store a false expiry flag.
		if (activity != null && bnExpired && TRANSSTATUS_PURCHASED.equals(strTransStatus)) {
			setPref(PREF_REMOVEADS_STATUS, null);
			// runOnUiThread because the check may be called from another thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, R.string.remove_ads_expired, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public void initPurchaseObserver(Activity activity, Handler handler) {
		// Only the first call creates the observer; later calls keep it.
		if (soccerExpressPurchaseObserver == null)
			soccerExpressPurchaseObserver = new SoccerExpressPurchaseObserver();
	}

	/** Billing's purchase observer; its database is the stored remove-ads state. */
	public class SoccerExpressPurchaseObserver {
		/**
		 * Restores the purchases billing holds for this account: a remove-ads product lasts its days
		 * (from the product list) from its purchase, and a later end than the stored one is stored.
		 */
		public void restoreDatabase() {
			// The stored state is checked first, so a purchase that has run out is handled before
			// restored purchases are added.
			checkRemoveAdsExpire(null);
			new BillingService().restoreTransactions(new BasicCallBack<Map<String, Long>>() {
				public void recivedData(final Map<String, Long> mpPurchases) {
					// With no purchases held by billing, nothing is fetched and the stored state
					// stays.
					if (mpPurchases.isEmpty())
						return;
					getRemoveAdsListTaker().getData(new BasicCallBack<RemoveAdsContentList>() {
						public void recivedData(RemoveAdsContentList data) {
							for (RemoveAdsContentList.RemoveAdsContentBean product : data) {
								Long lngPurchaseTime = mpPurchases.get(product.strProductId);
								// Example: bought at t, a 90-day product ends at t + 90 ×
								// 86,400,000 ms. A product billing did not report gives 0, which
								// is never above a stored expiry of 0 or more.
								long lngExpiry = lngPurchaseTime == null ? 0 : lngPurchaseTime + product.intDays * RemoveAdsActivity.DAY_MILLIS;
								// Only a later end is written, so restoring never shortens a
								// purchase; each write runs the expiry check again.
								if (lngExpiry > getRemoveAdsExpiryFromPreferences())
									setRemoveAdsPurchase(TRANSSTATUS_PURCHASED, lngExpiry);
							}
						}

						// Without the product list nothing is restored, and the state stays as
						// checkRemoveAdsExpire left it.
						public void onFail(Exception ex) {
							if (ISDEBUG) Log.d(getClass().getName(), "restoreDatabase: no product list", ex);
						}
					});
				}

				public void onFail(Exception ex) {
					if (ISDEBUG) Log.d(getClass().getName(), "restoreDatabase fail", ex);
				}
			});
		}
	}

	//--Selected teams, goal/odds SMS and custom matches (synchronous, over HTTP)--//

	private static String getTeamOperationParameter(String strOp, List<String> ltTeamId, List<String> ltLeagueId, int intLeagueId) {
		// Example: ("add", ["12","15"], null, 3) gives "type=add&teamid=12,15&leagueid=3". A
		// league list takes the place of intLeagueId, and an id of 0 or less is left out.
		return "type=" + strOp + (ltTeamId != null ? "&teamid=" + join(ltTeamId) : "")
				+ (ltLeagueId != null ? "&leagueid=" + join(ltLeagueId) : (intLeagueId > 0 ? "&leagueid=" + intLeagueId : ""));
	}

	private String getH3GParameter() {
		// The operator account's username and token from preferences, encoded; both are empty when
		// signed out.
		return "&username=" + enc(getUsernameFromPreferences()) + "&token=" + enc(getTokenFromPreferences());
	}

	public CustomTeamList getSelectedTeamListOperation(String strOp, List<String> ltTeamId, int intLeagueId) throws Exception {
		// Blocking: sends the GET on the caller's thread and builds the list from the XML reply;
		// network and parse errors go to the caller.
		return new CustomTeamList(new QuickReaderJDOM(callApi("selectteamoperation",
				getTeamOperationParameter(strOp, ltTeamId, null, intLeagueId), false)));
	}

	public GoalTeamList getGoalSelectedTeamListOperation(String strOp, List<String> ltTeamId, List<String> ltLeagueId, int intLeagueId) throws Exception {
		// The goal and odds SMS operations also send the operator account's username and token.
		return new GoalTeamList(new QuickReaderJDOM(callApi("h3gliveteamsmsoperation",
				getTeamOperationParameter(strOp, ltTeamId, ltLeagueId, intLeagueId) + getH3GParameter(), false)));
	}

	public OddsTeamList getOddsSelectedTeamListOperation(String strOp, List<String> ltTeamId, List<String> ltLeagueId, int intLeagueId) throws Exception {
		return new OddsTeamList(new QuickReaderJDOM(callApi("h3goddteamsmsoperation",
				getTeamOperationParameter(strOp, ltTeamId, ltLeagueId, intLeagueId) + getH3GParameter(), false)));
	}

	/** The matches of the given ids in that order, or null when the call fails. */
	public MatchList getCustomMatchMatchList(List<Integer> ltMatchId) {
		try {
			// Example: ids [101, 205] send matchid=101,205; any exception, network or parse,
			// becomes null.
			return new MatchList(new QuickReaderJDOM(callApi("custommatchlist", "matchid=" + join(ltMatchId), false)));
		} catch (Exception e) {
			if (ISDEBUG) Log.e(getClass().getName(), "getCustomMatchMatchList fail", e);
			return null;
		}
	}

	public void setCustomMatchMatchList(MatchList ml) {
		mlCustomMatch = ml;
	}

	public void addCustomMatchMatchIdList(int intMatchId) {
		// A duplicate id is not added, but the id list is stored again either way.
		if (!vtMatchId.contains(intMatchId))
			vtMatchId.add(intMatchId);
		setPref(PREF_CUSTOMMATCH_IDS, join(vtMatchId));
	}

	/** 0 removes every pinned match. */
	public void removeCustomMatchMatchIdList(int intMatchId) {
		if (intMatchId == 0)
			vtMatchId.clear();
		else
			vtMatchId.remove(Integer.valueOf(intMatchId));
		setPref(PREF_CUSTOMMATCH_IDS, join(vtMatchId));
	}

	//--Facebook, Weibo and the betting game--//

	public synchronized Facebook getFacebook() {
		if (facebook == null) {
			// Built once from the stored token and expiry; a missing expiry is read as 0.
			facebook = new Facebook(FACEBOOK_APPID);
			facebook.setAccessToken(getPref(PREF_FB + "_TOKEN", null));
			facebook.setAccessExpires(Long.parseLong(getPref(PREF_FB + "_EXPIRES", "0")));
		}
		return facebook;
	}

	public synchronized AsyncFacebookRunner getFacebookAsyncRunner() {
		if (facebookRunner == null)
			facebookRunner = new AsyncFacebookRunner(getFacebook());
		return facebookRunner;
	}

	/** Stores the Facebook session, or forgets it once signed out. */
	public void saveFacebookSession() {
		Facebook fb = getFacebook();
		// When the session is no longer valid, setPref receives null and removes both keys.
		setPref(PREF_FB + "_TOKEN", fb.isSessionValid() ? fb.getAccessToken() : null);
		setPref(PREF_FB + "_EXPIRES", fb.isSessionValid() ? fb.getAccessExpires() : null);
	}

	public synchronized Weibo getWeibo() {
		if (weibo == null) {
			// The stored token, if any, is set on the client only the first time it is fetched
			// here.
			weibo = Weibo.getInstance();
			String strToken = getPref(PREF_WEIBO + "_TOKEN", null);
			if (strToken != null)
				weibo.setAccessToken(new Token(strToken));
		}
		return weibo;
	}

	public AsyncWeiboRunner getWeiboAsyncRunner() {
		// A new runner on each call, unlike the Facebook runner, which is kept.
		return new AsyncWeiboRunner(getWeibo());
	}

	/** Stores the Weibo session, or forgets it once signed out. */
	public void saveWeiboSession() {
		Weibo wb = getWeibo();
		setPref(PREF_WEIBO + "_TOKEN", wb.isSessionValid() ? wb.getAccessToken().getToken() : null);
	}

	/** Fetches the signed-in Facebook user ("me") in the background and keeps it as the game user. */
	public void requestUserData(Activity activity) {
		// The session is stored before the request, so it stays stored even if fetching the user
		// fails.
		saveFacebookSession();
		getFacebookAsyncRunner().request("me", new BaseRequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				try {
					JSONObject jo = new JSONObject(response);
					// id is required: if it is missing, the exception is logged and nothing is
					// kept; name and picture fall back to "" through optString.
					setGameUser(PREF_FB, jo.getString("id"), jo.optString("name"), jo.optString("picture"));
				} catch (Exception e) {
					if (ISDEBUG) Log.e(getClass().getName(), "requestUserData fail", e);
				}
			}
		});
	}

	/** Blocking: fetches the signed-in Weibo user and keeps it as the game user. */
	public void weiboRequestUserData(Context context) {
		saveWeiboSession();
		try {
			Weibo wb = getWeibo();
			WeiboParameters wp = new WeiboParameters();
			wp.add("token", wb.getAccessToken().getToken());
			// users/show.json needs the uid, which account/get_uid.json gives for the token.
			wp.add("uid", new JSONObject(wb.request(context, Weibo.SERVER + "account/get_uid.json", wp, "GET", wb.getAccessToken())).getString("uid"));
			JSONObject jo = new JSONObject(wb.request(context, Weibo.SERVER + "users/show.json", wp, "GET", wb.getAccessToken()));
			setGameUser(PREF_WEIBO, jo.getString("id"), jo.optString("name"), jo.optString("profile_image_url"));
		} catch (Exception e) {
			// Any failure in either request leaves the stored session but keeps no user data.
			if (ISDEBUG) Log.e(getClass().getName(), "weiboRequestUserData fail", e);
		}
	}

	/** Keeps the user and tells the game server its name and photo (fbupdateuser.api). */
	private void setGameUser(String strPrefix, String strUID, final String strName, final String strImageUrl) {
		// The uid and image url are stored under the account's prefix, such as FB_UID; the name is
		// only sent to the server.
		setPref(strPrefix + "_UID", strUID);
		setPref(strPrefix + "_IMAGEURL", strImageUrl);
		// Weibo users get the "weibo_" prefix, as in getSoccerBetGameUserUID, so the server sees
		// the same uid that game actions send.
		final String strGameUID = (PREF_WEIBO.equals(strPrefix) ? "weibo_" : "") + strUID;
		// Runs on its own thread because callApi blocks; the reply is ignored.
		new Thread() {
			public void run() {
				callGameApi("fbupdateuser", "uid=" + strGameUID + "&name=" + enc(strName) + "&photo=" + enc(strImageUrl));
			}
		}.start();
	}

	public String getFacebookUID() {
		// The stored uid counts only while the session is valid, so an expired session reads as
		// signed out.
		return getFacebook().isSessionValid() ? getPref(PREF_FB + "_UID", "") : "";
	}

	public String getWeiboUID() {
		return getWeibo().isSessionValid() ? getPref(PREF_WEIBO + "_UID", "") : "";
	}

	/** The Facebook uid, else "weibo_" + the Weibo uid, else "" (signed out). */
	public String getSoccerBetGameUserUID() {
		// Facebook comes first when both are signed in; for example, a Weibo uid of 123 alone
		// gives "weibo_123".
		return getFacebookUID().length() > 0 ? getFacebookUID() : (getWeiboUID().length() > 0 ? "weibo_" + getWeiboUID() : "");
	}

	public String getSoccerBetGameUserImageUrl() {
		// Uses the Weibo image key whenever Facebook is not signed in, whatever the Weibo state;
		// "" when nothing is stored.
		return getPref((getFacebookUID().length() > 0 ? PREF_FB : PREF_WEIBO) + "_IMAGEURL", "");
	}

	/** A betting-game call: answers the reply text, or "" when the call fails. */
	private String callGameApi(String strApi, String strParams) {
		try {
			// Failures become "", which doGameAction reads as not done.
			return callApi(strApi, strParams, true);
		} catch (Exception e) {
			if (ISDEBUG) Log.e(getClass().getName(), strApi + " fail", e);
			return "";
		}
	}

	/** A betting-game action of the signed-in user; "1" means done. */
	private boolean doGameAction(String strApi, String strParams) {
		// Blocking. Example: betTeam(500, 1) sends the game uid with match_id=500&bet=1 and
		// succeeds only when the trimmed reply is exactly "1".
		return "1".equals(callGameApi(strApi, "uid=" + getSoccerBetGameUserUID() + "&" + strParams));
	}

	public boolean addFollowingListByIDs(String strUID) {
		return addFollowingListByIDs(Collections.singletonList(strUID));
	}

	public boolean addFollowingListByIDs(List<String> ltUID) {
		// fuids is the comma-joined uid list; a single uid is wrapped in a one-element list by the
		// overload.
		return doGameAction("fbaddfollowing", "fuids=" + join(ltUID));
	}

	public boolean addUnfollowingListByIDs(String strUID) {
		return addUnfollowingListByIDs(Collections.singletonList(strUID));
	}

	public boolean addUnfollowingListByIDs(List<String> ltUID) {
		return doGameAction("fbremovefollowing", "fuids=" + join(ltUID));
	}

	/** intSupport: 1 team A, 2 team B, 0 draw. */
	public boolean betTeam(int intMatchId, int intSupport) {
		return doGameAction("fbbetteam", "match_id=" + intMatchId + "&bet=" + intSupport);
	}

	public boolean supportTeam(int intMatchId, int intSupport) {
		return doGameAction("fbsupportteam", "match_id=" + intMatchId + "&team=" + intSupport);
	}

	public boolean postChat(int intMatchId, String strMsg, int intSupportTeam) {
		// Only msg is encoded; the match and team values are numbers and are sent as they are.
		return doGameAction("fbpostchat", "match_id=" + intMatchId + "&support_team=" + intSupportTeam + "&msg=" + enc(strMsg));
	}

	/** "1" when liked, "err_multiple_likes" when liked before, anything else on failure. */
	public String likeChat(int intMatchId, long lngChatId) {
		// Returns the raw reply so the caller can tell a repeated like from a failure.
		return callGameApi("fblikechat", "uid=" + getSoccerBetGameUserUID() + "&match_id=" + intMatchId + "&chat_id=" + lngChatId);
	}

	/** Posts the bet to the Facebook wall when the server allows it and Facebook is signed in. */
	public Boolean post2Wall(Date when, String strDate, String strDateTime, String strTeamA, String strTeamB,
			String strLeagueShortName, String strBet) {
		// Nothing is posted, and FALSE is returned, when the wall-post setting is off or the
		// Facebook session is not valid.
		if (!getAllowFacebookPostToWall() || !getFacebook().isSessionValid())
			return Boolean.FALSE;
		Bundle params = new Bundle();
		params.putString("message", getResources().getString(R.string.facebook_wallpostmsg) + " " + strBet);
		params.putString("name", strLeagueShortName + " " + strTeamA + " vs " + strTeamB);
		params.putString("caption", strDateTime);
		// A wall post is a POST to me/feed (a plain request is a GET, which only reads the feed).
		getFacebookAsyncRunner().request("me/feed", params, "POST", new BaseRequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				if (ISDEBUG) Log.d(getClass().getName(), "post2Wall: " + response);
			}
		}, null);
		// TRUE means the request was queued, not that the post succeeded; the reply is only
		// logged.
		return Boolean.TRUE;
	}

	//--UI helpers--//

	public void setCurrentActivity(Activity a) {
		wrCurrentActivity = new WeakReference<Activity>(a);
	}

	public Activity getCurrentActivity() {
		// null before any activity is set or once the activity has been collected.
		return wrCurrentActivity.get();
	}

	/**
	 * Sizes the view to the drawable's proportions, scaled so that the full-width artwork bg_bottom
	 * spans the screen width. It does not set the image.
	 */
	public void resizeImageView(View v, int intResId) {
		int[] size = getDrawableSize(intResId);
		int[] sizeRef = getDrawableSize(R.drawable.bg_bottom);
		// Nothing changes for a null view, or for a drawable without an intrinsic size, such as a
		// colour drawable, which reports -1.
		if (v == null || size[0] <= 0 || size[1] <= 0 || sizeRef[0] <= 0)
			return;
		// Example: bg_bottom is 480 px wide on a 720 px screen, giving a scale of 1.5, so a 40 ×
		// 30 drawable sizes the view to 60 × 45.
		float ftScale = (float) getScreenWidth() / sizeRef[0];
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null)
			lp = new ViewGroup.LayoutParams(0, 0);
		lp.width = (int) (size[0] * ftScale);
		lp.height = (int) (size[1] * ftScale);
		v.setLayoutParams(lp);
	}

	private synchronized int[] getDrawableSize(int intResId) {
		int[] size = mpDrawableSize.get(intResId);
		// Each id is loaded for its size only once; the synchronized method keeps the map
		// consistent across threads.
		if (size == null) {
			Drawable dw = getResources().getDrawable(intResId);
			size = new int[] { dw.getIntrinsicWidth(), dw.getIntrinsicHeight() };
			mpDrawableSize.put(intResId, size);
		}
		return size;
	}

	public Drawable getLeagueDrawable(int intLeagueId) {
		return mpLeagueDrawable.get(intLeagueId);
	}

	public void setLeagueDrawable(int intLeagueId, Drawable dw) {
		mpLeagueDrawable.put(intLeagueId, dw);
	}

	public Drawable getNewsDrawable(int intNewsId) {
		return mpNewsDrawable.get(intNewsId);
	}

	public void setNewsDrawable(int intNewsId, Drawable dw) {
		mpNewsDrawable.put(intNewsId, dw);
	}

	/** No league flag is bundled with the app, so every flag is downloaded. */
	public Drawable getFlag(int intLeagueId) {
		return null;
	}

	public BitmapFactory.Options getLowQImageUtil() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha, against 4 for the default ARGB_8888,
		// halving the decoded image's memory.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return opts;
	}

	/** Like queueDownloadImage(String, BasicCallBack), decoding with opts. */
	public boolean queueDownloadImage(final String strUrl, final BitmapFactory.Options opts, final BasicCallBack<Drawable> callBack) {
		// Queues the download on the base's dlTPE pool and returns true at once; the callback runs
		// on the pool's thread, not the UI thread.
		dlTPE.execute(new Runnable() {
			public void run() {
				InputStream is = null;
				try {
					is = NetUtil.getResultInputStream(strUrl, HTTP_TIMEOUT, null, null);
					callBack.recivedData(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(is, null, opts)));
				} catch (Exception e) {
					callBack.onFail(e);
				} catch (OutOfMemoryError oome) {
					// On OutOfMemoryError the base's handler is called and the callback gets
					// neither answer.
					handleOutOfMemoryError(oome);
				} finally {
					try {
						// is is still null if the request failed before opening; the empty catch
						// then absorbs the exception from close.
						is.close();
					} catch (Exception e) {
					}
				}
			}
		});
		return true;
	}

	/** The first emoticon token ("[smile]" for R.drawable.emoticon_smile) at or after intFrom, or null. */
	public String findEmotionString(String strText, int intFrom) {
		Matcher m = ptnEmotion.matcher(strText);
		// Example: in "hi [smile] [ok]", searching from 0 gives "[smile]" and from 4 gives "[ok]";
		// an intFrom past the end throws IndexOutOfBoundsException.
		return m.find(intFrom) ? m.group() : null;
	}

	/** -1 when the token names no emoticon. */
	public int getEmotionResourceId(String strEmotion) {
		// Strips the brackets, so "[smile]" looks up the drawable emoticon_smile; getIdentifier
		// answers 0 when there is none.
		int intId = getResources().getIdentifier("emoticon_" + strEmotion.substring(1, strEmotion.length() - 1),
				"drawable", ctx.getPackageName());
		return intId != 0 ? intId : -1;
	}

	public Drawable getEmotionDrawable(String strEmotion) {
		int intId = getEmotionResourceId(strEmotion);
		// null when the token names no emoticon.
		return intId > -1 ? getResources().getDrawable(intId) : null;
	}

	//--Takers: one shared instance per key--//

	@SuppressWarnings("unchecked")
	private synchronized <T> T getTaker(String strKey, Supplier<T> maker) {
		// Synchronized so that two threads asking for the same key get one taker. Keys carry the
		// id, such as "MATCHLIVE-0" for all leagues and "MATCHLIVE-5" for league 5, and nothing
		// here ever removes an entry.
		Object taker = mpTaker.get(strKey);
		if (taker == null) {
			taker = maker.get();
			mpTaker.put(strKey, taker);
		}
		// The cast is unchecked, so each key must always be used with the same taker type.
		return (T) taker;
	}

	public LeagueListTaker getLeagueListTaker() {
		return getTaker("LEAGUELIST", () -> new LeagueListTaker(this, "leaguelist"));
	}

	public SettingTaker getSettingTaker() {
		return getTaker("SETTING", () -> new SettingTaker(this));
	}

	public VersionCheckTaker getVersionCheckTaker() {
		return getTaker("VERSIONCHECK", () -> new VersionCheckTaker(this));
	}

	public TeamListTaker getTeamListTaker(int intLeagueId) {
		return getTaker("TEAMLIST-" + intLeagueId, () -> new TeamListTaker(this, "teamlist", intLeagueId));
	}

	public TeamRankingListTaker getTeamRankingListTaker(int intLeagueId) {
		return getTaker("TEAMRANKING-" + intLeagueId, () -> new TeamRankingListTaker(this, "teamranking", intLeagueId));
	}

	public TeamHomeRankingListTaker getTeamHomeRankingListTaker(int intLeagueId) {
		return getTaker("TEAMHOMERANKING-" + intLeagueId, () -> new TeamHomeRankingListTaker(this, "teamhomeranking", intLeagueId));
	}

	public TeamAwayRankingListTaker getTeamAwayRankingListTaker(int intLeagueId) {
		return getTaker("TEAMAWAYRANKING-" + intLeagueId, () -> new TeamAwayRankingListTaker(this, "teamawayranking", intLeagueId));
	}

	public TeamLineUpListTaker getTeamLineUpListTaker(long lngTeamId) {
		return getTaker("TEAMLINEUP-" + lngTeamId, () -> new TeamLineUpListTaker(this, "teamlineup", lngTeamId));
	}

	public TeamMatchFullListTaker getTeamMatchFullListTaker(long lngTeamId) {
		return getTaker("TEAMMATCHFULL-" + lngTeamId, () -> new TeamMatchFullListTaker(this, lngTeamId));
	}

	public MatchScheduleListTaker getMatchScheduleListTaker(int intLeagueId) {
		return getTaker("MATCHSCHEDULE-" + intLeagueId, () -> new MatchScheduleListTaker(this, intLeagueId));
	}

	public MatchResultListTaker getMatchResultListTaker(int intLeagueId) {
		return getTaker("MATCHRESULT-" + intLeagueId, () -> new MatchResultListTaker(this, intLeagueId));
	}

	public MatchLiveListTaker getMatchLiveListTaker(int intLeagueId) {
		return getTaker("MATCHLIVE-" + intLeagueId, () -> new MatchLiveListTaker(this, intLeagueId));
	}

	public RoundMatchListTaker getRoundMatchListTaker(int intLeagueId) {
		return getTaker("ROUNDMATCH-" + intLeagueId, () -> new RoundMatchListTaker(this, intLeagueId));
	}

	public MatchEventListTaker getMatchEventListTaker(long lngMatchId) {
		return getTaker("MATCHEVENT-" + lngMatchId, () -> new MatchEventListTaker(this, lngMatchId));
	}

	public MatchTeamLineUpListTaker getMatchTeamLineUpListTaker(long lngMatchId) {
		return getTaker("MATCHTEAMLINEUP-" + lngMatchId, () -> new MatchTeamLineUpListTaker(this, lngMatchId));
	}

	public Head2HeadTaker getHead2HeadTaker(int intMatchId) {
		return getTaker("HEAD2HEAD-" + intMatchId, () -> new Head2HeadTaker(this, intMatchId));
	}

	public OddsTaker getOddsTaker(int intMatchId) {
		return getTaker("ODDS-" + intMatchId, () -> new OddsTaker(this, intMatchId));
	}

	public MatchVideoListTaker getMatchVideoListTaker() {
		return getTaker("MATCHVIDEO", () -> new MatchVideoListTaker(this, "matchvideo"));
	}

	public TVScheduleListTaker getTVScheduleListTaker() {
		return getTaker("TVSCHEDULE", () -> new TVScheduleListTaker(this));
	}

	public TVChannelListTaker getTVChannelListTaker() {
		return getTaker("TVCHANNEL", () -> new TVChannelListTaker(this));
	}

	public OddsSmsSubLeagueListTaker getOddsSmsLeagueListTaker() {
		return getTaker("ODDSSMSLEAGUE", () -> new OddsSmsSubLeagueListTaker(this, "oddssmsleaguelist"));
	}

	public GoalSmsSubLeagueListTaker getGoalSmsLeagueListTaker() {
		return getTaker("GOALSMSLEAGUE", () -> new GoalSmsSubLeagueListTaker(this, "goalsmsleaguelist"));
	}

	public SelectedTeamListTaker getSelectedTeamListTaker(int intLeagueId) {
		return getTaker("SELECTEDTEAM-" + intLeagueId, () -> new SelectedTeamListTaker(this, "selectedteamlist", intLeagueId));
	}

	public CustomTeamMatchListTaker getCustomTeamMatchListTaker() {
		return getTaker("CUSTOMTEAMMATCH", () -> new CustomTeamMatchListTaker(this));
	}

	public RemoveAdsListTaker getRemoveAdsListTaker() {
		return getTaker("REMOVEADS", () -> new RemoveAdsListTaker(this, "removeadslist"));
	}

	public NewsListTaker getGlobalNewsListTaker() {
		return getTaker("NEWS-global", () -> new NewsListTaker(this, "news", "global"));
	}

	public NewsListTaker getLocalNewsListTaker() {
		return getTaker("NEWS-local", () -> new NewsListTaker(this, "news", _AbstractNewsDataLayout.NEWSTYPE_LOCAL));
	}

	public NewsListTaker getInterviewsListTaker() {
		return getTaker("NEWS-interview", () -> new NewsListTaker(this, "news", _AbstractNewsDataLayout.NEWSTYPE_INTERVIEW));
	}

	private PlayerRankingListTaker getPlayerRankingListTaker(int intLeagueId, String strType) {
		// The type is part of the key, so each of a league's four player rankings has its own
		// taker.
		return getTaker("PLAYERRANKING-" + strType + "-" + intLeagueId, () -> new PlayerRankingListTaker(this, "playerranking", intLeagueId, strType));
	}

	public PlayerRankingListTaker getTopSoccerListTaker(int intLeagueId) {
		return getPlayerRankingListTaker(intLeagueId, "score");
	}

	public PlayerRankingListTaker getTopAssistListTaker(int intLeagueId) {
		return getPlayerRankingListTaker(intLeagueId, "assist");
	}

	public PlayerRankingListTaker getTopBookingListTaker(int intLeagueId) {
		return getPlayerRankingListTaker(intLeagueId, "yellowcard");
	}

	public PlayerRankingListTaker getTopRedListTaker(int intLeagueId) {
		return getPlayerRankingListTaker(intLeagueId, "redcard");
	}

	public FacebookFollowerListTaker getFacebookFollowerListTaker() {
		return getTaker("FBFOLLOWER", () -> new FacebookFollowerListTaker(this));
	}

	public FacebookFollowingListTaker getFacebookFollowingListTaker() {
		return getTaker("FBFOLLOWING", () -> new FacebookFollowingListTaker(this));
	}

	public FacebookFriendListTaker getFacebookFriendListTaker() {
		return getTaker("FBFRIEND", () -> new FacebookFriendListTaker(this));
	}

	public FacebookMatchChatListTaker getFacebookMatchChatListTaker() {
		return getTaker("FBMATCHCHAT", () -> new FacebookMatchChatListTaker(this));
	}

	public FacebookMatchChatRoomInfoTaker getFacebookMatchChatRoomInfoTaker() {
		return getTaker("FBMATCHCHATROOMINFO", () -> new FacebookMatchChatRoomInfoTaker(this));
	}

	public FacebookPlayerInfoTaker getFacebookPlayerInfoTaker() {
		return getTaker("FBPLAYERINFO", () -> new FacebookPlayerInfoTaker(this));
	}

	public FacebookPlayerRecentActivityTaker getFacebookPlayerRecentActivityTaker() {
		return getTaker("FBPLAYERACTIVITY", () -> new FacebookPlayerRecentActivityTaker(this));
	}

	public FacebookPlayerRecentBetResultTaker getFacebookPlayerRecentBetResultTaker() {
		return getTaker("FBPLAYERBET", () -> new FacebookPlayerRecentBetResultTaker(this));
	}

	public FacebookTopWinChainRankTaker getFacebookTopWinChainRankTaker() {
		return getTaker("FBWINCHAIN", () -> new FacebookTopWinChainRankTaker(this));
	}

	public FacebookTopLoseChainRankTaker getFacebookTopLoseChainRankTaker() {
		return getTaker("FBLOSECHAIN", () -> new FacebookTopLoseChainRankTaker(this));
	}

	public FacebookTopFollowingRankTaker getFacebookTopFollowingRankTaker() {
		return getTaker("FBTOPFOLLOWING", () -> new FacebookTopFollowingRankTaker(this));
	}

	public FacebookTopWinnerRankTaker getFacebookTopWinnerRankTaker() {
		return getTaker("FBTOPWINNER", () -> new FacebookTopWinnerRankTaker(this));
	}

	public FacebookTopLoserRankTaker getFacebookTopLoserRankTaker() {
		return getTaker("FBTOPLOSER", () -> new FacebookTopLoserRankTaker(this));
	}

	public FacebookTopWinnerRankByPeriodTaker getFacebookTopWinnerRankByPeriodTaker() {
		return getTaker("FBTOPWINNERBYPERIOD", () -> new FacebookTopWinnerRankByPeriodTaker(this));
	}

	public FacebookTopLoserRankByPeriodTaker getFacebookTopLoserRankByPeriodTaker() {
		return getTaker("FBTOPLOSERBYPERIOD", () -> new FacebookTopLoserRankByPeriodTaker(this));
	}

	/** The ad takers add "&" + getCommonParameter() to these URLs. */
	public ADSourceTaker getADSourceTaker() {
		return getTaker("ADSOURCE", () -> new ADSourceTaker(this, getApiUrl("adsource") + "?type=banner"));
	}

	public ADTaker getADTaker() {
		return getTaker("ADLIST", () -> new ADTaker(this, getApiUrl("adlist") + "?type=banner"));
	}

	public ADSourceTaker getCrazyADSourceTaker() {
		// The same endpoints as the banner takers but with type=crazy, under their own keys so the
		// two kinds are kept apart.
		return getTaker("CRAZYADSOURCE", () -> new ADSourceTaker(this, getApiUrl("adsource") + "?type=crazy"));
	}

	public ADTaker getCrazyADTaker() {
		return getTaker("CRAZYADLIST", () -> new ADTaker(this, getApiUrl("adlist") + "?type=crazy"));
	}
}
