/*
 * A themed dialog whose onCreate sets its layout, resizes the upper, lower and close-button images
 * through the owning activity's rat, finds the channel list container and makes the close button
 * dismiss the dialog.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.soccerexpressappsniap.beans.TVGroupBeanList;

public class GoalInfoDialog extends Dialog {

	_AbstractActivity ctx = null;
	Handler _handler = new Handler();
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[] {false,true,true};

	LinearLayout llChannelListLinearLayout;
	TVGroupBeanList tvGroupBeanList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.goalinfodialog);
		
		ctx.rat.resizeImageView(findViewById(R.id.goalinfodialog_upper), R.drawable.popup_info_upper);
		ctx.rat.resizeImageView(findViewById(R.id.goalinfodialog_lower), R.drawable.popup_info_lower);
		ctx.rat.resizeImageView(findViewById(R.id.closeButton), R.drawable.btn_close);
		
		llChannelListLinearLayout = (LinearLayout) findViewById(R.id.ChannelListLinearLayout);
		
    	TextView btnClose = (TextView) findViewById(R.id.closeButton);
    	btnClose.setOnClickListener(new View.OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				GoalInfoDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Stores the activity before onCreate can run, since onCreate reads ctx.rat.
	 */
	public GoalInfoDialog(_AbstractActivity context, int theme) {
		super(context, theme);
		this.ctx = context;
	}
}
