/*
 * Binds the "nodata" placeholder row. It copies the "text" value of the item's commonListData into
 * tv_item_info and loads the "pic" URL into wv_item_img. An empty or missing value leaves that
 * view unchanged. A null item or a null map binds nothing.
 */
package com.dortefen.newcar.home.adapter.viewholder

import android.content.Context
import android.text.TextUtils

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.base.ItemViewDelegate
import com.dortefen.newcar.home.adapter.base.RecyclerViewHolder
import com.dortefen.newcar.home.adapter.listener.IAdapterWriteLog
import com.dortefen.newcar.home.adapter.listener.NewCarSeriesListClickListener
import com.dortefen.newcar.home.data.bean.SeriesListDataItem

class SeriesEmptyItemView(context: Context,
                          clickListener: NewCarSeriesListClickListener,
                          writeLog: IAdapterWriteLog)
    : ItemViewDelegate<SeriesListDataItem> {

    override fun getItemViewLayoutId(): Int = R.layout.newcar_series_view_layout_empty

    /**
     * A null item yields a null itemtype and therefore false.
     */
    override fun isForViewType(item: SeriesListDataItem?, position: Int): Boolean = "nodata" == item?.itemtype

    override fun convert(holder: RecyclerViewHolder?, item: SeriesListDataItem?, position: Int) {
        val commonListData = item?.commonListData
        commonListData?.let {
            if (!TextUtils.isEmpty(it["text"])) {
                holder?.setText(R.id.tv_item_info, it["text"])
            }
            if (!TextUtils.isEmpty(it["pic"])) {
                holder?.setImageURL(R.id.wv_item_img, it["pic"])
            }
        }
    }

}
