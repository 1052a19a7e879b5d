/*
 * Fetches and caches the home ranking table for an optional league from the soccer API and parses
 * it into a TeamRankingList. getHTTPUrl records the request language in strLang. isExpired
 * refetches when that language no longer matches or the entry is over an hour old, so getHTTPUrl
 * must have run before isExpired. The request always carries oldmode=true.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.TeamRankingList;

import java.util.Calendar;

public class TeamHomeRankingListTaker extends _AbstractHTTPFileCacherTaker<TeamRankingList> {
    String strLang;
    int intLeagueId =0;
    ResourceTaker rat;
    public TeamHomeRankingListTaker(ResourceTaker rt,
                                  String strCachePath,
                                  int intLeagueId) {
        super(rt,strCachePath);
        this.intLeagueId = intLeagueId;
        this.rat = rt;
    }

    @Override
    protected String getDataKeyPrefix() {
        // League 4 and language "en" give "TEAMHOMERANKING-4-en", and a league of 0 or less drops
        // the id segment.
        return "TEAMHOMERANKING"
                + ((this.intLeagueId>0)?("-" + this.intLeagueId):"")
                + "-"
                + rt.getCurrentLang();
    }

    @Override
    protected String getHTTPUrl() {
        strLang = rt.getCurrentLang();
        String strAPI = "";
        strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/teamhomeranking.api"
                + "?oldmode=true&" + ((this.intLeagueId>0)?("leagueid="+this.intLeagueId+"&"):"")
                + rt.getCommonParameter();

        return strAPI;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime) {
        Calendar gcLastModitifyLimited = Calendar.getInstance();
        gcLastModitifyLimited.add(Calendar.HOUR,-1);
        if(ISDEBUG){
            Log.d(getClass().getName(),"isExpired called, strLang:" + strLang + ", CurrentLang:" + rt.getCurrentLang());
        }
        // Now minus one hour is the limit: data created 2 hours ago expires, while data from 45
        // minutes ago stays valid unless the language changed.
        return (!strLang.equals(rt.getCurrentLang()))?
                true: //Language changed, get the new one now.
                gcDataCreationTime.before(gcLastModitifyLimited);
    }

    @Override
    protected TeamRankingList dataProcess(String strData) throws Exception {
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        TeamRankingList newData = new TeamRankingList(qr);
        return newData;
    }
}
