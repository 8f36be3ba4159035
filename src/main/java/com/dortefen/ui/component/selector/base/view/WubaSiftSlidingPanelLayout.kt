/*
 * Slides a single child view sideways by scrolling this container between a closed position at
 * scrollX 0 and an open one at minus navigationBarWidth. open() and close() flip isOpen, turn the
 * base class's scrolling on or off and animate with smoothScrollTo. onScrollFinished snaps a
 * finished drag to one end. Touches are ignored while closed, and reaching scrollX 0 notifies the
 * listener.
 */
package com.dortefen.ui.component.selector.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 左右滑动的panel
 */
class WubaSiftSlidingPanelLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
    ) : WubaSiftScrollableViewGroup(context, attrs, defStyle) {

    private var mPanel: View? = null

    private var mOnSlidingPanelStateChangedListener: OnSlidingPanelStateChangedListener? = null

    /**
     * Open offset in pixels. At its default of 0 the open and closed positions coincide, so it
     * should be set before open().
     */
    private var navigationBarWidth: Int = 0

    /**
     * 标记Panel是否展开
     */
    var isOpen: Boolean = false
        private set

    init {
        setBackgroundColor(Color.TRANSPARENT)
        setScrollEnabled(false)
    }

    private val isScrolling: Boolean
        get() {
            // True only between the two resting points; with width 200, scrollX -80 is scrolling,
            // while 0 and -200 are not.
            val scrollX = scrollX
            return if (scrollX == 0 || scrollX == -navigationBarWidth) {
                false
            } else {
                true
            }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout, measure and touch code all act on this one child, so any other child count
        // is rejected.
        if (childCount != 1) {
            throw IllegalStateException("${javaClass.name} should have exactly one child")
        }
        mPanel = getChildAt(0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isOpen) {
            // Touches left of the width fall through to the child. Touches elsewhere still reach
            // super so the base class can track the gesture, and are always claimed.
            if (ev.x >= navigationBarWidth) {
                super.onInterceptTouchEvent(ev)
                true
            } else false
        } else {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Left-strip touches are declined only at rest, so a drag already moving keeps being
        // handled.
        return if (isOpen && !(event.x < navigationBarWidth && !isScrolling)) {
            super.onTouchEvent(event)
        } else false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The child always fills these bounds; the slide comes from scrollX, not from layout.
        mPanel?.layout(0, 0, r - l, b - t)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mPanel?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Fires only when scrollX lands exactly on 0, the closed position.
        if (l == 0) {
            mOnSlidingPanelStateChangedListener?.onPanelClosed()
        }
    }

    override fun onScrollFinished(direction: Int) {
        // A positive direction snaps open; any other value scrolls back to 0 without clearing
        // isOpen.
        if (direction > 0) {
            isOpen = true
            smoothScrollTo(-navigationBarWidth)
        } else {
            smoothScrollTo(0)
        }
    }

    fun open() {
        if (isOpen) return
        else isOpen = true
        // Dragging is enabled only while open, matching the disabled state set in init.
        setScrollEnabled(true)
        smoothScrollTo(-navigationBarWidth)
    }

    fun close() {
        if (!isOpen) return
        isOpen = false
        setScrollEnabled(false)
        smoothScrollTo(0)
    }

    /**
     * 处理点击事件时调用
     */
    override fun performClick(): Boolean {
        super.performClick()
        // Any click on the container closes the panel and counts as handled.
        close()
        return true
    }

    fun startAnimation(startState: Int, endState: Int) {
        // The start is negated but endState goes to smoothScrollTo unchanged, so
        // startAnimation(200, 0) jumps to scrollX -200 and then slides to 0.
        scrollTo(-startState, 0)
        smoothScrollTo(endState)
    }

    fun startTranslateTo(x: Int) {
        translateScrollTo(x)
    }

    fun startAnimation(endState: Int) {
        smoothScrollTo(endState)
    }

    fun setNavigationBarWidth(navigationBarWidth: Int) {
        this.navigationBarWidth = navigationBarWidth
    }


    fun setOnSlidingPanelStateChangedListener(listener: OnSlidingPanelStateChangedListener?) {
        mOnSlidingPanelStateChangedListener = listener
    }

    /**
     * 滑动类的状态侦听器
     */
    interface OnSlidingPanelStateChangedListener {

        /**
         * 回调滑动类的关闭状态
         */
        fun onPanelClosed()
    }

}
