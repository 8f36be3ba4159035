package com.dortefen.newcar.detail.mvp

import com.dortefen.newcar.base.mvp.ICarViewContract

/**
 * Param page request results: raw string on success, the throwable on failure.
 */
interface IParamPageFragViewContract : ICarViewContract {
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
}
