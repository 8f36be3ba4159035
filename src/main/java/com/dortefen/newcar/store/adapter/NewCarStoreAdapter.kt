/*
 * Shows a favourites-style car series list as collapsible groups ("store", "history", "noStore"),
 * each with a header row and child rows that are either series cards or a trailing "more" row.
 * Flipping a card's switch moves that item between groups in the shared `datas` list, adjusts the
 * header counts, posts a SeriesStoreEvent on the Rx bus and tells the registered
 * OnItemClickListener. Pressing a "more" row drops that row and asks the listener for another
 * page, which the caller passes back through setMoreListData. Header and card rows accept partial
 * rebinds through payloads, so counts, labels and the arrow can change without a full rebind.
 */
package com.dortefen.newcar.store.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.utils.SeriesStoreEvent
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.newcar.store.data.bean.StoreItemData
import com.dortefen.newcar.store.data.bean.StoreListData
import com.dortefen.rx.RxDataManager
import com.dortefen.wbrouter.core.WBRouter

/**
 * `datas` is mutated in place when items move or pages load, so positions passed to the base class
 * must be read after each change; `status` hides every card's image pager when true.
 */
class NewCarStoreAdapter(
    private val context: Context,
    private var datas: MutableList<StoreListData>,
    private var status: Boolean = false,
    private val recyclerview : RecyclerView
) :
    NewCarExpandableAdapter<NewCarExpandableAdapter.ViewHolder>() {
    /**
     * The two strings are header payloads that refresh only the count; the two negative numbers
     * are child view types, kept below zero so isGroup can tell them apart from the group type.
     */
    companion object {
        private const val GROUP_ITEM_ADD = "add"
        private const val GROUP_ITEM_REMOVE = "remove"

        private const val ITEM_CONTENT = -1
        private const val ITEM_MORE = -2

    }

    private var mClickListener: OnItemClickListener? = null

    /**
     * Callbacks for the owner: onItemStatusChanged reports the group type the item was in when
     * flipped, and clickMore reports the group's item count after the "more" row is removed.
     */
    interface OnItemClickListener {
        fun onItemStatusChanged(checked: Boolean, children: StoreItemData, type: String)
        fun clickMore(type: String, num: Int, groupPosition: Int)
    }

    /**
     * Groups of type "store" or "history" start expanded and all others start collapsed;
     * groupCount reads datas.size, so the list must already hold every group here.
     */
    init {
        val expandSparse = SparseBooleanArray()
        for (i in 0 until groupCount) {
            if (datas[i].type == "store" || datas[i].type == "history") {
                expandSparse.put(i, true)
            } else {
                expandSparse.put(i, false)
            }
        }
        setExpandState(expandSparse)
    }
    /**
     * Collapsing or expanding the first group jumps back to the top, and the second group is
     * scrolled to its own header row; other groups keep their scroll position.
     */
    override fun onGroupCollapseChange(groupPosition: Int) {
        super.onGroupCollapseChange(groupPosition)
        if (groupPosition == 0) {
            recyclerview.layoutManager?.scrollToPosition(0)
        } else if (groupPosition == 1) {
            recyclerview.layoutManager?.scrollToPosition(getGroupAdapterPosition(groupPosition))
        }
    }

    override fun onCreateGroupViewHolder(
        parent: ViewGroup,
        groupType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.newcar_store_item_parent, parent, false)
        return StoreGroupVH(view)
    }

    override fun onCreateChildViewHolder(
        parent: ViewGroup,
        childType: Int
    ): ViewHolder {
        return if (childType == ITEM_MORE) {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.newcar_store_item_more, parent, false)
            StoreMoreVH(view)
        } else {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.newcar_store_item_child, parent, false)
            StoreChildVH(view)
        }
    }

    override fun onBindGroupViewHolder(
        holder: ViewHolder,
        groupPosition: Int,
        isExpand: Boolean,
        payloads: List<Any>
    ) {
        // With no payload the whole header is bound; with one, only the first payload is read.
        val storeListData = datas[groupPosition]
        if (payloads.isEmpty()) {
            (holder as? StoreGroupVH)?.run {
                nameGroup?.text = "${storeListData.title} · "
                numGroup?.text = storeListData.totalNum
                tvSwitchGroup?.text = if (isExpand) "收起" else "展开"
                ivSwitchGroup?.rotation = if (isExpand) -180f else 0f
                // The decorator shows only under collapsed headers, and the last header never
                // shows it, whatever its state.
                vDecorator?.visibility = if (isExpand) View.GONE else View.VISIBLE
                if (groupPosition == groupCount - 1) {
                    vDecorator?.visibility = View.GONE
                }

            }
        } else {
            (holder as? StoreGroupVH)?.run {
                when (payloads[0].toString()) {
                    GROUP_ITEM_ADD -> {
                        numGroup?.text = storeListData.totalNum
                    }
                    GROUP_ITEM_REMOVE -> {
                        numGroup?.text = storeListData.totalNum
                    }
                    else -> {
                        ivSwitchGroup?.let {
                            vDecorator?.visibility = if (isExpand) View.GONE else View.VISIBLE
                            if (groupPosition == groupCount - 1) {
                                vDecorator?.visibility = View.GONE
                            }
                            tvSwitchGroup?.text = if (isExpand) "收起" else "展开"
                            if (isExpand) {
                                ObjectAnimator.ofFloat(it, View.ROTATION, -180f)
                                    .setDuration(300)
                                    .start()
                            } else {
                                ObjectAnimator.ofFloat(it, View.ROTATION, 0f)
                                    .setDuration(300)
                                    .start()
                            }
                        }
                    }
                }

            }
        }
    }

    override fun onBindChildViewHolder(
        holder: ViewHolder,
        groupPosition: Int,
        childPosition: Int,
        payloads: List<Any>
    ) {
        // Every child, including the "more" row, is read as StoreItemData; isMore decides its view
        // type.
        val storeItemData = datas[groupPosition].data[childPosition] as StoreItemData
        if (payloads.isEmpty()) {
            (holder as? StoreChildVH)?.run {
                titleChild?.text = storeItemData.baseInfo?.name
                desChild?.text = storeItemData.baseInfo?.property
                priceChild?.text = storeItemData.baseInfo?.lowPrice
                priceChild?.let {
                    setFont(it.context, it, storeItemData.baseInfo?.lowPrice)
                }
                priceRangeChild?.text = "指导价：${storeItemData.baseInfo?.showPrice}"
                // The old listener is cleared before isChecked is set, so restoring a recycled
                // switch does not run childItemChanged for a row that was never touched.
                swStatusChild?.setOnCheckedChangeListener(null)
                swStatusChild?.isChecked =
                    storeItemData.baseInfo?.hasStore ?: (datas[groupPosition].type == "store")
                swStatusChild?.let {
                    tvStatusChild?.text = if (it.isChecked) "已收藏" else "收藏"
                }

                // The listener reads groupPosition and childPosition from the holder's current
                // position, because a child that moves out shifts the rows below it without a rebind.
                swStatusChild?.setOnCheckedChangeListener { _, isChecked ->
                    val (groupPosition, childPosition) = getItemPosition(bindingAdapterPosition)
                    val maps = HashMap<String, Any?>()
                    maps["list"] = datas[groupPosition]?.type
                    NewCarActionLogUtils.writeActionLog(
                        context,
                        "newcar-collection",
                        "line-collect-click",
                        NewCarConfigStrategy.mCateId,
                        maps
                    )
                    childItemChanged(groupPosition, childPosition, isChecked)
                }
                // The image pager stays hidden while setSwitchStatus(true) is in force and is
                // never shown in the "noStore" group.
                if (status || datas[groupPosition].type == "noStore") {
                    vpLayout?.visibility = View.GONE
                } else {
                    vpLayout?.visibility = View.VISIBLE
                    vpLayout?.bindData(storeItemData.imgData)
                }

                // Tapping the info area opens the card's action through WBRouter, and does nothing
                // if the action is null.
                infoLayout?.setOnClickListener {
                    storeItemData.baseInfo?.action?.let {
                        WBRouter.navigation(context, it)
                    }
                }

            }
            (holder as? StoreMoreVH)?.run {
                btMoreChild?.setOnClickListener {
                    // lastClickTime is one field for the whole adapter, so a tap on any "more" row
                    // within 200 ms of the last accepted tap is ignored.
                    if ((System.currentTimeMillis() - lastClickTime) < 200) {
                        return@setOnClickListener
                    }
                    lastClickTime = System.currentTimeMillis()
                    val (groupPosition, childPosition) = getItemPosition(bindingAdapterPosition)
                    val type = datas[groupPosition].type
                    if (type != null) {
                        // The row is reported as removed before it is dropped from the list, and
                        // only if it is still the last element and flagged isMore; e.g. 10 cards
                        // plus a "more" row leaves clickMore with num 10.
                        notifyChildRemoved(groupPosition, childPosition)
                        if (datas[groupPosition].data.last().isMore) {
                            datas[groupPosition].data.removeLast()
                        }
                        mClickListener?.clickMore(type, datas[groupPosition].data.size, groupPosition)
                    }
                }
            }

        } else {
            (holder as? StoreChildVH)?.run {
                // On a partial rebind, the label is synced to the switch's current state and the
                // listener is re-bound; it reads the positions when the switch changes.
                swStatusChild?.let {
                    tvStatusChild?.text = if (it.isChecked) "已收藏" else "收藏"
                }
                swStatusChild?.setOnCheckedChangeListener { _, isChecked ->
                    val (groupPosition, childPosition) = getItemPosition(bindingAdapterPosition)
                    val maps = HashMap<String, Any?>()
                    maps["list"] = datas[groupPosition]?.type
                    NewCarActionLogUtils.writeActionLog(
                        context,
                        "newcar-collection",
                        "line-collect-click",
                        NewCarConfigStrategy.mCateId,
                        maps
                    )
                    childItemChanged(groupPosition, childPosition, isChecked)
                }
            }
        }
    }

    /**
     * For example, switching on a card in "history" with totalNum "5" while "store" has "3":
     * history becomes "4", store becomes "4", the card is inserted at index 0 of "store" and
     * removed from "history".
     */
    private fun childItemChanged(groupPosition: Int, childPosition: Int, isChecked: Boolean) {
        try {
            val storeItemData = (datas[groupPosition].data[childPosition] as StoreItemData)
            storeItemData?.let {
                it.baseInfo?.let {
                    val seriesId: String? = it.lineId
                    if (seriesId != null) {
                        if (seriesId.isNotEmpty()) {
                            // The bus event is posted only when the card has a non-empty lineId,
                            // but the group moves below still happen without one.
                            RxDataManager.getBus().post(
                                SeriesStoreEvent(
                                    isChecked,
                                    seriesId,
                                    "STORE_LIST"
                                )
                            )
                        }
                    }
                }
            }
            val curType = datas[groupPosition].type
            if (curType != null) {
                // The source group's count is decremented on every flip, and a null count is
                // treated as 0, so "0" becomes "-1".
                datas[groupPosition].totalNum =
                    ((datas[groupPosition].totalNum?.toInt() ?: 0) - 1).toString()
                notifyItemChanged(getGroupAdapterPosition(groupPosition), GROUP_ITEM_REMOVE)
                storeItemData.baseInfo?.apply {

                    // hasStore is updated before the move, so a later full bind of the card shows
                    // the new state even if the target group is missing.
                    hasStore = isChecked
                }
                // A card is moved only when the switch now disagrees with its group: on outside
                // "store" moves it to "store", off outside "noStore" moves it to "noStore"; if the
                // target group is absent, it stays where it is.
                if (isChecked && curType != "store") {
                    val storeGroupPosition = getGroupPosition("store")
                    if (storeGroupPosition != null) {
                        if (storeGroupPosition >= groupCount) {
                            return
                        }
                        datas[storeGroupPosition].totalNum =
                            ((datas[storeGroupPosition].totalNum?.toInt() ?: 0) + 1).toString()
                        notifyItemChanged(
                            getGroupAdapterPosition(storeGroupPosition),
                            GROUP_ITEM_ADD
                        )
                        // The insert at the target is reported before the source removal; both use
                        // positions taken before either change, and the source list is pruned by
                        // object, not index.
                        datas[storeGroupPosition]?.data?.add(0, storeItemData)
                        notifyChildInserted(storeGroupPosition, 0)
                        notifyChildRemoved(groupPosition, childPosition)
                        datas[groupPosition]?.data?.remove(storeItemData)
                    }
                } else if (!isChecked && curType != "noStore") {
                    val shieldGroupPosition = getGroupPosition("noStore")
                    if (shieldGroupPosition != null) {
                        if (shieldGroupPosition >= groupCount) {
                            return
                        }
                        datas[shieldGroupPosition].totalNum =
                            ((datas[shieldGroupPosition].totalNum?.toInt() ?: 0) + 1).toString()
                        notifyItemChanged(
                            getGroupAdapterPosition(shieldGroupPosition),
                            GROUP_ITEM_ADD
                        )
                        datas[shieldGroupPosition]?.data?.add(0, storeItemData)
                        notifyChildInserted(shieldGroupPosition, 0)
                        notifyChildRemoved(groupPosition, childPosition)
                        datas[groupPosition]?.data?.remove(storeItemData)
                    }
                }
                // The listener gets the source group type, not the type the card moved into.
                mClickListener?.onItemStatusChanged(isChecked, storeItemData, curType)
            }


        } catch (e: Exception) {
        }
    }

    /**
     * Returns the index of the first group with the given type, or null if none matches.
     */
    private fun getGroupPosition(type: String): Int? {
        datas.forEachIndexed { index, storeListData ->
            if (storeListData.type == type) {
                return index
            }
        }
        return null
    }

    override fun getGroupCount(): Int {
        return datas.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        // A group with a null data list is counted as having no children.
        return datas[groupPosition]?.data?.size ?: 0
    }

    override fun getGroupItemViewType(groupPosition: Int): Int {
        // Every header shares one view type, and because it is positive isGroup treats it as a
        // group.
        return 1
    }

    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        return if ((datas[groupPosition]?.data[childPosition] as StoreItemData).isMore) ITEM_MORE else ITEM_CONTENT
    }

    override fun isGroup(viewType: Int): Boolean {
        return viewType > 0
    }

    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        mClickListener = clickListener
    }

    private var lastClickTime: Long = 0

    /**
     * 切换状态并刷新列表
     */
    fun setSwitchStatus(status: Boolean) {
        // The pager's visibility depends on `status` in every card, so the whole list is rebound.
        this.status = status
        notifyDataSetChanged()
    }

    /**
     * 加载更多
     */
    fun setMoreListData(storeListData: StoreListData, position: Int, start: Int) {
        // The new page is appended after the current children; `start` must be the child index
        // where it begins, normally the num passed to clickMore.
        datas[position]?.data?.addAll(storeListData.data)
        notifyChildRangeInserted(
            position, IntRange(
                start,
                start + storeListData.data.size
            )
        )
    }

    override fun onGroupViewHolderExpandChange(
        holder: ViewHolder,
        groupPosition: Int,
        animDuration: Long,
        isExpand: Boolean
    ) {
    }

    /**
     * Header clicks are logged with an action named after the group type; a type outside the three
     * known ones is logged with an empty action.
     */
    override fun onGroupExpandListener(isExpand: Boolean, groupPosition: Int) {
        val actionType = datas[groupPosition]?.type.let {
            when (it) {
                "store" -> "list-title-click-collect"
                "history" -> "list-title-click-browse"
                "noStore" -> "list-title-click- shield"
                else -> {
                    ""
                }
            }
        }

        val maps = HashMap<String, Any?>()
        maps["status"] = if (isExpand) "展开" else "收起"
        NewCarActionLogUtils.writeActionLog(
            context,
            "newcar-collection",
            actionType,
            NewCarConfigStrategy.mCateId,
            maps
        )

    }

}
