/*
 * Runs the filter dialog for the "more" category, keeping a shared list of selected items across
 * several grid controls. Construction seeds that list from the already applied actions for this
 * filter type. It then builds one grid control for each entry in the more-data of the first filter
 * info whose itemtype matches FILTER_MORE and shows them in a vertical list. Clicks on grid items
 * update both the grid's own selection and the shared list. Confirming logs the chosen values,
 * passes the list to the filter callback and closes the dialog.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.ctrl.Ctrl
import com.dortefen.newcar.commonlib.ctrl.CtrlRVAdapter
import com.dortefen.newcar.home.ctrl.NewCarFilterGridCtrl
import com.dortefen.newcar.home.ctrl.OnRvCtrlItemClickListener
import com.dortefen.newcar.home.data.bean.NewCarFilterActionBean
import com.dortefen.newcar.home.data.bean.NewCarFilterInfo
import com.dortefen.newcar.home.data.bean.NewCarFilterItem
import com.dortefen.newcar.home.enum_.NewCarFilterEnum
import com.dortefen.newcar.home.utils.OnFilterActionCall

class NewCarMoreDialog(
    context: Context,
    filter_layout: View,
    filterInfo: List<NewCarFilterInfo>?,
    filterType: NewCarFilterEnum,
    filterActions: NewCarFilterActionBean?,
    filterActionCall: OnFilterActionCall
) : NewCarBaseFilterDialog(context, 0, filter_layout, filterInfo, filterType, filterActionCall), OnRvCtrlItemClickListener {

    private var filterActions: NewCarFilterActionBean? = null
    /**
     * Working selection shared by all grids; the single-select path matches entries by itemtype,
     * the multi-select path by name.
     */
    private val selectedItems = arrayListOf<NewCarFilterItem>()

    private lateinit var mRvCtrlAdapter: CtrlRVAdapter

    init {
        initData(filterActions, filterType)
    }

    private fun initData(filterActions : NewCarFilterActionBean?, filterType : NewCarFilterEnum) {
        this.filterActions = filterActions

            // Previously applied items for this filter type start out selected; a missing or empty
            // list leaves the selection empty.
            var list = filterActions?.mapList?.get(filterType.value)
            if (list != null && list.size>0) {
                selectedItems.addAll(list)
            }

        // findViewById runs here during construction, so the recycler view must already exist when
        // init runs.
        mRvCtrlAdapter = CtrlRVAdapter(context, getData())
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = mRvCtrlAdapter
    }

    private fun getData(): MutableList<Ctrl<*>> {
        val list: ArrayList<Ctrl<*>> = arrayListOf()
        // Local copy of the base-class property, so the null check and the iteration see the same
        // list.
        val filterInfos = filterInfos
        filterInfos?.let { lists ->
            lists.forEach { filterInfo ->
                if (NewCarFilterEnum.FILTER_MORE.value.equals(
                        filterInfo.itemtype
                    )
                ) {
                    filterInfo.moreData?.let { moreData ->
                        moreData.forEach {
                            val filterGridCtrl = NewCarFilterGridCtrl(context)
                            filterGridCtrl.setData(it)
                            filterGridCtrl.setOnItemListener(this)
                            list.add(filterGridCtrl)
                        }
                    }
                    // Returns after the first matching info, so any later FILTER_MORE infos add no
                    // grids.
                    return list
                }
            }
        }

        return list
    }

    override fun initView(view: View) {
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // With no item animator, the notifyItemChanged calls in onItemClicked redraw a grid
            // without a change animation.
            itemAnimator = null
        }
    }

    override fun initListener(view: View) {
        super.initListener(view)
        findViewById<TextView>(R.id.confirm_btn).setOnClickListener(this)
    }

    override val layoutId: Int
        get() = R.layout.newcar_dialog_filter_more

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.confirm_btn -> {
                finish()
            }
            else -> {
            }
        }
    }

    private fun finish() {

        val size = selectedItems.size
        val listTags = arrayOfNulls<String>(size)
        for (index in 0 until selectedItems.size) {
            val item = selectedItems[index]
            // Null or empty values become "", so every slot of the array holds a String before it
            // is spread into the log call, followed by the ygadid tag.
            listTags[index] = if (TextUtils.isEmpty(item.value)) "" else item.value!!
        }

        val cateId = NewCarConfigStrategy.mCateId
        NewCarActionLogUtils.writeActionLog(
                context,
                "newcar-line-list",
                "moretag-click",
                cateId,
                *listTags, "ygadid:" + ygId
        )
        onFilterAction?.onFilterAction(selectedItems, filterType)
        cancel()
    }

    override fun onItemClicked(item: NewCarFilterItem, ctrlPosition: Int, position: Int) {
        // getData fills the adapter only with NewCarFilterGridCtrl, so this cast holds for
        // positions reported by those grids.
        val ctrl = mRvCtrlAdapter.mData[ctrlPosition] as NewCarFilterGridCtrl
        ctrl.isBindView = false


        val filterInfo = ctrl.getData()
        // Multi-select grids toggle the clicked item by name; an item whose value is "0" always
        // takes the single-select branch instead.
        if (filterInfo != null && filterInfo.isMulti && "0" != item.value) {
            ctrl.canSelectedBuXianItem()
            if (item.selected) {
                canceltemAct(item)
            } else {
                addltemAct(item)
            }
            item.selected = !item.selected
        } else {
            //更新ctrl level data
            val selectedItem = ctrl.getSelectedItem()
            if (selectedItem != null) {
                // Drops the shared entry that shares an itemtype with the grid's previous
                // selection before the new item is recorded.
                val index = hasInSelected(selectedItem)
                if (index >= 0 && index < selectedItems.size) {
                    selectedItems.removeAt(index)
                }
            }

            item.selected = true
            if ("0" == item.value) {
                // Value "0" empties the whole shared list, including entries chosen in other
                // grids.
                selectedItems.clear()
                ctrl.setSelectedItem(null)
            } else {
                if (hasInSelected(item) == -1) {
                    selectedItems.add(item)
                }
                ctrl.setSelectedItem(item)
            }
            ctrl.unSelectAll(position)
        }
        mRvCtrlAdapter.notifyItemChanged(ctrlPosition)
    }

    /**
     * Linear scan for the first selected entry with the same itemtype, else -1; for [A(type x),
     * B(type y)] and an item of type y it returns 1.
     */
    private fun hasInSelected(selectedItem: NewCarFilterItem): Int {
        var i = -1
        for (item in selectedItems) {
            i++
            if (selectedItem.itemtype.equals(item.itemtype)) {
                return i
            }
        }
        return -1
    }

    /**
     * Removes every selected entry whose name equals the item's name; a null item matches entries
     * whose name is null.
     */
    fun canceltemAct(item: NewCarFilterItem?) {
        val it = selectedItems.listIterator()
        while (it.hasNext()) {
            val selectItem = it.next()
            if (item?.name == selectItem.name) {
                it.remove()
            }
        }
    }

    /**
     * Adds the item only when no selected entry already has its name, so repeated clicks do not
     * duplicate it.
     */
    fun addltemAct(item: NewCarFilterItem?) {
        for (selectItem in selectedItems) {
            if (selectItem.name.equals(item?.name)) {
                return
            }
        }
        item?.let {
            selectedItems.add(it)
        }
    }
}
