/*
 * A delegate that never claims an item, because isForViewType always returns false, and whose
 * convert does nothing; it only supplies the "other" layout id.
 */
package com.dortefen.newcar.home.adapter.viewholder

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.base.ItemViewDelegate
import com.dortefen.newcar.home.adapter.base.RecyclerViewHolder
import com.dortefen.newcar.home.data.bean.SeriesListDataItem

/**
 *
 * 代替占位视图的 无效视图
 */
class SeriesOtherItemView : ItemViewDelegate<SeriesListDataItem> {

    override fun getItemViewLayoutId(): Int = R.layout.newcar_series_view_layout_other

    override fun isForViewType(item: SeriesListDataItem?, position: Int): Boolean {
        return false
    }

    override fun convert(holder: RecyclerViewHolder?, item: SeriesListDataItem?, position: Int) {

    }
}
