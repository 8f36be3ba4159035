/*
 * A horizontal RecyclerView that shows a row of tabs. Every public method passes straight through
 * to its SeriesPhotoTabLayoutViewAdapter, which holds the data, the checked state and the
 * selection callback.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CarListTabLayoutView : RecyclerView {

    /**
     * Initialized before any constructor body runs, so the adapter already exists when the
     * three-argument constructor attaches it.
     */
    private val adapter = SeriesPhotoTabLayoutViewAdapter()

    /**
     * The shorter constructors chain to the three-argument one, so the layout manager and adapter
     * are set up once on every construction path.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter.also {
            setAdapter(it)
        }
    }

    fun setData(list: List<TabItem>?) {
        adapter.setData(list)
    }

    fun registerOnTabLayoutEventCallback(callback: OnTabLayoutEventCallback) {
        adapter.registerOnTabLayoutEventCallback(callback)
    }

    fun getItemCount() = adapter.getItemCount()

    fun getCheckTabPosition() = adapter.getCheckTabPosition()

    fun getCheckTab() = adapter.getCheckTab()

    fun setCheckTab(id: String) {
        adapter.setCheckItem(id)
    }

    fun setCheckTabByIndex(index: Int) {
        adapter.setCheckItemByIndex(index)
    }

    /**
     * check is declared in the body, so equals, hashCode and copy ignore it; two tabs with the
     * same id and des compare equal whatever their checked state.
     */
    data class TabItem(val id: String, val des: String? = null) {
        var check: Boolean = false
    }
}
