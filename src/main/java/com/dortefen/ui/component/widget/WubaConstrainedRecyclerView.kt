/*
 * Caps the measured height of the list. When maxHeight is positive, the parent's height spec is
 * replaced by an AT_MOST spec of maxHeight. Otherwise the spec is passed on unchanged.
 */
package com.dortefen.ui.component.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 限制最大高度的RecyclerView实现; a maxHeight of 0 or less disables the cap.
 */
class WubaConstrainedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var maxHeight: Int = -1
        set(value) {
            field = value
            // Requests a layout so that a new cap is applied at the next measure.
            requestLayout()
        }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's spec is replaced even when it is EXACTLY. For example, an exact 800px with
        // a maxHeight of 500 becomes at most 500px.
        val spec = if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightSpec
        super.onMeasure(widthSpec, spec)
    }
}
