/*
 * Loads two data sets for a summary fragment: the summary page list for a line, and a car info
 * list narrowed by filter. Both requests run on io, report on the main thread, parse the response
 * as JSON and treat status 0 as success. Any other status becomes a Throwable built from msg.
 * Summary results use the generic callbacks and car-info results use their own, but transport
 * errors from either stream go to onRequestDataFail. The two subscriptions are kept apart so that
 * onDestroy can cancel both.
 */
package com.dortefen.newcar.detail.presenter

import androidx.lifecycle.LifecycleOwner
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.detail.NewCarDetailApi
import com.dortefen.newcar.detail.mvp.ISummarizePageFragViewContract
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SummarizePageFragPresenter : CarMVPPresenter<ISummarizePageFragViewContract>() {
    private var mCarInfpDisposable: Subscription? = null
    private var mCarSummarizeDisposable: Subscription? = null

    /**
     * 获取汽车的汇总页列表
     * @param lineId
     * @param fromCode
     */
    fun getCarSummarizePageList(lineId: String?, fromCode: String?) {
        val observable = NewCarDetailApi.getCarSummarizeDataInter(lineId, fromCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        mCarSummarizeDisposable = observable.subscribe({ response: String ->
            if (JSONObject(response).optInt("status") == 0) {
                mvpView?.onRequestDataSuccess(response)
            } else {
                mvpView?.onRequestDataFail(Throwable(JSONObject(response).optString("msg")))
            }
        }) { throwable: Throwable -> mvpView?.onRequestDataFail(throwable) }
    }

    /**
     * 获取车信息列表
     * @param lineId
     * @param fromCode
     * @param filter
     */
    fun getCarInfoList(lineId: String?, fromCode: String?, filter: String?) {
        val observable = NewCarDetailApi.getCarInfoInter(lineId, fromCode, filter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        // Each call replaces this field, so only the newest car-info request is cancelled on
        // destroy.
        mCarInfpDisposable = observable.subscribe({ response: String ->
            if (JSONObject(response).optInt("status") == 0) {
                mvpView?.onCarInfoRequestDataSuccess(response)
            } else {
                // A server-side car-info failure reaches onCarInfoRequestDataFail, while a thrown
                // error from this stream reaches onRequestDataFail.
                mvpView?.onCarInfoRequestDataFail(Throwable(JSONObject(response).optString("msg")))
            }
        }) { throwable: Throwable -> mvpView?.onRequestDataFail(throwable) }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mCarSummarizeDisposable?.unsubscribe()
        mCarInfpDisposable?.unsubscribe()
    }

}
