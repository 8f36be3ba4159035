/*
 * Shows a horizontally scrolling row of text tabs with a rounded line under the selected tab,
 * built from a list of strings. The constructor inflates the layout, builds a CommonNavigator
 * whose adapter reads the shared titles list for its count and labels, and attaches it to the
 * MagicIndicator. setData replaces titles, has the navigator rebuild, then switches to index 0.
 * switch_ plays a 150 ms animation that feeds fractional page positions to the navigator. Only
 * when that animation ends does it record lastSelectedIndex and report onSwitchItem; a tab click
 * only reports onClickItem and does not switch by itself.
 */
package com.dortefen.newcar.seriesdetail.widget.indicatortab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

import com.dortefen.newcar.base.widget.magicindicator.MagicIndicator
import com.dortefen.newcar.base.widget.magicindicator.buildins.UIUtil
import com.dortefen.newcar.base.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.dortefen.newcar.base.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.dortefen.newcar.base.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.dortefen.newcar.base.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.dortefen.newcar.base.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.dortefen.newcar.commonlib.R

import java.util.ArrayList

class SeriesIndicatorTabView : LinearLayout {

    /**
     * MagicIndicator taken from the inflated layout; it hosts the navigator.
     */
    private var indicator: MagicIndicator// 指示器
    private var callback: OnSeriesIndicatorTabViewEventCallback?=null// 事件回调
    private var navigator: CommonNavigator// tab 容器
    /**
     * Tab labels. The adapter reads this list directly, so notifyDataSetChanged must run after it
     * changes before new titles appear.
     */
    private val titles = ArrayList<String>()

    /**
     * Start value of the next switch animation. It is set only when an animation ends, so a switch
     * begun while another is running animates from the older committed index.
     */
    private var lastSelectedIndex: Int =0// 上次选中位置

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.newcar_series_indicator_tab_view, this, true)
        indicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        navigator = CommonNavigator(getContext())
        navigator.setAdjustMode(false)
        // The adapter is queried by the navigator; its count and labels always reflect the current
        // contents of titles.
        navigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            // Each title view captures the index it was built for, so a click reports that
            // position to the callback and nothing else.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SeriesIndicatorTabTitleView(context)
                titleView.text = titles[index]
                titleView.setNormalColor(Color.parseColor("#9e9e9e"))
                titleView.setSelectedColor(Color.parseColor("#00c853"))
                titleView.setOnClickListener { callback?.onClickItem(index) }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val pagerIndicator = LinePagerIndicator(context)
                pagerIndicator.mode = 2
                pagerIndicator.lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                pagerIndicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                pagerIndicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                pagerIndicator.startInterpolator = AccelerateInterpolator()//设置此属性后，线条长度会变化
                pagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                pagerIndicator.setColors(Color.parseColor("#00c853"))
                return pagerIndicator
            }
        })
        indicator.setNavigator(navigator)

        // 默认选中第一个
        switch_(0)
    }

    /**
     * Returns -1 when there are no titles. Otherwise it returns the last index whose switch
     * animation finished, which can lag behind a switch still in progress.
     */
    fun getCurrentIndex(): Int{
        if ( titles.size > 0)
            return lastSelectedIndex
        return -1
    }

    /**
     * Copies the items, so later changes to the caller's list do not affect the tabs. With
     * lastSelectedIndex at 3, the line then animates back from 3 to 0 and onSwitchItem(0) fires.
     * With an empty list, switch_ returns at once and lastSelectedIndex keeps its old value.
     */
    fun setData(list:List<String>){
        titles.clear()
        titles.addAll(list)
        navigator.notifyDataSetChanged()

        // 默认选中
        switch_(0)
    }

    /**
     * Passing null removes the callback; both callback calls use safe calls.
     */
    fun registerEventCallback(callback: OnSeriesIndicatorTabViewEventCallback?) {
        this.callback = callback
    }

    /**
     * 切换 tab
     */
    fun switch_(index:Int) {
        // Any index while titles is empty is ignored, as is any out-of-range index, and no
        // callback fires.
        if (index < 0 || index >= titles.size) return
        // Animates from the committed index to the target. For 0 to 2, a value of 1.4 reaches the
        // update listener as page 1 with offset 0.4.
        val animator = ValueAnimator.ofFloat(lastSelectedIndex.toFloat(), index.toFloat())
        animator.duration = 150
        animator.interpolator=AccelerateDecelerateInterpolator()
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // The integer part is the page and the remainder the fraction, like a pager scroll, so
            // the line slides between tabs. The pixel offset is passed as 0.
            navigator.onPageScrolled(value.toInt(), value - value.toInt(), 0)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The selection is committed only after the slide. The navigator gets the target
                // page at offset 0 before the scroll state changes.
                navigator.onPageSelected(index)
                navigator.onPageScrolled(index, 0F, 0)
                // settling, then idle
                navigator.onPageScrollStateChanged(2)
                navigator.onPageScrollStateChanged(0)
                // These are set after the navigator calls, so inside onSwitchItem getCurrentIndex
                // already returns index.
                lastSelectedIndex = index
                callback?.onSwitchItem(index)
            }
        })
        animator.start()
    }
}
