/*
 * Drives one level of a cascading dropdown selector. It shows the level's child items in a
 * vertical list, keeps their selected flags consistent, and pushes a new controller when an item
 * with children is chosen. Item clicks run through updateSelectionPosition, which toggles or
 * selects the item, clears siblings as needed, refreshes the adapter and reports the selected and
 * unselected items. Each child controller is wired to forward its selection and active-item
 * changes through this controller's own listeners, so the notifications bubble up level by level.
 * onCreateView must run before onShow, since it computes selectionPosition from the model.
 */
package com.dortefen.ui.component.selector.dropdown.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.R
import com.dortefen.ui.component.selector.base.adapter.WubaBaseSelectorAdapter
import com.dortefen.ui.component.selector.base.controller.WubaBaseViewController
import com.dortefen.ui.component.selector.base.controller.WubaSubViewController
import com.dortefen.ui.component.selector.dropdown.adapter.WubaDropdownItemAdapter
import com.dortefen.ui.component.selector.dropdown.model.WubaBaseDropdownSelectorModel
import com.dortefen.ui.component.selector.dropdown.model.hasChildren
import com.dortefen.ui.component.selector.dropdown.model.isMultiSelector
import com.dortefen.ui.component.selector.dropdown.model.isSelected
import com.dortefen.ui.component.selector.dropdown.model.select
import com.dortefen.ui.component.selector.dropdown.model.toggle
import com.dortefen.ui.component.selector.dropdown.model.unSelect
import java.io.Serializable

/**
 * 单个Selector数据的控制器。
 *
 *
 * 所有的数据逻辑和业务都在此层处理
 */
internal class WubaDropdownSelectorController<T : WubaBaseDropdownSelectorModel<T>>(
    controller: WubaBaseViewController<T>,
    model: T?,
    level: Int
) : WubaSubViewController<T>(controller) {
    /**
     * LEVEL_FIRST is the top level, the one that hides its divider; the two keys label the model
     * and level in the bundle built for the next controller.
     */
    companion object {
        const val LEVEL_FIRST = 0
        private const val BUNDLE_SELECTOR_MODEL = "selector_model"
        private const val BUNDLE_SELECTOR_LEVEL = "selector_level"
    }

    // 当前显示的内容
    private var selectorModel: T?

    // 当前的层级
    private var selectorLevel: Int

    // 当前已选中子项(或已有一个激活项)的position，-1表示未选中或无激活项
    private var selectionPosition: Int = -1

    /**
     * Child controller opened for the current branch; navigateNextController uses it to pop the
     * controller stack before pushing a replacement.
     */
    private var nextLevelController: WubaSubViewController<T>? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: WubaDropdownItemAdapter<T>? = null

    // selector变化监听
    private var mOnChangedListener: OnSelectorChangedListener<T>? = null

    // 当前activeItem变化监听
    private var mOnActiveChangedListener: OnSelectorActiveChangedListener<T>? = null


    /**
     * Every row click from the adapter goes straight into updateSelectionPosition with the clicked
     * index.
     */
    private val mItemClickListener: WubaBaseSelectorAdapter.OnItemClickListener<T> =
        object : WubaBaseSelectorAdapter.OnItemClickListener<T> {
            override fun onItemClick(view: View, data: T, position: Int) {
                updateSelectionPosition(position)
            }
        }

    /**
     * Attached to each child controller, so an item activated deeper down is re-reported through
     * this controller's own active listener.
     */
    private val mNextControllerActiveChangedListener: OnSelectorActiveChangedListener<T> =
        object : OnSelectorActiveChangedListener<T> {
            override fun onActiveChanged(activeItem: T?) {
                dispatchActiveChangedListener(activeItem)
            }
        }

    /**
     * Attached to each child controller. It forwards the child's selected and unselected lists
     * upward but drops the child's allItems, because dispatchSelectedListener always reports this
     * level's selectorModel instead.
     */
    private val mNextControllerChangedListener: WubaDropdownSelectorController.OnSelectorChangedListener<T> =
        object : OnSelectorChangedListener<T> {
            override fun onSelectionChanged(
                selectedItems: List<T>?,
                unSelectedItems: List<T>?,
                allItems: T?
            ) {
                dispatchSelectedListener(selectedItems, unSelectedItems)
            }
        }

    init {
        selectorModel = model
        selectorLevel = level
    }

    override fun onCreateView(): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.sys_victrl_selector_layout, null, false)
        val divider = view.findViewById<View>(R.id.sys_victrl_selector_divider)
        // 只有二层及以上的才需要显示分隔线
        if (selectorLevel == LEVEL_FIRST) {
            divider.visibility = View.GONE
        }

        mAdapter = WubaDropdownItemAdapter(context)
        // The adapter gets its mode, click listener and data before it is attached to the
        // RecyclerView below.
        mAdapter!!.setMultiSelector(selectorModel?.isMultiSelector())
        mAdapter!!.setOnItemClickListener(mItemClickListener)
        mAdapter!!.setDataList(selectorModel?.data)

        mRecyclerView = view.findViewById(R.id.sys_victrl_selector_content)
        mRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView?.isVerticalScrollBarEnabled = true
        mRecyclerView?.adapter = mAdapter

        // 处理默认选中项
        setupItemSelection()

        return view
    }

    /**
     * 处理默认选中项
     */
    private fun setupItemSelection() {
        // Takes the first selected item as the selection. For example, flags [false, true, true]
        // give position 1, and unSelectAllOtherChildren then clears item 2 and its descendants, so
        // only one selection survives even in multi-select. When nothing is selected the position
        // is -1, so every item and its descendants are cleared; null data gives -1 as well.
        selectionPosition = selectorModel?.data?.let { dataList ->
            val selectedIndex = dataList.indexOfFirst { it.isSelected() }
            selectedIndex
        } ?: -1

        unSelectAllOtherChildren(selectorModel?.data, selectionPosition)
    }

    /**
     * Does nothing when there is no selection. If the selected item has children, the next level
     * opens. Otherwise an empty change is reported, with this level's model as the active item, so
     * parent levels learn this level is the active one.
     */
    override fun onShow() {
        if (selectionPosition == -1) {
            return
        }

        if (selectorModel?.data?.get(selectionPosition)?.hasChildren() == true) {
            openNextController()
        } else {
            // 通知下，有一个selector变成活跃状态了。
            dispatchSelectedListener(null, null)
            dispatchActiveChangedListener(selectorModel)
        }

    }

    /**
     * Exposes the list rather than the inflated root, and stays null until onCreateView has run.
     */
    override val contentView: View?
        get() = mRecyclerView

    /**
     * 将除选中的item外的其它item，全部取消选中。并且将取消选中的列表返回
     *
     * @param selectionIndex 当前选中的item index。其它的item都将取消选中
     * @return 因取消选中而达到的item列表。
     */
    private fun unSelectOthers(selectionIndex: Int): List<T> {
        // Only items that are currently selected are unselected and returned; their descendants
        // are not touched, unlike in unSelectAllOtherChildren.
        val unSelected = ArrayList<T>()
        // A null model or null data iterates an empty list, so the result is empty.
        for ((index, item) in selectorModel?.data?.withIndex() ?: emptyList()) {
            if (index != selectionIndex && item.isSelected()) {
                item.unSelect()
                unSelected.add(item)
            }
        }
        return unSelected
    }

    /**
     * 更新下选中项，并通知回调
     *
     * @param selection 新的选择index。
     */
    private fun updateSelectionPosition(selection: Int) {
        // get throws if selection is outside the data list. A null model or list skips the whole
        // update, including all notifications.
        selectorModel?.data?.get(selection)?.let { clickBean ->
            val selectedBean: MutableList<T> = ArrayList()
            val unSelectedBean: MutableList<T> = ArrayList()

            if (!clickBean.hasChildren()) {
                // 因为是没有子项了。所以是直接选中的
                if (selectorModel?.isMultiSelector() == false) {
                    // 如果是单选。则当前点击项之外的其它项也应该取消选中
                    unSelectedBean.addAll(unSelectOthers(selection))
                }
                // Toggling lets a second click on a leaf deselect it. For example, a selected leaf
                // at index 2 that is clicked again ends up unselected and appears in the
                // unselected list.
                clickBean.toggle()
                if (clickBean.isSelected()) {
                    selectedBean.add(clickBean)
                } else {
                    unSelectedBean.add(clickBean)
                }
                // 更新下当前的selection position，并且其它项可以取消选中了
                selectionPosition = selection
            } else {
                //存在子项
                if (selectionPosition == selection) {
                    // 点击选中项自己，则直接忽略
                    return
                }
                // 通知下，有一个selector变成活跃状态了。
                dispatchActiveChangedListener(clickBean)
                //子项需要选择，则可以取消选择其它项
                unSelectedBean.addAll(unSelectAllOtherChildren(selectorModel?.data, selection))

                // Items with children are always selected, never toggled, and only after their
                // siblings and the siblings' whole subtrees have been cleared, so one branch stays
                // open per level.
                clickBean.select()
                selectedBean.add(clickBean)
                selectionPosition = selection

                // 跳转下一个层级的控制器
                openNextController()
            }
            // The adapter refreshes before listeners run, so the rows already show the new flags
            // when callers react.
            mAdapter?.notifyDataSetChanged()
            dispatchSelectedListener(selectedBean, unSelectedBean)
        }
    }

    /**
     * 将同级的其他子项取消选中。可以选择排除选中项
     *
     * @param beanList 需要取消选中的所有数据列表
     * @param selectionPosition 当前选中的position。可以不针对此项进行取消操作
     * @return 因取消后，处在已选中状态的数据列表
     */
    private fun unSelectAllOtherChildren(beanList: List<T>?, selectionPosition: Int): List<T> {
        // Recurses with -1 into each sibling's data, so a sibling's whole subtree is cleared even
        // if the sibling itself was not selected. Example: sibling A (selected, with selected
        // child A1) and B at index 1, with selectionPosition 1, return [A1, A]; descendants come
        // before their parent.
        val unSelectedBean: MutableList<T> = ArrayList()
        beanList?.let {
            for ((index, bean) in beanList.withIndex()) {
                if (index != selectionPosition) {
                    val isSelected = bean.isSelected()
                    bean.unSelect()
                    if (bean.hasChildren()) {
                        unSelectedBean.addAll(unSelectAllOtherChildren(bean.data, -1))
                    }
                    if (isSelected) {
                        unSelectedBean.add(bean)
                    }
                }
            }
        }
        return unSelectedBean
    }

    /**
     * 显示下一层级的子项控制器
     */
    private fun openNextController() {
        // Reads the current selectionPosition, so callers set it first. The cast throws if the
        // model type does not implement Serializable.
        selectorModel?.data?.get(selectionPosition)?.let { clickBean ->
            val arguments = Bundle()
            arguments.putSerializable(BUNDLE_SELECTOR_MODEL, clickBean as Serializable)
            arguments.putInt(BUNDLE_SELECTOR_LEVEL, selectorLevel + 1)
            // The child is built from data and selectorLevel + 1 directly; the bundle is passed
            // along but not read here.
            navigateNextController(arguments, clickBean)
        }
    }

    /**
     * 显示下一层级的子项控制器
     * @param bundle 显示需要的参数
     * @param data 下一层控制器需要显示的子项数据
     */
    override fun navigateNextController(bundle: Bundle?, data: T?) {
        // If a child from an earlier branch is still on the stack, the stack is popped via
        // popTillController and the reference cleared before the replacement is built.
        val nextController = nextLevelController
        if (nextController != null && controllerStack != null && controllerStack!!.hasController(
                nextController
            )
        ) {
            controllerStack?.popTillController(nextController)
            nextLevelController = null
        }

        // The child shares this level's mViewController and gets level + 1, so it shows its
        // divider; its listeners are this controller's forwarding objects.
        val newController = WubaDropdownSelectorController(mViewController, data, selectorLevel + 1)
        newController.setOnSelectorActiveChangedListener(mNextControllerActiveChangedListener)
        newController.setOnSelectorChangedListener(mNextControllerChangedListener)
        nextLevelController = newController
        // Without a controller stack, the child is created and remembered but never pushed.
        if (controllerStack != null) {
            controllerStack!!.pushController(newController, false, false)
        }
    }

    /**
     * 通知结果
     *
     * @param selectedBean 本次选中的结果列表
     * @param unSelectedBean 本次取消选中的列表
     */
    private fun dispatchSelectedListener(selectedBean: List<T>?, unSelectedBean: List<T>?) {
        // Every report carries this level's selectorModel as allItems, whichever level the lists
        // came from.
        if (mOnChangedListener!= null) {
            mOnChangedListener!!.onSelectionChanged(selectedBean, unSelectedBean, selectorModel)
        }
    }

    /**
     * Returns this, so the listener setters can be chained after construction.
     */
    internal fun setOnSelectorChangedListener(listener: OnSelectorChangedListener<T>?): WubaDropdownSelectorController<T> {
        mOnChangedListener = listener
        return this
    }

    /**
     * 通知结果， 当前的子项被激活了。 一般情况下会主动选中
     */
    private fun dispatchActiveChangedListener(item: T?) {
        if (mOnActiveChangedListener != null) {
            mOnActiveChangedListener!!.onActiveChanged(item)
        }
    }

    internal fun setOnSelectorActiveChangedListener(listener: OnSelectorActiveChangedListener<T>?): WubaDropdownSelectorController<T> {
        mOnActiveChangedListener = listener
        return this
    }

    /**
     * 取消某个item
     */
    override fun unSelect(item: T?) {
        // Compares only this level's direct items, using equals; nested levels are not searched.
        var isChanged = false
        selectorModel?.data?.let { dataList ->
            for (bean in dataList) {
                if (bean == item) {
                    bean.unSelect()
                    isChanged = true
                }
            }
        }

        // Reports only when something matched. The list holds the passed item, nothing is reported
        // as selected, and selectionPosition is left unchanged.
        if (isChanged) {
            mAdapter?.notifyDataSetChanged()
            val unSelectedList: MutableList<T> = ArrayList()
            if (item != null) {
                unSelectedList.add(item)
            }
            dispatchSelectedListener(null, unSelectedList.toList())
        }
    }

    /**
     * 取消所有已选中的item
     */
    override fun unSelectAll() {
        // Only direct items are cleared and no listener is notified. selectionPosition is reset to
        // -1.
        selectionPosition = -1
        // This flag only decides whether the adapter needs a refresh.
        var isChanged = false
        selectorModel?.data?.let { dataList ->
            for (bean in dataList) {
                if (bean.isSelected()) {
                    bean.unSelect()
                    isChanged = true
                }
            }
        }
        if (isChanged) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 数据变化的回调。用于统计当前已选中的item
     */
    interface OnSelectorChangedListener<T> {
        /**
         * 某项是否被选中的回调
         *
         * @param selectedItems 本次新选中的列表
         * @param unSelectedItems 本次取消选中的item列表
         * @param allItems 当前控制器管理的所有列表
         */
        fun onSelectionChanged(
            selectedItems: List<T>?,
            unSelectedItems: List<T>?,
            allItems: T?
        )
    }

    /**
     * 各级控制器激活状态的变化回调。
     */
    interface OnSelectorActiveChangedListener<T> {
        /**
         * 激活状态改变后的回调
         *
         * @param activeItem 当前被激活了的item项。此项需要被显示出来。其它的子项需要被隐藏。
         */
        fun onActiveChanged(activeItem: T?)
    }
}
