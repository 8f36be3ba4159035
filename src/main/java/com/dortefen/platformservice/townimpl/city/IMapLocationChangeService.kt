/*
 * Receives a map position change with coordinates, sdplocdata, a zoom span in kilometres and a
 * result callback.
 */
package com.dortefen.platformservice.townimpl.city

import com.dortefen.platformservice.mix.Callback

/**
 * 地图位置变化回调
 */
interface IMapLocationChangeService {

    fun onMapLocationChanged(lat: Double, lon: Double, sdplocdata: String, zoomLevelKm: Float, callback: Callback<Any>)
}
