/*
 * Loads the focus feed page by page through NewCarFocusApi and renders it with
 * NewCarHomeFocusAdapter, which is built over focusList. refreshData stores the source, from-code
 * and line id, then either shows an offline state or calls requestFeed. loadMoreData reuses those
 * stored values with source "normal". requestFeed fetches on an IO thread and handles the result
 * on the main thread. There, requestSuccess replaces or appends items and advances mPage, while
 * requestFail shows an empty view or a footer. The adapter is created in onCreate, and until then
 * every adapter update is skipped by null checks.
 */
package com.dortefen.newcar.home.presenter

import android.app.Activity
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.base.utils.NetUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.NewCarHomeFocusAdapter
import com.dortefen.newcar.home.data.bean.NewCarHomeFocusBean
import com.dortefen.newcar.home.data.bean.NewCarHomeFocusItem
import com.dortefen.newcar.home.data.biz.NewCarFocusApi
import com.dortefen.newcar.home.mvp.NewCarFocusContract

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarFocusPresenter : CarMVPPresenter<NewCarFocusContract.IView>() {
    /**
     * False while a request is in flight; loadMoreData ignores calls until a result or an offline
     * check sets it back to true.
     */
    private var isLoadFinish = false
    private var mFocusAdapter: NewCarHomeFocusAdapter? = null

    private var mFocusListSub: Subscription? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Checked by loadMoreData before it requests another page.
     */
    private var hasNext = true
    /**
     * The next page to request, starting at 1; it is reset on refresh and incremented after each
     * non-empty page.
     */
    private var mPage = 1
    /**
     * Passed to the adapter in onCreate; the presenter adds and clears items here and then
     * notifies the adapter.
     */
    private val focusList = ArrayList<NewCarHomeFocusItem>()
    private val focusApi: NewCarFocusApi = NewCarFocusApi()

    /**
     * "refresh" means reload from page 1 and replace the list; any other value appends the page to
     * the current items.
     */
    private var reqSource = "normal"

    private var fromCode = ""
    private var lineId = ""

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The adapter is built only once, so a repeated onCreate keeps the existing adapter and
        // its items. It stays null if the view has no context.
        if (mFocusAdapter == null) {
            mFocusAdapter = mvpView?.getViewContext()?.let { NewCarHomeFocusAdapter(it, focusList) }
        }
        recyclerView = mvpView?.setAdapter(mFocusAdapter)
    }

    fun refreshData(source: String, fromCode: String, lineId: String) {
        reqSource = source
        this.fromCode = fromCode
        this.lineId = lineId
        //如果网络暂停，则直接给出提示，不进行请求
        if (!NetUtils.isConnect(getContextEx())) {
            // An offline refresh replaces the screen with a no-internet view that has a retry
            // button. An offline load-more only changes the footer, so the loaded items stay
            // visible.
            if ("refresh" == source) {
                mFocusAdapter?.let {
                    it.setFeedEmpty(getEmptyBean(1))
                    it.showEmptyView(true)
                    it.notifyDataSetChanged()
                }
            } else {
                mFocusAdapter?.let {
                    it.setFeedFooter(getContextEx().getString(R.string.newcar_feed_footer_no_internet))
                    it.notifyFooterChanged()
                }
            }
            // Marks loading as finished so that a later load-more can try again.
            isLoadFinish = true
            return
        }
        requestFeed()
    }

    /**
     * 请求聚焦接口
     */
    private fun requestFeed() {
        isLoadFinish = false
        // For example, a refresh after three loaded pages resets mPage from 4 to 1.
        if ("refresh" == reqSource) {
            mPage = 1
        }
        // Cancels any earlier request so that a late response cannot be applied on top of the new
        // one.
        mFocusListSub?.unsubscribe()
        val observable = focusApi.requestFocusListData(fromCode, lineId, mPage.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // A null page is treated the same as a failed request.
        mFocusListSub = observable.subscribe({ newCarHomeFocusBean ->
            if (newCarHomeFocusBean == null) {
                requestFail(Throwable(""))
                return@subscribe
            }
            requestSuccess(newCarHomeFocusBean)
        }, { throwable -> requestFail(throwable) })
    }

    fun loadMoreData() {
        // Ignored while a request is running or the activity is finishing, so two quick
        // end-of-list events start only one request.
        if (isLoadFinish && !isActivityFinishing()) {
            mFocusAdapter?.let {
                it.setFeedFooter(null)
                it.notifyFooterChanged()
            }
            reqSource = "normal"
            if (hasNext) {
                requestFeed()
            }
        }
    }

    private fun requestFail(e: Throwable) {
        // No UI updates are made once the activity is finishing.
        if (isActivityFinishing()) {
            return
        }
        isLoadFinish = true
        // A failed refresh shows the server-failure empty view. A failed load-more keeps the items
        // and shows a pull-up-to-refresh footer instead.
        if ("refresh" == reqSource) {
            mFocusAdapter?.setFeedEmpty(getEmptyBean(3))
            mFocusAdapter?.showEmptyView(true)
            mFocusAdapter?.notifyDataSetChanged()
        } else {
            val footerText = getContextEx().getString(R.string.newcar_feed_footer_pull_up_refresh)
            mFocusAdapter?.setFeedFooter(footerText)
            mFocusAdapter?.notifyFooterChanged()
        }
        isLoadFinish = true
    }

    private fun isActivityFinishing(): Boolean {
        // getContextEx() must return an Activity here; otherwise the cast throws
        // ClassCastException.
        return (getContextEx() as Activity).isFinishing
    }

    private fun requestSuccess(newCarHomeFeedDto: NewCarHomeFocusBean) {
        if (isActivityFinishing()) {
            return
        }
        // For an empty page, the no-data footer is always set. A full redraw happens only when
        // nothing is loaded yet; otherwise just the footer is refreshed.
        if (newCarHomeFeedDto.list.isNullOrEmpty()) {
            val footerText = getContextEx().getString(R.string.newcar_feed_state_no_data)
            mFocusAdapter?.setFeedFooter(footerText)
            if (focusList.size == 0) {
                mFocusAdapter?.let {
                    it.notifyDataSetChanged()
                }
            } else {
                mFocusAdapter?.notifyFooterChanged()
            }
        } else {
            newCarHomeFeedDto.list?.let { item ->
                mFocusAdapter?.showEmptyView(false)
                if ("refresh" == reqSource) {
                    focusList.clear()
                }
                // For example, with 30 items loaded and 30 more received, positionStart is 30 and
                // the range (30, 30) is inserted.
                val positionStart = focusList.size
                focusList.addAll(item)

                // A first page with fewer than 30 items is taken as the whole feed; for example,
                // 12 items shows the no-data footer straight away.
                if (mPage == 1 && item.size < 30) {
                    val footerText = getContextEx().getString(R.string.newcar_feed_state_no_data)
                    mFocusAdapter?.setFeedFooter(footerText)
                }
                if (positionStart == 0) {
                    mFocusAdapter?.let {
                        it.notifyDataSetChanged()
                    }
                } else {
                    mFocusAdapter?.let {
                        it.notifyItemRangeInserted(positionStart, item.size)
                    }
                }
                isLoadFinish = true
                // The page advances only after a non-empty page has been applied.
                mPage++
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Cancels any in-flight request so its callbacks do not reach a destroyed view.
        mFocusListSub?.unsubscribe()
    }

    /**
     * Every empty state shares the same drawable and retry button; only the message text differs.
     */
    private fun getEmptyBean(state: Int): NewCarFeedEmptyBean {
        return when (state) {
            1 -> {
                //"网络不给力"
                NewCarFeedEmptyBean(R.drawable.newcar_loadingweb_nonet, R.string.newcar_feed_state_no_internet,
                        R.string.newcar_feed_btn_retry, retryListener)
            }
            2 -> {
                //"暂无数据"
                NewCarFeedEmptyBean(R.drawable.newcar_loadingweb_nonet, R.string.newcar_feed_state_no_data,
                        R.string.newcar_feed_btn_retry, retryListener)
            }
            3 -> {
                //"服务器连接失败"
                NewCarFeedEmptyBean(R.drawable.newcar_loadingweb_nonet, R.string.newcar_feed_state_server_exception,
                        R.string.newcar_feed_btn_retry, retryListener)
            }
            else -> NewCarFeedEmptyBean()
        }
    }

    private val retryListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // Hides the empty view before refreshing again with the last from-code and line id.
            mFocusAdapter?.let {
                mFocusAdapter?.showEmptyView(false)
                mFocusAdapter?.notifyDataSetChanged()
            }
            refreshData("refresh", fromCode, lineId)
        }
    }

}
