/*
 * Shows one tab's feed in a RecyclerView. The presenter loads data for the Tab passed in the
 * arguments and hands back an adapter through setAdapter. The list's load-more events go back to
 * the presenter. The fragment drives NewCarVideoPlayManager: autoplay when scrolling settles and
 * on resume, a notice on every scroll step, and a stop on pause or on stopVideoPlayback.
 * autoPlayTool stays null until initView runs, so the earlier null-safe calls do nothing.
 */
package com.dortefen.newcar.home.fragment

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.mvp.CarBaseFragment
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.home.R
import com.dortefen.newcar.home.adapter.feed.NewCarVideoPlayManager
import com.dortefen.newcar.home.adapter.feed.viewholder.NewCarFeedVideoVH
import com.dortefen.newcar.home.data.bean.NewCarHomeTagTabBean.Tab
import com.dortefen.newcar.home.fragment.mvp.NewCarFeedContract
import com.dortefen.newcar.home.fragment.mvp.NewCarFeedPresenter
import com.dortefen.newcar.base.widget.FastScrollLinearLayoutManager
import com.dortefen.newcar.base.widget.NewCarFeedRecyclerView
import kotlinx.android.synthetic.main.fragment_new_car_content.*

class NewCarFeedFragment : CarBaseFragment<ICarViewContract, NewCarFeedPresenter>(), NewCarFeedContract.IView,
    NewCarFeedRecyclerView.OnLoadMoreListener {

    companion object {
        /**
         * Argument key under which the Tab is stored; mTab reads it back.
         */
        const val TAB = "TAG"
        const val REQSOURCE_NORMAL = "normal"
        const val REQSOURCE_REFRESH = "refresh"
    }

    /**
     * 懒加载的方式获取传进来的参数
     */
    private val mTab: Tab? by lazy {
        // Null when there are no arguments or the key is absent; a stored value of another type
        // makes the cast throw.
        arguments?.getSerializable(TAB) as Tab?
    }

    private var autoPlayTool: NewCarVideoPlayManager? = null

    override fun createPresenter(): NewCarFeedPresenter {
        return NewCarFeedPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_car_content
    }

    override fun initView() {
        autoPlayTool = NewCarVideoPlayManager()

        val layoutManager = FastScrollLinearLayoutManager(context)
        layoutManager.useFastScroll()

        rv_content.layoutManager = layoutManager

        // Lets the list call onLoadMore, which forwards to the presenter.
        rv_content.onLoadMoreListener = this
        rv_content.setHasFixedSize(true)
        rv_content.setItemViewCacheSize(10)
        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Autoplay is tried only once the list stops moving, and only while the fragment
                // has a context.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    context?.let {
                        autoPlayTool?.autoPlay(recyclerView, it)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Called on every scroll step so the manager can react while the list moves.
                autoPlayTool?.onScrollChanged()
            }
        })

    }


    override fun initData() {
        val presenter = getPresenter()
        // The first load is sent as a refresh, even when mTab is null.
        presenter?.loadTabData(mTab, REQSOURCE_REFRESH)
    }


    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        rv_content.adapter = adapter
    }

    override fun getViewContext(): Context? {
        return context
    }

    override fun onLoadMore() {
        val presenter = getPresenter()
        presenter?.loadMore()
    }

    fun isCurrent(current: Boolean) {
    }

    fun onFragmentSelected(isUserChange: Boolean) {
        val tab: Tab? = mTab
        // By && precedence this means tab is non-null with tid 1 or 2. Those tabs scroll smoothly
        // to the top; any other tab, or a null tab, jumps there at once.
        if (tab != null && tab.tid == 1 || tab != null && tab.tid == 2) {
            rv_content.smoothScrollToPosition(0)
            if (tab != null && tab.tid == 2) {
                // After 100 ms, and only for tid 2, pauses the holder the manager tracks if it is
                // a video holder.
                rv_content.postDelayed({
                    val currentViewHolder = autoPlayTool?.currentViewHolder
                    if (currentViewHolder is NewCarFeedVideoVH) {
                        currentViewHolder.pauseVideo()
                    }
                }, 100)
            }
        } else {
            rv_content.scrollToPosition(0)
        }
        // The host is told only for changes the user made.
        if (isUserChange) {
            listener?.showBackUp()
        }
    }

    // Set by the host; when it is null, showBackUp is skipped.
    var listener: OnRecycleViewScrollListener? = null

    interface OnRecycleViewScrollListener {
        fun showBackUp()
    }

    fun stopVideoPlayback() {
        autoPlayTool?.stop(rv_content)
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            // Resumes autoplay for whatever item is visible when the fragment returns.
            autoPlayTool?.autoPlay(rv_content, it)
        }
    }


    override fun onPause() {
        super.onPause()
        // Stops playback so video does not keep running while the fragment is paused.
        autoPlayTool?.stop(rv_content)
    }

    override fun onDestroyView() {
        super.onDestroyView();
    }

}
