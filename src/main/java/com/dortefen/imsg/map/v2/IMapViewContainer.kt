/*
 * Contract that a map-hosting screen uses to drive an embedded map container. Through it the host
 * registers location and touch callbacks and pushes layout values: height, slide offset, fold
 * offset and bottom cover. It also switches between folded and unfolded states, reports progress
 * of the location-permission request and moves the camera. The companion constants give the
 * integer values that the MapViewState and LocPermissionState annotations accept.
 */
package com.dortefen.imsg.map.v2

import androidx.annotation.IntDef
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.model.LatLng
import com.dortefen.imsg.map.v2.callback.OnMapLocationChangedListener
import com.dortefen.imsg.map.v2.callback.OnMapTouchListener
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

interface IMapViewContainer {

    /**
     * 设置回调
     */
    fun setOnMapLocationChangedListener(listener: OnMapLocationChangedListener?)

    fun setOnMapTouchListener(listener: OnMapTouchListener?)

    /**
     * state should be MAP_VIEW_STATE_UNFOLDED (1) or MAP_VIEW_STATE_FOLDED (2).
     */
    fun setMapViewState(@MapViewState state: Int)

    fun setMapViewHeight(height: Int)

    /**
     * 展开状态地图原点Y坐标偏移量
     */
    fun setMapViewSlideOffset(offset: Int)

    /**
     * 地图折叠偏移量
     */
    fun setMapViewFoldOffset(offset: Float)

    /**
     * Nullable, so callers must handle a container whose map is not available.
     */
    fun getBaiduMap(): BaiduMap?

    fun setLocPermissionState(@LocPermissionState state: Int)

    /**
     * 缩放、移动地图至指定坐标点
     * @param latLng 待移动到的坐标点
     * @param zoomLevel 缩放等级，为null时维持现缩放等级
     */
    fun moveMapToPosition(latLng: LatLng?, zoomLevel: Float?)

    /**
     * 在底部有页面遮挡时需要进行偏移，否则定位到屏幕中间的会在被遮挡的区域
     * @param offset Y轴上偏移量，如定位图标偏下半屏幕model=1 则offset=Y/2即可
     */
    fun setMapViewBottomCover(offset: Int)

    /**
     * SOURCE retention with IntDef makes this a lint-time check only; any Int still compiles and
     * reaches the implementation.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(MAP_VIEW_STATE_UNFOLDED, MAP_VIEW_STATE_FOLDED)
    annotation class MapViewState

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(STATE_LOC_PERMISSION_NONE, STATE_LOC_PERMISSION_REQUESTING, STATE_LOC_PERMISSION_GRANTED, STATE_LOC_PERMISSION_DENIED)
    annotation class LocPermissionState


    /**
     * Permission states run from 0 to 3 in the order none, requesting, granted, denied; fold
     * states use 1 and 2.
     */
    companion object {
        /**
         * 地图展开状态
         */
        const val MAP_VIEW_STATE_UNFOLDED = 1

        /**
         * 地图折叠状态
         */
        const val MAP_VIEW_STATE_FOLDED = 2

        /**
         * 定位权限状态-无 （需要申请权限时的状态）
         */
        const val STATE_LOC_PERMISSION_NONE = 0

        /**
         * 定位权限状态-申请中
         */
        const val STATE_LOC_PERMISSION_REQUESTING = 1

        /**
         * 定位权限状态-已同意
         */
        const val STATE_LOC_PERMISSION_GRANTED = 2

        /**
         * 定位权限状态-被拒
         */
        const val STATE_LOC_PERMISSION_DENIED = 3
    }

}
