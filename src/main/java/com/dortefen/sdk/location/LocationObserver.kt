/*
 * Location result listener whose hooks default to doing nothing, so subclasses override only the
 * stages they need: start, failure, success, business request failure, and success with or without
 * business data.
 */
package com.dortefen.sdk.location

abstract class LocationObserver {
    open fun onStart() {

    }

    open fun onFail(safetyLocation: SafetyLocation) {

    }


    /**
     * 定位成功并且请求逆地理成功
     */
    open fun onSuccess(safetyLocation: SafetyLocation) {

    }

    open fun onRequestBusinessFail(safetyLocation: SafetyLocation) {

    }

    /**
     * 定位成功去逆地理成功
     */
    open fun onSuccessRequestBusiness(safetyLocation: SafetyLocation) {

    }

    /**
     * 只请求单点不逆地理成功
     */
    open fun onSuccessNoBusiness(safetyLocation: SafetyLocation) {

    }
}
