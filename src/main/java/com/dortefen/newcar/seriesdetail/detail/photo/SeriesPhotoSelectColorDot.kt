/*
 * Draws a round colour swatch: a dark outer disc with an inner disc that is either one solid
 * colour or a pie of equal slices, one per colour in innerCircleSectionColors. setCheck enlarges
 * the outer disc to mark selection, and the setters of both the radius and the colour list trigger
 * a redraw.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class SeriesPhotoSelectColorDot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outerCircleColor: Int = Color.parseColor("#FF333333")
    /**
     * Stored in pixels; e.g. at density 2, 9.5dp becomes 19px. The setter redraws, so setCheck
     * takes effect at once.
     */
    private var outerCircleRadius = dpToPx(9.5f)
        set(value) {
            field = value
            invalidate()
        }

    private var innerCircleRadius = dpToPx(7f)

    // 用于绘制内部颜色堆叠的列表
    var innerCircleSectionColors: List<Int> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 是否选中的状态
     */
    fun setCheck(check: Boolean) {
        // Checked grows the outer disc from 9.5dp to 12dp around the fixed 7dp inner disc.
        outerCircleRadius = dpToPx(if (check) 12f else 9.5f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制外层的圆
        paint.color = outerCircleColor
        canvas.drawCircle(width / 2f, height / 2f, outerCircleRadius, paint)

        // 绘制内部的实心圆或多个堆叠的颜色分区
        if (innerCircleSectionColors.size <= 1) {
            // 如果列表为空或只有一个元素，就绘制一个实心圆
            paint.color = innerCircleSectionColors.firstOrNull() ?: Color.TRANSPARENT
            // With an empty list the inner disc is transparent, so the whole outer disc stays
            // visible.
            canvas.drawCircle(width / 2f, height / 2f, innerCircleRadius, paint)
        } else {
            // 使用 drawArc 绘制堆叠颜色
            val sweepAngle = 360f / innerCircleSectionColors.size
            var startAngle = 0f

            for (color in innerCircleSectionColors) {
                paint.color = color
                // useCenter true joins each arc to the centre, so every slice is a filled wedge.
                canvas.drawArc(
                    width / 2f - innerCircleRadius, height / 2f - innerCircleRadius,
                    width / 2f + innerCircleRadius, height / 2f + innerCircleRadius,
                    startAngle, sweepAngle, true, paint
                )
                startAngle += sweepAngle
            }
        }
    }

    private fun dpToPx(dp: Float): Float {
        return dp * this.resources.displayMetrics.density
    }
}
