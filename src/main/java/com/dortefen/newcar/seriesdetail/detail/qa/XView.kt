/*
 * Draws an X as two stroked diagonals spanning the view's full bounds, with stroke width and
 * colour adjustable at runtime.
 */
package com.dortefen.newcar.seriesdetail.detail.qa

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class XView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var lineWidth = 5f
    private var lineColor = Color.BLACK

    init {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineWidth
        paint.color = lineColor
    }

    /**
     * Updates the shared paint and invalidates so the next onDraw uses the new width; the same
     * applies to setLineColor.
     */
    fun setLineWidth(width: Float) {
        lineWidth = width
        paint.strokeWidth = width
        invalidate()
    }

    fun setLineColor(color: Int) {
        lineColor = color
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()

        // Corner to corner: on a 100×50 view the lines run from (0,0) to (100,50) and from (100,0)
        // to (0,50); half of a wide stroke is clipped at the edges.
        canvas?.drawLine(0f, 0f, width, height, paint)
        canvas?.drawLine(width, 0f, 0f, height, paint)
    }

}
