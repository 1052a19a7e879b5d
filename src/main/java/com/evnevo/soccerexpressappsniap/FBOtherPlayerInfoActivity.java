/*
 * Shows another user's betting profile. It reads that user's ID and launch source from the intent,
 * asks the friend-list taker for the user's record, and then fills in the name, bet statistics,
 * photo and a follow or unfollow button. At the same time it requests an ad source and switches
 * the ad view to it, or to a fixed default when none was downloaded. Two tabs below swap between a
 * recent-activity list and a bet-result list; each is built on first use, cached by view type and
 * given the same user ID. When opened from a push notification, both the back key and the back
 * button return to MainActivity2 instead of just closing.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.AD.ADSourceTaker;
import com.evnevo.AndroidApp.AD.ADView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressappsniap.beans.FBFriendInfoBean;
import com.evnevo.soccerexpressappsniap.beans.FBFriendInfoBeanList;
import com.evnevo.soccerexpressappsniap.takers.FacebookFriendListTaker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class FBOtherPlayerInfoActivity extends _AbstractActivity{    

    /**
     * Intent extra keys. When EXTRA_FROM equals EXTRA_FROM_PUSH the launch is treated as coming
     * from a push notification, which changes back navigation.
     */
    public static final String EXTRA_FROM = "FROM";
    public static final String EXTRA_FROM_PUSH = "PUSH";
    public static final String EXTRA_FACEBOOKUID = "FACEBOOKUID";
    
    /**
     * View-type keys used by pushView and loadContentList and as keys of mpContentView. Any value
     * other than VIEWTYPE_RECENTACTIVITYLIST builds a bet-result list.
     */
    public static final int VIEWTYPE_RECENTACTIVITYLIST = 1;
    public static final int VIEWTYPE_RECENTBETRESULTLIST = 2;
    
    
    
    /**
     * Values passed to showButton to choose which of the three action buttons is visible. The
     * EXTRA_FACEBOOK_VIEW key itself is not read in this class.
     */
    public static final String EXTRA_FACEBOOK_VIEW = "FACEBOOKVIEW";
    public static final String EXTRA_FACEBOOK_VIEW_MY = "1"; //會員中列表
    public static final String EXTRA_FACEBOOK_VIEW_FOLLOWED = "2"; //已跟隨
    public static final String EXTRA_FACEBOOK_VIEW_NOTFOLLOWED = "3";//其他 非好友非會員中
    
    String strFBView;
    ImageView imgSetting;
    public String strUID;
    FBFriendInfoBeanList fbFriendInfoBeanList;
    FBFriendInfoBean fbFriendInfoBean;
    TextView playerNameTextView;
    TextView txtBetCount;
    TextView txtBetWinCount;
    TextView txtBetWinPct;
    TextView txtWinChain;
    TextView txtLoseChain;
    ImageView playerImageView;
    TextView txtPlayerRecentActivity;
    TextView txtPlayerRecentBetResult;
    LinearLayout llContent;
    LinearLayout llBetResultTitleBar;
    public ADView adView;
    
    LinearLayout llFollowButton;
    LinearLayout llUnFollowButton;
    LinearLayout llFollowinglistButton;
    
    Context ctx = this;    
    protected Handler _handler = new Handler();
    /**
     * Per-request flags: index 0 is the friend-info request, index 1 the ad-source request, and
     * index 2 has no request in this class. Because isCalled starts true at indexes 1 and 2, the
     * readiness check in the friend-info callback passes as soon as index 0 is set.
     */
    private boolean[] isCalling = { false, false, false };
    private boolean[] isCalled = { false, true, true };
    /**
     * Request parameters for the friend-info taker: the signed-in user's UID under "UID" and the
     * viewed user's UID under KEY_UIDS. They are filled only when the intent carries extras.
     */
    Map<String,String> mpRequestKey = new HashMap<String,String>();
    /**
     * Content lists built so far, keyed by view type, so returning to a tab reuses its existing
     * list instead of building a new one.
     */
    Map<Integer,_AbstractFBPlayerInfoDateLayout> mpContentView = new HashMap<Integer,_AbstractFBPlayerInfoDateLayout>();
    _AbstractFBPlayerInfoDateLayout vwCurrentContentView = null;
    
    /**
     * -1 matches neither view type, so the first pushView call always loads content.
     */
    public int intViewType = -1;
    /**
     * Set true only when EXTRA_FROM equals EXTRA_FROM_PUSH; read by onKeyDown and the back button.
     */
    Boolean bnFromPush = false;
    
    @Override
    protected void onStart() {
        super.onStart();     
        // adView is assigned in buildLayout during onCreate, which runs before onStart, so it is
        // non-null here.
        adView.startAD();
    }
    
    @Override
    public void onDestroy(){
        if ( adView != null )
            adView.destroy();
        super.onDestroy();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // onResume runs on every return to the foreground, including after onPause alone, when
        // onStart is not called again.
        adView.startAD();
    }
    
    @Override
    protected void onPause(){
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Frees the ad taker's memory whenever the activity is no longer visible; onStart and
        // onResume restart ads when it comes back.
        rat.getADTaker().freeMemory();        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if ( ResourceTaker.ISDEBUG )
            Log.d(this.getClass().getName(), "on KeyBack" );
        // Only the first back press is handled, not key repeats. A push launch opens MainActivity2
        // with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance are removed, and
        // returning true consumes the key. Every other case falls through to the default back
        // behaviour.
        if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0){
            if ( bnFromPush )
            {
                Intent intent = new Intent(_self, MainActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);     
                this.finish();
                return true;    
            }            
        }        
        return super.onKeyDown(keyCode, event);        
    }        
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        String strTemp;
        
        super.onCreate( savedInstanceState );
        
        Bundle extras = getIntent().getExtras();
        
        // Without extras, strUID stays null and mpRequestKey stays empty, but the layout is still
        // built and the requests still start.
        if ( extras != null)
        {
            strUID = extras.getString(FBOtherPlayerInfoActivity.EXTRA_FACEBOOKUID);                        
            // A missing EXTRA_FROM becomes an empty string, so the equals check below never runs
            // on null.
            strTemp = extras.getString(FBOtherPlayerInfoActivity.EXTRA_FROM);
            if ( strTemp != null )
                strTemp = extras.getString(FBOtherPlayerInfoActivity.EXTRA_FROM);
            else
                strTemp = "";
            if ( strTemp.equals(EXTRA_FROM_PUSH))
                bnFromPush = true;
            
            // Both keys go into the shared request map that initData later passes to the
            // friend-list taker.
            mpRequestKey.put("UID", rat.getFacebookUID() );
            mpRequestKey.put( FacebookFriendListTaker.KEY_UIDS, strUID );
        }                
        if ( ResourceTaker.ISDEBUG )
            Log.d(this.getClass().getName(), "strUID:" + strUID );
            
        buildLayout();        
    }
    
    /**
     * Inflates the layout, sizes the frame images and wires every click handler. It hides the
     * three action buttons until the profile arrives, then starts loading data through initData.
     */
    private void buildLayout() {
            
        setContentView(R.layout.facebookplayerinfomain);
        
        // When ads are removed, the long frame is used, which matches the ad bar being hidden
        // below.
        if ( rat.bnRemoveAds )
            rat.resizeImageView(findViewById(R.id.playerInfoWindow), R.drawable.frame_schedule_long);
        else
            rat.resizeImageView(findViewById(R.id.playerInfoWindow), R.drawable.frame);        
        rat.resizeImageView(findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);
        rat.resizeImageView(findViewById(R.id.recentActivityTextView), R.drawable.btn_twotab_first_inactive);
        rat.resizeImageView(findViewById(R.id.recentBetResultTextView), R.drawable.btn_twotab_last_inactive);
        if ( rat.bnRemoveAds )
            findViewById(R.id.adView).setVisibility(View.GONE);
        // The ad view is resized and given the ad taker even when hidden, so later startAD and
        // initalAD calls always have a view to work on.
        rat.resizeImageView(findViewById(R.id.adView), R.drawable.bg_bottom);        
        adView = (ADView)findViewById(R.id.adView);
        adView.setADTaker(rat.getADTaker());  
             
        llBetResultTitleBar = (LinearLayout)findViewById(R.id.recentBetResultTitleBarLinearLayout);
        
        llFollowinglistButton= (LinearLayout)findViewById(R.id.followlistButton);
        // Opens FBFollowingListActivity for the viewed user, passing the same UID extra key this
        // activity reads.
        llFollowinglistButton.setOnClickListener(new View.OnClickListener() {                    
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_self, FBFollowingListActivity.class);
                intent.putExtra(EXTRA_FACEBOOKUID, strUID);
                startActivity(intent);
            }
        });
        
        llFollowButton= (LinearLayout)findViewById(R.id.followButton);
        // Follow flow: shows loading, then posts the request to _Handler. On success it switches
        // to the unfollow button, dismisses loading and shows a dialog whose title has
        // %%USERNAME%% replaced by the user's name. On failure it only dismisses loading and shows
        // the fail dialog. The button is visible only after loadPlayerInfoData, which runs after
        // fbFriendInfoBean is set.
        llFollowButton.setOnClickListener(new View.OnClickListener() {            
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                showLoading(getResources().getString(R.string.loading_win_title),
                        getResources().getString(R.string.loading_msg_process), null );                
                _Handler.post(new Runnable() {                    
                    @Override
                    public void run() {     
                        // The follow call takes a list, so a one-element list holds the viewed
                        // UID.
                        List<String> ltUID = new ArrayList<String>();
                        ltUID.add(strUID);
                        if ( rat.addFollowingListByIDs(ltUID)){  
                            AlertDialog.Builder builder = new AlertDialog.Builder(_self);
                            String strTitle = getResources().getString(R.string.facebook_following_success);
                            // replace treats both the placeholder and the name as literal text,
                            // so '$' and '\' in the name carry no special meaning.
                            strTitle = strTitle.replace("%%USERNAME%%", fbFriendInfoBean.strName);
                            builder.setTitle(strTitle );   
                            // The button's handler is empty; pressing it just closes the dialog.
                            builder.setNegativeButton(R.string.confrim,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {                                 
                                        }
                                    });
                            // Swaps the buttons before the dialog appears, so the screen already
                            // reflects the new state when the user reads the result.
                            showButton(EXTRA_FACEBOOK_VIEW_FOLLOWED);
                            dismissLoading();
                            builder.show();
                        }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(_self);
                            String strTitle = getResources().getString(R.string.facebook_following_fail);
                            strTitle = strTitle.replace("%%USERNAME%%", fbFriendInfoBean.strName);
                            builder.setTitle(strTitle );   
                            builder.setNegativeButton(R.string.confrim,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {                                 
                                        }
                                    });
                            dismissLoading();
                            builder.show();
                        }
                    }
                });
                    
            }
        });
        
        // Unfollow flow: like follow, but it also shows its own ProgressDialog, and both that
        // dialog and the shared loading are dismissed in each branch.
        llUnFollowButton= (LinearLayout)findViewById(R.id.unfollowButton);
        llUnFollowButton.setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
               final ProgressDialog pd = new ProgressDialog(_self);   
                pd.setTitle(getResources().getString(R.string.loading_win_title)); 
                pd.setMessage(getResources().getString(R.string.loading_msg_process));                
                // Not cancelable, so back cannot close it while the request runs.
                pd.setCancelable(false);
                pd.show();              
                _Handler.post(new Runnable() {                    
                    @SuppressWarnings("deprecation")
                    @Override
                    public void run() {     
                        List<String> ltUID = new ArrayList<String>();
                        ltUID.add(strUID);
                        if ( rat.addUnfollowingListByIDs(ltUID)){ 
                            AlertDialog.Builder builder = new AlertDialog.Builder(_self);
                            String strTitle = getResources().getString(R.string.facebook_unfollowing_success);
                            strTitle = strTitle.replace("%%USERNAME%%", fbFriendInfoBean.strName);
                            builder.setTitle(strTitle );   
                            builder.setNegativeButton(R.string.confrim,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {                                 
                                        }
                                    });
                            // After a successful unfollow, the Follow button shows again so the
                            // user can follow back.
                            showButton(EXTRA_FACEBOOK_VIEW_NOTFOLLOWED);
                            dismissLoading();
                            pd.dismiss();
                            builder.show();
                        } 
                        else
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(_self);
                            String strTitle = getResources().getString(R.string.facebook_unfollowing_fail);
                            strTitle = strTitle.replace("%%USERNAME%%", fbFriendInfoBean.strName);
                            builder.setTitle(strTitle );   
                            builder.setNegativeButton(R.string.confrim,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {                                 
                                        }
                                    });
                            pd.dismiss();
                            dismissLoading();
                            builder.show();
                        }
                    }                    
                });               
            }
        });
        
        // All three stay hidden until loadPlayerInfoData or showButton picks one from the
        // following state.
        llFollowinglistButton.setVisibility(View.GONE);
        llFollowButton.setVisibility(View.GONE);
        llUnFollowButton.setVisibility(View.GONE);
        
        // Mirrors the push handling in onKeyDown, so the on-screen back button and the hardware
        // back key behave the same.
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                if ( bnFromPush )
                {
                    Intent intent = new Intent(_self, MainActivity2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    FBOtherPlayerInfoActivity.this.finish();
                }
                else
                    FBOtherPlayerInfoActivity.this.finish();
            }
        });

        playerNameTextView = (TextView)findViewById(R.id.playerNameTextView);
        playerImageView = (ImageView)findViewById(R.id.playerImageView);
        
        txtBetCount = (TextView)findViewById(R.id.playerBetCountTextView);
        txtBetWinCount = (TextView)findViewById(R.id.playerBetWinCountTextView);
        txtBetWinPct = (TextView)findViewById(R.id.playerBetWinPctTextView);
        txtWinChain = (TextView)findViewById(R.id.playerWinChainTextView);
        txtLoseChain = (TextView)findViewById(R.id.playerLoseChainTextView);
        txtPlayerRecentActivity = (TextView)findViewById(R.id.recentActivityTextView);
        txtPlayerRecentBetResult = (TextView)findViewById(R.id.recentBetResultTextView);
        // Tab clicks go through pushView, which ignores a click on the tab already shown.
        txtPlayerRecentActivity.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                pushView(VIEWTYPE_RECENTACTIVITYLIST);                
            }
        });
        txtPlayerRecentBetResult.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                pushView(VIEWTYPE_RECENTBETRESULTLIST);                
            }
        });
        
        llContent = (LinearLayout)findViewById(R.id.contentLinearLayout );        

        imgSetting = (ImageView)findViewById(R.id.settingImage);
        rat.resizeImageView(findViewById(R.id.settingImage), R.drawable.setting);
        // Logs a settings section event before opening SettingActivity.
        imgSetting.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {                
                rat.getLogTool().logItem( ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_SETTING);
                
                Intent intent = new Intent(_self, SettingActivity.class);
                startActivity(intent);
            }
        });
        
        // Runs last so every view that initData and its callbacks touch (buttons, text views,
        // llContent) has already been found.
        initData();
    }

    /**
     * Starts the friend-info and ad-source requests and keeps their return values in isCalling. It
     * then opens the recent-activity tab at once, without waiting for either response.
     */
    public void initData() {
        _self.showLoading(getResources().getString(R.string.loading_win_title),
                getResources().getString(R.string.loading_msg_downloadserver), null );
        // http request
        isCalling[0] = rat.getFacebookFriendListTaker().getData( 
                mpRequestKey, 
                new BasicCallBack<FBFriendInfoBeanList>() {
            
            @Override
            public void recivedData(FBFriendInfoBeanList paramT) {                
                if ( ResourceTaker.ISDEBUG )
                    Log.d(this.getClass().getName(), "FBFriendInfoBeanList got: " + paramT.size() );
                
                fbFriendInfoBeanList = paramT;
                
                isCalled[0] = true;    
                // Example: with isCalled at {true, true, true} and a list of size 1, the entry at
                // index 0 becomes fbFriendInfoBean and loadData runs.
                if ( isCalled[0] && isCalled[1] && isCalled[2] && fbFriendInfoBeanList != null && fbFriendInfoBeanList.size() > 0 )
                {    
                    fbFriendInfoBean = fbFriendInfoBeanList.get(0);
                    if ( fbFriendInfoBean != null )
                        loadData();                  
                    else
                    {
                        // A null first entry shows the unknown-error message; cancelling that
                        // dialog dismisses the loading indicator.
                        String strMessage = getResources().getString(R.string.error_unknown);                    
                        showError("", strMessage , new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface arg0) {
                                dismissLoading();
                            }
                        });   
                    }
                }          
            }
            
            @Override
            public void onFail(Exception ex) {    
                if ( ResourceTaker.ISDEBUG )
                    Log.d(this.getClass().getName(), "FacebookFollowingList fail", ex );    
                String strMessage = getResources().getString(R.string.error_unknown);  
                // Maps the exception to a message: SocketTimeoutException gives timeout,
                // UnknownHostException gives no network, any other SocketException gives timeout,
                // and HttpHostConnectException gives server maintenance. Anything else stays
                // unknown. HttpHostConnectException is itself a SocketException through
                // ConnectException, so it must be excluded from the third branch to reach the
                // fourth.
                if ( ex instanceof SocketTimeoutException )            
                    strMessage = getResources().getString(R.string.error_network_timeout);  
                else if ( ex instanceof UnknownHostException )
                    strMessage = getResources().getString(R.string.error_no_network);  
                else if ( ex instanceof SocketException && !(ex instanceof HttpHostConnectException) )
                    strMessage = getResources().getString(R.string.error_network_timeout);  
                else if ( ex instanceof HttpHostConnectException )
                    strMessage = getResources().getString(R.string.error_server_maintain);
                
                showError("", strMessage, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    dismissLoading();
                    }
                });   
            }
        });    
        
        // The ad source request calls initalAD in both its success and failure callbacks, so the
        // ad view is always switched to some source.
        isCalling[1] = (rat.getADSourceTaker().getData( new BasicCallBack<Map<String, String>>() {
            
            @Override
            public void recivedData(Map<String, String> paramT) {
                isCalled[1] = true;
                isCalling[1] = false;
                if ( isCalled[1] )
                    initalAD();
            }
            
            @Override
            public void onFail(Exception ex) {
                if ( ResourceTaker.ISDEBUG )
                    Log.d(this.getClass().getName(), "ADSource fail", ex );
                
                {
                    // On failure, getCurrentData may hold nothing, in which case initalAD falls
                    // back to the default source.
                    initalAD();
                    String strMessage = getResources().getString(R.string.error_unknown);  
                    if ( ex instanceof SocketTimeoutException )            
                        strMessage = getResources().getString(R.string.error_network_timeout);  
                    else if ( ex instanceof UnknownHostException )
                        strMessage = getResources().getString(R.string.error_no_network);    
                    else if ( ex instanceof SocketException && !(ex instanceof HttpHostConnectException) )
                        strMessage = getResources().getString(R.string.error_network_timeout);  
                    else if ( ex instanceof HttpHostConnectException )
                        strMessage = getResources().getString(R.string.error_server_maintain);                    
                }
            }
        }));         
        
        // Opens the recent-activity tab while the requests are still running; the content list
        // fetches its own data once setUID gives it the user.
        pushView(VIEWTYPE_RECENTACTIVITYLIST);        
    }

    
    /**
     * Posts the text and button fill to _handler, which was created during construction on the
     * main thread, so the views are updated on that thread. It then downloads the photo; the
     * success callback also posts back to _handler, and a failure leaves the image unchanged.
     */
    public void loadData() {
        _handler.post(new Runnable() {
            public void run() {
                loadPlayerInfoData();        
            }
        });    
        
        BasicCallBack<Drawable> cb = new BasicCallBack<Drawable>() {            
            @Override
            public void onFail(Exception ex) {
            }

            @Override
            public void recivedData(final Drawable drawable) {
                _handler.post(new Runnable() {
                    public void run() {
                        playerImageView.setImageDrawable(drawable);
                    }
                });                                    
            }
            
        };
        
        fbFriendInfoBean.downloadPhoto(rat, cb);                  
    }    

    /**
     * Numbers are joined with "" so setText receives a string; passing an int to setText would be
     * read as a string resource ID. bnFollowing decides between the follow and unfollow buttons.
     * The following-list button stays hidden here and is shown only by showButton with
     * EXTRA_FACEBOOK_VIEW_MY.
     */
    public void loadPlayerInfoData() {
        playerNameTextView.setText(fbFriendInfoBean.strName);
        txtBetCount.setText(fbFriendInfoBean.intBetCount+"");
        txtBetWinCount.setText(""+fbFriendInfoBean.intCorrectCount);
        txtBetWinPct.setText(""+fbFriendInfoBean.strCorrectPct);
        txtWinChain.setText(""+fbFriendInfoBean.intCorrectChain);
        txtLoseChain.setText(""+fbFriendInfoBean.intWrongChain);  
        
        if ( !fbFriendInfoBean.bnFollowing )
        {
            llFollowinglistButton.setVisibility(View.GONE);
            llFollowButton.setVisibility(View.VISIBLE);
            llUnFollowButton.setVisibility(View.GONE);
        } 
        else
        {
            llFollowinglistButton.setVisibility(View.GONE);
            llFollowButton.setVisibility(View.GONE);
            llUnFollowButton.setVisibility(View.VISIBLE);
        }
    }
    
    public void pushView(int intViewType )
    {
        // Example: with intViewType already 1, another click on the recent-activity tab returns
        // without showing loading or reloading.
        if ( this.intViewType != intViewType )
        {             
            _self.showLoading(getResources().getString(R.string.loading_win_title),
                    getResources().getString(R.string.loading_msg_downloadserver), null );
            loadContentList( intViewType );
        }
    }    
    /**
     * Records the new view type first. A cached list is shown and the current one hidden if they
     * differ. A missing list is built by type, added to llContent and cached, after the current
     * one is hidden. It then updates the tab backgrounds, logs the section, shows the bet-result
     * title bar only on that tab, and hands the user ID to the now-current list.
     */
    public void loadContentList( int intViewType )
    {
        this.intViewType = intViewType;
        _AbstractFBPlayerInfoDateLayout viewTargetContent = mpContentView.get(intViewType);
        if ( viewTargetContent != null )
        {            
            if ( vwCurrentContentView != viewTargetContent )            
            {   
                if ( ResourceTaker.ISDEBUG )
                    Log.d(this.getClass().getName(), "vwCurrentContentView not equal toviewTargetContent" );
                viewTargetContent.setVisibility(View.VISIBLE);
                if ( vwCurrentContentView != null )
                    vwCurrentContentView.setVisibility(View.GONE);
            }
            else
                if ( ResourceTaker.ISDEBUG )
                    Log.d(this.getClass().getName(), "vwCurrentContentView equals to viewTargetContent" );
        }
        else
        {        
            if ( ResourceTaker.ISDEBUG )
                Log.d(this.getClass().getName(), "viewTargetContent is null" );

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 
                    LinearLayout.LayoutParams.FILL_PARENT, 
                    LinearLayout.LayoutParams.FILL_PARENT);            

            // A weight of 1 with fill sizes lets the list take the space left in llContent.
            lp.weight = 1;        
            
            if ( vwCurrentContentView != null )
                vwCurrentContentView.setVisibility(View.GONE);
            
            if ( intViewType == VIEWTYPE_RECENTACTIVITYLIST)
                viewTargetContent = new FBPlayerRecentActivityList(_self, rat);
            else
                viewTargetContent = new FBPlayerBetResultList(_self, rat);
        
            llContent.addView(viewTargetContent,lp); 
            
            // Caching means each view type is built at most once during the activity's life; later
            // switches only toggle visibility.
            mpContentView.put(intViewType,viewTargetContent);                    
        }
        if ( intViewType == VIEWTYPE_RECENTACTIVITYLIST)
        {            
            rat.getLogTool().logItem( ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_OTHERUSERPROFIT);
            txtPlayerRecentActivity.setBackgroundResource(R.drawable.btn_twotab_first_active);                    
            txtPlayerRecentBetResult.setBackgroundResource(R.drawable.btn_twotab_last_inactive);
            llBetResultTitleBar.setVisibility(View.GONE);
        }else
        {   
            rat.getLogTool().logItem( ResourceTaker.MTELREPORT_CAT_SECTION, ResourceTaker.MTELREPORT_SECTION_FB_OTHERUSERBIDHIS);
            txtPlayerRecentActivity.setBackgroundResource(R.drawable.btn_twotab_first_inactive);                    
            txtPlayerRecentBetResult.setBackgroundResource(R.drawable.btn_twotab_last_active);
            llBetResultTitleBar.setVisibility(View.VISIBLE);
        }
        
        // Assigned only after the visibility changes above, which compared against the previous
        // list.
        vwCurrentContentView = viewTargetContent; 
        
        vwCurrentContentView.getUID();
        // setUID runs on every switch, including cached lists, so the shown list always gets
        // strUID.
        vwCurrentContentView.setUID(strUID);
    }         
    
    /**
     * Posts to _Handler and reads the ad taker's last downloaded map, using its "ADSOURCE" and
     * "ADPARAM" entries as the source name and parameter. When no map exists, a fixed source and
     * parameter are used instead.
     */
    public void initalAD(){            
        _Handler.post( new Runnable() {                
                @Override
                public void run() {        
                    ADSourceTaker adsTaker = rat.getADSourceTaker();
                    Map<String,String> mpADS = (Map<String,String>) adsTaker.getCurrentData();
                    if ( mpADS != null )
                    {
                        adView.switchADSource(_self, mpADS.get("ADSOURCE"), 
                                mpADS.get("ADPARAM") );
                    }
                    else
                        // no downloaded ad source: fall back to the default one
                        adView.switchADSource(_self, "MTELAD", 
                                "YOUR_AD_APP_ID");
                }        
            });
    }
    
    /**
     * Keeps the chosen view in strFBView and makes exactly one action button visible. MY shows the
     * following-list button, NOTFOLLOWED shows Follow, and FOLLOWED shows Unfollow. Any other
     * value leaves the buttons as they are, and strView must not be null because equals is called
     * on it.
     */
    public void showButton(String strView){
        strFBView = strView;
        if ( strFBView.equals(EXTRA_FACEBOOK_VIEW_MY))//會員中列表
        {                            
            llFollowinglistButton.setVisibility(View.VISIBLE);
            llFollowButton.setVisibility(View.GONE);
            llUnFollowButton.setVisibility(View.GONE);                
        }
        else if ( strFBView.equals(EXTRA_FACEBOOK_VIEW_NOTFOLLOWED))
        {              
            //Need Follow
            llFollowinglistButton.setVisibility(View.GONE);
            llFollowButton.setVisibility(View.VISIBLE);
            llUnFollowButton.setVisibility(View.GONE);
        }
        else if ( strFBView.equals(EXTRA_FACEBOOK_VIEW_FOLLOWED))
        {                
            //unFollow
            llFollowinglistButton.setVisibility(View.GONE);
            llFollowButton.setVisibility(View.GONE);
            llUnFollowButton.setVisibility(View.VISIBLE);   
        }
    }

}
