/*
 * A LinearLayout used as a white footer button with rounded bottom corners; it inflates a
 * load-more item layout into itself. setText and registerButtonClick act only on the inner
 * TextView. setButtonVisible shows or hides that TextView and switches the button's own height
 * between 75dp and 30dp.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx

class SeriesDetailBottomButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var textView: TextView? = null

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.newcar_load_more_item_layout, this, true)
        // The view assigns its own LinearLayout.LayoutParams, which extend MarginLayoutParams, so
        // the cast below succeeds and sets 11dp margins on the left, right and bottom.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        val margin = 11f.dpToPx().toInt()
        (layoutParams as MarginLayoutParams).setMargins(margin, 0, margin, margin)

        textView = findViewById(R.id.tv_load_more)
        val gradientDrawable = GradientDrawable().apply {
            setColor(Color.WHITE)
            val radius = 10f.dpToPx() // 转换为像素
            // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left,
            // so the top corners stay square and the bottom ones are rounded by 10dp.
            cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
        }
        background = gradientDrawable
    }

    fun setText(text: String?) {
        textView?.text = text
    }

    fun setButtonVisible(isShow: Boolean) {
        textView?.visibility = if (isShow) VISIBLE else GONE
        val height = if (isShow) {
            75f
        } else {
            30f
        }
        // This changes the height on the existing params object in place; the value is 75 or 30dp
        // converted to whole pixels.
        layoutParams.height = height.dpToPx().toInt()
    }

    fun registerButtonClick(listener: OnClickListener) {
        textView?.setOnClickListener(listener)
    }
}
