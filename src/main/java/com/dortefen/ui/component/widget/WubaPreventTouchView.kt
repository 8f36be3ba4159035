/*
 * A transparent View that takes every touch event, so views below it get no gestures, yet still
 * raises a click for a short tap. onTouchEvent keeps the down time and point. It clears the click
 * flag once the finger moves past the touch slop on either axis. On up it calls performClick only
 * if the flag is still set and the press lasted less than the long-press timeout.
 */
package com.dortefen.ui.component.widget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * 父控件中阻止触发子控件手势事件的自定义透明View
 */
class WubaPreventTouchView : View {
    private var mClickEvent = false //是否是点击事件
    /**
     * These defaults are replaced in each constructor by the scaled touch slop (pixels) and the
     * long-press timeout (milliseconds) from ViewConfiguration.
     */
    private var mTouchSlop = 10 //点击最低滑动距离
    private var mTouchTimeout = 500 //最长点击时间

    private var mTouchDownTime = -1L
    private var mTouchPoint: PointF = PointF(-1f, -1f)

    constructor(context: Context?) : super(context) {
        val viewConfiguration = ViewConfiguration.get(getContext())
        mTouchSlop = viewConfiguration.scaledTouchSlop
        mTouchTimeout = ViewConfiguration.getLongPressTimeout()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val viewConfiguration = ViewConfiguration.get(getContext())
        mTouchSlop = viewConfiguration.scaledTouchSlop
        mTouchTimeout = ViewConfiguration.getLongPressTimeout()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val viewConfiguration = ViewConfiguration.get(getContext())
        mTouchSlop = viewConfiguration.scaledTouchSlop
        mTouchTimeout = ViewConfiguration.getLongPressTimeout()
    }

    /**
     * Returning true for every event, null included, takes the whole gesture. Example with slop 8:
     * down at (100,100), then a move to (105,100) keeps the click; a move to (110,100) cancels it.
     * Actions other than down, move and up change nothing.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mClickEvent = true
                mTouchDownTime = System.currentTimeMillis()
                mTouchPoint.set(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.x - mTouchPoint.x) > mTouchSlop || abs(event.y - mTouchPoint.y) > mTouchSlop) {
                    mClickEvent = false
                }
            }
            MotionEvent.ACTION_UP -> {
                // Wall-clock milliseconds: an up 300 ms after down with a 500 ms timeout fires the
                // click, and one after 600 ms does not.
                if (mClickEvent && (System.currentTimeMillis() - mTouchDownTime < mTouchTimeout)) {
                    performClick()
                }
            }
        }
        return true
    }
}
