/*
 * Loads price-trend data through AskPriceListRepository on the IO thread and delivers it to the
 * attached view on the main thread. A null result reports onLoadError with an empty message, and a
 * failure reports the throwable's text.
 */
package com.dortefen.newcar.askprice.mvp

import androidx.lifecycle.LifecycleOwner
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.commonlib.repository.AskPriceListRepository
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarPriceTrendPresenter : CarMVPPresenter<INewCarPriceTrendContract>() {

    private var mPriceTrendSubscription: Subscription? = null
    private val mAskPriceListRepository = AskPriceListRepository()

    fun getPriceInfo(fromCode: String, proId: String?, lineId: String?, f: String, scene: String){
        // The repository takes its arguments in the order fromCode, f, lineId, proId, scene, which
        // differs from this method's order; proId and lineId may be null.
        mPriceTrendSubscription = mAskPriceListRepository.askPriceApi(fromCode, f, lineId, proId, scene)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (null == it) {
                    // When getMvpView returns null, the callback is skipped and the result is
                    // dropped.
                    getMvpView()?.onLoadError("")
                } else {
                    getMvpView()?.onLoadSuccess(it)
                }
            }, {
                getMvpView()?.onLoadError(it.toString())
            })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Unsubscribing stops a late response from reaching the view after destruction.
        mPriceTrendSubscription?.unsubscribe()
    }
}
