/*
 * Base LinearLayout for the app's content views: it keeps the owning activity and the
 * ResourceTaker, refreshes the ResourceTaker's resources on construction, and supplies default
 * menu hooks for subclasses to override. By default neither the next nor the previous menu is
 * supported, the titles come from the nextday and prevday strings, and the handlers do nothing.
 */
package com.evnevo.soccerexpressappsniap;

import android.util.AttributeSet;
import android.widget.LinearLayout;

public class _AbstractBaseViewLayout extends LinearLayout {
    protected ResourceTaker rat = null;
    protected _AbstractActivity ctx = null;
    protected LinearLayout main = null;
    _AbstractBaseViewLayout _self = this;

    public _AbstractBaseViewLayout(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        this.rat = rat;
        this.main = this;
        rat.updateResources(context.getResources());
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

    public void onChangeViewOut() {

    }

}
