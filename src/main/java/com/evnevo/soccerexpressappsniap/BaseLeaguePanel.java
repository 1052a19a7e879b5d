/*
 * Builds a league panel with a three-tab menu (live score, last score, fixture) and keeps the
 * highlighted tab in step with the view the parent league window shows. Each tab tap, and each
 * league change through setLeagueId, first restyles the tabs with activeSelectedContentView and
 * then asks the parent _InterfaceLeagueParent to push the matching view code. The view codes are
 * the ints in VALID_VIEW, and setLeagueId falls back to last score (3) when the parent reports any
 * other code.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.evnevo.AndroidApp._AbstractResourceTaker;

public class BaseLeaguePanel extends _AbstractLeagueBaseViewLayout {

    /**
     * Parent window that receives pushView calls; setLeagueId also reads its current view, so it
     * must be non-null by then.
     */
    protected _InterfaceLeagueParent leagueWindow=null;
    // view types: 1 = live score, 3 = last score, 2 = fixture
    public static final int[] VALID_VIEW={1,3,2};
    public String strCurrentViewType=null;
    
	/**
	 * Inflates the panel layout and adds it as a child before any lookups, then sizes the menu
	 * background from its drawable and wires the three tab listeners.
	 */
	public BaseLeaguePanel(_AbstractActivity context,_InterfaceLeagueParent leagueWindow,ResourceTaker rat, AttributeSet attrs) {
		super(context, rat,attrs);
		
		this.leagueWindow=leagueWindow;
		
		LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    addView(li.inflate(R.layout.baseleaguepanel, null));
        // menu
        rat.resizeImageView(main.findViewById(R.id.menulinearLayout),
                R.drawable.frame_menu);
        
        main.findViewById(R.id.livescore).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Log.d(getClass().getName(),"click livescore");
                        activeSelectedContentView(1);
                        BaseLeaguePanel.this.leagueWindow.pushView(1);
                    }

                });
        
        main.findViewById(R.id.lastscore).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        activeSelectedContentView(3);
                        BaseLeaguePanel.this.leagueWindow.pushView(3);
                    }

                });

        main.findViewById(R.id.fixture).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        activeSelectedContentView(2);
                        BaseLeaguePanel.this.leagueWindow.pushView(2);
                    }

                });
	}

	/**
	 * Code-only constructor; passes null attributes.
	 */
	public BaseLeaguePanel(_AbstractActivity context,_InterfaceLeagueParent leagueWindow,ResourceTaker rat) {
		this( context, leagueWindow, rat,null);
	}

	/**
	 * super.setLeagueId runs first, so the stored id is already updated when the view is pushed.
	 * Because VALID_VIEW holds distinct codes, at most one loop pass matches; a current view of 5
	 * matches none, and the panel then shows last score.
	 */
	@Override
	public void setLeagueId(int intLeagueId){
	    if(_AbstractResourceTaker.ISDEBUG){
	        Log.d(getClass().getName(), "setLeagueId target LeagueId: "+intLeagueId+" this is "+this.intLeagueId);
	    }
	    super.setLeagueId(intLeagueId);
	    boolean bnViewSet=false;
	    int intCurrentView=this.leagueWindow.getCurrentView();
	    for (int intView:VALID_VIEW) {
	        if(intView==intCurrentView){
	            activeSelectedContentView(intView);
	            if(_AbstractResourceTaker.ISDEBUG){
	                Log.d(getClass().getName(), "LeagueId: "+intLeagueId+" pushView: "+intView);
	            }
	            leagueWindow.pushView(intView);
	            bnViewSet=true;
	        }
	    }
	    if(!bnViewSet){
	        activeSelectedContentView(3);
            leagueWindow.pushView(3);
	    }
	}
	
	/**
	 * Gives exactly one tab its active background and the other two their inactive ones; a code
	 * other than 1, 2 or 3 leaves all three backgrounds unchanged.
	 */
	public void activeSelectedContentView(int intViewType) {
        if (intViewType == 1) {
            main.findViewById(R.id.livescore)
            .setBackgroundResource(R.drawable.btn_threetab_first_active);
            main.findViewById(R.id.lastscore)
                    .setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
            main.findViewById(R.id.fixture)
                    .setBackgroundResource(R.drawable.btn_threetab_last_inactive);
        } else if (intViewType == 3) {
            main.findViewById(R.id.livescore)
            .setBackgroundResource(R.drawable.btn_threetab_first_inactive);
            main.findViewById(R.id.lastscore)
                    .setBackgroundResource(R.drawable.btn_threetab_middle_active);
            main.findViewById(R.id.fixture)
                    .setBackgroundResource(R.drawable.btn_threetab_last_inactive);
        } else if (intViewType == 2) {
            main.findViewById(R.id.livescore)
            .setBackgroundResource(R.drawable.btn_threetab_first_inactive);
            main.findViewById(R.id.lastscore)
                    .setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
            main.findViewById(R.id.fixture)
                    .setBackgroundResource(R.drawable.btn_threetab_last_active);
        }

    }
}
