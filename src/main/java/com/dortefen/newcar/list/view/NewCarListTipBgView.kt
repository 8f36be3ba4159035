/*
 * Draws a tip background in a light fill. It is a rounded rectangle that starts 10dp below the
 * top, with a small triangle above it pointing up. The triangle's tip is at (30dp, 0) and its base
 * spans 24dp to 36dp along the rectangle's top edge at y = 10dp. One Paint and one Path are reused
 * on every draw.
 */
package com.dortefen.newcar.list.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.dortefen.newcar.store.utils.dpToPx

class NewCarListTipBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val path = Path()

    init {
        initPaint()
    }

    private fun initPaint() {
        paint.color = Color.parseColor("#FFFBF3")
        paint.isAntiAlias = true  // 开启抗锯齿
    }

    override fun onDraw(canvas: Canvas) {
        drawArrowAndRectangle(canvas)
        super.onDraw(canvas)
    }

    /**
     * The rectangle's top is at 10dp so that the arrow has room in the strip above it; the corner
     * radius is 4dp.
     */
    private fun drawArrowAndRectangle(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(
            RectF(0f, dpToPx(10f), width.toFloat(), height.toFloat()),
            dpToPx(4f),
            dpToPx(4f),
            paint
        )
        paint.color = Color.parseColor("#FFFBF3")
        paint.style = Paint.Style.FILL
        // The path is reset on each draw, because it is reused and would otherwise keep the
        // previous triangles.
        path.reset()
        path.moveTo(dpToPx(30f), 0f)
        path.lineTo(dpToPx(24f), dpToPx(10f))
        path.lineTo(dpToPx(36f), dpToPx(10f))
        path.close()
        canvas.drawPath(path, paint)
    }
}
