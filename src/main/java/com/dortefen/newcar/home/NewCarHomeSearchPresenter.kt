/*
 * Drives a collapsing page header. As the app bar scrolls, animateSearchView maps its offset onto
 * the search box's position and size, the title image's alpha and the header container's height.
 * initSearchView must run first: it hands over the views and hooks the app bar behavior's
 * nested-scroll events, and until then animateSearchView returns early. When a scroll stops
 * partway, a debounced snap posted on a Handler calls appBarActionUp, which runs a short
 * ValueAnimator that drives both the behavior offset and animateSearchView to the nearer end.
 * updateTopBarData feeds the marquee and icon list, and the lifecycle methods start, stop and
 * release them.
 */
package com.dortefen.newcar.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.commonlib.adapter.NewCarHomeTopIconAdapter
import com.dortefen.newcar.home.data.bean.NewCarHomeTopBarBean
import com.dortefen.newcar.home.widget.appbar.AppBarLayout
import com.dortefen.newcar.home.widget.appbar.NewCarAppBarLayoutBehavior
import com.dortefen.newcar.home.widget.flipper.NewCarHomeSearchScrollView
import kotlin.math.abs

class NewCarHomeSearchPresenter(private val view: ICarViewContract, private val pageType: String) {

    /**
     * Collapse distance in pixels: an offset of -MAX_SEARCH_TRANSLATE_Y means fully collapsed, and
     * animateSearchView clamps anything lower to it.
     */
    private val MAX_SEARCH_TRANSLATE_Y: Int by lazy {
        ScreenUtils.dip2px(view.viewContext, 59f)
    }

    /**
     * Horizontal shift reached at full collapse; set to 30dp in init and replaced by
     * initSearchView's searchTranslateX when that is given.
     */
    private var MAX_SEARCH_TRANSLATE_X = 0
    /**
     * Collapse progress, dy divided by MAX_SEARCH_TRANSLATE_Y: 0 when expanded and -1 when fully
     * collapsed; it turns positive for positive dy, because only the lower side is clamped.
     */
    private var changeMultiple = 0f

    /**
     * Last clamped offset seen by animateSearchView; appBarActionUp reads it to decide whether to
     * snap and in which direction.
     */
    private var translateY = 0

    private var translateX = 0f

    private var changeWidth = 0

    private var changeHeight = 0
    private var actionBarRunnable: Runnable?= null

    private val multipleY: Float by lazy {
        0.7457627f
    }

    /**
     * Starting width of the search container; updateTopBarData replaces it with the measured
     * width.
     */
    val MAX_SEARCH_CONTAINER_WIDTH: Int by lazy {
        ScreenUtils.getScreenWidth(view.viewContext as Context) - ScreenUtils.dip2px(view.viewContext, 68f)
    }

    private var mSearchContainerWidth = 0

    private var mSearchContainerHeight = 0

    private val SEARCH_VIEW_WIDTH: Int by lazy {
        ScreenUtils.getScreenWidth(view.viewContext as Context) - ScreenUtils.dip2px(view.viewContext, 20f)
    }

    private val SEARCH_VIEW_HEIGHT: Int by lazy {
        ScreenUtils.dip2px(view.viewContext, 32f)
    }

    private val statusHeight: Int
    private val PARENT_HEADER_HEIGHT: Int

    /**
     * Width and height lost at full collapse, plus the header shrink of 37dp. The height delta is
     * zero while both heights are 32dp.
     */
    private var mMaxSearchChangeWidth = 0
    private var mMaxSearchChangeHeight = 0
    private var mMaxParentSearchChangeHeight = 0

    private var needScroll = false

    internal var valueAnimator: ValueAnimator?= null

    private val mHandler: Handler by lazy {
        Handler()
    }

    /**
     * When a snap was last scheduled; onStopNestedScroll compares it against
     * RUNNABLE_INTERVAL_TIME.
     */
    private var runnableAddTime = 0L

    private val mTopIconsAdapter: NewCarHomeTopIconAdapter by lazy {
        NewCarHomeTopIconAdapter(view.viewContext!!, pageType)
    }

    private var mHomeSearchScrollView: NewCarHomeSearchScrollView? = null
    private var mHeaderParent: FrameLayout?= null
    private var ivTopTitle:ImageView?= null

    private val RUNNABLE_INTERVAL_TIME = 200L

    init {
        MAX_SEARCH_TRANSLATE_X = ScreenUtils.dip2px(view.viewContext, 30f)
        mSearchContainerWidth = MAX_SEARCH_CONTAINER_WIDTH
        mSearchContainerHeight = ScreenUtils.dip2px(view.viewContext, 32f)
        // Falls back to 27 px when the context is not an Activity.
        statusHeight = (view.viewContext as? Activity)?.let {
            StatusBarManager(it).getStatusBarHeight()
        } ?: 27

        PARENT_HEADER_HEIGHT = ScreenUtils.dip2px(view.viewContext, 94f) + statusHeight

        mMaxSearchChangeWidth  = SEARCH_VIEW_WIDTH - mSearchContainerWidth
        mMaxSearchChangeHeight = SEARCH_VIEW_HEIGHT - mSearchContainerHeight
        mMaxParentSearchChangeHeight = ScreenUtils.dip2px(view.viewContext, 37f)
    }

    fun initSearchView(marqueeRecyclerView: NewCarHomeSearchScrollView?,
                       headerParent: FrameLayout?, listTopIcons: RecyclerView?,
                       ivTopTitle:ImageView?, appbar: AppBarLayout?, searchTranslateX: Int? = null) {

        if (searchTranslateX != null) {
            MAX_SEARCH_TRANSLATE_X = searchTranslateX
        }

        mHomeSearchScrollView = marqueeRecyclerView
        mHeaderParent = headerParent
        this.ivTopTitle = ivTopTitle

        listTopIcons?.run {
            // 横向布局
            val manager = LinearLayoutManager(view.viewContext)
            manager.orientation = RecyclerView.HORIZONTAL
            layoutManager = manager
            adapter = mTopIconsAdapter
        }

        appbar?.run {
            val lp = layoutParams as CoordinatorLayout.LayoutParams

            (lp.behavior as NewCarAppBarLayoutBehavior).setOnNestedScrollListener(object : NewCarAppBarLayoutBehavior.OnNestedScrollListener{
                // A new drag cancels any pending snap so it cannot fire mid-gesture.
                override fun onStartNestedScroll() {
                    actionBarRunnable?.let {
                        mHandler.removeCallbacks(it)
                    }
                }

                override fun onStopNestedScroll() {
                    actionBarRunnable?.let {
                        mHandler.removeCallbacks(it)
                    }
                    // Each stop replaces the pending snap with a fresh runnable run
                    // RUNNABLE_INTERVAL_TIME later, so a quick series of stops keeps pushing the
                    // snap back and only the last one reaches appBarActionUp.
                    actionBarRunnable = Runnable {
                        appBarActionUp(this@run)
                    }
                    actionBarRunnable?.run {
                        if (System.currentTimeMillis() - runnableAddTime > RUNNABLE_INTERVAL_TIME) {
                            mHandler.postDelayed(this, RUNNABLE_INTERVAL_TIME)
                        } else {
                            mHandler.removeCallbacks(this)
                            mHandler.postDelayed(this, RUNNABLE_INTERVAL_TIME)
                        }
                        runnableAddTime = System.currentTimeMillis()
                    }
                }

                // After a fling the snap runs at once, with no delay.
                override fun onFlingFinished() {
                    appBarActionUp(this@run)
                }

            })
        }
    }

    fun updateTopBarData(topBar: NewCarHomeTopBarBean?, llSearchContainer: LinearLayout?) {
        if (topBar == null) return
        mHomeSearchScrollView?.setDatas(topBar.searchs)

        // Only a list with more than one entry scrolls; needScroll also gates the start and stop
        // done in onResume and onPause.
        if (topBar.searchs.size > 1) {
            needScroll = true
            mHomeSearchScrollView?.startAnim()
        }

        mTopIconsAdapter.setData(topBar.rightItems)

        // Posted so the width is read after layout has measured the container; the width delta is
        // recomputed from it.
        llSearchContainer?.post {
            mSearchContainerWidth = llSearchContainer.measuredWidth
            mMaxSearchChangeWidth = SEARCH_VIEW_WIDTH - mSearchContainerWidth
        }
    }

    /**
     * 搜索栏动画
     * dy上滑小于0， 下滑大于0
     */
    fun animateSearchView(dy: Int) {
        if (mHomeSearchScrollView == null) return
        if (mHeaderParent == null) return

        var dy = dy

        // Offsets beyond full collapse are pinned, so changeMultiple never drops below -1.
        if (dy <= -MAX_SEARCH_TRANSLATE_Y) {
            dy = -MAX_SEARCH_TRANSLATE_Y
        }

        translateY = dy

        // Example: with dy = -MAX_SEARCH_TRANSLATE_Y/2, changeMultiple is -0.5. translateX becomes
        // +0.5 × MAX_SEARCH_TRANSLATE_X, the width loses half of mMaxSearchChangeWidth, title
        // alpha is 0.5 and the header loses half of 37dp.
        changeMultiple = dy * 1f / MAX_SEARCH_TRANSLATE_Y
        translateX = -MAX_SEARCH_TRANSLATE_X * changeMultiple

        // At -1 the width reaches SEARCH_VIEW_WIDTH - mMaxSearchChangeWidth, the container width;
        // offsets of 0 or more keep the full size.
        changeWidth = if (translateY < 0) {
            (SEARCH_VIEW_WIDTH + mMaxSearchChangeWidth * changeMultiple).toInt()
        } else {
            SEARCH_VIEW_WIDTH
        }

        changeHeight = if (translateY < 0) {
            (SEARCH_VIEW_HEIGHT + mMaxSearchChangeHeight * changeMultiple).toInt()
        } else {
            SEARCH_VIEW_HEIGHT
        }

        // The vertical move is scaled by multipleY, so the box moves less than the app bar offset.
        mHomeSearchScrollView!!.translationY = translateY * multipleY
        mHomeSearchScrollView!!.translationX = translateX

        // Assigning layoutParams back requests a new layout, so the new size takes effect.
        mHomeSearchScrollView!!.layoutParams.apply {
            width = changeWidth
            height = changeHeight
            mHomeSearchScrollView!!.layoutParams = this
        }

        // 叠加透明度变更
        ivTopTitle?.run {
            // 1 when expanded, fading to 0 at full collapse.
            alpha = 1 + changeMultiple
        }

        val headerHeight = if (translateY < 0) {
            (PARENT_HEADER_HEIGHT + changeMultiple * mMaxParentSearchChangeHeight).toInt()
        } else {
            PARENT_HEADER_HEIGHT
        }
        mHeaderParent!!.layoutParams.apply {
            height = headerHeight
            mHeaderParent!!.layoutParams = this
        }

    }

    fun appBarActionUp(appbar: AppBarLayout) {
        // Snaps only a partial collapse: returns when fully collapsed or still fully expanded.
        if (translateY >= 0 || translateY <= -MAX_SEARCH_TRANSLATE_Y) {
            return
        }

        // Skipped while a snap is running, since that animation's own frames call
        // animateSearchView and change translateY.
        if (valueAnimator?.isRunning == true) return

        val behavior = (appbar.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior

        val y = abs(translateY)
        // Snaps to the nearer end. Example: if MAX_SEARCH_TRANSLATE_Y were 118 px, translateY -70
        // gives y = 70 > 59, so it animates from -70 to -118, while -40 animates back to 0.
        valueAnimator = ValueAnimator.ofInt(-y, if (y > MAX_SEARCH_TRANSLATE_Y / 2) -MAX_SEARCH_TRANSLATE_Y else 0)
        val listener =  ValueAnimator.AnimatorUpdateListener { ani ->
            ani?.run {
                val va = animatedValue as Int
                // Each frame sets the app bar offset and replays the same value through
                // animateSearchView so the header follows.
                behavior.topAndBottomOffset = va
                animateSearchView(va)
            }
        }
        valueAnimator?.addUpdateListener(listener)
        valueAnimator?.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Lays out the app bar at its final offset, then detaches both listeners from the
                // finished animator.
                appbar.requestLayout()
                valueAnimator?.removeListener(this)
                valueAnimator?.removeUpdateListener(listener)
            }
        })
        // 50 ms, so the snap reads as a quick settle.
        valueAnimator?.duration = 50
        valueAnimator?.start()
    }

    private fun changeSearchListAnimState(start: Boolean) {
        // No-op when the list has at most one entry.
        if (!needScroll) return

        if (start) {
            mHomeSearchScrollView?.startAnim()
        } else {
            mHomeSearchScrollView?.stopAnim()
        }
    }

    fun onResume() {
        changeSearchListAnimState(true)
    }

    fun onPause() {
        changeSearchListAnimState(false)
    }

    /**
     * Stops the marquee and drops its reference, then cancels a running snap and any pending snap
     * runnable.
     */
    fun onDestroy() {
        changeSearchListAnimState(false)
        mHomeSearchScrollView?.run {
            mHomeSearchScrollView = null
        }
        valueAnimator?.run {
            cancel()
        }
        actionBarRunnable?.run {
            mHandler.removeCallbacks(this)
        }
    }

}
