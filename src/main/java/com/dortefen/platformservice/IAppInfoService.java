package com.dortefen.platformservice;

import android.content.Context;

/**
 * App and device identity values. Most getters take a Context, while getProduct, getProductID,
 * get58ua, getMainApiHost and getOAId do not. getMacId is deprecated.
 */
public interface IAppInfoService extends IService {

    /**
     * 获取版本号
     */
    String getVersionCode(Context context);
    /**
     * 获取产品
     */
    String getProduct();

    /**
     * 获取产品id
     */
    String getProductID();

    /**
     * 获取应用名
     */
    String getAppName(Context context);
    /**
     * 获取渠道
     */
    String getChannelid(Context context);

    /**
     * 获取imei
     */
    String getImei(Context context);

    /**
     * is debuggable
     */
    boolean getDebugable();

    /**
     * is release package
     */
    boolean isReleasePackage();

    /**
     * 获取DeviceID
     */
    String getDeviceId(Context context);

    /**
     * 获取Mac地址
     */
    @Deprecated
    String getMacId(Context context);

    /**
     * 获取58UA
     */
    String get58ua();
    /**
     * 获取UUID
     * @param context context
     * @return uuid
     */
    String getDeviceUUID(Context context);


    /**
     * 获取主Api host
     */
    String getMainApiHost();

    /**
     * Returns the recommendation switch state as a String, not a boolean.
     */
    String getRecommendSwitchClosed(Context context);

    /**
     * 获取本地主站统计参数ActionLoginSessionID
     * @return sessionID
     */
    String getActionLogSessionID(Context context);

    /**
     * 获取主站统计来源渠道参数
     * @param context
     * @return utmSource
     */
    String getUtmSource(Context context);

    /**
     * 获取spm
     * @param context context
     */
    String getSpm(Context context);

    /**
     * 获取OAId
     */
    String getOAId();

    /**
     * 获取androidId
     * @param context
     * @return androidId
     */
    String getAndroidId(Context context);

}
