/*
 * Flattens a list of groups into one RecyclerView list in which each group's title row is followed
 * by its child rows. Each group shows only a limited number of children until it is expanded.
 * setDataList builds the rows and records which children are already selected. switchExpandStatus
 * later rebuilds one group's child rows in place. A click on a child row goes through
 * onClickedItem to single- or multi-select handling, which changes the selection on the data,
 * reports it to the listener and redraws every row. The group index, meaning the group's position
 * in the list given to setDataList, is the key shared by mTitleDataList, the rows and
 * mSelectedSelection.
 */
package com.dortefen.ui.component.selector.drawer.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.R
import com.dortefen.ui.component.selector.drawer.model.WubaBaseDrawerSelectorModel
import com.dortefen.ui.component.selector.drawer.model.isMultiSelector
import com.dortefen.ui.component.selector.drawer.model.isSelected
import com.dortefen.ui.component.selector.drawer.model.select
import com.dortefen.ui.component.selector.drawer.model.toggle
import com.dortefen.ui.component.selector.drawer.model.unSelect
import com.dortefen.ui.utils.color

internal class WubaDrawerItemAdapter<T : WubaBaseDrawerSelectorModel<T>>(private val context: Context) : RecyclerView.Adapter<WubaDrawerItemAdapter.WubaDrawerSelectorBaseHolder<T>>() {

    companion object {
        const val VIEW_TYPE_TITLE = 0
        const val VIEW_TYPE_ITEM = 1

        /**
         * calcMaxExpandCount multiplies a row count by this value. With defaultRowCount null or 0
         * the limit is 2 × 3 = 6 children, and with defaultRowCount 4 it is 12.
         */
        private const val DEFAULT_COUNT_OF_PER_ROW = 3
        private const val DEFAULT_MAX_ROW_COUNT = 2
    }

    private var mOnDrawerItemSelectedListener: OnDrawerItemSelectedListener<T>? = null

    /**
     * Keyed by group index, it holds the row models of that group's selected children. Only
     * children that have a row model are recorded, so a selected child beyond the collapsed limit
     * is recorded only after an expand creates its row.
     */
    private val mSelectedSelection: SparseArray<MutableList<DrawerSelectorModel<T>>> = SparseArray()

    /**
     * Entry i is the title model of group i, which switchExpandStatus and onClickedItem read
     * directly by group index.
     */
    private val mTitleDataList: MutableList<DrawerSelectorModel<T>> = ArrayList()
    /**
     * Rows in display order, with groups ascending, each as a title followed by its currently
     * visible children. switchExpandStatus relies on this order to stop scanning early.
     */
    private val mDataList: MutableList<DrawerSelectorModel<T>> = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    fun setDataList(dataList: List<T>?) {
        // Every call rebuilds all state from scratch, and a null list leaves the adapter empty.
        mSelectedSelection.clear()
        mTitleDataList.clear()
        mDataList.clear()
        if(dataList == null) {
            notifyDataSetChanged()
            return
        }
        dataList.forEachIndexed { index, bean ->
            val titleModel = createTitleModel(index, bean)
            mTitleDataList.add(titleModel)
            mDataList.add(titleModel)
            // In a single-select group, only the first selected child among the visible ones stays
            // selected. For example, if children 1 and 3 are both selected, 3 is unselected here.
            // Children past the limit are not scanned.
            var canSingleSelect = true
            if(isMultiSelector(bean)) {
                canSingleSelect = false
            }
            var singleSelected = false
            val maxExpandCount = calcMaxExpandCount(bean)
            // For example, 10 children with a limit of 6 give 6 rows, and null data gives 0 rows,
            // so only the title is shown.
            val end = Math.min(maxExpandCount, bean.data?.size ?: 0)
            for(i in 0 until end) {
                // A null child is skipped, but i still advances, so position always equals the
                // child's index in bean.data.
                val itemBean = bean.data?.get(i) ?: continue
                if (canSingleSelect) {
                    if (singleSelected) {
                        unSelect(itemBean)
                    }
                    if (isSelected(itemBean)) {
                        singleSelected = true
                    }
                }
                val itemModel = createItemModel(index, i, itemBean)
                // This is checked after the possible unSelect above, so a child that was just
                // unselected is not recorded.
                if(isSelected(itemModel.data)) {
                    addSelectedItem(index, itemModel)
                }
                mDataList.add(itemModel)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Creates the group's list on first use. Duplicates are not checked here; switchExpandStatus
     * checks the position before calling.
     */
    private fun addSelectedItem(group: Int, itemModel: DrawerSelectorModel<T>) {
        var list = mSelectedSelection[group]
        if(list == null) {
            list = ArrayList()
        }
        list.add(itemModel)
        mSelectedSelection.put(group, list)
    }

    internal fun setOnDrawerItemSelectedListener(listener: OnDrawerItemSelectedListener<T>?) {
        mOnDrawerItemSelectedListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position gets null from getItem and is treated as an item row.
        return if(getItem(position)?.isTitle == true) VIEW_TYPE_TITLE else VIEW_TYPE_ITEM
    }

    fun getItem(position: Int): DrawerSelectorModel<T>? {
        // Returns null instead of throwing for positions outside the rows.
        return if (position in 0 until mDataList.size) mDataList[position] else null
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WubaDrawerSelectorBaseHolder<T> {
        return createHolder(parent, viewType)
    }

    private fun createHolder(parent: ViewGroup, viewType: Int): WubaDrawerSelectorBaseHolder<T> {
        if (viewType == VIEW_TYPE_TITLE) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.sys_victrl_drawer_selector_item_title, parent, false)
            return WubaSelectorTitleHolder(view)
        }
        val view = LayoutInflater.from(context)
            .inflate(R.layout.sys_victrl_drawer_selector_item, parent, false)
        return WubaSelectorItemHolder(view)
    }

    override fun onBindViewHolder(holder: WubaDrawerSelectorBaseHolder<T>, position: Int) {
        // Indexes mDataList directly, relying on RecyclerView to pass only positions below
        // getItemCount.
        val model = mDataList[position]
        holder.bindHolder(model, position)
    }

    private fun createTitleModel(group: Int, data: T): DrawerSelectorModel<T> {
        return DrawerSelectorModel(data).apply {
            isTitle = true
            this.group = group
        }
    }

    private fun createItemModel(group: Int, position: Int, data: T): DrawerSelectorModel<T> {
        return DrawerSelectorModel(data).apply {
            isTitle = false
            this.group = group
            this.position = position
        }
    }

    private fun <T : WubaBaseDrawerSelectorModel<T>> isExpandable(model: DrawerSelectorModel<T>): Boolean {
        // The expand icon appears only when the children exceed the limit, for example 7 children
        // against a limit of 6.
        return (model.data.data?.size ?: 0) > calcMaxExpandCount(model.data)
    }

    private fun <T : WubaBaseDrawerSelectorModel<T>> calcMaxExpandCount(model: T): Int {
        val defaultRowCount = model.defaultRowCount ?: 0
        return (if (defaultRowCount == 0) DEFAULT_MAX_ROW_COUNT else defaultRowCount) * DEFAULT_COUNT_OF_PER_ROW
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun switchExpandStatus(group: Int) {
        // Removes every child row of the group, remembers where the first one stood, and then
        // inserts fresh rows there: all children when expanded, or up to the limit when collapsed.
        val model = mTitleDataList[group]
        model.isExpand = !model.isExpand
        val isExpand = model.isExpand
        var index = 0
        var firstIndex = -1
        val iterator = mDataList.iterator()
        while (iterator.hasNext()) {
            val itemModel = iterator.next()
            if (itemModel.group == group) {
                if(itemModel.isTitle) {
                    itemModel.isExpand = isExpand
                } else {
                    if(firstIndex == -1) {
                        firstIndex = index
                    }
                    // firstIndex is taken before this removal, so it is where the group's children
                    // begin in the shortened list; rows before it do not move.
                    iterator.remove()
                }
            }
            index++
            if (itemModel.group > group) {
                // Since groups are ascending in mDataList, the first row of a later group means no
                // rows of this group remain.
                break
            }
        }
        // When the group had no child row, nothing is inserted.
        if(firstIndex != -1) {
            val newList = ArrayList<DrawerSelectorModel<T>>()
            var end = model.data.data?.size ?: 0
            if(!model.isExpand) {
                end = Math.min(calcMaxExpandCount(model.data), end)
            }
            for(i in 0 until end) {
                val bean = model.data.data?.get(i)?: continue
                val itemModel = createItemModel(group, i, bean)
                // The new row models replace the old ones in mDataList, while mSelectedSelection
                // keeps the earlier models. Only positions not yet recorded are added, so each
                // selected child appears once per group.
                if(isSelected(itemModel.data) && mSelectedSelection[group]?.any { it.position == i } != true) {
                    addSelectedItem(group, itemModel)
                }
                newList.add(itemModel)
            }
            if (newList.size > 0) {
                mDataList.addAll(firstIndex, newList)
            }
        }
        notifyDataSetChanged()
    }

    private fun onClickedItem(position: Int) {
        val item = getItem(position)
        if(item != null) {
            val group = item.group
            // The selection mode is read from the group's title data, not from the clicked child.
            if(isMultiSelector(mTitleDataList[group].data)) {
                handleMultiSelector(item, group)
            } else {
                handleSingleSelector(item, group)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun handleMultiSelector(item: DrawerSelectorModel<T>, group: Int) {
        val selectedItems = ArrayList<DrawerSelectorModel<T>>()
        val unSelectedItems = ArrayList<DrawerSelectorModel<T>>()

        // The data is flipped first, and the recorded list is then made to match its new state.
        toggle(item.data)

        val list = mSelectedSelection[group]?: ArrayList<DrawerSelectorModel<T>>()
        if (isSelected(item.data)) {
            list.add(item)
            selectedItems.add(item)
        } else {
            // The match is by group and position rather than identity, since after an expand the
            // row model may be a different object than the recorded one.
            var findIndex = -1
            list.forEachIndexed { index, selected ->
                if (selected.group == item.group && selected.position == item.position) {
                    findIndex = index
                }
            }
            if (findIndex != -1) {
                list.removeAt(findIndex)
            }
            unSelectedItems.add(item)
        }
        mSelectedSelection.put(group, list)
        // One of the two lists is always empty here, and the other holds the clicked item.
        mOnDrawerItemSelectedListener?.onItemSelectedChanged(selectedItems.toList(), unSelectedItems.toList())
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun handleSingleSelector(item: DrawerSelectorModel<T>, group: Int) {
        // Clicking the already selected child of a single-select group does nothing, with no
        // unselect and no callback.
        if(isSelected(item.data)) return

        select(item.data)

        // The list holds the group's previous selection. Each entry is unselected and reported,
        // then the clicked item becomes its only entry.
        var list = mSelectedSelection[group]
        // Copied before the clear below, so the listener still receives the previous selection.
        val unSelectedItems = list?.toList() ?: emptyList()
        list?.forEach {
            unSelect(it.data)
        }
        list?.clear()
        if(list == null) {
            list = ArrayList()
        }
        list.add(item)
        mSelectedSelection.put(group, list)
        mOnDrawerItemSelectedListener?.onItemSelectedChanged(selectedItems = listOf(item), unSelectedItems = unSelectedItems)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun unSelectAll() {
        // Rows currently in mDataList are cleared, then children hidden by a collapsed group are
        // cleared on their data as well.
        mDataList.forEach {
            if(!it.isTitle && isSelected(it.data)) {
                unSelect(it.data)
            }
        }
        mTitleDataList.forEach { title ->
            title.data.data?.forEach {
                if(isSelected(it)) {
                    unSelect(it)
                }
            }
        }
        // Once every child's data is unselected, the recorded models no longer describe anything,
        // so the whole map is dropped.
        mSelectedSelection.clear()
        notifyDataSetChanged()
    }

    /**
     * Wraps one row. group is the index of its group, and for a child, position is its index in
     * the group's data. isExpand is set on title rows.
     */
    class DrawerSelectorModel<T>(val data: T) {

        var isTitle: Boolean = false

        var isExpand: Boolean = false

        var group: Int = -1

        /** 如果当前是标题，则为 -1 */
        var position: Int = -1
    }

    internal interface OnDrawerItemSelectedListener<T> {
        /**
         * Called after each click that changes a selection, with the rows that became selected and
         * the rows that became unselected.
         */
        fun onItemSelectedChanged(selectedItems: List<DrawerSelectorModel<T>>, unSelectedItems: List<DrawerSelectorModel<T>>)
    }

    abstract class WubaDrawerSelectorBaseHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal abstract fun bindHolder(bean: DrawerSelectorModel<T>, position: Int)
    }

    /**
     * Binds a title row. The expand icon calls switchExpandStatus with the group of the model
     * bound at that time.
     */
    inner class WubaSelectorTitleHolder<T : WubaBaseDrawerSelectorModel<T>>(itemView: View) : WubaDrawerSelectorBaseHolder<T>(itemView) {

        private val mTitleView: TextView = itemView.findViewById(R.id.sys_victrl_selector_item_title)
        private val mIconView: ImageView = itemView.findViewById(R.id.sys_victrl_selector_item_icon)

        override fun bindHolder(bean: DrawerSelectorModel<T>, position: Int) {
            mTitleView.text = bean.data.title
            // When expanded the fold image is shown, otherwise the unfold image. Groups that
            // cannot exceed the limit hide the icon.
            if (isExpandable(bean)) {
                mIconView.visibility = View.VISIBLE
                if (bean.isExpand) {
                    mIconView.setImageResource(R.drawable.sys_btn_list_fold)
                } else {
                    mIconView.setImageResource(R.drawable.sys_btn_list_unfold)
                }
                mIconView.setOnClickListener {
                    switchExpandStatus(bean.group)
                }
            } else {
                mIconView.visibility = View.GONE
            }
        }
    }

    /**
     * Binds a child row, styled from the selection state of its data, with clicks sent to
     * onClickedItem.
     */
    inner class WubaSelectorItemHolder<T : WubaBaseDrawerSelectorModel<T>>(itemView: View) : WubaDrawerSelectorBaseHolder<T>(itemView) {
        private val mContainerView: LinearLayout =
            itemView.findViewById(R.id.sys_victrl_selector_item_container)
        private val mTitleView: TextView = itemView.findViewById(R.id.sys_victrl_selector_item_title)
        override fun bindHolder(bean: DrawerSelectorModel<T>, position: Int) {
            val data = bean.data
            mTitleView.text = bean.data.title
            if (isSelected(data)) {
                mContainerView.setBackgroundResource(R.drawable.sys_victrl_selector_drawer_item_selected)
                mTitleView.setTextColor(itemView.context.color(R.color.Primary_1))
                mTitleView.paint.setFakeBoldText(true)
            } else {
                mContainerView.setBackgroundResource(R.drawable.sys_victrl_selector_drawer_item_normal)
                mTitleView.setTextColor(itemView.context.color(R.color.FontColor_1))
                mTitleView.paint.setFakeBoldText(false)
            }
            itemView.setOnClickListener {
                // adapterPosition is -1 (NO_POSITION) when the holder is not tied to a row, for
                // example during a data-set change, so such clicks are ignored.
                if(adapterPosition >= 0) {
                    onClickedItem(adapterPosition)
                }
            }
        }
    }
}
