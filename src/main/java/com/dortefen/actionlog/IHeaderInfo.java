package com.dortefen.actionlog;

import android.content.Context;

import java.util.Map;

/**
 * What the app tells the action log about the user, device, city and location.
 */
public interface IHeaderInfo {
    String getAnonymousUid(Context context);

    String getCityId(Context context);

    String getCityName(Context context);

    String getVersionCodeStr(Context context);

    String getCidsource(Context context);

    String getImei(Context context);

    String getUserid(Context context);

    String getLat(Context context);

    String getLon(Context context);

    String getLocationCityId(Context context);

    String getLocationRegionId(Context context);

    String getLocationBusinessareaId(Context context);

    String getLocationText(Context context);

    /**
     * The headers the log upload carries; t names the upload.
     */
    Map<String, String> getCommonHeader(Context context, String t);

    String getLocationType(Context context);

    String getChannelId(Context context);

    long getDspUtmExpire(Context context);

    String getDspUtm(Context context);

    String getDspSpm(Context context);

    long getDspSpmExpire(Context context);

    String getIMAnomyLoginFlag(Context context);

    String getAccessMode(Context context);
}
