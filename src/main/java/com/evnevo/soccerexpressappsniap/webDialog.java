/*
 * Shows a web page in a dialog with close, back, forward and refresh buttons and a progress view,
 * using the same link rules as webActivity but without the YouTube and exit.jsp checks. The
 * constructor stores the context, the target URL and rat. onCreate builds the layout, sets up the
 * WebView, installs a WebViewClient and loads the URL. Mail, phone and two custom-scheme links
 * leave the page, and the custom schemes also dismiss the dialog; any other link loads in the same
 * WebView. The loadingFinished and redirect flags are shared by the client's callbacks so only the
 * final page of a redirect chain resets the toolbar.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;

public class webDialog extends Dialog
{
	WebView  wbView;
	TextView txtClose;
	TextView txtRefresh;
	TextView txtNext;
	TextView txtPrev;
	TextView txtLogo;
	
	private View processBar;

	Context ctx;
	ResourceTaker rat;
	boolean loadingFinished = true;
	boolean redirect = false;
	
	String strTargetUrl;
	
 	/**
 	 * A theme of 0, which the two-argument constructor passes, selects the context's default
 	 * dialog theme. rat is looked up once here and read when a soccerexpressh3g link is followed.
 	 */
 	public webDialog(Context context, int theme, String strTargetUrl) 
	{
        super(context, theme);
        ctx = context;
        rat = ResourceTaker.getInstance(ctx);
        
        this.strTargetUrl = strTargetUrl;
    }
 
 	public webDialog(Context context, String strTargetUrl) 
	{
        this(context, 0, strTargetUrl);
    }
 	
    /**
     * Finds the views the callbacks use and loads the strTargetUrl stored by the constructor; the
     * toolbar fields are assigned after loadUrl but before onCreate returns.
     */
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addialog);
		
		processBar = findViewById(R.id.ProcessBar);
		txtLogo = (TextView)findViewById(R.id.txtLogo);
		wbView = (WebView)findViewById(R.id.webView);
        wbView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = wbView.getSettings();
        // JavaScript runs but cannot open windows by itself, while the wide viewport and zoom let
        // wide pages be scaled to fit.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportZoom(true); //Zoom Control on web
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true); //make browser scale to set width view 
        
        wbView.setWebViewClient(new WebViewClient() 
                {
                	   @Override
                	   public boolean shouldOverrideUrlLoading(WebView view, String url)
                	   {
                		   if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Url: " + url);
                		   if (url.startsWith("mailto:")) 
                		   {
                		    // The rest of the URL, up to any query part, becomes the single
                		    // recipient.
                		    String strEmail = url.replaceAll("mailto:", "");
                		    int queryStart = strEmail.indexOf('?');
                		    if (queryStart >= 0) strEmail = strEmail.substring(0, queryStart);

                		    Intent intent = new Intent(Intent.ACTION_SEND);
                		    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                		    String[] recipients = { strEmail };
                		    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                		    intent.setType("text/html");

                		    ctx.startActivity(intent);
                		   
                		   } else if (url.startsWith("tel:")) 
                		   {
                		    Uri uri = Uri.parse(url);
                		    Intent intent = new Intent(Intent.ACTION_DIAL);
                		    intent.setData(uri);
                		    ctx.startActivity(intent);
                		    
                		   } 
                		   else if (url.startsWith("soccerexpressh3g://")) 
                		   {
	                			// The league list opens when the login status is true, the login
	                			// screen otherwise, and the dialog is dismissed in both cases.
	                			if (rat.getThreeLoginStatus())
	   							{
	   								Intent intent = new Intent(ctx, GoalSmsLeagueListActivity.class);
	   								ctx.startActivity(intent);
	   							}
	   							else
	   							{
	   								Intent intent = new Intent(ctx, ThreeLoginActivity.class);
	   								ctx.startActivity(intent);
	   							}
                			   
                			dismiss();
                		   } 
                		   else if (url.startsWith("removeads://"))
                		   {
                			// The dialog is dismissed first; ctx is the context given to the
                			// constructor, so it can still start the activity.
                			dismiss();
                			ctx.startActivity(new Intent(ctx, RemoveAdsActivity.class));
                		   } else 
                		   {
                			// Example: page A is still loading when a link to B is followed, so
                			// redirect is set. A's onPageFinished then only clears it, and B's
                			// finish resets the toolbar.
                			if (!loadingFinished) 
                            {
                                redirect = true;
                            }
                            loadingFinished = false;                           
                            processBar.setVisibility(View.VISIBLE);
                            
                            view.loadUrl(url);
                		   }
                		   // True on every path, so the WebView never loads a link by itself; the
                		   // last branch loads it explicitly.
                		   return true;
                	   }

                	   @Override
                	   public void onPageStarted(WebView view, String url, Bitmap favicon) 
                	   {
                		   if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "page started");
                		   // Runs for the first page and for back, forward and reload too, so each
                		   // of those clears loadingFinished and shows the progress view.
                		   loadingFinished = false;
                           processBar.setVisibility(View.VISIBLE);
                	   }

                	   @Override
                	   public void onPageFinished(WebView view, String url) 
                	   {
                		   if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "page finished");
	                    	
	                    // A finish that arrives while redirect is set only clears the flag, so the
	                    // next finish resets the toolbar.
	                    if (!redirect) 
	                    {
	                        loadingFinished = true;
	                    }
	                    if (loadingFinished && !redirect) 
	                    {
	                    	txtLogo.setBackgroundResource(R.drawable.logo_mtel_inactive);
		  	        		// 4 is View.INVISIBLE.
		  	        		processBar.setVisibility(4);
		  	        		txtRefresh.setBackgroundResource(R.drawable.btn_refresh_inactive);
                            
		  	        		txtNext.setBackgroundResource(R.drawable.btn_next_inactive);
		  	        		txtPrev.setBackgroundResource(R.drawable.btn_prev_inactive);
		  	        		
  	        				// Back and forward get their disabled image when the history has no
  	        				// entry in that direction.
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
        
		wbView.loadUrl(strTargetUrl);
		
		txtClose = (TextView) findViewById(R.id.txtClose);
		((TextView) findViewById(R.id.txtClose)).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Closing only dismisses the dialog; the page is not blanked or destroyed here.
				dismiss();
				return;
			}
		});
		
		
		txtPrev = (TextView) findViewById(R.id.txtPrev);
		((TextView) findViewById(R.id.txtPrev)).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Does nothing without a history entry; the active image stays until
				// onPageFinished resets it.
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
				// The active image stays until the reloaded page finishes and onPageFinished
				// resets it.
				txtRefresh.setBackgroundResource(R.drawable.btn_refresh_active);
				processBar.setVisibility(View.VISIBLE);
		        wbView.reload();
			}
		});
	}
}
