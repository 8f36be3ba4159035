/*
 * Shows a list of ad items in a ViewPager2 with a row of dot indicators, and advances pages on a
 * main-thread timer. initData builds the adapter and the dots from the list. The page callback
 * then updates the dots and, for items whose adType is "2", marks only the selected one as playing
 * while the banner is on screen. Video callbacks from the adapter stop the timer on play and
 * restart it after 2000 ms on pause, stop or finish. A manual drag cancels the pending step, and
 * reaching idle reposts it while AUTO_PLAY is set. Detaching stops the timer and drops the
 * adapter.
 */
package com.dortefen.newcar.commonlib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.adapter.NewCarNewsBannerAdapter
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeBannerCtrl
import com.dortefen.newcar.home.widget.HomeAdBean
import com.dortefen.newcar.home.widget.OnHomeAdEventCallback
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.wbrouter.core.WBRouter
import org.json.JSONObject
import java.util.HashMap

class NewCarNewsBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var viewPager: ViewPager2
    private lateinit var indicatorContainer: LinearLayout
    private var bannerAdapter: NewCarNewsBannerAdapter? = null
    private var autoScrollRunnable: Runnable? = null
    private val autoScrollHandler = Handler(Looper.getMainLooper())
    /**
     * Delay in ms between automatic page steps. setInterval changes it only for later posts, not
     * for one already pending.
     */
    private var interval: Long = 5000
    /**
     * Set by startAutoScroll and cleared by stopAutoScroll. Only the idle branch of the scroll
     * callback reads it, to decide whether to repost.
     */
    private var AUTO_PLAY: Boolean = true
    /**
     * Kept in the same order as the pager items. The page callback mutates the play flags on these
     * beans.
     */
    private var data: List<HomeAdBean>? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.newcar_news_banner, this, true)
        viewPager = findViewById(R.id.news_viewpager2)
        indicatorContainer = findViewById(R.id.ll_point)
        setupViewPager()
        // Each run steps one page and reschedules itself, so a single post keeps the loop going
        // until removeCallbacks. With 3 items, position 2 goes to (2+1)%3 = 0. With no adapter the
        // modulus is 1, so the page stays at 0.
        autoScrollRunnable = Runnable {
            val currentItem = viewPager.currentItem
            viewPager.setCurrentItem((currentItem + 1) % (bannerAdapter?.itemCount ?: 1), true)
            autoScrollRunnable?.let { autoScrollHandler.postDelayed(it, interval) }
        }
    }

    private fun setupViewPager() {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("NewApi")
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateIndicator(position)
                // Indexes data by pager position, which matches only because initData builds both
                // the adapter items and data from the same list.
                if (data?.get(position)?.adType == "2") {
                    // Play flags are assigned only when the banner is visible. Off screen the
                    // flags stay as they were, but the item is still redrawn.
                    if (isViewVisibleOnScreen()) {
                        data?.forEachIndexed { index, adBean ->
                            adBean.play = index == position
                        }
                    }
                    bannerAdapter?.notifyItemChanged(position)
                } else {
                    // On a non-video page, any item still flagged as playing is cleared and
                    // redrawn, and the timer is restarted, because onVideoPlay had stopped it.
                    data?.forEachIndexed { index, adBean ->
                        if (adBean.play) {
                            adBean.play = false
                            bannerAdapter?.notifyItemChanged(index)
                            startAutoScroll()
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    autoScrollRunnable?.let { autoScrollHandler.removeCallbacks(it) } // 用户手动滑动时停止定时切换
                } else if (state == ViewPager2.SCROLL_STATE_IDLE && AUTO_PLAY) {
                    // Removing before posting keeps at most one pending step, so repeated idle
                    // events do not make pages change faster.
                    autoScrollRunnable?.let { autoScrollHandler.removeCallbacks(it) }
                    autoScrollRunnable?.let { autoScrollHandler.postDelayed(it, interval) }
                }
            }
        })
    }

    @SuppressLint("NewApi")
    private fun isViewVisibleOnScreen(): Boolean {
        val screenRect = Rect(0, 0, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        val viewRect = Rect()
        this.getGlobalVisibleRect(viewRect)
        // The banner counts as shown only if its visible global rect overlaps the display and its
        // z is not below the root view's z.
        val isFocused = viewRect.intersect(screenRect) && z >= rootView.z
        return isFocused && viewRect.top >= 0 && viewRect.bottom > 0
    }

    @SuppressLint("NewApi")
    fun startAutoScroll(time: Long? = null) {
        // With no adapter or fewer than two items, this returns without scheduling anything and
        // leaves AUTO_PLAY unchanged.
        if (bannerAdapter == null) return
        if (bannerAdapter!!.itemCount < 2) return
        // Cancelling first stops repeated calls from stacking runnables, which would shorten the
        // effective interval.
        autoScrollRunnable?.let { autoScrollHandler.removeCallbacks(it) }
        autoScrollRunnable?.let {
            // Video callbacks pass 2000; other callers fall back to interval.
            autoScrollHandler.postDelayed(it, time ?: interval)
        }
        AUTO_PLAY = true
    }

    fun stopAutoScroll() {
        autoScrollRunnable?.let { autoScrollHandler.removeCallbacks(it) }
        // Clearing the flag also stops the idle state that follows a drag from reposting the
        // timer.
        AUTO_PLAY = false
    }
    fun initData(items: List<NewsAdBean>) {
        data = items.map { it.adBean }
        bannerAdapter = NewCarNewsBannerAdapter(object: OnHomeAdEventCallback {
            override fun onClickListener(id: Int) {
                // Bounds are checked against the list captured by this call, not against any later
                // initData list.
                if (id in 0..<items.size) {
                    // The click log is written before navigating with the item's action.
                    onItemClick(id, items[id].action, items[id].adBean.isAd)
                    WBRouter.navigation(context, items[id].action)
                }
            }

            override fun onClickDetail(id: Int) {
                if (id in 0..<items.size) {
                    WBRouter.navigation(context, items[id].detailAction)
                }
            }

            override fun onVideoPlay(id: Int) {
               stopAutoScroll()
            }

            override fun onVideoPaused(id: Int) {
                startAutoScroll(2000)
            }

            override fun onVideoStop(id: Int) {
                startAutoScroll(2000)
            }

            override fun onVideoFinish(id: Int) {
                startAutoScroll(2000)
            }
        })
        viewPager.adapter = bannerAdapter
        // The adapter is attached before it receives its items, and data is the bean list mapped
        // above.
        bannerAdapter?.setItems(data)
        createIndicators(items.size)
        // The first dot is selected, matching the pager's start at position 0.
        updateIndicator(0) // Initialize indicator
    }

    /**
     * Builds a payload with pos and, when the action parses as a JSON object with a content object
     * holding extend, an extend_action field. Ad items go to the real-time log; other items go to
     * the standard log with the abId of a new NewCarHomeBannerCtrl.
     */
    fun onItemClick(position: Int, action: String, isAd: Boolean) {
        val json = JSONObject().apply {
            put("pos", position)
        }
        if (isJson(action)) {
            val clickTarget = JSONObject(action)
            val contentObj = clickTarget.optJSONObject("content")
            if (contentObj != null && contentObj.has("extend")) {
                json.put("extend_action", contentObj.optString("extend"))
            }
        }
        if (isAd) {
            NewCarActionLogUtils.writeRealTimeActionLog(
                context,
                "newcar",
                "banner-advert-click",
                NewCarConfigStrategy.mCateId,
                json.toString()
            )
        } else {
            NewCarActionLogUtils.writeActionLog(
                context,
                "newcar",
                "banner-click",
                NewCarConfigStrategy.mCateId,
                HashMap<String, Any>(),
                json.toString(),
                NewCarHomeBannerCtrl(context).abId
            )
        }
    }
    /**
     * Returns true only when the string parses as a JSON object. Null, malformed text or a
     * top-level array all give false.
     */
    fun isJson(content: String?): Boolean {
        if (content == null) return false
        return try {
            JSONObject(content)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun setInterval(interval: Long) {
        this.interval = interval
    }

    private fun updateIndicator(position: Int) {
        // Selects only the dot whose index equals the page position. The selector drawable renders
        // the selected state.
        for (i in 0 until indicatorContainer.childCount) {
            val indicator = indicatorContainer.getChildAt(i)
            indicator.isSelected = i == position
        }
    }

    private fun createIndicators(size: Int) {
        // Old dots are cleared so that calling initData again does not append a second set.
        indicatorContainer.removeAllViews()
        for (i in 0 until size) {
            val dot = View(context)
            val margin = 5f.dpToPx().toInt()
            val width = 3f.dpToPx().toInt()
            val params = LinearLayout.LayoutParams(width, width)
            // Each dot is a 3dp square with 3dp horizontal and 5dp vertical margins.
            params.setMargins(width, margin, width, margin)
            dot.layoutParams = params
            dot.setBackgroundResource(R.drawable.newcar_news_banner_indicator_selector)
            indicatorContainer.addView(dot)
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
        // After reattaching, no pages show until initData installs a new adapter.
        viewPager.adapter = null // 销毁时释放ViewPager2和Adapter的引用
    }

    /**
     * Pairs an ad bean with the route opened on item click (action) and the route opened on detail
     * click (detailAction).
     */
    class NewsAdBean(
        var action: String = "",
        var detailAction: String = "",
        var adBean: HomeAdBean)
}
