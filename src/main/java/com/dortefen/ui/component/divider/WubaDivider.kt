/*
 * Draws a plain divider: a View filled with a fixed color resource, whose height falls back to a
 * fixed dimension whenever its parent does not demand an exact height, while width is measured as
 * usual.
 */
package com.dortefen.ui.component.divider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dortefen.ui.R
import com.dortefen.ui.utils.dimenOffset

class WubaDivider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    init {
        setupDefaultAppearance()
    }

    private fun setupDefaultAppearance() {
        setBackgroundResource(R.color.Secondary_1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Only an EXACTLY spec is kept. A wrap_content height arrives as AT_MOST and is replaced,
        // so the divider never stretches to the space its parent offers.
        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
            val height = context.dimenOffset(R.dimen.sys_dvdr_height)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
