/*
 * Base activity for screens that must redraw their ad view when refreshADView is called.
 */
package com.evnevo.soccerexpressappsniap;

public abstract class _AbstractADViewActivity extends _AbstractActivity {

    public abstract void refreshADView();
}
