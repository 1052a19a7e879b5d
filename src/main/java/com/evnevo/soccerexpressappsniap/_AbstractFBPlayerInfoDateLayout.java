/*
 * Base for player info views that holds a user id string, null until setUID runs, and defines two
 * view type codes: 1 for the recent activity list and 2 for the recent bet result list.
 */
package com.evnevo.soccerexpressappsniap;

import android.util.AttributeSet;

public abstract class _AbstractFBPlayerInfoDateLayout extends _AbstractBaseViewLayout {
    
    protected String strUID = null;
    public static final int VIEWTYPE_RECENTBETRESULTLIST = 2;
    public static final int VIEWTYPE_RECENTACTIVITYLIST = 1;

    public _AbstractFBPlayerInfoDateLayout(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
        super(context, rat, attrs);
    }
    
    public void setUID(String strUID){
        this.strUID = strUID;
    }
    
    public String getUID(){
        return strUID;
    }
}
