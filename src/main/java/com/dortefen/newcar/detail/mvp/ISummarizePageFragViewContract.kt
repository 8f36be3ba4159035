package com.dortefen.newcar.detail.mvp

import com.dortefen.newcar.base.mvp.ICarViewContract

/**
 * Two separate request pairs, summary data and car info. Each reports its success or failure
 * through its own callbacks.
 */
interface ISummarizePageFragViewContract : ICarViewContract {
    /**
     * network request fail
     *
     * @param ex
     */
    fun onRequestDataFail(ex: Throwable)

    /**
     * network request success
     *
     * @param result
     */
    fun onRequestDataSuccess(result: String?)

    /**
     * car info - network request fail
     *
     * @param ex
     */
    fun onCarInfoRequestDataFail(ex: Throwable)

    /**
     * car info - do show Data
     *
     * @param result
     */
    fun onCarInfoRequestDataSuccess(result: String?)
}
