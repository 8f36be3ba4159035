/*
 * Draws a ticket-style card with fixed colours and dp sizes: a filled rounded rectangle with a
 * thin border, two white half-circle notches cut into the top and bottom edges at three quarters
 * of the width, and a dashed vertical line joining them. onDraw reuses three Paint objects and one
 * Path, and resets each property before every draw call. All sizes live in the companion object,
 * so they are computed once and shared by every instance.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class SeriesDetailSaleBackgroundView (context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint()
    private val circlePaint = Paint()
    private val dashPaint = Paint()
    private val dashPath = Path()

    init {
        paint.isAntiAlias = true
        circlePaint.isAntiAlias = true
        dashPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制圆角矩形背景
        paint.color = backgroundColor
        paint.style = Paint.Style.FILL
        // The fill is inset by a whole border width, and the stroke drawn next covers the gap
        // between the fill and the view edge.
        val left = borderWidth
        val top = borderWidth
        val right = width - borderWidth
        val bottom = height - borderWidth
        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, paint)

        // 绘制圆角矩形边框
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        // A stroke is centred on its path, so a path at borderWidth/2 puts the stroke flush with
        // the view edges. With a 2px border, the path is at 1px and the stroke spans 0 to 2px.
        canvas.drawRoundRect(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2, cornerRadius, cornerRadius, paint)

        // 绘制上半个圆形
        val circleCenterX = width * aspectRadio
        // The centres sit on the top edge (y = 0) and the bottom edge (y = height), so only half
        // of each circle falls inside the view, which makes the notches.
        val circleCenterYTop = 0f // 圆心在顶部中心线上
        val circleCenterYBottom = height.toFloat() * 1

        // 上半个圆
        circlePaint.color = Color.parseColor("#FFFFFF")
        circlePaint.style = Paint.Style.FILL
        canvas.drawCircle(circleCenterX, circleCenterYTop, circleRadius, circlePaint)

        // 上半个圆的边框
        circlePaint.color = borderColor
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = borderWidth
        // A ring radius of circleRadius + borderWidth/2 places the stroke's inner edge on the
        // white fill's rim, so the ring hugs the notch from outside.
        canvas.drawCircle(circleCenterX, circleCenterYTop, circleRadius + borderWidth / 2, circlePaint)

        // 下半个圆
        circlePaint.color = Color.parseColor("#FFFFFF")
        circlePaint.style = Paint.Style.FILL
        canvas.drawCircle(circleCenterX, circleCenterYBottom, circleRadius, circlePaint)

        // 下半个圆的边框
        circlePaint.color = borderColor
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = borderWidth
        canvas.drawCircle(circleCenterX, circleCenterYBottom, circleRadius + borderWidth / 2, circlePaint)

        // 绘制虚线连接两个半圆
        dashPaint.color = borderColor
        dashPaint.style = Paint.Style.STROKE
        dashPaint.strokeWidth = 2f
        dashPaint.pathEffect = android.graphics.DashPathEffect(floatArrayOf(dashLength, dashGap), 0f)
        // The dash runs between the centre lines of the two ring strokes. At density 2 (radius
        // 12px, border 2px) and a height of 100px, it goes from y = 13 to y = 87.
        val dashStartY = circleCenterYTop + circleRadius + borderWidth / 2
        val dashEndY = circleCenterYBottom - circleRadius - borderWidth / 2

        // The dash is skipped when the view is no taller than radius plus half the border, because
        // the end point would then be at or above zero.
        if (dashStartY > 0 && dashEndY > 0) {
            dashPath.reset()
            dashPath.moveTo(circleCenterX, dashStartY)
            dashPath.lineTo(circleCenterX, dashEndY)
            canvas.drawPath(dashPath, dashPaint)
        }
    }

    companion object {
        private fun dpToPx(dp: Float): Float {
            // Uses the system display metrics rather than the view's context.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
        }

        val backgroundColor = Color.parseColor("#FFF6F3")
        /**
         * The eight-digit form puts alpha first, so the border and dash colour is partly
         * transparent.
         */
        val borderColor = Color.parseColor("#66FF552E")
        val cornerRadius = dpToPx(6f)
        val borderWidth = dpToPx(1f)
        val dashLength = dpToPx(2f)
        val dashGap = dpToPx(2f)
        val circleRadius = dpToPx(6f)   // 圆的半径

        /**
         * This is the fraction of the view width at which both notch centres and the dash sit.
         */
        const val aspectRadio = 0.75f
    }
}
