/*
 * A themed dialog that shows the threeinfodialog layout and sizes its upper image, lower image and
 * close button through the owning activity's rat helper. Tapping the close button dismisses the
 * dialog.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.soccerexpressappsniap.beans.TVGroupBeanList;

public class ThreeInfoDialog extends Dialog 
{	
	TVGroupBeanList tvGroupBeanList;
	LinearLayout llChannelListLinearLayout;
	
	_AbstractActivity ctx = null;
	Handler _handler = new Handler();
	
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = {false, true, true};
	
		
	public ThreeInfoDialog(_AbstractActivity context, int theme) 
	{
		super(context, theme);
		
		ctx = context;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	
		this.setContentView(R.layout.threeinfodialog);
		// Each view is scaled against its drawable. rat is reached through ctx, which the
		// constructor sets, so it is available by the time onCreate runs.
		ctx.rat.resizeImageView(findViewById(R.id.threeinfodialog_upper), R.drawable.popup_info_upper);
		ctx.rat.resizeImageView(findViewById(R.id.threeinfodialog_lower), R.drawable.popup_info_lower);
		ctx.rat.resizeImageView(findViewById(R.id.closeButton), R.drawable.btn_close);
		
		((TextView) findViewById(R.id.closeButton)).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				ThreeInfoDialog.this.dismiss();
			}
		});
	}
}
