package com.dortefen.newcar.detail.newcarparam.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * Horizontally scrolling part of a parameter table row. Its tag is the table's RecyclerView; when
 * that is a NewCarParamRecyclerView, every scroll is passed on so all rows and the header move
 * together.
 */
class AnimateScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attrs, defStyleAttr) {

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        (tag as? NewCarParamRecyclerView)?.syncScrollX(l, this)
    }
}
