/*
 * Base for league views that holds a league id, -1 until setLeagueId runs. The home/away rank flag
 * is fixed at false because its setter ignores the value, so only a subclass that overrides both
 * methods can change it.
 */
package com.evnevo.soccerexpressappsniap;

import android.util.AttributeSet;

public abstract class _AbstractLeagueBaseViewLayout extends _AbstractBaseViewLayout {
    protected int intLeagueId = -1;

    public _AbstractLeagueBaseViewLayout(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
        super(context, rat, attrs);
    }

    public void setLeagueId(int intLeageId) {
        this.intLeagueId = intLeageId;
    }

    public int getLeagueId() {
        return intLeagueId;
    }

    public Boolean getShowHomeAwayRank() {
        return false;
    }

    public void setShowHomeAwayRank(Boolean bnShow) {

    }
}
