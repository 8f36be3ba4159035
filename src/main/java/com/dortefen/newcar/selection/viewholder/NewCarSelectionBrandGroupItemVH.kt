/*
 * Shows one brand group cell: its title, price, up to four brand pictures, and a click that
 * navigates and logs. onViewCreated looks up the views once, and each bind then refills them from
 * the bean. The context is taken from the constructor for navigation and for looking up styles.
 */
package com.dortefen.newcar.selection.viewholder

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.selection.bean.NewCarSelectionPriceAreaBean
import com.dortefen.wbrouter.core.WBRouter

import java.util.HashMap

class NewCarSelectionBrandGroupItemVH(context: Context) : NewCarBaseVH<NewCarSelectionPriceAreaBean>(LayoutInflater.from(context).inflate(R.layout.newcar_item_selection_brandgroup_item, null)) {

    lateinit var context: Context

    private var titleTv: TextView? = null
    private var pic_iv1: WubaDraweeView? = null
    private var pic_iv2: WubaDraweeView? = null
    private var pic_iv3: WubaDraweeView? = null
    private var pic_iv4: WubaDraweeView? = null
    private var price_tv: TextView? = null


    init {
        this.context = context
    }

    override fun onViewCreated(view: View?) {
        if (view != null) {
            this.titleTv = view.findViewById(R.id.title)
            this.pic_iv1 = view.findViewById(R.id.pic_iv1)
            this.pic_iv2 = view.findViewById(R.id.pic_iv2)
            this.pic_iv3 = view.findViewById(R.id.pic_iv3)
            this.pic_iv4 = view.findViewById(R.id.pic_iv4)
            this.price_tv = view.findViewById(R.id.price_tv)
        }
    }

    override fun onBindView(bean: NewCarSelectionPriceAreaBean?, position: Int) {
        if (bean != null) {
            this.titleTv?.text = bean.title
            this.price_tv?.text = bean.price
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, the price text style is looked up by resource name at
                // runtime, not through a compiled R id.
                this.price_tv?.setTextAppearance(context.resources.getIdentifier("HouseDetailTextStyleNormal", "style", context.packageName))
            }
            val selectionBrands = bean.brands
            // Clearing all four image controllers first means a recycled cell keeps no pictures
            // from its previous bean when the new bean has fewer brands.
            listOf(this.pic_iv1, this.pic_iv2, this.pic_iv3, this.pic_iv4).forEach { iv -> iv?.controller = null }
            selectionBrands?.list?.let {
                // i counts positions, so items 0 to 3 fill the four slots in order and later items
                // are skipped. For example, 6 brands show the first 4, and 2 brands leave slots 3
                // and 4 cleared.
                var i = 0
                it.forEach { bean ->
                    when(i){
                        0 -> this.pic_iv1?.setImageURL(bean.pic)
                        1 -> this.pic_iv2?.setImageURL(bean.pic)
                        2 -> this.pic_iv3?.setImageURL(bean.pic)
                        3 -> this.pic_iv4?.setImageURL(bean.pic)
                        else -> {}
                    }
                    i++
                }
            }

            // The listener is replaced on every bind, so a click always uses the currently bound
            // bean.
            this.itemView.setOnClickListener {
                WBRouter.navigation(context, bean.action)
                val map = HashMap<String, Any>()
                // "name" is added only when the title is non-null; otherwise the log is written
                // with an empty map.
                bean.title?.let { name ->
                    map["name"] = name
                }
                NewCarActionLogUtils.writeActionLog(itemView.context, "newcar-selectcar", "brandpack-click", NewCarConfigStrategy.mCateId, map)
            }
        }
    }

    override fun onViewRecycled() {
    }
}
