/*
 * Shows win or lose rankings as two swipeable pages in a ViewPager. Page 0 is the ranking for a
 * period and page 1 is the all-time ranking. Nothing is shown until setUID runs: it stores the id
 * and posts the adapter and page listener setup. The adapter creates each page list once, caches
 * it in a field and reuses it. The page listener updates a title bar passed in by the caller.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Service;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class FBMatchBetRoomWinRankLists extends _AbstractFBRankingListDataLayout {
	

	/**
	 * Passed to each page list to choose wins or losses; intViewType defaults to the win list.
	 */
	public static int VIEWTYPE_WINLIST=1;
	
	public static int VIEWTYPE_LOSELIST=2;
	


    protected Handler				_handler = new Handler ();
    
    LinearLayout lltitle;
    TextView txtTitle;
    TextView txtNavgator1;
    TextView txtNavgator2;
    
    /**
     * Delegates with null attributes.
     */
    public FBMatchBetRoomWinRankLists(_AbstractActivity context, ResourceTaker rat, int intViewType, LinearLayout title) {
		this(context, rat, null,intViewType,title);
	}

	public FBMatchBetRoomWinRankLists(_AbstractActivity context,ResourceTaker rat, AttributeSet attrs, int intViewType, LinearLayout title) {
		super(context,rat, attrs);
		this.intViewType = intViewType;

	    // The pager layout must be inflated into this view before findViewById can find vpWindows.
	    addView(((LayoutInflater) ctx.getSystemService( Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.facebook_betroomranklist_pageview, null));
	    
	    lltitle = title;
	    vpWindows = (ViewPager) findViewById(R.id.mainScrollGallery); 
	}
	
	int intViewType = VIEWTYPE_WINLIST;
    String strUID=null;
    
    ViewPager vpWindows;
    /**
     * Formats day and month without leading zeros and a two-digit year.
     */
    SimpleDateFormat daterangesdf = new SimpleDateFormat("d/M/yy");
    /**
     * Each call installs a new adapter, but the cached page lists keep the id they were given when
     * first created.
     */
    public void setUID(String strUID){

    	this.strUID = strUID;
    	_handler.post (
	            new Runnable () {
	                public void run () {

	                    // The title views are looked up before setAdapter, so instantiateItem can
	                    // hand page 0 a title view whenever lltitle was given.
	                    if(lltitle!=null){
		                	txtTitle = (TextView) lltitle.findViewById(R.id.winnerRankTitleTextView);
		                	txtNavgator1 = (TextView) lltitle.findViewById(R.id.navigator1);
		                	txtNavgator2 = (TextView) lltitle.findViewById(R.id.navigator2);
	                    }
	                    
	            	    WindowsPagerAdapter wpa = new WindowsPagerAdapter();
	            	    vpWindows.setAdapter(wpa);      	   
	            	    
	            	    vpWindows.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

	        	    		@Override
	        				public void onPageScrollStateChanged(int arg0) {
	        				}

	        				@Override
	        				public void onPageScrolled(int arg0, float arg1,
	        						int arg2) {
	        					
	        				}

							@Override
							public void onPageSelected(int arg0) {

		        				// Nothing is updated unless all three title views were found.
		        				if(txtNavgator1!=null && txtNavgator2!=null && txtTitle!=null){
		        					// All-time page: fixed title, second navigator white, first
		        					// grey.
		        					if(arg0==1){
		        						txtTitle.setText(R.string.facebook_bet_winranking_alltime);
		        						txtNavgator2.setTextColor(ctx.getResources().getColor(R.color.white));
		        						txtNavgator1.setTextColor(ctx.getResources().getColor(R.color.grey2));
		        					}else if(arg0==0){
		        						
		        						// Builds a default range from seven days ago to yesterday;
		        						// on day 100 of the year that is days 93 to 99. The title
		        						// changes only when the period list reports its own
		        						// period, which replaces %%PERIOD%% in the template.
		        						GregorianCalendar gcNow = new GregorianCalendar();
		        						GregorianCalendar gcDaysBefore = new GregorianCalendar();
		        						gcDaysBefore.add(Calendar.DAY_OF_YEAR, -7);
		        						gcNow.add(Calendar.DAY_OF_YEAR, -1);
		        						
		        						String strDateRange = daterangesdf.format(gcDaysBefore.getTime())+"-"+daterangesdf.format(gcNow.getTime());
		        						if(fbMatchBetRoomWinRankByPeriodList.getPeriod()!=null){
			        						String title = ctx.getResources().getString(R.string.facebook_bet_winranking_period);
			        						strDateRange = fbMatchBetRoomWinRankByPeriodList.getPeriod();
			        						title = title.replaceAll("%%PERIOD%%", strDateRange);
			        						txtTitle.setText(title);
		        						}
		        						txtNavgator1.setTextColor(ctx.getResources().getColor(R.color.white));
		        						txtNavgator2.setTextColor(ctx.getResources().getColor(R.color.grey2));
		        					}
		        				}
							}
	            	    
	            	    });
            	    
	                    
					}});

    }
    
    /**
     * Page list caches, filled by instantiateItem and kept after destroyItem so each page is built
     * once.
     */
    FBMatchBetRoomWinRankByPeriodList fbMatchBetRoomWinRankByPeriodList;
    FBMatchBetRoomWinRankList fbMatchBetRoomWinRankList;
    
    
    private class WindowsPagerAdapter extends PagerAdapter {

    	//---returns the number of pages---
    	  public int getCount() {
    		  // Always two pages: 0 for the period ranking, 1 for all time.
    		  return 2;
    	  }
    	  @Override
    	public boolean isViewFromObject(View view, Object object) {
    	 // Each page view is also its own key object.
    	 return view == ((_AbstractFBRankingListDataLayout)object);
    	  }
    	  @Override
    	public Object instantiateItem(View collection, int position) {
    		_AbstractFBRankingListDataLayout view = null;

    		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    		// A new list gets the id only when created. The period list gets the title view on
    		// every instantiate, so it can write its period into the title.
    		if(position==1){
	    		if(fbMatchBetRoomWinRankList==null){
	    			fbMatchBetRoomWinRankList = new FBMatchBetRoomWinRankList(ctx,rat,intViewType);
	    			fbMatchBetRoomWinRankList.setUID(strUID);
	    			view = fbMatchBetRoomWinRankList;
	    		}else{
	    			view = fbMatchBetRoomWinRankList;
	    		}
    		}else if(position==0){

	    		if(fbMatchBetRoomWinRankByPeriodList==null){
	        		fbMatchBetRoomWinRankByPeriodList = new FBMatchBetRoomWinRankByPeriodList(ctx,rat,intViewType);
	        		fbMatchBetRoomWinRankByPeriodList.setUID(strUID);
	        		fbMatchBetRoomWinRankByPeriodList.setPeroidText(txtTitle);
		        	view = fbMatchBetRoomWinRankByPeriodList;
	    		}else{
	    			fbMatchBetRoomWinRankByPeriodList.setPeroidText(txtTitle);
		        	view = fbMatchBetRoomWinRankByPeriodList;
	    		}
	    	}
			((ViewPager) collection).addView(view, 0);
			
    		return view;
    	  }
    	  @Override
    	public void destroyItem(View collection, int position, Object view) {
          ((ViewPager) collection).removeView(((_AbstractFBRankingListDataLayout)view));
    	  }
    	  
    	  @Override
    	public void finishUpdate(View arg0) {}
 	  @Override
    	public void restoreState(Parcelable arg0, ClassLoader arg1) {}
 	  @Override
    	public Parcelable saveState() {
    	 // No pager state is saved, and restoreState ignores what it is given.
    	 return null;
    	  }
 	  @Override
    	public void startUpdate(View arg0) {}
    }  

	private void buildLayout(){
	}

}
