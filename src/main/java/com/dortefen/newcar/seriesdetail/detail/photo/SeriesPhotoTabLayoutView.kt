/*
 * A horizontal tab strip that passes its data, selection and click callback to its adapter. The
 * selected tab is stored as the check flag on each TabItem. Tabs can be selected by type or by
 * index, and read back as the checked item or as its position. getItemCount reads the adapter's
 * count, since the view itself stores nothing.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SeriesPhotoTabLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    data class TabItem(val type: String, val des: String? = null) {
        var check: Boolean = false
    }

    private val adapter: SeriesPhotoTabLayoutViewAdapter

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = SeriesPhotoTabLayoutViewAdapter()
        setAdapter(adapter)
    }

    fun setData(list: List<TabItem>?) {
        adapter.setData(list)
    }

    fun registerOnTabItemClickCallback(callback: OnTabItemClickCallback) {
        adapter.registerOnTabItemChangeCallback(callback)
    }

    fun getItemCount(): Int {
        return adapter.itemCount
    }

    /**
     * Returns null when no tab is checked.
     */
    fun getCheckTabPosition(): Int? {
        return adapter.getCheckTabPosition()
    }

    fun getCheckTab(): TabItem? {
        return adapter.getCheckTab()
    }

    fun setCheckTab(type: String) {
        adapter.setCheckItem(type)
    }

    /**
     * An index outside 0 until getItemCount leaves every tab unchecked.
     */
    fun setCheckTabByIndex(index: Int) {
        adapter.setCheckItemByIndex(index)
    }
}
