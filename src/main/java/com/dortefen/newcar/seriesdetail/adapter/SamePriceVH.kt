/*
 * Shows one same-price series item whose width is a third of the screen. onViewCreated finds the
 * views and fixes the root's width. onBindView fills the name, image and lowest price from a
 * SeriesSamePriceItemBean. A tap logs a click with the line id and then navigates through WBRouter
 * when a jump URL is present. The lateinit views require onViewCreated to have run before any
 * bind.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSamePriceItemBean
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.wbrouter.core.WBRouter

class SamePriceVH(view: View, private val tid: Int = 0) : NewCarBaseVH<SeriesSamePriceItemBean>(view) {

    private lateinit var rl_layout: RelativeLayout
    private lateinit var image_item_icon: WubaDraweeView
    private lateinit var tv_item_name: TextView
    private lateinit var tv_item_price: TextView

    override fun onViewCreated(view: View?) {
        view?.let {
            rl_layout = it.findViewById(R.id.rl_layout)
            image_item_icon = it.findViewById(R.id.image_item_icon)
            tv_item_name = it.findViewById(R.id.tv_item_name)
            tv_item_price = it.findViewById(R.id.tv_item_price)
            // The width is changed on the existing layout params and then assigned back, so the
            // view is laid out again at the new size. The division is integer division: a 1080- or
            // 1081-pixel screen both give 360.
            val layoutParams = rl_layout.layoutParams
            layoutParams.width = ScreenUtils.getScreenWidth(it.context) / 3
            rl_layout.layoutParams = layoutParams
        }
    }

    override fun onBindView(bean: SeriesSamePriceItemBean?, position: Int) {
        bean?.let {
            // Each field is set only when non-empty. An empty value clears whatever the recycled
            // view last showed.
            if (it.name.isNotEmpty()) {
                tv_item_name.text = bean.name
            } else {
                tv_item_name.text = ""
            }

            if (it.pic_Url.isNotEmpty()) {
                image_item_icon.setImageURL(it.pic_Url)
            } else {
                image_item_icon.setImageDrawable(null)
            }

            if (it.low_price.isNotEmpty()) {
                setFont(tv_item_price.context, tv_item_price, it.low_price)
            } else {
                tv_item_price.text = ""
            }
            // The action log is written on every tap, even when jump_url is empty. It uses the
            // shared mCateId and a label built by concatenation, so a line_id of 12 gives
            // "lineID:12". Navigation then uses the tapped view's context.
            rl_layout.setOnClickListener { v ->
                NewCarActionLogUtils.writeActionLog(rl_layout.context, "newcar-line-index", "cars-click", NewCarConfigStrategy.mCateId, "lineID:" + bean.line_id)
                if (bean.jump_url.isNotEmpty()) {
                    WBRouter.navigation(v.context, bean.jump_url)
                }
            }

        }
    }

    /**
     * Nothing is released on recycle. The next onBindView overwrites the text, image and click
     * listener.
     */
    override fun onViewRecycled() {

    }

}
