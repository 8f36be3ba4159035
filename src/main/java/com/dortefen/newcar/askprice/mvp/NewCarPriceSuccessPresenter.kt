/*
 * Loads ask-price success info through NewCarAskPriceApi on the IO thread and delivers it to the
 * attached view on the main thread. A null result and a failure both reach onLoadError, the null
 * case with an empty message.
 */
package com.dortefen.newcar.askprice.mvp

import androidx.lifecycle.LifecycleOwner
import com.dortefen.newcar.askprice.NewCarAskPriceApi
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarPriceSuccessPresenter : CarMVPPresenter<INewCarPriceSuccessContract>() {

    private var mPriceSuccessSubscription: Subscription? = null
    private val mPriceSuccessApi = NewCarAskPriceApi()

    fun requestSuccessInfo(fromCode: String, proId: String){
        mPriceSuccessSubscription = mPriceSuccessApi.requestSuccessInfo(fromCode, proId)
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
        mPriceSuccessSubscription?.unsubscribe()
    }
}
