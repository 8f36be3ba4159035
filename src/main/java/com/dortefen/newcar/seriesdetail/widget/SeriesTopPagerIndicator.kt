/*
 * Shows a strip of up to three text labels taken from slide image items. updateIndicatorCounts
 * rebuilds the labels. onPageSelected highlights one label by its child index and records that
 * index in currentIndicatorPos. A tap on a label reports the item's startPos and title through
 * onIndicatorSelected when the label is not current, and it always writes an action log.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgItem

class SeriesTopPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val indicatorLayout: LinearLayout?
    var currentIndicatorPos = -1
    var onIndicatorSelected: ((Int, String) -> Unit)? = null

    init {
        indicatorLayout = View.inflate(context, R.layout.newcar_slide_image_indicator, this).findViewById(R.id.indicator_layout)
    }

    fun updateIndicatorCounts(tags: List<SlideImgItem>, arrow: Boolean) {

        indicatorLayout?.removeAllViews()

        // With zero or one tag the strip stays empty, because the old labels were already removed
        // above.
        if (tags.size <= 1) {
            return
        }

        // Items without a title add no label. For titles [null, "A"], label A is child 0 but
        // carries index 1.
        tags.take(3).forEachIndexed { index, item ->
            item.title?.let { title ->
                TextView(context).apply {
                    text = title
                    textSize = 10f
                    setTextColor(Color.WHITE)
                    setPadding(ScreenUtils.dip2px(context, 8f), 0, ScreenUtils.dip2px(context, 8f), 0)
                    gravity = Gravity.CENTER_VERTICAL
                    layout
                    setOnClickListener {
                        // Compares the tag index captured above with the child index that
                        // onPageSelected stores.
                        if (index != currentIndicatorPos) {
                            onIndicatorSelected?.invoke(item.startPos, title)
                        }

                        // Runs on every tap, including a tap on the current label.
                        NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "class-click", NewCarConfigStrategy.mCateId, hashMapOf(
                                Pair("title", title)
                        ))
                    }
                    layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(context, 21f))
                    indicatorLayout?.addView(this)
                }
            }
        }

    }

    /**
     * A null position, or one with no child at that index, leaves the highlight and
     * currentIndicatorPos unchanged. Otherwise every background is cleared first, so only one
     * label is highlighted.
     */
    fun onPageSelected(position: Int?) {
        indicatorLayout?.let { layout ->
            position?.let { pos ->
                layout.getChildAt(pos)?.let { iv ->
                    layout.children.forEach {
                        it.setBackgroundColor(Color.TRANSPARENT)
                    }
                    iv.setBackgroundResource(R.drawable.newcar_slide_image_indicator_sel_bg)
                    currentIndicatorPos = pos
                }
            }
        }
    }

}
