/*
 * Drives a tabbed league panel. Four top tabs choose view types 1, 3, 2 and 4; under tab 4 a
 * sub-menu picks group stage (4) or knockout (9), with All/Home/Away choices (4, 11, 12). Every
 * click and every setLeagueId call runs the same two steps: activeSelectedContentView repaints the
 * tab backgrounds and menu visibility for the type, then leagueWindow.pushView asks the parent to
 * show it. setLeagueId restores the parent's current view if it appears in VALID_VIEW and
 * otherwise falls back to type 3.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;

public class MixPanel extends _AbstractLeagueBaseViewLayout {
	// view types this panel can show
	public final static int[] VALID_VIEW = new int[]{1,3,4,12,11,2,9};
	public final static int[] DETAIL_VIEW = new int[]{4,9};
	/**
	 * Decides whether types 4, 11 and 12 show the home/away menu; it starts false.
	 */
	boolean bnShowHowAwayRank=false;
	
	/**
	 * The parent that receives every pushView call and reports the current view type to
	 * setLeagueId.
	 */
	protected _InterfaceLeagueParent leagueWindow = null;
	   View vwMixPanelMenu; 
	   TextView txtGroupstage, txtKnockOut;
	  
	public MixPanel(_AbstractActivity context,
			_InterfaceLeagueParent leagueWindow, ResourceTaker rat,
			AttributeSet attrs) {
		super(context, rat, attrs);
		this.leagueWindow = leagueWindow;
		LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.mixpanel,null);
		this.addView(view);
		// From here on, lookups go through main rather than the freshly inflated view.
		rat.resizeImageView(main.findViewById(R.id.menulinearLayout), R.drawable.frame_menu);
		vwMixPanelMenu = main.findViewById(R.id.mixpenalmenulinearLayout);
         // Once hidden here, the home/away menu can only reappear through the 4, 11 or 12 branches
         // of activeSelectedContentView.
         vwMixPanelMenu.setVisibility(View.GONE);
         txtGroupstage=  (TextView) main.findViewById(R.id.groupstageTextView);
         txtKnockOut = (TextView) main.findViewById(R.id.knockoutstageTextView);
         
         
         
         // Every tab listener repaints first and then pushes the same type to leagueWindow, so the
         // highlighted tab matches the type the parent is given. The mapping is livescore to 1,
         // lastscore to 3, fixture to 2 and leaguestage to 4.
         main.findViewById(R.id.livescore).setOnClickListener(new View.OnClickListener() {
	            
	            public void onClick(View arg0) {
	            	Log.d(getClass().getName(), "click livescore");
	            	activeSelectedContentView(1);
	            	leagueWindow.pushView(1);
	            }
	         });
         main.findViewById(R.id.lastscore).setOnClickListener(new View.OnClickListener() {
             
             public void onClick(View arg0) {
            	 activeSelectedContentView(3);
             	leagueWindow.pushView(3);
             }
            
          });
         
         main.findViewById(R.id.fixture).setOnClickListener(new View.OnClickListener() {
             
             public void onClick(View arg0) {
            	 activeSelectedContentView(2);
             	leagueWindow.pushView(2);
             }
            
          });
         
         main.findViewById(R.id.leaguestage).setOnClickListener(new View.OnClickListener() {
             
             public void onClick(View arg0) {
            	 activeSelectedContentView(4);
             	leagueWindow.pushView(4);
             }
            
          });
         
         // Group stage and the All choice both lead to type 4, the same as the stage tab, so each
         // of them resets the sub-tabs to group stage with All selected.
         main.findViewById(R.id.groupstageTextView).setOnClickListener(new View.OnClickListener() {
             
             public void onClick(View arg0) {
            	 activeSelectedContentView(4);
             	leagueWindow.pushView(4);
             }
            
          });
         
         main.findViewById(R.id.mixpanel_all).setOnClickListener(new View.OnClickListener() {
             
             public void onClick(View arg0) {
            	 activeSelectedContentView(4);
             	leagueWindow.pushView(4);
             }
            
          });
         
         // Home maps to 11 and away to 12; both keep the stage tab and group stage highlighted and
         // mark only the matching choice.
         main.findViewById(R.id.mixpanel_home).setOnClickListener(new View.OnClickListener() {
             
             public void onClick(View arg0) {
            	 activeSelectedContentView(11);
             	leagueWindow.pushView(11);
             }
            
          });
         
         main.findViewById(R.id.mixpanel_away).setOnClickListener(new View.OnClickListener() {
             
             public void onClick(View arg0) {
            	 activeSelectedContentView(12);
             	leagueWindow.pushView(12);
             }
            
          });
         
         
         // Knockout maps to 9, which highlights the knockout sub-tab and hides the home/away menu
         // whatever the flag says.
         main.findViewById(R.id.knockoutstageTextView).setOnClickListener(new View.OnClickListener() {
             
             public void onClick(View arg0) {
            	 activeSelectedContentView(9);
             	leagueWindow.pushView(9);
             }
            
          });
         
         
         

	}
	
	public MixPanel(_AbstractActivity context,
			_InterfaceLeagueParent leagueWindow, ResourceTaker rat) {
		this(context, leagueWindow, rat, null);
	}
	public void setLeagueId(int intLeagueId) {
		if (_AbstractResourceTaker.ISDEBUG)
		Log.d(getClass().getName(),"setLeagueId target LeagueId: "+intLeagueId+" this is "+this.intLeagueId);
		// The superclass receives the id before any view is pushed, so it is already set when
		// pushView runs below.
		super.setLeagueId(intLeagueId);
		int intCurrentView = leagueWindow.getCurrentView();
		boolean bnViewSet=false;
		// The loop does not break, but VALID_VIEW holds distinct values, so at most one entry
		// matches. For example, a current view of 11 repaints the Home choice and pushes 11.
		for (int intView:VALID_VIEW)
		{
			if (intView==intCurrentView)
			{
				activeSelectedContentView(intView);
				if (_AbstractResourceTaker.ISDEBUG)
				Log.d(this.getClass().getName(),"LeagueId: "+intLeagueId+" pushView: "+intView); 
				leagueWindow.pushView(intView);			
				
				bnViewSet=true;
			}
		}
		// fall back to the latest result view
		if (!bnViewSet)
		{
			// For example, a current view of 5, which is not in VALID_VIEW, ends here and the
			// panel switches to type 3 with the lastscore tab active.
			activeSelectedContentView(3);
			leagueWindow.pushView(3);
			
		}
		
	}
	
	 /**
	  * Only repaints: it sets tab backgrounds and the visibility of the sub-menu and home/away
	  * menu for one type, and pushes nothing. Types other than 1, 2, 3, 4, 9, 11 and 12 leave
	  * everything unchanged.
	  */
	 public void activeSelectedContentView(int intViewType)
	   {
	      
	      // Types 1, 3 and 2 each activate one of the four top tabs and hide both the sub-menu and
	      // the home/away menu.
	      if (intViewType==1)
	      {
	    	  main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_active);
	    	  main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_inactive);
	    	  main.findViewById(R.id.subMenulinearLayout).setVisibility(View.GONE);
	    	  vwMixPanelMenu.setVisibility(View.GONE);
	       }
	      else if (intViewType==3)
	      {
	    	  main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
	    	  main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_active);
	    	  main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_inactive);
	    	  main.findViewById(R.id.subMenulinearLayout).setVisibility(View.GONE);
	    	  vwMixPanelMenu.setVisibility(View.GONE);
	    	 
	       }
	      else if (intViewType==2)
	      {
	    	  main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
	    	  main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_active);
	    	  main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_inactive);
	    	  main.findViewById(R.id.subMenulinearLayout).setVisibility(View.GONE);
	    	  vwMixPanelMenu.setVisibility(View.GONE);
	      
	       }
	      else if (intViewType==4)
	      {
	    	  // Types 4, 11 and 12 all activate the stage tab and show the sub-menu with group
	    	  // stage active; they differ only in which of All, Home or Away is active.
	    	  main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
	    	  main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_active);
	    	  main.findViewById(R.id.subMenulinearLayout).setVisibility(View.VISIBLE);
	    	  main.findViewById(R.id.groupstageTextView).setBackgroundResource(R.drawable.btn_twotab_first_active);
	    	  main.findViewById(R.id.knockoutstageTextView).setBackgroundResource(R.drawable.btn_twotab_last_inactive);
	    	  main.findViewById(R.id.mixpanel_all).setBackgroundResource(R.drawable.btn_threetab_first_active);
	    	  main.findViewById(R.id.mixpanel_home).setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
	    	  main.findViewById(R.id.mixpanel_away).setBackgroundResource(R.drawable.btn_threetab_last_inactive);
	    	  // The home/away menu follows the flag as it is at this call, so a later flag change
	    	  // shows no effect until the next repaint.
	    	  if (bnShowHowAwayRank)
	    	  {
	    		  vwMixPanelMenu.setVisibility(View.VISIBLE);
	    	  }
	    	  else
	    	  vwMixPanelMenu.setVisibility(View.GONE);
	      }
	      else if (intViewType==11)
	      {
	    	  main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
	    	  main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_active);
	    	  main.findViewById(R.id.subMenulinearLayout).setVisibility(View.VISIBLE);
	    	  main.findViewById(R.id.groupstageTextView).setBackgroundResource(R.drawable.btn_twotab_first_active);
	    	  main.findViewById(R.id.knockoutstageTextView).setBackgroundResource(R.drawable.btn_twotab_last_inactive);
	    	  main.findViewById(R.id.mixpanel_all).setBackgroundResource(R.drawable.btn_threetab_first_inactive);
	    	  main.findViewById(R.id.mixpanel_home).setBackgroundResource(R.drawable.btn_threetab_middle_active);
	    	  main.findViewById(R.id.mixpanel_away).setBackgroundResource(R.drawable.btn_threetab_last_inactive);
	    	  if (bnShowHowAwayRank)
	    		  vwMixPanelMenu.setVisibility(View.VISIBLE);
	    	  else
	    	  vwMixPanelMenu.setVisibility(View.GONE);
	    	  
	      }
	      
	      else if (intViewType==12)
	      {
	    	  main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
	    	  main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_active);
	    	  main.findViewById(R.id.subMenulinearLayout).setVisibility(View.VISIBLE);
	    	  main.findViewById(R.id.groupstageTextView).setBackgroundResource(R.drawable.btn_twotab_first_active);
	    	  main.findViewById(R.id.knockoutstageTextView).setBackgroundResource(R.drawable.btn_twotab_last_inactive);
	    	  main.findViewById(R.id.mixpanel_all).setBackgroundResource(R.drawable.btn_threetab_first_inactive);
	    	  main.findViewById(R.id.mixpanel_home).setBackgroundResource(R.drawable.btn_threetab_middle_inactive);
	    	  main.findViewById(R.id.mixpanel_away).setBackgroundResource(R.drawable.btn_threetab_last_active);
	    	  if (bnShowHowAwayRank)
		    		  vwMixPanelMenu.setVisibility(View.VISIBLE);
		      else
	    	  vwMixPanelMenu.setVisibility(View.GONE);
	      }
	      else if (intViewType==9)
	      {
	    	  // Knockout leaves the All/Home/Away backgrounds as the previous type set them and
	    	  // always hides the home/away menu.
	    	  main.findViewById(R.id.livescore).setBackgroundResource(R.drawable.btn_fourtab_first_inactive);
	    	  main.findViewById(R.id.lastscore).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.fixture).setBackgroundResource(R.drawable.btn_fourtab_middle_inactive);
	    	  main.findViewById(R.id.leaguestage).setBackgroundResource(R.drawable.btn_fourtab_last_active);
	    	  main.findViewById(R.id.subMenulinearLayout).setVisibility(View.VISIBLE);
	    	  main.findViewById(R.id.groupstageTextView).setBackgroundResource(R.drawable.btn_twotab_first_inactive);
	    	  main.findViewById(R.id.knockoutstageTextView).setBackgroundResource(R.drawable.btn_twotab_last_active);
	    	  vwMixPanelMenu.setVisibility(View.GONE);
	    	  
	      }
	   }
	
	@Override
	public Boolean getShowHomeAwayRank() {
		return bnShowHowAwayRank;
	}
	
	/**
	 * Only stores the flag; call activeSelectedContentView afterwards to show or hide the menu.
	 * Passing null throws a NullPointerException when the Boolean is unboxed into the boolean
	 * field.
	 */
	public void setShowHomeAwayRank(Boolean bnShow)
	{
		bnShowHowAwayRank = bnShow;
	}

}
