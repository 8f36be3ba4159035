/*
 * Callback receiving the map's latitude and longitude together with a zoom value.
 */
package com.dortefen.imsg.map.v2.callback

interface OnMapLocationChangedListener {
    fun onMapLocationChanged(latitude: Double, longitude: Double, zoomLevelKm: Float)
}
