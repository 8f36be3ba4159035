/*
 * Builds a grid RecyclerView over the model's groups in onCreateView and reports selection changes
 * to a single listener. The adapter reports changes as wrapped entries, which are unwrapped to
 * their data before being passed on. Every report goes through dispatchSelectedListener, which
 * attaches the whole model. onShow sends two null lists. unSelect changes one item's flag on the
 * model itself, reloads the adapter from the model and then reports that item.
 */
package com.dortefen.ui.component.selector.drawer.controller

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.component.selector.base.controller.WubaBaseViewController
import com.dortefen.ui.component.selector.base.controller.WubaSubViewController
import com.dortefen.ui.component.selector.drawer.adapter.WubaDrawerItemAdapter
import com.dortefen.ui.component.selector.drawer.model.WubaBaseDrawerSelectorModel
import com.dortefen.ui.component.selector.drawer.view.WubaDrawerItemDecoration

/**
 * The drawer's single level: every group of the model as a title row followed by its items in
 * three columns. Selection changes are reported with the model as allItems.
 */
class WubaDrawerSelectorController<T : WubaBaseDrawerSelectorModel<T>>(
    controller: WubaBaseViewController<T>,
    private val selectorModel: WubaBaseDrawerSelectorModel<T>?
) : WubaSubViewController<T>(controller) {

    /**
     * Stays null until onCreateView runs, so contentView is null before that.
     */
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: WubaDrawerItemAdapter<T>? = null
    private var mOnChangedListener: OnSelectorChangedListener<T>? = null

    override val contentView: View?
        get() = mRecyclerView

    override fun onCreateView(): View? {
        // The adapter hands back DrawerSelectorModel wrappers. The listener maps each wrapper to
        // its data so that receivers get plain model items.
        val adapter = WubaDrawerItemAdapter<T>(context)
        adapter.setOnDrawerItemSelectedListener(object : WubaDrawerItemAdapter.OnDrawerItemSelectedListener<T> {
            override fun onItemSelectedChanged(
                selectedItems: List<WubaDrawerItemAdapter.DrawerSelectorModel<T>>,
                unSelectedItems: List<WubaDrawerItemAdapter.DrawerSelectorModel<T>>
            ) {
                dispatchSelectedListener(selectedItems.map { it.data }, unSelectedItems.map { it.data })
            }
        })
        adapter.setDataList(selectorModel?.data)
        val layoutManager = GridLayoutManager(context, COLUMN_COUNT)
        // Titles span all three columns and items span one. A title that follows a partly filled
        // row moves to a new row. For example, a group of four items takes a title row, a row of
        // three items and a row of one.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == WubaDrawerItemAdapter.VIEW_TYPE_TITLE) COLUMN_COUNT else 1
            }
        }
        mAdapter = adapter
        mRecyclerView = RecyclerView(context).apply {
            this.layoutManager = layoutManager
            addItemDecoration(WubaDrawerItemDecoration(context, layoutManager))
            this.adapter = adapter
        }
        return mRecyclerView
    }

    override fun onShow() {
        // Both lists empty make the selector resync its selection from the model.
        dispatchSelectedListener(null, null)
    }

    /**
     * A null item is ignored. Otherwise the flag is cleared on the shared model object, and the
     * adapter is reloaded from selectorModel.data so that its cells follow the changed flags. The
     * item is reported as unselected only after that.
     */
    override fun unSelect(item: T?) {
        if (item == null) return
        item.listSelected = 0
        mAdapter?.setDataList(selectorModel?.data)
        dispatchSelectedListener(null, listOf(item))
    }

    /**
     * Only the adapter is told. This method dispatches nothing itself.
     */
    override fun unSelectAll() {
        mAdapter?.unSelectAll()
    }

    private fun dispatchSelectedListener(selectedItems: List<T>?, unSelectedItems: List<T>?) {
        // T is erased, so the cast of the model to T? is not checked at runtime. Nothing is sent
        // while no listener is set.
        @Suppress("UNCHECKED_CAST")
        mOnChangedListener?.onSelectionChanged(selectedItems, unSelectedItems, selectorModel as T?)
    }

    /**
     * Returns this, so the setter can be chained.
     */
    fun setOnSelectorChangedListener(listener: OnSelectorChangedListener<T>?): WubaDrawerSelectorController<T> {
        mOnChangedListener = listener
        return this
    }

    interface OnSelectorChangedListener<T> {
        fun onSelectionChanged(selectedItems: List<T>?, unSelectedItems: List<T>?, allItems: T?)
    }

    companion object {
        /**
         * Used both as the grid's span count and as the span of a title row.
         */
        private const val COLUMN_COUNT = 3
    }
}
