/*
 * Base for news list views that stores an int news type, -1 until set, with view codes 1 to 3 and
 * string keys for local and interview news. It reports next and previous menu support as true, but
 * the handlers do nothing until overridden; the titles use the nextday and prevday strings.
 */
package com.evnevo.soccerexpressappsniap;

import android.util.AttributeSet;

public abstract class _AbstractNewsDataLayout extends _AbstractBaseViewLayout {
    public static final String NEWSTYPE_LOCAL = "local";
    public static final String NEWSTYPE_INTERVIEW = "interview";
    public static final int VIEWTYPE_INTERNATIONAL = 1;
    public static final int VIEWTYPE_LOCAL = 2;
    public static final int VIEWTYPE_INTERVIEW = 3;
    protected int intNewsType = -1;

    public _AbstractNewsDataLayout(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
        super(context, rat, attrs);
    }

    public void setNewsType(int intNewsType) {
        this.intNewsType = intNewsType;
    }

    public int getNewsType() {
        return intNewsType;
    }

    public boolean showRefreshButton() {
        return false;
    }

    public void onRefresh() {

    }

    public boolean supportAutoRefresh() {
        return false;
    }

    /**
     * Auto-refresh goes through onRefresh, so overriding that one method covers both.
     */
    public void onAutoRefresh() {
        onRefresh();
    }

    public void onChangeViewOut() {

    }

    public void onChangeViewIn() {

    }

    public boolean supportMenuNext() {
        return true;
    }

    public boolean supportMenuPrev() {
        return true;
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

}
