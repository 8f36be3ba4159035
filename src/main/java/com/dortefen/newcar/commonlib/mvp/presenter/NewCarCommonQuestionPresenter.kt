/*
 * Loads a question window from a repository on an IO thread and delivers it on the main thread.
 * The result is kept so a later like request can send its id and position. Both requests are held
 * as subscriptions and cancelled in onDestroy.
 */
package com.dortefen.newcar.commonlib.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.commonlib.bean.CommonQuestionBean
import com.dortefen.newcar.commonlib.mvp.contract.INewCarCommonQuestionContract
import com.dortefen.newcar.commonlib.repository.CommonQuestionRepository
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class NewCarCommonQuestionPresenter : CarMVPPresenter<INewCarCommonQuestionContract>() {

    private val mCommonQuestionRepository: CommonQuestionRepository by lazy { CommonQuestionRepository() }
    private var mQuestionDisposable: Subscription? = null
    private var mLikeDisposable: Subscription? = null
    private var commonQuestionBean: CommonQuestionBean? = null

    fun requestQuestionWindow(param: Map<String, String>) {
        // Cleared first, so a like sent before this response arrives goes out with empty id and
        // position.
        commonQuestionBean = null

        mQuestionDisposable = mCommonQuestionRepository.questionWindow(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // A null or empty list is treated the same as a failed request.
                            if (null != it?.list && it.list!!.size > 0) {
                                commonQuestionBean = it
                                mvpView?.updateUI(it)
                            } else {
                                mvpView?.showErrorView()
                            }
                        }, {
                    mvpView?.showErrorView()
                })
    }

    /**
     * Posts the like through the same questionWindow call. Without a stored bean, id and position
     * are sent as empty strings. Results and errors are ignored.
     */
    fun requestLike(productId: String, type: String) {
        val params = mutableListOf(
                "id" to (commonQuestionBean?.id ?: ""),
                "position" to (commonQuestionBean?.position ?: ""),
                "product_id" to productId,
                "_type" to type
        )

        mLikeDisposable = mCommonQuestionRepository.questionWindow(params.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mQuestionDisposable?.unsubscribe()
        mLikeDisposable?.unsubscribe()
    }
}
