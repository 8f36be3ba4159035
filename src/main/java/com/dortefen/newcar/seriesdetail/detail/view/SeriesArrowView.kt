/*
 * Draws an arrow made of two straight line segments that meet at a tip on one edge of the view.
 * The segments reach the view's corners, pulled in by half the stroke width so the round caps stay
 * inside the bounds. The three setters store a value and call invalidate, and onDraw copies the
 * stored width and colour into the shared Paint before choosing the geometry for the current
 * direction. Defaults are a 2dp black stroke pointing right.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class SeriesArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var arrowDirection = ArrowDirection.RIGHT

    enum class ArrowDirection {
        TOP, BOTTOM, LEFT, RIGHT
    }

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Stroke width in whole pixels; every later `lineWidth/2` is integer division, so a 5px stroke
     * gives an inset of 2px, not 2.5px.
     */
    private var lineWidth = ScreenUtil.dp2px(2f).toInt()
    private var lineColor = Color.parseColor("#Ff000000")

    init {
        init()
    }

    private fun init() {
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }
        lineWidth = ScreenUtil.dp2px(2f).toInt()
        lineColor = Color.parseColor("#Ff000000")
        arrowDirection = ArrowDirection.RIGHT
    }


    fun setLineWidth(width: Int) {
        lineWidth = width
        invalidate()
    }

    fun setLineColor(color: Int) {
        lineColor = color
        invalidate()
    }

    fun setArrowDirection(dic: ArrowDirection) {
        arrowDirection = dic
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height

        // Width and colour are copied into the paint on every draw, so the setters only need to
        // store the value and invalidate.
        paint.strokeWidth = lineWidth.toFloat()
        paint.color = lineColor
        when (arrowDirection) {
            // Tip at the left middle, with both lines coming from the right corners. For example,
            // width 20, height 30 and lineWidth 4 give a tip at (2,15), a top end at (18,2) and a
            // bottom end at (18,28).
            ArrowDirection.LEFT ->{
                val startX = 0f
                val startY = (height / 2).toFloat()

                val bottomX = width.toFloat() - lineWidth/2
                val bottomY = height.toFloat() - lineWidth/2

                val topX = width.toFloat() - lineWidth/2
                val topY = lineWidth/2 + 0f
                canvas.drawLine(topX, topY, startX + lineWidth/2, startY, paint)
                canvas.drawLine(bottomX, bottomY, startX + lineWidth/2, startY, paint)
            }
            // Tip at the top centre, with both lines coming from the bottom corners, each point
            // inset by half the stroke.
            ArrowDirection.TOP ->{
                val startX = lineWidth/2 + 0f
                val startY = height.toFloat() - lineWidth/2

                val middleX = (width / 2).toFloat()
                val middleY = lineWidth/2 + 0f

                val endX = width.toFloat() - lineWidth/2
                val endY = height.toFloat() - lineWidth/2

                canvas.drawLine(startX, startY, middleX, middleY, paint)
                canvas.drawLine(endX, endY, middleX, middleY, paint)
            }
            // Tip at the bottom centre, pulled up by half the stroke, with both lines coming from
            // the top corners.
            ArrowDirection.BOTTOM -> {
                val startX = lineWidth/2 + 0f
                val startY = lineWidth/2 + 0f

                val middleX = (width / 2).toFloat()
                val middleY = height.toFloat()

                val endX = width.toFloat() - lineWidth/2
                val endY = lineWidth/2 + 0f

                canvas.drawLine(startX, startY, middleX, middleY - lineWidth/2, paint)
                canvas.drawLine(endX, endY, middleX, middleY - lineWidth/2, paint)
            }
            // The two lines run from the top-left and bottom-left corners to a tip inset from the
            // right edge at the vertical centre. height/2 is integer division before the
            // conversion, so an odd height of 31 puts the tip at y 15.
            ArrowDirection.RIGHT -> {
                val startX = lineWidth/2 + 0f
                val startY = lineWidth/2 + 0f

                val endX = width.toFloat() - lineWidth/2
                val endY = (height / 2).toFloat()

                val topX = lineWidth/2 + 0f
                val topY = height.toFloat() - lineWidth/2
                canvas.drawLine(startX, startY, endX, endY, paint)
                canvas.drawLine(topX, topY, endX, endY, paint)
            }
        }
    }
}
