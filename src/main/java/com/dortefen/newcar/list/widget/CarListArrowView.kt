/*
 * Draws an open arrowhead, two stroked line segments meeting at a point, that fills the view's
 * bounds and points in one of four directions. Width, color and direction live in fields that the
 * setters change before calling invalidate. onDraw reads them afresh on each pass, so they can be
 * changed at any time. Each segment is inset by half the stroke width from the edges so the round
 * caps stay inside the view.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class CarListArrowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Shared Paint, reset to the current width and color at the start of every onDraw.
     */
    private val paint = Paint()
    private var lineWidth = 0
    private var lineColor = 0
    private var arrowDirection = ArrowDirection.RIGHT

    enum class ArrowDirection {
        TOP, BOTTOM, LEFT, RIGHT
    }

    init {
        init()
    }


    /**
     * Sets defaults: a 2dp round-capped stroke pointing right. Color and width are only copied
     * into the paint during onDraw.
     */
    private fun init() {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        // 初始化线条宽度
        lineWidth = ScreenUtil.dp2px(2f).toInt()
        // 初始化线条颜色
        lineColor = Color.parseColor("#Ff000000")
        arrowDirection = ArrowDirection.RIGHT

    }

    // 提供设置线宽方法
    fun setLineWidth(width: Int) {
        lineWidth = width
        invalidate()
    }

    // 提供设置颜色方法
    fun setLineColor(color: Int) {
        lineColor = color
        invalidate()
    }

    // 提供设置箭头方向方法
    fun setArrowDirection(dic: ArrowDirection) {
        arrowDirection = dic
        invalidate()
    }

    // 重写 onDraw 方法，用两条线段绘制箭头
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // Stroke width is applied here rather than in init, so setLineWidth takes effect on the
        // next draw.
        paint.strokeWidth = lineWidth.toFloat()
        paint.color = lineColor
        // Endpoints are inset by lineWidth / 2 using integer division. For a 20x30 view with
        // lineWidth 4, the right arrow runs from (2,2) and (2,28) to (18,15); with lineWidth 3 the
        // inset is 1.
        when (arrowDirection) {
            ArrowDirection.LEFT -> {
                // 绘制左箭头，两条线从右侧汇聚到左侧中点
                canvas.drawLine(
                    (width - lineWidth / 2).toFloat(),
                    (lineWidth / 2).toFloat(), (lineWidth / 2).toFloat(),
                    (height / 2).toFloat(),
                    paint
                )
                canvas.drawLine(
                    (width - lineWidth / 2).toFloat(),
                    (height - lineWidth / 2).toFloat(), (lineWidth / 2).toFloat(),
                    (height / 2).toFloat(),
                    paint
                )
            }

            ArrowDirection.TOP -> {
                // 绘制上箭头，两条线从底部汇聚到顶部中点
                canvas.drawLine(
                    (lineWidth / 2).toFloat(),
                    (height - lineWidth / 2).toFloat(), (width / 2).toFloat(),
                    (lineWidth / 2).toFloat(),
                    paint
                )
                canvas.drawLine(
                    (width - lineWidth / 2).toFloat(),
                    (height - lineWidth / 2).toFloat(), (width / 2).toFloat(),
                    (lineWidth / 2).toFloat(),
                    paint
                )
            }

            ArrowDirection.BOTTOM -> {
                // 绘制下箭头，两条线从顶部汇聚到底部中点
                canvas.drawLine(
                    (lineWidth / 2).toFloat(),
                    (lineWidth / 2).toFloat(), (width / 2).toFloat(),
                    (height - lineWidth / 2).toFloat(),
                    paint
                )
                canvas.drawLine(
                    (width - lineWidth / 2).toFloat(),
                    (lineWidth / 2).toFloat(), (width / 2).toFloat(),
                    (height - lineWidth / 2).toFloat(),
                    paint
                )
            }
            else -> {
                // 绘制右箭头，两条线从左侧汇聚到右侧中点
                canvas.drawLine(
                    (lineWidth / 2).toFloat(),
                    (lineWidth / 2).toFloat(), (width - lineWidth / 2).toFloat(),
                    (height / 2).toFloat(),
                    paint
                )
                canvas.drawLine(
                    (lineWidth / 2).toFloat(),
                    (height - lineWidth / 2).toFloat(), (width - lineWidth / 2).toFloat(),
                    (height / 2).toFloat(),
                    paint
                )
            }
        }


    }
}
