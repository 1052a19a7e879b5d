/*
 * Fetches and caches the purchasable product list from the soccer API, keyed only by the current
 * language. getHTTPUrl records the language it built the request for, and isExpired treats the
 * cache as stale on a language change or after one hour. dataProcess parses the XML into a
 * RemoveAdsContentList, and freeMemory passes the release on to the list currently held, if any.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPFileCacherTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.RemoveAdsContentList;

import java.util.Calendar;

public class RemoveAdsListTaker extends _AbstractHTTPFileCacherTaker<RemoveAdsContentList> {
    String strLang;
    ResourceTaker rat;

    public RemoveAdsListTaker(ResourceTaker rt,
                              String strCachePath) {
        super(rt, strCachePath);
        this.rat = rt;
    }

    @Override
    protected String getDataKeyPrefix() {
        return "REMOVEADSLIST-" + rt.getCurrentLang();
    }

    @Override
    protected String getHTTPUrl() {
        strLang = rt.getCurrentLang();
        String strAPI = "";
        // No league or other filter, so only the common parameters follow "?".
        strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/purchasegetproductlist.api"
                + "?" + rt.getCommonParameter();

        return strAPI;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime) {
        Calendar gcLastModitifyLimited = Calendar.getInstance();
        gcLastModitifyLimited.add(Calendar.HOUR,-1);
        if(ISDEBUG){
            Log.d(getClass().getName(),"isExpired called, strLang:" + strLang + ", CurrentLang:" + rt.getCurrentLang());
        }
        // A language change forces a refetch, and otherwise data created before now minus one hour
        // expires.
        return (!strLang.equals(rt.getCurrentLang()))?
                true: //Language changed, get the new one now.
                gcDataCreationTime.before(gcLastModitifyLimited);
    }

    @Override
    protected RemoveAdsContentList dataProcess(String strData) throws Exception {
        if(ISDEBUG){
            // Logs the whole raw response, but only when debugging is on.
            Log.d(getClass().getName(),"Remove Ads list data: " + strData);
        }
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        RemoveAdsContentList newData = new RemoveAdsContentList(qr);
        return newData;
    }

    @Override
    public void freeMemory() {
        // Guarded so that nothing is called when no list is held.
        if(this.getCurrentData()!=null){
            this.getCurrentData().freeMemory();
        }
    }
}
