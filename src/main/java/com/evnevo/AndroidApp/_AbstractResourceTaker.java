/*
 * Gathers per-app environment data for an Android app and serves it to the rest of the program:
 * the chosen language, a device ID, the time zone, the screen size, a user-agent string and shared
 * preferences. The constructor does all setup from one Context and calls the subclass's abstract
 * name, version and supported-language methods while doing so. The language comes from the saved
 * preference or from the system locale, passes through setCurrentLang and is written into the
 * Resources configuration; the same string then goes into the request query parameters. Image
 * downloads run as ImageDownloader tasks on a bounded thread pool, and a task still waiting in the
 * queue can be cancelled by its callback.
 */
package com.evnevo.AndroidApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evnevo.Tools.Net.NetUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class _AbstractResourceTaker {

    public static final String LANG_ZH_TW = "zh_TW";
    public static final String LANG_ZH_CN = "zh_CN";
    public static final String LANG_EN_US = "en_US";
    public static final int DEFAULT_LEAGUEID = 0;
    /**
     * Returned by getRunningInstance; the constructor does not store the new object here.
     */
    protected static _AbstractResourceTaker _self = null;
    public static int HTTP_TIMEOUT = 40000;
    public static boolean ISDEBUG = false;
    public static boolean HTTP_USEETAG = true;
    /**
     * strLang and strSystemLang copy this value when an instance is created, so changing it later
     * does not affect an existing instance.
     */
    public static String LANG_DEFAULT = LANG_ZH_TW;
    public static final String PREFS_LOGTOOL_NAME = "Logtool";
    public static final String PREFS_HTTPCACHE_NAME = "HttpData";
    public static final String PREFS_DATA_MIDFIX_DATA = "_DATA";
    public static final String PREFS_DATA_MIDFIX_ETAG = "_ETAG";
    public static final String PREFS_DATA_MIDFIX_LASTMOD = "_LASTMOD";
    public static final String PREFS_SETTING_NAME = "Setting";
    public static final String PREFS_SETTING_LANG = "LANGUAGE";
    private static final String PREFS_SETTING_DEVICEID = "DEVICEID";
    private static final String PREFS_SETTING_DEVICEIDCHECKSUM = "DEVICEIDMD5";
    public static final String CLIENTTYPE = "android";
    public static final int HTTPDOWNLOADPOOL_POOLSIZE = 2;
    public static final int HTTPDOWNLOADPOOL_MAXPOOLSIZE = 4;
    public static final int HTTPDOWNLOADPOOL_MAXQUEUEITEMS = 100;
    public static final int HTTPDOWNLOADPOOL_KEEPALIVETIME = 3;
    protected SharedPreferences setting;
    protected SharedPreferences logtoolsp;
    protected SharedPreferences httpCacheSet;
    protected float ftXDpi, ftYDpi;
    protected int intScreenWidth, intScreenHeight;
    private Resources rs = null;
    private AssetManager am = null;
    /**
     * Runs 2 threads while its 100-slot queue has room and starts up to 4 only once the queue is
     * full; idle extra threads end after 3 seconds. With 4 threads busy and 100 tasks queued,
     * execute rejects the next task with RejectedExecutionException.
     */
    protected ThreadPoolExecutor dlTPE = new ThreadPoolExecutor(HTTPDOWNLOADPOOL_POOLSIZE,
            HTTPDOWNLOADPOOL_MAXPOOLSIZE, HTTPDOWNLOADPOOL_KEEPALIVETIME, TimeUnit.SECONDS, new ArrayBlockingQueue(
            HTTPDOWNLOADPOOL_MAXQUEUEITEMS));
    protected String strUserAgent = null;
    protected String strLang = LANG_DEFAULT;
    protected String strSystemLang = LANG_DEFAULT;
    protected Locale locSystemLocale = null;
    protected String strDeviceId = "";
    protected String strAppName = "";
    protected String strVersion = "";
    protected TimeZone timezone = null;
    private String strC2D_Token = null;
    /**
     * Set by setLastError and sent once: getCommonParameter adds it to the query and then clears
     * it.
     */
    protected Throwable thrLastError = null;
    private Context _ctx;

    /**
     * The steps run in a fixed order: the language is resolved before the device ID and time zone,
     * and the screen size is read before the user agent, which embeds it. Subclass overrides of
     * the abstract methods run during this call, before the subclass's own field initialisers.
     */
    protected _AbstractResourceTaker(Context ctx) {
        _ctx = ctx;
        setting = ctx.getSharedPreferences(PREFS_SETTING_NAME, Context.MODE_PRIVATE);
        logtoolsp = ctx.getSharedPreferences(PREFS_LOGTOOL_NAME, Context.MODE_PRIVATE);
        rs = ctx.getResources();

        strSystemLang = getOSLang(ctx);
        locSystemLocale = getOSLocale(ctx);
        // This local shadows the field; the field changes only through setCurrentLang.
        String strLang = setting.getString(PREFS_SETTING_LANG, null);
        if (strLang != null) {
            if (ISDEBUG) {
                Log.d(this.getClass().getName(), "Using preference language: " + strLang);
            }
            setCurrentLang(strLang);
        } else {
            // Locale.toString gives tags like "zh_TW". A tag such as "en_GB" becomes en_US in
            // setCurrentLang. A tag not in getSupportedLanguage() leaves strLang at LANG_DEFAULT,
            // and that value is what gets saved next.
            strLang = locSystemLocale.toString();
            if (ISDEBUG) {
                Log.d(this.getClass().getName(), "Using default language: " + strLang);
            }
            setCurrentLang(strLang);
            saveCurrentLanguageAsDefault();
        }
        rs = ctx.getResources();

        // A hardware or ANDROID_ID value wins. Only when both are unavailable is a stored UUID
        // reused, and only if its saved hashCode still matches; otherwise a new UUID is made and
        // saved together with its hash. This local is copied into the field near the end of the
        // constructor.
        String strDeviceId = getDeviceID(ctx);
        if (strDeviceId == null) {
            strDeviceId = setting.getString(PREFS_SETTING_DEVICEID, null);
            int intHash = setting.getInt(PREFS_SETTING_DEVICEIDCHECKSUM, 0);
            if ((strDeviceId != null) && (intHash == strDeviceId.hashCode())) {
                if (ISDEBUG) {
                    Log.d(this.getClass().getName(), "Using existing DeviceID in preference: " + strDeviceId);
                }
            } else {
                strDeviceId = UUID.randomUUID().toString();
                if (ISDEBUG) {
                    Log.d(this.getClass().getName(), "Generate new DeviceID: " + strDeviceId);
                }
                SharedPreferences.Editor editor = setting.edit();
                editor.putString(PREFS_SETTING_DEVICEID, strDeviceId);
                editor.putInt(PREFS_SETTING_DEVICEIDCHECKSUM, strDeviceId.hashCode());
                editor.commit();
            }
        }

        timezone = getTimeZone(ctx);
        if (ISDEBUG) {
            Log.d(this.getClass().getName(), "TimeZone Id: " + timezone.getID());
        }

        am = ctx.getAssets();
        httpCacheSet = ctx.getSharedPreferences(PREFS_HTTPCACHE_NAME, Context.MODE_PRIVATE);

        // Width and height are read once here and are not updated later, for example after a
        // rotation.
        DisplayMetrics display = getResources().getDisplayMetrics();
        intScreenWidth = display.widthPixels;
        intScreenHeight = display.heightPixels;

        /* Direct write non-changeable string now */
        this.strDeviceId = strDeviceId;
        strAppName = getApplicationName();
        strVersion = getApplicationVersion();
        // Joins the SDK level, the brand and model, the app name and version, and the screen size,
        // e.g. "SS/1080x1920" for a 1080 by 1920 display.
        strUserAgent =
                "Mozilla/1.0 (Linux; Java; android; Android SDK " + Build.VERSION.SDK_INT + "; " + Build.BRAND + "-"
                        + Build.MODEL + "; Mobile Safari;" + strAppName + " " + strVersion + ") NetUtil/2.0 HTTPCore/1.0"
                        + " SS/" + intScreenWidth + "x" + intScreenHeight;
    }

    /**
     * Throws IllegalStateException for as long as _self is null.
     */
    public static _AbstractResourceTaker getRunningInstance() throws IllegalStateException {
        if (_self != null) {
            return _self;
        } else {
            throw new IllegalStateException(
                    "ResourceTaker do not init yet, you must getInstance once with Activity");
        }
    }

    public abstract String getApplicationName();

    public abstract String getApplicationVersion();

    public abstract String getDefaultLanguage();

    public abstract String[] getSupportedLanguage();

    /**
     * Returns only the language part, e.g. "zh" for a zh_TW system locale, while getOSLocale keeps
     * the region.
     */
    private static String getOSLang(Context ctx) {
        Locale defLoc = ctx.getResources().getConfiguration().locale;
        return defLoc.getLanguage();
    }

    private static Locale getOSLocale(Context ctx) {
        Locale defLoc = ctx.getResources().getConfiguration().locale;
        return defLoc;
    }

    /**
     * Tries TelephonyManager first; any exception there, such as a missing permission, is ignored
     * and ANDROID_ID is used instead. Returns null when neither source gives a usable value.
     */
    private static String getDeviceID(Context ctx) {
        String strDeviceId = null;

        try {
            TelephonyManager tManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            strDeviceId = tManager.getDeviceId();
        } catch (Exception e) {
        }

        if (strDeviceId == null) {
            strDeviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ISDEBUG) {
                Log.d(_AbstractResourceTaker.class.getName(), "strDeviceId from Secure: " + strDeviceId);
            }

            /* Known ANDROID_ID shared by many devices, treat as unavailable */
            if (strDeviceId == null || strDeviceId.toLowerCase().equals("9774d56d682e549c")) {
                strDeviceId = null;
            }
        } else {
            if (ISDEBUG) {
                Log.d(_AbstractResourceTaker.class.getName(), "strDeviceId from TelephonyManager: " + strDeviceId);
            }
        }

        return strDeviceId;
    }

    /**
     * Calendar.getInstance uses the default time zone; the locale only selects calendar rules, not
     * the zone.
     */
    private static TimeZone getTimeZone(Context ctx) {
        Calendar c = Calendar.getInstance(getOSLocale(ctx));
        return c.getTimeZone();
    }

    public int getScreenWidth() {
        return intScreenWidth;
    }

    public int getScreenHeight() {
        return intScreenHeight;
    }

    /**
     * E.g. 1080 / 1920 gives 0.5625; the result is below 1 in portrait.
     */
    public float getScreenAspectRatio() {
        return (float) intScreenWidth / (float) intScreenHeight;
    }

    public float getXDpi() {
        return ftXDpi;
    }

    public float getYDpi() {
        return ftYDpi;
    }

    /**
     * Uses 160 dpi as the baseline, e.g. 10 dp at an ftXDpi of 320 gives 10 * 2.0 = 20 pixels; the
     * cast truncates toward zero.
     */
    public int xdp2pixels(int intDp) {
        return (int) (intDp * (ftXDpi / 160));
    }

    public int ydp2pixels(int intDp) {
        return (int) (intDp * (ftYDpi / 160));
    }

    /**
     * Inverse of xdp2pixels: 20 pixels at 320 dpi gives 20 * 160 / 320 = 10 dp. ftXDpi must be
     * non-zero for a meaningful result.
     */
    public int pixels2xdp(int intPixels) {
        return (int) (intPixels * 160 / ftXDpi);
    }

    public int pixels2ydp(int intPixels) {
        return (int) (intPixels * 160 / ftYDpi);
    }

    public String getSystemLang() {
        return strSystemLang;
    }

    public Locale getSystemLocale() {
        return locSystemLocale;
    }

    public String getDeviceId() {
        return strDeviceId;
    }

    public TimeZone getTimeZone() {
        return timezone;
    }

    /**
     * Converts HTML character references to text, e.g. "&#65;" to "A", and drops markup. If
     * conversion throws, the input is returned unchanged.
     */
    public static String fixNCRStr(String input) {
        try {
            input = Html.fromHtml(input).toString();
        } catch (Exception e) {
        }
        return input;
    }

    /**
     * Returns null if the asset cannot be opened; otherwise the caller owns the stream and must
     * close it.
     */
    public InputStream readAssetFile(String path) {
        InputStream stream = null;

        try {
            stream = am.open(path, AssetManager.ACCESS_STREAMING);
        } catch (Resources.NotFoundException e) {
            if (ISDEBUG) {
                Log.d(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName()
                        + ": fail on " + path, e);
            }
        } catch (IOException e) {
            if (ISDEBUG) {
                Log.d(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName()
                        + ": fail on " + path, e);
            }
        }
        return stream;
    }

    /**
     * Copies the asset in 4096-byte chunks into memory and decodes the whole buffer as UTF-8 at
     * the end, so multi-byte characters split across chunks are decoded correctly. Returns null on
     * failure.
     */
    public String readAssetFileByString(String path) {
        String s = null;

        try {
            ByteArrayOutputStream strResult = new ByteArrayOutputStream();
            BufferedInputStream is = new BufferedInputStream(am.open(path, AssetManager.ACCESS_STREAMING));
            byte[] bytes = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(bytes)) > -1) {
                strResult.write(bytes, 0, bytesRead);
            }
            is.close();
            return strResult.toString("UTF-8");
        } catch (Resources.NotFoundException e) {
            if (ISDEBUG) {
                Log.d(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName()
                        + ": fail on " + path, e);
            }
        } catch (IOException e) {
            if (ISDEBUG) {
                Log.d(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName()
                        + ": fail on " + path, e);
            }
        }
        return s;
    }

    public void setLastError(Throwable t) {
        thrLastError = t;
    }

    /**
     * Builds e.g. "dt=android&lang=zh_TW&UDID=...&timezone=Asia/Taipei". Only the last-error text
     * is URL-encoded; the other values are added as they are.
     */
    public String getCommonParameter() {
        String strParameter = "dt=" + CLIENTTYPE + "&lang=" + getCurrentLang() + "&UDID=" + getDeviceId()
                + "&timezone=" + getTimeZone().getID();
        if (thrLastError != null) {
            strParameter += "&lasterror=" + URLEncoder.encode(thrLastError.toString());
            thrLastError = null;
        }
        return strParameter;
    }

    public String getVersionParameter() {
        return "version=" + strVersion;
    }

    public String getUserAgent() {
        return strUserAgent;
    }

    /**
     * Context.getDir already creates the directory as needed; mkdirs covers the case where it
     * still does not exist.
     */
    public File getDataDir(String dir) {
        File fle = _ctx.getDir(dir, Context.MODE_PRIVATE);
        if (fle.exists() == false) {
            fle.mkdirs();
        }
        
        return fle;
    }

    public Resources getResources() {
        return rs;
    }

    /**
     * Replaces the Resources used by getResources and setLanguageInApp, but does not apply the
     * current language to them; fixCurrentLanguage does that.
     */
    public void updateResources(Resources rs) {
        this.rs = rs;
    }

    public String getCurrentLang() {
        return strLang;
    }

    /**
     * strLang must be non-null. Any tag starting with "en" is mapped to en_US; other tags must
     * match a supported entry exactly, e.g. "zh_TW" matches but "zh" does not. Returns false and
     * changes nothing when there is no match.
     */
    public boolean setCurrentLang(String strLang) {
        if (strLang.startsWith("en")) {
            strLang = LANG_EN_US;
        }

        String[] strSuppLang = getSupportedLanguage();
        for (int i = 0; i < strSuppLang.length; ++i) {
            if (strLang.equals(strSuppLang[i])) {
                Log.d(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName()
                        + ": Detected Default Language Change from " + this.strLang + " to " + strLang);
                this.strLang = strLang;
                setLanguageInApp(strLang);
                return true;
            }
        }
        return false;
    }

    public void saveCurrentLanguageAsDefault() {
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(PREFS_SETTING_LANG, strLang);
        editor.commit();
    }

    public Locale getCurrentLocale() {
        // Splits at the first underscore: "zh_TW" gives Locale("zh", "TW"), "en" gives
        // Locale("en"). The index must be above 0, so a tag starting with "_" becomes a
        // language-only Locale.
        if (strLang.indexOf("_") > 0) {
            String strLangCode = strLang.substring(0, strLang.indexOf("_"));
            String strRegionCode = strLang.substring(strLang.indexOf("_") + 1);
            return new Locale(strLangCode, strRegionCode);
        } else {
            return new Locale(strLang);
        }
    }

    /**
     * Changes the configuration of the stored Resources in place, using the same split rule as
     * getCurrentLocale.
     */
    private void setLanguageInApp(String strLang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (strLang.indexOf("_") > 0) {
            String strLangCode = strLang.substring(0, strLang.indexOf("_"));
            String strRegionCode = strLang.substring(strLang.indexOf("_") + 1);
            conf.locale = new Locale(strLangCode, strRegionCode);
        } else {
            conf.locale = new Locale(strLang);
        }
        res.updateConfiguration(conf, dm);
        if (ISDEBUG) {
            Log.d(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName()
                    + ": Language change in Resource");
        }
    }

    /**
     * Writes the app's language into the given Resources when their locale differs, e.g. after the
     * system has reset it on a configuration change. Returns true only when it made a change.
     */
    public boolean fixCurrentLanguage(Resources res) {
        /* Fix Resource from Language change */
        if (getCurrentLocale().equals(res.getConfiguration().locale) == false) {
            if (ISDEBUG) {
                Log.d(this.getClass().getName(), "AppLang: " + getCurrentLocale());
            }
            if (ISDEBUG) {
                Log.d(this.getClass().getName(), "CurLang: " + res.getConfiguration().locale);
            }
            if (ISDEBUG) {
                Log.d(this.getClass().getName(), "RatLang: " + getResources().getConfiguration().locale);
            }
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = getCurrentLocale();
            res.updateConfiguration(conf, dm);
            return true;
        }
        return false;
    }

    /**
     * Always returns true; a rejection by the pool surfaces as an exception thrown by execute.
     */
    public boolean queueDownloadImage(String strUrl, BasicCallBack<Drawable> callBack) {
        ImageDownloader id = new ImageDownloader(strUrl, callBack);
        dlTPE.execute(id);
        return true;
    }

    /**
     * Scans only tasks still waiting in the queue and matches the callback by reference. A running
     * task is not found. The matched task stays queued and returns at once when it starts; only
     * the first match is cancelled.
     */
    public boolean cancelQueuedDownloadImage(BasicCallBack<Drawable> callBack) {
        for (Runnable r : dlTPE.getQueue()) {
            if (r instanceof ImageDownloader == false) {
                continue;
            } else {
                ImageDownloader id = (ImageDownloader) r;
                if (id.callBack == callBack) {
                    return id.cancel();
                }
            }
        }
        return false;
    }

    /**
     * Asks for garbage collection twice with a 250 ms pause between, and does not rethrow, so the
     * failed operation is simply abandoned.
     */
    public void handleOutOfMemoryError(OutOfMemoryError oome) {
        Log.d(strAppName, Thread.currentThread().getStackTrace()[3].getMethodName()
                + ": OutOfMemory Detected, try to GC.");
        Runtime.getRuntime().gc();
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Unlike getCommonParameter, sends "udid" in lower case, omits the time zone and does not use
     * or clear the last error.
     */
    public String getCommonParameterForFacebook() {
        String strParameter = "dt=" + CLIENTTYPE + "&lang=" + getCurrentLang() + "&udid=" + getDeviceId();
        return strParameter;
    }

    /**
     * Each task keeps its URL and callback; cancelQueuedDownloadImage compares the callback field
     * by reference.
     */
    public class ImageDownloader implements Runnable, Serializable {
        public String strUrl;
        public BasicCallBack<Drawable> callBack;
        boolean bnCanceled = false, bnCompleted = false;

        protected ImageDownloader(String strUrl, BasicCallBack<Drawable> callBack) {
            this.strUrl = strUrl;
            this.callBack = callBack;
        }

        /**
         * Fails only once a download has completed; a task that is cancelled while it runs still
         * delivers its result.
         */
        public boolean cancel() {
            if (bnCompleted == false) {
                bnCanceled = true;
                return true;
            }
            return false;
        }

        /**
         * On success the decoded Drawable goes to recivedData; an Exception goes to onFail. An
         * OutOfMemoryError triggers handleOutOfMemoryError and reaches neither callback method.
         */
        public void run() {
            if (bnCanceled) {
                return;
            }
            InputStream is = null;
            try {
                is = NetUtil.getResultInputStream(strUrl, HTTP_TIMEOUT, null, null);
                callBack.recivedData(Drawable.createFromStream(is, "src"));
                bnCompleted = true;
            } catch (Exception e) {
                callBack.onFail(e);
            } catch (OutOfMemoryError oome) {
                handleOutOfMemoryError(oome);
            } finally {
                // Any failure while closing, including the case where the stream was never opened,
                // is ignored.
                try {
                    is.close();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Kept in memory only; it is not written to the preferences.
     */
    public void setC2DRegisterToken(String token) {
        strC2D_Token = token;
    }

    public String getC2DRegisterToken() {
        return strC2D_Token;
    }
}
