/*
 * Plays a video full screen over a black background, sliding the panel in from above and back out
 * when closed. The VideoView is built once but is added to the layout only in show and removed in
 * hide. Because adding a view that already has a parent throws, show and hide must alternate. The
 * close button and a playback error both notify the listener and then call hide; hide alone does
 * not notify. The close button's clickable flag serves as the shown state.
 */
package com.privevan.ad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class PopOverVideo extends RelativeLayout{
	Context myContext;
  	VideoView vv;
  	MediaController mc;
  	RelativeLayout.LayoutParams videoLayout;
  	TranslateAnimation translateDown;
	TranslateAnimation translateUp;
    ImageButton closeImageButton;
    
	PopOverVideoInterface inface;
	public interface PopOverVideoInterface {
		abstract void popOverVideoClosed();
	}	
	public void setInterface(Object object){
			inface = (PopOverVideoInterface)object;
	}
	public PopOverVideo(Context context) {
		super(context);
		myContext = context;
		
		RelativeLayout.LayoutParams myLayout;
		myLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		setLayoutParams(myLayout);
		setBackgroundColor(Color.BLACK);
	
		int id;
		Resources r = this.getResources();
		id = r.getIdentifier("amaze_video_bar_v0_9_5", "drawable", myContext.getPackageName());

		ImageView videoImageView = new ImageView(myContext);
		ImageView tempImageView = new ImageView(myContext);
		tempImageView.setBackgroundResource(id);
		tempImageView.setId(10);
		RelativeLayout.LayoutParams viewLayout;
		viewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewLayout.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(tempImageView ,viewLayout);
		
		id = r.getIdentifier("amazevideobuttonselector_v0_9_5", "drawable", myContext.getPackageName());
		
		closeImageButton = new ImageButton(myContext);
		closeImageButton.setBackgroundColor(Color.TRANSPARENT);
		closeImageButton.setId(10);
		closeImageButton.setBackgroundResource(id);
		viewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewLayout.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		addView(closeImageButton, viewLayout);

		WindowManager manager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
		Display display = manager.getDefaultDisplay(); 
		
		// Screen size in pixels, read once at construction; the video frame and the slide distance
		// keep these values afterwards.
		int width = display.getWidth();
		int height = display.getHeight();
		
		// View that plays the video
		vv = new VideoView(myContext);
        // Create media controller
        mc = new MediaController(myContext);
        vv.setMediaController(mc);
        vv.setBackgroundColor(Color.TRANSPARENT);
        // Full width and two thirds of the height, e.g. a screen 800 high gives 2*800/3 = 533
        // pixels, centered both ways.
        videoLayout = new RelativeLayout.LayoutParams(width,(2 * (display.getHeight()) / 3));
		videoLayout.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		videoLayout.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
		
		
		// The animations slide over the full screen height.
		translateDown = new TranslateAnimation(0.0f, 0.0f, -height, 0.0f);	
		// Fill-after holds the end offset, so after sliding up the black panel stays off screen
		// until translateDown runs again.
		translateDown.setFillAfter(true);
		translateDown.setDuration(1000);
		
		translateUp = new TranslateAnimation(0.0f, 0.0f, 0.0f, -height);	
		translateUp.setFillAfter(true);
		translateUp.setDuration(1000);
		Animation.AnimationListener TU_AnimationListener = new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// Runs after the 1000 ms slide; the view is hidden only now so that the slide
				// stays visible.
				setVisibility(INVISIBLE);
				removeView(vv);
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
					inface.popOverVideoClosed();
					hide();
			}
		};
		MediaPlayer.OnErrorListener VideoErrorListener = new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				inface.popOverVideoClosed();
				hide();
				// Returning false reports the error as not handled, which under the MediaPlayer
				// contract leads on to the completion listener.
				return false;
			}		    
		};
        closeImageButton.setOnClickListener(CloseButtonListener);
        vv.setOnErrorListener(VideoErrorListener);
		setVisibility(INVISIBLE);
	}

	public void setVideoAddress(String videoAddress){
		// Only sets the source; playback starts in show.
		vv.setVideoPath(videoAddress);
		
	}

	public void show(){
		setVisibility(VISIBLE);
		// Attaches the video view for this showing; hide detaches it again.
		addView(vv, videoLayout);
		vv.start();
		mc.show();
		
		startAnimation(translateDown);
		closeImageButton.setClickable(true);
	}

	public void hide(){
		vv.stopPlayback();
		mc.hide();
		startAnimation(translateUp);
		// The video view is removed at once while the panel is still sliding, so only the bar, the
		// button and the black background animate out.
		removeView(vv);
		closeImageButton.setClickable(false);
	}
	
	public boolean isShown(){
		return(closeImageButton.isClickable());
	}
}
