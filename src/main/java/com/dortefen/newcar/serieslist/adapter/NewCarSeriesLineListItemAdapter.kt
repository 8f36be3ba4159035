/*
 * Lists the model products under one series. Each product gets a SeriesLineItemVh that holds a
 * reference to this adapter. refresh replaces the data, and when the first product's dealer price
 * info has hasLiuZi set, that flag is copied to every product. changeAllDataExpandState collapses
 * every product and then expands only the one at the given position.
 */
package com.dortefen.newcar.serieslist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.serieslist.NewCarSeriesRecommandBean
import com.dortefen.newcar.serieslist.vh.SeriesLineItemVh

class NewCarSeriesLineListItemAdapter(context: Context, datas: ArrayList<NewCarSeriesRecommandBean.Product>?) : BaseRecycleAdapter<NewCarSeriesRecommandBean.Product>(context, datas) {

    override fun getLayoutId(): Int {
        return R.layout.newcar_series_list_item_chexing
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleAdapter.BaseViewHolder {
         val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        // Gives each holder a reference to this adapter.
        return SeriesLineItemVh(view,this)
    }

    override fun onBindViewHolder(holder: BaseRecycleAdapter.BaseViewHolder, position: Int) {
        (holder as SeriesLineItemVh).bindData(datas[position], position)
    }

    /**
     * Left empty because onBindViewHolder binds directly through SeriesLineItemVh.
     */
    override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder?, t: NewCarSeriesRecommandBean.Product?, position: Int) {
    }

    override fun refresh(list: MutableList<NewCarSeriesRecommandBean.Product>?) {
        // Creates the backing list when it is absent, so clear and addAll have a list to work on.
        if (datas == null) {
            datas = ArrayList<NewCarSeriesRecommandBean.Product>()
        }
        datas.clear()
        if (null != list && list.size > 0) {
            datas.addAll(list)
            // Only the first product's flag decides the outcome. For example, if the first product
            // has hasLiuZi true and the second has false, both end up true.
            val dealerPriceInfo = datas[0].dealerPriceInfo
            if (null!=dealerPriceInfo&&dealerPriceInfo.hasLiuZi){
                changeAllDataState()
            }else{
                notifyDataSetChanged()
            }

        } else {
            notifyDataSetChanged()
        }

    }

     /**
      * Sets hasLiuZi on every product that has dealer price info, skips products without it, and
      * then redraws once.
      */
     fun changeAllDataState() {
        for (i in datas){
            val dealerPriceInfo = i.dealerPriceInfo
            if (null==dealerPriceInfo) continue
            dealerPriceInfo.hasLiuZi=true
        }
        notifyDataSetChanged()

    }

     fun changeAllDataExpandState(position: Int) {
         // Positions outside the list, such as -1 or itemCount, leave every state unchanged.
         if (position<0||position>=itemCount)return
        for (i in datas){
            val dealerPriceInfo = i.dealerPriceInfo
            if (null==dealerPriceInfo) continue
            // Collapsing all products first leaves at most one expanded afterwards. If the chosen
            // product has no dealer price info, all products end up collapsed.
            dealerPriceInfo.state= SeriesLineItemVh.State.COLLAPSED
        }
        datas[position].dealerPriceInfo?.state= SeriesLineItemVh.State.EXPANDED
        notifyDataSetChanged()

    }


}
