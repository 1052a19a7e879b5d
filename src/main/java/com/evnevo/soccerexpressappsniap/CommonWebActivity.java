/*
 * Shows one web page inside this activity. onCreate reads the address from the launching intent's
 * "URL" extra, builds the layout and then loads it. The WebViewClient opens every followed link in
 * the same WebView. It also posts Runnables to the inherited _Handler that show the progress bar
 * when a page starts and hide it when it finishes. Starting any page whose address contains
 * "exit.jsp", in any letter case, finishes the activity.
 */
package com.evnevo.soccerexpressappsniap;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CommonWebActivity extends _AbstractActivity {
	public static final String EXTRA_URL = "URL";
	private View processBar;
	
	WebView wbView;
	/**
	 * Stays empty when the intent carries no extras, and that empty string is then what gets
	 * loaded.
	 */
	String strUrl = "";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle dataBundle = getIntent().getExtras();
		if(dataBundle != null) {
			strUrl = (String)dataBundle.getString(EXTRA_URL);
		} 
		buildLayout();
		// Must come after buildLayout, because buildLayout is what assigns wbView.
		wbView.loadUrl(strUrl);
	}
	
	public void buildLayout()
	{
		setContentView(R.layout.webbrowser);
		processBar = findViewById(R.id.ProcessBar);
		processBar.setVisibility(View.GONE);
		wbView = (WebView) findViewById(R.id.webView);
		wbView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wbView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			} 
			
			public void onPageFinished(WebView view, String url) {
				_Handler.post(new _StopLoading());
			}
			
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				_Handler.post(new _StartLoading());
				//網址中有 exit.jsp 字樣時
				if(url.toLowerCase().indexOf("exit.jsp") >=0 ) {
					//關閉activity
					finish();
				}
			}
		});
		wbView.getSettings().setJavaScriptEnabled(true);
		wbView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
	}
    
    private void startLoading() {
    	processBar.setVisibility(View.VISIBLE);
    }
    
    private void stopLoading() {
    	processBar.setVisibility(View.GONE);
    }
    
    private class _StartLoading implements Runnable {
		@Override
		public void run() {
			startLoading();
		}
    }
    
    private class _StopLoading implements Runnable {
		@Override
		public void run() {
			stopLoading();
		}    	
    }

}
