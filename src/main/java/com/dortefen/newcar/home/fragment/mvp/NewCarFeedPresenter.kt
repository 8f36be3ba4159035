/*
 * Runs a paged feed list for one tag tab. onCreate builds the adapter over mHomeFeedList, so it
 * must run before any data call. refreshData and loadMoreData then ask NewCarFeedRequestDataMgr
 * for a page, and its callbacks either replace or append the items and advance mPage. isLoadFinish
 * keeps load-more from starting while a request is pending. When the network is down or a request
 * fails, a "refresh" request shows a full empty page with a retry button, and any other request
 * shows footer text.
 */
package com.dortefen.newcar.home.fragment.mvp

import android.os.Handler
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.facebook.imagepipeline.core.ImagePipeline
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.utils.NetUtils
import com.dortefen.newcar.base.utils.picture.FrescoWubaCore
import com.dortefen.newcar.home.R
import com.dortefen.newcar.home.adapter.feed.NewCarFeedAdapter
import com.dortefen.newcar.home.data.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.home.data.bean.NewCarHomeTagTabBean
import com.dortefen.newcar.home.data.request.NewCarFeedRequestDataMgr

class NewCarFeedPresenter : CarMVPPresenter<ICarViewContract>(), NewCarFeedContract.HomeFeedCallBack {

    private var mFeedAdapter: NewCarFeedAdapter? = null
    /**
     * Set to false when a request starts and to true once it finishes, succeeds, fails or is
     * skipped for lack of network.
     */
    private var isLoadFinish: Boolean = false
    private var mTab: NewCarHomeTagTabBean.Tab? = null
    /**
     * The next page to request: it starts at 1 and rises by one after each non-empty success.
     */
    private var mPage: Int = 1
    /**
     * Handed to the adapter when it is created; this class changes it and then calls
     * notifyDataSetChanged.
     */
    private var mHomeFeedList: MutableList<NewCarHomeFeedItemBaseBean> = ArrayList()
    /**
     * "refresh" means replace the list and restart from page 1, while any other value appends.
     */
    private var reqSource = "normal"
    private val mHandler = Handler()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        if (mFeedAdapter == null) {
            // If the view has no context, the adapter stays null and every later mFeedAdapter?.
            // call is skipped.
            mFeedAdapter = (getView() as NewCarFeedContract.IView)?.getContext()?.let { NewCarFeedAdapter(it, mHomeFeedList) }
        }
        (getView() as NewCarFeedContract.IView).setAdapter(mFeedAdapter)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Drops any pending delayed failure UI so that it can't run after destroy.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy(owner)
    }

    fun refreshData(tab: NewCarHomeTagTabBean.Tab?, source: String) {
        mTab = tab
        reqSource = source
        if (!NetUtils.isNetworkAvailable(getContext())) {
            if ("refresh" == source) {
                mFeedAdapter?.let {
                    it.setEmpty(getEmptyBean(1))
                    it.setEmptyMode(true)
                    it.notifyDataSetChanged()
                }
            } else {
                mFeedAdapter?.let {
                    it.setFooter(getContext().getString(R.string.newcar_feed_footer_no_internet))
                    it.notifyFooterChanged()
                }
            }
            // Marked finished even though no request was sent, so load-more can try again later.
            isLoadFinish = true
            return
        }
        mFeedAdapter?.setMTab(mTab)
        requestFeed()
    }

    /**
     * 加载更多时调用
     */
    fun loadMoreData() {
        if (!isLoadFinish) return
        mFeedAdapter?.setFooter(null)
        mFeedAdapter?.notifyFooterChanged()
        reqSource = "normal"
        requestFeed()
    }

    private fun requestFeed() {
        // If the tab or its tid is null, no request is sent and the flag stays false, so
        // loadMoreData does nothing until the next refreshData.
        isLoadFinish = false
        // A refresh always starts again from the first page
        mPage = if ("refresh" == reqSource) 1 else mPage
        mTab?.tid?.let { NewCarFeedRequestDataMgr.requestFeedData(it, mPage, this) }
    }

    override fun onRequestFeedSuccess(data: List<NewCarHomeFeedItemBaseBean>?) {
        // Example: a refresh returning 10 items clears the list, adds all 10 and moves mPage from
        // 1 to 2, so the next loadMoreData asks for page 2 and appends.
        if (data != null && data.isNotEmpty()) {
            mFeedAdapter?.setEmptyMode(false)
            if ("refresh" == reqSource) {
                mHomeFeedList.clear()
            }
            mHomeFeedList.addAll(data)
            mFeedAdapter?.notifyDataSetChanged()
            isLoadFinish = true
            mPage += 1
            val imagePipeline: ImagePipeline = FrescoWubaCore.getImagePipeline()
            // Resumes a paused Fresco pipeline so images for the new items load.
            if (imagePipeline.isPaused) {
                FrescoWubaCore.getImagePipeline().resume()
            }
        } else {
            // The list is left as it is and mPage doesn't advance, so a later load-more asks for
            // the same page again.
            mFeedAdapter?.setFooter(getContext().getString(R.string.newcar_feed_state_no_data))
            mFeedAdapter?.notifyDataSetChanged()
            isLoadFinish = true
        }
    }

    override fun onRequestFeedFail(e: Throwable) {
        isLoadFinish = true
        // The error UI appears after 1000 ms on mHandler, which onDestroy clears.
        mHandler.postDelayed({
            if ("refresh" == reqSource) {
                mFeedAdapter?.setEmpty(getEmptyBean(3))
                mFeedAdapter?.setEmptyMode(true)
                mFeedAdapter?.notifyDataSetChanged()
            } else {
                mFeedAdapter?.setFooter(getContext().getString(R.string.newcar_feed_footer_pull_up_refresh))
                mFeedAdapter?.notifyFooterChanged()
            }
            isLoadFinish = true
        }, 1000)
    }

    /**
     * 空页面数据
     */
    private fun getEmptyBean(emptyType: Int): NewCarFeedEmptyBean? {
        // The string resources mark type 1 as no internet, 2 as no data and 3 as a server
        // exception. All three share the drawable and the retry listener, and any other value
        // gives a default bean.
        val bean = when (emptyType) {
            1 -> NewCarFeedEmptyBean(R.drawable.newcar_loadingweb_nonet, R.string.newcar_feed_state_no_internet,
                    R.string.newcar_feed_btn_retry, retryListener)
            2 -> NewCarFeedEmptyBean(R.drawable.newcar_loadingweb_nonet, R.string.newcar_feed_state_no_data,
                    R.string.newcar_feed_btn_retry, retryListener)
            3 -> NewCarFeedEmptyBean(R.drawable.newcar_loadingweb_nonet, R.string.newcar_feed_state_server_exception,
                    R.string.newcar_feed_btn_retry, retryListener)
            else -> NewCarFeedEmptyBean()
        }
        return bean
    }

    private val retryListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            mFeedAdapter?.setEmptyMode(false)
            mFeedAdapter?.notifyDataSetChanged()

            // Retries with the same tab as a "refresh", so the list is cleared and requested again
            // from page 1.
            refreshData(mTab, "refresh")
        }
    }
}
