/*
 * Builds the "related recommendations" block of a series detail page and fills it with a scrolling
 * list of recommended items. createView inflates the container and attaches it to the optional
 * parent. bindData then sets the title and gives the RecyclerView a new Adapter built from the
 * bean's list. The Adapter draws each Recommend either as an image ad or as a car card, writes
 * action logs for shows and clicks, and opens the item's action through PageTransferManager.
 * mParentView is lateinit, so createView must run before bindData. set must run before bindData
 * for its value to reach the adapter.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.generic.RoundingParams
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.feed.bean.NewCarSeriesRecommendBean
import com.dortefen.newcar.commonlib.feed.bean.Recommend
import com.dortefen.newcar.commonlib.widget.WrapLinearLayoutManager
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.zenvelor.utils.ScreenUtils

class SeriesRecommendCtrl(
    context: Context,
    private val viewGroup: ViewGroup? = null
) : NewCarSeriesDetailBaseCtrl<NewCarSeriesRecommendBean?>(context) {
    private lateinit var mParentView: View
    /**
     * Starts empty and is copied into each Adapter when bindData creates it, so a later set call
     * does not change an adapter that already exists.
     */
    private var ab_id = ""

    fun set(abId: String) {
        this.ab_id = abId
    }

    override fun createView(): View {
        // The layout is inflated with a null root, so it gets no layout params from a parent; the
        // next statement sets match-parent width and wrap-content height.
        mParentView = LayoutInflater.from(this.context).inflate(R.layout.newcar_layout_series_recommend, null)
        mParentView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // When no viewGroup was given, nothing attaches the view here, and the caller has to place
        // the returned view itself.
        viewGroup?.addView(mParentView)
        return mParentView
    }

    override fun bindData(bean: NewCarSeriesRecommendBean?) {
        // A null bean leaves the view exactly as the layout inflated it. A null or empty title
        // falls back to the default heading "相关推荐".
        if (bean != null) {
            (mParentView.findViewById<View>(R.id.tv_recom_title) as TextView).text =
                if (bean.title.isNullOrEmpty()) "相关推荐" else bean.title
            val rv = mParentView.findViewById<RecyclerView>(R.id.rv)
            // Each bind installs a fresh layout manager and adapter, replacing whatever the list
            // showed before.
            rv.layoutManager = WrapLinearLayoutManager(context)
            rv.adapter = Adapter(bean.list, context, ab_id)
        }
    }

    override fun destroy() {}
    override fun getType() = "recommend"


    /**
     * Renders one row per Recommend. abId is only used in the car-card click log.
     */
    class Adapter(
        val list: List<Recommend>,
        val mContext: Context,
        val abId: String
    ) :
        RecyclerView.Adapter<Adapter.VH>() {
        /**
         * Looks up every child view once, so later binds reuse the same references.
         */
        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var list_item_title: TextView
            var tv_price: TextView
            var list_item_miaoshu: TextView
            var tv_activity_info: TextView
            var list_item_img: WubaDraweeView
            var ll_desc: LinearLayout
            var cl: View
            var linear_guanggao: LinearLayout
            var imgv_item_guanggao: WubaDraweeView

            init {
                list_item_title = itemView.findViewById(R.id.list_item_title)
                tv_price = itemView.findViewById(R.id.tv_price)
                list_item_miaoshu = itemView.findViewById(R.id.list_item_miaoshu)
                tv_activity_info = itemView.findViewById(R.id.tv_activity_info)
                list_item_img = itemView.findViewById(R.id.list_item_img)
                ll_desc = itemView.findViewById(R.id.ll_desc)
                cl = itemView.findViewById(R.id.cl)
                linear_guanggao = itemView.findViewById(R.id.linear_guanggao)
                imgv_item_guanggao = itemView.findViewById(R.id.imgv_item_guanggao)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // Inflated without a parent, so the item root's layout params from its XML are not
            // applied.
            val view = View.inflate(mContext, R.layout.newcar_recommend_car_item_layout, null)
            return VH(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val recommend = list[position]
            val parms = RoundingParams()
            // Converts 3dp to pixels and uses it for all four corners of the main image. For
            // example, at density 2 this gives 6px.
            val px = ScreenUtils.dip2px(mContext, 3f).toFloat()
            parms.setCornersRadii(px, px, px, px)
            // An "img_ad" item shows the ad container and hides the card. The rest of this method
            // still binds the card's views, even though they stay hidden.
            if ("img_ad" == recommend.itemtype) {
                //广告
                holder.linear_guanggao.visibility = View.VISIBLE
                holder.cl.visibility = View.GONE

                if (!TextUtils.isEmpty(recommend.data?.img)) {
                    holder.imgv_item_guanggao.setImageURL(recommend.data?.img)
                }

                // Logging is skipped only when index is exactly -1. For example, index 2 writes
                // "banner-adver2-click" on a click, while a null index still logs.
                val index: Int? = recommend.data?.index
                holder.linear_guanggao.setOnClickListener { v ->
                    if (index == null || index != -1) {
                        NewCarActionLogUtils.writeRealTimeActionLog(
                            mContext, "newcar-line-index", "banner-adver" +
                                    recommend.data?.index + "-click", NewCarConfigStrategy.mCateId
                        )
                    }
                    PageTransferManager.jump(mContext, recommend.data?.action)
                }
                // The show log is written on every bind, so an ad that scrolls back into view and
                // is rebound logs another show.
                if (index == null || index != -1) {
                    NewCarActionLogUtils.writeRealTimeActionLog(
                        mContext, "newcar-line-index",
                        "banner-adver" + recommend.data?.index + "-show",
                        NewCarConfigStrategy.mCateId
                    )
                }
            } else {
                // Every other itemtype shows the card and hides the ad container. This matters
                // because a recycled holder may have been used for an ad last.
                holder.cl.visibility = View.VISIBLE
                holder.linear_guanggao.visibility = View.GONE
            }

            // The image hierarchy is read, given the rounded-corner params, and set back on the
            // view before the URL loads.
            val hierarchy = holder.list_item_img.hierarchy
            hierarchy.roundingParams = parms
            holder.list_item_img.hierarchy = hierarchy
            holder.list_item_img.setImageURL(recommend.pic_Url)
            if (recommend.title.isNullOrBlank()) {
                holder.list_item_title.visibility = View.GONE
            } else {
                holder.list_item_title.text = recommend.title
                holder.list_item_title.visibility = View.VISIBLE
            }


            val miaoshu: String
            // A "newcar" item joins nation and level with " | ", so "A" and "B" become "A | B".
            // Any other type joins buytime and rundistance with "·". If either part is blank, the
            // two are simply concatenated with no separator.
            if (recommend.type == "newcar") {
                val part1 = recommend.nation
                val part2 = recommend.level
                miaoshu = if (part1.isNullOrBlank() || part2.isNullOrBlank()) {
                    part1 + part2
                } else {
                    "$part1 | $part2"
                }
            } else {
                val part1 = recommend.buytime
                val part2 = recommend.rundistance
                miaoshu = if (part1.isNullOrBlank() || part2.isNullOrBlank()) {
                    part1 + part2
                } else {
                    "$part1·$part2"
                }
            }

            // An empty description hides the line, so no blank row is left behind.
            if (miaoshu.isEmpty()) {
                holder.list_item_miaoshu.visibility = View.GONE
            } else {
                holder.list_item_miaoshu.text = miaoshu
                holder.list_item_miaoshu.visibility = View.VISIBLE
            }


            val baoJia = recommend.low_price
            // low_price is shown as the text it arrives in, with no formatting.
            if (baoJia.isNullOrEmpty()) {
                holder.tv_price.visibility = View.GONE
            } else {
                holder.tv_price.text = recommend.low_price
                holder.tv_price.visibility = View.VISIBLE
            }

            val hjBaoJia = recommend.show_price
            if (hjBaoJia.isNullOrEmpty()) {
                holder.tv_activity_info.visibility = View.GONE
            } else {
                // show_price is shown after the label "指导价：".
                holder.tv_activity_info.text = "指导价：" + recommend.show_price
                //状態
                holder.tv_activity_info.visibility = View.VISIBLE
            }

            // A card click logs the item's line_id under "lineid" and the adapter's abId under
            // "abtestID", then jumps to the item's action.
            holder.cl.setOnClickListener { v ->
                val hashMap: HashMap<String, String?> = HashMap()
                val lineCd: String? = recommend.line_id
                hashMap["lineid"] = lineCd
                hashMap["abtestID"] = abId

                //定日志
                NewCarActionLogUtils.writeActionLog(
                    v.context,
                    "newcar-line-index",
                    "cars-click",
                    NewCarConfigStrategy.mCateId,
                    hashMap
                )
                PageTransferManager.jump(mContext, recommend.action)
            }


            // The tag list is treated as non-null. An empty list hides the tag row.
            if (recommend.tag.isEmpty()) {
                holder.ll_desc.visibility = View.GONE
            } else {
                holder.ll_desc.visibility = View.VISIBLE
                // A recycled holder may still hold tag views from an earlier item, so they are
                // cleared before the new ones are added.
                holder.ll_desc.removeAllViews()
                for (i in 0 until recommend.tag.size) {
                    val descTag = recommend.tag[i]
                    // Each tag gets its own inflated text and icon view. The !! on the next line
                    // throws if a tag entry is null.
                    val viewyoutag = View.inflate(mContext, R.layout.newcar_item_img_text, null)
                    (viewyoutag.findViewById<View>(R.id.tv) as TextView).text = descTag!!.text
                    (viewyoutag.findViewById<View>(R.id.dv) as WubaDraweeView).setImageURL(
                        descTag.icon
                    )

                    holder.ll_desc.addView(viewyoutag, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }
}
