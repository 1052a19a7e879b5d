/*
 * Shows an ad image that slides down from above and slides back up when its close button is
 * pressed, telling the listener given to setInterface. The image is read by file name from the
 * app's private files. If that file is missing, a background task downloads the image, saves it
 * under that name as JPEG and then loads it into the view. The close button's clickable state
 * doubles as the shown flag: show sets it, and the close click and hide clear it. The listener
 * must be set before either close path runs, since both call it without a null check.
 */
package com.privevan.ad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/*
 * Structure of this view:
 * 	This is actually a relative layout.  The ad image and the
 * 	line image have ID's so that the other views can be placed
 * 	relative to them, without having to specifically define
 * 	the size or width of each view.
 */


public class PopOverImage extends RelativeLayout{
	Context myContext;
	ImageView adImageView;
	ImageView lineImageView;
    /**
     * Its clickable state is what isShown reads, so show, hide and the close click keep it in step
     * with whether the ad is up.
     */
    ImageButton closeImageButton ;
	Animation slideUpAnimation;
	Animation slideDownAnimation;
	
	// The interface is notified when the ad is closed.
	PopOverImageInterface inface;
	
	public interface PopOverImageInterface {
		abstract void PopOverImageClosed();
	}	

	// The given object has to implement PopOverImageInterface.
	public void setInterface(Object object){
		inface = (PopOverImageInterface)object;
	}
	
	public PopOverImage(Context context) {
		super(context);
		myContext = context;

		RelativeLayout.LayoutParams viewLayout;
		
		adImageView = new ImageView(myContext);
		// Id 10 is the anchor that the line image and close button are placed BELOW, so changing
		// it means changing those rules too.
		adImageView.setId(10);
		viewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewLayout.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(adImageView ,viewLayout);
	
	        int id;
	        Resources r = this.getResources();
		id = r.getIdentifier("amaze_curtain_image_control_bar_line_v0_9_5", "drawable", myContext.getPackageName());
		
		lineImageView = new ImageView(myContext);
		lineImageView.setBackgroundResource(id);
		lineImageView.setId(20);
		viewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewLayout.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		viewLayout.addRule(BELOW, 10);
		addView(lineImageView, viewLayout);
		
		id = r.getIdentifier("amazeclosebuttonselector_v0_9_5", "drawable", myContext.getPackageName());
		
		closeImageButton = new ImageButton(myContext);
		closeImageButton.setBackgroundColor(Color.TRANSPARENT);
		closeImageButton.setBackgroundResource(id);
		viewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewLayout.addRule(BELOW, 10);
		// The button sits under the ad image, pinned to the right edge, with its right side also
		// aligned to the line image (id 20).
		viewLayout.addRule(ALIGN_RIGHT, 20);
		viewLayout.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		addView(closeImageButton, viewLayout);
		
		// The slide distances of the animations are set by hand.
		slideUpAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -300.0f);	
		// Fill-after keeps the view at the end offset, so after sliding up 300 pixels it stays
		// there although still VISIBLE; only show's slide-down brings it back.
		slideUpAnimation.setFillAfter(true);
		slideUpAnimation.setDuration(1000);
		
		slideDownAnimation = new TranslateAnimation(0.0f, 0.0f, -300.0f, 0.0f);	
		slideDownAnimation.setFillAfter(true);
		slideDownAnimation.setDuration(1000);		
		
		// Declare OnClickListeners for buttons and click callbacks
		View.OnClickListener CloseButtonListener = new View.OnClickListener() {
			// Notifies first, then disables the button so a second tap during the 1000 ms slide
			// cannot notify again.
			public void onClick(View v) {
				inface.PopOverImageClosed();
				closeImageButton.setClickable(false);
				startAnimation(slideUpAnimation);
			}
		};
		
		closeImageButton.setOnClickListener(CloseButtonListener);
		// Starts hidden until show is called.
		setVisibility(INVISIBLE);
	}

	public void show(){
		closeImageButton.setClickable(true);
		setVisibility(VISIBLE);
		startAnimation(slideDownAnimation);
	}

	/**
	 * Unlike the close click, this hides at once with no slide, but it still notifies the
	 * listener.
	 */
	public void hide(){
		inface.PopOverImageClosed();
		closeImageButton.setClickable(false);
		setVisibility(INVISIBLE);
	}	
	
	// return's whether or not the ad is currently showing to the user.
	public boolean isShown(){
		// TODO: This should be fixed to return if it is actually shown
		return (closeImageButton.isClickable());
	}
	
	public void setAdImage(String link) {
	        
	        try {
	            // The name is the text after the last slash, e.g. a link ending in /ads/banner.jpg
	            // gives banner.jpg; with no slash, lastIndexOf gives -1, the index becomes 0 and
	            // the whole link is used.
	            int lastIndex = link.lastIndexOf("/")+1;
	            String bannerName = link.substring(lastIndex);
	            FileInputStream fis = myContext.openFileInput(bannerName);
	            Bitmap bmp = BitmapFactory.decodeStream(fis);
	            adImageView.setImageBitmap(bmp);
	            fis.close();
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	            // A missing cached file starts the download, which loads the image itself when
	            // done; the view keeps its old image until then.
	            new DownloadImage().execute(link);
	        } catch (IOException e) {
	            e.printStackTrace();
	        } 
		
	}

	/**
	 * Fetches on a background thread and hands the saved file name to onPostExecute, which runs on
	 * the UI thread and so may touch the views.
	 */
	private class DownloadImage extends AsyncTask<String, Void, String> {
	    protected String doInBackground(String ... link) {
	        
	        int lastIndex = link[0].lastIndexOf("/") + 1;
	        String bannerName = link[0].substring(lastIndex);
	        FileOutputStream fos = null;
	        BufferedInputStream bis = null;
	        
	        try {
	            URL rurl = new URL(link[0]);
	            URLConnection conn = rurl.openConnection();
	            conn.connect();
	            fos = myContext.openFileOutput(bannerName,  Context.MODE_PRIVATE);
	            bis = new BufferedInputStream(conn.getInputStream());
	            // If the stream is not a decodable image, decodeStream returns null and the
	            // compress call throws, sending control to the catch.
	            Bitmap bmp = BitmapFactory.decodeStream(bis);
	            // The image is re-encoded as JPEG at quality 100 whatever its source format, and
	            // kept under the original file name.
	            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	            bis.close();
	            fos.flush();
	            fos.close();
                }catch (Exception e) {
                    e.printStackTrace();
                    closeQuietly(bis);
                    closeQuietly(fos);
                    // fos is non-null only once the private file was opened, so only then can a
                    // partial file exist to delete.
                    if (fos != null) {
                        myContext.deleteFile(bannerName);
                    }
                }
	        
	        // The name is returned even after a failure; onPostExecute then cannot open it and
	        // leaves the image as it was.
	        return bannerName;
	        
	     }

	     private void closeQuietly(Closeable c) {
	         if (c == null) {
	             return;
	         }
	         try {
	             c.close();
	         } catch (IOException e) {
	             e.printStackTrace();
	         }
	     }

	     protected void onPostExecute(String banner) {
	            try {
	                FileInputStream fis = myContext.openFileInput(banner);
	                Bitmap bmp = BitmapFactory.decodeStream(fis);
	                adImageView.setImageBitmap(bmp);
	                fis.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	    }

	}
	
}
