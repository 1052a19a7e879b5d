/*
 * Builds a news page that shows one of three news lists, chosen by a type number 1, 2 or 3, inside
 * a single content area, swapping them by visibility. The constructor inflates one of four layouts
 * depending on rat.bnRemoveAds and whether the current language is "en_US"; only the non-English
 * layouts get three tab views, and each tab calls setNewsType. setNewsType acts only on a real
 * change: it refreshes the activity's ad view, highlights the chosen tab outside English, then
 * calls loadContentList. loadContentList builds a NewsContentList per type on first use, caches it
 * in mpContentView and points vwCurrentContentView at the list now shown. Menu next/prev queries
 * and actions go to that list when it supports them, otherwise to the superclass.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class NewsWindow extends _AbstractMainViewLayout {

	/**
	 * Starts at -1 so the constructor's setNewsType(1) always passes the change check and loads
	 * the first list.
	 */
	public int intNewsType = -1;
	
	TextView  txtInternationNews;
	TextView  txtLocalNews;
	TextView  txtInterview;
	RelativeLayout  rlTab;
	RelativeLayout  rltitle;
	View btnReload;
	public Handler _handler = new Handler();
	/**
	 * Content lists keyed by news type; loadContentList fills it on first use of a type, so later
	 * switches only toggle visibility instead of rebuilding the list.
	 */
	Map<Integer , _AbstractNewsDataLayout> mpContentView = new HashMap<Integer , _AbstractNewsDataLayout>();
	/**
	 * Null until the constructor's setNewsType(1) runs; loadContentList sets it to a non-null list
	 * on every call, and the reload button and menu delegation act on it.
	 */
	_AbstractNewsDataLayout vwCurrentContentView = null;
	
	
	public NewsWindow(_AbstractPageViewActivity context,ResourceTaker rt,AttributeSet attrs) {
		super(context,rt,attrs);
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view ;
		// With ads removed the "_long" layouts and the frame_schedule_long frame are used;
		// otherwise the shorter layouts with the plain frame drawable.
		if(rat.bnRemoveAds){
			// The "en_US" layouts get no tab wiring, so rlTab and the three tab text views stay
			// null, which is why setNewsType skips tab highlighting for this language.
			if (rat.getCurrentLang().equals("en_US")){
				view = inflater.inflate(R.layout.newsmain2_en_long, null);
			}
			else{
				view = inflater.inflate(R.layout.newsmain2_long, null);
				rlTab     = (RelativeLayout)view.findViewById(R.id.tabRelativeLayout);
				rat.resizeImageView(         view.findViewById(R.id.menulinearLayout)                   , R.drawable.frame_menu);	
				// Each tab is sized against its inactive background; activeSelectedContentView
				// later swaps in the active drawable for the chosen tab.
				rat.resizeImageView(         view.findViewById(R.id.internationalNewsTextView)          , R.drawable.btn_threetab_first_inactive);	
				txtInternationNews   = (TextView)view.findViewById(R.id.internationalNewsTextView);
				txtInternationNews.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {		
						setNewsType(1);
					}					
				});
				rat.resizeImageView(         view.findViewById(R.id.localNewsTextView)                  , R.drawable.btn_threetab_middle_inactive);	
				txtLocalNews   = (TextView)  view.findViewById(R.id.localNewsTextView);
				txtLocalNews.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {		
						setNewsType(2);
					}					
				});
				rat.resizeImageView(         view.findViewById(R.id.interviewTextView)                  , R.drawable.btn_threetab_last_inactive);	
				txtInterview   = (TextView)  view.findViewById(R.id.interviewTextView);
				txtInterview.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {		
						setNewsType(3);
					}					
				});
			}
			rt.resizeImageView(view.findViewById(R.id.mainLinearLayoutinGallery) , R.drawable.frame_schedule_long);
			rt.resizeImageView(view.findViewById(R.id.titleRelativeLayout)       , R.drawable.frame_header);
		}else{
			if (rat.getCurrentLang().equals("en_US")){
				view = inflater.inflate(R.layout.newsmain2_en, null);
			}
			else{
				view = inflater.inflate(R.layout.newsmain2, null);
				rlTab     = (RelativeLayout)view.findViewById(R.id.tabRelativeLayout);
				rat.resizeImageView(         view.findViewById(R.id.menulinearLayout)                   , R.drawable.frame_menu);	
				rat.resizeImageView(         view.findViewById(R.id.internationalNewsTextView)          , R.drawable.btn_threetab_first_inactive);	
				txtInternationNews   = (TextView)view.findViewById(R.id.internationalNewsTextView);
				txtInternationNews.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {		
						setNewsType(1);
					}					
				});
				rat.resizeImageView(         view.findViewById(R.id.localNewsTextView)                  , R.drawable.btn_threetab_middle_inactive);	
				txtLocalNews   = (TextView)  view.findViewById(R.id.localNewsTextView);
				txtLocalNews.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {		
						setNewsType(2);
					}					
				});
				rat.resizeImageView(         view.findViewById(R.id.interviewTextView)                  , R.drawable.btn_threetab_last_inactive);	
				txtInterview   = (TextView)  view.findViewById(R.id.interviewTextView);
				txtInterview.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {		
						setNewsType(3);
					}					
				});
			}
			rt.resizeImageView(view.findViewById(R.id.mainLinearLayoutinGallery) , R.drawable.frame);
			rt.resizeImageView(view.findViewById(R.id.titleRelativeLayout)       , R.drawable.frame_header);
		}
		// llContent must be assigned before setNewsType(1) below, because loadContentList adds
		// each new list to it.
		llContent = (LinearLayout)view.findViewById(R.id.contentLinearLayout);
	    rltitle = (RelativeLayout)view.findViewById(R.id.titleRelativeLayout);
		btnReload = view.findViewById(R.id.reloadButton);
		rat.resizeImageView(         view.findViewById(R.id.reloadButton)                      , R.drawable.btn_refresh);	
		btnReload.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Refresh applies only to the list currently shown, not to cached hidden ones.
				vwCurrentContentView.onRefresh();
			}			
		});
		this.addView(view,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		// Opens on type 1; since intNewsType is -1 here this builds and shows the first list and
		// highlights its tab.
		setNewsType(1);
	}
	public NewsWindow(_AbstractPageViewActivity context,ResourceTaker rt){
		this(context,rt,null);
	}
	@Override
	public boolean supportMenuNext() {
		return (vwCurrentContentView != null)
				?vwCurrentContentView.supportMenuNext()
				:super.supportMenuNext();
	}
	
	@Override
	public boolean supportMenuPrev() {
		return (vwCurrentContentView != null)
				?vwCurrentContentView.supportMenuPrev()
				:super.supportMenuPrev();
	}
	
	@Override
	public String getMenuNextTitle() {
		// The current list's title is used only when it also supports the action, so the title
		// always matches what onMenuNext will do.
		return (vwCurrentContentView != null && vwCurrentContentView.supportMenuNext())?
				vwCurrentContentView.getMenuNextTitle()
				:super.getMenuNextTitle();
	}
	
	@Override
	public String getMenuPrevTitle() {
		return (vwCurrentContentView != null && vwCurrentContentView.supportMenuPrev())?
				vwCurrentContentView.getMenuPrevTitle()
				:super.getMenuPrevTitle();
	}
	
	@Override
	public void onMenuNext() {
		// Falls back to the superclass when no list exists yet or the list declines, mirroring
		// supportMenuNext.
		if (vwCurrentContentView != null && vwCurrentContentView.supportMenuNext()){
			vwCurrentContentView.onMenuNext();
		}else{
			super.onMenuNext();
		}
	}
	
	@Override
	public void onMenuPrev() {
		if (vwCurrentContentView != null && vwCurrentContentView.supportMenuPrev()){
			vwCurrentContentView.onMenuPrev();
		}else{
			super.onMenuPrev();
		}
	}

	public void setNewsType(int intNewsType) {
		
		// Choosing the type already shown does nothing: no ad refresh, no tab change, no reload
		// and no section log.
		if(this.intNewsType != intNewsType){
			Activity activity = rat.getCurrentActivity();
			if(activity instanceof _AbstractADViewRefresh){
				((_AbstractADViewRefresh)activity).refreshADView();
			}
		
			this.intNewsType = intNewsType;
			// Tab views exist only in the non-English layouts, so highlighting is skipped for
			// "en_US".
			if(!rat.getCurrentLang().equals("en_US")){
				//set widget
				activeSelectedContentView(this.intNewsType);
			}
			//list
			loadContentList(this.intNewsType);
		}
	}
	
	/**
	 * Example: with type 1 shown, a call with 2 finds no cached list, hides list 1, builds a
	 * NewsContentList set to type 2, adds it with weight 1 and caches it; a later call with 1
	 * finds the cached list, makes it visible and hides list 2. There is no same-type guard here,
	 * so a direct call with the current type only logs the section again.
	 */
	public void loadContentList(int intNewsType){		
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "loadContentList: type: " + intNewsType);
		_AbstractNewsDataLayout viewTargetContent = mpContentView.get(intNewsType);
		// The section is logged on every call, whether the list is new or cached.
		logMtelReportSection(intNewsType);
		if(viewTargetContent != null){
			// When the target is already current, visibility is left unchanged.
			if(vwCurrentContentView != viewTargetContent){
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "vwCurrentContentView not equal to viewTargetContent");
				viewTargetContent.setVisibility(View.VISIBLE);
				if(vwCurrentContentView != null)vwCurrentContentView.setVisibility(View.GONE);
			}else{
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "vwCurrentContentView equals to viewTargetContent");
			}
		}else{
			if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "viewTargetContent is null");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// Weight 1 lets the list take the remaining space in llContent.
			lp.weight = 1;
			if(vwCurrentContentView != null)vwCurrentContentView.setVisibility(View.GONE);
			viewTargetContent = new NewsContentList(this.ctx,this.rat,this);
			// The type is set before the list is attached, so it knows which news it holds once it
			// is added.
			viewTargetContent.setNewsType(intNewsType);
			this.llContent.addView(viewTargetContent, lp);
			mpContentView.put(intNewsType, viewTargetContent);
		}
		// Set after both branches so the reload button and menu delegation always target the list
		// just shown.
		vwCurrentContentView = viewTargetContent;		
		
	}
	
	LinearLayout llContent;
	
    /**
     * Gives the chosen tab its active drawable and the other two their inactive ones; a type
     * outside 1 to 3 leaves all backgrounds unchanged.
     */
    public void activeSelectedContentView(int intNewsType)
    {
    	if (intNewsType == 1)
    	{
            main.findViewById(R.id.internationalNewsTextView).setBackgroundResource(R.drawable.btn_threetab_first_active);
            main.findViewById(R.id.localNewsTextView).setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
            main.findViewById(R.id.interviewTextView).setBackgroundResource(R.drawable.btn_threetab_last_inactive);
    	}
    	else if (intNewsType == 2)
    	{
            main.findViewById(R.id.internationalNewsTextView).setBackgroundResource(R.drawable.btn_threetab_first_inactive);
            main.findViewById(R.id.localNewsTextView).setBackgroundResource(R.drawable.btn_threetab_middle_active);
            main.findViewById(R.id.interviewTextView).setBackgroundResource(R.drawable.btn_threetab_last_inactive);
    	}
    	else if (intNewsType == 3)
    	{
            main.findViewById(R.id.internationalNewsTextView).setBackgroundResource(R.drawable.btn_threetab_first_inactive);
            main.findViewById(R.id.localNewsTextView).setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
            main.findViewById(R.id.interviewTextView).setBackgroundResource(R.drawable.btn_threetab_last_active);
    	}
    }
	/**
	 * Logs a section event for types 1, 2 and 3 only; any other value logs nothing.
	 */
	private void logMtelReportSection(int intViewType) {
		if(intViewType == 1){
			this.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_NEWSLIST);
		}else if(intViewType == 2){
			this.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_HKNEWSLIST);
		}else if(intViewType == 3){
			this.rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_INTERVIEWLIST);
		}
	}
}
