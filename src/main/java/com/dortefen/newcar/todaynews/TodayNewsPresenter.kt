/*
 * Drives a paged news feed: refreshData and loadMoreData decide whether a request may go out,
 * requestFeed fetches the page held in mPage, and its observer appends parsed items to focusList,
 * advances the paging state and publishes the page through brandPackage. The adapter is built from
 * the same focusList object and is told to redraw after each change. Offline, empty first page and
 * error cases each put the adapter into an empty view whose retry button calls refreshData again.
 * Until adapter() has been called, every adapter update is skipped through the null-safe calls.
 */
package com.dortefen.newcar.todaynews

import android.view.View

import androidx.lifecycle.MutableLiveData

import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NetUtils
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.NewCarHomeFocusAdapter
import com.dortefen.newcar.home.data.bean.NewCarHomeFocusBean
import com.dortefen.newcar.home.data.bean.NewCarHomeFocusItem
import com.dortefen.newcar.home.data.parser.NewCarHomeFocusParser
import com.dortefen.newcar.net.NewCarApi
import com.dortefen.newcar.net.NewCarRetrofit

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

class TodayNewsPresenter : CarMVPPresenter<ICarViewContract>() {

    /**
     * Set only after a page's paging fields are stored; never set for an empty first page or an
     * error.
     */
    val brandPackage = MutableLiveData<NewCarHomeFocusBean>()
    /**
     * requestFeed only appends to this object, so reassigning it after adapter() would leave the
     * adapter on the old list.
     */
    var focusList: MutableList<NewCarHomeFocusItem> = ArrayList()
    private var hasMore: Boolean = true
    /**
     * Sent as the page parameter and then replaced by the server's nextPage; the value 0 marks the
     * first load for the no-data check.
     */
    private var mPage: Int = 0
    private var mFocusAdapter: NewCarHomeFocusAdapter? = null
    /**
     * Positions already logged while still inside the visible range.
     */
    private val exposedItems = mutableSetOf<Int>()

    fun adapter(): NewCarHomeFocusAdapter {
        if (mFocusAdapter == null) {
            mFocusAdapter = NewCarHomeFocusAdapter(getContextEx(), focusList)
        }
        return mFocusAdapter!!
    }

    /**
     * Logs each position once per stay on screen, e.g. range 0..4 and then 2..6 logs only 5 and 6,
     * keeps 2..6, and drops 0 and 1 so they log again if they come back.
     */
    fun checkExposedItems(firstPosition: Int, lastPosition: Int) {
        if (focusList.isEmpty()) {
            return
        }
        for (i in firstPosition..lastPosition) {
            if (!exposedItems.contains(i)) {
                exposedItems.add(i)
                //曝光
                if (i in focusList.indices) {
                    val item = focusList[i]
                    NewCarActionLogUtils.writeActionLog(getContextEx(), "newcar-carnews", "post-show",
                        NewCarConfigStrategy.mCateId, hashMapOf(
                            "ID" to item.id,
                            "line" to if (item.lines.isNullOrEmpty()) "无" else "有",
                            "picture" to if (item.pics.isNullOrEmpty()) "无" else "有"))
                }
            }
        }
        exposedItems.retainAll(firstPosition..lastPosition)
    }

    private fun requestFeed() {
        val params = HashMap<String, String>()
        params["from_code"] = NewCarConfigStrategy.mFromCode
        params["line_id"] = "0"
        params["page"] = mPage.toString()
        val result = NewCarRetrofit.create(NewCarApi::class.java).requestFocusListData(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // Because map comes after observeOn, parsing runs on the main thread.
        result.map { bean: String -> NewCarHomeFocusParser().parse(bean) }
            .subscribe(object : ResourceObserver<NewCarHomeFocusBean>() {
                override fun onNext(t: NewCarHomeFocusBean) {
                    // A null list skips the append, but the paging fields and brandPackage are
                    // still updated.
                    t.list?.let { newList ->
                        //列表为空且mPage=0，显示暂无数据
                        if (mPage == 0 && newList.isEmpty()) {
                            mFocusAdapter?.apply {
                                setFeedEmpty(getEmptyBean(2))
                                showEmptyView(true)
                                notifyDataSetChanged()
                            }
                            return
                        } else {
                            focusList.addAll(newList)
                        }
                    }
                    mPage = t.nextPage
                    hasMore = t.hasMore
                    brandPackage.value = t
                }

                // Paging state is untouched, so a retry asks for the same page again.
                override fun onError(e: Throwable) {
                    mFocusAdapter?.apply {
                        setFeedEmpty(getEmptyBean(3))
                        showEmptyView(true)
                        notifyDataSetChanged()
                    }
                }

                override fun onComplete() { }
            })

    }

    fun refreshData() {
        // Offline shows state 1 and sends no request.
        if (!NetUtils.isConnect(getContextEx())) {
            mFocusAdapter?.apply {
                setFeedEmpty(getEmptyBean(1))
                showEmptyView(true)
                notifyDataSetChanged()
            }
            return
        }
        requestFeed()
    }

    fun loadMoreData() {
        // With no more pages, only the footer text changes; otherwise the footer is cleared before
        // fetching.
        if (!hasMore) {
            mFocusAdapter?.apply {
                setFeedFooter("没有更多啦~")
                notifyFooterChanged()
            }
            return
        }
        mFocusAdapter?.apply {
            setFeedFooter(null)
            notifyFooterChanged()
        }
        requestFeed()
    }

    /**
     * Hides the empty view, then refreshes with the current mPage, which is not reset.
     */
    private val retryListener = View.OnClickListener {
        mFocusAdapter?.apply {
            showEmptyView(false)
            notifyDataSetChanged()
        }
        refreshData()
    }

    // 1: no network, 2: no data, 3: server exception
    private fun getEmptyBean(state: Int): NewCarFeedEmptyBean {
        // Any state other than 1 to 3 gets a default bean with no image, text or retry listener.
        return when (state) {
            1 -> NewCarFeedEmptyBean(R.drawable.newcar_loadingweb_nonet,
                R.string.newcar_feed_state_no_internet,
                R.string.newcar_feed_btn_retry, retryListener)
            2 -> NewCarFeedEmptyBean(R.drawable.newcar_loadingweb_nonet,
                R.string.newcar_feed_state_no_data,
                R.string.newcar_feed_btn_retry, retryListener)
            3 -> NewCarFeedEmptyBean(R.drawable.newcar_loadingweb_nonet,
                R.string.newcar_feed_state_server_exception,
                R.string.newcar_feed_btn_retry, retryListener)
            else -> NewCarFeedEmptyBean()
        }
    }
}
