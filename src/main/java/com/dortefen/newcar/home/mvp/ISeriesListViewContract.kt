/*
 * Callback contract that a series-list view implements so its presenter can deliver either the
 * loaded SeriesListDataBean or the failure's Throwable.
 */
package com.dortefen.newcar.home.mvp

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.home.data.bean.SeriesListDataBean

interface ISeriesListViewContract : ICarViewContract {
    /**
     * 请求数据成功回调
     */
    fun onRequestDataSuccess(dataBean: SeriesListDataBean?)

    /**
     * 请求数据失败回调
     */
    fun onRequestDataFail(e: Throwable)
}
