/*
 * Loads app settings from the soccer API's setting endpoint and turns two XML tags into a map of
 * boolean flags. getHTTPUrl builds the request from the common parameters, and dataProcess reads
 * the tags. The fixed key prefix means the stored result does not vary by language or league, and
 * isExpired always reports the data as expired.
 */
package com.evnevo.soccerexpressappsniap.takers;

import android.util.Log;

import com.evnevo.AndroidApp._AbstractHTTPTaker;
import com.evnevo.Tools.XML.QuickReaderJDOM;
import com.evnevo.soccerexpressappsniap.ResourceTaker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SettingTaker extends _AbstractHTTPTaker<Map<String,Boolean>> {
    /**
     * Keys of the map that dataProcess returns; both are always present, with false as the
     * default.
     */
    public static final String KEY_FACEBOOK_POSTTOWALL = "FBPOSTWALL";
    public static final String KEY_FEATURE_TVSCHEDULE = "FEATURE_TVSCHEDULE";
    ResourceTaker rat;
    public SettingTaker(ResourceTaker rt) {
        super(rt);
        this.rat = rt;
    }
    
    @Override
    protected String getHTTPUrl() {
        String api = this.rat.getMtelSoccerAPIDomain()
                + "/java/develop/SoccerAPI/setting.api"
                + "?" + rt.getCommonParameter();
        if(ISDEBUG){
            Log.d(getClass().getName(),"getHTTPUrl: " + api);
        }
        return api;
    }

    @Override
    protected Map<String,Boolean> dataProcess(String strData)
            throws Exception {
        QuickReaderJDOM qr = new QuickReaderJDOM(strData);
        Boolean boolResult = Boolean.valueOf(false);
        Map<String,Boolean> mpReturnMap = new HashMap<>();
        // A missing or empty tag yields false rather than leaving the key out of the map.
        if((qr.getTagText("setting.facebook.posttowall")==null) ||
                qr.getTagText("setting.facebook.posttowall").equals("")){
            mpReturnMap.put(KEY_FACEBOOK_POSTTOWALL,new Boolean(false));
        }else{
             String strPostToWall = qr.getTagText("setting.facebook.posttowall");
            // Compared in lower case, so "TRUE" or "True" turn the flag on, while any other text,
            // such as "yes" or "1", turns it off.
            if(strPostToWall.toLowerCase().equals("true")){
                mpReturnMap.put(KEY_FACEBOOK_POSTTOWALL,new Boolean(true));
            }else{
                mpReturnMap.put(KEY_FACEBOOK_POSTTOWALL,new Boolean(false));
            }
        }
        // The TV schedule feature tag follows the same rule: missing or empty gives false, and
        // only a case-insensitive "true" gives true.
        if((qr.getTagText("setting.feature.tvschlist")==null) ||
                qr.getTagText("setting.feature.tvschlist").equals("")){
            mpReturnMap.put(KEY_FEATURE_TVSCHEDULE,new Boolean(false));
        }else{
             String strTvSchList = qr.getTagText("setting.feature.tvschlist");
            if(strTvSchList.toLowerCase().equals("true")){
                mpReturnMap.put(KEY_FEATURE_TVSCHEDULE,new Boolean(true));
            }else{
                mpReturnMap.put(KEY_FEATURE_TVSCHEDULE,new Boolean(false));
            }
        }
        return mpReturnMap;
    }

    @Override
    protected String getDataKeyPrefix() {
        // A constant prefix, so one stored setting is shared across all languages.
        return "FACEBOOK_SETTING";
    }

    @Override
    protected boolean isExpired(Calendar gcDataCreationTime) {
        return true;
    }
}
