/*
 * Shows a vertical list of recommended cars that starts with one header row and continues with car
 * or image-ad cards, and logs exposure and click events for the list. Appending data through
 * setAdapetrData also sets the screen-height bound that showActionLog compares against the
 * header's current top. onCreateViewHolder keeps a reference to the header view so that
 * showActionLog can read where it sits. onBindViewHolder fills each card from its Recommend item
 * and wires the click handlers, which log an event and then route to the item's action.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.bean.Recommend
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardRecommendTitle
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.zenvelor.utils.ScreenUtils

class RecommendAdapter(context : Context) : SeriesBaseAdapter<Any?, RecyclerView.ViewHolder>(context) {
    /**
     * Starts with one sentinel item of type "title", so position 0 is always the header and loaded
     * data begins at position 1.
     */
    private var list : MutableList<Recommend> =
        mutableListOf(Recommend().apply { type = "title" })
    /**
     * Sent as abtestID with both the exposure log and the card click log, and stays empty until
     * setAbId is called.
     */
    private var abId: String = ""
    /**
     * Becomes true once the header exposure has been logged, and resets only after the header
     * drops below the visible area.
     */
    private var isWrite = false
    /**
     * Stays 0 until the first data load, and the range 1..-1 is empty, so showActionLog logs
     * nothing before data arrives.
     */
    private var screenHeight = 0
    private var titleView: View? = null

    override fun setAdapetrData(o: Any?) {
        // Casts without checking, so the caller must pass a list of Recommend.
        setAdapetrData(o as MutableList<Recommend>)
    }

    protected fun setAdapetrData(data: List<Recommend>) {
        // The size is read before addAll so the notification starts after the existing rows. With
        // only the header present, size is 1, and adding 5 items notifies positions 1 to 5.
        val size = list.size
        list.addAll(data)
        // Recomputed on every load as the screen height minus 66dp, and used as the bottom edge of
        // the visible area.
        screenHeight = ScreenUtils.getScreenHeight(context) - 66f.dpToPx().toInt()
        notifyItemRangeInserted(size, data.size)
    }

    fun setAbId(abId: String) {
        this.abId = abId
    }

    // Logs the exposure once each time the title scrolls into the visible area
    fun showActionLog() {
        // If no header view has been created yet, top falls back to 0, which is outside the range,
        // so nothing is logged.
        var top = titleView?.top ?: 0
        // With screenHeight 1800, any top from 1 to 1799 counts as visible.
        if (top in 1..(screenHeight - 1)) {
            if (!isWrite) {
                val args = hashMapOf<String, Any?>(
                        "abtestID" to abId,
                        "lineID" to lineId
                )
                NewCarActionLogUtils.writeActionLog(
                        context,
                        "newcar-line-index",
                        "cars-show",
                        NewCarConfigStrategy.mCateId,
                        args
                )
            }
            // The flag is not cleared when the header scrolls above the top (top <= 0) or sits
            // exactly at screenHeight, so it logs again only after it has gone below the screen.
            isWrite = true
        } else if (top > screenHeight) {
            isWrite = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 comes from getItemViewType for the sentinel title item.
        if (viewType == 0) {
            // Each newly created header replaces the stored reference that showActionLog reads.
            titleView = SeriesCardRecommendTitle(parent.context)
            titleView?.tag = "recommend"
            return TitleVH(titleView!!)
        }

        val view = View.inflate(context, R.layout.newcar_recommend_car_item_layout, null)

        return VH(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than "title", including "newcar", is bound as a card.
        return if (list[position].type == "title") 0 else 1
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder that is not a VH is a header; it gets a fixed title text and no further
        // binding.
        if (holder !is VH) {
            if (holder.itemView is SeriesCardRecommendTitle) {
                (holder.itemView as SeriesCardRecommendTitle).bindData("更多新车")
            }

            return
        }

        val item = list[position]
        // Cards get 3dp rounded corners on their main image.
        val roundingParams = RoundingParams()
        val boradius = ScreenUtils.dip2px(context, 3F).toFloat()
        roundingParams.setCornersRadii(boradius, boradius, boradius, boradius);
        // "img_ad" rows show the ad container and hide the regular card container. The shared
        // binding below still runs for these rows.
        if ("img_ad" == item.itemtype) {
            holder.apply {
                linearGuanggao.visibility = View.VISIBLE
                cl.visibility = View.GONE
                val adTag = item.isAd
                if (adTag) {
                    tvAdTag.visibility = View.VISIBLE
                } else {
                    tvAdTag.visibility = View.GONE
                }
                if (!TextUtils.isEmpty(item.data?.img)) {
                    imgvItemGuanggao.setImageURL(item.data?.img)
                }
                // An index of -1 suppresses both ad logs. An index of 2 gives
                // "banner-adver2-show", and a null index is concatenated as "null".
                val indexStr = item.data?.index
                linearGuanggao.setOnClickListener {
                    if (indexStr == null || indexStr != -1) {
                        NewCarActionLogUtils.writeRealTimeActionLog(
                                context, "newcar-line-index", "banner-adver" + item.data?.index + "-click",
                                NewCarConfigStrategy.mCateId
                        )
                    }
                    val action = item.data?.action
                    WBRouter.navigation(context, action)
                }
                // The show log is written on every bind, so a recycled row logs again each time it
                // is rebound.
                if (indexStr == null || indexStr != -1) {
                    NewCarActionLogUtils.writeRealTimeActionLog(
                            context, "newcar-line-index", "banner-adver" + item.data?.index + "-show",
                            NewCarConfigStrategy.mCateId
                    )
                }
            }
        } else {
            holder.apply {
                cl.visibility = View.VISIBLE
                linearGuanggao.visibility = View.GONE
            }
        }

        holder.apply {
            // The rounding is applied on every bind because the holder may be reused from another
            // row.
            val draweeHierarchy = this.listItemImg.hierarchy as GenericDraweeHierarchy
            draweeHierarchy.roundingParams = roundingParams
            listItemImg.hierarchy = draweeHierarchy
            listItemImg.setImageURL(item.pic_Url)

            // Each field sets its visibility in both branches so a reused holder does not keep the
            // previous row's state.
            if (item.title.isBlank()) listItemTitle.visibility = View.GONE
            else {
                listItemTitle.text = item.title
                listItemTitle.visibility = View.VISIBLE
            }

            // "newcar" rows combine nation and level, for example "A | B". If one of them is
            // empty, only the other appears. Other rows join buytime and rundistance with "·".
            val miaoshu = if (item.type == "newcar") {
                val nation = item.nation
                val level = item.level
                when {
                    !nation.isBlank() && !level.isBlank() -> "$nation | $level"
                    else -> nation + level
                }
            } else {
                val buytime = item.buytime
                val rundistance = item.rundistance
                when {
                    !buytime.isBlank() && !rundistance.isBlank() -> "$buytime·$rundistance"
                    else -> buytime + rundistance
                }
            }

            // When both parts are empty the text is "" and the line is hidden.
            if (miaoshu.isEmpty()) listItemMiaoshu.visibility = View.GONE
            else {
                listItemMiaoshu.text = miaoshu
                listItemMiaoshu.visibility = View.VISIBLE
            }

            if (item.low_price.isEmpty()) tvPrice.visibility = View.GONE
            else {
                // From API 23 on, the price goes through setFont; older devices set the text
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    setFont(context, tvPrice, item.low_price)
                }else{
                    tvPrice.text = item.low_price
                }
                tvPrice.visibility = View.VISIBLE
            }

            if (item.show_price.isEmpty()) tvActivityInfo.visibility = View.GONE
            else {
                // The guide price is shown after a fixed label prefix.
                tvActivityInfo.text = "指导价：" + item.show_price
                tvActivityInfo.visibility = View.VISIBLE
            }

            // Logs line_id and abId as a click event, then routes to the item's action.
            cl.setOnClickListener {
                val args = HashMap<String, Any>()
                args["lineid"] = item.line_id
                args["abtestID"] = abId
                NewCarActionLogUtils.writeActionLog(
                        it.context,
                        "newcar-line-index",
                        "cars-click",
                        NewCarConfigStrategy.mCateId,
                        args
                )
                WBRouter.navigation(context,item.action)
            }

            if (item.tag.isEmpty()) llDesc.visibility = View.GONE
            else {
                llDesc.visibility = View.VISIBLE
                // Clears tag rows left from the row this holder last showed before adding the
                // current ones.
                llDesc.removeAllViews()
                item.tag.forEach {
                    val view = View.inflate(context, R.layout.newcar_item_img_text, null)
                    view.findViewById<TextView>(R.id.tv).text = it.text
                    view.findViewById<WubaDraweeView>(R.id.dv).setImageURL(it.icon)
                    // Each tag becomes one inflated icon-and-text row at full width.
                    llDesc.addView(view, MATCH_PARENT, WRAP_CONTENT)
                }
            }
        }
    }

    override fun setAdapterType(): String {
        // Matches the tag set on the header view.
        return "recommend"
    }

    /**
     * Looks up each child view once per holder so binding does not search the layout again.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var listItemTitle: TextView = itemView.findViewById<TextView>(R.id.list_item_title)
        var tvPrice: TextView = itemView.findViewById<TextView>(R.id.tv_price)
        var listItemMiaoshu: TextView = itemView.findViewById<TextView>(R.id.list_item_miaoshu)
        var tvActivityInfo: TextView = itemView.findViewById<TextView>(R.id.tv_activity_info)
        var listItemImg: WubaDraweeView = itemView.findViewById<WubaDraweeView>(R.id.list_item_img)
        var llDesc: LinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_desc)
        var cl: View = itemView.findViewById<View>(R.id.cl)
        var linearGuanggao: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.linear_guanggao)
        var imgvItemGuanggao: WubaDraweeView = itemView.findViewById<WubaDraweeView>(R.id.imgv_item_guanggao)
        /**
         * The badge container shown only when the item's isAd is true.
         */
        var tvAdTag: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.tv_newcar_recommend_item_tag)
    }

    class TitleVH(itemView: View): RecyclerView.ViewHolder(itemView)

}
