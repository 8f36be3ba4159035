/*
 * Fetches a dealer list for a line id and hands it to the attached view. getDealer subscribes to
 * NewCarSeriesDetailApi.requestDealer with the work on the IO scheduler and delivery on the main
 * thread. A null or empty result is reported through onLoadError, the same way as a failed
 * request. The subscription is stored so onDestroy can unsubscribe it when the lifecycle owner is
 * destroyed.
 */
package com.dortefen.newcar.commonlib.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.commonlib.mvp.contract.INewCarDealerContract
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @description: 经销商列表
 */
class NewCarDealerPresenter : CarMVPPresenter<INewCarDealerContract>() {

    /**
     * Holds the subscription from the latest getDealer call; each call replaces it.
     */
    private var mDealerPresenter: Subscription? = null


    /**
     * 经销商列表
     */
    fun getDealer(lineId: String, f: String) {
        mDealerPresenter = NewCarSeriesDetailApi.requestDealer(lineId, f)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ bean ->
                if (bean.result.isNullOrEmpty()) {
                    mvpView?.onLoadError("")
                } else {
                    mvpView?.onLoadSuccess(bean)
                }
            }, {
                mvpView?.onLoadError("")
            })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mDealerPresenter.let {
            it?.unsubscribe()
        }
    }
}
