/*
 * Shows one filter group as a title above a grid of options, and keeps the group's selection state
 * in each item's `selected` flag. `onBindView` sets the title and builds a new `Adapter` from the
 * group's items, this control's list position and the current listener. The adapter draws each
 * option and passes taps to that listener with the item, the control position and the cell
 * position. `unSelectAll`, `canSelectedBuXianItem` and `getSelectedItem` read or change those
 * flags. Call `setOnItemListener` before binding, because each adapter keeps the listener it was
 * built with.
 */
package com.dortefen.newcar.home.ctrl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.ctrl.Ctrl
import com.dortefen.newcar.commonlib.widget.MeasuredGridView
import com.dortefen.newcar.home.data.bean.NewCarFilterInfo
import com.dortefen.newcar.home.data.bean.NewCarFilterItem

class NewCarFilterGridCtrl(context: Context) : Ctrl<NewCarFilterInfo?>(context) {
    private var filter_name_tv: TextView? = null
    private var filter_item_list: MeasuredGridView? = null
    /**
     * Replaced on every bind; until the first bind it is null, and the selection methods below
     * then do nothing.
     */
    private var adapter: Adapter? = null
    private var onItemListener: OnRvCtrlItemClickListener? = null
    /**
     * Either set from outside or filled in by the first `getSelectedItem` call that finds a
     * selected item.
     */
    private var selectedItem: NewCarFilterItem? = null

    override fun getLayoutId(): Int {
        return R.layout.ctrl_filter_more_list_item
    }

    override fun onCreateView(context: Context, parent: ViewGroup?): View {
        return super.onCreateView(context, parent)
    }

    protected override fun initView(view: View) {
        filter_name_tv = view.findViewById(R.id.filter_name_tv)
        filter_item_list = view.findViewById(R.id.filter_item_list)
    }

    /**
     * A null group gives a null title and an empty grid, because the adapter's count falls to 0.
     */
    override fun onBindView(data: NewCarFilterInfo?, position: Int): Boolean {
        if (filter_name_tv != null) {
            filter_name_tv!!.text = data?.title
        }

        filter_item_list?.let {
            // The listener is captured here, so a later `setOnItemListener` call does not reach
            // this adapter.
            adapter = Adapter(it.context, data?.data, position, onItemListener)
            it.adapter = adapter
        }

        return true
    }

    fun setOnItemListener(listener: OnRvCtrlItemClickListener) {
        this.onItemListener = listener
    }

    // Deselects every item except the one at the given index
    fun unSelectAll(index: Int) {
        // Only flags change: an out-of-range index clears every item, and the item at the index is
        // never set to selected. Cells show the new state only when `getView` runs for them again.
        if (adapter != null) {
            val datas: List<NewCarFilterItem>? = adapter!!.datas
            if (datas != null) {
                for (i in 0 until datas.size) {
                    if (i != index) {
                        val item = datas[i]
                        item.selected = false
                    }
                }
            }
        }
    }

    fun setSelectedItem(item: NewCarFilterItem?) {
        this.selectedItem = item
    }

    /**
     * Clears the flag on any selected item whose `value` is "0" and leaves all other items alone.
     */
    fun canSelectedBuXianItem() {
        if (adapter != null) {
            val datas: List<NewCarFilterItem>? = adapter!!.datas
            if (datas != null) {
                for (item in datas) {
                    if (item.selected && "0" == item.value) {
                        item.selected = false
                    }
                }
            }
        }
    }

    /**
     * Once `selectedItem` is non-null it is returned without rescanning. When several items are
     * selected, the scan keeps the last one in list order.
     */
    fun getSelectedItem(): NewCarFilterItem? {
        if (selectedItem == null && adapter != null) {
            val datas: List<NewCarFilterItem>? = adapter!!.datas
            if (datas != null) {
                for (item in datas) {
                    if (item.selected) {
                        selectedItem = item
                    }
                }
            }
        }
        return selectedItem
    }

    /**
     * One grid cell per item. `ctrlPosition` lets the listener tell which filter group a tapped
     * cell belongs to.
     */
    class Adapter(val context: Context,  var datas: List<NewCarFilterItem>?,   val ctrlPosition: Int, var onItemClickListener: OnRvCtrlItemClickListener?) : BaseAdapter() {

        private var filter_item_name: TextView? = null

        override fun getCount(): Int {
            var size = 0
            if (datas != null) {
                size = datas!!.size
            }
            return size
        }

        override fun getItem(position: Int): NewCarFilterItem? {
            var item: NewCarFilterItem? = null
            if (datas != null) {
                item = datas!![position]
            }
            return item
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a fresh cell on every call. The `filter_item_name` field ends up holding only
         * the most recent cell's text view, while each click lambda captures its own local `item`
         * and `position`.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            var item: NewCarFilterItem? = null
            if (datas != null) {
                item = datas!![position]
            }
            convertView = View.inflate(context, R.layout.item_filter_more_content, null)
            filter_item_name = convertView!!.findViewById(R.id.filter_item_name)
            if (null != filter_item_name) {
                filter_item_name!!.text = item?.name
                filter_item_name!!.setOnClickListener {
                    if (item != null && onItemClickListener != null) {
                        onItemClickListener!!.onItemClicked(item, ctrlPosition, position)
                    }
                }
                // The selected state drives both `isSelected` and the text colour, the highlight
                // colour versus the normal one, so the two always agree.
                filter_item_name!!.isSelected = if (item == null) false else item.selected
                if (item != null && item.selected) {
                    if (filter_item_name != null) {
                        filter_item_name!!.setTextColor(filter_item_name!!.context.resources.getColor(R.color.newcar_ff552e))
                    }
                } else {
                    if (filter_item_name != null) {
                        filter_item_name!!.setTextColor(filter_item_name!!.context.resources.getColor(R.color.newcar_43474D))
                    }
                }
            }
            return convertView
        }
    }
}
