/*
 * Caps the RecyclerView's height at a maximum read from the newcarmaxHeight attribute, in pixels,
 * falling back to 200 pixels when the attribute is unset.
 */
package com.dortefen.newcar.detail.newcarparam.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R

/**
 * RecyclerView whose height is capped at the configured maximum height.
 */
class MaxHeightRecycler : RecyclerView {
    private var maxHeight = 0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.NewCarMaxHeightRecycler)
        maxHeight = attributes.getDimension(R.styleable.NewCarMaxHeightRecycler_newcarmaxHeight, 200f)
        attributes.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height spec is swapped for AT_MOST maxHeight: shorter content wraps, taller
        // content scrolls inside the cap.
        super.onMeasure(
            widthSpec,
            MeasureSpec.makeMeasureSpec(maxHeight.toInt(), MeasureSpec.AT_MOST)
        )
    }
}
