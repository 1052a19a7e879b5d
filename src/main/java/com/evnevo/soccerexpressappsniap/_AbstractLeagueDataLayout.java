/*
 * League data view base that keeps its own typed reference to the owning activity and forwards
 * loading dialog requests to it without any condition. Its refresh, menu and view-change hooks
 * repeat the base layout's defaults, and onAutoRefresh runs onRefresh.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.DialogInterface;
import android.util.AttributeSet;

public abstract class _AbstractLeagueDataLayout extends _AbstractLeagueBaseViewLayout {
    /**
     * A separate field from the base class's ctx; the constructor sets both to the same activity.
     */
    _AbstractActivity ctx;

    public _AbstractLeagueDataLayout(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
        super(context, rat, attrs);
        ctx = context;
    }

    public boolean showRefreshButton() {
        return false;
    }

    public void onRefresh() {

    }
    
    public void onWindowSelected(){
        
    }

    public boolean supportAutoRefresh() {
        return false;
    }

    public void onAutoRefresh() {
        onRefresh();
    }

    public boolean supportMenuNext() {
        return false;
    }

    public boolean supportMenuPrev() {
        return false;
    }

    public String getMenuNextTitle() {
        return getResources().getString(R.string.nextday);
    }

    public String getMenuPrevTitle() {
        return getResources().getString(R.string.prevday);
    }

    public void onMenuNext() {

    }

    public void onMenuPrev() {

    }
    
    public void onChangeViewOut(){
        
    }
    
    public void onChangeViewIn(){
        
    }
    
    public void showLoading(String strTitle, String strDesc, DialogInterface.OnCancelListener ocl){
        // Unlike the main view layout, there is no page check here, so the dialog is shown
        // whenever this view asks.
        ctx.showLoading(strTitle, strDesc, ocl);
    }
    
    public void dismissLoading(){
        ctx.dismissLoading();
    }

}
