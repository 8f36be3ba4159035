/*
 * View contract that receives either a loaded NewCarListBean or the Throwable from a failed
 * request.
 */
package com.dortefen.newcar.list

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.list.data.NewCarListBean

interface ICarListContract : ICarViewContract {
    fun onRequestDataSuccess(dataBean: NewCarListBean)
    fun onRequestDataFail(e: Throwable)
}
