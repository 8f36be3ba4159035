/*
 * Fetches one tab's content for a series and routes the outcome to a tab presenter's callback.
 */
package com.dortefen.newcar.seriesdetail.mvp

import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

object SeriesTabBiz {

    /**
     * Runs the request on the IO scheduler and delivers the result on the main thread. A response
     * with status 0 passes its result string to setTabContent. Any other status calls onFail with
     * the msg text as the Throwable message, and stream errors also go to onFail. A null callback
     * drops every outcome.
     */
    fun requestHomeData(lineID: String, tid: Int, mCallBack: CarSeriesTabContract.TabContentCallBack? ){
        NewCarSeriesDetailApi
                .requestTabContent(lineID, tid)
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread()) //回到主线程去处理请求结果
                .subscribe(object : Action1<String> {
                    override fun call(t: String) {
                        val jsonTemp = JSONObject(t)
                        if (jsonTemp.optInt("status") == 0) {
                            mCallBack?.setTabContent(jsonTemp.optString("result"))
                        } else {
                            mCallBack?.onFail( Throwable(jsonTemp.optString("msg")))
                        }
                    }
                }, Action1<Throwable> { e -> mCallBack?.onFail(e)
                })
    }
}
