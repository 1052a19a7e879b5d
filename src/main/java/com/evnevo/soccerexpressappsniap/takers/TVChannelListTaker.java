/*
 * Requests the TV channel list from the soccer API with only the common parameters and parses the
 * XML reply into a TVGroupBeanList. The key prefix is fixed, and isExpired always reports the data
 * as expired.
 */
package com.evnevo.soccerexpressappsniap.takers;

import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.TVGroupBeanList;

import java.util.Calendar;

public class TVChannelListTaker extends _AbstractHTTPTaker<TVGroupBeanList> {
    /**
     * Keeps the constructor's ResourceTaker for the domain lookup in getHTTPUrl.
     */
    ResourceTaker rat;
    public TVChannelListTaker(ResourceTaker rt) {
        super(rt);
        this.rat = rt;
    }
    @Override
    protected String getDataKeyPrefix() {
        // The same prefix for every language, unlike the language-suffixed keys of the other
        // takers.
        return "TVChannelList";
    }

    @Override
    protected String getHTTPUrl() {
        String strAPI = this.rat.getMtelSoccerAPIDomain() + "/java/develop/SoccerAPI/tvchannellist.api"
                + "?" + rt.getCommonParameter();
        return strAPI;
    }

    @Override
    protected TVGroupBeanList dataProcess(String strData) throws Exception {
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        TVGroupBeanList newData = new TVGroupBeanList(qr);
        return newData;
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime) {
        return true;
    }
}
