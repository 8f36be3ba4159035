/*
 * A LinearLayout with an optional height cap: a positive max height replaces the parent's height
 * spec with an AT_MOST spec, and zero or less leaves measuring unchanged.
 */
package com.dortefen.ui.component.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 限制最大高度的LinearLayout实现
 *
 */
class WubaConstrainedLinearLayout : LinearLayout {

    /**
     * -1 means no cap.
     */
    private var mMaxHeight = -1

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, maxHeight: Int) : super(context) {
        mMaxHeight = maxHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // When capped, the parent's spec is ignored entirely; for example, a cap of 300 inside an
        // EXACTLY 500 spec measures at most 300.
        val mHeightMeasureSpec = if (mMaxHeight > 0) {
            MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec)
    }

    fun setMaxHeight(maxHeight: Int) {
        mMaxHeight = maxHeight
        // Forces a new measure so the cap takes effect.
        requestLayout()
    }
}
