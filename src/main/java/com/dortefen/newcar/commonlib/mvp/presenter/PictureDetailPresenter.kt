/*
 * Loads picture details for a line id and optional year tag and hands them to the attached view.
 * getPictureInfo subscribes to NewCarSeriesDetailApi.requestPictureDetail with the work on the IO
 * scheduler and delivery on the main thread. Both a null bean and a request failure go to
 * onLoadError, together with the caller's isLoadMore flag. onDestroy unsubscribes the stored
 * subscription.
 */
package com.dortefen.newcar.commonlib.mvp.presenter

import androidx.lifecycle.LifecycleOwner
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.commonlib.mvp.contract.IPictureDetailContract
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @description: 图片详情
 */
class PictureDetailPresenter : CarMVPPresenter<IPictureDetailContract>() {
    private var mPictureDetailPresenter: Subscription? = null


    /**
     * 参数
     * lineId  车系id   （必传）
     * yearTag 年款	  （默认传一个空值）
     */
    fun getPictureInfo(lineId: String, yearTag: String? = null, isLoadMore: Boolean = false) {
        // yearTag defaults to null. isLoadMore is only passed back on the error paths, so the view
        // can tell a failed first load from a failed load-more.
        mPictureDetailPresenter = NewCarSeriesDetailApi.requestPictureDetail(lineId, yearTag)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ bean ->
                if (bean != null) {
                    mvpView?.onLoadSuccess(bean)
                } else {
                    mvpView?.onLoadError("", isLoadMore)
                }
            }, {
                mvpView?.onLoadError("", isLoadMore)
            })
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mPictureDetailPresenter.let {
            it?.unsubscribe()
        }
    }
}
