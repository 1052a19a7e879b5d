/*
 * Builds and caches one player ranking list from the soccer API, chosen by a type string and an
 * optional league id. getDataKeyPrefix names the cache entry from the type, league and current
 * language. getHTTPUrl picks the endpoint for the type and records the language in strLang.
 * isExpired compares that recorded language and the age of the entry, and dataProcess parses the
 * XML reply into a PlayerRankingList built with the same type. isExpired reads strLang, so it
 * depends on getHTTPUrl having run on this instance first.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.PlayerRankingList;

import java.util.Calendar;

public class PlayerRankingListTaker extends _AbstractHTTPFileCacherTaker<PlayerRankingList> {
    String strLang;
    int intLeagueId =0;
    /**
     * Type "score", "yellowcard", "redcard" or "assist" selects an endpoint in getHTTPUrl, and any
     * other value falls back to the score endpoint.
     */
    String strType;
    /**
     * Keeps the constructor's ResourceTaker for the API domain lookup in getHTTPUrl.
     */
    ResourceTaker rat;
    public PlayerRankingListTaker(ResourceTaker rt,
                                  String strCachePath,
                                  int intLeagueId,
                                  String strTagName) {
        super(rt,strCachePath);
        this.intLeagueId = intLeagueId;
        this.strType = strTagName;
        this.rat = rt;
    }

    @Override
    protected String getDataKeyPrefix() {
        // A league id of 0 or less drops the id segment: type "assist", league 7 and language "en"
        // give "PLAYERRANKING-assist-7-en", and league 0 gives "PLAYERRANKING-assist-en".
        return "PLAYERRANKING-" + strType +
                ((this.intLeagueId>0)?("-" + this.intLeagueId):"") +
                "-" + rt.getCurrentLang();
    }

    @Override
    protected String getHTTPUrl() {
        // Recorded here so isExpired can tell whether the language has changed since this request
        // was built.
        strLang = rt.getCurrentLang();
        String strAPI = "";
        if(strType.equals("score")){
            // With league 7 the query starts "?leagueid=7&" before the common parameters, and with
            // no league it is "?" followed directly by them.
            strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/topsoccer.api"
                    + "?" + ((this.intLeagueId>0)?("leagueid="+this.intLeagueId+"&"):"")
                    + rt.getCommonParameter();
        }else if(strType.equals("yellowcard")){
            strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/topdisciplinary.api"
                    + "?"+ ((this.intLeagueId>0)?("leagueid="+this.intLeagueId+"&"):"")
                    + rt.getCommonParameter();
        }else if(strType.equals("redcard")){
            strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/topred.api"
                    + "?"+ ((this.intLeagueId>0)?("leagueid="+this.intLeagueId+"&"):"")
                    + rt.getCommonParameter();
        }else if(strType.equals("assist")){
            strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/topassist.api"
                    + "?"+ ((this.intLeagueId>0)?("leagueid="+this.intLeagueId+"&"):"")
                    + rt.getCommonParameter();
        }else{
            // An unknown type is logged and served from the score endpoint, while the cache key
            // and the parser still receive the unknown type.
            Log.d(getClass().getName(),"Unexcepted type: " + strType);
            strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/topsoccer.api"
                    + "?"+ ((this.intLeagueId>0)?("leagueid="+this.intLeagueId+"&"):"")
                    + rt.getCommonParameter();

        }
        return strAPI;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime) {
        Calendar gcLastModitifyLimited = Calendar.getInstance();
        gcLastModitifyLimited.add(Calendar.HOUR,-1);
        if(ISDEBUG){
            Log.d(getClass().getName(),"isExpired called, strLang:" + strLang + ", CurrentLang:" + rt.getCurrentLang());
        }
        // Expired when the language differs from the one recorded, or when the data is older than
        // one hour: data created 90 minutes ago is before the limit and is refetched, and data
        // from 30 minutes ago is kept.
        return (!strLang.equals(rt.getCurrentLang()))?
                true: //Language changed, get the new one now.
                gcDataCreationTime.before(gcLastModitifyLimited);
    }

    @Override
    protected PlayerRankingList dataProcess(String strData) throws Exception {
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        PlayerRankingList newData = new PlayerRankingList(qr,strType);
        return newData;
    }
}
