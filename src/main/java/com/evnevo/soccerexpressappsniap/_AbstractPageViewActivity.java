/*
 * Activity that holds the current page number, -1 until set. Main view layouts compare their own
 * page with it before showing or hiding dialogs.
 */
package com.evnevo.soccerexpressappsniap;

public class _AbstractPageViewActivity extends _AbstractActivity{
    protected int intCurrentPageViewNum = -1;
    
    public void setCurrentPage(int page){
        this.intCurrentPageViewNum = page;
    }
    
    public int getCurrentPage(){
        return intCurrentPageViewNum;
    }
}
