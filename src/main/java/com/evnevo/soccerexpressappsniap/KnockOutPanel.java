/*
 * Shows a three-tab panel for a league and keeps the highlighted tab in step with the content the
 * parent window shows. Each tab maps to a view type: livescore to 1, lastscore to 3 and
 * eachstageresultandschedule to 9. A tab click and setLeagueId both go through the same two steps.
 * First activeSelectedContentView restyles the buttons, then leagueWindow.pushView asks the parent
 * to show that type.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.evnevo.AndroidApp._AbstractResourceTaker;

public class KnockOutPanel extends _AbstractLeagueBaseViewLayout {

	protected _InterfaceLeagueParent leagueWindow = null;

	/**
	 * The listeners are attached once here, and each one restyles the tabs before pushing, so the
	 * button state and the requested content never disagree.
	 */
	public KnockOutPanel(_AbstractActivity context, _InterfaceLeagueParent leagueWindow, ResourceTaker rat, AttributeSet attrs) {
		super(context, rat, attrs);
		this.leagueWindow = leagueWindow;
		addView(((LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.knockoutpanel, null));

		rat.resizeImageView(main.findViewById(R.id.menulinearLayout), R.drawable.frame_menu);

		main.findViewById(R.id.livescore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(getClass().getName(),"click livescore");
				activeSelectedContentView(1);
				KnockOutPanel.this.leagueWindow.pushView(1);
			}
		});

		main.findViewById(R.id.lastscore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activeSelectedContentView(3);
				KnockOutPanel.this.leagueWindow.pushView(3);
			}
		});

		main.findViewById(R.id.eachstageresultandschedule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activeSelectedContentView(9);
				KnockOutPanel.this.leagueWindow.pushView(9);
			}
		});
	}

	/**
	 * Passes null attributes, as when the panel is built in code instead of inflated from XML.
	 */
	public KnockOutPanel(_AbstractActivity context, _InterfaceLeagueParent leagueWindow, ResourceTaker rat) {
		this(context, leagueWindow, rat, null);
	}

	// view types served by the tabs of this panel
	public static final int[] VALID_VIEW = {1, 3, 9};

	/**
	 * Keeps the parent's current view if it is one this panel serves, and otherwise falls back to
	 * type 1. For example, a current view of 3 highlights lastscore and pushes 3, while a current
	 * view of 5 matches nothing in VALID_VIEW and pushes 1.
	 */
	@Override
	public void setLeagueId(int intLeagueId) {
		// This runs before super.setLeagueId, so the second value logged is the field as it stood
		// before the call.
		if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(),"setLeagueId target LeagueId: "+intLeagueId+" this is "+this.intLeagueId);

		super.setLeagueId(intLeagueId);
		
		int intCurrentView = leagueWindow.getCurrentView();
		boolean bnViewSet = false;
		// The loop does not break, but VALID_VIEW holds distinct values, so at most one entry
		// matches.
		for (int intView: VALID_VIEW){
			if (intView == intCurrentView){
				activeSelectedContentView(intView);
				if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(),"LeagueId: "+intLeagueId+" pushView: "+intView);
				leagueWindow.pushView(intView);
				bnViewSet = true;
			}
		}
		if (!bnViewSet){
			activeSelectedContentView(1);
			leagueWindow.pushView(1);
		}
		
	}

	public String strCurrentViewType = null;

	/**
	 * Gives exactly one tab its active background and the other two their inactive ones. Any type
	 * other than 1, 3 or 9 leaves all backgrounds unchanged.
	 */
	public void activeSelectedContentView(int intViewType) {
		if (intViewType == 1) {
			main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_active);
			main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
			main.findViewById(R.id.eachstageresultandschedule).setBackgroundResource(R.drawable.btn_threewidetab_last_inactive);
		} else if (intViewType == 3) {
			main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
			main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_active);
			main.findViewById(R.id.eachstageresultandschedule).setBackgroundResource(R.drawable.btn_threewidetab_last_inactive);
		} else if (intViewType == 9) {
			main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
			main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
			main.findViewById(R.id.eachstageresultandschedule).setBackgroundResource(R.drawable.btn_threewidetab_last_active);
		}
	}
}
