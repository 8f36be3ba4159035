/*
 * Turns a list of SeriesBrandItemBean rows into RecyclerView rows through NewCarBaseRVAdapter.
 * Each row's itemtype string selects one of six view types, and getViewHolder inflates the
 * matching layout and holder. The product holder is kept when it is created, so a pkIds value
 * assigned to the adapter later is pushed into it. Before that holder exists, the value is only
 * stored and is handed over when the holder is created. Unknown types get a NullViewHolder.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.base.rv.vh.NullViewHolder
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.adapter.viewHolder.SeriesBrandADVH
import com.dortefen.newcar.seriesdetail.adapter.viewHolder.SeriesBrandDealerVH
import com.dortefen.newcar.seriesdetail.adapter.viewHolder.SeriesBrandPriceVH
import com.dortefen.newcar.seriesdetail.adapter.viewHolder.SeriesBrandProductVH
import com.dortefen.newcar.seriesdetail.adapter.viewHolder.SeriesUsedCarVH
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandItemBean

class SeriesBrandAdapter(context: Context,
                         private val list: List<SeriesBrandItemBean>?,
                         private val mProductId: String?,
                         private val mProtocol: String?,
                         private val mInfoId: String?) : NewCarBaseRVAdapter<SeriesBrandItemBean, Unit, String, NewCarFeedEmptyBean>(context) {


    /**
     * Assigning always stores the value. The last product holder created also receives it through
     * setPkIds.
     */
    var pkIds: List<String>? = null
        set(value) {
            field = value
            // the product view holder only exists once its view type has been created
            if (::seriesBrandProductVH.isInitialized) {
                seriesBrandProductVH.setPkIds(pkIds)
            }
        }

    /**
     * View-type codes returned by getFeedItemViewType. The value 0 is left for rows whose itemtype
     * is null or unmatched.
     */
    companion object {
        const val TYPE_PRODUCT = 1
        const val TYPE_AD = 2
        const val TYPE_DEALER = 3
        const val TYPE_SAME_PRICE = 4
        const val TYPE_SAME_BRAND = 5
        const val TYPE_USED_CAR = 6
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getFeedItemCount(): Int = list?.size ?: 0

    /**
     * Returns null only when the list itself is null. An out-of-range position throws from
     * List.get.
     */
    override fun getFeedItem(position: Int): SeriesBrandItemBean? = list?.get(position)

    /**
     * For example, an item with itemtype "dealer" yields 3 and is built by the TYPE_DEALER branch.
     * A null or unlisted itemtype yields 0 and ends in NullViewHolder.
     */
    override fun getFeedItemViewType(position: Int): Int {
        return when (list?.get(position)?.itemtype) {
            "product" -> TYPE_PRODUCT
            "img_ad" -> TYPE_AD
            "dealer" -> TYPE_DEALER
            "same_price" -> TYPE_SAME_PRICE
            "same_brand" -> TYPE_SAME_BRAND
            "used_car" -> TYPE_USED_CAR
            else -> 0
        }
    }

    override fun getViewHolder(parent: ViewGroup?, viewType: Int): NewCarBaseVH<*> {
        when (viewType) {
            // The holder receives the pkIds current at creation and is then kept in
            // seriesBrandProductVH, so later pkIds assignments reach it. A second product holder
            // replaces the earlier one as that target.
            TYPE_PRODUCT -> {
                val mProductId = mProductId
                val context = context
                val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_adapter_brand_product_item,parent,false)
                val mProtocol = mProtocol
                val mInfoId = mInfoId
                val pkIds = pkIds
                val seriesBrandProductVH = SeriesBrandProductVH(mProductId,inflate,mProtocol,mInfoId,0,"",pkIds)
               this.seriesBrandProductVH = seriesBrandProductVH
                return seriesBrandProductVH
            }
            TYPE_AD -> {
                val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_layout_ctrl_image_ad,parent,false)
                    return SeriesBrandADVH(inflate)
            }

            TYPE_DEALER -> {
                val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_adapter_brand_dealer_item,parent,false)
                val mProtocol = mProtocol
                val mInfoId = mInfoId
                return SeriesBrandDealerVH(inflate,mProtocol,mInfoId,0)
            }

            // Same-price and same-brand rows share one layout and one holder class and differ only
            // in view type.
            TYPE_SAME_PRICE -> {
                val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_adapter_sanme_price_item,parent,false)
               return SeriesBrandPriceVH(inflate)
            }

            TYPE_SAME_BRAND -> {
                val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_adapter_sanme_price_item,parent,false)
                return SeriesBrandPriceVH(inflate)
            }

            TYPE_USED_CAR -> {
                val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_adapter_used_car_item,parent,false)
                return SeriesUsedCarVH(inflate)
            }
            else -> return NullViewHolder(context,parent)
        }
    }
    /**
     * This is lateinit, so reading it before any product holder exists would throw. That is why
     * the pkIds setter checks isInitialized first.
     */
    private lateinit var seriesBrandProductVH: SeriesBrandProductVH

    /**
     * Kept as a field because the constructor parameter is otherwise only passed to the base
     * class. Every layout in getViewHolder is inflated from it.
     */
    private val context: Context = context

}
