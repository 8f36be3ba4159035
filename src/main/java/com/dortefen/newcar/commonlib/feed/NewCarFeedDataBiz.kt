/*
 * Runs feed page requests and hands their outcome to a callback on the main thread. Only the
 * latest subscription is kept in mSub, so a new request or the host finishing cancels the previous
 * one.
 */
package com.dortefen.newcar.commonlib.feed

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarFeedDataBiz {

    private var mSub: Subscription? = null

    fun requestFeed(tid: Int = 1, page: Int = 1, callback: NewCarFeedContract.HomeFeedCallBack?, url: String?, lineID: String?) {
        // Cancel a request that is still running before starting a new one
        if (mSub != null && !mSub!!.isUnsubscribed) {
            mSub!!.unsubscribe()
        }
        mSub = NewCarFeedApi
                .requestHomeFeed(tid, page,url,lineID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
                    if (result.status == 0) {
                        callback?.onRequestFeedSuccess(result.result?.dataArr, result.result?.commonList, result.result?.abId)
                    } else {
                        callback?.onRequestFeedFail(Throwable(result.msg))
                    }
                }, {
                    callback?.onRequestFeedFail(it)
                })

    }

    fun onHostActivityFinished() {
        // After this, no pending result reaches the callback.
        mSub?.unsubscribe()
    }


}
