/*
 * Builds a filter window with a vertical list of option groups and a horizontal strip of chips
 * showing the chosen options. The chip list, horizontalData, starts from the items already
 * selected in filterData and is kept in step with the groups by the click handler in getData, by
 * removeItem when a chip is deleted, and by reset. Confirming walks every group and turns its
 * selected items into triples in selectData before the base window takes over. initView must run
 * first, because it creates both adapters the other methods use.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.ctrl.Ctrl
import com.dortefen.newcar.commonlib.ctrl.CtrlRVAdapter

/**
 * The input is the list of filter groups, and the result is a mutable list of triples that
 * setConfirmListener fills.
 */
class NewCarMoreView(context: Context, filterInfo: List<MoreFilter>?, callback: OnClickCall<MutableList<Triple<String, String, String>>>)
    : CarListBaseWindow<List<MoreFilter>?, MutableList<Triple<String, String, String>>>(context, filterInfo, callback) {


    private var horizontalRecyclerView: RecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var mAdapter: CtrlRVAdapter
    private lateinit var selectedAdapter: MoreSelectedAdpter
    private var resetView: View? = null
    /**
     * Stays null until initView finds the horizontal list. After that, it holds the items shown as
     * chips.
     */
    private var horizontalData: MutableList<MoreItem>? = null

    public override fun initView(contentView: View) {
        horizontalRecyclerView = contentView.findViewById(R.id.recycler_horizontal)
        if (horizontalRecyclerView != null) {
            horizontalData = ArrayList()
            if (filterData != null) {
                for (moreFilter in filterData!!) {
                    for (moreItem in moreFilter.items) {
                        // Only selected items whose value is not "0" become chips, which is the
                        // same test setConfirmListener applies.
                        if (moreItem.selected && moreItem.value != "0") {
                            horizontalData?.add(moreItem)
                        }
                    }
                }
            }
            horizontalRecyclerView!!.visibility = if (!horizontalData.isNullOrEmpty()) View.VISIBLE else View.GONE
            horizontalRecyclerView!!.layoutManager = LinearLayoutManager(horizontalRecyclerView!!.context, LinearLayoutManager.HORIZONTAL, false)
            selectedAdapter = MoreSelectedAdpter(horizontalRecyclerView!!.context, horizontalData)
            val horizontaContentlLinearDecoration = CarItemDecoration()
            horizontaContentlLinearDecoration.setEnumType(CarItemDecoration.RecyclerViewDecorationType.QUICK_FILTER_TAG)
            horizontaContentlLinearDecoration.setItemMargin(16, 0, 0, 0)
            horizontaContentlLinearDecoration.setTopPadding(30)
            horizontalRecyclerView!!.addItemDecoration(horizontaContentlLinearDecoration)
            horizontalRecyclerView!!.adapter = selectedAdapter
        }
        recyclerView = contentView.findViewById(R.id.recycler_view)
        recyclerView?.let { rvList ->
            rvList.layoutManager = LinearLayoutManager(rvList.context, LinearLayoutManager.VERTICAL, false)
            // With no item animator, notifyItemChanged redraws a group in place without a change
            // animation.
            rvList.itemAnimator = null
        }
        // getData returns MoreCtrl instances, and they are cast to the list type that
        // CtrlRVAdapter accepts.
        mAdapter = CtrlRVAdapter(context, getData() as MutableList<Ctrl<*>>)
        recyclerView?.adapter = mAdapter
        resetView = contentView.findViewById(R.id.tv_item_reset)
        resetView?.setOnClickListener {
            // The pending result is emptied, and then reset clears every flag and chip.
            selectData?.clear()
            reset()
        }
        // Deleting a chip unselects the matching item in the groups through removeItem. The
        // position argument is ignored.
        selectedAdapter.setOnDeleteListener(object : MoreSelectedAdpter.OnDeleteListener {
            override fun onDelete(moreItem: MoreItem?, position: Int) {
                moreItem?.let {
                    removeItem(it)
                }
            }
        })
    }

    private fun getData(): MutableList<MoreCtrl> {
        val data: MutableList<MoreCtrl> = ArrayList()
        filterData?.let { 
            it.forEach { moreFilter ->
            val moreCtrl = MoreCtrl(context)
            moreCtrl.setData(moreFilter)
            moreCtrl.setOnItemListener(object : MoreCtrl.OnMoreItemClickListener {
                override fun onItemClicked(result: MoreItem, groupPosition: Int, itemPosition: Int) {
                    // The group is read back from the adapter by groupPosition, so that index must
                    // match the control's place in mAdapter.mData. isBindView is cleared on every
                    // path before notifyItemChanged.
                    val curCtrl = mAdapter.mData[groupPosition] as MoreCtrl
                    curCtrl.isBindView = false
                    val curGroupData = curCtrl.getData()
                    // Position 0 clears the whole group through unSelectAll(0), and every item of
                    // that group is dropped from the chips.
                    if (itemPosition == 0) {//不选
                        //清除其他
                        curCtrl.unSelectAll(0)
                        curCtrl.getData()?.items?.let { groupItems ->
                            for (groupItem in groupItems) {
                                horizontalData?.remove(groupItem)
                            }
                        }
                    } else {
                        // In a multi-select group the clicked item is toggled, and it is added to
                        // or removed from the chips to match its new flag.
                        if (curGroupData != null && curGroupData.isMulti) {
                            //多选
                            result.selected = !result.selected
                            curCtrl.cancelBuXian()
                            if (result.selected) {
                                //在横向显示添加该标签
                                horizontalData?.add(result)
                            } else {
                                //在横向显示移除此标签
                                horizontalData?.remove(result)
                            }
                        } else {
                            //单选
                            curCtrl.unSelectAll(itemPosition)
                            curCtrl.getData()?.items?.let { groupItems ->
                                for (groupItem in groupItems) {
                                    horizontalData?.remove(groupItem)
                                }
                            }
                            horizontalData?.add(result)
                        }
                    }
                    if (!horizontalData.isNullOrEmpty()) {
                        horizontalRecyclerView?.visibility = View.VISIBLE
                    } else {
                        horizontalRecyclerView?.visibility = View.GONE
                    }
                    selectedAdapter.notifyDataSetChanged()
                    // Only the clicked group is rebound, while the chip strip is fully refreshed.
                    mAdapter.notifyItemChanged(groupPosition)
                }
            })
            data.add(moreCtrl)
        }}
        return data
    }

    public override fun getLayoutId(): Int {
        return R.layout.newcar_dialog_filter_more
    }

    /**
     * For a group with two selected items, two triples are added, and both share the group's
     * value.
     */
    override fun setConfirmListener() {
        selectData?.clear()
        // Clearing the old list first also empties it for any holder of that reference. After
        // that, a fresh list takes its place.
        selectData = ArrayList()
        val ctrlList = mAdapter.mData
        for (ctrl in ctrlList) {
            if (ctrl is MoreCtrl) {
                val group = ctrl.getData()
                group?.let {
                    val moreItemList = ArrayList<MoreItem>()
                    for (item in it.items) {
                        if (item.selected && item.value != "0") {
                            moreItemList.add(item)
                        }
                    }
                    for (v in moreItemList) {
                        selectData?.add(Triple(it.value, v.value, v.name))
                    }
                }
            }
        }
        // The base class runs only after selectData is complete.
        super.setConfirmListener()
    }

    /**
     * 根据显示item
     */
    private fun removeItem(moreItem: MoreItem) {
        // The chip is removed by equality.
        horizontalData?.remove(moreItem)
        val ctrlList = mAdapter.mData
        for ((index, ctrl) in ctrlList.withIndex()) {
            if (ctrl is MoreCtrl) {
                val curGroupData = ctrl.getData()
                curGroupData?.let {
                    // The group items are matched by name and value rather than by identity. Every
                    // group is searched, so an equal item in several groups is unselected in each
                    // of them.
                    val moreItemNew = it.items?.firstOrNull { item ->
                        item.name == moreItem.name && item.value == moreItem.value
                    }
                    moreItemNew?.let {
                        ctrl.isBindView = false
                        moreItemNew.selected = false
                        mAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
        // This step only hides the strip and never shows it, because deleting a chip can only
        // shrink the list.
        if (horizontalData.isNullOrEmpty()) {
            horizontalRecyclerView?.visibility = View.GONE
        }
        selectedAdapter.notifyDataSetChanged()
    }

    private fun reset() {
        // The callback is told first, and then all flags and chips are cleared.
        callback.onReset()
        horizontalData?.clear()
        val ctrlList = mAdapter.mData
        for (ctrl in ctrlList) {
            if (ctrl is MoreCtrl) {
                ctrl.isBindView = false
                val data = ctrl.getData()
                data?.items?.let {
                    for (item in it) {
                        item.selected = false
                    }
                }
            }
        }
        // The strip is hidden, and both lists are fully refreshed because every group may have
        // changed.
        horizontalRecyclerView?.visibility = View.GONE
        mAdapter.notifyDataSetChanged()
        selectedAdapter.notifyDataSetChanged()
    }
}
