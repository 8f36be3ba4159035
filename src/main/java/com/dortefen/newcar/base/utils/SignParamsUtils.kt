/*
 * Attaches shared parameters to an RxRequest: user id and city id, then app version, OS, source,
 * timestamp and key.
 */
package com.dortefen.newcar.base.utils

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.service.NewCarConfigStrategy

object SignParamsUtils {
    /**
     * Set in seconds when the object first initializes, so every request reuses that value unless
     * something reassigns it.
     */
    var _ts: String = (System.currentTimeMillis() / 1000).toString()

    fun getParamsMap(): HashMap<String, String> {
        val paramsMap = HashMap<String, String>()
        val versionName: String = DeviceInfoUtils.getVersionName(CarInitializer.applicationContext)
        paramsMap["version"] = versionName
        paramsMap["os"] = "android"
        val mAppSource: String = NewCarConfigStrategy.mAppSource
        paramsMap["source"] = mAppSource
        paramsMap["_ts"] = _ts
        val key: String = NewCarConfigStrategy._Key
        paramsMap["_key"] = key
        return paramsMap
    }

    /**
     * Changes the given request and returns that same request, so callers can chain the call.
     */
    fun <T> getRxRequest(rxRequest: RxRequest<T>): RxRequest<T> {
        rxRequest.addParam("uid", PublicPreferencesUtils.getUserId())
        rxRequest.addParam("cityId", PublicPreferencesUtils.getCityId())
        // Added after uid and cityId, from a map that getParamsMap builds fresh on each call.
        rxRequest.addParamMap(getParamsMap())
        return rxRequest
    }
}
