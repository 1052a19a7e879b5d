/*
 * Shows a three-tab list of matches for the user's custom teams, with tabs for current, past and
 * next matches. It inflates a taller layout when rat.bnRemoveAds is set and a standard one
 * otherwise. Each tab click goes through setMatchListViewType, which refreshes the activity's ad
 * view, restyles the tabs and logs a report section. loadContentList then shows the list for that
 * tab, creating each list lazily, caching it in mpContentView and switching it between VISIBLE and
 * GONE inside llContent. The add-team result, onRefresh and reloadContentList all end in onRefresh
 * of whichever list is visible.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;

import java.util.HashMap;
import java.util.Map;

public class CustomTeamWindow extends _AbstractMainViewLayout
{
	RelativeLayout rlTab;
	
	/**
	 * Last applied tab type. It starts at -1 so that the first setMatchListViewType call always
	 * passes its inequality check.
	 */
	public int intViewType = -1;
	
	public Handler _handler = new Handler();
	
	/**
	 * Cache of list views keyed by tab type 1, 2 or 3. Each list is built once and stays in
	 * llContent, so going back to a tab reuses it rather than creating a new one.
	 */
	Map<Integer, _AbstractCustomTeamMatchDataLayout> mpContentView = new HashMap<Integer, _AbstractCustomTeamMatchDataLayout>();
	/**
	 * Set only by loadContentList. It is non-null once the constructor returns, because the
	 * constructor ends by selecting a tab.
	 */
	_AbstractCustomTeamMatchDataLayout vwCurrentContentView = null;
	
	LinearLayout llContent;
	RelativeLayout rltitle;
	View btnSms;
	TextView txtTitle;
	TextView txtAddTeamButton;
	
	TextView txtCurrentMatch;
	TextView txtPastMatch;
	TextView txtNextMatch;
	
	public CustomTeamWindow(_AbstractPageViewActivity context, ResourceTaker rt) {
		this(context, rt, null);
	}
	public CustomTeamWindow(_AbstractPageViewActivity context, ResourceTaker rt, AttributeSet attrs) {
		super(context, rt, attrs);

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View main = null;
        
        // Both branches size the header with the same frame; only the layout and the frame of the
        // main area differ.
        if(rat.bnRemoveAds){
	        main = (View)inflater.inflate(R.layout.customteammain_long, null);
	        rt.resizeImageView(main.findViewById(R.id.mainLinearLayoutinGallery), R.drawable.frame_schedule_long);
	        rt.resizeImageView(main.findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);
        }
        else{
	        main = (View)inflater.inflate(R.layout.customteammain, null);
	        rt.resizeImageView(main.findViewById(R.id.mainLinearLayoutinGallery), R.drawable.frame);
	        rt.resizeImageView(main.findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);
        }
        rlTab = (RelativeLayout)main.findViewById(R.id.tabRelativeLayout);
        rat.resizeImageView(main.findViewById(R.id.menulinearLayout), R.drawable.frame_menu);
        
        llContent = (LinearLayout)main.findViewById(R.id.contentLinearLayout);
        
        rltitle = (RelativeLayout)main.findViewById(R.id.titleRelativeLayout);
		
        btnSms = (View)main.findViewById(R.id.smsButton);
        rat.resizeImageView(main.findViewById(R.id.smsButton), R.drawable.btn_sms);
		// Goes to the league SMS list when rat.getThreeLoginStatus() is true; otherwise it opens
		// the login screen first.
		btnSms.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(rat.getThreeLoginStatus()) {
					Intent intent = new Intent(ctx, GoalSmsLeagueListActivity.class);
					ctx.startActivity(intent);
				}else {
					Intent intent = new Intent(ctx, ThreeLoginActivity.class);
					ctx.startActivity(intent);
				}
			}
		});
		btnSms.setVisibility(View.VISIBLE);
		
		txtTitle = (TextView)main.findViewById(R.id.titleTextView);
		txtAddTeamButton = (TextView)main.findViewById(R.id.addTeamButton);
		txtAddTeamButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, CustomTeamLeagueListActivity.class);
				
				// The listener is registered before startActivityForResult so it is in place when
				// the result arrives. It acts only on RESULTLISTENER_RELOADCUSTOMLIST, refreshes
				// the visible list, and only then removes itself.
				_AbstractActivity._InterfaceActivityResult iar = new _AbstractActivity._InterfaceActivityResult() {
					
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "onActivityResult resultCode: " + resultCode);
						if (requestCode == ResourceTaker.RESULTLISTENER_RELOADCUSTOMLIST) {
							if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "onActivityResult requestCode: " + requestCode);
							vwCurrentContentView.onRefresh();
							ctx.removeActivityResultListener(this);
						}
					}
				};
				ctx.addActivityResultListener(iar);
				ctx.startActivityForResult(intent, ResourceTaker.RESULTLISTENER_RELOADCUSTOMLIST);
			}
		});
		
		
		// Apply default background image and hook click listener to all the content tab button.
		rat.resizeImageView(main.findViewById(R.id.currentMatchTextView), R.drawable.btn_threetab_first_inactive);
        txtCurrentMatch = (TextView)main.findViewById(R.id.currentMatchTextView);
        // Tab numbering used throughout is 1 for current, 2 for past and 3 for next. In the report
        // log these map to the livescore, result and schedule sections.
        txtCurrentMatch.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				setMatchListViewType(1);				
			}
		});
        
        
        rat.resizeImageView(main.findViewById(R.id.pastMatchTextView), R.drawable.btn_threetab_first_inactive);
        txtPastMatch = (TextView)main.findViewById(R.id.pastMatchTextView);
        txtPastMatch.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				setMatchListViewType(2);
			}
		});
        
        
        rat.resizeImageView(main.findViewById(R.id.nextMatchTextView), R.drawable.btn_threetab_first_inactive);
        txtNextMatch = (TextView)main.findViewById(R.id.nextMatchTextView);
        txtNextMatch.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				setMatchListViewType(3);
			}
		});
        
        addView(main,
            	new LinearLayout.LayoutParams(
        			ViewGroup.LayoutParams.FILL_PARENT,
        			ViewGroup.LayoutParams.FILL_PARENT));
        
        // 設定預設顯示View
        setMatchListViewType(2);

	}
	/**
	 * Selecting the tab that is already active does nothing: clicking past while intViewType is 2
	 * skips the ad refresh, the logging and the reload. The field is updated before the two calls
	 * that receive it.
	 */
	private void setMatchListViewType(int intViewType)
	{
		if(this.intViewType != intViewType) {
			Activity a = rat.getCurrentActivity();
			if(a instanceof _AbstractADViewRefresh) {
				_AbstractADViewRefresh adview = (_AbstractADViewRefresh)a;
				adview.refreshADView();
			}
			this.intViewType = intViewType;
			activeSelectedContentView(this.intViewType);
			loadContentList(this.intViewType);
		}
	}

	/**
	 * Load 指定類型的listview內容
	 * @param intViewType 1: 現在賽事, 2: 過去賽事, 3: 下一場賽事
	 */
	private void loadContentList(int intViewType)
	{
		if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "loadContentList: type: " + intViewType);
		// A null result means this tab has never been shown, so its list must be created.
		_AbstractCustomTeamMatchDataLayout viewTargetContent = mpContentView.get(intViewType);
		
		// check data if exists
		if(viewTargetContent != null) {
			// For a cached list that differs from the visible one, the target is shown and the old
			// one hidden. When they are the same, visibility is left alone, but
			// setMatchListViewType is still called at the end.
			if(vwCurrentContentView != viewTargetContent)
			{
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "vwCurrentContentView not equal to viewTargetContent");
				viewTargetContent.setVisibility(View.VISIBLE);
				if(vwCurrentContentView != null) vwCurrentContentView.setVisibility(View.GONE);
				
			} else {
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "vwCurrentContentView equals to viewTargetContent");
			}
		} else 
		// if not exists, create and add 
		{
			if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "viewTargetContent is null");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.FILL_PARENT,
			android.view.ViewGroup.LayoutParams.FILL_PARENT);
			// Weight 1 makes the list take the remaining space in llContent.
			lp.weight = 1.0f;
			if(vwCurrentContentView != null) vwCurrentContentView.setVisibility(View.GONE);
			
			// The new list receives this window as its third argument and its type before it is
			// added. Both branches then call setMatchListViewType again at the end.
			viewTargetContent = new CustomTeamMatchList(ctx, rat, this);
			viewTargetContent.setMatchListViewType(intViewType);
			llContent.addView(viewTargetContent, lp);
			mpContentView.put(intViewType, viewTargetContent);
		}
		
		// Both branches meet here, so the chosen list becomes the target of onRefresh,
		// onWindowSelected and the add-team result.
		vwCurrentContentView = viewTargetContent;
		vwCurrentContentView.setMatchListViewType(intViewType);
	}
	
	/**
	 * For types 1 to 3, exactly one tab gets an active drawable. The first, middle and last
	 * drawables match the current, past and next positions. Any other value leaves the backgrounds
	 * unchanged and logs nothing.
	 */
	private void activeSelectedContentView(int viewtypeCurrent)
	{
		logMtelReportSection(viewtypeCurrent);
		if (viewtypeCurrent == 1) {
			main.findViewById(R.id.currentMatchTextView).setBackgroundResource(R.drawable.btn_threetab_first_active);
			
			main.findViewById(R.id.pastMatchTextView).setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			
			main.findViewById(R.id.nextMatchTextView).setBackgroundResource(R.drawable.btn_threetab_last_inactive);
		}
		else if (viewtypeCurrent == 2) {
			main.findViewById(R.id.currentMatchTextView).setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			main.findViewById(R.id.pastMatchTextView).setBackgroundResource(R.drawable.btn_threetab_middle_active);
			main.findViewById(R.id.nextMatchTextView).setBackgroundResource(R.drawable.btn_threetab_last_inactive);
		}
		else if (viewtypeCurrent == 3) {
			main.findViewById(R.id.currentMatchTextView).setBackgroundResource(R.drawable.btn_threetab_first_inactive);
			main.findViewById(R.id.pastMatchTextView).setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
			main.findViewById(R.id.nextMatchTextView).setBackgroundResource(R.drawable.btn_threetab_last_active);
		}
		
	}

	@Override
	public void onWindowSelected() {
		if(_AbstractResourceTaker.ISDEBUG) Log.i(getClass().getName(), "onWindowSelected!!");
		// Forwards to the visible list, which the constructor has already set.
		vwCurrentContentView.onWindowSelected();
	}

	@Override
	public void onRefresh() {
		reloadContentList();		
	}


	/**
	 * Refreshes only the visible list; cached hidden lists are not touched here.
	 */
	public void reloadContentList()
	{
		if(vwCurrentContentView != null) {
			vwCurrentContentView.onRefresh();
		}
	}
	
	/**
	 * Maps a tab type to its report section constant under the section category.
	 */
	private void logMtelReportSection(int intViewType) {
		if(intViewType == 1){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_CUSTOMTEAM_LIVESCORELIST);
		}
		else if(intViewType == 3){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_CUSTOMTEAM_SCHEDULELIST);
		}
		else if(intViewType == 2){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_CUSTOMTEAM_RESULTLIST);
		}
	}
}
