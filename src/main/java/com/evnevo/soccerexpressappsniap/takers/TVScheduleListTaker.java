/*
 * Fetches the TV schedule for a date string key and parses the XML reply into a
 * TVScheduleBeanList. The date is part of the key prefix and, when non-empty, a date parameter in
 * the URL. isExpired always reports the data as expired.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPKeyTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.TVScheduleBeanList;

import java.util.Calendar;

public class TVScheduleListTaker extends _AbstractHTTPKeyTaker<TVScheduleBeanList,String> {
    ResourceTaker rat;
    public TVScheduleListTaker(ResourceTaker rt
    ) {
        super(rt);
        this.rat = rt;
    }
    @Override
    protected String getDataKeyPrefix(String targetDate) {
        // Date "D" with language "en" gives "TVSchedule-D-en", and a null date gives
        // "TVSchedule-en"; an empty date gives "TVSchedule--en", while the URL leaves the date
        // out.
        return "TVSchedule"
                + ((targetDate!=null)?("-" + targetDate):"")
                + "-"
                + rt.getCurrentLang();
    }

    @Override
    protected String getHTTPUrl(String targetDate) {
        String strAPI = "";
        strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/tvschedulelist.api"
                + "?" + ((targetDate!=null && !(targetDate.equals(""))?("date="+targetDate+"&"):""))
                + rt.getCommonParameter();
        if(ResourceTaker.ISDEBUG){
            Log.d(getClass().getName(),"calling: " + strAPI);
        }
        return strAPI;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime) {
        return true;
    }

    @Override
    protected TVScheduleBeanList dataProcess(String targetDate,String strData) throws Exception {
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        TVScheduleBeanList newData = new TVScheduleBeanList(qr);
        return newData;
    }
}
