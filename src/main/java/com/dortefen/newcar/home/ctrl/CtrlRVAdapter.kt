/*
 * Turns a list of Ctrl items into RecyclerView rows on top of LoadMoreRecyclerAdapter.
 * getItemViewType records each item in mCtrlMap under a derived view type, and getItemHolder later
 * looks that type up so the item can build its own view. The type lookup must therefore run before
 * holder creation.
 */
package com.dortefen.newcar.home.ctrl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.home.widget.loadmore.LoadMoreRecyclerAdapter
import java.util.HashMap

open class CtrlRVAdapter(override var mContext: Context, override var mData: MutableList<Ctrl<*>> = arrayListOf())
    : LoadMoreRecyclerAdapter<Ctrl<*>>(mContext,mData) {

    /**
     * Keys are boxed Ints held strongly, so an entry stays until the adapter itself is released.
     */
    private val mCtrlMap = HashMap<Int?, Ctrl<*>>()

    /**
     * Falls back to a bare View when no Ctrl is recorded for the type or its createView gives
     * null, so a holder is always returned.
     */
    override fun getItemHolder(parent: ViewGroup?, viewType: Int?): RecyclerView.ViewHolder {
        var view: View? = null
        val ctrl = mCtrlMap.get(viewType)
        if (ctrl != null) {
            view = ctrl.createView(parent)
        }
        if (view == null) {
            view = View(mContext)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * A Ctrl gets bindView only on its first bind; later rebinds skip it but still call
     * onBindComplete.
     */
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val ctrl = mData.get(position) as Ctrl<*>
        if (!ctrl.isViewBound()) {
            ctrl.bindView(holder.itemView)
        }
        ctrl.onBindComplete()
    }

    /**
     * The type is replaced only when the parent returns the value of getLoadMoreViewType. The new
     * type hashes the item's key combined with its position, so the same item at another position
     * gets another type.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = super.getItemViewType(position)
        if (getLoadMoreViewType() == viewType) {
            viewType = (mData.get(position)!!.getHashKey() + position).hashCode()
            if (!mCtrlMap.containsKey(viewType)) mCtrlMap.put(viewType, mData.get(position))
        }
        return viewType
    }

    /**
     * Matches with equals through indexOf, so -1 means absent as well as empty.
     */
    fun getItemPosition(ctrl: Ctrl<*>): Int {
        return if (mData.isNotEmpty()) {
            return mData.indexOf(ctrl);
        } else {
            -1
        }
    }

    fun notifyItemCtrlChanged(ctrl: Ctrl<*>) {
        val position = getItemPosition(ctrl)
        if(position!=-1){
            notifyItemChanged(position)
        }
    }

    fun addItem(ctrl: Ctrl<*>?){
        if(ctrl==null)
            return
        mData.add(ctrl);
        notifyItemInserted(mData.size-1)
    }

    fun addItem(position:Int,ctrl: Ctrl<*>?){
        if(ctrl==null)
            return
        mData.add(position,ctrl);
        notifyDataSetChanged()
    }

    fun addItemList(list:List<Ctrl<*>>?){
        if(list==null)
            return
        mData.addAll(list)
        notifyDataSetChanged()
    }

    fun clear(){
        mData.clear()
        notifyDataSetChanged()
    }
}
