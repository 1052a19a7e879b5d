/*
 * Base for views hosted as numbered pages of a page-view activity. Each view stores its page
 * number and forwards loading dialog requests to the activity only when that number equals the
 * activity's current page. Pages that are not in view therefore cannot show or hide the shared
 * dialog. Refresh and menu hooks do nothing by default.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;

public abstract class _AbstractMainViewLayout extends _AbstractBaseViewLayout {
    /**
     * -1 until setPageNum runs. The activity's current page also starts at -1, so an unnumbered
     * view matches an activity with no page set.
     */
    int intPageNum = -1;
    _AbstractPageViewActivity ctx;

    public _AbstractMainViewLayout(_AbstractPageViewActivity context, ResourceTaker rat, AttributeSet attrs) {
        super(context, rat, attrs);
        ctx = context;
    }

    public boolean supportAutoRefresh() {
        return false;
    }

    public void onAutoRefresh() {

    }

    public void onRefresh() {

    }

    public void onWindowSelected() {
        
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
    
    public void setPageNum(int pagenum){
        this.intPageNum = pagenum;
    }
    
    public int getPageNum(){
        return intPageNum;
    }
    
    public void showLoading(String strTitle, String strDesc, DialogInterface.OnCancelListener ocl){
        Log.d(getClass().getName(), "window showLoading: current page: " + ctx.getCurrentPage() + "/ this page: "+ getPageNum());
        // Example: with the activity on page 2, a request from a view numbered 1 is ignored, and a
        // view numbered 2 shows the dialog.
        if(ctx.getCurrentPage() == getPageNum()){
            ctx.showLoading(strTitle, strDesc, ocl);
        }
    }
    
    public void dismissLoading(){
        Log.d(getClass().getName(), "window dismissloading: current page: " + ctx.getCurrentPage() + "/ this page: "+ getPageNum());
        // A page that is not current cannot dismiss the dialog either, so a dialog shown for the
        // current page stays until that page dismisses it or the activity stops.
        if(ctx.getCurrentPage() == getPageNum()){
            ctx.dismissLoading();
        }
    }

}
