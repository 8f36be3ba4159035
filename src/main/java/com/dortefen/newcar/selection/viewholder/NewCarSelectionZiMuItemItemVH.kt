/*
 * Binds one brand cell in the letter-indexed brand area. The layout is inflated in the
 * constructor, and the name and picture views are looked up in onViewCreated. Binding fills in the
 * picture and name and sets a tap that routes to the brand's action. The tap also logs
 * "brand-select", with no extra parameters and so without the brand name, unlike the other brand
 * cells.
 */
package com.dortefen.newcar.selection.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrandItemBean
import com.dortefen.wbrouter.core.WBRouter

class NewCarSelectionZiMuItemItemVH(context:Context,view:ViewGroup?) : NewCarBaseVH<NewCarHomeBrandItemBean>(LayoutInflater.from(context).inflate(R.layout.newcar_item_selection_zimu_area_item_final_item,view, false)) {
    private var tv : TextView? =null
    private var iv: WubaDraweeView? = null
    /**
     * If the view passed in is null, tv and iv remain null, and onBindView then silently skips
     * setting the text and image.
     */
    override fun onViewCreated(view: View?) {
        tv = view?.findViewById(R.id.tv)
        iv = view?.findViewById(R.id.pic)
    }

    override fun onViewRecycled() {

    }

    override fun onBindView(t: NewCarHomeBrandItemBean?, position: Int) {
        // A null item leaves the earlier content and listener unchanged.
        t?.let {
            iv?.setImageURL(it.pic)
            tv?.text = it.name
            // The route uses the clicked view's context, while the log uses itemView's context.
            // Both come from the same inflated cell.
            itemView.setOnClickListener { view ->
                WBRouter.navigation(view.context, t.action)
                NewCarActionLogUtils.writeActionLog(itemView.context, "newcar-selectcar","brand-select",NewCarConfigStrategy.mCateId)
            }
        }
    }

}
