/*
 * Shows a horizontal row of sort options backed by a CarListHeaderItemSortViewAdapter. Every
 * public method here passes straight through to that adapter, which owns the Item list and redraws
 * rows. The adapter is attached only in a posted block, after the view has a measured width, so
 * each item can be sized to a quarter of that width. setData may be called earlier, because the
 * adapter already holds the list and shows it once attached.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 排序
 */
class CarListHeaderItemSortView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Returns the adapter's live backing list rather than a copy, so edits through it skip change
     * notification.
     */
    val data: List<Item>
        get() = adapter.getData()

    /**
     * This block runs before the adapter property below is initialized, so it only sets up the
     * layout manager.
     */
    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    private val adapter = CarListHeaderItemSortViewAdapter(this)

    init {
        // Item width depends on the measured width, so the adapter is attached after layout
        post {
            // Fits four items across the view, so a width of 1080 px gives items 270 px wide and
            // any further items scroll.
            adapter.itemWidth = width / 4
            setAdapter(adapter)
        }
    }

    fun setData(list: List<Item>?) {
        adapter.setData(list)
    }

    fun findItem(id: String): Pair<Int, Item>? {
        return adapter.findItem(id)
    }

    fun setChecked(id: String, checked: Boolean) {
        adapter.setChecked(id, checked)
    }

    fun setNumber(id: String, num: String?) {
        adapter.setNumber(id, num)
    }

    fun setIndicatorCheckedUrl(id: String, url: String?) {
        adapter.setIndicatorCheckedUrl(id, url)
    }

    fun setIndicatorUncheckedUrl(id: String, url: String?) {
        adapter.setIndicatorUncheckedUrl(id, url)
    }

    fun setExtra(id: String, ex: String?) {
        adapter.setExtra(id, ex)
    }

    fun registerOnSortViewEventCallback(callback: OnSortViewEventCallback?) {
        adapter.registerOnSortViewEventCallback(callback)
    }

    fun getItemCount(): Int {
        return adapter.itemCount
    }

    /**
     * Only id is used for lookups; the mutable fields are changed in place by the adapter's per-id
     * setters.
     */
    data class Item(
            val id: String,
            val text: String? = null,
            var checked: Boolean = false,
            var indicatorCheckedUrl: String? = null,
            var indicatorUncheckedUrl: String? = null,
            var number: String? = null,
            var extra: String? = null
    )
}
