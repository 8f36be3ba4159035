/*
 * Shows one tab's content in a RecyclerView and plays feed videos automatically as the list
 * settles. initView picks the layout from the tab type and wires scrolling to
 * NewCarVideoPlayManager. initData works out the line id and asks NewCarFeedPresenter to refresh.
 * The presenter hands its adapter back through setAdapter, and load-more events from the list go
 * to presenter.loadMoreData. The hidden flag, set by onHiddenChanged and changTab, stops onResume
 * from restarting playback.
 */
package com.dortefen.newcar.commonlib.feed

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dortefen.newcar.base.mvp.CarBaseFragment
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.widget.FastScrollLinearLayoutManager
import com.dortefen.newcar.base.widget.NewCarFeedRecyclerView
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.commonlib.CommonLibReflectUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean
import com.dortefen.newcar.commonlib.feed.adapter.vh.NewCarFeedVideoVH
import com.dortefen.newcar.commonlib.utils.NewCarVideoPlayManager
import kotlinx.android.synthetic.main.fragment_new_car_feed_list.*

class NewCarFeedFragment :
    CarBaseFragment<ICarViewContract, NewCarFeedPresenter>(), NewCarFeedContract.IView,
    NewCarFeedRecyclerView.OnLoadMoreListener {

    companion object {
        const val TAB = "TAG"
        const val REQSOURCE_REFRESH = "refresh"
        const val REQSOURCE_NORMAL = "normal"
        const val PKS = "pks"
    }

    // Read lazily from the argument stored under TAB, whose key string is "TAG". It is null when
    // that argument is absent.
    private val mTab: NewCarTagTabBean.Tab? by lazy { arguments?.getSerializable(TAB) as NewCarTagTabBean.Tab? }
    // Only accessed when the tab's tid is 1, so other tabs do not need a focusArr argument.
    private val focusList: NewCarHomeBannerBean by lazy { arguments?.getSerializable("focusArr") as NewCarHomeBannerBean }
    private val mUrl: String? by lazy { arguments?.getString("url") }
    private var isFeed = false
    // True after onHiddenChanged(true) or changTab, and cleared only by onHiddenChanged(false).
    private var hidden = false
    var listener: OnRecycleViewScrollListener? = null
    private var autoPlayTool: NewCarVideoPlayManager? = null
    private var mCtrlManager: NewCarFeedCtrlManager? = null

    // Filled in initData, first from arguments and then from the reflection helper, and passed
    // with every refresh.
    private var mLineID: String? = null

    override fun createPresenter(): NewCarFeedPresenter {
        return NewCarFeedPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_car_feed_list
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
    }

    fun onFragmentSelected(isUserChange: Boolean) {
    }

    override fun initView() {
        autoPlayTool = NewCarVideoPlayManager()
        // A "feed" tab uses a one-column staggered grid. GAP_HANDLING_NONE keeps items from being
        // moved to fill gaps. It also gets 15dp side margins and a 10dp top margin.
        if (!TextUtils.isEmpty(mTab?.type) && "feed" == mTab?.type) {
            isFeed = true
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(1, RecyclerView.VERTICAL)
            staggeredGridLayoutManager?.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            rv_content.setLayoutManager(staggeredGridLayoutManager)
            // The cast assumes rv_content sits inside a LinearLayout.
            val feedParams = rv_content.layoutParams as LinearLayout.LayoutParams
            feedParams.leftMargin = DisplayUtil.dip2px(context, 15f)
            feedParams.rightMargin = DisplayUtil.dip2px(context, 15f)
            feedParams.topMargin = DisplayUtil.dip2px(context, 10f)
            rv_content.layoutParams = feedParams
        } else {
            isFeed = false
            val linearLayoutManager = FastScrollLinearLayoutManager(context)
            linearLayoutManager.setSpeedFast()
            rv_content.setLayoutManager(linearLayoutManager)
        }
        // Gives the presenter the focus data before any adapter work, and initData repeats this
        // for tid 1.
        if (mTab != null && mTab!!.tid == 1) {
            presenter?.focusArr = focusList
        }
        rv_content.setOnLoadMoreListener(this)
        rv_content.setHasFixedSize(true)
        // Keeps up to 10 off-screen item views alive, so scrolling back does not rebind them.
        rv_content.setItemViewCacheSize(10)

        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only when scrolling stops does the play manager choose an item to activate. The
                // step is skipped while context is null, when the fragment is detached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    context?.let {
                        autoPlayTool?.onActiveWhenNoScrolling(recyclerView, it)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (autoPlayTool != null) {
                    // Any scroll movement, however small, deactivates the current player.
                    autoPlayTool?.onScrolledAndDeactivate()
                }
            }
        })
    }

    override fun initData() {
        if (mTab != null && mTab!!.tid == 1) {
            presenter?.focusArr = focusList
        }
        arguments?.let {
            mLineID = it.getString("line_id")
        }
        //如果从arguments中没获取到Line_Id
        if (mLineID.isNullOrEmpty()) {
            // Falls back to looking up the line id from the host activity.
            mLineID = CommonLibReflectUtil.getLineID(activity)
        }
        // The first load is tagged REQSOURCE_REFRESH.
        presenter?.refreshData(mTab, REQSOURCE_REFRESH, mUrl, mLineID)
    }

    private fun sendMessage(abId: String?) {
        // Sends the abId locally under the action "showHomeActionLog". Nothing is sent while
        // context is null.
        val mIntent = Intent("showHomeActionLog")
        mIntent.putExtra("abId", abId)
        context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(mIntent)
        }
    }

    override fun setTopFunctionArea(commonList: LinkedHashMap<String, Any>?, abId: String?) {

    }


    // The presenter builds the adapter, and the list is returned so it can keep a reference.
    override fun setAdapter(adapter: RecyclerView.Adapter<*>?): RecyclerView {
        rv_content.setAdapter(adapter);
        return rv_content
    }

    override fun getViewContext(): Context? {
        return context
    }

    override fun onLoadMore() {
        presenter?.loadMoreData()
    }


    fun goTop(isCurrent: Boolean) {
        val rv = rv_content ?: return
        // Tabs with tid 1 or 2 animate back to the top, while other tabs jump there at once.
        if (mTab != null && (mTab!!.tid == 1 || mTab!!.tid == 2)) {
            rv.smoothScrollToPosition(0)
            if (mTab != null && mTab!!.tid == 2) {
                // For tid 2, after 100 ms, pauses the holder the play manager last tracked, if
                // that holder is a video holder.
                rv.postDelayed(Runnable {
                    val video = autoPlayTool?.mHolder
                    if (video != null && video is NewCarFeedVideoVH) {
                        video.pauseVideo()
                    }
                }, 100)
            }
        } else {
            rv.scrollToPosition(0)
        }
        // Only the currently shown tab tells the listener to show its back-up control.
        if (isCurrent) {
            listener?.showBackUp()
        }
    }

    fun changTab() {
        // Marks the tab hidden, so a later onResume leaves the paused video stopped.
        hidden = true
        if (autoPlayTool != null) {
            autoPlayTool?.pauseVisibleVideo(rv_content)
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only for a tab that is not hidden, and only at the item the manager
        // picks when idle.
        if (!hidden) {
            autoPlayTool?.let {
                context?.let { it1 ->
                    it.onActiveWhenNoScrolling(rv_content, it1)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses whatever video is visible whenever the fragment pauses.
        if (autoPlayTool != null) {
            autoPlayTool?.pauseVisibleVideo(rv_content)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Implemented by the host, which sets listener. goTop calls it when the tab is current.
    interface OnRecycleViewScrollListener {
        fun showBackUp()
    }

}
