/*
 * Builds a floating white card with a 10px elevation and rounded corners. It holds a "to top" row
 * above a vertical RecyclerView of tabs. Tab data, checked state and item count are all delegated
 * to SeriesNavigationViewAdapter. The view itself handles the top row's click and the show/hide of
 * the tab list. One OnNavigationViewEventCallback is stored here for toTop and is also handed to
 * the adapter.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class SeriesNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val adapter = SeriesNavigationViewAdapter()
    private val topLayout: LinearLayout
    private val recyclerView: RecyclerView
    private val dividingLine: View

    /**
     * This stays null until a callback is registered, so clicks on the top row do nothing before
     * then.
     */
    private var callback: OnNavigationViewEventCallback? = null

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.newcar_series_navigation_view, this, true)
        topLayout = layout.findViewById(R.id.layoutToTop)
        recyclerView = layout.findViewById(R.id.recyclerView)
        dividingLine = layout.findViewById(R.id.dividing_line)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        topLayout.setOnClickListener {
            callback?.toTop()
        }
        val drawable = GradientDrawable().apply {
            setColor(Color.parseColor("#FFFFFFFF"))
            cornerRadius = ScreenUtil.dp2px(10f)
        }
        background = drawable
        // View elevation is in pixels, so this shadow depth does not scale with screen density.
        elevation = 10f
    }

    fun setData(list: List<TabItem>?) {
        adapter.setData(list)
    }

    /**
     * A later registration replaces the stored callback, and the adapter is given the same
     * instance.
     */
    fun registerOnNavigationViewEventCallback(callback: OnNavigationViewEventCallback) {
        this.callback = callback
        adapter.registerOnNavigationViewEventCallback(callback)
    }

    /**
     * GONE rather than INVISIBLE frees the list's and divider's space, so the card shrinks to the
     * top row alone.
     */
    fun setTabsVisibility(visible: Boolean) {
        if (visible) {
            recyclerView.visibility = View.VISIBLE
            dividingLine.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
            dividingLine.visibility = View.GONE
        }
    }

    fun getItemCount() = adapter.getItemCount()

    fun getCheckTabPosition() = adapter.getCheckTabPosition()

    fun getCheckTab() = adapter.getCheckTab()

    /**
     * Selects a tab by its id. setCheckTabByIndex selects by position instead.
     */
    fun setCheckTab(
        id: String
    ) = adapter.setCheckItem(id)

    fun setCheckTabByIndex(index: Int) = adapter.setCheckItemByIndex(index)

    fun setAllUnChecked() = adapter.setAllUnChecked()

    /**
     * [check] defaults to false and is not part of equality.
     */
    data class TabItem(
        val id: String, val des: String? = null
    ) {
        // Because it is declared in the body, copy() also resets this to false and toString()
        // leaves it out.
        var check: Boolean = false
    }
}
