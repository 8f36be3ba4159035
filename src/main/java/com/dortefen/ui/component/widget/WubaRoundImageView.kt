/*
 * An AppCompatImageView that clips its content to a rounded rectangle or a circle inside the
 * padding and can draw a border along that outline. init reads styled attributes and copies one
 * corner radius into all eight radii. onSizeChanged sets the layer bounds, and refreshRegion
 * rebuilds mClipPath from size and padding. onDraw renders the image into an offscreen layer, then
 * onClipDraw erases the border band, strokes the border and masks out everything outside the path.
 * When isClipBackground is set, draw also clips the whole view, background included, to the same
 * path. Attributes are read only at construction, and the path is rebuilt only on a size change.
 */
package com.dortefen.ui.component.widget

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

import androidx.appcompat.widget.AppCompatImageView

import com.dortefen.ui.R

/**
 * 支持圆角、圆形裁剪及边框的ImageView
 */
class WubaRoundImageView : AppCompatImageView {
    private var isRoundAsCircle = false  // 是否显示圆形

    private var mBorderColor = DEFAULT_BORDER_COLOR// 边框的颜色
    private var mBorderWidth = DEFAULT_BORDER_WIDTH  // 边框宽度
    /**
     * With true, draw clips the background too; with false, only what onDraw renders is masked.
     */
    private var isClipBackground = DEFAULT_CLIP_BACKGROUND //true裁剪所有 false裁剪除了背景
    private var mCornerRadius = DEFAULT_CORNER_RADIUS // 圆角半径
    /**
     * Eight values, an x and y radius per corner, all set from mCornerRadius in init.
     */
    private var mRadii = FloatArray(8)
    private var mClipPath = Path()  // 裁剪路径
    private var mPaint: Paint = Paint()  //画笔
    private var mLayer = RectF()  // 画布层

    private var mAreaRegion = Region()


    constructor(context: Context) : super(context) {
        mPaint.color = Color.WHITE
        mPaint.isAntiAlias = true
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mPaint.color = Color.WHITE
        mPaint.isAntiAlias = true
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        mPaint.color = Color.WHITE
        mPaint.isAntiAlias = true
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        // Looping over indexCount visits only the attributes actually given, so absent ones keep
        // their defaults.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.WubaRoundImageView, defStyle, 0
        )
        val count = typedArray.indexCount
        for (i in 0 until count) {
            when (val attr = typedArray.getIndex(i)) {
                R.styleable.WubaRoundImageView_wb_riv_border_width -> {
                    mBorderWidth =
                        typedArray.getDimensionPixelSize(attr, DEFAULT_BORDER_WIDTH)
                }
                R.styleable.WubaRoundImageView_wb_riv_border_color -> {
                    mBorderColor = typedArray.getColor(attr, DEFAULT_BORDER_COLOR)
                }
                R.styleable.WubaRoundImageView_wb_riv_is_circle -> {
                    isRoundAsCircle = typedArray.getBoolean(attr, DEFAULT_IS_ROUND_AS_CIRCLE)
                }
                R.styleable.WubaRoundImageView_wb_riv_corner_radius -> {
                    mCornerRadius = typedArray.getDimensionPixelOffset(attr, DEFAULT_CORNER_RADIUS)
                }
                R.styleable.WubaRoundImageView_wb_riv_clip_background -> {
                    isClipBackground = typedArray.getBoolean(attr, DEFAULT_CLIP_BACKGROUND)
                }
            }
        }
        typedArray.recycle()

        //设置对应的圆角
        for (i in 0..7) {
            mRadii[i] = mCornerRadius.toFloat()
        }
    }

    override fun draw(canvas: Canvas) {
        if (isClipBackground) {
            canvas.run {
                save()
                clipPath(mClipPath)
                super.draw(this)
                restore()
            }
        } else {
            super.draw(canvas)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The offscreen layer limits the DST_OUT and DST_IN passes in onClipDraw to this view's
        // pixels. Without it they would erase whatever was already drawn beneath the view.
        canvas.saveLayer(mLayer, null, Canvas.ALL_SAVE_FLAG)
        super.onDraw(canvas)
        onClipDraw(canvas)
        canvas.restore()
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mLayer.set(0f, 0f, w.toFloat(), h.toFloat())
        refreshRegion()
    }


    /**
     * 刷新显示区域
     */
    private fun refreshRegion() {
        // Uses the size stored in mLayer, so padding changed after sizing takes effect only at the
        // next size change.
        val w: Int = mLayer.width().toInt()
        val h: Int = mLayer.height().toInt()
        val rectF = RectF().apply {
            left = paddingLeft.toFloat()
            top = paddingTop.toFloat()
            right = (w - paddingRight).toFloat()
            bottom = (h - paddingBottom).toFloat()
        }

        //图片绘制核心区域是Path
        mClipPath.reset()
        //圆形时按圆裁剪，否则按圆角矩形裁剪
        if (isRoundAsCircle) {
            // Half the shorter side of the padded rect. Example: a 200x120 view with padding 10
            // gives a 180x100 rect and radius 50. The center is the view center (100,60), not the
            // center of the padded rect.
            val radius: Float =
                if (rectF.width() >= rectF.height()) rectF.height() / 2 else rectF.width() / 2
            val center = PointF(w / 2f, h / 2f)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                mClipPath.addCircle(center.x, center.y, radius, Path.Direction.CW)
                mClipPath.moveTo(0f, 0f)
                mClipPath.moveTo(w.toFloat(), h.toFloat())
            } else {
                // Center y is top + radius, which is h/2, the same as center.y; moveTo only starts
                // a new contour before the circle.
                val top = h / 2f - radius
                mClipPath.moveTo(rectF.left, top)
                mClipPath.addCircle(center.x, top + radius, radius, Path.Direction.CW)
            }
        } else {
            mClipPath.addRoundRect(rectF, mRadii, Path.Direction.CW)
        }
        //用Region记录裁剪路径覆盖的区域
        val clip = Region(
            rectF.left.toInt(),
            rectF.top.toInt(),
            rectF.right.toInt(),
            rectF.bottom.toInt()
        )
        // The region covers the clip path, bounded by the padded rectangle.
        mAreaRegion.setPath(mClipPath, clip)
    }

    private fun onClipDraw(canvas: Canvas) {
        // 先用DST_OUT模式清除边框区域的图像，再绘制边框
        if (mBorderWidth > 0) {
            // The stroke is centered on the path, so the width is doubled; the outer half is
            // removed by the mask below. Example: a border width of 4 strokes 8 px and leaves 4 px
            // inside the outline. DST_OUT first erases the image under the band, so a translucent
            // border color does not blend with the image.
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            mPaint.color = Color.WHITE
            mPaint.strokeWidth = (mBorderWidth * 2).toFloat()
            mPaint.style = Paint.Style.STROKE
            canvas.drawPath(mClipPath, mPaint)
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            mPaint.color = mBorderColor
            mPaint.style = Paint.Style.STROKE
            canvas.drawPath(mClipPath, mPaint)
        }

        //绘制遮罩，只保留裁剪路径内的图像
        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.FILL
        // Both branches keep only the pixels inside mClipPath. Up to O_MR1, DST_IN with the filled
        // path keeps the inside. Later versions use DST_OUT with the full layer rect minus the
        // path, erasing the outside.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvas.drawPath(mClipPath, mPaint)
        } else {
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            val path = Path()
            path.addRect(
                0f,
                0f,
                mLayer.width(),
                mLayer.height(),
                Path.Direction.CW
            )
            //填充部分即为需要裁剪的部分
            path.op(mClipPath, Path.Op.DIFFERENCE)
            canvas.drawPath(path, mPaint)
        }
    }

    companion object {
        private const val DEFAULT_CORNER_RADIUS = 0
        private const val DEFAULT_BORDER_WIDTH = 0
        private const val DEFAULT_IS_ROUND_AS_CIRCLE = false
        private const val DEFAULT_BORDER_COLOR = Color.WHITE
        private const val DEFAULT_CLIP_BACKGROUND = true
    }
}
