package com.dortefen.commons.utils.api;

import android.content.ContentResolver;
import android.content.Context;

public interface ICoreDataApi {

    String getDeviceUUID(Context context);

    String getAnomyUid(Context context);

    void resetDeviceUUID(Context context);

    String getPersistentValueByKey(Context context, ContentResolver resolver, String key);

    /**
     * 获取当前纬度
     *
     * @param context Context
     * @return String
     */
    String getLat(Context context);

    /**
     * 获取当前经度
     *
     * @param context Context
     * @return String
     */
    String getLon(Context context);

    /**
     * 获取当前cityId
     *
     * @param context Context
     * @return String
     */
    String getLocationCityId(Context context);
}
