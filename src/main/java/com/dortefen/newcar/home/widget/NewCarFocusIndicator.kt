/*
 * Shows a row of small bars marking pages, with the selected bar drawn wider and with another
 * drawable. The constructor inflates a layout and keeps its indicator container.
 * updateIndicatorCounts rebuilds one bar per page, and onPageSelected restyles the bars that
 * already exist, so it changes nothing until counts are set.
 */
package com.dortefen.newcar.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R

class NewCarFocusIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val view: View
    private val indicatorLayout: LinearLayout?

    init {
        // With this view as root, inflate attaches the layout here and returns this view, so the
        // id lookup searches the inflated content.
        view = inflate(context, R.layout.newcar_slide_image_indicator, this)
        indicatorLayout = view.findViewById<View>(R.id.indicator_layout) as LinearLayout?
        indicatorLayout!!.setBackgroundColor(0)
    }

    fun updateIndicatorCounts(count: Int) {
        indicatorLayout?.removeAllViews()

        // Zero or one page leaves the container empty after the clear above.
        if (count < 2) {
            return
        }

        var params = LayoutParams(
            ScreenUtils.dip2px(context, 6f), ScreenUtils.dip2px(context, 3f)
        )
        params.gravity = Gravity.CENTER

        for (i in 0 until count) {
            val textView = TextView(context)
            textView.setBackgroundResource(R.drawable.newcar_home_focus_vp_indicator1)
            // Every bar gets 6dp by 3dp with a 4dp right margin, so 3 pages give 3 bars.
            params.rightMargin = ScreenUtils.dip2px(context, 4f)
            indicatorLayout?.addView(textView, params)
        }
    }

    fun onPageSelected(position: Int) {
        if (indicatorLayout == null) {
            return
        }

        // A position past the last bar, including any position before bars exist, changes nothing.
        if (position >= indicatorLayout!!.childCount) {
            return
        }

        for (i in 0 until indicatorLayout!!.childCount) {
            val v: View = indicatorLayout!!.getChildAt(i)

            // The selected bar is 12dp wide, twice the others, with the same height and margin.
            if (position == i) {
                var params: LinearLayout.LayoutParams = LayoutParams(
                    ScreenUtils.dip2px(context, 12f), ScreenUtils.dip2px(context, 3f)
                )
                params.gravity = Gravity.CENTER
                params.rightMargin = ScreenUtils.dip2px(context, 4f)
                v.setBackgroundResource(R.drawable.newcar_home_focus_vp_indicator2)
                v.layoutParams = params
            } else {
                var params: LinearLayout.LayoutParams = LayoutParams(
                    ScreenUtils.dip2px(context, 6f), ScreenUtils.dip2px(context, 3f)
                )
                params.gravity = Gravity.CENTER
                params.rightMargin = ScreenUtils.dip2px(context, 4f)
                v.setBackgroundResource(R.drawable.newcar_home_focus_vp_indicator1)
                v.layoutParams = params
            }
        }
    }
}
