/*
 * A RecyclerView adapter whose rows are `Ctrl` objects, on top of the load-more base adapter. Each
 * row's view type is its position plus the ctrl's item type, and `getItemViewType` records the
 * first ctrl seen for each type in `mCtrlMap`. `getItemHolder` then asks that recorded ctrl to
 * build the row view. That lookup depends on RecyclerView asking for the view type before it
 * creates a holder. `onBindData` hands the holder's view to a ctrl that has no view yet, then lets
 * the ctrl bind itself.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.widget.loadmore.LoadMoreRecyclerAdapter

import java.util.HashMap

/**
 * 由`Ctrl`组成列表的`Adapter`
 */
class CtrlRVAdapter(override var mContext: Context, override var mData: MutableList<Ctrl<*>> = mutableListOf()) :
    LoadMoreRecyclerAdapter<Ctrl<*>>(mContext, mData) {

    /** 用来保存使用过的`ctrl`，如果存在相同的`viewType`则使用之前创建的`ctrl` */
    private val mCtrlMap = HashMap<Int, Ctrl<*>>()

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val ctrl = mData[position]
        // A ctrl gets the holder's root view only once, before it has created its own view; after
        // that, binding reuses the ctrl's existing views.
        if (!ctrl.isCreatedView) ctrl.setHolderRootView(holder.itemView)
        ctrl.bindView(position)
    }

    /**
     * 创建组件
     *
     * @param viewType 和`getItemViewType`相同(实际上应该是加了一个相对唯一的值)
     */
    override fun getItemHolder(parent: ViewGroup, viewType: Int?): RecyclerView.ViewHolder {
        val ctrl = mCtrlMap[viewType]
        // If no Ctrl is cached for this viewType, an empty View is used instead.
        val view = ctrl?.createView(parent) ?: View(mContext)
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * 相同`Ctrl`也需要不同的`viewType`，所以这里是`position + ctrl.itemType`
     *
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = super.getItemViewType(position)
        if (TYPE_ITEM != viewType) return viewType // footer、header的正常处理
        val ctrl = mData[position]
        // For example, a ctrl at position 3 with item type 100 gets view type 103.
        viewType = position + ctrl.getItemType()
        // Only the first ctrl seen for a view type is stored; later ctrls with the same type do
        // not replace it.
        if (!mCtrlMap.containsKey(viewType)) mCtrlMap[viewType] = mData[position]
        return viewType
    }

    fun getItemPosition(ctrl: Ctrl<*>): Int {
        // Gives -1 for an empty list and, through `indexOf`, for a ctrl that is not in the list.
        return if (mData.isNotEmpty()) mData.indexOf(ctrl) else -1
    }

    fun notifyItemCtrlChanged(ctrl: Ctrl<*>) {
        val index = getItemPosition(ctrl)
        if (index != -1) notifyItemChanged(index)
    }


    fun addItem(ctrl: Ctrl<*>?) {
        if (ctrl == null) return
        mData.add(ctrl)
        notifyItemInserted(mData.size - 1)
    }

    fun addItem(position: Int, ctrl: Ctrl<*>?) {
        if (ctrl == null) return
        mData.add(position, ctrl)
        // Inserting in the middle shifts later positions, and view types include the position, so
        // the whole list is refreshed.
        notifyDataSetChanged()
    }

    fun addItemList(list: List<Ctrl<*>>?) {
        if (list == null) return
        mData.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }
}
