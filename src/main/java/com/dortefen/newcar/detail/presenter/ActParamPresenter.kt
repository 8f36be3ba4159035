/*
 * Fetches two sets of car parameter data for one view: the titles of the top tabs and the basic
 * parameter list. Each request runs on the io scheduler and delivers its result on the main
 * thread. The response body is parsed as JSON: status 0 passes the raw string to a success
 * callback, and any other status becomes a Throwable carrying the msg field. The two subscriptions
 * are held in separate fields so that onDestroy can cancel both.
 */
package com.dortefen.newcar.detail.presenter

import androidx.lifecycle.LifecycleOwner
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.detail.NewCarDetailApi
import com.dortefen.newcar.detail.mvp.IActParamViewContract
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ActParamPresenter : CarMVPPresenter<IActParamViewContract>() {
    private var mCarActParamDisposable: Subscription? = null
    private var mCarParamDisposable: Subscription? = null
    fun getCarTabInfoList(lineId: String?, productId: String?, fromCode: String?) {
        val observable = NewCarDetailApi.getCarActParamTopTabTitleDataInter(lineId, productId, fromCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        // Transport errors reach onRequestDataFail, and so does a JSON exception thrown inside the
        // success lambda, because Rx routes it to the error handler.
        mCarActParamDisposable = observable.subscribe({ response: String ->
            if (JSONObject(response).optInt("status") == 0) {
                mvpView?.onRequestDataSuccess(response)
            } else {
                mvpView?.onRequestDataFail(Throwable(JSONObject(response).optString("msg")))
            }
        }) { throwable: Throwable -> mvpView?.onRequestDataFail(throwable) }
    }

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
        // A server status other than 0 goes to onRequesttFirstParamInfoDataFail, while transport
        // and parse errors go to the generic onRequestDataFail.
        mCarParamDisposable = observable.subscribe({ response: String ->
            if (JSONObject(response).optInt("status") == 0) {
                mvpView?.onRequestFirstParamInfoDataSuccess(response)
            } else {
                mvpView?.onRequesttFirstParamInfoDataFail(Throwable(JSONObject(response).optString("msg")))
            }
        }) { throwable: Throwable -> mvpView?.onRequestDataFail(throwable) }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Either field is still null if its request was never started, and the safe calls skip it.
        mCarParamDisposable?.unsubscribe()
        mCarActParamDisposable?.unsubscribe()
    }

}
