/*
 * Shows the hot brands as a nested five-column grid. Unlike the condition grid, the grid layout,
 * the context and the decoration are set up in onViewCreated, not in the constructor. Each bind
 * attaches a fresh NewCarSelectionHotBrandAdapter over hotBrandInfo.list.
 */
package com.dortefen.newcar.selection.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.selection.adapter.NewCarSelectionHotBrandAdapter
import com.dortefen.newcar.selection.bean.NewCarBaseSelectionBean
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration

class NewCarSelectionHotBrandVH(context: Context, parent: ViewGroup?):NewCarBaseVH<NewCarBaseSelectionBean>(LayoutInflater.from(context).inflate(R.layout.newcar_item_selection_hotbrand, parent, false)) {
    /**
     * Assigned only in onViewCreated. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private  lateinit var mContext: Context
    /**
     * Stays null until onViewCreated runs. Every later use goes through ?., so a bind before that
     * has no effect on the grid.
     */
    private var rlv: RecyclerView? = null
    override fun onViewCreated(view: View) {
        mContext = view.context
        rlv = itemView.findViewById(R.id.rlv)
        rlv?.layoutManager = GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false)
        rlv?.addItemDecoration(CarItemDecoration().apply {
            // Margins are 1dp on the left and right and 10dp on the top and bottom, converted to
            // pixels with the current density.
            setItemMargin(DisplayUtil.dip2px(mContext, 1f), DisplayUtil.dip2px(mContext, 10f), DisplayUtil.dip2px(mContext, 1f), DisplayUtil.dip2px(mContext, 10f))
            enumType = CarItemDecoration.RecyclerViewDecorationType.FOCUS_TAG
        })
    }

    override fun onViewRecycled() {

    }

    override fun onBindView(t: NewCarBaseSelectionBean?, position: Int) {
        // A null bean keeps whatever adapter the previous bind attached.
        t?.let {
            var list = it.hotBrandInfo?.list
            // The list is passed on even when hotBrandInfo or its list is null, so the adapter
            // receives null in that case.
            var adapter = NewCarSelectionHotBrandAdapter(itemView.context, list)
            rlv?.adapter = adapter
            // Called after the adapter is attached to rlv, so the change reaches the grid. When
            // rlv is null, only the detached adapter is notified.
            adapter.notifyFooterChanged()
        }
    }

}
