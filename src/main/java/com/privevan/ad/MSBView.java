/*
 * Shows up to three banner images in a horizontally paging strip and, when one is tapped, opens a
 * pop-over picked by campaign style: alert, image, web page or video. Calls go in order: a
 * constructor or manageViewAfterXML builds three image slots, setInfoInBackground parses the
 * campaign array, setInfoOnMain creates and attaches the matching pop-over, and setImageForBanner
 * loads the images, animates them in and enables taps. Banner clickability acts as a busy flag: a
 * tap clears it and each pop-over callback sets it again.
 */
package com.privevan.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MSBView extends AmazeBaseView implements View.OnClickListener, 
			PopOverWeb.PopOverWebInterface,
			PopOverImage.PopOverImageInterface,
			PopOverVideo.PopOverVideoInterface,
			PopOverAlert.PopOverAlertInterface{
	
	Context myContext;
	String pid;
	/**
	 * Banner count from the campaign info; with fewer than three, banners fill the rightmost
	 * slots, starting at index 3 minus this count.
	 */
	int numOfView;
	/**
	 * Pop-over kind: 1 alert, 2 image, 3 web, 4 video; at 0 or below a tap only logs.
	 */
	int style;
	int campaignId;
	int width;
	/**
	 * Height of the first loaded bitmap, used as the vertical travel of the slide-ins for
	 * positions 1 and 4.
	 */
	int imageHeight;
	
	/**
	 * Scroll offset of the page last snapped to; starts at width, the middle slot, while lastX
	 * holds the latest offset seen during a drag.
	 */
	float firstX;
	float lastX;
	
	ImageView[] imageViews;
	
	HorizontalScrollView scrollView;
	/**
	 * Entry animation: 0 fades in, 1 to 4 slide in from top, right, left or bottom; negative
	 * values, including the initial -1, play nothing.
	 */
	int position;
	String[] links;
	/**
	 * Link kept from the tap that opened the alert, followed only if the alert is confirmed.
	 */
	String alertLink;
	String[] bannerNames;
	
	MSBInterface inface;
	
	public MSBView(Context context) {
		this(context, null ,0);
	}
	
	public MSBView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Builds no children; manageViewAfterXML must follow before the view can show banners.
	 */
	public MSBView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MSBView(Activity activity, String pid) {
		super(activity);
		
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		scrollView = new HorizontalScrollView(activity);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setOnClickListener(this);
		addView(scrollView, rllp);
		
		setUpMSBView(activity, pid);
	}
	
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		if(inface != null){
			inface.msbViewDetached();
		}
	}
	
	/**
	 * Adds the scroll strip and slots that the inflation constructors skip.
	 */
	public void manageViewAfterXML(Activity activity, String pid) {
		scrollView = new HorizontalScrollView(activity);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setOnClickListener(this);
		RelativeLayout.LayoutParams svlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		svlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(scrollView, svlp);
		
		setUpMSBView(activity, pid);
	}
	
	public void setInterface(Object object) {
		this.inface = (MSBInterface)object;
	}
	
	/**
	 * Slots start unclickable so taps before setImageForBanner do nothing.
	 */
	private void setUpMSBView(Activity activity, String pid) {
		
		this.myContext = activity;
		this.activity = activity;
		this.pid = pid;
		this.style = 0;
		this.numOfView = 0;
		this.campaignId = 0;
		this.position = -1;
		
		imageViews = new ImageView[3];
		links = new String[3];
		bannerNames = new String[3];
		
		// Display width is the page size used for paging, snapping and the scroll to the middle
		// slot.
		WindowManager wm = (WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		
		firstX = width;
		lastX = width;	
		
		LinearLayout tempLinearLayout = new LinearLayout(this.myContext);
		RelativeLayout.LayoutParams lllp = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.FILL_PARENT, 
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		ImageView tempImageView = new ImageView(myContext);
    	RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.FILL_PARENT, 
    			RelativeLayout.LayoutParams.WRAP_CONTENT);
    	tempImageView.setBackgroundColor(Color.TRANSPARENT);
    	ivlp.addRule(RelativeLayout.LEFT_OF, 1);
    	// Ids 10 to 12 let onClick get the slot index by subtracting 10.
    	tempImageView.setId(10);
    	tempLinearLayout.addView(tempImageView, ivlp);
    	imageViews[0] = tempImageView;
    	
    	tempImageView = new ImageView(myContext);
    	ivlp = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.FILL_PARENT, 
    			RelativeLayout.LayoutParams.WRAP_CONTENT);
    	tempImageView.setBackgroundColor(Color.TRANSPARENT);
    	ivlp.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
    	tempImageView.setId(11);
    	tempLinearLayout.addView(tempImageView, ivlp);
    	imageViews[1] = tempImageView;
    	
    	tempImageView = new ImageView(myContext);
    	ivlp = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.FILL_PARENT, 
    			RelativeLayout.LayoutParams.WRAP_CONTENT);
    	tempImageView.setBackgroundColor(Color.TRANSPARENT);
    	ivlp.addRule(RelativeLayout.RIGHT_OF, 1);
    	tempImageView.setId(12);
    	tempLinearLayout.addView(tempImageView, ivlp);
    	imageViews[2] = tempImageView;
    	
    	scrollView.addView(tempLinearLayout, lllp);
    	
    	setBannerClickable(false);
    	
    	imageViews[0].setOnClickListener(this);
    	imageViews[1].setOnClickListener(this);
    	imageViews[2].setOnClickListener(this);
    	
    	startClosePopUpTimer();
	}
	
	/**
	 * Disabling every banner first stops a second pop-over until a callback re-enables them; the
	 * listener hears the campaign id before the current style's pop-over opens with the tapped
	 * slot's link. A pop-over not yet made by setInfoOnMain is skipped.
	 */
	public void onClick(View v) {
		int viewIndex = v.getId() - 10;
		
		Log.v("MSB clicked", "view: "+viewIndex);
		
		if (style > 0) {	
			setBannerClickable(false);
			
			inface.msbClicked(campaignId);
			
			if (style == 1) {
				if (popOverAlert != null) {
					popOverAlert.show();
					alertLink = links[viewIndex];
				}
				
			}else if (style == 2) {
				if (popOverImage != null) {
					popOverImage.setAdImage(links[viewIndex]);
					popOverImage.show();
				}

			}else if (style == 3) {
				if (popOverWeb != null) {
					popOverWeb.setWebAddress(links[viewIndex]);
					popOverWeb.show();
				}

			}else if (style == 4) {
				if (popOverVideo != null) {
					popOverVideo.setVideoAddress(links[viewIndex]);
					popOverVideo.show();
				}
			}
		}
	}
	
	/**
	 * Reads campaign id, style, position and banner count from indexes 0, 1, 2 and 7. Each path
	 * keeps only the text after its last slash, so a/b/c.png gives c.png, the file setBanner later
	 * opens; the last count entries become links.
	 */
	public void setInfoInBackground(String[] info) {
		campaignId = Integer.parseInt(info[0]);
		style = Integer.parseInt(info[1]);
		position = Integer.parseInt(info[2]);
		numOfView = Integer.parseInt(info[7]);
		
		//set banner names
		
		int startIndex = 0;
		int startArrayIndex = 0;
		
		// With fewer than three banners, names fill the rightmost slots so the images sit to the right.
		// For example, count 3 with length 12 gives paths at 6..8 and links at 9..11. Count 2 with
		// length 10 gives paths at 5..6 and links at 8..9.
		if (numOfView < 3) {
			startIndex = info.length-5;
			startArrayIndex = 3-numOfView;
		}else if(numOfView == 3) {
			startIndex = info.length-6;
			startArrayIndex = 0;
		}
		
		int endIndex = startIndex+numOfView;
		
		int j = startArrayIndex;
		for (int i = startIndex; i < endIndex ; i++) {
			String thisInfoString = info[i];
			int lastIndex = thisInfoString.lastIndexOf("/")+1;
			bannerNames[j] = thisInfoString.substring(lastIndex);
			j++;
		}
		
		j = startArrayIndex;
		for (int i = info.length-numOfView	; i < info.length; i++) {
			links[j] = info[i];
			j++;
		}
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = true;
				
				if(event.getAction() == MotionEvent.ACTION_UP) {
					
					// Dragging over a fifth of a page moves one page that way; shorter drags snap
					// back. With width 480, firstX 480 and lastX 600, interval is 0.25, the target
					// is 960, and with three banners the clamp below allows 0 to 960.
					float interval = (lastX - firstX)/width;
					
					int currentPage = (int) firstX / width;
					
					if(interval > 0.2) {
						firstX = (currentPage+1)*width;
					}else if (interval < -0.2) {
						firstX = (currentPage-1)*width;
					}else {
						firstX = currentPage*width;
					}
					firstX = Math.max(0, Math.min(firstX, (numOfView-1)*width));
					lastX = firstX;
					
					scrollView.smoothScrollTo((int)firstX, 0);
					
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// False on moves lets the strip follow the finger; true on the lift keeps the
					// strip's own fling from running after this snap.
					result = false;
					
					lastX = scrollView.getScrollX();
				}
				
				return result;
			}
		});
	}
	
	/**
	 * Needs style from setInfoInBackground. Creates the current style's pop-over once, makes this
	 * view its callback and adds it to the top activity; later calls reuse it. Only the alert
	 * takes content here, its message from index 5.
	 */
	public void setInfoOnMain(String[] info) {
		if (style == 1) {
			if (popOverAlert == null) {
				popOverAlert = new PopOverAlert(myContext);
				
				popOverAlert.setInterface(this);
				addViewToActivity(popOverAlert);
			}
			popOverAlert.setText(info[5]);
			
		}else if (style == 2) {
			if (popOverImage == null) {
				popOverImage = new PopOverImage(myContext);
				popOverImage.setInterface(this);
				addViewToActivity(popOverImage);
			}
			
		}else if (style == 3) {
			if (popOverWeb == null) {
				popOverWeb = new PopOverWeb(myContext);
				popOverWeb.setInterface(this);
				addViewToActivity(popOverWeb);
			}
			
		}else if (style == 4){
			if (popOverVideo == null) {
				popOverVideo = new PopOverVideo(myContext);
				popOverVideo.setInterface(this);
				addViewToActivity(popOverVideo);
			}
		}
	}
	
	/**
	 * Checks only the current style's pop-over; false if it was never created.
	 */
	public boolean isPopOverShown() {
		boolean isShown = false;
		if (style == 1) {
			if (popOverAlert != null) {
				isShown = popOverAlert.isShown();
			}
		}else if (style == 2) {
			if (popOverImage != null) {
				isShown = popOverImage.isShown();
			}
			
		}else if (style == 3) {
			if (popOverWeb != null) {
				isShown = popOverWeb.isShown();
			}
			
		}else if (style == 4){
			if (popOverVideo != null) {
				isShown = popOverVideo.isShown();
			}
		}

		return isShown;
	}
	
	/**
	 * Alert and video pop-overs cover the whole content area, while image and web ones wrap their
	 * content.
	 */
	public void addViewToActivity(View v) {
		RelativeLayout.LayoutParams params;

		if (v instanceof PopOverAlert || v instanceof PopOverVideo) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		}else {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		
		Activity topActivity = AmazeConstants.getTopActivity(activity);
		
		topActivity.addContentView(v, params);
	}
	
	/**
	 * The catch lets the animation run and taps turn on even when loading a bitmap throws.
	 */
	public void setImageForBanner() {
		try {
			setBanner();
		} catch (Exception e) {
			e.printStackTrace();
		}
		startShowAnimation();
		setBannerClickable(true);
	}
	
	/**
	 * Each bitmap goes into the slot its name was stored in, slots 1 and 2 for two banners; a
	 * missing or unreadable file is logged and leaves its slot empty.
	 */
	public void setBanner() {
		ImageView curImageView;
		for (int i=0; i<numOfView; i++) {
			
			try {
				FileInputStream fis = myContext.openFileInput(bannerNames[3-numOfView+i]);
				Bitmap bmp = BitmapFactory.decodeStream(fis);
				fis.close();
				curImageView = imageViews[3-numOfView+i];
				curImageView.setImageBitmap(bmp);
				
				if (i == 0) {
					imageHeight = bmp.getHeight();
				}
				
			}catch (FileNotFoundException e) {
				e.printStackTrace();
				
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Starts on the middle banner, matching firstX's initial value.
		if (numOfView == 3) {
			scrollView.smoothScrollTo(width, 0);
			scrollView.requestLayout();
		}
	}
	
	/**
	 * All three always change together, so canClickBanner can read any one slot.
	 */
	public void setBannerClickable(boolean isClickable) {
		int totalViews = imageViews.length;
		
		for (int i=0; i<totalViews; i++) {
			imageViews[i].setClickable(isClickable);
		}
	}
	
	/**
	 * Horizontal slides take one second per banner, 3000 ms for three; the rest take 1000 ms.
	 * setFillAfter keeps the final transform once the animation ends.
	 */
	public void startShowAnimation() {
		int moveInDuration = 1000;

		if (position > 0) {
			TranslateAnimation tAnimation = null;
			switch (position) {
			case 1:
				tAnimation = new TranslateAnimation(
						scrollView.getLeft(), scrollView.getLeft(),
						-imageHeight, 0);
				break;
			case 2:
				tAnimation = new TranslateAnimation(
						scrollView.getRight(), 0,
						0, 0);
				moveInDuration = numOfView*1000;
				break;
			case 3:
				tAnimation = new TranslateAnimation(
						-scrollView.getRight(), 0,
						0, 0);
				moveInDuration = numOfView*1000;
				break;
			case 4:
				tAnimation = new TranslateAnimation(
						scrollView.getLeft(), scrollView.getLeft(),
						imageHeight, 0);
				break;
			}
			
			tAnimation.setDuration(moveInDuration);
			tAnimation.setFillAfter(true);
			scrollView.startAnimation(tAnimation);
			
		}else if (position == 0) {
			AlphaAnimation aAnimation = new AlphaAnimation(0, 1);
			aAnimation.setDuration(moveInDuration);
			aAnimation.setFillAfter(true);
			scrollView.startAnimation(aAnimation);
		}
	}
	
	private void closeButtonPressed() {
		setBannerClickable(true);
		
	}
	
	/**
	 * Re-enables banners, then picks an intent by link prefix, checked as market, sms, tel,
	 * mailto, http; any other link starts nothing. Launch failures are logged.
	 */
	public void doTapThroughJob() {  
		setBannerClickable(true);
		
	    Intent intent = null, emailIntent = null;
	    if (alertLink.startsWith("market"))  {
	        intent = new Intent(Intent.ACTION_VIEW,Uri.parse(alertLink));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    }else if(alertLink.startsWith("sms")) {
	        // sms:123:hi gives address 123 and body hi; with one colon only the address is set.
	        String[] tempStringArray = alertLink.split("\\:");
	        intent = new Intent(Intent.ACTION_VIEW,Uri.parse("sms:"));

	        if(tempStringArray.length > 2) {
	            intent.putExtra("address", tempStringArray[1]);
	            intent.putExtra("sms_body", tempStringArray[2]);
	        }else if(tempStringArray.length > 1) {
	            intent.putExtra("address", tempStringArray[1]);
	        }
	        intent.setType("vnd.android-dir/mms-sms");
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    }else if(alertLink.startsWith("tel")) {
	        // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it the launch
	        // throws and the catch logs it.
	        intent = new Intent(Intent.ACTION_CALL,Uri.parse(alertLink));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    }else if(alertLink.startsWith("mailto")) {
	        emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	        emailIntent.setType("text/html");

	        // Everything after the first colon, up to any query part, becomes the single recipient.
	        int colonPosition = alertLink.indexOf(":")+1;
	        String mailString = alertLink.substring(colonPosition).split("\\?")[0];

	        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, 
	        	new String[]{mailString});

	    } else if(alertLink.startsWith("http")) {
	        intent = new Intent(Intent.ACTION_VIEW,Uri.parse(alertLink));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    }

	    if (intent != null) {
	        try {
	            myContext.startActivity(intent);
	        } catch(Exception e) {
	            e.printStackTrace();
	        }
	    }

	    if (emailIntent != null) {
	        try {
	            myContext.startActivity(emailIntent);
	        } catch(Exception e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	public boolean canClickBanner() {
		return imageViews[2].isClickable();
	}
	
	public void hidePopUp() {
		super.hidePopUp();
		
		setBannerClickable(true);
	}
	
	public void PopOverWebClose() {
		closeButtonPressed();
	}

	public void PopOverImageClosed() {
		closeButtonPressed();
	}

	public void popOverVideoClosed() {
		closeButtonPressed();
	}

	/**
	 * Only confirmation follows the link; the other callbacks just re-enable banners.
	 */
	public void PopOverAlertConfirm() {
		doTapThroughJob();
	}

	public void PopOverAlertCancel() {
		closeButtonPressed();
	}
	
	/**
	 * msbClicked gets the campaign id on each banner tap while style is positive; msbViewDetached
	 * runs when the view leaves its window.
	 */
	public interface MSBInterface {
		public void msbClicked(int campaignId);
		public void msbViewDetached();
	}
}
