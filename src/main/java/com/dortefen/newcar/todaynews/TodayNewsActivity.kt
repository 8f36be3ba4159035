/*
 * Shows a news feed whose items have expandable text, and manages a floating collapse button for
 * the item whose expanded text runs past the visible area. initView connects the list to the
 * presenter's adapter, load-more and scroll callbacks. initData starts the refresh, redraws the
 * list when brandPackage changes, and listens for expand and collapse events from the adapter.
 * Scroll-idle checks and adapter events both funnel into setCollapseVisible, which records the
 * target position in currentPos; the button's click handler reads that position to collapse the
 * right item and log the action.
 */
package com.dortefen.newcar.todaynews

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.NewCarFeedRecyclerView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.NewCarHomeFocusAdapter
import com.dortefen.newcar.home.widget.NewCarReadMoreTextView
import com.dortefen.newcar.store.utils.dpToPx

class TodayNewsActivity : NewCarBaseActivity<ICarViewContract, TodayNewsPresenter>() {
    /**
     * Position the collapse button last referred to; it is set on every setCollapseVisible call,
     * even when hiding, and stays null only until the first call.
     */
    var currentPos: Int? = null
    private var listView: NewCarFeedRecyclerView? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var collapseView: View? = null
    /**
     * Screen height plus status bar height minus 48dp, set in initView; it is the bottom edge that
     * item and text screen positions are compared against.
     */
    private var realHeight = 0
    /**
     * realHeight less 55dp; in scrollListener an expanded text must start above this line for the
     * button to show.
     */
    private var scrollHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusBarManager = StatusBarManager(this)
        statusBarManager.setStatusBarTint()
        statusBarManager.statusBarDarkFont(true)
        initData()
        // Logs one page-show event per onCreate, tagged with the current category id.
        NewCarActionLogUtils.writeActionLog(baseContext, "newcar-carnews", "show", NewCarConfigStrategy.mCateId)
    }

    override fun initView() {
        mLayoutManager = LinearLayoutManager(baseContext)
        findViewById<View>(R.id.newcar_title_left_btn).setOnClickListener { v: View? -> finish() }
        val statusBarHeight : Int = ScreenUtils.getStatusHeight(baseContext)
        // Example: a 2000px screen, a 60px status bar and 48dp equal to 144px give a realHeight of
        // 1916.
        realHeight = ScreenUtils.getScreenHeight(baseContext) + statusBarHeight - ScreenUtils.dip2px(baseContext, (48+0).toFloat())
        scrollHeight = realHeight - dpToPx(55f).toInt()
        collapseView = findViewById(R.id.tv_collapse)
        collapseView?.setOnClickListener { v: View? -> onCollapseButtonClick() }
        listView = findViewById(R.id.rv_focus_content)
        listView?.let {
            it.layoutManager = mLayoutManager
            it.adapter = mPresenter?.adapter()
            it.setOnLoadMoreListener { mPresenter?.loadMoreData() }
            // Keeps up to ten off-screen item views, so scrolling back to them does not need a
            // fresh bind.
            it.setItemViewCacheSize(10)
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The button is re-evaluated only once scrolling stops, not on every frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        scrollListener()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // On each scroll callback, the visible index range goes to the presenter for
                    // exposure tracking; both ends are -1 when nothing is visible.
                    mLayoutManager?.let { mLayoutManager ->
                        mPresenter?.checkExposedItems(
                            mLayoutManager.findFirstVisibleItemPosition(),
                            mLayoutManager.findLastVisibleItemPosition()
                        )
                    }
                }
            })
        }
    }

    /**
     * Picks the item the button applies to once scrolling stops, and decides whether it shows. The
     * last visible item is normally used. When that index is 2 or lower, item 0 or 1 is chosen
     * instead if it starts above realHeight and extends below it, and item 1 wins when both
     * qualify.
     */
    private fun scrollListener() {
        val listView = listView ?: return
        val layoutManager = (listView.layoutManager as LinearLayoutManager?)
        val lastVisibleItemPosition = layoutManager!!.findLastVisibleItemPosition()
        var itemPosition = lastVisibleItemPosition
        if (lastVisibleItemPosition <= 2) {
            val view = mLayoutManager?.findViewByPosition(0)
            if (view != null) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // Example: with realHeight 1916, an item top at 200 and a height of 2400 give 1716
                // < 2400, so the item crosses the bottom edge and is chosen.
                if (realHeight > location[1] && realHeight - location[1] < view.height) {
                    itemPosition = 0
                }
            }
            val view1 = mLayoutManager?.findViewByPosition(1)
            if (view1 != null) {
                val location = IntArray(2)
                view1.getLocationOnScreen(location)
                if (realHeight > location[1] && realHeight - location[1] < view1.height) {
                    itemPosition = 1
                }
            }
        }
        // Rejects -1 from an empty layout and any index at or past the adapter's item count.
        if (itemPosition < 0 || itemPosition >= (mPresenter?.adapter()?.itemCount ?: 0)) {
            return
        }
        val view = mLayoutManager?.findViewByPosition(itemPosition)
        val textView = view?.findViewById<NewCarReadMoreTextView>(R.id.tv_content)
        if (textView != null) {
            textView.pageType = "newcar-carnews"
            val location = IntArray(2)
            textView.getLocationOnScreen(location)
            if (textView.isExpanded()) {
                // Shows the button only when the text starts above scrollHeight and its bottom
                // lies below realHeight, meaning the user is inside a long expanded block;
                // collapsed text always hides it.
                if (scrollHeight > location[1] && textView.height > realHeight - location[1]) {
                    setCollapseVisible(View.VISIBLE, itemPosition)
                } else {
                    setCollapseVisible(View.GONE, itemPosition)
                }
            } else {
                setCollapseVisible(View.GONE, itemPosition)
            }
        }
    }

    /**
     * Records pos as the button's target even when visibility is unchanged, and writes visibility
     * only when it differs from the current value.
     */
    private fun setCollapseVisible(visibility: Int, pos: Int) {
        currentPos = pos
        if (collapseView != null && collapseView!!.visibility != visibility) {
            collapseView!!.visibility = visibility
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_today_news_activity
    }

    override fun createPresenter(): TodayNewsPresenter {
        return TodayNewsPresenter()
    }

    private fun initData() {
        // Starts the first load, then redraws the whole list whenever brandPackage emits, while
        // this activity's lifecycle is active.
        mPresenter?.refreshData()
        mPresenter?.brandPackage?.observe(this, {
            mPresenter?.adapter()?.notifyDataSetChanged()
        })
        // The adapter reports each expand or collapse with the item's on-screen top, its expanded
        // height and its position.
        mPresenter?.adapter()?.listener = object : NewCarHomeFocusAdapter.ItemTextChangeListener {
            override fun onItemStateChange(
                state: NewCarReadMoreTextView.State,
                startTop: Int,
                expandHeight: Int,
                pos: Int
            ) {
                when (state) {
                    // Example: with realHeight 1916, startTop 400 and expandHeight 1600 give 1600
                    // > 1516, so the expanded text would pass the bottom edge and the button is
                    // shown.
                    NewCarReadMoreTextView.State.EXPANDED -> if (mLayoutManager != null && pos >= 0 && pos < listView?.adapter?.itemCount ?: 0) {
                        //这个是处于将要展开的状态的位置
                        if (expandHeight > realHeight - startTop) {
                            setCollapseVisible(View.VISIBLE, pos)
                        } else {
                            setCollapseVisible(View.GONE, pos)
                        }
                    }
                    NewCarReadMoreTextView.State.COLLAPSED -> {
                        if (collapseView?.visibility == View.VISIBLE) {
                            setCollapseVisible(View.GONE, pos)
                        }
                        //当收起的时候有必要将这一条滚动到列表的top
                        if (startTop < 0) {
                            // A negative startTop means the item's top sits above the screen, so
                            // scrolling to its position brings the collapsed item back into view.
                            listView?.scrollToPosition(pos)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Collapses the item the button points to, falling back to the last visible item if no
     * position was ever recorded, then logs a quick-fold event and hides the button.
     */
    private fun onCollapseButtonClick() {
        mLayoutManager?.let { mLayoutManager ->
            val itemPosition = currentPos ?: mLayoutManager.findLastVisibleItemPosition()
            if (itemPosition < 0 || itemPosition >= (mPresenter?.adapter()?.itemCount ?: 0)) {
                return
            }
            val view = mLayoutManager.findViewByPosition(itemPosition)
            val textView = view?.findViewById<NewCarReadMoreTextView>(R.id.tv_content)
            textView?.let { textView ->
                if (textView.isExpanded()) textView.collapse()
            }
            val map = HashMap<String, Any>()
            // The item view's tag is logged as the ID, with an empty string used when no view
            // exists at that position.
            map["ID"] = view?.tag ?: ""
            NewCarActionLogUtils.writeActionLog(
                baseContext,
                "newcar-carnews",
                "post-fold-quick",
                NewCarConfigStrategy.mCateId,
                map
            )
            // Hiding here also leaves currentPos on the item just collapsed.
            setCollapseVisible(View.GONE, itemPosition)
        }

    }
}
