/*
 * Base for following-list views that holds a user id string, null until setUID runs, and offers
 * no-op hooks for showing or hiding check boxes and reloading data. sumbitPlayers returns false
 * unless a subclass overrides it.
 */
package com.evnevo.soccerexpressappsniap;

import android.util.AttributeSet;

public abstract class _AbstractFBFollowingListDataLayout extends _AbstractBaseViewLayout{
    protected String strUID = null;

    public _AbstractFBFollowingListDataLayout(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
        super(context, rat, attrs);
    }

    public void setUID(String strUID){
        this.strUID = strUID;
    }
    
    public String getUID(){
        return strUID;
    }
    
    public void showCheckBox(){};
    
    public void hideCheckBox(){};
    
    public void updateData(){};
    

    public Boolean sumbitPlayers(){
        return false;
    }
}
