/*
 * Draws a small filled dot followed by one line of grey 11sp text, both centred on the view's
 * height. setCircleColor and setText store the new value and invalidate. setText turns null into
 * an empty string and measures the text width again.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class SeriesCircleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private var circleColor: Int = Color.BLACK
    private var text: String = "Sample Text"
    private val circlePaint = Paint().apply { isAntiAlias = true }
    private val textPaint = TextPaint().apply { isAntiAlias = true; }
    private var textWidth: Float = 0f
    private val padding = ScreenUtil.dp2px(5f)

    init {
        init()
    }


    private fun init() {
        circlePaint.isAntiAlias = true
        textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#FF666666")
        textPaint.textSize = ScreenUtil.sp2px(11f).toFloat()
        textWidth = textPaint.measureText(text)
    }

    fun setCircleColor(color: Int) {
        circleColor = color
        invalidate()
    }

    fun setText(newText: String?) {
        text = newText ?: ""
        textWidth = textPaint.measureText(text)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // cx holds the vertical centre, height/2, and serves as the y for both the dot and the
        // text.
        val cx = (height / 2).toFloat()
        val radius = ScreenUtil.dp2px(3.5f)

        circlePaint.color = circleColor
        val centerX = padding + radius
        canvas.drawCircle(centerX.toFloat(), cx, radius.toFloat(), circlePaint)

        // The text starts after the left padding, the dot's 7dp diameter and a further 5dp gap, so
        // 5 + 7 + 5 = 17dp from the left.
        val textX = padding + 2 * radius + ScreenUtil.dp2px(5f)
        // The baseline sits half the text size below the centre, which roughly centres the glyphs
        // vertically on the dot.
        canvas.drawText(text, textX.toFloat(), cx + textPaint.textSize / 2, textPaint)
    }
}
