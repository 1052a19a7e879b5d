/*
 * League view that also holds a team id as a long, 0 until setTeamId runs, alongside the inherited
 * league id that starts at -1.
 */
package com.evnevo.soccerexpressappsniap;

import android.util.AttributeSet;

public class _AbstractTeamDataLayout extends _AbstractLeagueBaseViewLayout {
    protected long intTeamId = 0;

    public _AbstractTeamDataLayout(_AbstractActivity context, ResourceTaker rat, AttributeSet attrs) {
        super(context, rat, attrs);
    }

    public void setTeamId(long intTeamId) {
        this.intTeamId = intTeamId;
    }

    public long getTeamId() {
        return intTeamId;
    }
}
