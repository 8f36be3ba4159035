/*
 * Shows a recommendation feed in a RecyclerView and plays inline videos in it through
 * NewCarVideoPlayManager. The presenter gives this fragment an adapter via setAdapter. initData
 * starts a "refresh" request, and load-more events from the list are passed to
 * presenter.loadMoreData. Autoplay starts when scrolling stops, on resume while not hidden, and on
 * unhide while resumed. It is deactivated by any scroll movement or by hiding, and the visible
 * video is paused in onPause. The hidden flag keeps these callbacks in step, so a hidden tab never
 * starts playback from onResume.
 */
package com.dortefen.newcar.home.fragment

import android.content.Context
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.widget.NewCarFeedRecyclerView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.utils.NewCarVideoPlayManager
import com.dortefen.newcar.home.mvp.NewCarSuggestContract
import com.dortefen.newcar.home.presenter.NewCarSuggestPresenter

import kotlinx.android.synthetic.main.newcar_home_suggest_layout.*

class NewCarSuggestFragment : NewCarHomeBaseFragment<ICarViewContract, NewCarSuggestPresenter>(), NewCarSuggestContract.IView, NewCarFeedRecyclerView.OnLoadMoreListener {
    // Created in initView, and every use goes through ?., so lifecycle callbacks that arrive
    // before initView skip all video handling.
    private  var autoPlayTool: NewCarVideoPlayManager? = null
    // Holds the last onHiddenChanged value so onResume can tell whether this tab is actually on
    // screen.
    private var hidden = false

    override fun createPresenter(): NewCarSuggestPresenter {
        return NewCarSuggestPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_home_suggest_layout
    }

    // Attaches the given adapter to the feed list and returns that list so the presenter can keep
    // a reference to it.
    override fun setAdapter(adapter: RecyclerView.Adapter<*>?): RecyclerView {
        rv_suggest_content.adapter = adapter
        return rv_suggest_content
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        // A paused fragment is not restarted on unhide, because onResume handles that case once it
        // resumes.
        if (hidden) {
            autoPlayTool?.mHolder?.deactivate()
        } else if (isResumed) {
            context?.let { autoPlayTool?.onActiveWhenNoScrollingWithGrid(rv_suggest_content, it) }
        }
    }

    override fun getViewContext(): Context? {
        return context
    }

    override fun initView() {
        autoPlayTool = NewCarVideoPlayManager()
        // One vertical span with gap handling turned off, so items keep the positions they were
        // laid out in.
        val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        rv_suggest_content.layoutManager = layoutManager
        val params = rv_suggest_content.layoutParams
        // Margins are applied only when the parent supplies LinearLayout params; 4 dp on each side
        // is converted to pixels for the current screen.
        if (params is LinearLayout.LayoutParams) {
            params.leftMargin = ScreenUtils.dip2px(context, 4.0f)
            params.rightMargin = ScreenUtils.dip2px(context, 4.0f)
            rv_suggest_content.layoutParams = params
        }
        rv_suggest_content.setOnLoadMoreListener(this)
        // The list's own size does not change with its contents, and up to 10 off-screen item
        // views stay bound for quick reuse.
        rv_suggest_content.setHasFixedSize(true)
        rv_suggest_content.setItemViewCacheSize(10)
        rv_suggest_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // A video is picked only once the list is idle; the dragging and settling
                    // states do nothing.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        context?.let { autoPlayTool?.onActiveWhenNoScrollingWithGrid(recyclerView, it) }
                    }
                    else -> {
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any movement, even a pixel, deactivates the current video until the next idle
                // state.
                autoPlayTool?.onScrolledAndDeactivate()
            }
        })
    }

    override fun initData() {
        // The configured from-code is used when it is set, otherwise the fixed fallback string.
        presenter?.refreshData("refresh", NewCarConfigStrategy.mFromCode ?: "58tc.001106")
    }

    override fun goTop(isCurrent: Boolean) {
        // Jumps straight to the first item without smooth scrolling.
        rv_suggest_content?.scrollToPosition(0)
    }

    override fun onLoadMore() {
        presenter?.loadMoreData()
    }

    override fun onResume() {
        super.onResume()
        // Without this check, resuming the activity would start a video in a tab that is not
        // shown.
        if(!hidden){
            context?.let { autoPlayTool?.onActiveWhenNoScrollingWithGrid(rv_suggest_content, it) }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops playback of the visible item so it does not keep playing while the screen is
        // paused.
        autoPlayTool?.pauseVisibleVideo(rv_suggest_content)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
