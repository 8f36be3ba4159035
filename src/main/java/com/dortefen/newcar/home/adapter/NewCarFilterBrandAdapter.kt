/*
 * Binds the brand picker list. Entries with a letter become index-letter header rows, and all
 * other entries become brand rows with a logo, a name and a selected state. unSelect lets other
 * screens clear a brand's selection by value.
 */
package com.dortefen.newcar.home.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.viewholder.NewCarFilterBrandVH
import com.dortefen.newcar.home.data.bean.NewCarFilterItem

/**
 *
 * 品牌选择的adapter
 */

class NewCarFilterBrandAdapter(context: Context?, datas: List<NewCarFilterItem>?) :
    BaseRecycleAdapter<NewCarFilterItem>(context, datas) {
    /**
     * Type 0 is a letter header and type 1 is a brand row; an empty or null letter makes the entry
     * a brand row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (!TextUtils.isEmpty(getItem(position).letter)) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Type 1 uses getLayoutId's brand layout and anything else uses the letter layout, yet
        // both are wrapped in NewCarFilterBrandVH.
        val view =
            if (viewType == 1) LayoutInflater.from(context).inflate(
                layoutId,
                parent, false
            ) else LayoutInflater.from(context).inflate(
                R.layout.newcar_filter_brand_letter_item,
                parent, false
            )
        return NewCarFilterBrandVH(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_filter_brand_item
    }

    override fun bindData(holder: BaseViewHolder?, t: NewCarFilterItem?, position: Int) {
        val vh: NewCarFilterBrandVH = holder as NewCarFilterBrandVH
        // A null item leaves the holder showing whatever it was last bound to.
        t?.let {
            vh.select_btn?.isSelected = it.selected
            vh.brand_iv?.setImageURL(it.pic)
            vh.brand_tv?.text = it.name
            vh.name_tv?.text = it.letter
        }
    }

    /**
     * 取消某个品牌的选中状态
     */
    fun unSelect(item: NewCarFilterItem) {
        // Walks every entry with a running index and clears every one whose value equals the
        // item's value, so duplicates are all unselected and each refreshed row is notified
        // separately.
        if (datas != null) {
            var i = -1
            for (entity in datas) {
                i++
                if (item.value.equals(entity.value)) {
                    entity.selected = false
                    notifyItemChanged(i)
                }
            }
        }
    }
}
