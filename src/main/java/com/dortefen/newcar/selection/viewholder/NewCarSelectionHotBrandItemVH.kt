/*
 * Binds one hot-brand cell: it sets the brand name and picture on views found under itemView on
 * each bind. A tap routes to the brand's action and logs "hotbrand-click" with the brand name.
 * Nothing is cached in fields, so the holder keeps no state between binds.
 */
package com.dortefen.newcar.selection.viewholder

import android.view.View
import android.widget.TextView
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrandItemBean
import com.dortefen.wbrouter.core.WBRouter

class NewCarSelectionHotBrandItemVH(itemView: View): NewCarBaseVH<NewCarHomeBrandItemBean>(itemView) {
    override fun onViewCreated(view: View?) {

    }

    override fun onViewRecycled() {

    }

    override fun onBindView(t: NewCarHomeBrandItemBean?, position: Int) {
        // A null item leaves the previous text, image and click listener in place.
        t?.let {
            itemView.findViewById<TextView>(R.id.tv).text = it.name
            itemView.findViewById<WubaDraweeView>(R.id.pic_iv).setImageURL(it.pic)
            // The listener captures the current item, so it is replaced on every bind to keep the
            // route and the log matched to the shown brand.
            itemView.setOnClickListener { v ->
                WBRouter.navigation(itemView.context, it.action)
                val map = HashMap<String, Any?>();
                map.put("name",it.name)
                NewCarActionLogUtils.writeActionLog(itemView.context, "newcar-selectcar","hotbrand-click",NewCarConfigStrategy.mCateId,map)
            }
        }
    }


}
