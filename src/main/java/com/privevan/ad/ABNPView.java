/*
 * Shows one ad campaign as a strip of images loaded from the app's private files, rotated through
 * a ViewFlipper, with a translucent gray overlay drawn while the strip is pressed. The strip and
 * overlay are built on first measure, so setABNPView must supply a context first.
 * setInfoInBackground parses a campaign's info array, setInfoOnMain prepares the matching pop-over
 * on the UI thread, and setImageForBanner loads the images and starts either an entry animation or
 * flipping. A tap opens an alert, image, web or video pop-over, or launches the tap-through link
 * directly, depending on style. Animation callbacks and the ABNPInterface listener drive the next
 * campaign request.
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
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ABNPView  extends AmazeBaseView
	implements Animation.AnimationListener, View.OnClickListener,
	PopOverWeb.PopOverWebInterface, PopOverImage.PopOverImageInterface, PopOverVideo.PopOverVideoInterface,
	PopOverAlert.PopOverAlertInterface
{	
	/**
	 * style 0 means no campaign yet, 1 alert, 2 image, 3 web, 4 video, 5 direct tap-through;
	 * position -1 means unset, -2 means a later campaign, 0 fade-in, 1 to 4 slide-in directions.
	 */
	int style, oldCampaignId, campaignId, position;
	int height, width;
	Timer flipTimer;
	Context myContext;	
	String pid;
	String[] bannerNameArray;
	String popOverLink, tapThroughLink;
	/**
	 * Created on the thread that builds the view, so runnables posted here run there rather than
	 * on Timer threads.
	 */
	final Handler imageHandler = new Handler();
	ViewFlipper abnpBanner;
	ABNPInterface inface;
	ImageView grayView;
	/**
	 * isRotateSuccess is shared by the rotation end callback and its 550 ms fallback task, so
	 * whichever runs first does the work and the other skips it.
	 */
	boolean isRotateSuccess, isEnlessFlip;
	int processInterval;
	/**
	 * Clears any animation left on the flipper, including one kept by fillAfter.
	 */
	final Runnable mClearAnimation = new Runnable()
	{ 		
		public void run()
		{				
			if(abnpBanner != null)
				abnpBanner.clearAnimation();
		} 
	}; 
	/**
	 * Listener told of clicks with the campaign id, of detaching, of the midpoint of a rotation
	 * (abnpSetInfo) and of a campaign with no banner names (abnpGetInfo).
	 */
	public interface ABNPInterface
	{
		abstract void abnpClicked(int campaignID);
		abstract void abnpViewDetached();
		abstract void abnpSetInfo();
		abstract void abnpGetInfo();
	}
	/**
	 * The only constructor that calls setABNPView, so it is the only one that gives the view a
	 * context without a further call.
	 */
	public ABNPView(Activity inActivity, String inPid)
	{
		super(inActivity);
		setABNPView(inActivity, inPid);
	}
	public ABNPView(Context context)
	{
		this(context, null);
	}	
	public ABNPView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	/**
	 * Used when inflated from XML; myContext stays null here, so onMeasure builds nothing until
	 * setABNPView is called.
	 */
	public ABNPView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{	
		width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is always 3/20 of the measured width; for example, 480 px wide gives 72 px high.
		height = (int) (width * 3 / 20);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both checks make each child get built at most once, on the first measure that has a
		// context and a non-zero size.
		if(abnpBanner  == null && (myContext != null) && width > 0 && height > 0)
		{
			abnpBanner = new ViewFlipper(myContext) 
			{
			      @Override
			      protected void onDetachedFromWindow() 
			      {
			         try 
			         {
			             super.onDetachedFromWindow();
			         } 
			         catch (Exception e) 
			         {
			             // detaching may throw; stop flipping instead of crashing
			             stopFlipping();
			         }
			     }
				@Override
				public boolean onTouchEvent(MotionEvent event)
				{
					// The overlay darkens the strip only while a press is held, and only while
					// clicks are allowed.
					if(abnpBanner.isClickable())//may disable the button
					{
						switch(event.getAction())
						{
						  case MotionEvent.ACTION_UP:
						  {
							  grayView.setVisibility(View.INVISIBLE);
							  break;
						  }
						  case MotionEvent.ACTION_DOWN:
						  {			  
							  grayView.setVisibility(View.VISIBLE);
							  break;
						  }	
						}
					}
					else
					{
						grayView.setVisibility(View.INVISIBLE);
					}
					return super.onTouchEvent(event);
				}
			};
			abnpBanner.setBackgroundColor(Color.TRANSPARENT);
			// Clicks stay off until setImageForBanner, a rotation or a pop-over close turns them
			// on.
			abnpBanner.setClickable(false);
			abnpBanner.setOnClickListener(this);
			RelativeLayout.LayoutParams bannerLayout = new RelativeLayout.LayoutParams(width, height);
			bannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			addView(abnpBanner, bannerLayout);
		}		
		// Added after the flipper, so RelativeLayout draws it on top at the same size and
		// position.
		if(grayView  == null && (myContext != null) && width > 0 && height > 0)
		{
			grayView = new ImageView(myContext);
			grayView.setBackgroundColor(Color.argb(125, 0, 0, 0));
			grayView.setVisibility(View.INVISIBLE);		
			RelativeLayout.LayoutParams bannerLayout = new RelativeLayout.LayoutParams(width, height);
			bannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			addView(grayView, bannerLayout);
		}	
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Stops the flip-end polling task so it no longer touches the detached flipper.
		if(flipTimer != null)
		{
			flipTimer.cancel();
			flipTimer = null;
		}
		if(inface != null)
		{
			inface.abnpViewDetached();
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		if(flipTimer != null)
		{
			flipTimer.cancel();
			flipTimer = null;
		}
	}	
	public void setABNPView(Activity inActivity, String inPid)
	{				
		myContext = inActivity;		
		activity = inActivity;
		pid = inPid;
		style = 0;		
		// oldCampaignId starts different from campaignId, which lets the first campaign rebuild
		// the strip's images.
		oldCampaignId = -1;
		campaignId = 0;		
		position = -1;
		isEnlessFlip = false;

		startClosePopUpTimer();
	}
	public void setInterface(Object inObject)
	{
		inface = (ABNPInterface) inObject;
	}
	public void onClick(View v)
	{
		if(style > 0)//means the popover is available
		{
			// Further taps are ignored until a pop-over closes or the tap-through runs.
			abnpBanner.setClickable(false);
			inface.abnpClicked(campaignId);
			String tempTail = null;
			// A link without a question mark gets ?sdk_rc= plus the current Unix time in seconds,
			// and one that has a query gets &sdk_rc= instead, so repeated opens produce different
			// URLs.
			if(style > 1 && popOverLink != null)//the last para is used to indicate the source of the connection
			{
				int tempIndex = popOverLink.indexOf("?");
				Calendar cal = Calendar.getInstance();
				int tempTime = (int)(cal.getTimeInMillis() / 1000);
				if(tempIndex == -1)
				{
					tempTail = "?sdk_rc=" + tempTime;
				}
				else
				{
					tempTail = "&sdk_rc=" + tempTime;
				}
			}
			String realPopOverLink = popOverLink + tempTail;
			if(style == 1)
			{
				if(popOverAlert != null)
				{
					popOverAlert.show();
				}
			}
			else if(style == 2)
			{
				if(popOverImage != null)
				{
					popOverImage.show();
					popOverImage.setAdImage(realPopOverLink);
				}
			}
			else if(style == 3)
			{
				if(popOverWeb != null)
				{
					popOverWeb.show();
					popOverWeb.setWebAddress(realPopOverLink);
				}
			}
			else if(style == 4)
			{
				if(popOverVideo != null)
				{
					popOverVideo.show();
					popOverVideo.setVideoAddress(realPopOverLink);
				}
			}			
			else if(style == 5)
			{
				//browser style: the tap through is processed immediately
				doTapThroughJob();
			}
		}
	}
	
	/**
	 * Each name is read from the app's private file storage, decoded and added as one flipper
	 * page; a file that is missing, unreadable or too large is logged and skipped, so there can be
	 * fewer pages than names.
	 */
	private void setAnimatedBanner()
	{
		int totalPic = bannerNameArray.length;		
		for(int i = 0; i < totalPic; i++)
		{
			FileInputStream fis = null;
			try
			{
				fis = 
					myContext.openFileInput(bannerNameArray[i]);
			    Bitmap bmp = BitmapFactory.decodeStream(fis);
			    Drawable asset = new BitmapDrawable(bmp);		    
			    ImageView imageView = new ImageView(myContext);
			    imageView.setBackgroundDrawable(asset);
			    abnpBanner.addView(imageView);
			    fis.close();
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(fis != null)
				{
					try
					{
						fis.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}                
        // Clears any overlay left from a press on the previous images.
        grayView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Expects info[0] campaign id, info[1] style, info[2] position, info[3] image links joined by
	 * ampersands, info[4] link, and the interval in seconds at the second-to-last index; the first
	 * three must parse as integers, and the flipper must already exist.
	 */
	public void setInfoInBackground(String[] info)
	{
		oldCampaignId = campaignId;
		campaignId = Integer.parseInt(info[0]);
		style = Integer.parseInt(info[1]);
		if(style == 1 || 
		   style == 5)//means for them the tap through is the same
		{			
			tapThroughLink = info[4];
		}
		else if(style == 2 ||
				style == 3 ||
				style == 4)
		{
			popOverLink = info[4];
		}
		//if the position is set, do not change it
		//mostly for anime control
		if(position == -1)
		{
			// Only the first campaign uses its requested entry animation; every later one gets -2,
			// which startShowAnimation treats as no animation.
			position = Integer.parseInt(info[2]);
		}
		else
		{
			position = -2;
		}		
		try
		{
			// An unparseable interval falls back to 0 ms.
			processInterval = Integer.parseInt(info[info.length - 2]) * 1000;	//sec to mil		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			processInterval = 0;
		}
		String[] bannerLinkArray = info[3].split("&");
		int totalPic =  bannerLinkArray.length;
		if(totalPic > 1)
		{
			// The interval is split evenly across the pages, for example 10 s and 4 images gives
			// 2500 ms per page; a single image leaves the flip interval untouched.
			abnpBanner.setFlipInterval(processInterval / totalPic);		
		}		
		bannerNameArray = new String[totalPic];
		
		for(int i = 0; i < totalPic; i++)
		{
			// Keeps only the text after the last slash, for example a/b/c.png becomes c.png; with
			// no slash the whole link is kept.
			int lastIndex = bannerLinkArray[i].lastIndexOf("/") + 1;
			bannerNameArray[i] = bannerLinkArray[i].substring(lastIndex);
		}
	}
	public void doTapThroughJob()
	{
		// Re-enables clicks first, so this still happens when the link matches no known prefix and
		// nothing is launched.
		abnpBanner.setClickable(true);
		Intent intent = null;
		Intent emailIntent = null;
        if(tapThroughLink.startsWith("market"))
        {	
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tapThroughLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else if(tapThroughLink.startsWith("sms"))
        {
        	// Splits on colons, for example sms:123:hi sets address 123 and body hi; any further
        	// colon-separated pieces are dropped.
        	String[] tempStringArray = tapThroughLink.split("\\:");
        	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));        	
            if(tempStringArray.length > 2)
            {
            	intent.putExtra("address", tempStringArray[1]);
            	intent.putExtra("sms_body", tempStringArray[2]);          	
            }
            else if(tempStringArray.length > 1)
            {
            	intent.putExtra("address", tempStringArray[1]);
            }
            intent.setType("vnd.android-dir/mms-sms");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else if(tapThroughLink.startsWith("tel"))
        {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tapThroughLink));            
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else if(tapThroughLink.startsWith("mailto"))
        {
        	emailIntent = new Intent(android.content.Intent.ACTION_SEND);        	
        	emailIntent.setType("text/html");
        	// Everything after the first colon, up to any query part, becomes the only recipient.
        	int colonIndex = tapThroughLink.indexOf(":") + 1;
        	String mailString = tapThroughLink.substring(colonIndex).split("\\?")[0];
        	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {mailString});
        }
        else if(tapThroughLink.startsWith("http"))
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tapThroughLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Launch failures, such as no app handling the link, are logged and swallowed.
        if(intent != null)
        {
            try
            {
            	myContext.startActivity(intent);
            }
            catch (Exception e)
            {
				e.printStackTrace();
			}
        }
        if(emailIntent != null)
        {
            try
            {
            	myContext.startActivity(emailIntent);
            }
            catch (Exception e)
            {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * Must run on the UI thread after setInfoInBackground has set style; each pop-over is created
	 * and attached once, then reused and reset for the new campaign.
	 */
	public void setInfoOnMain(String[] info)
	{
		if(style == 1)
		{
			if(popOverAlert == null)
			{
				popOverAlert = new PopOverAlert(myContext);
				popOverAlert.setInterface(this);
				addViewToActivity(popOverAlert);
			}
			popOverAlert.setText(info[5]);
		}
		else if(style == 2)
		{
			if(popOverImage == null)
			{
				popOverImage = new PopOverImage(myContext);
				popOverImage.setInterface(this);		
				addViewToActivity(popOverImage);
			}
			popOverImage.setAdImage(null);
		}
		else if(style == 3)
		{
			if(popOverWeb == null)
			{
				popOverWeb = new PopOverWeb(myContext);
				popOverWeb.setInterface(this);
				addViewToActivity(popOverWeb);
			}
			popOverWeb.setWebAddress("");//need it to avoid the old link been loaded
		}
		else if(style == 4)
		{
			if(popOverVideo == null)
			{
				popOverVideo = new PopOverVideo(myContext);
				popOverVideo.setInterface(this);
				addViewToActivity(popOverVideo);
			}
		}
	}
	/**
	 * Alert and video pop-overs fill the screen, the others wrap their content; each is added over
	 * the content of the activity returned by AmazeConstants.getTopActivity.
	 */
	public void addViewToActivity(View v)
	{
		RelativeLayout.LayoutParams params = null;
		if((v instanceof PopOverAlert) || (v instanceof PopOverVideo))
		{
			 params = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);	
			
		}
		else
		{
			params = 
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		Activity topActivity = AmazeConstants.getTopActivity(activity);
		topActivity.addContentView(v, params);
	}
	public boolean canClickBanner()
	{
		return (abnpBanner != null && abnpBanner.isClickable());
	}
	/**
	 * Checks only the pop-over that matches the current style, so it returns false for style 0 or
	 * 5.
	 */
	public boolean isPopOverShown()
	{
		boolean isShown = false;
		if(style == 1 && 
		   popOverAlert != null)
		{	
			isShown = popOverAlert.isShown();
		}
		else if(style == 2 &&
		        popOverImage != null)
		{
			isShown =  popOverImage.isShown();
		}
		else if(style == 3 &&
		        popOverWeb != null)
		{
			isShown =  popOverWeb.isShown();
		}
		else if(style == 4 &&
		        popOverVideo != null)
		{
			isShown = popOverVideo.isShown();
		}
		return isShown;
	}
	public void startFlipBanner()
	{
		abnpBanner.startFlipping();
	}
	/**
	 * Setup a new 3D rotation on the banner.
	 * 
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	public void applyRotation(float start, float end)
	{
		// Find the center of the container
		final float centerX = abnpBanner.getWidth() / 2.0f;
		final float centerY = abnpBanner.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation =
			new Flip3dAnimation(start, end, centerX, centerY);
		// fillAfter true is what marks this as a rotation in onAnimationEnd, since the entry
		// animations set it false.
		rotation.setDuration(500);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setFillAfter(true);
		
		// The first half of a rotation reports its end to this view; a start of 270 runs the
		// second half without a listener, and any other start does nothing.
		if(start == 0)
		{
			rotation.setAnimationListener(this);
			isRotateSuccess = false;
			Timer tempTimer = new Timer();
			abnpBanner.startAnimation(rotation);
			tempTimer.schedule(//this is to control the gray view and send back the msg
					new TimerTask()
					{
						@Override
						public void run()
						{
							imageHandler.post(new Runnable()
							{
								public void run()
								{
									// Runs 50 ms after the 500 ms rotation should end; if the end
									// callback has not fired yet, it clears the animation and
									// re-enables clicks without asking the listener for new info.
									if(isRotateSuccess == false)
									{
										mClearAnimation.run();
										isRotateSuccess = true;
										abnpBanner.setClickable(true);
									}
								}
							});
						}				
					}
					//time difference allows the animation to finish
					, 550
			);//must be 50 mil after the animation ends
		}
		else if(start == 270)
		{
			// Clicks are allowed again as soon as the second half starts.
			abnpBanner.setClickable(true);
			abnpBanner.startAnimation(rotation);
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		//this is the final animation
		if(!animation.getFillAfter())
		{
			// The check counts banner names, not pages that loaded; with no names the strip is
			// hidden and the listener is asked for the next campaign.
			if(bannerNameArray.length > 0)
			{
				abnpBanner.setVisibility(View.VISIBLE);
				doFlipping();
			}
			else
			{					
				abnpBanner.setVisibility(View.INVISIBLE);
				inface.abnpGetInfo();
			}
		}
		//this is the finsh animation in the middle
		else if(isRotateSuccess == false)
		{
			// Handles the end of the first rotation half only if the fallback task has not already
			// done so, then asks the listener to apply the new info.
			abnpBanner.setVisibility(View.VISIBLE);
			isRotateSuccess = true;
			inface.abnpSetInfo();
		}
		abnpBanner.postInvalidate();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}
	
	@Override
	public void onAnimationStart(Animation animation)
	{
		abnpBanner.setVisibility(View.VISIBLE);
	}
	
	/**
	 * In endless mode the flipper keeps cycling forever; otherwise a Timer thread polls every 100
	 * ms and stops flipping once the last page is showing.
	 */
	public void doFlipping()
	{		
		abnpBanner.startFlipping();		
		if(flipTimer != null)
		{
			flipTimer.cancel();
		}
		if(isEnlessFlip)
		{
			//no need to continue checking
			return;
		}
		final Timer timer = new Timer();
		flipTimer = timer;
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// With 3 pages, flipping stops when index 2 is displayed; with one page it stops
				// at the first poll.
				if(abnpBanner.getDisplayedChild() >= abnpBanner.getChildCount() - 1)
				{
					abnpBanner.stopFlipping();
					timer.cancel();
				}
			}
		};
		timer.schedule(timerTask, 100, 100);
	}	
	public void setImageForBanner(boolean useEnlessFlip)
	{
		isEnlessFlip = useEnlessFlip;
		try
		{
			// Pages are rebuilt only when setInfoInBackground saw a new campaign id; the same
			// campaign keeps its loaded images.
			if(oldCampaignId != campaignId)//do not need to recreate&remove the oldSet
			{			
				if(abnpBanner.isFlipping())
				{
					abnpBanner.stopFlipping();
				}
				abnpBanner.removeAllViews();
				setAnimatedBanner();
			}
			// Every campaign display starts from the first image.
			abnpBanner.setDisplayedChild(0);
			//only if the slide-in is not started, start flipping animation
			if(!startShowAnimation() && bannerNameArray.length > 0)// slide has priority
			{
				doFlipping();
			}
		}
		catch (Exception e)
		{			
			e.printStackTrace();			
		}	
		// Runs even when loading failed, so the strip never stays unclickable after this call.
		abnpBanner.setClickable(true);
	}
	public boolean startShowAnimation()
	{
		boolean success = false;
		// Slides in over 1000 ms: 1 from one banner height above, 2 from the screen's right edge,
		// 3 from its left edge, 4 from one banner height below.
		if(position > 0)//use the translate animation
		{
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = 
				(WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			success = true;
			TranslateAnimation tAnimation = null;
			switch(position)
			{			
				case 1:
				{
					tAnimation = 
						new TranslateAnimation(0, 0, -height, 0);					
					break;
				}	
				case 2:
				{
					tAnimation = 
						new TranslateAnimation(screenWidth, 0, 0, 0);	
					break;
				}				
				case 3:
				{
					tAnimation = 
						new TranslateAnimation(-screenWidth, 0, 0, 0);
					break;
				}	
				case 4:
				{
					tAnimation = 
						new TranslateAnimation(0, 0, height, 0);
					break;
				}
			}
			tAnimation.setDuration(1000);
			tAnimation.setFillAfter(false);
			tAnimation.setAnimationListener(this);
			abnpBanner.startAnimation(tAnimation);
		}			
		else if(position == 0)
		{
			// Fades in over 1000 ms; negative positions start no animation and return false, so
			// the caller begins flipping at once.
			success = true;
			AlphaAnimation aAnimation = 
				new AlphaAnimation(0, 1);
			aAnimation.setDuration(1000);
			aAnimation.setFillAfter(false);
			aAnimation.setAnimationListener(this);
			abnpBanner.startAnimation(aAnimation);
		}
		return success;
	}	
	@Override
	public void hidePopUp()
	{
		super.hidePopUp();	
		// Hiding a pop-over through the base class also allows taps on the strip again.
		abnpBanner.setClickable(true);
	}
	private void closeButtonPressed()
	{
		abnpBanner.setClickable(true);
	}
	public void PopOverWebClose()
	{
		closeButtonPressed();
	}
	@Override
	public void PopOverImageClosed()
	{
		closeButtonPressed();
	}
	@Override
	public void popOverVideoClosed()
	{
		closeButtonPressed();
	}
	@Override
	public void PopOverAlertConfirm()
	{
		// Confirming the alert opens the tap-through link, which also re-enables clicks.
		doTapThroughJob();
	}
	@Override
	public void PopOverAlertCancel()
	{
		closeButtonPressed();		
	}			
}
