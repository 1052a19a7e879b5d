/*
 * Shows an information popup from the oddsinfodialog layout, using the owning activity's resource
 * helper to size its upper and lower frame images and its close button to their drawables. The
 * constructor keeps the activity so that onCreate, which Android runs before the dialog is first
 * shown, can reach ctx.rat; tapping the close button dismisses the dialog.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.soccerexpressappsniap.beans.TVGroupBeanList;

public class OddsInfoDialog extends Dialog{
	
	_AbstractActivity ctx = null;
	LinearLayout llChannelListLinearLayout;
	Handler _handler = new Handler();
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[3];
	TVGroupBeanList tvGroupBeanList;
	
	 public OddsInfoDialog(_AbstractActivity context, int theme)
	 {
		 super(context,theme);
		 isCalled[1] = true;
		 isCalled[2] = true;
		 ctx = context;
	 }
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
	  super.onCreate(savedInstanceState);
	  // The content view has to be set first, or the findViewById calls below find no views.
	  this.setContentView(R.layout.oddsinfodialog);
	  
	  ctx.rat.resizeImageView(this.findViewById(R.id.oddsinfodialog_upper), R.drawable.popup_info_upper);
	  ctx.rat.resizeImageView(this.findViewById(R.id.oddsinfodialog_lower), R.drawable.popup_info_lower);
	  ctx.rat.resizeImageView(this.findViewById(R.id.closeButton), R.drawable.btn_close);
	  
      llChannelListLinearLayout = (LinearLayout)findViewById(R.id.ChannelListLinearLayout);
 	  TextView btnClose =(TextView)findViewById(R.id.closeButton);

 	  btnClose.setOnClickListener(new android.view.View.OnClickListener(){
		@Override
		public void onClick(View v) {
			dismiss();
		}				
 	  });

	 }
}
