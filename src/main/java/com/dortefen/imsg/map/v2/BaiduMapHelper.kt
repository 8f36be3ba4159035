/*
 * Shared helpers for Baidu map screens: converting between zoom levels and scale lengths in
 * meters, checking coordinates, and saving the last selected camera target and the last located
 * position through PublicPreferencesUtils as pairs of strings. Both readers fall back to fixed
 * default coordinates when the stored strings are empty, cannot be parsed or fail isLatLngLegal,
 * so callers get a non-null LatLng. destroyMapView releases a MapView or TextureMapView, moving
 * the work to ThreadPoolManager when it is called on the main thread.
 */
package com.dortefen.imsg.map.v2

import android.os.Looper
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.tencent.bugly.crashreport.CrashReport
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.commons.utils.ThreadPoolManager

object BaiduMapHelper{

    /** 指定默认经纬度 */
    private const val DEFAULT_MAP_SELECTED_LAT = 39.914824
    private const val DEFAULT_MAP_SELECTED_LNG = 116.403918

    /**
     * Keys are zoom levels 4 through 21; each value is the scale length in meters for that level,
     * shrinking as the map zooms in.
     */
    private val ZOOM_LEVEL_MAP = mapOf(
        4 to 1000000,
        4 to 1000000,
        5 to 500000,
        6 to 200000,
        7 to 100000,
        8 to 50000,
        9 to 25000,
        10 to 20000,
        11 to 10000,
        12 to 5000,
        13 to 2000,
        14 to 1000,
        15 to 500,
        16 to 200,
        17 to 100,
        18 to 50,
        19 to 20,
        20 to 10,
        21 to 5
    )

    /**
     * 根据比例尺取缩放等级
     */

    fun getMapZoomLevel(zoomMeter: Int): Int {
        // Reverse lookup by linear scan: 500 returns 15, while a length not in the table, such as
        // 300, returns -1.
        for ((key, value) in ZOOM_LEVEL_MAP) {
            if (value == zoomMeter) {
                return key
            }
        }
        return -1
    }

    /**
     * 根据缩放等级取比例尺
     */

    fun getZoomMeter(zoomLevel: Float): Int {
        // The float level is truncated, so 15.7f reads key 15 and gives 500; levels outside 4..21,
        // such as 3f or 22f, give -1.
        return ZOOM_LEVEL_MAP[zoomLevel.toInt()] ?: -1
    }

    /**
     * 判断经纬度是否合法
     */

    fun isLatLngLegal(latLng: LatLng?): Boolean {
        return latLng != null && isLatLngLegal(latLng.latitude, latLng.longitude)
    }

    /**
     * Only null and the exact Double.MIN_VALUE sentinel are rejected; 0.0 and out-of-range degrees
     * still pass.
     */
    fun isLatLngLegal(latitude: Double?, longitude: Double?): Boolean {
        return (latitude != null
                && latitude != Double.MIN_VALUE && longitude != null
                && longitude != Double.MIN_VALUE)
    }

    /**
     * 读取上一次地图位置
     */
    fun getLastMapSelectedLatLng(): LatLng{
        // Starts from the default, which is replaced only when both stored strings parse and pass
        // the legality check.
        var lastLatLng = LatLng(DEFAULT_MAP_SELECTED_LAT, DEFAULT_MAP_SELECTED_LNG)
        val mapSelectedLatLng = PublicPreferencesUtils.getMapSelectedLatLng()
        if (!mapSelectedLatLng.first.isNullOrEmpty() && !mapSelectedLatLng.second.isNullOrEmpty()) {
            try {
                val lat = mapSelectedLatLng.first.toDouble()
                val lng = mapSelectedLatLng.second.toDouble()
                if (isLatLngLegal(lat, lng)) {
                    lastLatLng = LatLng(lat, lng)
                }
            } catch (e: Exception) {
                LOGGER.e(e)
            }
        }
        return lastLatLng
    }

    /**
     * 保存地图选取的位置
     */

    fun saveMapSelectedLatLng(map: BaiduMap?) {
        // The camera target of the current map status is what gets saved, so nothing is written
        // when the map or its status is null.
        val mapStatus = map?.mapStatus
        val target = mapStatus?.target
        if (!isLatLngLegal(target)) {
            return
        }
        // Doubles are stored as their string form, for example 39.914824 becomes "39.914824",
        // which getLastMapSelectedLatLng parses back.
        val lat = "${target?.latitude ?: ""}"
        val lng = "${target?.longitude ?: ""}"
        if (lat.isNotEmpty() && lng.isNotEmpty()) {
            PublicPreferencesUtils.saveMapSelectedLatLng(lat, lng)
        }
    }

    /**
     * 地图：读取上一次的定位数据
     */

    fun getLastMapGpsLatLng(): LatLng {
        // Same fallback rules as getLastMapSelectedLatLng, applied to the separately stored
        // located position.
        var lastLatLng = LatLng(DEFAULT_MAP_SELECTED_LAT, DEFAULT_MAP_SELECTED_LNG)
        val mapGpsLatLng = PublicPreferencesUtils.getMapGpsLatLng()
        if (!mapGpsLatLng.first.isNullOrEmpty() && !mapGpsLatLng.second.isNullOrEmpty()) {
            try {
                val lat = mapGpsLatLng.first.toDouble()
                val lng = mapGpsLatLng.second.toDouble()
                if (isLatLngLegal(lat, lng)) {
                    lastLatLng = LatLng(lat, lng)
                }
            } catch (e: Exception) {
                LOGGER.e(e)
            }
        }
        return lastLatLng
    }

    /**
     * 地图：保存定位数据
     */

    fun saveMapGpsLatLng(latLng: LatLng?) {
        // A null latLng yields empty strings and skips the save; unlike saveMapSelectedLatLng, no
        // legality check is applied here.
        val lat = "${latLng?.latitude ?: ""}"
        val lng = "${latLng?.longitude ?: ""}"
        if (lat.isNotEmpty() && lng.isNotEmpty()) {
            PublicPreferencesUtils.saveMapGpsLatLng(lat, lng)
        }
    }

    fun destroyMapView(mapView: Any?) {
        if (mapView == null) {
            return
        }
        try {
            val runnable = DestroyMapView(mapView)
            val currentThreadId = Thread.currentThread().id
            val mainThreadId = Looper.getMainLooper().thread.id
            // On the main thread the destroy is handed to ThreadPoolManager; on any other thread
            // it runs inline on the calling thread.
            if (currentThreadId == mainThreadId) {
                ThreadPoolManager.addExecuteTask(runnable)
            } else {
                runnable.run()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes Any so either map view type can be passed; any other type is ignored without an error.
     */
    private class DestroyMapView(private var mapView: Any?) : Runnable {

        override fun run() {
            try {
                if (mapView is MapView) {
                    (mapView as MapView).onDestroy()
                } else if (mapView is TextureMapView) {
                    (mapView as TextureMapView).onDestroy()
                }
            } catch (e: Exception) {
                // Failures are logged and also reported to Bugly as caught exceptions instead of
                // being rethrown.
                LOGGER.e("HouseMap", "HouseMap destroy exception", e)
                CrashReport.postCatchedException(e)
            } finally {
                // Clearing the field means the runnable no longer holds the view once it has run.
                mapView = null
            }
        }

    }
}
