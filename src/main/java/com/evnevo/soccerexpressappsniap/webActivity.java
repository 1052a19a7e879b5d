/*
 * Shows a web page whose address comes from the "ADUrl" intent extra inside an HTML5WebView, with
 * close, back, forward and refresh buttons and a progress view. The WebViewClient sorts each link
 * the page follows. Mail and phone links go to other apps, two custom schemes open activities and
 * finish this one, YouTube links go through ChooserDialog, and anything else loads in the same
 * view. The loadingFinished and redirect flags are shared by shouldOverrideUrlLoading and
 * onPageFinished so a page replaced by a redirect does not reset the toolbar. The lifecycle
 * methods pause, blank and destroy the web view along with the activity.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.AD.WebViewEnablePlugin;
import com.evnevo.AndroidApp.Intent.ChooserDialog;
import com.evnevo.AndroidApp._AbstractResourceTaker;

public class webActivity extends _AbstractActivity 
{
	HTML5WebView wbView;
	
	private View processBar;
	TextView txtLogo;
	TextView txtRefresh;
	TextView txtNext;
	TextView txtPrev;
	TextView txtClose;
	String strTargetUrl;

	/**
	 * The activity itself, used inside the anonymous listeners where this refers to the listener.
	 */
	Context ctx = this;
	RelativeLayout relativeLayout2;
	/**
	 * loadingFinished is false while a link load started by shouldOverrideUrlLoading is in flight.
	 * redirect becomes true when another link is followed before that load finishes, so the next
	 * onPageFinished belongs to a superseded page and is skipped.
	 */
	boolean loadingFinished = true;
	boolean redirect = false;
	@Override
 	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adactivity);
		
		// Only on this one device model at API 14 or later is the orientation locked to portrait;
		// every other device keeps its default orientation.
		if (Build.BRAND.equals("samsung") && Build.MODEL.equals("GT-I9100"))
		{
		    if (Build.VERSION.SDK_INT >= 14)
		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null)
		{
			// Without an "ADUrl" extra strTargetUrl stays null, and that null is what reaches
			// loadUrl below.
			String strADUrl = extras.getString("ADUrl");
			if (strADUrl != null) 
			{
				strTargetUrl = strADUrl;
				Log.i(getClass().getName(), "strTargetUrl: " + strTargetUrl);
			}
		}
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);

                processBar = findViewById(R.id.ProcessBar);
                txtLogo = (TextView)findViewById(R.id.txtLogo);
                wbView = new HTML5WebView(this);
                // The first page is loaded below without passing shouldOverrideUrlLoading, so the
                // web view's layout is put on the screen here.
                relativeLayout2.addView(wbView.getLayout(), new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                WebViewEnablePlugin.enablePlugin(wbView);
                wbView.setWebViewClient(new WebViewClient() 
                {
                	// Returns true on every path, so the web view never loads a link on its own;
                	// each branch either hands the link elsewhere or loads it explicitly.
                	@Override
                	public boolean shouldOverrideUrlLoading(WebView view, String url) 
                	{
                		if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Url: " + url);
                		
                		// Everything after the prefix, up to any query part, becomes the single
                		// recipient.
                		if (url.startsWith("mailto:")) 
                		{
                		    String strEmail = url.replaceAll("mailto:", "").split("\\?")[0];
                			
                		    Intent intent = new Intent(Intent.ACTION_SEND);
                		    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                		    String[] recipients = { strEmail };
                		    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                		    intent.setType("text/html");

                		    ctx.startActivity(intent);
                		} 
                		else if (url.startsWith("tel:")) 
                		{
                		    // The whole tel: URI goes to ACTION_DIAL, which only fills in the
                		    // number and does not place the call.
                		    Uri uri = Uri.parse(url);
                		    Intent intent = new Intent(Intent.ACTION_DIAL);
                		    intent.setData(uri);
                		    ctx.startActivity(intent);
                		} 
                		else if (url.startsWith("soccerexpressh3g://"))
                		{
                			// rat.getThreeLoginStatus() picks the target: the league list when it
                			// returns true, otherwise the login screen; either way this activity
                			// finishes afterwards.
                			if (rat.getThreeLoginStatus())
							{
								Intent intent = new Intent(ctx, GoalSmsLeagueListActivity.class);
								startActivity(intent);
							}
							else
							{
								Intent intent = new Intent(ctx, ThreeLoginActivity.class);
								ctx.startActivity(intent);
							}
							finish();
                		} 
                		else if (url.startsWith("removeads://"))
                		{
                			Intent intent = new Intent(ctx, RemoveAdsActivity.class);
							ctx.startActivity(intent);
							finish();
                		} 
                		else if (url.toLowerCase().startsWith("http://m.youtube.com/") ||
                				 url.toLowerCase().startsWith("http://www.youtube.com/watch"))
                		{
                		    Uri uri = Uri.parse(url);
                		    Intent it = new Intent(Intent.ACTION_VIEW, uri);

                		    if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "ChooserDialog.checkYoutube");
                		    Boolean bnOpenYoutube = ChooserDialog.checkYoutube(ctx, it, url);

                		    // checkYoutube returns a three-state Boolean: true finishes this
                		    // activity, false loads the link here, and null leaves the current
                		    // page as it is.
                		    if (bnOpenYoutube != null) 
                		    {
                		    	if (bnOpenYoutube) finish();
                		        else view.loadUrl(url);
                		    }
                        } 
                		else 
                		{
	                        // Example: page A is loading, so loadingFinished is false, when a link
	                        // to B is followed. redirect becomes true, A's onPageFinished only
	                        // clears redirect, and B's onPageFinished resets the toolbar.
	                        if (!loadingFinished) 
	                        {
	                            redirect = true;
	                        }
	
	                        loadingFinished = false;
	
	                        processBar.setVisibility(View.VISIBLE);
	                        
	                        wbView.loadUrl(url);
	                        
	                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	                                LinearLayout.LayoutParams.FILL_PARENT,
	                                LinearLayout.LayoutParams.FILL_PARENT);

	                        lp.weight = 1.0f;

			                // The web view's layout is detached and re-added as the only child of
			                // relativeLayout2, filling it with weight 1.
			                relativeLayout2.removeAllViews();
			                relativeLayout2.addView(wbView.getLayout(), lp);
                		}
                    	return true;
                	}
                	
                	@Override
                	public void onPageStarted(WebView view, String url, Bitmap favicon) 
                	{
                		// The progress view is shown through a task posted to _Handler, not
                		// directly. The exit.jsp test is case-insensitive, matches anywhere in the
                		// URL, and closes the activity as soon as such a page starts.
                		_Handler.post(new _StartLoading());
                		
						if (url.toLowerCase().indexOf("exit.jsp") >= 0)
						{
							finish();
						}
                	}
                	
                	@Override
                    public void onPageFinished(WebView view, String url) 
                	{
                		if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "page finished");
	  	        		// Hides the progress view even when this finish is skipped as a redirect;
	  	        		// the toolbar reset below runs only for the final page.
	  	        		_Handler.post(new _StopLoading());
	                    	
	                    if (!redirect) 
	                    {
	                        loadingFinished = true;
	                    }
	                    if (loadingFinished && !redirect) 
	                    {
	                    	txtLogo.setBackgroundResource(R.drawable.logo_mtel_inactive);
		  	        		// 4 is View.INVISIBLE, so the progress view keeps its space in the
		  	        		// layout.
		  	        		processBar.setVisibility(4);
		  	        		txtRefresh.setBackgroundResource(R.drawable.btn_refresh_inactive);
                            
		  	        		txtNext.setBackgroundResource(R.drawable.btn_next_inactive);
		  	        		txtPrev.setBackgroundResource(R.drawable.btn_prev_inactive);
		  	        		
  	        				// A button gets its disabled image when the history has no entry in
  	        				// that direction, overriding the inactive image just set.
  	        				if (!wbView.canGoBack())
  	        			    	txtPrev.setBackgroundResource(R.drawable.btn_prev_disable);
  	        			    else
  	        			    	txtPrev.setBackgroundResource(R.drawable.btn_prev_inactive);
  	        			    
  	        			    if (!wbView.canGoForward())
  	        			    	txtNext.setBackgroundResource(R.drawable.btn_next_disable);
  	        			    else
  	        			    	txtNext.setBackgroundResource(R.drawable.btn_next_inactive);
	                    		
	                    } 
	                    else 
	                    {
	                        redirect = false;
	                    }
                    }
                });
 
		        // The page callbacks read txtRefresh, txtNext and txtPrev, which are assigned only
		        // after this call.
		        wbView.loadUrl(strTargetUrl);
		        
		        txtClose = (TextView) findViewById(R.id.txtClose);
				((TextView) findViewById(R.id.txtClose)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						// An open custom view is hidden before the activity finishes.
						if(wbView.inCustomView())
							wbView.hideCustomView();
						finish();
						return;
					}
				});
				
				txtPrev = (TextView) findViewById(R.id.txtPrev);
				((TextView) findViewById(R.id.txtPrev)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						// Does nothing without a history entry; otherwise the button shows its
						// active image until onPageFinished resets it.
						if (wbView.canGoBack())
		        		{
		        			processBar.setVisibility(View.VISIBLE);
		        			txtPrev.setBackgroundResource(R.drawable.btn_prev_active);
		        			wbView.goBack();
						}
					}
				});
				
				txtNext = (TextView) findViewById(R.id.txtNext);
				((TextView) findViewById(R.id.txtNext)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						if (wbView.canGoForward())
		        		{
							processBar.setVisibility(View.VISIBLE);
							txtNext.setBackgroundResource(R.drawable.btn_next_active);
							wbView.goForward();
						}
					}
				});
				
				txtRefresh = (TextView) findViewById(R.id.txtRefresh);
				((TextView) findViewById(R.id.txtRefresh)).setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						txtRefresh.setBackgroundResource(R.drawable.btn_refresh_active);
						processBar.setVisibility(View.VISIBLE);
						
						// Any custom view is closed before the page reloads.
						if(wbView.inCustomView())
							wbView.hideCustomView();
						
				        wbView.reload();
					}
				});
        }

        
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Stores the web view's state in the same bundle as the activity state.
		wbView.saveState(outState);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // pauseTimers and resumeTimers act on all web views in the process, not only this one.
	    wbView.pauseTimers();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    wbView.resumeTimers();
	}


	@Override
	public void onStop() 
	{
		super.onStop();
		if(wbView.inCustomView())
			wbView.hideCustomView();
		// Replaces the page with an empty document whenever the activity leaves the screen.
		wbView.loadData("", "text/html", "utf-8");
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The page is blanked before destroy; wbView must not be used after destroy.
		wbView.loadData("", "text/html", "utf-8");
		wbView.destroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back first closes a custom view and consumes the key; the default handling runs only
		// when none is shown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wbView.inCustomView()) 
		{
			wbView.hideCustomView();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void startLoading() 
	{
		processBar.setVisibility(View.VISIBLE);
	}

	private void stopLoading() 
	{
		processBar.setVisibility(4);
	}

	
	
	/**
	 * Runnables that the page callbacks post to _Handler to show or hide the progress view from
	 * the handler's queue.
	 */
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
