/*
 * Loads the dealer list for one series line and hands it to the dialog view. When both coordinates
 * are given, they are first encrypted into a request parameter. The request's observer is kept in
 * a shared container, so onDestroy can cancel a call that is still in flight. A failed request
 * reaches the view through the success callback with null.
 */
package com.dortefen.newcar.commonlib.mvp.presenter

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSON
import com.dortefen.newcar.base.logger.LOGGER
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.utils.EncryptUtil
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.commonlib.mvp.contract.IDealerDialogContract
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceObserver

import rx.Subscription

class DealerDialogPresenter : CarMVPPresenter<IDealerDialogContract>() {

    private var mPictureDetailPresenter: Subscription? = null

    /**
     * Holds each dealer-request observer until destroy; clear() cancels them and leaves the
     * container usable.
     */
    private val mDealerDisposables = CompositeDisposable()

    fun requestDealerData(context: Context, line_id: String, sort: Int, fromCode: String, f: String,
                          lat: String? = null, lon: String? = null) {
        // If either coordinate is missing, no location payload is built and params goes out
        // unchanged.
        var params = ""
        if (lat != null && lon != null) {
            val map = mapOf("lat" to lat, "lon" to lon)
            // The pair is serialised as a JSON object with "lat" and "lon" keys, then encrypted
            // before sending.
            params = EncryptUtil.getInstance(context).encryptWithKey("ENCRYPT_KEY_HERE", JSON.toJSONString(map))
        }
        // The city ccId is read from preferences at call time, so a city saved later affects only
        // later requests.
        NewCarSeriesDetailApi.requestDealerData(fromCode, PublicPreferencesUtils.getCityCCId(), line_id, sort, params, f, object : ResourceObserver<SeriesDealerBean>() {

            override fun onNext(bean: SeriesDealerBean) {
                mvpView?.onLoadSuccess(bean)
                // The observer disposes itself after the first item, so onComplete has nothing
                // left to do.
                dispose()
            }

            override fun onError(e: Throwable) {
                LOGGER.e(e)
                // Failure is reported as onLoadSuccess(null), so the view must treat null as a
                // failed load.
                mvpView?.onLoadSuccess(null)
                dispose()
            }

            override fun onComplete() {
            }
        }.also { mDealerDisposables.add(it) })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mPictureDetailPresenter?.unsubscribe()
        mDealerDisposables.clear()
    }
}
