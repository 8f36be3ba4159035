/*
 * Loads the basic car parameter list for one fragment view. The request runs on the io scheduler
 * and reports on the main thread. A JSON status of 0 passes the raw string to
 * onRequestDataSuccess, and any other status becomes a Throwable carrying msg. Network and parse
 * errors reach the same failure callback. onDestroy cancels the single held subscription.
 */
package com.dortefen.newcar.detail.presenter

import androidx.lifecycle.LifecycleOwner
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.detail.NewCarDetailApi
import com.dortefen.newcar.detail.mvp.IParamPageFragViewContract
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ParamPageFragPresenter : CarMVPPresenter<IParamPageFragViewContract>() {
    private var mCarParamDisposable: Subscription? = null

    /**
     * 获取汽车的基本参数列表信息
     * @param lineId
     * @param productId
     * @param fromCode
     */
    fun getCarparamPageList(lineId: String?, productId: String?, fromCode: String?) {
       val observable = NewCarDetailApi.getCarParamDataInter(lineId, productId, fromCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        // Each call overwrites this field, so onDestroy cancels only the most recent request.
        mCarParamDisposable = observable.subscribe({ response: String ->
            if (JSONObject(response).optInt("status") == 0) {
                mvpView?.onRequestDataSuccess(response)
            } else {
                mvpView?.onRequestDataFail(Throwable(JSONObject(response).optString("msg")))
            }
        }) { throwable: Throwable -> mvpView?.onRequestDataFail(throwable) }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mCarParamDisposable?.unsubscribe()
    }

}
