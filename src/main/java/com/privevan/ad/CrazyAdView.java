/*
 * Shows a rotating set of banner images read from app-private files and reacts to taps by opening
 * a popover window or launching an intent for the ad link. The banner then hides itself after a
 * delay. setUpCrazyAdView binds the activity and hides the view. setInfoInBackground parses a
 * string array into the campaign id, style, link, banner file names and timing. setInfoOnMain
 * builds the popover the style needs and attaches it to the window manager, and setImageForBanner
 * starts the timers. Child views are built lazily in onMeasure. Timer threads only post runnables
 * to imageHandler, so image changes and hiding run on the handler's thread, and the popover
 * callbacks make the poster clickable again.
 */
package com.privevan.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CrazyAdView extends RelativeLayout implements PopOverAlert.PopOverAlertInterface, PopOverWeb.PopOverWebInterface, PopOverImage.PopOverImageInterface, PopOverVideo.PopOverVideoInterface{
	
	// Interface
	public interface CrazyAdInterface{
		/**
		 * Called on a poster tap for styles 1 to 5, before any popover or intent, with the id
		 * parsed from info[0].
		 */
		public void crazyAdClicked(int campaignId);
	}									// Notified when the ad is clicked.
	
	// Data
	String pid;
	/**
	 * Chooses the tap action: 1 alert, 2 image, 3 web, 4 video, 5 direct tap-through; a value of 0
	 * or less ignores taps.
	 */
	int style;
	/**
	 * Tap target; for styles above 1 a sdk_rc query parameter is appended before it is handed to a
	 * popover.
	 */
	String link;
	/**
	 * Bare file names, read with openFileInput in mUpdateImage.
	 */
	String[] bannerNameArray;
	/**
	 * Seconds for one full pass over all banners; startTimer divides it among them.
	 */
	int changeBannerDuration;
	/**
	 * Seconds from startTimer until the banner hides itself.
	 */
	int closeBannerSeconds;
	/**
	 * 1 stops rotation after the last banner instead of wrapping to the first.
	 */
	int isNotRepeat;
	/**
	 * 1 lets setImageForBanner start showing; 0 leaves the view hidden.
	 */
	int isBannerShown;	
	int campaignId;
	
	// Inner
	int currentBanner;
	
	// Interface
	CrazyAdInterface inface;
	
	// Views
	ImageView posterImageView;
	/**
	 * Translucent overlay shown over the poster while it is pressed.
	 */
	ImageView grayView;
	PopOverAlert popOverAlert;
	PopOverImage popOverImage;
	PopOverWeb popOverWeb;
	PopOverVideo popOverVideo;
	ImageButton closeButton;
	
	   
	// Context
	Context myContext;
	/**
	 * Kept apart from myContext for PopOverWeb and for window removal in closePopUp.
	 */
	Activity activity;
	     
	// Timers
	Timer changeImageTimer;
	Timer changeBannerTimer;	//Move banner periodically
	Timer closeBannerTimer;		//Close banner
	
	// Methods
	
	public CrazyAdView(Context context) {
    	this(context, null);
    }
    
    public CrazyAdView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public CrazyAdView(final Context context, final AttributeSet attrs, final int defStyle) {
    	super(context, attrs, defStyle);
    }
    
    /**
     * Only this constructor sets myContext; the others leave it null, so onMeasure adds no
     * children until setUpCrazyAdView runs.
     */
    public CrazyAdView(Activity activity, String pid){
    	super(activity);
    	
    	setUpCrazyAdView(activity, pid);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	int width = MeasureSpec.getSize(widthMeasureSpec);
    	int height = MeasureSpec.getSize(heightMeasureSpec);
    	
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	// Each child is built once, when a context and a non-zero size exist, so repeated measure
    	// passes add no duplicates.
    	if (posterImageView == null && myContext != null && width > 0 && height > 0){
    		posterImageView = new ImageView(myContext){
    			public boolean onTouchEvent(MotionEvent event) {
    				// grayView is created later in the same measure pass, so it exists before any
    				// touch can arrive.
    				if (posterImageView.isClickable()) {
    					switch (event.getAction()) {
    					case MotionEvent.ACTION_DOWN:
    						// Gray grayView
    						grayView.setVisibility(View.VISIBLE);
    						break;
    					case MotionEvent.ACTION_UP:
    						// Recover grayView
    						grayView.setVisibility(View.INVISIBLE);
    						break;
    					default:
    						break;
    					}
    				}
    				else{
    					// While a popover is open the poster is not clickable, so the pressed
    					// overlay stays hidden.
    					grayView.setVisibility(View.INVISIBLE);
    				}
    				
    				// The superclass call still dispatches the click to posterListener.
    				return super.onTouchEvent(event);
    			}
    		};

    		posterImageView.setBackgroundColor(Color.TRANSPARENT); //transparent alpha
    		
    		RelativeLayout.LayoutParams posterLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    		posterLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    		// Margins are raw pixels, not density-scaled.
    		posterLayout.setMargins(12, 12, 12, 12);
    		
    		OnClickListener posterListener = new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if (style > 0){	//style>0
    					// Blocks repeat taps until a popover callback or doTapThroughJob makes the
    					// poster clickable again.
    					posterImageView.setClickable(false);
    					
    					if (inface != null){
    						inface.crazyAdClicked(campaignId);
    					}
    					String tempTail = "";
    						// Calculate for special cases
        					if (style > 1){	//style>1
        						int tempIndex = link.indexOf("?");
        						Calendar cal = Calendar.getInstance();
        						int tempTime = (int)(cal.getTimeInMillis()/1000);
        						if (tempIndex == -1){
        							tempTail = "?sdk_rc=" + tempTime;
        						}
        						else{
        							tempTail = "&sdk_rc=" + tempTime;
        						}
        					}
    					String realPopOverLink = link + tempTail;
    					if (style == 1){	//Popover Alert
    						if (popOverAlert != null){
    							try {
    								// show can throw BadTokenException once the window's activity
    								// is gone; catching it keeps a tap from crashing.
    								popOverAlert.show();
    							} catch (WindowManager.BadTokenException e) {
    								e.printStackTrace();
    							}
    						}
    					}
    					else if (style == 2){	//Popover Image
    						if (popOverImage != null){
    							try {
    								// The popover is shown before its content is set.
    								popOverImage.show();
    								popOverImage.setAdImage(realPopOverLink);
    							} catch (WindowManager.BadTokenException e) {
    								e.printStackTrace();
    							}
    						}
    					}
    					else if (style == 3){	//Popover Web
    						if (popOverWeb != null){
    							try {
    								popOverWeb.show();
    								popOverWeb.setWebAddress(realPopOverLink);
    							} catch (WindowManager.BadTokenException e) {
    								e.printStackTrace();
    							}
    						}
    					}
    					else if (style == 4){	//Popover Video
    						if (popOverVideo != null){
    							try {
    								popOverVideo.show();
    								popOverVideo.setVideoAddress(realPopOverLink);
    							} catch (WindowManager.BadTokenException e) {
    								e.printStackTrace();
    							}
    						}
    					}
    					else if (style == 5){
    						// dojob
    						doTapThroughJob();
    					}
    				}
    			}
    		};
    		
    		posterImageView.setOnClickListener(posterListener); 
        	addView(posterImageView, posterLayout);	
    	}
    	
    	// Added after the poster, so it draws above it.
    	if (grayView == null && myContext != null && width > 0 && height > 0){
    		grayView = new ImageView(myContext);
    		// Alpha 125 of 255 gives roughly half-transparent black.
    		grayView.setBackgroundColor(Color.argb(125, 0, 0, 0));
    		grayView.setVisibility(View.INVISIBLE);
    		grayView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            
            RelativeLayout.LayoutParams bannerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            bannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(grayView, bannerLayout);
    	}
    	
    	if (closeButton == null && myContext != null && width > 0 && height > 0){
    		closeButton = new ImageButton(myContext);

    		closeButton.setBackgroundColor(Color.TRANSPARENT); //transparent alpha
    		
    		// Looked up by name at runtime; a missing drawable yields id 0.
    		int closeId = getResources().getIdentifier("amaze_crazyad_close_btn_v0_9_5","drawable",myContext.getPackageName());
    		closeButton.setBackgroundResource(closeId);
    		closeButton.setPadding(0, 12, 12, 0);      
    		
    		OnClickListener closeListener = new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Set true only in setImageForBanner and cleared on the first press, so each
    				// banner can be closed by hand once.
    				if (canPressCloseButton){
    					canPressCloseButton = false;
    					closeImage();
    				}
    			}
    		};
    		
    		closeButton.setOnClickListener(closeListener); 

            RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            addView(closeButton, closeLayout);
    	}
	}
    
    public void setInterface(Object object){
    	// Throws ClassCastException if the object does not implement CrazyAdInterface.
    	inface = (CrazyAdInterface)object;
    }
    
    // Methods
	public void setUpCrazyAdView(Activity activity, String pid){
		// Properties
		myContext = activity;
		this.activity = activity;
		
		this.pid = pid;
				
		changeBannerDuration = 0;
		campaignId = 0;
		
		// Cancels timers left from an earlier campaign; if a close timer existed this also posts a
		// close.
		stopTimer();
		
		closeBannerSeconds = 0;
		isNotRepeat = 0;
		
		canPressCloseButton = false;
		
		// Stays hidden until mUpdateImage draws the first banner.
		this.setVisibility(View.INVISIBLE);
	}

	/**
	 * Expects id at 0, style at 1, '&'-joined banner links at 3, link at 4, and the last four
	 * entries as duration, no-repeat flag, close seconds and random flag; a non-numeric field
	 * throws NumberFormatException.
	 */
	public void setInfoInBackground(String[] info){
		// campaignId
		campaignId = Integer.parseInt(info[0]);
		
		//Style
		style = Integer.parseInt(info[1]);
		
		//Link
		link = info[4];

   	 currentBanner = 0;
   	 
        // ChangeBannerDuration
        changeBannerDuration = Integer.parseInt(info[info.length-4]);
        // isNotRepeat
        isNotRepeat = Integer.parseInt(info[info.length-3]);
        // autoCloseSeconds
        closeBannerSeconds = Integer.parseInt(info[info.length-2]);

		// Array for BannerLinks
        int j = 0;
        
   	 // Banner file names are the last path segment of each link
   	 String[] bannerLinkArray = info[3].split("&");
   	 int totalPic = bannerLinkArray.length;
   	 bannerNameArray = new String[totalPic];
   	 
        while (j < totalPic) {
       	 // Get bannerLink
       	 int lastIndex = bannerLinkArray[j].lastIndexOf("/")+1;
       	 bannerNameArray[j] = bannerLinkArray[j].substring(lastIndex);
       	 
       	 j++;
        }
        
        // RandomShowing
        int isRandom = Integer.parseInt(info[info.length-1]);
        int tempShow = 1;
        if (isRandom == 1){
        	Random random = new Random();
        	// nextInt(2) returns 0 or 1, so a random campaign is shown half the time.
        	tempShow = random.nextInt(2);
        }
        isBannerShown = tempShow;
	}
	
	/**
	 * Must run after setInfoInBackground, since it reads style; style 5 needs no popover and
	 * creates none.
	 */
	public void setInfoOnMain(String[] info){
		// Initialize popOver
		if (style == 1){
			if (popOverAlert == null){
				popOverAlert = new PopOverAlert(myContext);
				popOverAlert.setInterface(this);
			}
			// The alert text comes from info[5], so style 1 needs at least six entries.
			popOverAlert.setText(info[5]);
			
			addViewOnScreen(popOverAlert); 
		}
		else if (style == 2){
			if (popOverImage == null){
				popOverImage = new PopOverImage(myContext);
				popOverImage.setInterface(this);
			}
			popOverImage.setAdImage(null);
			
			addViewOnScreen(popOverImage);
		}
		else if (style == 3){
			if (popOverWeb == null){
				popOverWeb = new PopOverWeb(activity);
				popOverWeb.setInterface(this);
			}
			popOverWeb.setWebAddress("");
			
			addViewOnScreen(popOverWeb);
		}
		else if (style == 4){
			if (popOverVideo == null){
				popOverVideo = new PopOverVideo(myContext);
				popOverVideo.setInterface(this);
			}
			
			addViewOnScreen(popOverVideo);
		}
	}
	
    public void addViewOnScreen(View rl){
    	// Popovers go to the application's window manager, outside this layout, so they persist
    	// until closePopUp removes them.
    	WindowManager mWm = (WindowManager) myContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
    	WindowManager.LayoutParams mWl = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, 0, WindowManager.LayoutParams.WRAP_CONTENT);
    	// A dim amount of 0 leaves the content behind the popover undarkened.
    	mWl.dimAmount = 0f;
    	mWm.addView(rl, mWl);
	}
    
    /**
     * Picks the intent by the link's prefix; a link matching none of them launches nothing.
     */
    public void doTapThroughJob(){
    	posterImageView.setClickable(true);
		Intent intent = null;
		Intent emailIntent = null;
		// All intents
		if(link.startsWith("market")){
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else if(link.startsWith("sms")){
			// "sms:555:hi" splits into sms, 555 and hi, giving address 555 and body hi; "sms:555"
			// sets only the address.
			String[] tempStringArray = link.split("\\:");
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
			if(tempStringArray.length > 2){
				intent.putExtra("address", tempStringArray[1]);
				intent.putExtra("sms_body", tempStringArray[2]);
			}
			else if(tempStringArray.length > 1){
				intent.putExtra("address", tempStringArray[1]);
			}
			intent.setType("vnd.android-dir/mms-sms");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else if(link.startsWith("tel")){
			// ACTION_DIAL opens the dialer with the number filled in without placing a call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else if(link.startsWith("mailto")){
			emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/html");
			// Everything after the first colon, up to any query part, is the recipient, so
			// "mailto:a@b?subject=x" gives "a@b".
			int colonIndex = link.indexOf(":") + 1;
			String mailString = link.substring(colonIndex).split("\\?")[0];
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailString});
		}
		else if(link.startsWith("http")){
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		// Start intents
		if(intent != null){
			try{
				// A failure such as no activity for the intent is logged, not thrown.
				myContext.startActivity(intent);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		if( emailIntent != null){
			try{
				myContext.startActivity(emailIntent);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
    }
    
    public void setImageForBanner(){
    	// Cancelling first stops timers from an earlier banner running twice. If a close timer
    	// existed, this also posts a close, which is dropped when a new banner starts.
    	stopTimer();
    	canPressCloseButton = true;
    	if (isBannerShown == 1){
    		imageHandler.removeCallbacks(mCloseImage);
    		startTimer();
    	}
    }
    
    final Handler imageHandler = new Handler();
    
    // Show images
    final Runnable mUpdateImage = new Runnable() {
    	public void run() {
    		// With no-repeat set and 3 banners, ticks show indices 0, 1 and 2, and the fourth tick
    		// stops the timers.
    		int totalPic = bannerNameArray.length;
    		
    		boolean stopTimer = false;
    		
    		if (isNotRepeat == 1){
    			if (currentBanner >= totalPic){
    				stopTimer = true;
    			}
    		}
    		
    		if (stopTimer == false){
            	// Wrap around to the first banner
            	if (currentBanner >= totalPic){
            		currentBanner = 0;
            	}
            	
            	FileInputStream fis = null;
            	try {
        			// Reads from the app's private files directory.
        			fis = myContext.openFileInput(bannerNameArray[currentBanner]);
        			Bitmap bmp = BitmapFactory.decodeStream(fis);
        			Drawable asset = new BitmapDrawable(bmp);
        			posterImageView.setImageDrawable(asset);
        			
        			fis.close();
        			
        		} catch (FileNotFoundException e) {
        			e.printStackTrace();
        		} catch (IOException e) {
        			e.printStackTrace();
        		} catch (OutOfMemoryError e){
        			e.printStackTrace();
        			if (fis != null){
        				try { fis.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
        			}
        		}
            	
            	// Advances even when loading failed, so an unreadable file is passed over on the
            	// next tick.
            	currentBanner++;
    		}
    		else{
    			// stopTimer also posts mCloseImage while the close timer exists, so the view shown
    			// below is then hidden when that post runs.
    			stopTimer();
    			currentBanner = 0;
    		}
        	
        	// Show the banner
        	CrazyAdView.this.setVisibility(View.VISIBLE);
    		}
    	};
    
    public void startTimer(){
    	
    	// Change image timer
    	if (bannerNameArray.length == 1 || changeBannerDuration*1000/bannerNameArray.length <= 0){
    		// A single banner, or a duration too short to rotate, is drawn once, with no change timer.
    		imageHandler.post(mUpdateImage);
    	}
    	else{
    		// Change image timer
    		changeBannerTimer = new Timer(); 
            
            // Define scheduler to run
            TimerTask tempTimerTask = new TimerTask() {
                public void run() {
                	imageHandler.post(mUpdateImage);
                }
            };
            
        	// Period spreads changeBannerDuration evenly over all banners
            changeBannerTimer.schedule(tempTimerTask, 0, changeBannerDuration*1000/bannerNameArray.length);
    	}
    	
    	// Close image timer
    	closeBannerTimer = new Timer(); 
        
        // Define scheduler to run
        TimerTask tempTimerTask = new TimerTask() {
            public void run() {
            	closeImage();
            }
        };
        
    	// Delay before the banner closes itself
        closeBannerTimer.schedule(tempTimerTask, closeBannerSeconds*1000);
    }
    
    /**
     * Cancelling stops future timer runs; runnables already posted to imageHandler still execute.
     */
    public void stopTimer(){

    	if (changeBannerTimer != null){
    		changeBannerTimer.cancel();
    		changeBannerTimer = null;}

    	if (closeBannerTimer != null){
    		closeImage();	//Make sure view goes off screen
    		closeBannerTimer.cancel();
    		closeBannerTimer = null;}

    }
    
    final Runnable mCloseImage = new Runnable() {
		public void run() {
            // mCloseImage calls stopTimer, which posts one more close while closeBannerTimer is
            // still set; that second run finds both timers null and posts nothing.
            stopTimer();
            int isVisible=getVisibility();
    		// Keeps hiding until getVisibility no longer reports VISIBLE.
    		while(isVisible==View.VISIBLE){
    			CrazyAdView.this.setVisibility(View.INVISIBLE);
    			isVisible=getVisibility();
    		}
    	}
	};
    
    public void closeImage(){
        // Posting moves the hiding onto imageHandler's thread, so timer threads can call this.
        imageHandler.post(mCloseImage);
    }
    
    /**
     * Removes every popover created so far from the window manager.
     */
    public void closePopUp(){
    	if (popOverAlert != null){
    		WindowManager mWm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
        	mWm.removeView(popOverAlert);
    	}
    	if (popOverWeb != null){
    		WindowManager mWm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
        	mWm.removeView(popOverWeb);
    	}
    	if (popOverImage != null){
    		WindowManager mWm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
        	mWm.removeView(popOverImage);
    	}
    	if (popOverVideo != null){
    		WindowManager mWm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
        	mWm.removeView(popOverVideo);
    	}
    }
    
	@Override
	public void popOverVideoClosed() {
		posterImageView.setClickable(true);
		// The video popover is also hidden in place, still attached to the window manager.
		popOverVideo.setVisibility(View.INVISIBLE);
	} 
    
	@Override
	public void PopOverImageClosed() {
		posterImageView.setClickable(true);
	}

	@Override
	public void PopOverWebClose() {
		posterImageView.setClickable(true);
	}
	
	@Override
	public void PopOverAlertConfirm() {
		posterImageView.setClickable(true);
		// Hides the banner, then acts as a direct tap-through with the same link.
		closeImage();
		// dojob
		doTapThroughJob();
	}

	@Override
	public void PopOverAlertCancel() {
		posterImageView.setClickable(true);
	}

	// Inner flags:
    boolean canPressCloseButton;
}
