/*
 * Makes a vertical scroll view take over vertical drags from the inner list while that list is at
 * its top and the header is not fully scrolled away. onInterceptTouchEvent records the touch-down
 * point and, on each move, compares the deltas. It then checks isTop, which asks the list from
 * scrollableContainer, and checks offsetY. onScrollChanged keeps offsetY current.
 */
package com.dortefen.newcar.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.utils.ScreenUtils
import kotlin.math.abs

class NewCarNestedScrollView : NestedScrollView {
    private var mInterceptX = 0
    private var mInterceptY = 0
    /**
     * 16:9 height of the banner, from the screen width minus 40dp. Integer division comes before
     * the multiply: a width of 1080 with 40dp at 120px gives 960 / 16 * 9 = 540.
     */
    private val bannerHeight: Int =
        ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 40f))) / 16 * 9
    /**
     * Scroll offset at which the banner plus the 15dp and 45dp strips are scrolled off.
     */
    private val maxOffSetY: Int =
        ScreenUtils.dip2px(context, 15f) + (ScreenUtils.dip2px(context, 45f)) + bannerHeight
    /**
     * While this is null, isTop reports true.
     */
    var scrollableContainer: NewCarCustomCoodinatorLayout.ScrollableContainer? = null
    private var offsetY = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.run {
            val x =x.toInt()
            val y =y.toInt()
            when(action){
                MotionEvent.ACTION_DOWN ->{
                    mInterceptX = x
                    mInterceptY = y
                }
                MotionEvent.ACTION_MOVE ->{
                    val deltaX = x - mInterceptX
                    val deltaY = y - mInterceptY
                    //判断是否处于纵向滑动
                    if (abs(deltaY) > abs(deltaX)){
                        // Intercepts only when offsetY is not exactly maxOffSetY; otherwise super
                        // decides.
                        if(isTop() && offsetY != maxOffSetY){
                            return true
                        }
                    }
                }
                MotionEvent.ACTION_UP ->{
                    mInterceptX = 0
                    mInterceptY = 0
                }
                else -> {}
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    private fun isTop():Boolean{
        val recycler = scrollableContainer?.getScrollableView()
        if(recycler != null && recycler is RecyclerView){
            return isRecyclerViewTop(recycler)
        }
        // With no RecyclerView, the list counts as at its top, so drags go to this view.
        return true
    }

    private fun isRecyclerViewTop(recycler: RecyclerView): Boolean{
        if(recycler.layoutManager is LinearLayoutManager){
            val linear = recycler.layoutManager as LinearLayoutManager
            val firstPos = linear.findFirstVisibleItemPosition()
            val firstView = recycler.getChildAt(0)
            // Empty list, or first item 0 flush with the top, counts as top.
            if(firstView == null ||(firstPos == 0 && firstView.top == 0)){
                return true
            }
        }
        // A layout manager that is not a LinearLayoutManager never counts as at the top.
        return false
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Stores the current vertical scroll position that the intercept check compares with
        // maxOffSetY.
        offsetY = t
    }
}
