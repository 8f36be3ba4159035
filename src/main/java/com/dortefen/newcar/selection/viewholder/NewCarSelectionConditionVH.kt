/*
 * Shows the price-range conditions as a nested five-column grid. The grid layout and a spacing
 * decoration are set once in the constructor. Each bind attaches a new
 * NewCarSelectionConditionAdapter built from priceRangeFilter.list, or detaches the adapter when
 * the bean, the filter or the list is missing.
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
import com.dortefen.newcar.selection.adapter.NewCarSelectionConditionAdapter
import com.dortefen.newcar.selection.bean.NewCarBaseSelectionBean
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration

class NewCarSelectionConditionVH(context: Context, parent: ViewGroup?) :
    NewCarBaseVH<NewCarBaseSelectionBean>(LayoutInflater.from(context).inflate(R.layout.newcar_item_selection_condition, null, false)) {
    private var rlv : RecyclerView? = null
    init {
        // Five spans in vertical order, so adapter positions 0–4 fill the first row.
        val gridLayoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        rlv = itemView.findViewById(R.id.rlv)
        rlv?.layoutManager = gridLayoutManager
        rlv?.addItemDecoration(object : CarItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // 10dp is converted to pixels on each call, so it follows the display density.
                val padding:Int = DisplayUtil.dip2px(context, 10f)
                // Order matters: position 4 is tested before the last-item case. With exactly five
                // items, item 4 gets no bottom offset. With seven items, item 4 gets left, top and
                // right, item 6 (last) gets all four sides, and item 5 gets left, top and bottom.
                if (parent.getChildAdapterPosition(view) == 4) {
                    //第5个
                    outRect.set(padding, padding, padding, 0)
                } else if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                    //最后个
                    outRect.set(padding, padding, padding, padding)
                } else if (parent.getChildAdapterPosition(view) < 4) {//前四个
                    // Items 0–3 in the first row get only left and top. The right edge is covered
                    // by item 4's right offset.
                    outRect.set(padding, padding, 0, 0)
                } else {
                    // Items after the first row, other than the last, get left, top and bottom
                    // offsets but no right offset.
                    outRect.set(padding, padding, 0, padding)
                }

            }
        });
    }
    override fun onViewCreated(view: View?) {

    }

    override fun onViewRecycled() {

    }

    override fun onBindView(t: NewCarBaseSelectionBean?, position: Int) {
        rlv?.let {
            var list = t?.priceRangeFilter?.list
            // A null adapter empties the grid, so a recycled holder does not show old conditions.
            var adapter = if (t != null && t.priceRangeFilter != null && list != null) NewCarSelectionConditionAdapter(itemView.context, list) else null
            it.adapter = adapter
        }
        // This runs on the adapter just attached and is skipped when the adapter was cleared.
        rlv?.adapter?.apply {
               notifyDataSetChanged()
        }
    }


}
