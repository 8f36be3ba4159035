/*
 * Fetches the store list on an IO thread and passes each result to the view on the main thread,
 * choosing the callback by the requested type.
 */
package com.dortefen.newcar.store

import androidx.lifecycle.LifecycleOwner

import com.dortefen.newcar.base.mvp.CarMVPPresenter

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarStorePresenter : CarMVPPresenter<NewCarStoreContract.IView>(){

    private var mStoreListSub: Subscription? = null
    private val storeApi = NewCarStoreApi()

    fun loadStoreList(fromCode: String,start: Int,type: String) {
        // Each call replaces mStoreListSub, so onDestroy unsubscribes only the latest request.
        mStoreListSub = storeApi.requestStoreListData(fromCode,start,type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (type == "all")
                    mvpView?.setStoreListSuccess(it)
                else
                    mvpView?.setStoreMoreSuccess(it,type,start)
            }, {
                // Errors are forwarded only for full-list loads; a failed load-more request is not
                // reported to the view.
                if (type == "all") {
                    mvpView?.setStoreListError(it)
                }
            })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mStoreListSub?.unsubscribe()
    }

}
