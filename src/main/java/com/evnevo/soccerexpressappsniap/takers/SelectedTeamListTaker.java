/*
 * Fetches the selected team list for an optional league from the soccer API and parses the XML
 * reply into a TeamList. The cache key and the URL both include the league id only when it is
 * above zero. isExpired always reports the cached data as expired.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.TeamList;

import java.util.Calendar;

public class SelectedTeamListTaker extends _AbstractHTTPFileCacherTaker<TeamList> {
    /**
     * Set by getHTTPUrl to the language used for the latest request, and public, unlike in the
     * sibling takers.
     */
    public String strLang;
    public int intLeagueId;
    ResourceTaker rat;
    public SelectedTeamListTaker(ResourceTaker rt,
                                 String strCachePath,
                                 int intLeagueId) {
        super(rt,strCachePath);
        this.intLeagueId = intLeagueId;
        this.rat = rt;
    }

    @Override
    protected String getDataKeyPrefix() {
        // League 3 and language "en" give "SELECTEDTEAMLIST-3-en", and league 0 gives
        // "SELECTEDTEAMLIST-en".
        return "SELECTEDTEAMLIST"
                + ((this.intLeagueId>0)?("-" + this.intLeagueId):"")
                + "-"
                + rt.getCurrentLang();
    }
    
    @Override
    protected String getHTTPUrl() {
        strLang = rt.getCurrentLang();
        String strAPI = "";
        // With league 3 the query is "?leagueid=3&" followed by the common parameters.
        strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/selectteamoperation.api"
                + "?" + ((this.intLeagueId>0)?("leagueid="+this.intLeagueId+"&"):"")
                + rt.getCommonParameter();

        return strAPI;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime) {
        return true;
    }

    @Override
    protected TeamList dataProcess(String strData) throws Exception {
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        TeamList newData = new TeamList(qr);
        return newData;
    }
}
