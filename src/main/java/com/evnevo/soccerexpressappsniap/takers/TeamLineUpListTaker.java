/*
 * Fetches and caches a team's line-up from the soccer API and parses the XML into a
 * TeamLineUpList. The key prefix and the teamid parameter include the team id only when it is
 * above zero. getHTTPUrl records the request language, and isExpired uses it together with a
 * six-hour age limit, so getHTTPUrl must have run first.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.TeamLineUpList;

import java.util.Calendar;

public class TeamLineUpListTaker extends _AbstractHTTPFileCacherTaker<TeamLineUpList> {
    String strLang;
    /**
     * A long id; 0 or less leaves it out of both the key and the URL.
     */
    long intTeamId =0;
    ResourceTaker rat;
    public TeamLineUpListTaker(ResourceTaker rt,
                                  String strCachePath,
                                  long intTeamId) {
        super(rt,strCachePath);
        this.intTeamId = intTeamId;
        this.rat = rt;
    }

    @Override
    protected String getDataKeyPrefix() {
        // Team 42 and language "en" give "TEAMLINEUP-42-en".
        return "TEAMLINEUP"
                + ((this.intTeamId>0)?("-" + this.intTeamId):"")
                + "-"
                + rt.getCurrentLang();
    }

    @Override
    protected String getHTTPUrl() {
        strLang = rt.getCurrentLang();
        String strAPI = "";
        strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/teamlineup.api"
                + "?" + ((this.intTeamId>0)?("teamid="+this.intTeamId+"&"):"")
                + rt.getCommonParameter();

        return strAPI;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime) {
        Calendar gcLastModitifyLimited = Calendar.getInstance();
        // Six hours, longer than the one hour used by the ranking takers: data created 5 hours ago
        // stays valid, data from 7 hours ago expires, and a language change expires it at once.
        gcLastModitifyLimited.add(Calendar.HOUR,-6);
        if(ISDEBUG){
            Log.d(getClass().getName(),"isExpired called, strLang:" + strLang + ", CurrentLang:" + rt.getCurrentLang());
        }
        return (!strLang.equals(rt.getCurrentLang()))?
                true: //Language changed, get the new one now.
                gcDataCreationTime.before(gcLastModitifyLimited);
    }

    @Override
    protected TeamLineUpList dataProcess(String strData) throws Exception {
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        TeamLineUpList newData = new TeamLineUpList(qr);
        return newData;
    }
}
