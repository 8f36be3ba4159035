/*
 * Draws the letter column in place of the parent's drawing, using mLetters, mTouchIndex and mPaint
 * from CarPinyinIndexView. Each letter gets an equal vertical slot, and the touched or selected
 * slot gets a filled circle behind white text. The first letter is drawn in different colours from
 * the rest. setSelectedIndex writes mTouchIndex and redraws, which is how the controller keeps the
 * bar in step with the list. Up and cancel touch events are consumed here instead of going to the
 * parent.
 */
package com.dortefen.newcar.selection.letterview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent

import com.dortefen.newcar.commonlib.widget.letterview.CarPinyinIndexView

/**
 * 选车页字母索引view
 */
class NewCarSelectionLetterIndexView: CarPinyinIndexView {

    /**
     * This is an extra downward shift, in pixels, added to every letter's centre.
     */
    var defY = 10f
    constructor(context: Context) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDraw(canvas: Canvas) {
        val len = mLetters.size
        if (0 == len) return

        // perY uses integer division. For example, height 520 with 26 letters gives perY 20, so
        // letter 0 is centred at y = 0 + 10 + 10 = 20.
        val viewHeight = height
        val viewWidth = width
        val perY = viewHeight / len

        // 绘制所有的字母
        for (i in 0 until len) {
            val x = viewWidth / 2f
            val y: Float = i * perY + perY / 2f +defY
            // 修正点击索引
            if (mTouchIndex < 0) mTouchIndex = 0
            if (mTouchIndex >= len) mTouchIndex = len - 1
            if (i == mTouchIndex) { // 绘制点击背景
                // 第一项和其他项背景颜色不同
                if (i == 0) mPaint.color = Color.parseColor("#ff000000")
                else mPaint.color = Color.parseColor("#FF552E")
                mPaint.isAntiAlias = true
                // A radius of x - .5f is half the view width less half a pixel, so the circle
                // fills the column's width.
                canvas.drawCircle(x, y, x - .5f, mPaint)
            }
            mPaint.color = Color.parseColor("#999999")
            // Short lists use larger text, so 8 letters get 36 and 9 or more get 28.
            val fontSize = if (mLetters.size < 9) 36f else 28f
            //设置字体大小
            mPaint.textSize = fontSize
            mPaint.isAntiAlias = true
            if (i == mTouchIndex) { // 点击颜色
                mPaint.color = Color.parseColor("#ffffff")
            } else if (i == 0) {
                mPaint.color = Color.parseColor("#ff552e")
            }
            // 绘制文字
            val fx = x - mPaint!!.measureText(mLetters[i].key) / 2
            canvas.drawText(mLetters[i].key, fx, y + 10, mPaint)
            // reset clears colour, size and anti-aliasing, so each letter starts from a default
            // paint and gets its settings again above.
            mPaint.reset()
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                return super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_UP -> {
                // Up and cancel return true without calling super, so none of the parent view's
                // handling for these two events runs.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                return super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_CANCEL -> {
                return true
            }
            else -> {
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    fun setSelectedIndex(index: Int) {
        this.mTouchIndex = index
        invalidate()
    }
}
