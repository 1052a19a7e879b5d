/*
 * Base for team match list views that stores a list type as an int and maps it to a string key.
 * Its refresh, auto-refresh, window and view-change hooks do nothing by default.
 */
package com.evnevo.soccerexpressappsniap;

import android.util.AttributeSet;

public class _AbstractCustomTeamMatchDataLayout extends _AbstractBaseViewLayout {
    protected int intMatchListType = -1;

    public static final int VIEWTYPE_CURRENT = 1;
    public static final int VIEWTYPE_PAST = 2;
    public static final int VIEWTYPE_NEXT = 3;
    public static final String MATCHLISTTYPE_CURRENT = "current";
    public static final String MATCHLISTTYPE_NEXT = "next";
    public static final String MATCHLISTTYPE_PAST = "past";

    public _AbstractCustomTeamMatchDataLayout(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
        super(context, rat, attrs);
    }

    public void setMatchListViewType(int intMatchListType) {
        this.intMatchListType = intMatchListType;
    }

    public int getMatchListViewType() {
        return intMatchListType;
    }

    /**
     * Any value other than 1 or 3, including the initial -1, maps to "past". Example:
     * VIEWTYPE_NEXT (3) gives "next", while 2 or -1 give "past".
     */
    public String getMatchListType() {
        return (intMatchListType == VIEWTYPE_CURRENT) ? MATCHLISTTYPE_CURRENT
                : (intMatchListType == VIEWTYPE_NEXT) ? MATCHLISTTYPE_NEXT
                : MATCHLISTTYPE_PAST;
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
     * Auto-refresh runs the same path as a manual refresh, so a subclass that overrides onRefresh
     * gets both.
     */
    public void onAutoRefresh() {
        onRefresh();
    }

    public void onWindowSelected() {

    }

    public void onChangeViewOut() {

    }

    public void onChangeViewIn() {

    }

}
