/*
 * Callback contract for anything that can be told to refresh its ad view.
 */
package com.evnevo.soccerexpressappsniap;

public interface _AbstractADViewRefresh {

    public void refreshADView();
}
