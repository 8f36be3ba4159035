/*
 * Presenter that runs NewCarSLineApi requests on an IO thread and delivers results on the main
 * thread to the attached view, if there is one. loadSeriesList sends page 1 to setContentData and
 * later pages to setContentMore. changeLineSeed reads a status from the raw response and reports
 * success with the caller's position. The latest subscription of each kind is kept so that
 * onDestroy can unsubscribe it when the lifecycle owner goes away.
 */
package com.dortefen.newcar.lineflow

import androidx.lifecycle.LifecycleOwner

import com.dortefen.newcar.base.mvp.CarMVPPresenter

import org.json.JSONObject

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 新车主线内容列表 关联presenter
 *
 */
class NewCarSLinePresenter : CarMVPPresenter<NewCarSLineContract.IView>() {
    private val seriesLineApi = NewCarSLineApi()
    private var mSeriesLineSub: Subscription? = null
    private var mLineSeedSub: Subscription? = null


    fun loadSeriesList(fromCode: String, lineId: String, page: Int) {
        val observable = seriesLineApi.requestSLineData(fromCode, lineId, page).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        mSeriesLineSub = observable.subscribe(Action1 {
            // Page 1 replaces the list and any other page is appended, so the first request must
            // use page 1.
            if (page == 1) {
                mvpView?.setContentData(it)
            } else {
                mvpView?.setContentMore(it)
            }
        }, Action1<Throwable> {
            mvpView?.setListError(page, it)
        })
    }


    fun changeLineSeed(fromCode: String, lineId: String, mainId: String, score: String, position: Int) {
        val observable = seriesLineApi.requestLineSeed(fromCode, lineId, mainId, score).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        mLineSeedSub = observable.subscribe(Action1<String> {
            val jsonObject = JSONObject(it)
            // A missing status reads as -1, which counts as failure like any other nonzero value.
            val status = jsonObject.optInt("status", -1)
            // 成功 0
            if (status == 0) {
                mvpView?.changeScoreSuccess(position)
            }else{
                mvpView?.changeScoreFail()
            }
        }, Action1<Throwable>{
            mvpView?.changeScoreFail()
        })

    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mSeriesLineSub?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        mLineSeedSub?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }
}
