/*
 * Shows the search result rows of the parameter page, one per Data name, and colors the matched
 * part of the name when the row came from a search. bindData fills the VH made in
 * onCreateViewHolder and links the row container's tap to searchClickListener. The secondary
 * constructor sets that listener after the primary constructor and the init block have run.
 */
package com.dortefen.newcar.detail.newcarparam.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.detail.newcarparam.bean.Data

class NewCarParamTopSearchAdapter(
    context: Context,
    datas: MutableList<Data>?
) : BaseRecycleAdapter<Data>(context, datas), BaseRecycleAdapter.OnItemClickListener {

    /**
     * Gets the bound Data when a row container is tapped; while it is null, taps do nothing.
     */
    var searchClickListener: ISearchItemClickListener? = null

    init {
        setOnItemClickListener(this)
    }

    constructor(
        listener: ISearchItemClickListener?,
        context: Context,
        datas: MutableList<Data>?
    ) : this(context, datas) {
        searchClickListener = listener
    }

    override fun getLayoutId(): Int = R.layout.newcar_item_parampage_itemsearch

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return VH(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }

    override fun bindData(holder: BaseViewHolder?, t: Data, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns VH.
        holder as VH

        // When isHasSearch is false the name is shown plain. In both branches a null or empty name
        // leaves the TextView's text as it was.
        if (!t.isHasSearch) {
            if (!t.name.isNullOrEmpty()) {
                holder.tvItemSearchname?.text = t.name
            }
        } else {
            if (!t.name.isNullOrEmpty()) {
                // 高亮匹配的搜索词
                val ssb = SpannableStringBuilder(t.name)
                // Colors the characters from startSearchPos up to, but not including,
                // endSearchPos. For example, a 6-character name with positions 2 and 4 colors its
                // 3rd and 4th characters. Both positions must lie within the name and the start
                // must not exceed the end, or setSpan throws.
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#ff552e")), t.startSearchPos, t.endSearchPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tvItemSearchname?.setText(ssb)
            }

        }
        // The lambda captures this row's t, so each rebind replaces the listener with one for the
        // new item.
        holder.linearSearchItem?.setOnClickListener {
            searchClickListener?.onSearchItemClick(t)
        }
    }

    override fun onItemClick(itemView: View?, position: Int) {

    }

    interface ISearchItemClickListener {
        fun onSearchItemClick(clickData: Data?)
    }

    class VH(itemView: View?) : BaseViewHolder(itemView) {
        var linearSearchItem: LinearLayout? = itemView?.findViewById(R.id.linear_search_item)
        var tvItemSearchname: TextView? = itemView?.findViewById(R.id.tv_item_searchname)
    }
}
