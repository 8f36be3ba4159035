/*
 * Shows one group of the more-filter panel: its name in a text view and its items in a grid whose
 * rows are built by a private BaseAdapter. Each onBindView replaces the grid's adapter with a new
 * one that remembers the bound position and the listener set so far. A tap on a row reports the
 * item, that position and the row index to the listener. unSelectAll and cancelBuXian change the
 * selected flags of the current adapter's items in place, and they do nothing while no adapter has
 * been made.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.ctrl.Ctrl
import com.dortefen.newcar.commonlib.widget.MeasuredGridView

internal class MoreCtrl(context: Context) : Ctrl<MoreFilter>(context) {

    private var filterNameTv: TextView? = null
    private var filterItemList: MeasuredGridView? = null
    private var onItemListener: OnMoreItemClickListener? = null

    override fun getLayoutId(): Int =
        R.layout.ctrl_filter_more_list_item

    override fun initView(view: View) {
        filterNameTv = view.findViewById(R.id.filter_name_tv)
        filterItemList = view.findViewById(R.id.filter_item_list)
    }

    /**
     * The adapter made by the latest onBindView; the selection helpers below act on its item list.
     */
    private var mAdapter: Adapter? = null

    override fun onBindView(data: MoreFilter?, position: Int): Boolean {
        filterNameTv?.text = data?.name

        filterItemList?.apply {
            // ctrlPosition and the listener are captured here, so a listener set with
            // setOnItemListener after this bind does not reach this adapter; set it before
            // binding. Null data gives an adapter with no rows.
            val adpter = Adapter(context, data?.items, position, onItemListener)
            mAdapter = adpter
            adapter = adpter
        }

        return true
    }

    fun setOnItemListener(listener: OnMoreItemClickListener) {
        onItemListener = listener
    }

    interface OnMoreItemClickListener {
        fun onItemClicked(item: MoreItem, ctrlPosition: Int, position: Int)
    }

    /**
     * Makes the item at index the only selected one; an index outside 0 until size clears them
     * all. No redraw is requested here.
     */
    fun unSelectAll(index: Int) {
        if (null != mAdapter) {
            mAdapter!!.datas?.apply {
                for (i in 0 until size) {
                    get(i).selected = i == index
                }
            }
        }
    }

    fun cancelBuXian() {
        if (mAdapter != null) {
            // A null item list counts as empty, because the elvis yields 0 before the comparison
            // runs.
            if (mAdapter!!.datas?.size ?: 0 > 0) {
                val cancelItem : MoreItem? =
                        mAdapter!!.datas!![0]
                var anySelected: MoreItem? = null
                // Scans every item, item 0 included. return@forEach ends only the current lambda
                // call, so the scan goes on and anySelected ends as the last selected item; only
                // whether it is null is used.
                mAdapter!!.datas?.forEach {
                    if (it.selected) {
                        anySelected = it
                        return@forEach
                    }
                }
                //无选中项时选中第一项，否则取消
                cancelItem?.apply {
                    // Example: flags [false,false,true] give item 0 false, and [false,false,false]
                    // give true. [true,false] also give false, because item 0 counts as selected
                    // itself.
                    selected = anySelected == null
                }
            }
        }
    }

    private class Adapter(val context: Context, var datas: MutableList<MoreItem>?,
                          val ctrlPosition: Int, var onItemClickListener: OnMoreItemClickListener?) : BaseAdapter() {
        private var filter_item_name: TextView? = null

        override fun getCount(): Int {
            return datas?.size ?: 0
        }

        override fun getItem(position: Int): MoreItem? {
            return datas?.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Builds a new row on every call, so the text, click action and colour come only from the
         * item at position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val item = datas?.get(position)

            val convertV = View.inflate(context, R.layout.item_filter_more_content, null)
            filter_item_name = convertV.findViewById(R.id.filter_item_name)

            filter_item_name?.apply {
                //设置内容
                text = item?.name

                //设置监听
                setOnClickListener {
                    // The listener is read when the row is tapped, and a null item makes the tap
                    // do nothing.
                    item?.apply { onItemClickListener?.onItemClicked(this, ctrlPosition, position) }
                }

                //设置显示状态
                isSelected = item?.selected ?: false
                if (item?.selected == true) {
                    filter_item_name?.setTextColor(context.resources.getColor(R.color.newcar_ff552e))
                } else {
                    filter_item_name?.setTextColor(context.resources
                            .getColor(R.color.newcar_43474D))
                }
            }

            return convertV
        }
    }
}
