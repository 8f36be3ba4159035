/*
 * Runs the home data request on the io scheduler and delivers its outcome on the Android main
 * thread through the given callback. A parsed response with status 0 goes to
 * onRequestHomeDataSuccess, any other status becomes an error, and stream failures are forwarded
 * to onRequestHomeDataError.
 */
package com.dortefen.newcar.home.data.biz

import com.dortefen.newcar.home.NewCarHomeApi
import com.dortefen.newcar.home.NewCarHomeContract
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object NewCarHomeDataBiz {

    fun requestHomeData(mCallBack: NewCarHomeContract.HomeDataCallBack?) {
        NewCarHomeApi.requestHomeData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // A parsed body with status 1 and msg "x" is reported as an error
                            // wrapping a Throwable whose message is "x".
                            if (it.status == 0) {
                                mCallBack?.onRequestHomeDataSuccess(it)
                            } else {
                                // The callback is optional; with a null callback the result is
                                // dropped.
                                mCallBack?.onRequestHomeDataError(Throwable(it.msg))
                            }
                        }, {
                    mCallBack?.onRequestHomeDataError(it)
                })
    }
}
