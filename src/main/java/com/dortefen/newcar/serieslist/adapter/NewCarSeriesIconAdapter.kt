/*
 * Shows recommended icons in a list, one image and title per IconBean. Each icon is bound through
 * bindData. A tap writes an "icon-click" action log with the title and then routes to the bean's
 * action through WBRouter.
 */
package com.dortefen.newcar.serieslist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.serieslist.NewCarSeriesRecommandBean
import com.dortefen.newcar.serieslist.vh.SeriesIconsVh
import com.dortefen.wbrouter.core.WBRouter

open class NewCarSeriesIconAdapter(context: Context, datas: List<NewCarSeriesRecommandBean.IconBean>?) : BaseRecycleAdapter<NewCarSeriesRecommandBean.IconBean>(context, datas) {


    override fun getLayoutId(): Int {

        return R.layout.newcar_series_list_top_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleAdapter.BaseViewHolder {
        // Passing the parent with attachToRoot false lets the layout's own size parameters apply,
        // while the RecyclerView attaches the view itself.
        var view: View = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return SeriesIconsVh(view)
    }

    override fun onBindViewHolder(holder: BaseRecycleAdapter.BaseViewHolder, position: Int) {
        // Hands the item at the same position to bindData, so any subclass only needs to override
        // bindData.
        bindData(holder, datas[position], position)
    }

    override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder?, t: NewCarSeriesRecommandBean.IconBean?, position: Int) {
        holder?.let {
            var itemView = it.itemView
            itemView?.let {
                var icon = itemView.findViewById<WubaDraweeView>(R.id.icon)
                icon?.setImageURL(t?.image)
                var title_tv = it.findViewById<TextView>(R.id.title_tv)
                title_tv?.text=t?.title
                // The listener captures the bean from this bind. When a recycled view is bound
                // again, the listener is replaced, so a tap always acts on the item currently
                // shown.
                it.setOnClickListener {
                    val map = HashMap<String, Any>()
                    // A missing title is logged as an empty string rather than left out of the
                    // map.
                    map["name"] = t?.title ?: ""
                    NewCarActionLogUtils.writeActionLog(context, "micro_newcar", "icon-click", NewCarConfigStrategy.mCateId, map)
                    WBRouter.navigation(context, t?.action)
                }
            }
        }
    }
}
