/*
 * Builds a TV schedule page. The constructor inflates one of two framed layouts, wires a reload
 * button and a channel-list button, then attaches a single TVScheduleList to the content area. The
 * menu next/prev methods forward to that list when it supports the action and otherwise fall back
 * to the base layout, so the list drives paging while it exists. Reload also goes through the same
 * list by calling its onRefresh.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TVScheduleWindow extends _AbstractMainViewLayout{ 
	public Handler _handler = new Handler();
	LinearLayout llContent;
	RelativeLayout rltitle;
	View btnReload;
	View btnChlList;
	 
	public TVScheduleWindow(_AbstractPageViewActivity context, ResourceTaker resourceTaker, AttributeSet attrs){
		super(context,resourceTaker,attrs);
		 
		 View viewMain;
		 LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // When rat.bnRemoveAds is true, the tvschedulemain_long layout is used and its body is
		 // sized to frame_schedule_long; otherwise tvschedulemain is sized to frame. The header is
		 // sized to frame_header in both branches.
		 if(rat.bnRemoveAds){
			 viewMain = layoutInflater.inflate(R.layout.tvschedulemain_long, null);
			 resourceTaker.resizeImageView(viewMain.findViewById(R.id.mainLinearLayoutinGallery), R.drawable.frame_schedule_long);
			 resourceTaker.resizeImageView(viewMain.findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);
		 }else{
			 viewMain = layoutInflater.inflate(R.layout.tvschedulemain, null);
			 resourceTaker.resizeImageView(viewMain.findViewById(R.id.mainLinearLayoutinGallery), R.drawable.frame);
			 resourceTaker.resizeImageView(viewMain.findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);
		 }

		 llContent = (LinearLayout)viewMain.findViewById(R.id.contentLinearLayout);
		 rltitle = (RelativeLayout)viewMain.findViewById(R.id.titleRelativeLayout);
		 btnReload = viewMain.findViewById(R.id.reloadButton);
		 rat.resizeImageView(viewMain.findViewById(R.id.reloadButton), R.drawable.btn_refresh);
		 btnReload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// vwCurrentContentView is set by loadContentList at the end of this constructor,
				// before the finished view is handed out to receive clicks.
				vwCurrentContentView.onRefresh();
			}
		 });
		 btnChlList = viewMain.findViewById(R.id.tvChannelListButton);
		 btnChlList.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ctx.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_TVCHANNELLIST);
				// Any loading indicator is closed first, then the channel list dialog is created
				// without a title bar, shown, and only then filled with data by intialData.
				ctx.dismissLoading();
				ChannelListDialog chlDialog = new ChannelListDialog(ctx,R.style.transparentDialogStyle);
				chlDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				chlDialog.show();
				chlDialog.intialData();
			}
		 });
		 this.addView(viewMain,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		 // Must run after llContent has been looked up above, because the list is added into it.
		 loadContentList();
	}
	public TVScheduleWindow(_AbstractPageViewActivity context, ResourceTaker resourceTaker){
		this(context, resourceTaker,null);
	}
	TVScheduleList vwCurrentContentView = null;
	public void loadContentList(){
		// With FILL_PARENT and a weight of 1, the list takes all the space left in llContent.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		lp.weight = 1.0f;
		vwCurrentContentView = new TVScheduleList(ctx, rat, this);
		llContent.addView(vwCurrentContentView, lp);	  	
	}
	@Override
	public boolean supportMenuNext() {
		// Each menu check looks for a list first, so while no list is attached, or when the list
		// declines the action, the base class answers.
		return vwCurrentContentView!=null?vwCurrentContentView.supportMenuNext():super.supportMenuNext();
	}	
	@Override
	public boolean supportMenuPrev() {
		return vwCurrentContentView!=null?vwCurrentContentView.supportMenuPrev():super.supportMenuPrev();
	}	
	@Override
	public String getMenuNextTitle() {
		// The title comes from the list only when the list also supports that action, which keeps
		// the title in step with which object handles onMenuNext.
		return 	vwCurrentContentView!=null&&vwCurrentContentView.supportMenuNext()?	vwCurrentContentView.getMenuNextTitle():super.getMenuNextTitle();
	}
	@Override
	public String getMenuPrevTitle() {
		return 	vwCurrentContentView!=null&&vwCurrentContentView.supportMenuPrev()?	vwCurrentContentView.getMenuPrevTitle():super.getMenuPrevTitle();
	}	
	@Override
	public void onMenuNext() {
		// Same rule as supportMenuNext: the list handles the action only when it exists and
		// supports it; otherwise the base class does.
		if(vwCurrentContentView!=null&&vwCurrentContentView.supportMenuNext()){
			vwCurrentContentView.onMenuNext();			
		}else{
			super.onMenuNext();
		}
	}	
	@Override
	public void onMenuPrev() {
		if(vwCurrentContentView!=null&&vwCurrentContentView.supportMenuPrev()){
			vwCurrentContentView.onMenuPrev();			
		}else{
			super.onMenuPrev();
		}
	}
}
