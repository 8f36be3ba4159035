package com.dortefen.newcar.detail.mvp

import com.dortefen.newcar.base.mvp.ICarViewContract

interface IActParamViewContract : ICarViewContract {
    /**
     * network request fail
     *
     * @param ex
     */
    fun onRequestDataFail(ex: Throwable)

    /**
     * Receives the raw response text of the main request; onRequestDataFail is its failure
     * counterpart.
     */
    fun onRequestDataSuccess(result: String?)

    /**
     * network request fail-first param ui
     *
     * @param ex
     */
    fun onRequesttFirstParamInfoDataFail(ex: Throwable)

    /**
     * do show Data - first param ui
     *
     * @param result
     */
    fun onRequestFirstParamInfoDataSuccess(result: String?)

}
