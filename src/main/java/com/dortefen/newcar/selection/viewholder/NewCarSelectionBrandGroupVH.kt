/*
 * Shows a row holding a nested two-column grid of brand groups. onViewCreated builds the grid once
 * per holder, with its layout manager, adapter and spacing decoration. onBindView then hands the
 * bean's brandGroup list to that same adapter and refreshes it.
 */
package com.dortefen.newcar.selection.viewholder

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.selection.SelectionDividerDecoration
import com.dortefen.newcar.selection.adapter.NewCarSelectionBrandGroupAdapter
import com.dortefen.newcar.selection.bean.NewCarBaseSelectionBean
import com.dortefen.newcar.selection.bean.NewCarSelectionPriceAreaBean

class NewCarSelectionBrandGroupVH(context: Context, parent: ViewGroup?) : NewCarBaseVH<NewCarBaseSelectionBean>(LayoutInflater.from(context).inflate(R.layout.newcar_item_selection_brandgroup, parent, false)) {

    private lateinit var mContext: Context

    private var rlv: RecyclerView? = null

    private var adapter: NewCarSelectionBrandGroupAdapter? = null


    override fun onViewCreated(view: View) {
        mContext = view.context

        rlv = view.findViewById(R.id.rlv)
        this.rlv?.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)

        this.adapter = NewCarSelectionBrandGroupAdapter(mContext)
        this.rlv?.adapter = adapter

        // getItemOffsets is overridden so every cell gets 10 dp on each side. That leaves 20 dp
        // between neighbouring cells and 10 dp at the outer edges.
        val dividerDecoration: SelectionDividerDecoration = object : SelectionDividerDecoration(mContext) {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val left = DisplayUtil.dip2px(mContext, 10f)
                val top = DisplayUtil.dip2px(mContext, 10f)
                val right = DisplayUtil.dip2px(mContext, 10f)
                val bottom = DisplayUtil.dip2px(mContext, 10f)
                outRect.set(left, top, right, bottom)
            }
        }
        this.rlv?.addItemDecoration(dividerDecoration)
    }

    override fun onBindView(bean: NewCarBaseSelectionBean?, position: Int) {
        // The list is cast to ArrayList of NewCarSelectionPriceAreaBean. A null bean or a null
        // brandGroup makes the cast throw, because the target type is non-null.
        this.adapter?.datas = bean?.brandGroup as ArrayList<NewCarSelectionPriceAreaBean>
        // notifyDataSetChanged rebinds every cell in the nested grid, whatever changed.
        this.adapter?.notifyDataSetChanged()
    }

    override fun onViewRecycled() {
    }
}
