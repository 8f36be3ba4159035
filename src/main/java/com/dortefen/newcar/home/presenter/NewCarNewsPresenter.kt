/*
 * Fetches news data on an IO thread for each loadNewsData call and delivers it to the view on the
 * main thread. Errors reach the view as the throwable's toString() text.
 */
package com.dortefen.newcar.home.presenter

import androidx.lifecycle.LifecycleOwner

import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.home.data.biz.NewCarFocusApi
import com.dortefen.newcar.home.mvp.NewCarNewsContract

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarNewsPresenter : CarMVPPresenter<NewCarNewsContract.IView>() {

    private var mNewsSub: Subscription? = null
    private val focusApi: NewCarFocusApi = NewCarFocusApi()

    fun loadNewsData(fromCode: String) {
        val observable = focusApi.requestNewsData(fromCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // Keeps the latest subscription so that onDestroy can cancel it.
        mNewsSub = observable.subscribe({ dataBean ->
            mvpView?.onRequestSuccess(dataBean)
        }, { throwable ->
            mvpView?.onRequestFail(throwable.toString())
        })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Cancels the latest request so that no callback reaches a destroyed view.
        mNewsSub?.unsubscribe()
    }
}
