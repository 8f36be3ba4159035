/*
 * Scrolls its content horizontally when the user drags, keeping scrollX within limits set through
 * setScrollLimits. A Scroller drives smooth scrolling and, when fling is enabled, flings.
 * onInterceptTouchEvent and onTouchEvent share shouldStartDrag, which claims the gesture when
 * horizontal movement passes the touch slop or a down arrives while the scroller is still running.
 * computeScroll advances the Scroller on each frame. Subclasses receive onScrollFinished with a
 * direction constant when a drag ends, or a fling ends if fling is on.
 */
package com.dortefen.ui.component.selector.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.Scroller
import kotlin.math.abs

abstract class WubaSiftScrollableViewGroup : ViewGroup {
    protected var mScroller: Scroller? = null
    /**
     * Holds the last touch x and y; only x is used, for the slop check and the drag delta.
     */
    private val mLastPosition = floatArrayOf(0f, 0f)
    /**
     * Holds the minimum and maximum scrollX; the defaults allow any Int.
     */
    private val mLimits = intArrayOf(Int.MIN_VALUE, Int.MAX_VALUE)
    private var mIsBeingDragged = false
    /**
     * Set on a down so that a later up with no drag is treated as a click.
     */
    private var mReceivedDown = false
    private var mScrollEnabled = true
    private var mTouchSlop = 0

    fun setScrollLimits(minLimit: Int, maxLimit: Int) {
        mLimits[0] = minLimit
        mLimits[1] = maxLimit
    }

    // ////////////////////////////////////////////////////////////
    // Fling start
    private var mVelocityTracker: VelocityTracker? = null
    private var mMinimumVelocity = 0
    private var mMaximumVelocity = 0
    private var mFlingVelocity = 0f
    private var mScrollDirection = 0
    private var mFlingEnable = false

    // Fling end
    // ////////////////////////////////////////////////////////////
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {
        isFocusable = false
        val configuration = ViewConfiguration.get(getContext())
        mTouchSlop = configuration.scaledTouchSlop
        // Fling start
        mMinimumVelocity = configuration.scaledMinimumFlingVelocity
        mMaximumVelocity = configuration.scaledMaximumFlingVelocity
        // Fling end
        mScroller = Scroller(context, sInterpolator)
    }

    override fun computeScroll() {
        // Each frame takes the scroller's current x and clamps it; postInvalidate keeps frames
        // coming until computeScrollOffset returns false.
        if (mScroller != null && mScroller!!.computeScrollOffset()) {
            val currentScrollX = mScroller?.currX ?: 0
            val finalScrollX = mScroller?.finalX ?: 0
            scrollTo(clampToScrollLimits(currentScrollX))
            if (currentScrollX == finalScrollX) {
                mScroller?.abortAnimation()
                // Fling start
                if (mFlingEnable) {
                    // mFlingVelocity is the negated touch velocity, so a finger moving right
                    // (positive xVelocity) stores a negative value and reports RIGHT.
                    if (mFlingVelocity < 0) {
                        onScrollFinished(SCROLL_DIRECTION_RIGHT)
                    } else if (mFlingVelocity > 0) {
                        onScrollFinished(SCROLL_DIRECTION_LEFT)
                    }
                    mFlingVelocity = 0f
                }
                // Fling end
            }
            postInvalidate()
        }
    }

    /**
     * Get scroll limitation using given raw horizontal scroll amount
     *
     * @param amount Raw horizontal scroll amount
     *
     * @return Acceptable horizontal scroll amount
     */
    private fun clampToScrollLimits(amount: Int): Int {
        // Example: with limits [0, 500], -30 gives 0, 620 gives 500 and 200 stays 200; if min
        // exceeds max, the first branch wins.
        return if (amount < mLimits[0]) {
            mLimits[0]
        } else if (amount > mLimits[1]) {
            mLimits[1]
        } else {
            amount
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return shouldStartDrag(ev)
    }

    private fun shouldStartDrag(ev: MotionEvent): Boolean {
        if (!mScrollEnabled) {
            return false
        }
        val action = ev.action
        // Once a drag is under way, moves are intercepted without checking the slop again.
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true
        }
        // ACTION_MASK removes the pointer index bits; the check above compares the raw action.
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                updatePosition(ev)
                // A down while an animation runs catches it: startDrag aborts the scroller so the
                // content stops under the finger.
                if (mScroller != null && !mScroller!!.isFinished) {
                    startDrag()
                } else {
                    mIsBeingDragged = false
                }
                mReceivedDown = true
            }
            MotionEvent.ACTION_MOVE -> {
                // Only x distance counts, so vertical moves never start a drag; the position is
                // updated here so the first scroll delta is measured from the slop crossing, not
                // from the down point.
                if (abs(ev.x - mLastPosition[0]) > mTouchSlop) {
                    updatePosition(ev)
                    startDrag()
                }
            }
        }
        return mIsBeingDragged
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        // An event that starts a drag is consumed without scrolling.
        if (!mIsBeingDragged && shouldStartDrag(event)) {
            return true
        }
        // Fling start
        if (mFlingEnable) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain()
            }
            mVelocityTracker?.addMovement(event)
        }
        // Fling end
        if (action == MotionEvent.ACTION_UP && mReceivedDown && !mIsBeingDragged) {
            mReceivedDown = false
            mIsBeingDragged = false
            return performClick()
        }
        when (action) {
            MotionEvent.ACTION_MOVE -> if (mIsBeingDragged) {
                // The delta is old x minus new x, so a finger moving left by 10 px gives +10,
                // scrollX grows by 10 and the direction is LEFT; moves of 1 px or less are not
                // scrolled, and they do not add up because the last position was already replaced.
                val targetPosition = mLastPosition[0]
                updatePosition(event)
                val position = targetPosition - mLastPosition[0]
                // 判断向哪边滑动
                if (position >= 1f) {
                    mScrollDirection = SCROLL_DIRECTION_LEFT
                } else if (position <= -1f) {
                    mScrollDirection = SCROLL_DIRECTION_RIGHT
                }
                if (abs(position) > 1) scrollTo(scrollX + position.toInt())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (mIsBeingDragged) {
                mIsBeingDragged = false
                // Fling start
                if (mFlingEnable) {
                    // Velocity is in pixels per second, capped at the maximum; a fling within the
                    // scroll limits returns early, so onScrollFinished comes later from
                    // computeScroll.
                    mVelocityTracker?.computeCurrentVelocity(1000, mMaximumVelocity.toFloat())
                    val xVelocity = mVelocityTracker?.xVelocity?.toInt() ?: 0
                    if (abs(xVelocity) > mMinimumVelocity) {
                        mScroller?.fling(scrollX,
                            scrollY,
                            -xVelocity,
                            0,
                            mLimits[0],
                            mLimits[1],
                            0,
                            0)
                        mFlingVelocity = -xVelocity.toFloat()
                        invalidate()
                        return true
                    } else {
                        mVelocityTracker?.recycle()
                        mVelocityTracker = null
                    }
                }
                // Fling end
                onScrollFinished(mScrollDirection)
            }
        }
        // Returning true for all other events keeps this view receiving the rest of the gesture.
        return true
    }

    /**
     * Clamps x and always sets scrollY to 0.
     */
    fun scrollTo(x: Int) {
        scrollTo(clampToScrollLimits(x), 0)
    }

    private fun updatePosition(ev: MotionEvent) {
        mLastPosition[0] = ev.x
        mLastPosition[1] = ev.y
    }

    private fun startDrag() {
        mIsBeingDragged = true
        // Fling start
        mFlingVelocity = 0f
        mScrollDirection = SCROLL_DIRECTION_NO
        // Fling end
        mScroller?.abortAnimation()
    }

    /**
     * Example: scrollX 100, target 900 and max limit 500 give a distance of 400 over 500 ms;
     * invalidate starts the computeScroll frames.
     */
    fun smoothScrollTo(x: Int) {
        val distance = clampToScrollLimits(x) - scrollX
        mScroller?.startScroll(scrollX, 0, distance, 0, SMOOTH_DURATION_MILLIS)
        invalidate()
    }

    fun translateScrollTo(x: Int) {
        scrollTo(clampToScrollLimits(x))
    }

    fun setScrollEnabled(enabled: Boolean) {
        mScrollEnabled = enabled
    }

    protected open fun onScrollFinished(direction: Int) {}

    override fun showContextMenuForChild(originalView: View): Boolean {
        // Stops ancestors from intercepting touches while a child's context menu is shown.
        requestDisallowInterceptTouchEvent(true)
        return super.showContextMenuForChild(originalView)
    }

    companion object {
        private const val SMOOTH_DURATION_MILLIS = 500
        const val SCROLL_DIRECTION_LEFT = -1
        const val SCROLL_DIRECTION_NO = 0
        const val SCROLL_DIRECTION_RIGHT = 1

        // Decelerating curve used by the scroller
        private val sInterpolator = Interpolator { input ->
            val t = input - 1.0f
            // This is (t-1)^5 + 1, so 0 maps to 0 and 1 maps to 1, and it rises fast early: input
            // 0.5 gives 1 - 0.03125 = 0.96875.
            t * t * t * t * t + 1.0f
        }
    }
}
