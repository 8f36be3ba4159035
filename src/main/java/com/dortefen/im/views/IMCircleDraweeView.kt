/*
 * Draws the view's content clipped to a circle centred in the view, with a radius of half the
 * shorter side of the padded area. onSizeChanged stores the view bounds in mLayer and rebuilds
 * mClipPath and mAreaRegion through refreshRegion, so both draw passes rely on a size having been
 * set. When isClipBackground is set, draw clips everything, background included, to the circle.
 * onDraw renders the content into an offscreen layer and then masks it in onClipDraw with a white
 * fill, using DST_IN on Android 8.1 and below and DST_OUT above.
 */
package com.dortefen.im.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView

/**
 * 可设置圆形显示效果的DraweeView，不用手动输入具体数字，长宽设置成match_parent使用即可
 */

class IMCircleDraweeView : WubaDraweeView {

    /**
     * When true, draw() clips the whole view, background included, to mClipPath; nothing in this
     * class changes it.
     */
    private var isClipBackground = true

    /**
     * Circle outline rebuilt on every size change; it serves both as the canvas clip and as the
     * Porter-Duff mask shape.
     */
    private val mClipPath = Path()
    /**
     * Holds (0, 0, w, h); it supplies the offscreen layer bounds and the width and height used by
     * refreshRegion.
     */
    private val mLayer = RectF()
    private val mAreaRegion = Region()
    private val mPaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)

    /**
     * The save/restore pair keeps the clip from affecting later drawing on the same canvas.
     */
    override fun draw(canvas: Canvas) {
        if (isClipBackground) {
            canvas.save()
            canvas.clipPath(mClipPath)
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Drawing into a separate layer makes the Porter-Duff mask combine only with this view's
        // pixels, not with what the parent drew; restore() composites the layer back.
        canvas.saveLayer(mLayer, null, Canvas.ALL_SAVE_FLAG)
        super.onDraw(canvas)
        onClipDraw(canvas)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The indexed set operator on RectF calls set(left, top, right, bottom), here (0, 0, w,
        // h).
        mLayer[0f, 0f, w.toFloat()] = h.toFloat()
        refreshRegion()
    }

    /**
     * 刷新剪裁区域
     */
    private fun refreshRegion() {
        val width = mLayer.width()
        val height = mLayer.height()
        val rect = RectF()
        rect.left = paddingLeft.toFloat()
        rect.top = paddingTop.toFloat()
        rect.right = width - paddingRight
        rect.bottom = height - paddingBottom
        mClipPath.reset()
        // The radius is half the shorter padded side: a 200x120 view with 10px padding gives a
        // 180x100 rect and a radius of 50.
        val radius = if (rect.width() >= rect.height()) {
            rect.height() / 2f
        } else {
            rect.width() / 2f
        }
        // The centre comes from the full view size, not from the padded rect; with symmetric
        // padding the two coincide.
        val center = PointF(width / 2f, height / 2f)
        // This SDK split matches the one in onClipDraw, which draws mClipPath directly only on 8.1
        // and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            mClipPath.addCircle(center.x, center.y, radius, Path.Direction.CW)
            mClipPath.moveTo(0f, 0f)
            mClipPath.moveTo(width, height)
        } else {
            mClipPath.moveTo(rect.left, center.y - radius)
            // The y argument works out to center.y.
            mClipPath.addCircle(center.x, center.y - radius + radius, radius, Path.Direction.CW)
        }
        val region = Region(
            rect.left.toInt(), rect.top.toInt(),
            rect.right.toInt(), rect.bottom.toInt()
        )
        // setPath limits the region to the padded rectangle's integer bounds.
        mAreaRegion.setPath(mClipPath, region)
    }

    /**
     * 剪裁
     */
    private fun onClipDraw(canvas: Canvas) {
        // Only the alpha of this opaque fill matters to DST_IN and DST_OUT; its colour does not
        // reach the result.
        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.FILL
        //在 Android 8.1（API level 27）及以下使用 DST_IN 来显示被绘制图层与底层相交的部分，丢弃其他部分。简而言之，用底层图像剪裁被绘制图形
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            // DST_IN keeps layer pixels only where the circle is painted and drops the rest.
            canvas.drawPath(mClipPath, mPaint)
        } else {
            //在 Android 8.1（API level 27）以上用 DST_OUT 擦除底层图像与被绘制图形相交的部分。简而言之，用被绘制图形擦除底层图像。
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            val path = Path()
            // The whole layer minus the circle, so DST_OUT erases everything outside the circle
            // and leaves the inside untouched.
            path.addRect(0f, 0f, mLayer.width(), mLayer.height(), Path.Direction.CW)
            path.op(mClipPath, Path.Op.DIFFERENCE)
            canvas.drawPath(path, mPaint)
        }
    }
}
