package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

/**
 * Pill-shaped button that paints its own fill, border and centered text.
 */
class SeriesRoundButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var radius: Int = 0

    // Initialize default colors
    private var backgroundColor = DEFAULT_BACKGROUND_COLOR
    private var borderWidth: Int = 0
    private var borderColor: Int = 0

    init {
        backgroundPaint.color = backgroundColor
        textPaint.color = Color.parseColor("#333333") // Default text color
        textPaint.textSize = ScreenUtil.sp2px(12f)
        radius = 0 // Default radius
        borderWidth = ScreenUtil.dp2px(1f).toInt() // Default border width
        borderColor = DEFAULT_BORDER_COLOR // Default border color
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth.toFloat() // Set border width
    }

    fun setBorderColor(color: Int) {
        borderColor = color
        invalidate() // Redraw the button to apply changes
    }

    /**
     * super is not called, so the view's background drawable is unchanged. Only the fill paint
     * changes.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        backgroundPaint.color = color
        invalidate() // Redraw the button to apply changes
    }

    /**
     * super.onDraw is never called, so only textPaint's fixed size and color apply to the text.
     * The radius is half the height on every draw, which gives semicircular ends.
     */
    override fun onDraw(canvas: Canvas) {
        // Set the radius to half the height for a perfect semicircle
        radius = height / 2

        val width = width.toFloat()
        val height = height.toFloat()
        val rectF = RectF(0f, 0f, width, height)

        // Draw the button background with custom background color and radius
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), backgroundPaint)

        // Draw the border with custom border color
        val borderRectF = RectF(
            borderWidth / 2f, borderWidth / 2f, width - borderWidth / 2f, height - borderWidth / 2f
        )
        // The rect above is inset by half the stroke because a stroke is centered on its path. For
        // example, a 3px border insets by 1.5px and is not clipped.
        borderPaint.color = borderColor // Set border color
        canvas.drawRoundRect(borderRectF, radius.toFloat(), radius.toFloat(), borderPaint) // Draw border

        // Draw the text in the center
        val text = this.text.toString()
        val textWidth = textPaint.measureText(text)
        val fontMetrics = textPaint.fontMetrics
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        // Text wider than the view gives a negative x and starts past the left edge.
        val x = (width - textWidth) / 2
        // Baseline that centers the ascent-to-descent box. With height 60, ascent -28 and descent
        // 8: textHeight 36, so y = 48 - 8 = 40.
        val y = (height + textHeight) / 2 - fontMetrics.descent
        canvas.drawText(text, x, y, textPaint)
    }

    companion object {
        // Default colors for background and border
        private val DEFAULT_BORDER_COLOR = Color.parseColor("#CCCCCC") // Default to gray
        private val DEFAULT_BACKGROUND_COLOR = Color.parseColor("#FFFFFF") // Default to white
    }
}
