/*
 * Draws one rounded bar, mWidth by mHeight pixels, centered horizontally and resting on the bottom
 * edge of its bounds. The corner radius is half the height, so the ends are semicircles. setColor
 * repaints through invalidateSelf, while alpha and color filter go straight to the Paint.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * 车系详情页图集 vp 的indicator
 */
class SeriesPhotoViewPagerIndicatorDrawable(private val mWidth: Int, private val mHeight: Int, private val color: Int = Color.RED) : Drawable() {

    private val paint = Paint();
    private val rectF = RectF()

    init {
        paint.color = color
        paint.isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        // Each side is inset by half the spare width. With bounds 100 wide and mWidth 20 the inset
        // is 40, so the bar runs from left+40 to right-40.
        rectF.set(bounds.left.toFloat() + (bounds.width() - mWidth) / 2, bounds.bottom - mHeight.toFloat(), bounds.right.toFloat() - (bounds.width() - mWidth) / 2, bounds.bottom.toFloat())
        canvas.drawRoundRect(rectF, mHeight / 2f, mHeight / 2f, paint)
    }

    fun setColor(newColor: Int) {
        paint.setColor(newColor)
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
        paint.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
