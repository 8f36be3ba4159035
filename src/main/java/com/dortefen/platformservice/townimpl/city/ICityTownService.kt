/*
 * Declares the town city-location feature: default location, tab clicks, location history, nearby
 * and recommended places, text search, cache and database updates. Nearby, recommend and search
 * lookups return their results through nested listeners, each with a success and an error
 * callback, while history and cid lookups return values directly.
 */
package com.dortefen.platformservice.townimpl.city

import android.content.Context
import android.util.Pair

interface ICityTownService {

    fun setTownDefaultLocation()

    fun onTabClick(tabName: String)

    /**
     * Returns either null or a pair of two LocationBean lists, so callers must handle the null
     * case before reading either list.
     */
    fun getHistoryData(): Pair<List<LocationBean>, List<LocationBean>>?

    fun saveHistoryData(bean: LocationBean)

    /**
     * Coordinates are passed as strings, and the result arrives on the listener rather than as a
     * return value.
     */
    fun getNearbyRecommend(lat: String, lng: String, listener: OnRecommendResponseListener)

    fun getNearbyPlaceData(lat: String, lng: String, listener: OnNearbyResponseListener)
    /**
     * @param text
     * @param [OnSearchResponseListener]
     */
    fun getSearchData(context: Context, text: String, listener: OnSearchResponseListener)

    fun getUserSource():String

    fun updateTownCacheLocation(context: Context, vlocalid: String)

    fun getDataByCid(context: Context, cid: String): List<LocationBean>

    fun safeUnsubscribe()

    fun onHistoryItemClick()

    fun requestUpdateLocationDatabase(context: Context?)

    interface OnSearchResponseListener {
        // Receives the searched text along with the results, so a caller can match a reply to its
        // query.
        fun onSuccess(text: String, list: List<LocationBean>)
        fun onError(e: Throwable)
    }

    interface OnRecommendResponseListener {
        fun onSuccess(recommends: List<LocationBean>)
        fun onError(e: Throwable)
    }

    interface OnNearbyResponseListener {
        fun onSuccess(pop: LocationBean, list: List<LocationBean>)
        fun onError(e: Throwable)
    }
}
