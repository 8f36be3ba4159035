/*
 * Declares the view and callback interfaces for the new-car home screen; each reports either a
 * possibly null NewCarHomeDataBean on success or a Throwable on failure.
 */
package com.dortefen.newcar.home

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.home.data.bean.NewCarHomeDataBean

interface NewCarHomeContract {

    interface IView : ICarViewContract {

        fun onRequestDataSuccess(homeDataBean: NewCarHomeDataBean?)

        fun onRequestDataFail(e: Throwable)
    }

    interface HomeDataCallBack{
        fun onRequestHomeDataSuccess(homeDataBean: NewCarHomeDataBean?)

        fun onRequestHomeDataError(e: Throwable)
    }
}
