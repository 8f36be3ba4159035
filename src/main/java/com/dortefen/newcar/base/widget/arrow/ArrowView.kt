/*
 * Draws a chevron arrow: two straight lines of configurable width and color meeting at the middle
 * of the edge it points to. init sets the defaults, each setter changes one value and requests a
 * redraw, and onDraw reads all three state fields on every pass, so the arrow stretches to
 * whatever size the view is given.
 */
package com.dortefen.newcar.base.widget.arrow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dortefen.newcar.base.utils.UIUtil

class ArrowView : View {
    private var lineColor: Int = 0
    private var lineWidth: Int = 0
    /**
     * Reused on every draw; stroke width and color are copied into it at the start of onDraw.
     */
    private val paint = Paint()

    enum class ArrowViewDirection {
        TOP, BOTTOM, LEFT, RIGHT
    }

    private var arrowDirection = ArrowViewDirection.RIGHT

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
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        // Defaults are a 2dp line, opaque black, pointing right.
        lineWidth = UIUtil.dp2px(2f)
        lineColor = Color.parseColor("#Ff000000")
        arrowDirection = ArrowViewDirection.RIGHT
    }

    /**
     * Only invalidate is needed here and in the other setters, not requestLayout, because these
     * values change the drawing but not the view's size.
     */
    fun setLineWidth(width: Int) {
        lineWidth = width
        invalidate()
    }

    fun setLineColor(color: Int) {
        lineColor = color
        invalidate()
    }

    fun setArrowDirection(dic: ArrowViewDirection) {
        arrowDirection = dic
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width
        val height = height

        paint.strokeWidth = lineWidth.toFloat()
        paint.color = lineColor

        // Each line end is inset by half the stroke width, halved with integer division, so the
        // round caps stay inside the view; e.g. width 20, height 40, lineWidth 4 pointing RIGHT
        // gives lines (2,2)->(18,20) and (2,38)->(18,20).
        when (arrowDirection) {
            // LEFT mirrors RIGHT: the arms start at the right-hand corners and meet at the
            // vertical middle of the left edge.
            ArrowViewDirection.LEFT -> {
                canvas.drawLine(
                    (width - lineWidth / 2).toFloat(), 0f + lineWidth / 2,
                    0f + lineWidth / 2, (height / 2).toFloat(), paint
                )
                canvas.drawLine(
                    (width - lineWidth / 2).toFloat(), (height - lineWidth / 2).toFloat(),
                    0f + lineWidth / 2, (height / 2).toFloat(), paint
                )
            }
            // TOP and BOTTOM put the tip at the horizontal centre, with the two arms starting at
            // the opposite corners.
            ArrowViewDirection.TOP -> {
                canvas.drawLine(
                    0f + lineWidth / 2, (height - lineWidth / 2).toFloat(),
                    (width / 2).toFloat(), 0f + lineWidth / 2, paint
                )
                canvas.drawLine(
                    (width - lineWidth / 2).toFloat(), (height - lineWidth / 2).toFloat(),
                    (width / 2).toFloat(), 0f + lineWidth / 2, paint
                )
            }
            ArrowViewDirection.BOTTOM -> {
                canvas.drawLine(
                    0f + lineWidth / 2, 0f + lineWidth / 2,
                    (width / 2).toFloat(), (height - lineWidth / 2).toFloat(), paint
                )
                canvas.drawLine(
                    (width - lineWidth / 2).toFloat(), 0f + lineWidth / 2,
                    (width / 2).toFloat(), (height - lineWidth / 2).toFloat(), paint
                )
            }
            ArrowViewDirection.RIGHT -> {
                canvas.drawLine(
                    0f + lineWidth / 2, 0f + lineWidth / 2,
                    (width - lineWidth / 2).toFloat(), (height / 2).toFloat(), paint
                )
                canvas.drawLine(
                    0f + lineWidth / 2, (height - lineWidth / 2).toFloat(),
                    (width - lineWidth / 2).toFloat(), (height / 2).toFloat(), paint
                )
            }
        }
    }
}
