/*
 * Requests round match lists from the soccer API for a league, with an optional map giving order
 * and leg values. The map shapes both the key prefix and the query string, and getHTTPUrl records
 * the language in strLang. dataProcess parses the XML reply into a RoundMatchList. isExpired
 * always reports the data as expired, and setCurrentData is overridden with an empty body.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.RoundMatchList;

import java.util.Calendar;
import java.util.HashMap;

public class RoundMatchListTaker extends _AbstractHTTPKeyTaker<RoundMatchList,HashMap<String,String>> {
    /**
     * Map keys that getDataKeyPrefix and getHTTPUrl use to read the leg and order values.
     */
    public static final String KEY_LEG = "KEG";
    public static final String KEY_ORDER = "ORDER";
    String strLang;
    int intLeagueId =0;
    ResourceTaker rat;


    public RoundMatchListTaker(ResourceTaker rt, int intLeagueId) {
        super(rt);
        this.intLeagueId = intLeagueId;
        this.rat = rt;
        // Sets the inherited HTTP_USEETAG flag to false for this taker.
        this.HTTP_USEETAG = false;
    }
    
    @Override
    protected String getDataKeyPrefix(HashMap<String,String> mpKey) {
        // Traced with league 5, order "2", leg "1" and language "en": "MatchResult" + "-5" + "-2"
        // + "-" + "-1" + "-" + "en" gives "MatchResult-5-2--1-en", and a null map gives
        // "MatchResult-5en".
        return ((mpKey==null)?"MatchResult":"MatchResult")
                + ((this.intLeagueId>0)?("-" + this.intLeagueId):"")
                + ((mpKey!=null)?(
                ((mpKey.get(KEY_ORDER)!=null)?("-" + mpKey.get(KEY_ORDER)):"")
                + "-"
                + ((mpKey.get(KEY_LEG)!=null)?("-" + mpKey.get(KEY_LEG)):"")
                + "-"
        ):"")
                + rt.getCurrentLang();
    }

    @Override
    protected String getHTTPUrl(HashMap<String,String> mpKey) {
        strLang = rt.getCurrentLang();
        String strAPI = "";

        strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/roundlist.api"
                + "?" + ((this.intLeagueId>0)?("leagueid="+this.intLeagueId+"&"):"")
                + ((mpKey!=null)?((((mpKey.get(KEY_ORDER)!=null) && !(mpKey.get(KEY_ORDER).equals("")))?"order="+mpKey.get(KEY_ORDER)+"&":"")
                + (((mpKey.get(KEY_LEG)!=null) && !(mpKey.get(KEY_LEG).equals("")))?"leg="+mpKey.get(KEY_LEG)+"&":"")):"")
                + rt.getCommonParameter();


        return strAPI;
    }

    @Override
    protected void setCurrentData(HashMap<String,String> mp,RoundMatchList newData) {
        
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime) {
        return true;
    }


    @Override
    protected RoundMatchList dataProcess(HashMap<String,String> mp,String strData)
            throws Exception {
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        RoundMatchList newData = new RoundMatchList(qr);
        return newData;
    }
}
