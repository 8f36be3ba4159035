/*
 * Binds list rows whose itemtype is "recommendinfo", copying a title and a subtitle from the
 * item's commonListData map into the holder. The title view is always written, while the subtitle
 * view is shown or removed depending on its value.
 */
package com.dortefen.newcar.home.adapter.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.View

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.base.ItemViewDelegate
import com.dortefen.newcar.home.adapter.base.RecyclerViewHolder
import com.dortefen.newcar.home.adapter.listener.IAdapterWriteLog
import com.dortefen.newcar.home.adapter.listener.NewCarSeriesListClickListener
import com.dortefen.newcar.home.data.bean.SeriesListDataItem

/**
 *
 * 系列 推荐Item
 */
class SeriesRecommentItemView(context: Context, clickListener: NewCarSeriesListClickListener, writeLog: IAdapterWriteLog) : ItemViewDelegate<SeriesListDataItem> {

    override fun getItemViewLayoutId(): Int = R.layout.newcar_series_view_layout_recomment

    override fun isForViewType(item: SeriesListDataItem?, position: Int): Boolean {
        // Matches only the exact string; a null item or a null itemtype gives false.
        return "recommendinfo" == item?.itemtype
    }

    override fun convert(holder: RecyclerViewHolder?, item: SeriesListDataItem?, position: Int) {
        val commonListData = item?.commonListData

        // A null map leaves the holder as it was last bound.
        if (commonListData != null) {

            // An empty title clears the text from any earlier bind.
            if (!TextUtils.isEmpty(commonListData["title"])) {
                holder?.setText(R.id.tv_item_title, commonListData["title"])
            } else {
                holder?.setText(R.id.tv_item_title, "")
            }

            // This row reads the lowercase key "subtitle", while the normal row reads "subTitle";
            // an empty value removes the view with GONE, so it takes no space.
            if (!TextUtils.isEmpty(commonListData["subtitle"])) {
                holder?.setVisible(R.id.tv_item_info, View.VISIBLE)
                holder?.setText(R.id.tv_item_info, commonListData["subtitle"])
            } else {
                holder?.setVisible(R.id.tv_item_info, View.GONE)
            }

        }

    }
}
