/*
 * Loads series list data through NewCarHomeApi for the view and clears the guide style on one row.
 * getListInfo fetches on an IO thread and delivers on the main thread. A response counts as
 * success only when it is non-null with status 0; otherwise the view gets a failure carrying the
 * response message. getListData hands out mDatas by reference, so callers fill and read the same
 * list.
 */
package com.dortefen.newcar.home.presenter

import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.home.NewCarHomeApi
import com.dortefen.newcar.home.adapter.NewCarHeaderAndFooterWrapper
import com.dortefen.newcar.home.adapter.NewCarSeriesListAdapter
import com.dortefen.newcar.home.data.bean.SeriesListDataBean
import com.dortefen.newcar.home.data.bean.SeriesListDataItem
import com.dortefen.newcar.home.mvp.ISeriesListViewContract

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class SeriesListPresenter : CarMVPPresenter<ISeriesListViewContract>() {

    private val mDatas: MutableList<SeriesListDataItem> = ArrayList()

    fun getListData(): MutableList<SeriesListDataItem> {
        return mDatas
    }

    fun getListInfo(mParameters: HashMap<String, String>) {
        var observable = NewCarHomeApi.getSeriesList(mParameters)
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
        // Both success and failure go to the view; no subscription is kept by the presenter.
        observable?.subscribe(Action1<SeriesListDataBean?> { seriesListBean ->
            if (seriesListBean != null && seriesListBean.status == 0) {
                mvpView?.onRequestDataSuccess(seriesListBean)
            } else {
                mvpView?.onRequestDataFail(Throwable(seriesListBean?.msg))
            }
        }, object : Action1<Throwable> {
            override fun call(throwable: Throwable) {
                mvpView?.onRequestDataFail(throwable)
            }
        })
    }

    /***
     * 车系列表页：删除引导样式
     */
    fun removeInstructionUIIfHas(headerAndFooterWrapper: NewCarHeaderAndFooterWrapper?){
        if (headerAndFooterWrapper == null || headerAndFooterWrapper.adapter == null) return
        // Requires the wrapped adapter to be a NewCarSeriesListAdapter, or the cast throws.
        val seriesListAdapter = headerAndFooterWrapper.adapter as NewCarSeriesListAdapter<SeriesListDataItem>
        // The guide flag lives on the second data item, so lists with fewer than two items have
        // nothing to clear.
        if (seriesListAdapter.datas.size < 2){
            return
        }
        val newCarListItemBean = seriesListAdapter.datas[1]
        val isGuide = newCarListItemBean?.commonListData?.get("isGuide")
        if (isGuide == "true"){
            // The wrapper puts its headers before the data, so data index 1 sits at headersCount +
            // 1; e.g. 2 headers gives position 3.
            val posotion = headerAndFooterWrapper.headersCount + 1
            // Set to "false" in place before notifying, so the rebind draws the row without the
            // guide.
            newCarListItemBean?.commonListData?.put("isGuide", "false")
            headerAndFooterWrapper.notifyItemChanged(posotion)
        }

    }

}
