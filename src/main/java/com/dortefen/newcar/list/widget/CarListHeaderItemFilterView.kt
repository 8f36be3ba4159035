/*
 * A grid-style RecyclerView that shows filter chips three to a row and hands all data work to its
 * own adapter. The constructor sets up the grid, the spacing decoration and the adapter, so the
 * view works as soon as it is created. Every public method forwards to that adapter, which lets
 * callers change one chip by its id without touching the adapter. Item holds each chip's state,
 * and those fields are changed in place.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class CarListHeaderItemFilterView : RecyclerView {

    private val adapter: CarListHeaderItemFilterViewAdapter


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Items fill each row left to right, so 7 items lay out as rows of 3, 3 and 1.
        layoutManager = GridLayoutManager(context, SPAN_COUNT)
        addItemDecoration(GridSpacingItemDecoration(
            SPAN_COUNT,
            ScreenUtil.dp2px(6f),
            false
        ))
        // The adapter keeps a reference to this view so that click callbacks can name the filter
        // view that was clicked.
        adapter = CarListHeaderItemFilterViewAdapter(this)
        setAdapter(adapter)
    }

    fun setData(list: List<Item>?) {
        adapter.setData(list)
    }

    /**
     * Gives back the position and item of the first entry whose id matches, or null if there is
     * none.
     */
    fun findItem(id: String): Pair<Int, Item>? {
        return adapter.findItem(id)
    }

    fun getData(): List<Item> {
        return adapter.getData()
    }

    fun setChecked(id: String, checked: Boolean) {
        adapter.setChecked(id, checked)
    }

    fun setText(id: String, text: String) {
        adapter.setText(id, text)
    }

    fun setArrowDirection(id: String, direction: CarListArrowView.ArrowDirection) {
        adapter.setArrowDirection(id, direction)
    }

    fun setExtra(id: String, ex: String?) {
        adapter.setExtra(id, ex)
    }

    fun registerOnFilterViewEventCallback(callback: OnFilterViewEventCallback?) {
        adapter.registerOnFilterViewEventCallback(callback)
    }

    fun getItemCount(): Int {
        return adapter.itemCount
    }

    companion object {
        const val SPAN_COUNT = 3
    }

    /**
     * The adapter's setters change these fields in place and then redraw only that row, so ids
     * should be unique for the right chip to change.
     */
    data class Item(
        val id: String,
        var text: String? = null,
        var checked: Boolean = false,
        var arrowDirection: CarListArrowView.ArrowDirection = CarListArrowView.ArrowDirection.BOTTOM,
        var extra: String? = null,
    )
}
