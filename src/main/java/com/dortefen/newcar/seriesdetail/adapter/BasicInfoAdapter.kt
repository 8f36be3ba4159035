/*
 * Renders the top of a car series detail page as two RecyclerView rows from one LineAreaBean.
 * Position 0 is a full-width banner image, and position 1 is an inflated block with the title, a
 * sale entry, a configuration button, prices, a business ad and a list of discount rows.
 * setAdapetrData stores the bean, getItemCount reports two rows once it is set, and
 * getItemViewType uses the position itself as the view type so each row gets its own holder class.
 * Clicks write action logs through NewCarActionLogUtils and then navigate with WBRouter to action
 * strings taken from the bean. The info row is filled once per holder, guarded by its isInit flag.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.base.widget.NoPaddingTextView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.LineAreaBean
import com.dortefen.newcar.seriesdetail.retain.RetainManager
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.newcar.seriesdetail.widget.SeriesHeaderBusinessAdView
import com.dortefen.wbrouter.core.WBRouter

class BasicInfoAdapter(context: Context) :
    SeriesBaseAdapter<LineAreaBean, RecyclerView.ViewHolder>(context) {

    /**
     * Null until setAdapetrData runs; while it is null, getItemCount is 0 and the info row bind
     * exits early.
     */
    private var lineAreaBean: LineAreaBean? = null

    override fun setAdapetrData(data: LineAreaBean) {
        lineAreaBean = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type equals the adapter position (see getItemViewType), so 0 is the banner and
        // every other value gets the info layout.
        if (viewType == 0) {
            val context = context
            val view = WubaDraweeView(context)
            val screenWidth = ScreenUtils.getScreenWidth(view.context)
            // The banner height is a fixed fraction of the screen width, truncated by toInt; for
            // example, a 1080 px wide screen gives 534 px.
            val height = (screenWidth * 0.49466666666666664).toInt()
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
            view.layoutParams = layoutParams
            return ImageHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.newcar_layout_ctrl_info_new, parent, false)
            return BasicInfoHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // There are exactly two rows whenever data exists, matching view types 0 and 1.
        return if (lineAreaBean == null) 0 else 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BasicInfoHolder) {
            // Binding runs once per holder, so a rebind of an already filled holder keeps its old
            // views and does not append the discount rows a second time.
            if (holder.isInit)
                return

            val context = holder.itemView.context
            val item = lineAreaBean ?: return

            // Full-width letters and digits in the title are converted to their half-width forms
            // before display.
            holder.tvInfoBrand.text = fullToHalf(item.title)

            // A blank sale string hides the whole sale entry; otherwise its text and icon are
            // shown.
            if (item.sale.isBlank()) holder.viewSale.visibility =
                View.GONE else {
                holder.viewSale.visibility = View.VISIBLE
                holder.saleText.text = item.sale
                holder.saleIcon.setImageURL(item.sale_icon)
            }

            holder.tagIcon.setImageURL(item.tag_pic)

            holder.viewSale.setOnClickListener {

            }
            // Only the sale text, not the surrounding sale view, logs the ranking click and routes
            // to sale_action.
            holder.saleText.setOnClickListener {
                NewCarActionLogUtils.writeActionLog(
                    context,
                    "newcar-line-index",
                    "ranking-click",
                    NewCarConfigStrategy.mCateId
                )
                WBRouter.navigation(context, item.sale_action)
            }

            // The button appears only when there is a config route, and the width term below uses
            // the same test, so the space reserved for the title matches what is shown.
            if (item.config_action.isNotEmpty()) {
                holder.configButton.visibility = View.VISIBLE
                holder.configButton.setOnClickListener {
                    val map = HashMap<String, Any?>()
                    map["lineID"] = lineId
                    NewCarActionLogUtils.writeActionLog(
                        context,
                        "newcar-line-index",
                        "configuration-click",
                        NewCarConfigStrategy.mCateId,
                        map
                    )
                    WBRouter.navigation(context, item.config_action)
                    // The flag is set on each click, after navigation has been started.
                    RetainManager.toAllConfig = true
                }
            } else {
                holder.configButton.visibility = View.GONE
            }

            // These are the widths in px reserved beside the title: 65dp when the config button is
            // visible and 53dp when a tag image exists.
            val configButtonWidth =
                if (item.config_action.isEmpty()) 0 else ScreenUtils.dip2px(context, 65f)
            val saleWidth = if (item.tag_pic.isEmpty()) 0 else ScreenUtils.dip2px(context, 53f)

            //屏幕宽度 - 30dp 边距 - 配置按钮宽度 - 标签图宽度
            val maxWidth =
                ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(
                    context,
                    30f
                ) - configButtonWidth - saleWidth

            // Posted so that it runs after layout, when measuredWidth is known. Example: a 1080 px
            // screen at 3x density gives maxWidth 1080-90-195-159 = 636. A title measured at 500
            // wraps its content, one at 1000 is fixed to 477, and one at 1300 is capped at 636.
            holder.tvInfoBrand.post {
                val layoutParams = holder.tvInfoBrand.layoutParams
                when {
                    holder.tvInfoBrand.measuredWidth < maxWidth -> layoutParams.width =
                        ViewGroup.LayoutParams.WRAP_CONTENT

                    holder.tvInfoBrand.measuredWidth < maxWidth * 2 -> layoutParams.width =
                        maxWidth * 3 / 4

                    else -> layoutParams.width = maxWidth
                }
                holder.tvInfoBrand.layoutParams = layoutParams
            }

            holder.infoDesc.text = item.title_desc
            setFont(context, holder.infoPrice, item.low_price)
            holder.infoPriceTip.text = item.price_tips
            holder.infoGuidePrice.text = item.show_price

            val businessAd = item.business_ad
            // A missing ad and an ad without a picture both hide the ad view, since isNullOrBlank
            // covers null as well as blank.
            if (businessAd?.pic.isNullOrBlank()) {
                holder.viewBusinessAd.visibility = View.GONE
            } else {
                holder.viewBusinessAd.visibility = View.VISIBLE
                holder.viewBusinessAd.setData(businessAd, {
                    // The exposure callback may fire repeatedly, so isAdExposed limits the show
                    // log to one per holder.
                    if (!holder.isAdExposed) {
                        NewCarActionLogUtils.writeActionLog(
                            context,
                            "newcar-line-index",
                            "advert-detailmiddle-show",
                            NewCarConfigStrategy.mCateId
                        )
                        holder.isAdExposed = true
                    }
                }, {
                    NewCarActionLogUtils.writeActionLog(
                        context,
                        "newcar-line-index",
                        "advert-detailmiddle-click",
                        NewCarConfigStrategy.mCateId
                    )
                })
            }

            val firm_discount = item.firm_discount
            // Without discount data, the discount area is hidden and the method returns here,
            // skipping the rest of the bind.
            if (firm_discount == null) {
                holder.viewDiscount.visibility = View.GONE
                return
            }

            holder.viewDiscount.visibility = View.VISIBLE
            firm_discount.data?.let { discountData ->
                for ((index, data) in discountData.withIndex()) {
                    val discountItemView = LayoutInflater.from(context)
                        .inflate(
                            R.layout.newcar_layout_series_discount_item,
                            holder.discountContent,
                            false
                        )
                    discountItemView.findViewById<WubaDraweeView>(R.id.discount_item_tag)
                        .setImageURL(data.icon)
                    discountItemView.findViewById<TextView>(R.id.discount_item_title).text =
                        data.icon_title
                    discountItemView.findViewById<NoPaddingTextView>(R.id.discount_item_desc).text =
                        data.title
                    holder.discountContent.addView(discountItemView)
                    // Every row except the last gets a 6dp bottom margin as spacing between rows.
                    if (index < discountData.size - 1) {
                        val lp = discountItemView.layoutParams as ViewGroup.MarginLayoutParams
                        lp.bottomMargin = ScreenUtils.dip2px(context, 6f)
                    }
                }
                // Posted so that the container height reflects the rows just added; the discount
                // panel and its background image are both sized to that height plus 20dp.
                holder.discountContent.post {
                    val width = holder.discountContent.height + ScreenUtils.dip2px(context, 20f)
                    holder.viewDiscount.layoutParams.height = width
                    holder.image.layoutParams.height = width
                }
                // Without btn, the button keeps its layout text and gets no click handler.
                firm_discount.btn?.let { btn ->
                    holder.discountBtn.text = btn.text
                    holder.discountBtn.setOnClickListener {
                        val map = HashMap<String, Any?>()
                        map["lineID"] = lineId
                        NewCarActionLogUtils.writeActionLog(
                            context,
                            "newcar-line-index",
                            "rece-click",
                            NewCarConfigStrategy.mCateId,
                            map
                        )
                        // A click writes both a regular action log carrying lineID and a real-time
                        // log before routing to btn.action.
                        NewCarActionLogUtils.writeRealTimeActionLog(
                            context,
                            "detail",
                            "im",
                            NewCarConfigStrategy.mCateId
                        )
                        WBRouter.navigation(context, btn.action)
                    }
                }
            }

            holder.isInit = true

        } else if (holder is ImageHolder) {
            // The banner is shown only when the sale text is not blank; INVISIBLE rather than GONE
            // keeps the row at its fixed height.
            if (lineAreaBean?.sale.isNullOrBlank()) {
                holder.saleBg.visibility = View.INVISIBLE
            } else {
                holder.saleBg.visibility = View.VISIBLE
                lineAreaBean?.sale_bg?.let {
                    holder.saleBg.setImageURL(it)
                }
            }
        }
    }

    // 全角字符转半角
    private fun fullToHalf(input: String): String {
        // Works on a char array copy and rebuilds the string from it. U+3000 ideographic space
        // becomes a normal space, and codes 65281 to 65374 shift down by 65248 into ASCII 33 to
        // 126; for example, full-width '１' (65297) becomes '1' (49). Other characters pass through
        // unchanged.
        val c = input.toCharArray()
        for (i in c.indices) {
            if (c[i].code == 12288) {
                c[i] = 32.toChar()
                continue
            }

            if (c[i].code > 65280 && c[i].code < 65375)
                c[i] = (c[i].code - 65248).toChar()
        }
        return String(c)
    }

    override fun getItemViewType(position: Int): Int {
        // The position doubles as the view type so that onCreateViewHolder can choose the holder
        // for each row.
        return position
    }

    override fun setAdapterType(): String {
        return "line_area_new"
    }

    inner class BasicInfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvInfoBrand: TextView = itemView.findViewById(R.id.tv_info_brand)
        val viewSale: View = itemView.findViewById(R.id.view_sale)
        val saleText: TextView = itemView.findViewById(R.id.sale_text)
        val saleIcon: WubaDraweeView = itemView.findViewById(R.id.sale_icon)

        val tagIcon: WubaDraweeView = itemView.findViewById(R.id.tag_pic)
        val configButton: LinearLayout = itemView.findViewById(R.id.ll_title_configuration)

        val infoDesc: TextView = itemView.findViewById(R.id.tv_info_desc)
        val infoPrice: TextView = itemView.findViewById(R.id.tv_info_price)
        val infoPriceTip: TextView = itemView.findViewById(R.id.tv_info_price_tip)
        val infoGuidePrice: TextView = itemView.findViewById(R.id.tv_info_guide_price)

        val viewDiscount: View = itemView.findViewById(R.id.view_discount)
        val discountContent: LinearLayout = itemView.findViewById(R.id.ll_discount_content)
        /**
         * A background view whose height is set together with viewDiscount after the discount rows
         * are laid out.
         */
        var image: View = itemView.findViewById(R.id.image_bg)
        val discountBtn: TextView = itemView.findViewById(R.id.tv_discount_btn)
        val viewBusinessAd =
            itemView.findViewById<SeriesHeaderBusinessAdView>(R.id.view_business_ad)

        /**
         * Set at the end of a full bind, after which any later bind of this holder returns at
         * once.
         */
        var isInit = false
        var isAdExposed = false
    }

    inner class ImageHolder(itemView: WubaDraweeView) : RecyclerView.ViewHolder(itemView) {
        /**
         * The holder's item view is itself the banner image, so no lookup is needed.
         */
        val saleBg: WubaDraweeView = itemView
    }
}
