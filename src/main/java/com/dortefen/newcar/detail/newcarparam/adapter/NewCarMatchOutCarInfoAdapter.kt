/*
 * Binds car match results into list rows. Each row shows a match-percentage ring, a name, dealer
 * and guide prices, and a collapsible inner two-column grid of sub-items. bindData fills the row
 * and wires its clicks. Tapping the ring flips the entity's isExpand flag, so the open or closed
 * state lives in the data and is restored when a recycled view is bound again. Whole-row taps
 * reach onItemClick, which init registers. setInnerMatchData gives the inner grid a new adapter on
 * each call but reuses one shared decoration.
 */
package com.dortefen.newcar.detail.newcarparam.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummizeMatchEntity
import com.dortefen.newcar.detail.newcarparam.view.CircleProgressView

class NewCarMatchOutCarInfoAdapter(context: Context, datas: List<NewCarSummizeMatchEntity.ResultEntity>?) : BaseRecycleAdapter<NewCarSummizeMatchEntity.ResultEntity>(context, datas),BaseRecycleAdapter.OnItemClickListener{
    /**
     * One decoration instance is shared by every row's inner list; setInnerMatchData removes it
     * before adding it so a rebound view never holds it twice.
     */
    var decor: CarItemDecoration? = null
    private  var infoId = "";
    private  var line_id = "";
    init {
        // Registering the adapter itself routes whole-row taps to onItemClick below.
        setOnItemClickListener(this)
        decor = CarItemDecoration()
    }
    override fun getLayoutId(): Int {
        return R.layout.newcar_item_match_carinfo_summarize

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Inflating against parent with attachToRoot false lets the item take its layout params
        // from the RecyclerView while leaving attachment to it.
        val layout = LayoutInflater.from(context).inflate(getLayoutId(),parent,false)
        return VH(layout)
    }
    /**
     * Every view is a nullable lookup, so an id the layout lacks leaves its field null and each
     * later ?. call on it is skipped.
     */
    class VH(itemView: View?) : BaseRecycleAdapter.BaseViewHolder (itemView) {
        var imgvCarprogressHeadinfo: CircleProgressView? = itemView?.findViewById(R.id.imgv_carprogress_headinfo)
        var tvHeadCarnameMatch: TextView? = itemView?.findViewById(R.id.tv_head_carname_match)
        var tvaskPrice: TextView? = itemView?.findViewById(R.id.tv_carinfo_lookprice)
        var imgvLeftarrowMatch: ImageView? = itemView?.findViewById(R.id.imgv_leftarrow_match)
        var tvReportMatch: TextView? = itemView?.findViewById(R.id.tv_report_match)
        var tvReportvalueMatch: TextView? = itemView?.findViewById(R.id.tv_reportvalue_match)
        var tvGuideMatch: TextView? = itemView?.findViewById(R.id.tv_guide_match)
        var tvGuideMatchvalue: TextView? = itemView?.findViewById(R.id.tv_guide_matchvalue)
        var linearInnercontent: LinearLayout? = itemView?.findViewById(R.id.linear_innercontent)
        var recyInnerMatch: RecyclerView? = itemView?.findViewById(R.id.recy_inner_match)
        var tvProgress: TextView? = itemView?.findViewById(R.id.tv_progress)
        var tvPercent: TextView? = itemView?.findViewById(R.id.tv_percent)
        var tvPipeidu: TextView? = itemView?.findViewById(R.id.tv_pipeidu)
    }

    override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder?, t: NewCarSummizeMatchEntity.ResultEntity, position: Int) {
        holder as VH
        // The percent picks one of three colors for the text and ring. Below 40 takes the first;
        // 40 through 70 inclusive takes the second, so 40 and 70 both land there; above 70 takes
        // the third, for example 71. The number text is set only inside apply, so it is not
        // updated when context or resources are null, but the ring color still is.
        if (t.percent != null) {
            if (t.percent < 40) {
                context?.resources?.getColor(R.color.newcar_colorff552e)?.apply {
                    holder.tvProgress?.setTextColor(this)
                    holder.tvPercent?.setTextColor(this)
                    holder.tvPipeidu?.setTextColor(this)
                    holder.tvProgress?.text = t.percent.toString()
                }
                holder.imgvCarprogressHeadinfo?.setProgColor(R.color.newcar_colorff552e)
            } else if (t.percent in 40..70) {
                context?.resources?.getColor(R.color.newcar_colorFF9915)?.apply {
                    holder.tvProgress?.setTextColor(this)
                    holder.tvPercent?.setTextColor(this)
                    holder.tvPipeidu?.setTextColor(this)
                    holder.tvProgress?.text = t.percent.toString()
                }
                holder.imgvCarprogressHeadinfo?.setProgColor(R.color.newcar_colorFF9915)
            } else if (t.percent > 70) {
                context?.resources?.getColor(R.color.newcar_color3BCC83)?.apply {
                    holder.tvProgress?.setTextColor(this)
                    holder.tvPercent?.setTextColor(this)
                    holder.tvPipeidu?.setTextColor(this)
                    holder.tvProgress?.text = t.percent.toString()
                }
                holder.imgvCarprogressHeadinfo?.setProgColor(R.color.newcar_color3BCC83)
            }
            // The ring progress is set for any non-null percent after its color is chosen.
            holder.imgvCarprogressHeadinfo?.setProgress(t.percent, 0)
        }
        // An empty or null name leaves the text the view already shows.
        if (!t.name.isNullOrEmpty()) {
            holder.tvHeadCarnameMatch?.text = t.name
        }
        //经销商报价
        if (!t.dealerPrice.isNullOrEmpty()) {
            holder.tvReportMatch?.visibility = View.VISIBLE
            holder.tvReportvalueMatch?.visibility = View.VISIBLE
            holder.tvReportvalueMatch?.text = t.dealerPrice
        } else {
            holder.tvReportMatch?.visibility = View.GONE
            holder.tvReportvalueMatch?.visibility = View.GONE
        }
        //厂商指导价
        if (!t.showPrice.isNullOrEmpty()) {
            holder.tvGuideMatch?.visibility = View.VISIBLE
            holder.tvGuideMatchvalue?.visibility = View.VISIBLE
            holder.tvGuideMatchvalue?.text = t.showPrice
        } else {
            holder.tvGuideMatch?.visibility = View.GONE
            holder.tvGuideMatchvalue?.visibility = View.GONE
        }

        // The listener is set again on each bind, so it captures this row's entity. A tap does
        // nothing when askPriceAction is null.
        holder.tvaskPrice?.setOnClickListener {
            if (t.askPriceAction != null) {
                PageTransferManager.jump(context, t.askPriceAction)
                //日志
                val map = hashMapOf<String, Any?>()
                map["product_id"] = t.productId
                NewCarActionLogUtils.writeActionLog(context, "newcar-paraview-index", "floprice-click", NewCarConfigStrategy.mCateId, map)
            }
        }
        // Visibility is rebuilt from the entity on every bind, so the expansion state follows the
        // data rather than the recycled view.
        if (t.isExpand) {
            holder.linearInnercontent?.visibility = View.VISIBLE
            // With an empty or null inner list, the inner RecyclerView gets an empty adapter.
            if (t.list != null && t.list.size > 0) {
                setInnerMatchData(holder.recyInnerMatch, t.list)
            } else {
                setInnerMatchData(holder.recyInnerMatch, null)
            }
        } else {
            holder.linearInnercontent?.visibility = View.GONE
        }
        //进度条点击事件
        holder.imgvCarprogressHeadinfo?.setOnClickListener {
            //日志
            val map = hashMapOf<String, Any?>()
            if (t.isExpand) {
                t.isExpand = false
                holder.linearInnercontent?.visibility = View.GONE
                map["state"] = "0" // 当前进度条状态
            } else {
                t.isExpand = true
                holder.linearInnercontent?.visibility = View.VISIBLE
                map["state"] = "1"
                if (t.list != null && t.list.size > 0) {
                    setInnerMatchData(holder.recyInnerMatch, t.list)
                }
            }
            NewCarActionLogUtils.writeActionLog(context, "newcar-paraview-index", "compatibility-click", NewCarConfigStrategy.mCateId, map)

        }

    }

    override fun onItemClick(itemView: View?, position: Int) {
        // position comes from the base adapter's click dispatch and indexes datas directly;
        // nothing happens unless the entity has an action.
        val entity = datas[position]
        entity.action?.apply {
            PageTransferManager.jump(context, entity.action)
            val map = hashMapOf<String, Any?>()
            // A null productId is logged as an empty string.
            map["product_id"] = entity.productId ?: ""
            NewCarActionLogUtils.writeActionLog(context,"newcar-paraview-index", "remodel-click",NewCarConfigStrategy.mCateId,map)
        }
    }
    /**
     * Each call installs a new adapter and a two-column GridLayoutManager. The item margin is
     * 30dp, converted to pixels by DisplayUtil.dip2px. The adapter is filled only when the list is
     * non-empty.
     */
    private fun setInnerMatchData(rvBigproperty: RecyclerView?, list: List<NewCarSummizeMatchEntity.ResultEntity.InnerMatchEntity>?){
        val bidAdapter = NewCarMatchInnerCarInfoAdapter(context, arrayListOf())
        decor?.setEnumType(CarItemDecoration.RecyclerViewDecorationType.CARSUMMARIZE_TAG)
        decor?.setItemMargin(0, 0, DisplayUtil.dip2px(context, 30f), 0)
        rvBigproperty?.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = bidAdapter
            decor?.let { removeItemDecoration(it) }
            decor?.let { addItemDecoration(it) }
        }
        if (list!=null&&list.isNotEmpty()){
            bidAdapter.apply {
                clear()
                addData(list)
            }

        }
    }

}
