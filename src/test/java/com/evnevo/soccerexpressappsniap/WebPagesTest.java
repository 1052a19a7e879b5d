package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * An ad's landing page in webActivity / webDialog, its toolbar and special links, and the web
 * pages of Settings (WebViewActivity, CustomWebViewActivity, CommonWebActivity).
 */
public class WebPagesTest extends AppTestBase {
	static final String AD = "http://soccerapiweb.example/ad/landing.html";
	/** A mail link with a query part, which is no part of the recipient. */
	static final String MAIL = "mailto:info@soccerexpress.example?subject=Hello";
	static final String[] RECIPIENTS = { "info@soccerexpress.example" };

	static webActivity adPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), webActivity.class).putExtra("ADUrl", AD);
		return (webActivity) startActivity(intent);
	}

	static WebViewClient client(WebView wv) {
		return shadowOf(wv).getWebViewClient();
	}

	/** The intent an activity started last, or null. */
	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The recipients of a started mail, inside the system chooser if one wraps it. */
	static String[] recipients(Intent intent) {
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		return intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
	}

	@Test
	public void adLandingPage() {
		webActivity web = adPage();
		// the first page is on the screen, in the area above the toolbar
		assertSame(web.relativeLayout2, web.wbView.getLayout().getParent());
		assertEquals(AD, shadowOf(web.wbView).getLastLoadedUrl());
		// a link in the page opens in the same view
		assertTrue(client(web.wbView).shouldOverrideUrlLoading(web.wbView, AD + "?p=2"));
		assertEquals(AD + "?p=2", shadowOf(web.wbView).getLastLoadedUrl());
		assertSame(web.relativeLayout2, web.wbView.getLayout().getParent());
		// toolbar: back, forward, refresh, close
		shadowOf(web.wbView).setCanGoBack(true);
		web.findViewById(R.id.txtPrev).performClick();
		assertEquals(1, shadowOf(web.wbView).getGoBackInvocations());
		web.findViewById(R.id.txtRefresh).performClick();
		assertEquals(1, shadowOf(web.wbView).getReloadInvocations());
		web.findViewById(R.id.txtClose).performClick();
		assertTrue(web.isFinishing());
	}

	/** The ad page's special links: mail, dialer, the operator's SMS pages, remove ads, YouTube, exit.jsp. */
	@Test
	public void adLinksRoute() {
		webActivity web = adPage();
		WebViewClient c = client(web.wbView);
		assertTrue(c.shouldOverrideUrlLoading(web.wbView, MAIL));
		Intent intent = started(web);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertArrayEquals(RECIPIENTS, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		c.shouldOverrideUrlLoading(web.wbView, "tel:21234567");
		intent = started(web);
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:21234567", intent.getDataString());
		// YouTube without the YouTube app: the page opens here
		String strYoutube = "http://www.youtube.com/watch?v=M7lc1UVf-VE";
		c.shouldOverrideUrlLoading(web.wbView, strYoutube);
		assertEquals(strYoutube, shadowOf(web.wbView).getLastLoadedUrl());
		assertFalse(web.isFinishing());
		// with the YouTube app: the app, and the page closes
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.google.android.youtube";
		ri.activityInfo.name = "com.google.android.youtube.WatchActivity";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = ri.activityInfo.packageName;
		shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(strYoutube)), ri);
		c.shouldOverrideUrlLoading(web.wbView, strYoutube);
		assertEquals("com.google.android.youtube", started(web).getComponent().getPackageName());
		assertTrue(web.isFinishing());
		// the operator's SMS link: not logged in, so the login
		web = adPage();
		client(web.wbView).shouldOverrideUrlLoading(web.wbView, "soccerexpressh3g://goalsms");
		assertEquals(ThreeLoginActivity.class.getName(), started(web).getComponent().getClassName());
		assertTrue(web.isFinishing());
		web = adPage();
		client(web.wbView).shouldOverrideUrlLoading(web.wbView, "removeads://");
		assertEquals(RemoveAdsActivity.class.getName(), started(web).getComponent().getClassName());
		assertTrue(web.isFinishing());
		web = adPage();
		client(web.wbView).onPageStarted(web.wbView, "http://soccerapiweb.example/ad/EXIT.jsp?x=1", null);
		assertTrue(web.isFinishing());
	}

	/** The ad page as a dialog: the page, a link, remove ads (the dialog closes), close. */
	@Test
	public void adDialog() {
		Activity host = adPage();
		webDialog dlg = new webDialog(host, AD);
		dlg.show();
		WebView wv = (WebView) dlg.findViewById(R.id.webView);
		assertEquals(AD, shadowOf(wv).getLastLoadedUrl());
		client(wv).shouldOverrideUrlLoading(wv, AD + "?p=2");
		assertEquals(AD + "?p=2", shadowOf(wv).getLastLoadedUrl());
		client(wv).shouldOverrideUrlLoading(wv, MAIL);
		assertArrayEquals(RECIPIENTS, recipients(started(host)));
		client(wv).shouldOverrideUrlLoading(wv, "removeads://");
		assertFalse(dlg.isShowing());
		assertEquals(RemoveAdsActivity.class.getName(), started(host).getComponent().getClassName());
		dlg.show();
		dlg.findViewById(R.id.txtClose).performClick();
		assertFalse(dlg.isShowing());
	}

	/** Settings -> User guide: the guide in CommonWebActivity, which closes at exit.jsp. */
	@Test
	public void userGuidePage() {
		Activity setting = startActivity(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		setting.findViewById(R.id.btnUserGuide).performClick();
		CommonWebActivity web = (CommonWebActivity) startActivity(started(setting));
		assertEquals(setting.getString(R.string.help_url), shadowOf(web.wbView).getLastLoadedUrl());
		client(web.wbView).shouldOverrideUrlLoading(web.wbView, "http://soccerapiweb.example/help/2");
		assertEquals("http://soccerapiweb.example/help/2", shadowOf(web.wbView).getLastLoadedUrl());
		client(web.wbView).onPageStarted(web.wbView, "http://soccerapiweb.example/exit.jsp", null);
		assertTrue(web.isFinishing());
	}

	/** WebViewActivity and CustomWebViewActivity append the device id and language unless NOIMEIPARAMETER is "true". */
	@Test
	public void webPagesAppendDeviceAndLanguage() {
		ResourceTaker rat = ResourceTaker.getInstance(RuntimeEnvironment.getApplication());
		String strParams = "imei=" + rat.getDeviceId() + "&lang=" + rat.getCurrentLang();
		WebViewActivity web = (WebViewActivity) startActivity(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("URL", "http://soccerapiweb.example/page.jsp"));
		assertEquals("http://soccerapiweb.example/page.jsp?" + strParams, shadowOf(web.wbView).getLastLoadedUrl());
		client(web.wbView).shouldOverrideUrlLoading(web.wbView, "tel:21234567");
		assertEquals(Intent.ACTION_DIAL, started(web).getAction());
		client(web.wbView).shouldOverrideUrlLoading(web.wbView, MAIL);
		assertArrayEquals(RECIPIENTS, recipients(started(web)));
		CustomWebViewActivity custom = (CustomWebViewActivity) startActivity(new Intent(RuntimeEnvironment.getApplication(), CustomWebViewActivity.class)
				.putExtra("URL", "http://soccerapiweb.example/page.jsp?a=1&amp;b=2"));
		assertEquals("http://soccerapiweb.example/page.jsp?a=1&b=2&" + strParams, shadowOf(custom.wbView).getLastLoadedUrl());
		custom = (CustomWebViewActivity) startActivity(new Intent(RuntimeEnvironment.getApplication(), CustomWebViewActivity.class)
				.putExtra("URL", "http://soccerapiweb.example/page.jsp").putExtra("NOIMEIPARAMETER", "true"));
		assertEquals("http://soccerapiweb.example/page.jsp", shadowOf(custom.wbView).getLastLoadedUrl());
		client(custom.wbView).shouldOverrideUrlLoading(custom.wbView, MAIL);
		Intent mail = started(custom);
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertArrayEquals(RECIPIENTS, recipients(mail));
	}
}
