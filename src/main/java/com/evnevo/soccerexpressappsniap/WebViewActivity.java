/*
 * Shows a web page in an in-app WebView, loaded either with GET or with a UTF-8 POST body taken
 * from the intent extras. onCreate reads the URL, the parameter flag and the post data, and by
 * default appends the device id and current language as query parameters. It then builds the
 * layout and starts the load. The WebViewClient set up in buildLayout shows and hides a progress
 * bar through _Handler, closes the activity on any URL containing exit.jsp, and routes mailto and
 * tel links to email and dialer intents.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnevo.AndroidApp.Intent.ChooserDialog;
import com.evnevo.AndroidApp._AbstractResourceTaker;

import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends _AbstractActivity {

  WebView wbView;
  View vwCustom;
  String strUrl = "";
  String strPostData = "";
  /**
   * Cleared only when EXTRA_NOIMEIPARAMETER is exactly "true"; any other value, or no value, keeps
   * the parameters.
   */
  Boolean bnWithIMEIParameter = true;
  /**
   * Set whenever EXTRA_POSTDATA is present, even if it is empty, which switches the load to
   * postUrl.
   */
  Boolean bnPostData = false;
  public static final String EXTRA_URL = "URL";
  public static final String EXTRA_NOIMEIPARAMETER = "NOIMEIPARAMETER";
  public static final String EXTRA_POSTDATA = "POSTDATA";

  private View processBar;


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle extras = getIntent().getExtras();

    if (extras != null) {
      strUrl = extras.getString(EXTRA_URL);
      if (extras.getString(EXTRA_NOIMEIPARAMETER) != null) {
        if (extras.getString(EXTRA_NOIMEIPARAMETER).equals("true")) {
          bnWithIMEIParameter = false;
        } else {
          bnWithIMEIParameter = true;
        }
      }

      if (extras.getString(EXTRA_POSTDATA) != null) {
        strPostData = extras.getString(EXTRA_POSTDATA);
        bnPostData = true;
      }
    }

    // Picks ? or & depending on whether the URL already has a query: a.jsp becomes
    // a.jsp?imei=...&lang=..., while a.jsp?x=1 becomes a.jsp?x=1&imei=...&lang=....
    if (bnWithIMEIParameter) {
      if (strUrl.indexOf("?") < 0) {
        strUrl = strUrl + "?imei=" + rat.getDeviceId() + "&lang=" + rat.getCurrentLang();
      } else {
        strUrl = strUrl + "&imei=" + rat.getDeviceId() + "&lang=" + rat.getCurrentLang();
      }
    }

    // Runs after the parameters are appended and unescapes HTML-encoded ampersands, so
    // a?x=1&amp;y=2 becomes a?x=1&y=2.
    strUrl = strUrl.replaceAll("&amp;", "&");

    // Must run before the load, because wbView is only assigned inside buildLayout.
    buildLayout();

    if (_AbstractResourceTaker.ISDEBUG)
      Log.d(this.getClass().getName(), "loadurl: " + strUrl + ((bnPostData) ? " /post data: " + strPostData : ""));
    if (!bnPostData) {
      wbView.loadUrl(strUrl);
    } else {
      byte[] mypostdata = EncodingUtils.getBytes(strPostData, "UTF-8");
      wbView.postUrl(strUrl, mypostdata);
    }


  }

  public void buildLayout() {
    setContentView(R.layout.webbrowser);


    processBar = findViewById(R.id.ProcessBar);
    processBar.setVisibility(View.GONE);

    wbView = (WebView) findViewById(R.id.webView);
    wbView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    wbView.setWebViewClient(new WebViewClient() {
      public void onPageFinished(WebView view, String url) {

        _Handler.post(new _StopLoading());
      }

      public void onPageStarted(WebView view, String url, Bitmap icon) {
        _Handler.post(new _StartLoading());

        // The match ignores case and position, so a URL like .../EXIT.jsp?x=1 also closes the
        // activity.
        if (url.toLowerCase().indexOf("exit.jsp") >= 0) {
          finish();
        }
      }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load.
            handler.cancel();
        }

        @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (_AbstractResourceTaker.ISDEBUG) Log.d(this.getClass().getName(), "shouldOverrideUrlLoading: " + url);
        if (url.startsWith("mailto:")) {
          String strEmail = url.replaceAll("mailto:","").split("\\?")[0];
          Intent intent = new Intent(Intent.ACTION_SEND);
          String[] recipients = {strEmail};
          intent.putExtra(Intent.EXTRA_EMAIL, recipients);
          intent.setType("text/html");
          ChooserDialog.showEMailChooser(_self, intent, "Please choose email client to send");

        } else if (url.startsWith("tel:")) {
          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_DIAL);
          intent.setData(uri);
          startActivity(intent);

        } else {
          // Every other URL is loaded in this same WebView; returning true marks the navigation as
          // handled here.
          view.loadUrl(url);
        }
        return true;
      }
    });



      wbView.getSettings().setJavaScriptEnabled(true);
      wbView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
      wbView.getSettings().setBuiltInZoomControls(true);
      wbView.getSettings().setPluginState(WebSettings.PluginState.ON);

  }

  private void startLoading() {
    processBar.setVisibility(View.VISIBLE);

  }

  private void stopLoading() {
    processBar.setVisibility(View.GONE);
  }

  private class _StartLoading implements Runnable {
    public void run() {
      startLoading();
    }
  }

  private class _StopLoading implements Runnable {
    public void run() {
      stopLoading();
    }

  }

}
