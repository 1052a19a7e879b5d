/*
 * Builds a full-size video screen. The constructor picks one of two layouts by rat.bnRemoveAds,
 * sizes the frame and header, and wires the reload button. It then attaches the tree and calls
 * loadContentList to place a MatchVideoList in the content area. That list is held in
 * vwCurrentContentView and receives reload clicks. The next/prev menu overrides forward to it when
 * it is set and supports the action, and otherwise fall back to the superclass.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MatchVideoWindow extends _AbstractMainViewLayout {
	
	public Handler _handler = new Handler();
	
	

	MatchVideoList vwCurrentContentView = null;
	LinearLayout llContent;
	
	RelativeLayout rltitle;
	
	
	
	View btnReload, btnChlList;
    
	
	public MatchVideoWindow(_AbstractPageViewActivity context,
			ResourceTaker rt, AttributeSet attrs) {
		super(context, rt, attrs);
		

		LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		// With bnRemoveAds the long layout and the frame_schedule_long frame are used; otherwise
		// the standard layout and frame are used, and both share frame_header for the title area.
		if (rat.bnRemoveAds) {
			view = layoutInflater.inflate(R.layout.matchvideomain_long,null);
			rt.resizeImageView(view.findViewById(R.id.mainLinearLayoutinGallery), R.drawable.frame_schedule_long);
			rt.resizeImageView(view.findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);
		}
		else {
			view = layoutInflater.inflate(R.layout.matchvideomain,null);
			rt.resizeImageView(view.findViewById(R.id.mainLinearLayoutinGallery), R.drawable.frame);
			rt.resizeImageView(view.findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);
		}
		
		
		llContent = (LinearLayout) view.findViewById(R.id.contentLinearLayout);
		
		rltitle = (RelativeLayout) view.findViewById(R.id.titleRelativeLayout);
		
		btnReload = (View) view.findViewById(R.id.reloadButton);
          rat.resizeImageView(view.findViewById(R.id.reloadButton), R.drawable.btn_refresh);
        // The listener reads vwCurrentContentView at click time, and loadContentList sets it at
        // the end of the constructor, so clicks after construction reach the list's onRefresh.
        btnReload.setOnClickListener(new View.OnClickListener() {
		        	
		        	public void onClick(View v) {
		        		vwCurrentContentView.onRefresh();
		        	}
		        });
		
		this.addView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		// Must come after llContent is looked up, because loadContentList adds the list into
		// llContent.
		loadContentList();
	}
	public MatchVideoWindow(_AbstractPageViewActivity context,
			ResourceTaker rt) {
		this(context, rt, null);
	}
	
	public void loadContentList() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		// Weight 1 lets the list take the space left in llContent.
		lp.weight=1;
		// Each call creates a new list and appends it to llContent, and only the newest one is
		// kept in vwCurrentContentView.
		vwCurrentContentView = new MatchVideoList(ctx, rat, this);
		llContent.addView(vwCurrentContentView,lp);
	}
	
	@Override
	public boolean supportMenuNext() {
		return vwCurrentContentView!=null?vwCurrentContentView.supportMenuNext():super.supportMenuNext();
	}
	@Override
	public boolean supportMenuPrev() {
		return vwCurrentContentView!=null?vwCurrentContentView.supportMenuPrev():super.supportMenuPrev();
	}
	@Override
	public String getMenuNextTitle() {
		// The list's title is used only when the list supports next, which is the same test
		// onMenuNext uses to decide whether to delegate.
		return vwCurrentContentView!=null&&vwCurrentContentView.supportMenuNext()?vwCurrentContentView.getMenuNextTitle():super.getMenuNextTitle();
	}
	@Override
	public String getMenuPrevTitle() {
		return vwCurrentContentView!=null&&vwCurrentContentView.supportMenuPrev()?vwCurrentContentView.getMenuPrevTitle():super.getMenuPrevTitle();
	}
	@Override
	public void onMenuNext() {

		if(vwCurrentContentView!=null&&vwCurrentContentView.supportMenuNext())
			vwCurrentContentView.onMenuNext();
		else super.onMenuNext();
	}
	@Override
	public void onMenuPrev() {
		if(vwCurrentContentView!=null&&vwCurrentContentView.supportMenuPrev())
			vwCurrentContentView.onMenuPrev();
		else super.onMenuPrev();
	}
	
	
}
