/*
 * Presents a web page in a full-screen panel with a bottom bar of back, forward and close buttons,
 * sliding down from the top to open and up to close. show and hide post one of four runnables to a
 * handler. When the listener is a CrazyAdView the panel appears and disappears at once; otherwise
 * it slides, and the web view and buttons become usable only when the slide-down ends. A
 * WebViewClient hands market, sms, tel, mailto and Activity links to other apps instead of loading
 * them. The close button also empties the app cache directory.
 */
package com.privevan.ad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Date;

public class PopOverWeb extends RelativeLayout{
	Context myContext;
	
    RelativeLayout barLayout ;
    ImageView webLineImageView ;
    ImageButton webBackImageButton;
    ImageButton webForwardImageButton;
    ImageButton webCloseImageButton;
  	WebView webView;
  	int height; // used for animation view to be used
  	
  	// The interface is notified when the web view is closed.
  	PopOverWebInterface inface;
	public interface PopOverWebInterface {
		abstract void PopOverWebClose();
	}	
	public void setInterface(Object object){
			inface = (PopOverWebInterface)object;
	}
	
	// The animations slide over the full screen height.
	TranslateAnimation translateDown ;
	TranslateAnimation translateBgUp ;
	TranslateAnimation translateUp ;


	// Used to post showing and hiding of the view.  A CrazyAdView
	// gets the versions without animation.
	final Handler translateHandler = new Handler();
	/**
	 * Hides everything at once and disables all three buttons before telling the listener; nothing
	 * is animated and the page is not replaced.
	 */
	final Runnable mCrazyHide = new Runnable() {
		public void run() {
			setVisibility(INVISIBLE);
			barLayout.setVisibility(INVISIBLE);
			webView.setVisibility(INVISIBLE);
			
			webCloseImageButton.setClickable(false);
			webBackImageButton.setClickable(false);
			webForwardImageButton.setClickable(false);
			
			inface.PopOverWebClose();
		}
	};
	/**
	 * Makes the panel, web view and bar visible and enables the buttons in one step, skipping the
	 * slide.
	 */
	final Runnable mCrazyShow = new Runnable() {
		public void run() {
			setVisibility(VISIBLE);
			webView.setVisibility(VISIBLE);
			barLayout.setVisibility(VISIBLE);
			
			webCloseImageButton.setClickable(true);
			webBackImageButton.setClickable(true);
			webForwardImageButton.setClickable(true);
		}
	};
	final Runnable mHide = new Runnable() {
		public void run() {
			// The web view is hidden first so only the bar and white background slide; the
			// slide-up listener makes the panel and bar invisible when it ends.
			webView.setVisibility(INVISIBLE);
			
			webCloseImageButton.setClickable(false);
			webBackImageButton.setClickable(false);
			webForwardImageButton.setClickable(false);
			
			startAnimation(translateUp);
			inface.PopOverWebClose();
		}
	};
	/**
	 * The web view stays hidden while sliding; the slide-down listener reveals it and enables the
	 * buttons, so isShown reports false until the slide ends.
	 */
	final Runnable mShow = new Runnable() {
		public void run() {
			setVisibility(VISIBLE);
			barLayout.setVisibility(VISIBLE);
			webView.setVisibility(INVISIBLE);
			startAnimation(translateDown);
		}
	};
	
	
	public PopOverWeb(Context context) {
		super(context);
		myContext = context;
		int id;
		Resources r = this.getResources();
		
		
		WindowManager manager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
		Display display = manager.getDefaultDisplay(); 
		// Pixel size of the default display, read once; height sets both the slide distance and
		// the bar height.
		height = display.getHeight();
		int width = display.getWidth();
		// Scales 30 of every 480 pixels of height, e.g. a screen 800 high gives 800*30/480 = 50
		// pixels.
		int barHeight = (height * 30) / 480;
		
		setBackgroundColor(Color.WHITE);
		barLayout = new RelativeLayout(myContext);
		barLayout.setId(1000);
		
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), 0);
		// The stored flag picks between the branded and blank bar drawables; 1 is the default when
		// the key is absent, so the branded ones are used unless another value was saved.
		int trademark = settings.getInt("AMAZETRADEMARK", 1);

		RelativeLayout.LayoutParams imagelp;
		if(trademark == 1) {
			id = r.getIdentifier("amaze_curtain_web_control_bar_line_v0_9_5", "drawable", myContext.getPackageName());
		}
		else {
			id = r.getIdentifier("amaze_curtain_web_control_bar_line_blank_v0_9_5", "drawable", myContext.getPackageName());
		}
			
		webLineImageView = new ImageView(myContext);
		webLineImageView.setBackgroundResource(id);
		
		webLineImageView.setId(20);
	    webLineImageView.setAlpha(0);
		// The four bar cells take 111, 89, 58 and 62 of 320 parts of the width, which sum to 320;
		// at 480 wide they get 166, 133, 87 and 93 pixels, 479 in all after integer division.
		imagelp = new RelativeLayout.LayoutParams((width * 111) / 320, barHeight);

	    barLayout.addView(webLineImageView, imagelp);

	    if(trademark == 1) {
			id = r.getIdentifier("amazewebbackbuttonselector_v0_9_5", "drawable", myContext.getPackageName());
	    }
	    else {
	    	id = r.getIdentifier("amazewebbackblankbuttonselector_v0_9_5", "drawable", myContext.getPackageName());
	    }
		webBackImageButton = new ImageButton(myContext);
		webBackImageButton.setBackgroundColor(Color.TRANSPARENT);
		webBackImageButton.setBackgroundResource(id);
		webBackImageButton.setId(30);
		imagelp = new RelativeLayout.LayoutParams((width * 89) / 320, barHeight);
		// Each cell is chained RIGHT_OF the one before by id (20, 30, 40), so these ids must stay
		// distinct within barLayout.
		imagelp.addRule(RelativeLayout.RIGHT_OF, 20);
		barLayout.addView(webBackImageButton, imagelp);
	
		// The forward button has no blank variant and uses the same drawable whatever the flag.
		id = r.getIdentifier("amazewebforwardbuttonselector_v0_9_5", "drawable", myContext.getPackageName());

		webForwardImageButton = new ImageButton(myContext);
		webForwardImageButton.setBackgroundColor(Color.TRANSPARENT);
		webForwardImageButton.setBackgroundResource(id);
		webForwardImageButton.setId(40);
		imagelp = new RelativeLayout.LayoutParams((width * 58) / 320, barHeight);
		imagelp.addRule(RelativeLayout.RIGHT_OF, 30);
		barLayout.addView(webForwardImageButton, imagelp);

		id = r.getIdentifier("amazewebclosebuttonselector_v0_9_5", "drawable", myContext.getPackageName());
		
		webCloseImageButton = new ImageButton(myContext);
		webCloseImageButton.setBackgroundColor(Color.TRANSPARENT);
		webCloseImageButton.setBackgroundResource(id);
		imagelp = new RelativeLayout.LayoutParams((width * 62) / 320, barHeight);
		imagelp.addRule(RelativeLayout.RIGHT_OF, 40);
		barLayout.addView(webCloseImageButton, imagelp);
		
		RelativeLayout.LayoutParams imagelp2;
		imagelp2 = new RelativeLayout.LayoutParams((width), barHeight);
		// The bar sits at the bottom of the panel; the web view is placed ABOVE it through the
		// bar's id 1000.
		imagelp2.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		addView(barLayout, imagelp2);
		// Done for Layout
		
		webView = new WebView(myContext);
		webView.setId(10);
		WebSettings tempWebSettings = webView.getSettings();
		tempWebSettings.setJavaScriptEnabled(true);
		tempWebSettings.setPluginsEnabled(true);
		tempWebSettings.setBuiltInZoomControls(true);
		tempWebSettings.setUseWideViewPort(true);
		// Pages are always fetched from the network rather than from the cache.
		tempWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		
		// We have to deal with a few different protocols 
		// that we expect some certain behavior to happen.
		// We need to open up new intents separately. this 
		// also starts up a variable 'ShouldOverrideUrlLoading'
		// that if it was our intent, then that doesn't show
		// in the webview, although it should on an external link
		webView.setWebViewClient(new WebViewClient(){
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the view from loading the URL; any scheme not matched
					// below returns false, so the web view loads it itself. Matching is by
					// case-sensitive prefix without the colon.
					boolean shouldOverride = false;
					Intent intent = null;
					Intent mailIntent = null;
					if(url.startsWith("market")){
						intent  = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						shouldOverride = true;
					}
					else if(url.startsWith("sms")){
						// Splits on every colon: sms:123:hi gives [sms, 123, hi], so part 1 is the
						// number and part 2 the body; any text after a third colon is dropped.
						String[] tempStringArray = url.split("\\:");
						intent = new Intent(Intent.ACTION_VIEW,Uri.parse("sms:"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if(tempStringArray.length > 2){
							intent.putExtra("address", tempStringArray[1]);
							intent.putExtra("sms_body", tempStringArray[2]);
						}
						else if(tempStringArray.length > 1){
							intent.putExtra("address", tempStringArray[1]);
						}
						
						intent.setType("vnd.android-dir/mms-sms");    		
						shouldOverride = true;
					}
					else if(url.startsWith("tel")){
						intent  = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						shouldOverride = true;
					}
					else if(url.startsWith("mailto")){
						mailIntent = new Intent(android.content.Intent.ACTION_SEND); 
						mailIntent.setType("text/html");
						// The address is the text after the first colon up to any '?', e.g.
						// mailto:name?subject=x gives name; the subject and other query parts are
						// not passed on.
						int tempPlacement = url.indexOf(":") + 1; 
						String tempString = url.substring(tempPlacement).split("\\?")[0];
						String[] tos = {tempString};
						mailIntent .putExtra(Intent.EXTRA_EMAIL, tos); 
						shouldOverride = true;
					}
					else if(url.startsWith("Activity")){
						// URLs of the form "Activity:<uri>" open the
						// given uri with a VIEW intent instead of
						// loading it in the view.
						int tempPlacement = url.indexOf(":") + 1; 
						// Everything after the first colon is kept, so Activity:x:y opens the uri
						// x:y.
						String tempString = url.substring(tempPlacement);
						intent  = new Intent(Intent.ACTION_VIEW,Uri.parse(tempString));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						shouldOverride = true;
					}
					
					// A launch failure, such as no app handling the intent, is printed and
					// swallowed, yet the URL still counts as handled.
					if (intent != null) {
						try {
							myContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mailIntent != null) {
						try {
							// Mail goes through a chooser so the user picks the sending app.
							myContext.startActivity(Intent.createChooser(mailIntent, "Send mail..."));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					return shouldOverride;
				}
				});
		// Full width by the screen height minus the bar, e.g. 800 - 50 = 750 pixels on a screen
		// 800 high.
		LayoutParams weblp = new RelativeLayout.LayoutParams(width, (height - barHeight));
		weblp.addRule(ABOVE, 1000);
		webView.setLayoutParams(weblp);
		addView(webView);
		Animation.AnimationListener TD_AnimationListener = new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// Reached only on the animated path: the web view is revealed and the buttons
				// enabled once the panel has fully slid in.
				webView.setVisibility(VISIBLE);
				webCloseImageButton.setClickable(true);
				webBackImageButton.setClickable(true);
				webForwardImageButton.setClickable(true);
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationStart(Animation animation) {
			}		    
		};
		translateDown = new TranslateAnimation(0.0f, 0.0f, -height, 0.0f);	
		translateDown.setFillAfter(true);
		translateDown.setDuration(1000);
		translateDown.setAnimationListener(TD_AnimationListener);
		
		translateBgUp = new TranslateAnimation(0.0f, 0.0f, 0.0f, -height);	
		translateBgUp.setFillAfter(true);
		translateBgUp.setDuration(950);
		
		translateUp = new TranslateAnimation(0.0f, 0.0f, 0.0f, -height);	
		translateUp.setFillAfter(true);
		translateUp.setDuration(1000);
		Animation.AnimationListener TU_AnimationListener = new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				setVisibility(INVISIBLE);
				barLayout.setVisibility(INVISIBLE);
				// After the slide-out, the shown page is replaced by loading an empty address.
				setWebAddress("");
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationStart(Animation animation) {
			}		    
		};
		translateUp.setAnimationListener(TU_AnimationListener);

		
		// Declare OnClickListeners for buttons and click callbacks
		View.OnClickListener CloseButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
					hide();
					// With 0 days every cache entry older than now is deleted; this runs right
					// after hide is posted, not after the slide finishes.
					clearCacheFolder(myContext.getCacheDir(),0);
			}
		};
		View.OnClickListener BackButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack()) {
	 				webView.goBack();
				}
			}
		};
		View.OnClickListener ForwardButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoForward()) {
	 				webView.goForward();
				}
			}
		}; 
		
		
		webCloseImageButton.setOnClickListener(CloseButtonListener);
		webBackImageButton.setOnClickListener(BackButtonListener);
		webForwardImageButton.setOnClickListener(ForwardButtonListener);

		setVisibility(INVISIBLE);
		barLayout.setVisibility(INVISIBLE);
		webView.setVisibility(INVISIBLE);
		webCloseImageButton.setClickable(false);
		webBackImageButton.setClickable(false);
		webForwardImageButton.setClickable(false);
	}
	
	public void setWebAddress(String webAddress){
		webView.loadUrl(webAddress);
	}
	/**
	 * Returns how many entries under dir were deleted, recursing depth first so a subdirectory is
	 * emptied before its own delete is tried; entries changed within numDays days are kept. A null
	 * or non-directory dir returns 0, and an exception ends that directory's loop with the count
	 * reached so far.
	 */
	static int clearCacheFolder(final File dir,final int numDays) {

		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
			try {

				for (File child:dir.listFiles()) {

					//first delete subdirectories recursively
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}

					//then delete the files and subdirectories in this dir
					//only empty directories can be deleted, so subdirs have been done first
					if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		return deletedFiles;
	}
	public void show(){
		// The choice depends on the listener's type, so setInterface must run before show; with no
		// listener the animated path is used.
		if(inface instanceof CrazyAdView)
			translateHandler.post(mCrazyShow);
		else
			translateHandler.post(mShow);
	}

	public void hide(){
		if(inface instanceof CrazyAdView)
			translateHandler.post(mCrazyHide);
		else
			translateHandler.post(mHide);
	}
	
	/**
	 * Always takes the unanimated hide whatever the listener is, and still notifies it.
	 */
	public void hideImmediately(){
		translateHandler.post(mCrazyHide);
	}
	
	// returns true if showing
	public boolean isShown(){
		// The buttons turn clickable only at the end of the slide-down and unclickable as soon as
		// a hide runs, so this is false while the panel slides in.
		return(webCloseImageButton.isClickable());
	}
}
