/*
 * Shows one same-level series entry in a list row. onViewCreated looks up the image, name, price
 * and root views once. onBindView fills them from a SeriesSameLevelBean and sends taps on the root
 * through WBRouter. onViewCreated must run before onBindView, because the lateinit views are read
 * there and would throw if never assigned.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSameLevelBean
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.wbrouter.core.WBRouter

class LevelVH(view: View, private val tid: Int = 0) : NewCarBaseVH<SeriesSameLevelBean>(view) {



    private lateinit var llRoot : LinearLayout

    private lateinit var ivImg : WubaDraweeView

    private lateinit var tvName : TextView

    private lateinit var tvPrice : TextView

    private lateinit var tvPriceTitle : TextView

    private lateinit var tvGuidePrice : TextView

    override fun onViewCreated(view: View?) {
        view?.let {
            ivImg = it.findViewById(R.id.iv_adapter_same_level)
            tvName = it.findViewById(R.id.tv_adapter_same_level_name)
            tvPrice = it.findViewById(R.id.tv_adapter_same_level_price)
            tvPriceTitle = it.findViewById(R.id.tv_adapter_same_level_price_title)
            tvGuidePrice = it.findViewById(R.id.tv_adapter_same_level_guide_price)
            llRoot = it.findViewById(R.id.ll_adapter_same_level_root)
        }
    }

    override fun onBindView(bean: SeriesSameLevelBean?, position: Int) {
        // A null bean leaves the row as it was last bound, including the earlier click listener.
        bean?.let {
            ivImg.setImageURL(it.pic_url)
            tvGuidePrice.text = it.show_price
            tvName.text = it.name
            setFont(tvPrice.context, tvPrice, it.low_price)
            llRoot.setOnClickListener {v ->
                if(bean.action.isNotEmpty()) {
                    // The listener captures this bean, so each rebind replaces the target with the
                    // new row's action. An empty action makes the tap do nothing.
                    WBRouter.navigation(llRoot.context ,bean.action)
                }
            }

        }
    }

    override fun onViewRecycled() {

    }

}
