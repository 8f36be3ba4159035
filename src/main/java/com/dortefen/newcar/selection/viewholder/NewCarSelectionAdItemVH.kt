/*
 * Holds one ad item, with its layout inflated without a parent. Binding sets the ad's picture on
 * iv and routes a tap to the ad's action through WBRouter.navigation. All calls on iv are
 * null-safe, so binding does nothing while iv is null.
 */
package com.dortefen.newcar.selection.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.selection.bean.NewCarSelectionAd
import com.dortefen.wbrouter.core.WBRouter

class NewCarSelectionAdItemVH(context: Context) : NewCarBaseVH<NewCarSelectionAd>(LayoutInflater.from(context).inflate(R.layout.newcar_item_selection_ad_item, null)) {

    private lateinit var context: Context

    private var iv: WubaDraweeView? = null

    init {
        // The constructor context is kept because the click listener needs it for navigation.
        this.context = context
    }

    override fun onViewCreated(view: View) {

    }

    override fun onBindView(bean: NewCarSelectionAd?, position: Int) {
        this.iv?.setImageURL(bean?.pic)
        this.iv?.setOnClickListener {
            // The bean is captured at bind time, so a null bean navigates with a null action.
            WBRouter.navigation(context, bean?.action)
        }
    }

    override fun onViewRecycled() {
    }

}
