/*
 * Drives a mixed selection list whose rows come from mDatas, the list passed in and held by
 * reference, so changes a caller makes to it show up here. Each row's type string is mapped to a
 * NewCarSelectionEnum value in getFeedItemViewType, and getViewHolder maps that value back to the
 * matching holder class. The two when blocks must therefore name the same enum entries, or a row
 * type gets no holder.
 */
package com.dortefen.newcar.selection.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.selection.NewCarSelectionEnum
import com.dortefen.newcar.selection.bean.NewCarBaseSelectionBean
import com.dortefen.newcar.selection.viewholder.NewCarSelectionAdVH
import com.dortefen.newcar.selection.viewholder.NewCarSelectionBrandGroupVH
import com.dortefen.newcar.selection.viewholder.NewCarSelectionConditionVH
import com.dortefen.newcar.selection.viewholder.NewCarSelectionHotBrandVH
import com.dortefen.newcar.selection.viewholder.NewCarSelectionZiMuVH

class NewCarSelectionAdapter(var context: Context, var parent: RecyclerView, var mDatas: java.util.ArrayList<NewCarBaseSelectionBean>) :
    NewCarBaseRVAdapter<NewCarBaseSelectionBean, NewCarBaseSelectionBean, Unit, String>(context) {
    override fun getFeedItemCount(): Int {
        return mDatas.size
    }

    override fun getItemCount(): Int {
        // Reports the same count as getFeedItemCount, so the RecyclerView sees exactly mDatas.size
        // rows.
        return feedItemCount;
    }
    override fun getFeedItem(position: Int): NewCarBaseSelectionBean {
        // There is no bounds check here, so a position outside mDatas throws from ArrayList.get.
        return mDatas.get(position)
    }

// [ad,hotBrand,brandGroup,zimuBrand,condition]
    override fun getFeedItemViewType(position: Int): Int {
        val sortType: NewCarSelectionEnum
        val type = getFeedItem(position).type
        when (type) {
            "ad" -> sortType = NewCarSelectionEnum.AD
            "hotBrand" -> sortType = NewCarSelectionEnum.HOT_BRAND
            "brandGroup" -> sortType = NewCarSelectionEnum.BRAND_GROUP
            "zimuBrand" -> sortType = NewCarSelectionEnum.ZIMU
            "condition" -> sortType = NewCarSelectionEnum.CONDITION
            else -> {
                // Any other type value returns 0 directly, without going through the enum.
                return 0
            }
        }
        return sortType.value
    }

    override fun getViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): NewCarBaseVH<*>? {
        when (viewType) {
            NewCarSelectionEnum.AD.value -> return NewCarSelectionAdVH(context, parent)
            NewCarSelectionEnum.CONDITION.value -> return NewCarSelectionConditionVH(context, parent)
            NewCarSelectionEnum.HOT_BRAND.value -> return NewCarSelectionHotBrandVH(context, parent)
            NewCarSelectionEnum.BRAND_GROUP.value -> return NewCarSelectionBrandGroupVH(context, parent)
            NewCarSelectionEnum.ZIMU.value -> return NewCarSelectionZiMuVH(context, parent)
        }
        // A view type that matches none of the five enum values yields null here; whether the 0
        // reported for unrecognised rows ends up here depends on the enum's values.
        return null
    }
}
