package com.dortefen.newcar.detail.newcarparam.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R

/**
 * List of the parameter table. It keeps one horizontal offset for the table: the pinned header
 * scroll view and the R.id.scrollView of every row follow whichever of them was scrolled, and rows
 * attached later start at that offset.
 */
class NewCarParamRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    private var headerScrollView: AnimateScrollView? = null
    private var tableScrollX = 0
    private var syncing = false

    init {
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val rowScroll = view.findViewById<AnimateScrollView>(R.id.scrollView) ?: return
                rowScroll.post { scrollQuietly(rowScroll, tableScrollX) }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
    }

    fun setHeaderScrollView(scrollView: AnimateScrollView?) {
        headerScrollView = scrollView
    }

    /**
     * Called by a row or the header when it scrolled to x.
     */
    fun syncScrollX(x: Int, source: View) {
        if (syncing) return
        tableScrollX = x
        headerScrollView?.takeIf { it !== source }?.let { scrollQuietly(it, x) }
        for (i in 0 until childCount) {
            getChildAt(i).findViewById<AnimateScrollView>(R.id.scrollView)
                ?.takeIf { it !== source }
                ?.let { scrollQuietly(it, x) }
        }
    }

    private fun scrollQuietly(view: AnimateScrollView, x: Int) {
        if (view.scrollX == x) return
        syncing = true
        view.scrollTo(x, 0)
        syncing = false
    }
}
