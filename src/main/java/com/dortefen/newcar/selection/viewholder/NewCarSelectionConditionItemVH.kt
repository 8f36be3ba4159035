/*
 * Shows one price-range filter chip: the chip's TextView takes the bound item's name and title
 * color and a tinted background, and a tap routes to the item's action and writes a
 * "condition-click" log carrying the name. The TextView is looked up once in the constructor, so
 * binding does no view lookups.
 */
package com.dortefen.newcar.selection.viewholder

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarPriceRangeItemBean
import com.dortefen.wbrouter.core.WBRouter

class NewCarSelectionConditionItemVH(context: Context, parent: ViewGroup):NewCarBaseVH<NewCarPriceRangeItemBean>(LayoutInflater.from(context).inflate(R.layout.newcar_item_selection_condition_item, parent, false)) {
    private var textView: TextView? = null
    init {
        textView = itemView.findViewById(R.id.filter_item_name)
    }
    override fun onViewCreated(view: View?) {

    }

    override fun onViewRecycled() {

    }

    override fun onBindView(t: NewCarPriceRangeItemBean?, position: Int) {
        textView?.apply {
            // A null item clears the text, but the color, background and click listener from the
            // previous bind are kept.
            text = t?.name ?: ""
            t?.let {
                // titleColor must be a string that Color.parseColor accepts, such as "#RRGGBB";
                // otherwise parseColor throws.
                setTextColor(Color.parseColor(it.titleColor))
                // SRC_ATOP paints the gray only where the drawable already has pixels, so its
                // shape and rounded edges are kept.
                background.setColorFilter(Color.parseColor("#F5F6F7"), PorterDuff.Mode.SRC_ATOP) //背景颜色
                // The listener is set again on every bind, so a recycled chip routes with the item
                // it now shows.
                setOnClickListener {
                    WBRouter.navigation(this.context, t.action)
                    val map = HashMap<String, Any?>();
                    map.put("name",t.name)
                    NewCarActionLogUtils.writeActionLog(this.context, "newcar-selectcar","condition-click",NewCarConfigStrategy.mCateId,map)
                }
            }
        }
    }

}
