/*
 * Contract for a league screen that switches between numbered views. Twelve view type codes, 1 to
 * 12, cover match lists, league tables, four top lists and knockout or sub-league tables.
 * Implementers push a view by type, with or without a league id, set league ids and report the
 * current view code.
 */
package com.evnevo.soccerexpressappsniap;

public interface _InterfaceLeagueParent {
    public static final int VIEWTYPE_MATCHLIVELIST = 1;
    public static final int VIEWTYPE_MATCHSCHEDULELIST = 2;
    public static final int VIEWTYPE_MATCHRESULTLIST = 3;
    public static final int VIEWTYPE_LEAGUETABLE = 4;
    public static final int VIEWTYPE_TOPSOCCER = 5;
    public static final int VIEWTYPE_TOPRED = 6;
    public static final int VIEWTYPE_TOPBOOKING = 7;
    public static final int VIEWTYPE_TOPASSIST = 8;
    public static final int VIEWTYPE_MATCHSCHEDULELIST_KNOCKOUT = 9;
    public static final int VIEWTYPE_SUBLEAGUETABLE = 10;
    public static final int VIEWTYPE_LEAGUETABLE_HOME = 11;
    public static final int VIEWTYPE_LEAGUETABLE_AWAY = 12;

    public void pushView(int viewType);

    public void pushView(int viewType, int leagueId);
    
    public void setLeagueId(int leagueId);

    public int getCurrentView();

    public void setViewLeagueId(int leagueId);
}
