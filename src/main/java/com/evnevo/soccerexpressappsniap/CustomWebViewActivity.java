/*
 * Shows a web page in a WebView, configured by intent extras. The extras give a URL, a flag that
 * stops device-id and language parameters from being appended, and optional post data that
 * switches the load from GET to POST. The WebViewClient toggles a progress view through _Handler
 * and finishes the activity when a URL containing exit.jsp starts. It also sends mailto: and tel:
 * links to an email chooser and the dialer, and loads every other link in the same view. The
 * WebChromeClient moves custom full-screen views into a black FullscreenHolder on the window's
 * decor view, then sets the fullscreen flag and orientation, and restores both when the view is
 * hidden.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evnevo.AndroidApp.Intent.ChooserDialog;
import com.evnevo.AndroidApp._AbstractResourceTaker;

import org.apache.http.util.EncodingUtils;

public class CustomWebViewActivity extends _AbstractActivity
{
	/**
	 * Intent extra keys read in onCreate; all three are read as strings.
	 */
	public static final String EXTRA_URL = "URL";
	public static final String EXTRA_NOIMEIPARAMETER = "NOIMEIPARAMETER";
	public static final String EXTRA_POSTDATA = "POSTDATA";
	
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	protected FrameLayout mContentView;
    protected FrameLayout mCustomViewContainer;
    View mCustomView;
    protected FrameLayout mFullscreenContainer;
    WebChromeClient.CustomViewCallback mCustomViewCallback;
    
    /**
     * Defaults that remain when the matching extras are absent.
     */
    String strUrl = "";
    String strPostData = "";
    /**
     * Defaults to true, so the parameters are appended unless NOIMEIPARAMETER is exactly "true".
     */
    Boolean bnWithIMEIParameter = true;
    Boolean bnPostData = false;
    
    /**
     * Orientation saved when a custom view is shown and restored by onHideCustomView.
     */
    int intOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    
	WebView wbView;
	
	private View processBar;
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
	
	private void startLoading()
	{
		processBar.setVisibility(View.VISIBLE);
	}
	
	private void stopLoading()
	{
		processBar.setVisibility(View.GONE);
	}
	
	/**
	 * Start and stop are posted to _Handler as runnables rather than called directly inside the
	 * WebViewClient callbacks.
	 */
	private class _StartLoading implements Runnable
	{

		public void run() {
			startLoading();			
		}
		
	}
	
	private class _StopLoading implements Runnable
	{

		public void run() {
			stopLoading();
		}
		
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		
		if(extras != null)
        {
			strUrl = extras.getString(EXTRA_URL);
			// Only the exact string "true" disables the parameters; any other value enables them,
			// and a missing key keeps the default.
			if(extras.getString(EXTRA_NOIMEIPARAMETER) != null){
				if(extras.getString(EXTRA_NOIMEIPARAMETER).equals("true")){
					bnWithIMEIParameter = false;
				}
				else{
					bnWithIMEIParameter = true;
				}
			}
			// The mere presence of the extra switches loading to POST, even when its value is an
			// empty string.
			if(extras.getString(EXTRA_POSTDATA) != null){
				strPostData = extras.getString(EXTRA_POSTDATA);
				bnPostData = true;
			}
        }	
		// For example, "a.jsp" becomes "a.jsp?imei=ID&lang=L", while "a.jsp?x=1" becomes
		// "a.jsp?x=1&imei=ID&lang=L".
		if(bnWithIMEIParameter) {
			if(strUrl.indexOf("?") < 0){
				strUrl += "?imei=" + rat.getDeviceId() + "&lang=" + rat.getCurrentLang();
			}
			else{
				strUrl += "&imei=" + rat.getDeviceId() + "&lang=" + rat.getCurrentLang();
			}
		}
		
		// This runs after appending, so "a.jsp?x=1&amp;y=2" ends as
		// "a.jsp?x=1&y=2&imei=ID&lang=L".
		strUrl = strUrl.replaceAll("&amp;", "&");
		
		// Must run before loading, because it creates wbView.
		buildLayout();
		if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "loadurl: " + strUrl + (bnPostData ? " /post data: " + strPostData : ""));
		if (!bnPostData) {
			wbView.loadUrl(strUrl);
		} else {
			// The post body is sent as its UTF-8 bytes.
			wbView.postUrl(strUrl,
					EncodingUtils.getBytes(strPostData, "UTF-8"));
		}
	}
	
	public void buildLayout()
	{		
		setContentView(R.layout.webbrowser);
		
        processBar = (View) findViewById(R.id.ProcessBar);
        processBar.setVisibility(View.GONE);
        
        //wbView is the WebView defined in the webbrowser layout
        wbView = (WebView) findViewById(R.id.webView);
        wbView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wbView.setWebViewClient(new WebViewClient() {
        	
        	
			@Override
			public void onPageFinished(WebView view, String url) {
				_Handler.post(new _StopLoading());				
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				_Handler.post(new _StartLoading());
				
				// The match ignores case, and the activity closes as soon as such a page starts
				// loading.
				if(url.toLowerCase().indexOf("exit.jsp") >= 0)
				{					
					finish();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that load.
				handler.cancel() ; 
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "shouldOverrideUrlLoading: " + url);
				
				// Every "mailto:" is removed and then anything from '?' onward, so
				// "mailto:name?subject=x" yields the recipient "name".
				if(url.startsWith("mailto:")) {
					String strEmail = url.replaceAll("mailto:", "");
					int intQuery = strEmail.indexOf('?');
					if (intQuery >= 0) strEmail = strEmail.substring(0, intQuery);
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);

			        String[] recipients={ strEmail };

			        intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			        intent.setType("text/html");
			        ChooserDialog.showEMailChooser(_self,
			        		intent, "Please choose email client to send"
			        	 );
				}
				else if(url.startsWith("tel:")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(uri);
					startActivity(intent);
				}
				else
					view.loadUrl(url);
				// Returning true for every URL means the WebView never handles links itself;
				// ordinary links are reloaded through view.loadUrl and stay inside this activity.
				return true;
			}
		});
        
        wbView.getSettings().setJavaScriptEnabled(true);
        wbView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        wbView.getSettings().setBuiltInZoomControls(true); 
        wbView.getSettings().setPluginsEnabled(true);
        
        // for the WebChromeClient
        wbView.setWebChromeClient(new WebChromeClient()
        {
        	protected WebView tempView;
        	
			@SuppressWarnings("deprecation")
			@Override
			public void onShowCustomView(View view,int requestedOrientation, CustomViewCallback callback) {					
				super.onShowCustomView(view,callback);
				// On newer platforms a FrameLayout custom view is also attached to the WebView
				if(Build.VERSION.SDK_INT >= 14  && (view instanceof FrameLayout)) {
					wbView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
			                FrameLayout.LayoutParams.FILL_PARENT,
			                Gravity.CENTER));
					
					wbView.setVisibility(View.VISIBLE);
				}
				
                // If a view already exists then immediately terminate the new one
                if (mCustomView != null) {
                    // While a custom view is already showing, a new one is declined at once
                    // through its own callback.
                    callback.onCustomViewHidden();
                    return;
                }
                
    			// The current orientation is saved before the requested one is applied, so the
    			// hide path can restore it.
    			intOrientation = getRequestedOrientation();

                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                
                wbView.setVisibility(View.INVISIBLE);
                mFullscreenContainer = new FullscreenHolder(CustomWebViewActivity.this);
                // The view is removed from wbView first, because a view cannot be added to a
                // second parent while it still has one.
                wbView.removeView(view);
                mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
                decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
                mCustomView = view;
                setFullscreen(true);
                mCustomViewCallback = callback;
                
				setRequestedOrientation(requestedOrientation);
			}

			@Override
			public void onHideCustomView() {
				
				Log.d(getClass().getName(), "onHide start");
				wbView.setVisibility(View.VISIBLE);
				
				Log.d(getClass().getName(), "onHide ");
				// wbView is made visible even when no custom view is showing; the teardown below
				// runs only when one is.
				if (mCustomView == null)
					return;

	            // This runs while mCustomView is still set, so setFullscreen clears system UI
	            // flags on the custom view rather than on mContentView.
	            setFullscreen(false);
	            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
	            decor.removeView(mFullscreenContainer);
	            mFullscreenContainer = null;
				mCustomView = null;
				mCustomViewCallback.onCustomViewHidden();
				Log.d(getClass().getName(), "onHide callback");
				setRequestedOrientation(intOrientation);
				Log.d(getClass().getName(), "onHide set orientation");
				
	            Log.d(getClass().getName(), "onHide start webview");
			}
			
		    // Sets or clears only the FLAG_FULLSCREEN bit by OR and AND-NOT, leaving other window
		    // flags as they were. When disabling, it makes the system UI visible on the custom
		    // view if one exists, otherwise on mContentView.
		    public void setFullscreen(boolean enabled) {
		        Window win = getWindow();
		        WindowManager.LayoutParams winParams = win.getAttributes();
		        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		        if (enabled) {
		            winParams.flags |= bits;
		        } else {
		            winParams.flags &= ~bits;
		            if (mCustomView != null) {
		            	mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		            } else {
		            	mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		            }
		        }
		        win.setAttributes(winParams);
		    }

		});
    }

	/**
	 * Black backdrop for full-screen custom views. onTouchEvent returns true, so touches that
	 * reach it are consumed rather than passed to views underneath.
	 */
	static class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}

	}
}
