/*
 * Forwards nested-scroll events to one optional listener, which can be cleared with null. A touch
 * scroll maps to start and stop, and the end of any other scroll type maps to onFlingFinished.
 */
package com.dortefen.newcar.home.widget.appbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * App bar behavior that reports the nested scrolls driving the app bar: a drag starting, a drag
 * ending, and a fling coming to rest.
 */
class NewCarAppBarLayoutBehavior : AppBarLayout.Behavior {

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface OnNestedScrollListener {
        fun onStartNestedScroll()
        fun onStopNestedScroll()
        fun onFlingFinished()
    }

    private var onNestedScrollListener: OnNestedScrollListener? = null

    fun setOnNestedScrollListener(listener: OnNestedScrollListener?) {
        onNestedScrollListener = listener
    }

    override fun onStartNestedScroll(
        parent: CoordinatorLayout,
        child: com.google.android.material.appbar.AppBarLayout,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Only touch scrolls report a start; a non-touch (fling) nested scroll starts silently.
        if (type == ViewCompat.TYPE_TOUCH) {
            onNestedScrollListener?.onStartNestedScroll()
        }
        // The super result still decides whether the app bar joins the scroll, but the listener
        // has already been told even when it returns false.
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        abl: com.google.android.material.appbar.AppBarLayout,
        target: View,
        type: Int
    ) {
        // Super runs first, so the app bar finishes its own stop handling before the listener
        // hears of it.
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
        if (type == ViewCompat.TYPE_TOUCH) {
            onNestedScrollListener?.onStopNestedScroll()
        } else {
            onNestedScrollListener?.onFlingFinished()
        }
    }
}
