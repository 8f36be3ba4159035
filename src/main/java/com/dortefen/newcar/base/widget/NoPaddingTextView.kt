/*
 * Draws the text through its own StaticLayout instead of the TextView's text rendering, so the
 * view is exactly as tall as the laid-out lines plus vertical padding. onMeasure builds the layout
 * for the current width and forces that height, and onDraw paints the stored layout, so drawing
 * relies on a measure pass having run first.
 */
package com.dortefen.newcar.base.widget

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class NoPaddingTextView : AppCompatTextView {
    private var staticLayout: StaticLayout? = null
    /**
     * Created in init from the text size and color at construction; onDraw refreshes both before
     * each draw.
     */
    private lateinit var textPaint: TextPaint

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        textPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = getTextSize()
            color = currentTextColor
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width comes from widthMeasureSpec of the current measure pass.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // The height is taken from the laid-out text itself, so no extra font padding is added
        staticLayout = StaticLayout(
            text, textPaint, (width - paddingLeft - paddingRight).coerceAtLeast(0),
            Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
        )
        // EXACTLY overrides whatever height the parent offered; e.g. a 40px layout with 8px top
        // and bottom padding gives 56px.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(paddingTop + paddingBottom + staticLayout!!.height, View.MeasureSpec.EXACTLY)
        )
    }

    override fun onDraw(canvas: Canvas) {
        textPaint.textSize = getTextSize()
        textPaint.color = currentTextColor
        canvas.translate(paddingLeft * 1.0f, paddingTop * 1.0f)
        staticLayout?.draw(canvas)
    }
}
