/*
 * Callback with one hook that marks the start of a touch on the map.
 */
package com.dortefen.imsg.map.v2.callback

interface OnMapTouchListener {
    fun onMapTouchStart()
}
