/*
 * Shows the options of the "level" filter entry as a three-column grid of toggles, where the item
 * with value "0" stands for all levels. A click changes flags on the adapter's items. finish then
 * collects the selected items through selectedItems, logs their values, passes them with
 * filterType to the filter action callback and closes the dialog. When the level entry is not
 * multi-select, finish runs straight after each click; otherwise it runs from the confirm button.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.base.NewCarFilterLevelAdapter
import com.dortefen.newcar.home.data.bean.NewCarFilterInfo
import com.dortefen.newcar.home.data.bean.NewCarFilterItem
import com.dortefen.newcar.home.enum_.NewCarFilterEnum
import com.dortefen.newcar.home.utils.OnFilterActionCall

class NewCarLevelDialog(
    context: Context,
    filter_layout: View,
    filterInfo: List<NewCarFilterInfo>?,
    filterType: NewCarFilterEnum,
    filterActionCall: OnFilterActionCall
) : NewCarBaseFilterDialog(context, 0, filter_layout, filterInfo, filterType, filterActionCall) {
    private lateinit var adapter: NewCarFilterLevelAdapter
    private lateinit var mCurFilterInfo: NewCarFilterInfo

    override fun initView(view: View) {
        val layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        adapter = NewCarFilterLevelAdapter(context, getdata())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setOnItemClickListener { _, postion ->
            val item = adapter.getItem(postion)
            if (item != null) {
                item.selected = !item.selected
                if ("0" == item.value && item.selected) {
                    //全部
                    adapter.unSelectAll()
                } else {
                    // Any other click keeps item 0 in step. It is turned on when this click
                    // cleared the last selection, so deselecting the only chosen level falls back
                    // to the all item; otherwise it is turned off.
                    adapter.notifyItemChanged(0)
                    adapter.notifyItemChanged(postion)
                    if (!item.selected && selectedItems.isNullOrEmpty()) {
                        adapter.getItem(0).selected = true
                    } else {
                        adapter.getItem(0).selected = false
                    }
                }
                if (!mCurFilterInfo.isMulti) {
                    finish()
                }
            }
        }
        (findViewById<View>(R.id.confirm_btn) as TextView).setOnClickListener(this)
    }

    /**
     * Takes the first entry whose itemtype is "level". mCurFilterInfo is assigned only here, and
     * when no such entry exists the adapter gets null.
     */
    private fun getdata(): List<NewCarFilterItem>? {
        filterInfos?.let {
            for (info in it) {
                if ("level" == info.itemtype) {
                    mCurFilterInfo = info
                    return info.copyData()
                }
            }
        }
        return null
    }

    override val layoutId: Int
        get() = R.layout.newcar_dialog_filter_level

    override fun onClick(v: View?) {
        super.onClick(v)
        v?.let {
            when (it.id) {
                R.id.confirm_btn -> {
                    finish()
                }
                else -> {
                }
            }
        }
    }

    private fun finish() {
        val items = selectedItems
        items?.let {
            // Each selected item becomes one log argument, with a null or empty value logged as an
            // empty string, followed by the ygadid tag.
            val values = Array(it.size) { index -> if (TextUtils.isEmpty(it[index].value)) "" else it[index].value!! }
            NewCarActionLogUtils.writeActionLog(context, "newcar-line-list", "leveltag-click", NewCarConfigStrategy.mCateId,
                *values,
                "ygadid:$ygId")
        }
        onFilterAction?.onFilterAction(items, filterType)

        cancel()
    }

    /**
     * Returns null only when the adapter has no data. Otherwise it returns the selected items in
     * adapter order, which may be an empty list.
     */
    private val selectedItems: List<NewCarFilterItem>?
        get() {
            val items: MutableList<NewCarFilterItem> = ArrayList()
            adapter.datas?.let {
                for (item in it) {
                    if (item.selected) {
                        items.add(item)
                    }
                }
                return items
            }
            return null
        }
}
