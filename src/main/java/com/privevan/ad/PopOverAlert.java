/*
 * A full-screen confirm-or-cancel dialog: a dimmed backdrop covers the screen and a centered box
 * holds a message above a row of two image buttons. It starts hidden; show and hide toggle
 * visibility together with the buttons' clickability, and isShown reports that clickability.
 * Either button hides the dialog first and then calls the matching method of the registered
 * PopOverAlertInterface.
 */
package com.privevan.ad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PopOverAlert extends RelativeLayout {
	
	Context myContext;
	
	/**
	 * A Button, so it is clickable by default and swallows taps on the dimmed area instead of
	 * passing them to views beneath.
	 */
	Button bgView;
	RelativeLayout contentLayout;
	TextView textView;
	ImageButton confirmButton;
	ImageButton cancelButton;
	
	PopOverAlertInterface inface;
	
	public PopOverAlert(Context context) {
		super(context);
		
		this.myContext = context;
		
		Resources resources = myContext.getResources();
		
		bgView = new Button(myContext);
		bgView.setBackgroundColor(Color.argb(125, 0, 0, 0));
		addView(bgView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT));
		
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		contentLayout = new RelativeLayout(myContext);
		addView(contentLayout, contentLayoutParams);
		
		//set textView bg
		int textId = resources.getIdentifier("amaze_alert_text_bg_v0_9_5", "drawable", myContext.getPackageName());
		textView = new TextView(myContext);
		// Fixed id that the image strip and button row use to place themselves below the text and
		// aligned with it.
		textView.setId(9000);
		textView.setBackgroundResource(textId);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20);
		textView.setPadding(4, 0, 4, 0);
		textView.setGravity(Gravity.CENTER);
		
		Resources r = getResources();
	    // The text box is 284 by 109 dp converted to pixels for the current density, for example
	    // 568 by 218 at density 2.
	    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 284, r.getDisplayMetrics());
	    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 109, r.getDisplayMetrics());
	    RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
	    		width,
	    		height);
	    contentLayout.addView(textView, textLayoutParams);
	    
	    //set button bg
	    int btnHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, r.getDisplayMetrics());
	    int buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 127, r.getDisplayMetrics());
	    int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, r.getDisplayMetrics());
	    
	    RelativeLayout.LayoutParams imagebgLayoutParams = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.FILL_PARENT,
	    		RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // The backdrop image spans exactly the text's width by aligning both edges with it,
	    // sitting just below it.
	    imagebgLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 9000);
	    imagebgLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 9000);
	    imagebgLayoutParams.addRule(RelativeLayout.BELOW, 9000);
	    ImageView tempImageView = new ImageView(myContext);
	    tempImageView.setBackgroundResource(resources.getIdentifier("amaze_alert_btn_bg_v0_9_5", "drawable", myContext.getPackageName()));
	    contentLayout.addView(tempImageView, imagebgLayoutParams);
	    
	    LinearLayout linearLayout = new LinearLayout(myContext);
	    LinearLayout.LayoutParams llParams;
	    linearLayout.setGravity(Gravity.CENTER);
	    
	    int buttonID = resources.getIdentifier("amazealertconfirmselector_v0_9_5", "drawable", myContext.getPackageName());
	    confirmButton = new ImageButton(myContext);
	    
	    confirmButton.setBackgroundResource(buttonID);
	    llParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
	    // Margins are raw pixels, not dp, giving a 10 px gap between the buttons.
	    llParams.setMargins(0, 0, 5, 0);
	    linearLayout.addView(confirmButton, llParams);
	    
	    int buttonID2 = resources.getIdentifier("amazealertcancelselector_v0_9_5", "drawable", myContext.getPackageName());
	    cancelButton = new ImageButton(myContext);
	    cancelButton.setBackgroundResource(buttonID2);
	    llParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
	    llParams.setMargins(5, 0, 0, 0);
	    linearLayout.addView(cancelButton, llParams);
	    
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, btnHeight);
	    params.addRule(RelativeLayout.BELOW, textView.getId());
	    contentLayout.addView(linearLayout, params);
	    
	    View.OnClickListener cancelButtonListener = new View.OnClickListener() {
			
			// Hiding first disables both buttons, so a second tap cannot fire the callback twice;
			// setInterface must have been called before either button is pressed.
			public void onClick(View v) {
				hide();
				inface.PopOverAlertCancel();
			}
		};
	    
	    View.OnClickListener confirmButtonListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				hide();
				inface.PopOverAlertConfirm();
			}
		};
	    
	    cancelButton.setOnClickListener(cancelButtonListener);
	    confirmButton.setOnClickListener(confirmButtonListener);
	    
	    // Starts invisible with the buttons unclickable until show is called.
	    hide();
	}
	
	public void setInterface(Object object) {
		this.inface = (PopOverAlertInterface)object;
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	public void show() {
		this.setVisibility(View.VISIBLE);
		confirmButton.setClickable(true);
		cancelButton.setClickable(true);
	}
	
	public void hide() {
		// INVISIBLE keeps the layout but stops touch delivery, so the backdrop no longer blocks
		// the screen.
		this.setVisibility(View.INVISIBLE);
		confirmButton.setClickable(false);
		cancelButton.setClickable(false);
	}
	
	/**
	 * Overrides View.isShown to read the buttons' clickability, which show and hide set in step
	 * with visibility.
	 */
	public boolean isShown() {
		return confirmButton.isClickable();
	}
	
	public interface PopOverAlertInterface {
		public void PopOverAlertConfirm();
		public void PopOverAlertCancel();
	}
}
