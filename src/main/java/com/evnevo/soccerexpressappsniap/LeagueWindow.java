/*
 * Shows the league screen: a header with the chosen league's name and flag, a tab panel chosen by
 * the league's competition system, and a content list chosen by a numeric view type. The league id
 * is stored in preferences. It is resolved against the downloaded league list to get a LeagueBean
 * and system string. These drive setLeagueTitle and loadPannel. The panel calls pushView back with
 * a view type, and loadContentList swaps the content area. Menu, refresh and selection events go
 * to the current content view, or to the base class when there is none.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.LeagueBean;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.SubLeagueBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps at most one panel per system string in mpPanelView and records each content view it builds
 * in mpContentView. Only one of each is visible at a time.
 */
public class LeagueWindow extends _AbstractMainViewLayout implements _InterfaceLeagueParent {

	/**
	 * Starts at -1, so the first setLeagueId call with any stored id other than -1 counts as a
	 * change and loads the league.
	 */
	public int 		intLeagueId	 			= -1;
	/**
	 * Key into mpPanelView. Reset to "base_system" whenever no league bean is selected.
	 */
	public String 	strLeagueSystem 		= "base_system";
	public LeagueBean leagueBean 			= null;
	public List<SubLeagueBean> SubLeagueBeanList = new ArrayList<SubLeagueBean>();
	/**
	 * The current content type, one of the codes handled in loadContentList. onRefresh acts only
	 * while this is 1.
	 */
	public int 		intViewType 		= 3 ;
	/**
	 * Filled by the photo download callback and read by setLeagueTitle, so the title may first
	 * show without a picture.
	 */
	Drawable 		dwTitleImage = null;
	
	public Handler _handler = new Handler();
	
	/**
	 * Panels keyed by system string ("base_system", "loop_system", "out_system", "mix_system",
	 * "wc_system"), added to rlTab once and then shown or hidden.
	 */
	Map<String,_AbstractLeagueBaseViewLayout> 		mpPanelView  		= new HashMap<String,_AbstractLeagueBaseViewLayout>();
	/**
	 * Content views keyed by view type code. An entry is overwritten when a new view is built for
	 * that type.
	 */
	Map<Integer,_AbstractLeagueDataLayout> 			mpContentView  		= new HashMap<Integer,_AbstractLeagueDataLayout>();
	
	_AbstractLeagueBaseViewLayout vwCurrentPanelView = null;
	_AbstractLeagueDataLayout vwCurrentContentView   = null;
	
	RelativeLayout rlTab;
	LinearLayout llContent;
	RelativeLayout rltitle;
	View btnSms;
	
	LeagueListDialog leaguListDialog;
			
	public LeagueWindow(_AbstractPageViewActivity context, ResourceTaker rt){
		this(context , rt , null );
	}
		
	/**
	 * Inflates the long or normal layout, sizes the framed images, wires the SMS and
	 * league-selection buttons, then restores the saved league. That last step starts the panel
	 * load.
	 */
	public LeagueWindow(_AbstractPageViewActivity context, ResourceTaker rt, AttributeSet attrs) {
		super( context, rt , attrs );
		View tmpInflate = null;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		
		// With ads removed, the taller layout and the long schedule frame are used.
		if( rat.bnRemoveAds ){
			tmpInflate = inflater.inflate(R.layout.leaguemain2_long, null);
			view = tmpInflate;
			rt.resizeImageView(view.findViewById(R.id.mainLinearLayoutinGallery), R.drawable.frame_schedule_long);
			rt.resizeImageView(view.findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);
		}else{
			tmpInflate = inflater.inflate(R.layout.leaguemain2, null);
			view = tmpInflate;
			rt.resizeImageView(view.findViewById(R.id.mainLinearLayoutinGallery), R.drawable.frame);
			rt.resizeImageView(view.findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);	
		}
		rt.resizeImageView(view.findViewById(R.id.selectLeagueButton), R.drawable.btn_selection);
		rt.resizeImageView(view.findViewById(R.id.titleImageView), R.drawable.flag_soccerexpress);
		rlTab = (RelativeLayout)view.findViewById(R.id.tabRelativeLayout);
		llContent = (LinearLayout)view.findViewById(R.id.contentLinearLayout);
		
		rltitle =(RelativeLayout)view.findViewById(R.id.titleRelativeLayout);
		btnSms = (View)view.findViewById(R.id.smsButton);
		rat.resizeImageView(view.findViewById(R.id.smsButton), R.drawable.btn_sms);
		
		// Goes to the SMS league list only when getThreeLoginStatus is true; otherwise the login
		// activity opens first.
		btnSms.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(rat.getThreeLoginStatus()){
					Intent intent = new Intent(ctx , GoalSmsLeagueListActivity.class);
					ctx.startActivity(intent);
				}else{
					Intent intent = new Intent(ctx , ThreeLoginActivity.class);
					ctx.startActivity(intent);
				}
			}
		});
		
		btnSms.setVisibility(View.VISIBLE);
		
		TextView txtSelectLeague = (TextView)view.findViewById(R.id.selectLeagueButton);
		txtSelectLeague.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The dialog is created only on the first tap and reused afterwards. initialData
				// runs only when it is first created, after it is shown.
				ctx._Handler.post(new Runnable() {
					public void run() {
						ctx.dismissLoading();
						if(leaguListDialog==null){
							leaguListDialog = new LeagueListDialog(ctx,LeagueWindow.this,R.style.transparentDialogStyle);
							leaguListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							leaguListDialog.show();
							leaguListDialog.initialData();
						}else{
							leaguListDialog.show();
						}
					}
				});
			}
		});
		
		// -1 is MATCH_PARENT for both width and height.
		addView(view , new LinearLayout.LayoutParams(-1,-1));
		
		// Goes through setLeagueId so the id is written back to preferences and compared with the
		// -1 start value.
		int intLeaguId = rat.getLeagueIdFromPreferences();
		setLeagueId( intLeaguId );
		
		
	}
	
	/**
	 * Hands selection to the current content view; the base class handles it only before any
	 * content view exists.
	 */
	public void onWindowSelected(){
		if(ResourceTaker.ISDEBUG)Log.i(getClass().getName(), "onWindowSelected!!");
		if( vwCurrentContentView != null ){
			if(ResourceTaker.ISDEBUG)Log.i(getClass().getName(), "vwCurrentContentView != null");
			vwCurrentContentView.onWindowSelected();
		}
		else{
			if(ResourceTaker.ISDEBUG)Log.i(getClass().getName(), "vwCurrentContentView == null");
			super.onWindowSelected( );
		}
	}
	
	public boolean supportAutoRefresh(){
		// Each of these menu and refresh queries answers for the visible content view, falling
		// back to the base class when there is none.
		return vwCurrentContentView!=null?vwCurrentContentView.supportAutoRefresh():super.supportAutoRefresh();
	}
	
	public void onAutoRefresh() {
		if( vwCurrentContentView != null && vwCurrentContentView.supportAutoRefresh() ){
			vwCurrentContentView.onAutoRefresh();
		}
		else{
			super.onAutoRefresh();
		}
	}
	/**
	 * Only the live score list (type 1) is refreshed on demand; other types ignore this call.
	 */
	public void onRefresh(){
		if(intViewType == 1){
			vwCurrentContentView.onRefresh();
		}
	}
	
	public boolean supportMenuNext(){
		return vwCurrentContentView!=null?vwCurrentContentView.supportMenuNext():super.supportMenuNext();
	}
	
	public boolean supportMenuPrev(){
		return vwCurrentContentView!=null?vwCurrentContentView.supportMenuPrev():super.supportMenuPrev();
	}
	
	public String getMenuNextTitle(){
		return vwCurrentContentView!=null&&vwCurrentContentView.supportMenuNext()?vwCurrentContentView.getMenuNextTitle() : super.getMenuNextTitle() ;
	}
	
	public String getMenuPrevTitle(){
		return vwCurrentContentView!=null&&vwCurrentContentView.supportMenuPrev()?vwCurrentContentView.getMenuPrevTitle() : super.getMenuPrevTitle() ;
	}
	
	public void onMenuNext() {
		if( vwCurrentContentView != null && vwCurrentContentView.supportMenuNext() ){
			vwCurrentContentView.onMenuNext();
		}
		else{
			super.onMenuNext();
		}
	}
	
	public void onMenuPrev() {
		if( vwCurrentContentView != null && vwCurrentContentView.supportMenuPrev()){
			vwCurrentContentView.onMenuPrev();
		}
		else{
			super.onMenuPrev();
		}
	}
	
	/**
	 * Called from a panel: uses the window's current league id as the sub-league id.
	 */
	public void pushView( int intViewType ){
		if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"pushview from pannel...(intLeagueId): " + intLeagueId);
		pushView( intViewType , intLeagueId );
	}
	
	/**
	 * Refreshes the ad view when the current activity supports it, logs the section, then swaps
	 * the content.
	 */
	public void pushView( int intViewType , int intSubLeagueId ){
		Activity activity = rat.getCurrentActivity();
		if( activity instanceof _AbstractADViewRefresh )
			( (_AbstractADViewRefresh)activity ).refreshADView();
		logMtelReportSection( intViewType );
		loadContentList(intViewType , intSubLeagueId);
	}
	public int getCurrentView(){
		return intViewType;
	}

	/**
	 * Id 0 means all matches: no bean and the base panel, done without fetching the league list.
	 * Any other id is resolved asynchronously against the league list.
	 */
	public void setViewLeagueId(final int intLeagueId){
		if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"setViewLeagueId(" + intLeagueId + ")");
		if( intLeagueId == 0 ){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_LEAGUE, "ALL");
			strLeagueSystem = "base_system";
			leagueBean = null;
			_handler.post(new Runnable() {
				
				public void run() {
					setLeagueTitle();
					loadPannel(strLeagueSystem , intLeagueId);
				}
			});
		}
		else{
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_LEAGUE, intLeagueId+"" );
			// The result comes back in a callback, so title and panel work is posted to
			// ctx._Handler before views are touched.
			rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList> (){
				
				public void recivedData(LeagueList leagueList) {
					leagueBean = null;
					// No break: every league matching directly or through a sub-league is taken in
					// turn. The last match becomes leagueBean, and a photo download starts for
					// each one.
					for( LeagueBean lb : leagueList ){
						List<Integer> lbLeagueId = new ArrayList<Integer>();
						if(lb.subLeagueList.size()>0){
							for(SubLeagueBean slb:lb.subLeagueList) {
								lbLeagueId.add(slb.intLeagueId);
							}
						}
						// The left test uses the window field; the right test uses the id passed
						// in, which inside this callback hides the field of the same name.
						if( lb.intLeagueId == LeagueWindow.this.intLeagueId || lbLeagueId.contains(intLeagueId) ){
							leagueBean = lb;
							if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"leagueBean shortname: " + leagueBean.strShortName);
							strLeagueSystem = lb.strSystem;
							
							// The callback checks that this league is still the selected bean, so
							// a photo for an earlier match or an older selection is dropped.
							leagueBean.downloadPhoto(rat, new BasicCallBack<Drawable>(){
								
								public void recivedData(final Drawable drawable) {
									ctx._Handler.post(new Runnable() {
										
										public void run() {
											// The title image is assigned later on the handler,
											// and the title is set again so that a photo that
											// arrives afterwards is shown.
											if( leagueBean != lb ) return;
											dwTitleImage = drawable;
											setLeagueTitle();
										}
									});
								}

								public void onFail(Exception ex) {
									dwTitleImage = null;
								}
							});
							
							
						}
					}
					
					// An id with no match falls back to the all-matches state, and the stored
					// field becomes 0.
					if( leagueBean == null ){
						LeagueWindow.this.intLeagueId = 0;
						strLeagueSystem = "base_system";
						leagueBean = null;

					}
					// The panel gets 0 in the fallback case, otherwise the requested id, which may
					// be a sub-league id.
					final int intPanelLeagueId = leagueBean == null ? 0 : intLeagueId;
					ctx._Handler.post(new Runnable() {
						public void run() {
							if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(),"Run setLeagueTitle.");
							setLeagueTitle();
							loadPannel(strLeagueSystem , intPanelLeagueId);
						}
					});
					
				}

				public void onFail(Exception ex) {
					Log.d(getClass().getName(),"------------onFail"+ex);
					
				}
				
			});
		}		
	}
	
	
	
	/**
	 * Always saves the id to preferences. It reloads only when the id differs from the field, so
	 * choosing the same league again does nothing more.
	 */
	public void setLeagueId( int intLeagueId ) {
		rat.setLeagueIdtoPreferences(intLeagueId);
		if(this.intLeagueId != intLeagueId ){
			this.intLeagueId = intLeagueId;
			setViewLeagueId( intLeagueId );
		}
	}
	
	/**
	 * With a bean, shows its short name and downloaded image; without one, shows the all-matches
	 * text and the default flag.
	 */
	private void setLeagueTitle(){
		
		if( leagueBean != null ){
			if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"leagueBean!=null");
			TextView txtTitle = (TextView)rltitle.findViewById(R.id.tiltTextView);	
			txtTitle.setTextAppearance( ctx , R.style.WindowTitleFont_White_Bold);
			
			String strShortName = leagueBean.strShortName;
			float ftTextSize = txtTitle.getTextSize();
			if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"leagueBean.strShortName: "+leagueBean.strShortName);
			
			// Longer names get a smaller font. For example, a 14-character name at 30px is drawn
			// at 26px, and a 9-character name keeps 30px.
			if(strShortName.length()>15){
				ftTextSize -= 6f;
			}else if(strShortName.length()>13){
				ftTextSize -= 4f;
			}else if(strShortName.length()>9){
				ftTextSize -= 2f;
			}
			if(_AbstractResourceTaker.ISDEBUG){
				Log.d(getClass().getName(), "resize title from: "+txtTitle.getTextSize()+" to "+ftTextSize);
			}
			txtTitle.setText( strShortName );
			// Pixels are used because getTextSize returned a pixel value.
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ftTextSize);
				
			ImageView imgTitle = (ImageView)rltitle.findViewById(R.id.titleImageView);
			imgTitle.setImageDrawable(dwTitleImage);
		}
		else{
			if(_AbstractResourceTaker.ISDEBUG)Log.d(getClass().getName(),"leagueBean==null");
			((TextView)rltitle.findViewById(R.id.tiltTextView)).setText( R.string.allmatch );
			((ImageView)rltitle.findViewById(R.id.titleImageView)).setImageResource(R.drawable.flag_soccerexpress);

		}
		
		
		
	}
	
	/**
	 * Reuses the cached panel for the system or builds and adds a new one. In both cases it makes
	 * that panel current and passes the league id on to it.
	 */
	public void loadPannel(String strLeagueSystem , int intLeagueId){
		if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"loadPannel: intLeagueId " + intLeagueId);
		if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"loadPannel: system " + strLeagueSystem);
		
		// Panels are cached by system only. A reused mix or wc panel therefore has its stage
		// labels reset below, since the league may have changed.
		_AbstractLeagueBaseViewLayout viewTargetPanel = mpPanelView.get( strLeagueSystem );
		
		if( viewTargetPanel != null ){
			if( vwCurrentPanelView != viewTargetPanel ){
				viewTargetPanel.setVisibility(View.VISIBLE);
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"loadPannel: TargetPanel set Visible");
				if( vwCurrentPanelView != null )
					vwCurrentPanelView.setVisibility( View.GONE );
			}
			
			// leagueBean is read here, so a "mix_system" panel assumes a league bean has been
			// resolved.
			if(strLeagueSystem.equals("mix_system")){
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"TeamMatchName: "+leagueBean.intLeagueId + " "+ leagueBean.strMixSystem_TeamMatchName);
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"KnockName: "+ leagueBean.strMixSystem_KnockName);
				
				viewTargetPanel.setShowHomeAwayRank(leagueBean.bnShowHomeAwayRank);
				((TextView)viewTargetPanel.findViewById(R.id.groupstageTextView)).setText(leagueBean.strMixSystem_TeamMatchName);
				((TextView)viewTargetPanel.findViewById(R.id.knockoutstageTextView)).setText(leagueBean.strMixSystem_KnockName);
			}
			else if(strLeagueSystem.equals("wc_system")){
				((TextView)viewTargetPanel.findViewById(R.id.groupstageTextView)).setText(getResources().getString(R.string.qualificationstage));
				((TextView)viewTargetPanel.findViewById(R.id.knockoutstageTextView)).setText(getResources().getString(R.string.finaltournamentstage));
			}
		}
		else{

			// Full width, wrapped height, centred in the tab area.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					-1,
					-2);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			if( vwCurrentPanelView != null )
				vwCurrentPanelView.setVisibility( View.GONE );
			
			// A system string not listed here leaves viewTargetPanel null before it is added.
			if(strLeagueSystem.equals("base_system")){
				viewTargetPanel = new BaseLeaguePanel(ctx,this,rat);
			}
			else if(strLeagueSystem.equals("loop_system")){
				viewTargetPanel = new LeaguePanel(ctx,this,rat);
			}
			else if(strLeagueSystem.equals("out_system")){
				viewTargetPanel = new KnockOutPanel(ctx,this,rat);
			}
			else if(strLeagueSystem.equals("mix_system")){		
				viewTargetPanel = new MixPanel(ctx,this,rat);
				viewTargetPanel.setShowHomeAwayRank(leagueBean.bnShowHomeAwayRank);
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"TeamMatchName: "+leagueBean.intLeagueId + " "+leagueBean.strMixSystem_TeamMatchName);
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"KnockName: "+leagueBean.strMixSystem_KnockName);
				((TextView)viewTargetPanel.findViewById(R.id.groupstageTextView)).setText(leagueBean.strMixSystem_TeamMatchName);
				((TextView)viewTargetPanel.findViewById(R.id.knockoutstageTextView)).setText(leagueBean.strMixSystem_KnockName);
			}
			else if(strLeagueSystem.equals("wc_system")){
				viewTargetPanel = new WCPanel(ctx,this,rat,leagueBean);
				((TextView)viewTargetPanel.findViewById(R.id.groupstageTextView)).setText(getResources().getString(R.string.qualificationstage));
				((TextView)viewTargetPanel.findViewById(R.id.knockoutstageTextView)).setText(getResources().getString(R.string.finaltournamentstage));
			}
			// Added once to the tab layout and cached; later calls for the same system only toggle
			// visibility.
			rlTab.addView( viewTargetPanel , lp );
			mpPanelView.put(strLeagueSystem,viewTargetPanel);
			
		}
		
		// setLeagueId on the panel runs on every call, including when the same panel is reused.
		vwCurrentPanelView = viewTargetPanel;
		vwCurrentPanelView.setLeagueId(intLeagueId);
	}
	
	
	/**
	 * Records the view type, builds a new content view for it in place of any earlier one for that
	 * type, and switches the current view with the out and in hooks. Then it syncs the league id.
	 */
	public void loadContentList(int intViewType , int intSubLeagueId){
		this.intViewType = intViewType;
		// The earlier view for this type, if any, is looked up so it can be removed from the
		// layout below.
		_AbstractLeagueDataLayout layout = mpContentView.get(intViewType);
		_AbstractLeagueDataLayout viewTargetContent = null;
		if(viewTargetContent != null && intViewType != 10 && intViewType != 4){
			if(vwCurrentContentView != viewTargetContent){
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"vwCurrentContentView not equal toviewTargetContent");
				if( vwCurrentContentView != null )
					vwCurrentContentView.setVisibility( View.GONE );
				viewTargetContent.setVisibility( View.VISIBLE );
			}
			else{
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"vwCurrentContentView equals to viewTargetContent");
			}
		}else{
			if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"viewTargetContent is null");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			// Weight 1 lets the content fill the space left in llContent.
			lp.weight =1.0f;
			if( vwCurrentContentView != null )
				vwCurrentContentView.setVisibility( View.GONE );
			// A view built earlier for this type is replaced, not kept hidden.
			if( layout != null )
				llContent.removeView( layout );
			
			// Types 5, 8, 7 and 6 share TopScorePlayerList with a different category string. Type
			// 10 or any code not listed builds nothing.
			if(intViewType==1){
				viewTargetContent = new LiveScoreList(ctx , rat,this);
			}
			else if(intViewType==2){
				viewTargetContent = new ScheduleList( ctx , rat ,this);
			}
			else if(intViewType==9){
				viewTargetContent = new RoundMatchList( ctx , rat );
			}
			else if(intViewType==3){
				// Only the latest-score list is given the window's league id at creation. The
				// others get the sub-league id through the check at the end.
				viewTargetContent = new LatestScoreList(ctx , rat,this );
				viewTargetContent.setLeagueId(intLeagueId );
			}
			else if(intViewType==4){
				viewTargetContent = new TeamRankList(ctx , rat );
			}
			else if(intViewType==5){
				viewTargetContent = new TopScorePlayerList(ctx ,rat,"score");
			}
			else if(intViewType==8){
				viewTargetContent = new TopScorePlayerList(ctx ,rat,"assist");
			}
			else if(intViewType==7){
				viewTargetContent = new TopScorePlayerList(ctx ,rat,"yellowcard");
			}
			else if(intViewType==6){
				viewTargetContent = new TopScorePlayerList(ctx ,rat,"redcard");
			}
			else if(intViewType==11){
				viewTargetContent = new TeamHomeRankList(ctx, rat);
			}
			else if(intViewType==12){
				viewTargetContent = new TeamAwayRankList(ctx, rat);
			}
			// The new view is stored under its type, replacing the earlier entry.
			llContent.addView( viewTargetContent , lp );
			mpContentView.put(intViewType,viewTargetContent);
		}
		// The out hook runs on the old view before the field changes, and the in hook on the new
		// one after.
		if( vwCurrentContentView != viewTargetContent )
		{
			// Each hook is wrapped separately, so a failure in one is only logged and does not
			// stop the switch. This includes the call made when no old view exists yet.
			try {
				vwCurrentContentView.onChangeViewOut();
			} catch( Exception e ) {
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"Error while old view out",e);
			}
			vwCurrentContentView = viewTargetContent;
			try {
				vwCurrentContentView.onChangeViewIn();
			} catch( Exception e ) {
				if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"Error while new view in",e);
			}
		}		
		if(ResourceTaker.ISDEBUG)Log.d(getClass().getName(),"current view leagueid: "+vwCurrentContentView.getLeagueId()+" , loadcontentlist league id: "+intSubLeagueId);
		// setLeagueId is called only when the id differs. For example, a type 3 view created with
		// league 12 and asked for 12 skips it.
		if(vwCurrentContentView.getLeagueId() != intSubLeagueId ){
			vwCurrentContentView.setLeagueId( intSubLeagueId );
		}
	}
	
	/**
	 * Maps each view type to its report section constant. Types without a branch, such as 10, log
	 * nothing.
	 */
	private void logMtelReportSection( int intViewType ){
		if(intViewType==1){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_LIVESCORELIST);
		}
		else if(intViewType==2){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_SCHEDULELIST);
		}
		else if(intViewType==9){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_ROUNDMATCHLIST);
		}
		else if(intViewType==3){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_RESULTLIST);
		}
		else if(intViewType==4){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_TEAMRANKINGLIST);
		}
		else if(intViewType==5){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_TOPSOCCER);
		}
		else if(intViewType==8){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_TOPASSIST);
		}
		else if(intViewType==7){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_TOPBOOKING);
		}
		else if(intViewType==6){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_TOPRED);
		}
		else if(intViewType == 11){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_TEAMHOMERANKINGLIST);
		}
		else if(intViewType == 12){
			rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_TEAMAWAYRANKINGLIST);
		}
	}

	
}
