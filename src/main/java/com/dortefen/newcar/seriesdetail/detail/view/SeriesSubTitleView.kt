/*
 * Draws a small rounded vertical bar at the left edge, centered vertically, followed by one line
 * of bold text whose middle lines up with the view's center. Every constructor calls init, which
 * builds both paints, so setters and drawing can rely on them. The setters change state and
 * invalidate. With no onMeasure override, the view's size comes entirely from its layout.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class SeriesSubTitleView : View {
    /**
     * Assigned in init, which each constructor runs before any setter or draw can use it.
     */
    private lateinit var rectPaint: Paint
    private lateinit var textPaint: TextPaint
    private var rectColor = Color.BLUE
    private var textContent = "Title"

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        rectPaint = Paint().apply {
            // The declared blue default is replaced here before the paint takes the color.
            rectColor = Color.parseColor("#FF552E")
            color = rectColor
            isAntiAlias = true
        }

        textPaint = TextPaint().apply {
            color = Color.parseColor("#FF333333")
            textSize = ScreenUtil.sp2px(15f).toFloat()
            // This emulates bold on the regular typeface rather than loading a bold one.
            isFakeBoldText= true
            isAntiAlias = true
        }
    }

    fun setRectColor(color: Int) {
        rectColor = color
        rectPaint.color = color
        invalidate()
    }

    /**
     * Null becomes empty, which draws no text but still draws the bar.
     */
    fun setTextContent(text: String?) {
        textContent = text ?: ""
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height

        // 设置矩形距离左边的间隔
        val leftMargin = ScreenUtil.dp2px(0f)
        // 矩形标识的高度和宽度
        val rectHeight = ScreenUtil.dp2px(13f)
        val rectWidth = ScreenUtil.dp2px(2.5f)

        // 设置文字距离矩形的间隔
        val horizontalSpacing = ScreenUtil.dp2px(5f)

        // 测量文字宽度和高度
        val textWidth = textPaint.measureText(textContent)
        val textHeight = textPaint.descent() - textPaint.ascent()

        // 绘制矩形标识
        val rectLeft = leftMargin
        // Integer division truncates both edges. With height 50 and rectHeight 39, the top is 5
        // and the bottom is 44.
        val rectTop = (height - rectHeight) / 2
        val rectRight = rectLeft + rectWidth
        val rectBottom = (rectHeight + height) / 2
        canvas.drawRoundRect(RectF(rectLeft.toFloat(), rectTop.toFloat(), rectRight.toFloat(), rectBottom.toFloat()),
            ScreenUtil.dp2px(2f).toFloat(), ScreenUtil.dp2px(2f).toFloat(), rectPaint)

        // 计算文字纵向居中的基线位置
        // 设置文字距离左边矩形标识间隔一定的距离
        val textStartX = rectRight + horizontalSpacing
        // Ascent is negative, so this moves the baseline down from the center by half the glyph
        // extent. With ascent −40 and descent 10, textY = height/2 + 15.
        val textY = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f

        // 绘制文字
        canvas.drawText(textContent, textStartX.toFloat(), textY, textPaint)
    }
}
