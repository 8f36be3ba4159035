/*
 * Fetches the about list on an IO thread and delivers either the bean or the error text to the
 * attached view on the main thread. The subscription is kept so that a new load or onDestroy can
 * cancel it.
 */
package com.dortefen.newcar.about

import androidx.lifecycle.LifecycleOwner
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.home.data.biz.NewCarFocusApi
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarAboutPresenter : CarMVPPresenter<NewCarAboutContract.IView>() {

    private val focusApi = NewCarFocusApi()

    private var mNewsSub: Subscription? = null

    fun loadAboutData(){
        // Each call cancels the previous request before replacing mNewsSub, so onDestroy cancels any pending request.
        mNewsSub?.unsubscribe()
        mNewsSub = focusApi.requestAboutList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The safe call skips delivery when no view is attached.
                mvpView?.onRequestSuccess(it)
            }, {
                // The view receives only the throwable's toString text, not the exception itself.
                mvpView?.onRequestFail(it.toString())
            })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mNewsSub?.unsubscribe()
    }
}
