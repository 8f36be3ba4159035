/*
 * Renders each dealer as a list row showing name, sale-range tags in a nested grid, distance,
 * address, lowest price, an optional promotion line and a phone button. The phone button reports a
 * click through actionLogCallback and then routes to the button's action. The loadMoreIsVisible
 * flag is written only by refresh and read in bindData to decide whether the last row shows its
 * divider. Callers should use refresh rather than a bare notify whenever the load-more row appears
 * or disappears.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerItemBean
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.wbrouter.core.WBRouter

class SeriesCardDealerAdapter(
    context: Context,
    datas: MutableList<SeriesDealerItemBean>,
    var actionLogCallback: ((ActionLogType) -> Unit)? = null,
) : BaseRecycleAdapter<SeriesDealerItemBean>(context, datas) {

    override fun getLayoutId(): Int = R.layout.newcar_layout_series_detail_dealer_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        // viewType is ignored, so every row gets this holder type; bindData relies on that when it
        // casts the holder.
        return SeriesBrandCardDealerItemVH(view)
    }

    private var loadMoreIsVisible: Boolean = false
    /**
     * Rebinds every row, not just the last one, so the last row's divider is recomputed from the
     * new flag.
     */
    fun refresh(loadMoreIsVisible: Boolean = false) {
        this.loadMoreIsVisible = loadMoreIsVisible
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun bindData(holder: BaseViewHolder?, item: SeriesDealerItemBean, position: Int) {
        (holder as SeriesBrandCardDealerItemVH?)?.run {
            nameView.text = item.name
            // Clearing the adapter first stops a recycled row whose item has no saleRange from
            // keeping the previous item's tags.
            tagView.adapter = null
            item.saleRange?.let {
                // The tag text is split on single spaces, so "A B C" gives three tags, placed up
                // to five per row; Color.parseColor throws IllegalArgumentException if a color
                // string is malformed.
                tagView.layoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
                tagView.adapter = TagAdapter(
                    it.text.split(" "),
                    Color.parseColor(it.textColor),
                    Color.parseColor(it.bgColor)
                )
            }

            // The distance block is hidden only when the distance is exactly the empty string.
            distanceView.isVisible = item.distance != ""
            distanceImageView.setImageURL(item.iconPosition)
            distanceTextView.text = item.distance
            addressView.text = item.address
            // setFont is applied only on API 23 and above; older devices get the plain price text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setFont(context, priceView, item.lowPrice)
            } else {
                priceView.text = item.lowPrice
            }

            // The divider is hidden only under the last item when no "load more" row follows
            lineView.visibility = if (position == datas.size - 1 && !loadMoreIsVisible) View.GONE else View.VISIBLE

            // Promotion text and icon are always shown or hidden together, and only an exact empty
            // string hides them.
            if (item.promotion == "") {
                promotionView.isVisible = false
                promotionImageView.isVisible = false
            } else {
                promotionView.isVisible = true
                promotionImageView.isVisible = true
                promotionView.text = item.promotion
                promotionImageView.setImageURL(item.iconPromotion)
            }
            // When phoneButton is null, both the label and the icon URL become null.
            phoneTextView.text = item.phoneButton?.icon_text
            phoneImageView.setImageURL(item.phoneButton?.icon)

            // The listener is reassigned on every bind, so a recycled row captures its current
            // item; the log callback fires even when there is no action to navigate to.
            phoneView.setOnClickListener {
                actionLogCallback?.invoke(ActionLogType.PHONE)
                item.phoneButton?.action?.let {
                    WBRouter.navigation(itemView.context, it)
                }
            }

        }
    }

    /**
     * All child views are looked up once, when the holder is created, and reused on each rebind.
     */
    class SeriesBrandCardDealerItemVH(itemView: View) : BaseViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.tv_dealer_name)
        var tagView:RecyclerView = itemView.findViewById(R.id.rv_dealer_tag)
        var distanceView: View = itemView.findViewById(R.id.cl_dealer_distance)
        var distanceImageView: WubaDraweeView = itemView.findViewById(R.id.iv_dealer_distance)
        var distanceTextView: TextView = itemView.findViewById(R.id.tv_dealer_distance)
        var addressView: TextView = itemView.findViewById(R.id.tv_dealer_address)
        var priceView: TextView = itemView.findViewById(R.id.tv_dealer_price)
        var promotionView: TextView = itemView.findViewById(R.id.tv_dealer_promotion)
        var promotionImageView: WubaDraweeView = itemView.findViewById(R.id.iv_dealer_promotion)
        var phoneView: View = itemView.findViewById(R.id.view_dealer_phone)
        var phoneTextView: TextView = itemView.findViewById(R.id.tv_dealer_phone)
        var phoneImageView: WubaDraweeView = itemView.findViewById(R.id.iv_dealer_phone)
        var lineView: View = itemView.findViewById(R.id.view_dealer_line)
    }
}
