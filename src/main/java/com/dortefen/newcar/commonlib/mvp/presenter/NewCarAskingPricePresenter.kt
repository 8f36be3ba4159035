/*
 * Drives the new-car price-inquiry screen. It requests verification codes, submits purchase
 * requests, sends instant price inquiries and loads model lists through a lazily created
 * repository. Each call runs on the io scheduler, delivers on the main thread and stores its
 * Subscription in a separate field per request kind. Results go to matching view callbacks. A
 * status other than 0 or a thrown error goes to showErrorView, except for the verify code, which
 * always returns a bean. onDestroy restores the content view, then unsubscribes every request that
 * was started.
 */
package com.dortefen.newcar.commonlib.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.commonlib.bean.NewCarVerifyCodeBean
import com.dortefen.newcar.commonlib.mvp.contract.INewCarAskingPriceContract
import com.dortefen.newcar.commonlib.repository.AskPriceListRepository

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class NewCarAskingPricePresenter : CarMVPPresenter<INewCarAskingPriceContract>() {

    /**
     * 数据仓库
     */
    private val mAskPriceListRepository: AskPriceListRepository by lazy { AskPriceListRepository() }

    /**
     * With one field per request kind, repeating one kind replaces only that reference and leaves
     * the others alone.
     */
    private var mAskPriceDisposable: Subscription? = null
    private var mAskToBuyDisposable: Subscription? = null
    private var mCarTypesDisposable: Subscription? = null
    private var mCarVerifyDisposable: Subscription? = null


    /**
     * 获取车型验证码（新车）
     */
    fun getCarYzmCode(phone: String?, fromCode: String?) {
        mCarVerifyDisposable = mAskPriceListRepository.getCarAskpriceVerifyCodeInter(phone, fromCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mvpView?.getVerifyResult(it)
                }, {
                    // On failure, the view still gets a verify bean built with code -1111 and a
                    // failure message, so getVerifyResult handles both outcomes.
                    mvpView?.getVerifyResult(NewCarVerifyCodeBean(-1111, "请求失败"))
                })
    }

    /**
     * 提交求购信息
     */
    fun askToBuyApi(inguiryType: String?, inquirySource: String?, name: String, phone: String, ccId: String?, ccName: String?, lcId: String, lcName: String) {
        mAskToBuyDisposable = mAskPriceListRepository.askToBuyApi(inguiryType, inquirySource, name, phone, ccId, ccName, lcId, lcName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The result is passed on without checking its status, unlike the instant
                    // inquiry and the model list.
                    mvpView?.askBuyResult(it)
                }, {
                    mvpView?.showErrorView(it)
                })
    }

    /**
     * 即时询价
     */
    fun instantAskingPriceInter(phoneCode: String?, taskId: String?, lineId: String?, proId: String?, ccId: String?, from: String?, name: String, phone: String, filter: String) {
        // The leading argument is always false on this path.
        mAskPriceDisposable = mAskPriceListRepository.instantAskingPriceInter(false, phoneCode, taskId, lineId, proId, ccId, from, name, phone, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only status 0 counts as success. Any other status, or a null bean, goes to
                    // showErrorView with that bean.
                    if (it != null && it.status == 0) {
                        mvpView?.updateDataUI(it)
                    } else {
                        mvpView?.showErrorView(it)
                    }
                }, {
                    mvpView?.showErrorView(it)
                })
    }

    /**
     * 获取车型list （新车车型列表）
     */
    fun getCarModelsList(lineId: String?, proId: String?) {
        mCarTypesDisposable = mAskPriceListRepository.getCarModelsListInter(lineId, proId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null && it.status == 0) {
                        mvpView?.updateDataListUI(it)
                    } else {
                        // A non-zero status calls showErrorView with no argument, while a thrown
                        // error passes the Throwable.
                        mvpView?.showErrorView()
                    }
                }, {
                    mvpView?.showErrorView(it)
                })
    }


    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The content view is shown before any request is cancelled.
        mvpView?.showContentView()
        // Each field stays null until its request has run once, so request kinds that were never
        // started are skipped.
        if (mAskPriceDisposable != null) {
            mAskPriceDisposable!!.unsubscribe()
        }

        if (mCarTypesDisposable != null) {
            mCarTypesDisposable!!.unsubscribe()
        }

        if (mCarVerifyDisposable != null) {
            mCarVerifyDisposable!!.unsubscribe()
        }

        if (mAskToBuyDisposable != null) {
            mAskToBuyDisposable!!.unsubscribe()
        }

    }
}
