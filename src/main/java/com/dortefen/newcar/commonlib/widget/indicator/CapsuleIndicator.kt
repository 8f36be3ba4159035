/*
 * Draws a row of rounded capsules marking the position within a set of pages: the selected one is
 * 12dp wide and black, the rest 6dp and grey, spaced 4dp apart. Callers set indicatorNum, then
 * move the selection with setCurrentIndex, which redraws only on change. onMeasure sizes the view
 * to its capsules under an AT_MOST width, and onDraw lays them out by accumulating x in lastX.
 */
package com.dortefen.newcar.commonlib.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.commonlib.R

/**
 * 胶囊指示器
 */
class CapsuleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Repeating the current index does nothing, so no redundant invalidate happens.
     */
    fun setCurrentIndex(index: Int) {
        if (index in 0..indicatorNum && mCurrentIndex != index) {
            mCurrentIndex = index
            invalidate()
        }
    }

    private val mBlackPaint = Paint()
    private val mGreyPaint = Paint()

    private var mCurrentIndex: Int = 0
    /**
     * Changing this alone neither remeasures nor redraws the view.
     */
    var indicatorNum: Int = 0

    private var _12dp: Float = DisplayUtil.dip2px(context, 12f).toFloat()
    private var _6dp: Float = DisplayUtil.dip2px(context, 6f).toFloat()
    private var _3dp: Float = DisplayUtil.dip2px(context, 3f).toFloat()
    private var _4dp: Float = DisplayUtil.dip2px(context, 4f).toFloat()
    private var _1dot5dp: Float = DisplayUtil.dip2px(context, 1.5f).toFloat()

    /**
     * Running x position shared across loop iterations in onDraw; reset at the first capsule of
     * every draw.
     */
    private var lastX: Float = 0.toFloat()

    init {

        mBlackPaint.style = Paint.Style.FILL
        mBlackPaint.isAntiAlias = true
        mBlackPaint.color = resources.getColor(R.color.newcar_black)

        mGreyPaint.style = Paint.Style.FILL
        mGreyPaint.isAntiAlias = true
        mGreyPaint.color = resources.getColor(R.color.newcar_eaeaea)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {


        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        if (MeasureSpec.AT_MOST == widthMode) {
            // Width in dp is gaps plus small capsules plus one large capsule plus 1: for 3
            // capsules, 2*4 + 2*6 + 12 + 1 = 33dp, capped at the available width; height is 3dp.
            setMeasuredDimension(Math.min(widthSize, DisplayUtil.dip2px(context, (indicatorNum - 1) * 4 + (indicatorNum - 1) * 6 + 12 + 1f)), _3dp.toInt())
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }


    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A single page gets no indicator; zero pages draw nothing because the loop is empty.
        if (indicatorNum == 1) return

        // Capsules are laid out left to right; the current one is wider and drawn black
        (0 until indicatorNum).forEach({
            // The first capsule starts at 0 with no gap; each later one is offset 4dp past the
            // previous right edge.
            val dirtyX = if (it == 0) {
                lastX = 0f
                0f
            } else {
                _4dp
            }
            val width = if (mCurrentIndex == it) {
                _12dp
            } else {
                _6dp
            }

            // Corner radius 1.5dp equals half the 3dp height, giving rounded ends. With 3 capsules
            // and index 1 selected, x spans 0–6, 10–22 and 26–32dp.
            canvas?.drawRoundRect(RectF(lastX + dirtyX, 0f, lastX + dirtyX + width, _3dp), _1dot5dp, _1dot5dp, if (mCurrentIndex == it) mBlackPaint else mGreyPaint)
            lastX += width + dirtyX
        })

    }


}
