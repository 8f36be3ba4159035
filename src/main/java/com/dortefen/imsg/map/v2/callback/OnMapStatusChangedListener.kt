/*
 * Callback pair that reports a new map coordinate and a zoom change with its old and new levels.
 */
package com.dortefen.imsg.map.v2.callback

interface OnMapStatusChangedListener {
    fun onMapLatLngChanged(latitude: Double, longitude: Double)

    fun onMapZoomChanged(isZoomLarge: Boolean, oldZoomLevel: Float, newZoomLevel: Float)
}
