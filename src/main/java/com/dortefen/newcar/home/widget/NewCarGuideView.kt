/*
 * Shows a rounded card with a title, a 'more' link with an arrow, an image carousel, dot
 * indicators and auto-advancing pages. setData fills the adapter, builds one dot per item and
 * jumps to the middle of a long virtual page range so the user can swipe either way. One page
 * listener turns the pager position into an item index to recolor the dots. Another pauses the
 * auto-scroll runnable during drags and re-posts it when the pager goes idle. The runnable runs on
 * a main-looper Handler, is removed on detach and re-armed on attach.
 */
package com.dortefen.newcar.home.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.dortefen.newcar.base.widget.arrow.ArrowView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class NewCarGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): RelativeLayout(context, attrs) {
    /**
     * One carousel entry: url goes to the image view, and extra is passed unchanged to the
     * item-click callback.
     */
    data class Item(val url: String, val extra: Any? = null)

    private val viewPager: ViewPager
    private val tvTitle: TextView
    private val tvMore: TextView
    private val arrow: ArrowView
    private val indicatorContainer: LinearLayout
    /**
     * Holds one dot per item, in item order, so a dot's index equals the item index.
     */
    private val indicators = mutableListOf<ImageView>()
    private val imagePagerAdapter = NewCarGuideViewAdapter()
    private var callback: OnGuideViewEventCallback? = null
    private val indicatorSelectedColor = Color.parseColor("#FF333333")
    private val indicatorUnselectedColor = Color.parseColor("#96999999")
    private val handler = Handler(Looper.getMainLooper())
    private var isAutoScrollEnabled = true
    private val autoScrollDelay = 2000L // 自动滚动间隔，单位毫秒

    init {
        LayoutInflater.from(context).inflate(R.layout.newcar_home_guide_view, this, true)
        viewPager = findViewById(R.id.viewPagerImage)
        tvTitle = findViewById(R.id.tvTitle)
        tvMore = findViewById(R.id.tvMore)
        arrow = findViewById(R.id.arrow)
        indicatorContainer = findViewById(R.id.indicatorContainer)

        viewPager.setAdapter(imagePagerAdapter)

        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Do nothing
            }

            override fun onPageSelected(position: Int) {
                // indicators holds one dot per item, so this remainder is the same item index the
                // adapter gets from position % items.size.
                val normalizedPosition = position % indicators.size
                updateIndicators(normalizedPosition)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Do nothing
            }
        })

        // Pauses the timer while the user drags and re-arms it when the pager settles to idle,
        // including after each programmatic smooth scroll.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> startAutoScroll()
                    ViewPager.SCROLL_STATE_DRAGGING -> stopAutoScroll()
                    ViewPager.SCROLL_STATE_SETTLING -> {
                        // Do nothing
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Do nothing
            }

            override fun onPageSelected(position: Int) {
                // Do nothing
            }
        })

        arrow.setLineWidth(ScreenUtil.dp2px(1f).toInt())
        arrow.setLineColor(Color.parseColor("#666666"))
        // cornerRadii takes an x and a y radius for each of the four corners, so eight equal
        // values round every corner by 12dp.
        setBackground(GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            val cornerRadius = ScreenUtil.dp2px(12f).toFloat()
            this.cornerRadii = floatArrayOf(
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius
            )
            this.color = ColorStateList.valueOf(Color.parseColor("#FFFFFFFF"))
        })
        tvMore.setOnClickListener {
            callback?.onClickMoreListener()
        }
        arrow.setOnClickListener {
            callback?.onClickMoreListener()
        }
    }

    /**
     * The adapter gets the same callback, so image taps reach it too.
     */
    fun registerGuidViewEventCallback(callback: OnGuideViewEventCallback) {
        this.callback = callback
        imagePagerAdapter.registerGuidViewEventCallback(callback)
    }

    fun setData(title: String, moreText: String, items: MutableList<Item>) {
        tvTitle.text = title
        tvMore.text = moreText
        arrow.visibility = if (moreText.isEmpty()) View.GONE else View.VISIBLE
        // An empty list gets one blank entry, and this also changes the caller's list. With one
        // item the dots are hidden and auto-scroll is off.
        if (items.isEmpty()) {
            items.add(Item(""))
        }
        imagePagerAdapter.setItems(items)
        setupIndicators(items.size)
        setIndicatorsVisible(items.size > 1)
        setAutoScrollEnabled(items.size > 1)
        // 设置初始页为中间位置，便于双向滚动
        viewPager.setCurrentItem(getLooperMaxSize(items.size) / 2, false)
        // setAutoScrollEnabled has already posted the runnable. Posting again after the jump
        // restarts the 2000 ms delay from this point.
        if (isAutoScrollEnabled) {
            startAutoScroll()
        }
    }

    private fun setAutoScrollEnabled(enabled: Boolean) {
        isAutoScrollEnabled = enabled
        if (enabled) {
            startAutoScroll()
        } else {
            stopAutoScroll()
        }
    }

    private fun setIndicatorsVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the container's space, so the layout does not shift
        // between one item and several.
        indicatorContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun startAutoScroll() {
        // Removing before posting keeps at most one pending copy of the runnable, however often
        // idle, attach or setData call this.
        if (isAutoScrollEnabled && !viewPager.isFakeDragging()) {
            stopAutoScroll()
            handler.postDelayed(autoScrollRunnable, autoScrollDelay)
        }
    }

    private fun stopAutoScroll() {
        handler.removeCallbacks(autoScrollRunnable)
    }
    /**
     * This is declared after the init block, so it is not yet set while init runs and must not be
     * posted from there.
     */
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            // Wraps to page 0 only after the last virtual page: for a count of 1000, (999 + 1) %
            // 1000 = 0.
            val nextItem = (viewPager.currentItem + 1) % imagePagerAdapter.count
            viewPager.setCurrentItem(nextItem, true)
            // 继续设置下一个动画延时
            handler.postDelayed(this, autoScrollDelay)
        }
    }

    private fun setupIndicators(count: Int) {
        // Clearing both the list and the container lets setData run again without piling up old
        // dots.
        indicators.clear()
        indicatorContainer.removeAllViews()
        val diameterInDp = 4f // 圆点的直径（dp）
        val diameterInPixels = ScreenUtil.dp2px(diameterInDp).toInt()
        // A 4dp margin on each side puts 8dp between neighbouring dots.
        val spaceInPixels = ScreenUtil.dp2px(4f).toInt() // 设置圆点之间的间距

        for (i in 0 until count) {
            val imageView = ImageView(context)
            val drawable = ShapeDrawable(OvalShape())
            drawable.paint.color = indicatorUnselectedColor // 初始状态为未选中颜色
            drawable.intrinsicWidth = diameterInPixels
            drawable.intrinsicHeight = diameterInPixels
            imageView.setImageDrawable(drawable)

            val params = LinearLayout.LayoutParams(diameterInPixels, diameterInPixels).apply {
                setMargins(spaceInPixels, 0, spaceInPixels, 0) // 设置圆点之间的间距
            }
            imageView.layoutParams = params
            indicatorContainer.addView(imageView)
            indicators.add(imageView)
        }

        // 设置初始选中指示器
        if (indicators.isNotEmpty()) {
            val initialDrawable = indicators[0].drawable as ShapeDrawable
            initialDrawable.paint.color = indicatorSelectedColor
        }

    }

    private fun updateIndicators(curPosition: Int) {
        indicators.forEachIndexed { index, imageView ->
            val drawable = imageView.drawable as ShapeDrawable
            drawable.paint.color = if (index == curPosition) indicatorSelectedColor else indicatorUnselectedColor
            imageView.invalidate() // 刷新视图以反映颜色变化
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAutoScrollEnabled) {
            startAutoScroll()
        }
    }

    /**
     * Removing the runnable here stops the main-thread handler from scrolling a view that is off
     * screen. onAttachedToWindow re-arms it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }
}
