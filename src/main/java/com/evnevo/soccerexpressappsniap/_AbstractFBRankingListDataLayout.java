/*
 * Base for ranking list views that holds two strings set by callers, a user id and a period. Both
 * are null until their setters run, and nothing here reads or checks them.
 */
package com.evnevo.soccerexpressappsniap;

import android.util.AttributeSet;

public abstract class _AbstractFBRankingListDataLayout extends _AbstractBaseViewLayout {
    protected String strUID = null;
    protected String strPeriod = null;

    public _AbstractFBRankingListDataLayout(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
        super(context, rat, attrs);
    }
    
    public void setPeriod(String strPeriod){
        this.strPeriod = strPeriod;
    }
    
    public String getPeriod(){
        return strPeriod;
    }
    
    public void setUID(String strUID){
        this.strUID = strUID;
    }
    
    public String getUID(){
        return strUID;
    }
}
