/*
 * Binds a list of car-model entries into RecyclerView rows that show the model name and dealer
 * price and react to taps on two targets, a price-inquiry button and the whole row. Both
 * constructors register the adapter as its own item click listener, but onItemClick does nothing,
 * so taps are handled by view listeners attached in bindData. Each tap jumps through
 * PageTransferManager to an action held by the entry and writes an action log keyed by the entry's
 * productId and NewCarConfigStrategy.mCateId.
 */
package com.dortefen.newcar.detail.newcarparam.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummarizeEntity

/**
 * 新车概述——车型信息Adapter
 */
class NewCarSumCarInfoAdapter : BaseRecycleAdapter<NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity.CarEntity>, BaseRecycleAdapter.OnItemClickListener {

    /**
     * Both values stay empty strings unless the four-argument constructor is used.
     */
    private var infoId: String = ""
    private var line_id: String = ""

    constructor(context: Context, data: List<NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity.CarEntity>?) : super(context, data) {
        setOnItemClickListener(this)
    }

    constructor(context: Context, data: List<NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity.CarEntity>?, line_id: String, infoId: String) : super(context, data) {
        this.line_id = line_id
        this.infoId = infoId
        setOnItemClickListener(this)
    }

    class VH(itemView: View?) : BaseRecycleAdapter.BaseViewHolder(itemView) {

        /**
         * Each lookup yields null when itemView is null, so every bind call reaches these views
         * through safe calls.
         */
        var tvCarinfoTitle: TextView? = itemView?.findViewById(R.id.tv_carinfo_title)
        var tvCarinfoReport: TextView? = itemView?.findViewById(R.id.tv_carinfo_report)
        var tvCarinfoReportvalue: TextView? = itemView?.findViewById(R.id.tv_carinfo_reportvalue)
        var tvCarinfoLookprice: TextView? = itemView?.findViewById(R.id.tv_carinfo_lookprice)
        var relav_carinfo: RelativeLayout? = itemView?.findViewById(R.id.relav_carinfo)

    }


    override fun getLayoutId(): Int {
        return R.layout.newcar_itemtype_carinfo_summarize
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleAdapter.BaseViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return VH(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }

    override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder?, t: NewCarSummarizeEntity.ResultEntity.CateBigTitleInfoEntity.CarBigProperDescribeEntity.CarProperIntroduceEntity.CarEntity, position: Int) {
        // Assumes the holder came from onCreateViewHolder; a null holder or another holder type
        // makes this cast throw.
        val vh: VH = holder as VH
        t.let {
            // The title is set only when the value is non-empty, so a reused holder keeps the title
            // of the item it last showed; an empty price clears the price text.
            if (!it.name.isNullOrEmpty()) {
                vh.tvCarinfoTitle?.text = it.name
            }
            if (!it.dealerPrice.isNullOrEmpty()) {
                vh.tvCarinfoReportvalue?.text = it.dealerPrice
            } else {
                vh.tvCarinfoReportvalue?.text = ""
            }

            if (!it.name.isNullOrEmpty()) {
                vh.tvCarinfoTitle?.text = it.name
            }
            //查底价
            vh.tvCarinfoLookprice?.setOnClickListener { _ ->

                //新车概述详情页——车型信息模块——查底价的点击点 参数车型id(product_id)
                if (it.askPriceAction != null) {
                    PageTransferManager.jump(context, it.askPriceAction)
                }

                // The log is written on every tap, even when askPriceAction is null and no page
                // opens.
                NewCarActionLogUtils.writeActionLog(context, "newcar-paraview-index", "conprice-click", NewCarConfigStrategy.mCateId, hashMapOf<String, Any?>("product_id" to it.productId))
            }

            // Listeners are replaced on each bind and capture the current entry, so a recycled row
            // opens the page for the item it now shows.
            vh.relav_carinfo?.setOnClickListener { _ ->

                //新车概述详情页——车型信息模块——除查底价按钮外的点击点 参数车型id(product_id)
                if (it.action != null) {
                    PageTransferManager.jump(context, it.action)

                    // Unlike the price button, a row tap is logged only when the entry has an
                    // action to jump to.
                    NewCarActionLogUtils.writeActionLog(context, "newcar-paraview-index", "model-click", NewCarConfigStrategy.mCateId, hashMapOf<String, Any?>("product_id" to it.productId))
                }
            }
        }
    }


    override fun onItemClick(itemView: View?, position: Int) {

    }
}
