package com.dortefen.platformservice;

import android.content.Context;

import com.dortefen.platformservice.bean.LocationType;
import com.dortefen.platformservice.listener.ILocationInfoListener;

/**
 * Location state and position. Latitude and longitude are doubles. getBdLat and getBdLon are
 * deprecated, while getLat and getLon are not. startForceLocation always issues a new request.
 */
public interface ILocationInfoService extends IService {

    /**
     * 获取定位状态
     * @param context context
     */
    String getLocationState(Context context);

    /**
     * 定位服务类型
     * @param context
     * @return 定位服务类型
     */
    LocationType getLocationType(Context context);

    /**
     * 获取定位城市名
     * @param context context
     * @return 城市名
     */
    String getLocationCityName(Context context);

    /**
     * 获取定位城市ID
     * @param context context
     * @return 城市ID
     */
    String getLocationCityId(Context context);

    /**
     * 获取定位城市文件夹
     *
     * @param context
     * @return cityDir
     */
    String getLocationCityDir(Context context);

    /**
     * 获取定位区域ID
     * @param context context
     * @return 区域ID
     */
    String getLocationRegionId(Context context);

    /**
     * 获取定位商圈ID
     * @param context context
     * @return　商圈ID
     */
    String getLocationBusinessareaId(Context context);

    /**
     * 获取定位商圈名
     * @param context context
     * @return 商圈名
     */
    String getLocationBusinessName(Context context);

    /**
     * 获取百度地图纬度
     *
     * @param context
     * @return bdLat
     */
    @Deprecated
    double getBdLat(Context context);

    /**
     * 获取百度地图经度
     *
     * @param context
     * @return bdLon
     */
    @Deprecated
    double getBdLon(Context context);

    /**
     * 获取纬度
     *
     * @param context
     * @return lat
     */
    double getLat(Context context);

    /**
     * 获取经度
     *
     * @param context
     * @return lon
     */
    double getLon(Context context);

    /**
     * 获取定位详细地址
     *
     * @param context
     * @return 定位详细地址
     */
    String getLocationText(Context context);

    /**
     * Starts location updates for the listener.
     */
    void startlocation(Context context, ILocationInfoListener listener);

    /**
     * Stops updates for a listener passed to startlocation.
     */
    void stoplocation(Context context, ILocationInfoListener listener);

    /**
     * 强制触发定位请求
     * @param listener 定位监听
     */
    void startForceLocation(Context context, ILocationInfoListener listener);

    /**
     * Takes no Context, unlike the other getters.
     */
    String getTownVLocalId();
}
