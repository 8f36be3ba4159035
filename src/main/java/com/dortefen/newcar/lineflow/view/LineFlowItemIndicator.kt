/*
 * Segmented progress bar that builds one thin segment per page and lights segments as pages are
 * selected. Each segment's tag string records whether it is lit.
 */
package com.dortefen.newcar.lineflow.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R

/**
 * 分段式页面指示器
 */
class LineFlowItemIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val indicatorLayout: LinearLayout?

    init {
        val rootView = inflate(context, R.layout.newcar_slide_image_indicator, this)
        indicatorLayout = rootView.findViewById(R.id.indicator_layout)
    }

    /**
     * 刷新指示器数量
     */
    fun updateIndicatorCounts(count: Int) {
        // Old segments are cleared first, so a count below 1 leaves the bar empty.
        if (indicatorLayout != null) {
            indicatorLayout.removeAllViews()
        }
        if (count < 1) {
            return
        }
        val value: Int = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 50f)
        // Segments share the width left after the 50 side margin and the 8 gaps. For example, 1080
        // minus 150 minus 72 for four segments gives 858/4 = 214 by integer division.
        val width = (value - ScreenUtils.dip2px(context, (count - 1) * 8f)) / count
        val height = ScreenUtils.dip2px(context, 1f)
        val params = LayoutParams(width, height)
        for (i in 0 until count) {
            val view = TextView(context)
            view.setBackgroundColor(Color.parseColor("#73000000"))
            // "false" marks a dim segment and "true" marks a lit one; onPageSelected reads this
            // tag.
            view.tag = "false"
            if (i != count - 1) params.rightMargin = ScreenUtils.dip2px(context, 8f)
            if (indicatorLayout != null) {
                indicatorLayout.addView(view, params)
            }
        }
    }

    fun onPageSelected(position: Int?) {
        if (indicatorLayout != null && position != null) {
            val currentView = indicatorLayout.getChildAt(position)
            if (currentView != null) {
                // Lit segments stay lit as later pages are chosen. Reselecting an already lit
                // segment dims the one after it, so going back from page 2 to 1 clears segment 2.
                if ("false" == currentView.tag) {
                    currentView.tag = "true"
                    currentView.setBackgroundColor(Color.WHITE)
                } else if ("true" == currentView.tag) {
                    val reserveView = indicatorLayout.getChildAt(position + 1)
                    if (reserveView != null) {
                        if ("true" == reserveView.tag) {
                            reserveView.tag = "false"
                        }
                        reserveView.setBackgroundColor(Color.parseColor("#73000000"))
                    }
                }
            }
        }
    }
}
