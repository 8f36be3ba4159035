/*
 * Presents a paged feed in a RecyclerView and keeps the adapter's list, footer and empty view in
 * step with each request. refreshData stores the tab, url, line id and source, then checks the
 * network. requestFeed asks NewCarFeedDataBiz for page mPage and passes this presenter as the
 * callback. onRequestFeedSuccess or onRequestFeedFail then changes the shared mHomeFeedList and
 * the adapter state. The isLoadFinish flag lets loadMoreData start a request only after the
 * previous one has been handled. onCreate must run before refreshData, because the adapter it
 * builds is what every later call works on.
 */
package com.dortefen.newcar.commonlib.feed

import android.app.Activity
import android.os.Handler
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.base.utils.NetUtils
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.commonlib.LikeActionGlobalLiveData
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean
import com.dortefen.newcar.commonlib.feed.adapter.NewCarFeedAdapter
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean

class NewCarFeedPresenter : CarMVPPresenter<NewCarFeedContract.IView>(),
    NewCarFeedContract.HomeFeedCallBack {

    private var mTab: NewCarTagTabBean.Tab? = null
    private var mUrl: String? = null
    private var mLineID: String? = null
    private var mFeedAdapter: NewCarFeedAdapter? = null
    /**
     * This is the next page to request. It goes back to 1 only for a "refresh" source and goes up
     * by one after each non-empty success.
     */
    private var mPage: Int = 1
    /**
     * The adapter gets this same list instance in onCreate, so adding to it or clearing it changes
     * what the adapter shows.
     */
    private var mHomeFeedList: MutableList<NewCarHomeFeedItemBaseBean> =
        arrayListOf<NewCarHomeFeedItemBaseBean>()
    /**
     * This is false while a request is in flight. Failures, offline checks and non-empty successes
     * set it to true. An empty success leaves it false, so loadMoreData does nothing until
     * refreshData runs again.
     */
    private var isLoadFinish: Boolean = false
    private var reqSource: String = "normal"
    private val mHandler = Handler()
    private val newCarFeedDataBiz = NewCarFeedDataBiz()
    //轮播图数据
    var focusArr: NewCarHomeBannerBean? = null
    var recyclerView: RecyclerView? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        if (mFeedAdapter == null) {
            // The adapter is built only once and only when a view context exists. If it stays
            // null, every mFeedAdapter?. call below is skipped.
            mFeedAdapter = mvpView?.viewContext?.let { NewCarFeedAdapter(it, mHomeFeedList, owner) }
        }
        recyclerView = mvpView?.setAdapter(mFeedAdapter)

    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        LikeActionGlobalLiveData.getInstance().getLiveData()?.removeObservers(owner)
        newCarFeedDataBiz.onHostActivityFinished()
    }

    fun refreshData(tab: NewCarTagTabBean.Tab?, source: String, url: String? = "", lineID: String? = "") {
        mUrl = url
        mLineID = lineID
        mTab = tab
        reqSource = source
        // When offline, a refresh shows the full-page empty view with a retry button, while paging
        // only shows a footer message.
        if (!(NetUtils.isConnect(contextEx))) {
            if (source == "refresh") {
                mFeedAdapter?.setFeedEmpty(getEmptyBean(1))
                mFeedAdapter?.showEmptyView(true)
                mFeedAdapter?.notifyDataSetChanged()
            } else {
                mFeedAdapter?.setFeedFooter(contextEx.getString(R.string.newcar_feed_footer_no_internet))
                mFeedAdapter?.notifyFooterChanged()
            }
            // Setting this lets a later loadMoreData try again.
            isLoadFinish = true
            return
        }
        mFeedAdapter?.mTab = mTab
        requestFeed()
    }

    fun loadMoreData() {
        if (!isLoadFinish || isActivityFinishing) {
            return
        }
        mFeedAdapter?.setFeedFooter(null)
        mFeedAdapter?.notifyFooterChanged()
        reqSource = "normal"
        requestFeed()
    }

    private fun requestFeed() {
        isLoadFinish = false
        // For example, after two successful pages mPage is 3, so a "normal" request asks for page
        // 3 and a "refresh" asks for page 1.
        mPage = if ("refresh" == reqSource) 1 else mPage
        // With a null tab nothing is requested, and isLoadFinish stays false.
        mTab?.let { newCarFeedDataBiz.requestFeed(it.tid, mPage, this, mUrl, mLineID) }
    }

    /**
     * 请求feed成功回调
     *
     * @param data feed流新数据
     */
    override fun onRequestFeedSuccess(
        data: MutableList<NewCarHomeFeedItemBaseBean>?,
        commonList: LinkedHashMap<String, Any>?,
        abId: String?
    ) {
        if (isActivityFinishing) {
            return
        }
        if (data != null && data.size > 0) {
            if (mPage == 1) {
                commonList?.let { list ->
                    mvpView?.setTopFunctionArea(list, abId)
                }
                var function = mTab?.tid ?: 0
                // Only tab id 1 gets the banner, and only when focusArr has a non-empty list.
                if (1 == function) {
                    focusArr?.let { bean ->
                        if ((bean.list?.size ?: 0) > 0) {
                            bean
                        } else {
                            null
                        }
                    }?.also { list ->
                        data.add(0, NewCarHomeFeedItemBaseBean().apply {
                            type = "slide"
                            slide = list
                        })
                    }
                }
                if (recyclerView?.layoutManager is StaggeredGridLayoutManager) {
                    (recyclerView?.layoutManager as StaggeredGridLayoutManager).spanCount = 2
                }
            }
            mFeedAdapter?.showEmptyView(false)
            // A refresh replaces the existing items, while any other source appends to them.
            if (reqSource == "refresh") {
                mHomeFeedList.clear()
            }
            val startPosition = mHomeFeedList.size
            mHomeFeedList.addAll(data)
            // A first page with fewer than 30 items gets the no-more-data footer straight away.
            if (mPage == 1 && data.size < 30) {
                mFeedAdapter?.setFeedFooter(contextEx.getString(R.string.newcar_feed_state_no_data))
            }
            // The whole list is redrawn when it was empty before; otherwise only the new range is
            // reported. For example, 30 existing items plus 20 new ones gives
            // notifyItemRangeInserted(30, 20).
            if (startPosition == 0) {
                mFeedAdapter?.notifyDataSetChanged()
            } else {
                mFeedAdapter?.notifyItemRangeInserted(startPosition, data.size)
            }
            isLoadFinish = true
            mPage++
        } else {
            // This branch handles null or empty data: the footer reports no more data and mPage
            // stays the same.
            mFeedAdapter?.setFeedFooter(contextEx.getString(R.string.newcar_feed_state_no_data))
            if (mHomeFeedList.size == 0) {
                mFeedAdapter?.notifyDataSetChanged()
            } else {
                mFeedAdapter?.notifyFooterChanged()
            }
        }
    }

    private val isActivityFinishing: Boolean
        get() {
            // This requires contextEx to be an Activity; any other context makes the cast throw.
            return (contextEx as Activity).isFinishing
        }


    /**
     * 请求feed失败回调
     */
    override fun onRequestFeedFail(e: Throwable?) {
        if (isActivityFinishing) {
            return
        }
        isLoadFinish = true
        // A failed refresh replaces the list area with the server-exception empty view, while a
        // failed page load only changes the footer.
        if ("refresh" == reqSource) {
            mFeedAdapter?.setFeedEmpty(getEmptyBean(3))
            mFeedAdapter?.showEmptyView(true)
            mFeedAdapter?.notifyDataSetChanged()
        } else {
            mFeedAdapter?.setFeedFooter(contextEx.getString(R.string.newcar_feed_footer_pull_up_refresh))
            mFeedAdapter?.notifyFooterChanged()
        }
        isLoadFinish = true
    }

    /**
     * Each state picks a message: 1 means no internet, 2 means no data and 3 means server
     * exception. Any other value gives a default bean.
     */
    private fun getEmptyBean(state: Int): NewCarFeedEmptyBean {
        return when (state) {
            1 -> {
                NewCarFeedEmptyBean(
                    R.drawable.newcar_loadingweb_nonet,
                    R.string.newcar_feed_state_no_internet,
                    R.string.newcar_feed_btn_retry,
                    retryListener
                )
            }

            2 -> {
                NewCarFeedEmptyBean(
                    R.drawable.newcar_loadingweb_nonet,
                    R.string.newcar_feed_state_no_data,
                    R.string.newcar_feed_btn_retry,
                    retryListener
                )
            }

            3 -> {
                NewCarFeedEmptyBean(
                    R.drawable.newcar_loadingweb_nonet,
                    R.string.newcar_feed_state_server_exception,
                    R.string.newcar_feed_btn_retry,
                    retryListener
                )
            }

            else -> {
                NewCarFeedEmptyBean()
            }
        }
    }

    /**
     * The listener is created lazily, and every empty bean shares it. It hides the empty view,
     * then reissues a refresh with the last stored tab, url and line id.
     */
    private val retryListener by lazy{
        View.OnClickListener { v ->
            mFeedAdapter?.showEmptyView(false)
            mFeedAdapter?.notifyDataSetChanged()
            refreshData(mTab, "refresh", mUrl, mLineID)
        }
    }
}
