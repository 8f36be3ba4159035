/*
 * Shows a brand list that mixes letter header rows with brand rows. getItemViewType picks the row
 * type, and onCreateViewHolder inflates the matching layout for it. One holder type serves both
 * layouts, and its nullable fields stay null when a layout lacks an id, so binding only fills the
 * views that row has. unSelectAll clears the selection of every item after the first and then
 * redraws the list.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R

internal class BrandItemAdapter(context: Context, datas: List<BrandItem>?) : BaseRecycleAdapter<BrandItem>(context, datas) {

    override fun getLayoutId() = R.layout.newcar_filter_brand_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = if (viewType == 1) {
            LayoutInflater.from(context).inflate(layoutId, parent, false)
        } else {
            LayoutInflater.from(context).inflate(
                R.layout.newcar_filter_brand_letter_item, parent, false)
        }
        return VH(view)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, letter "A" gives type 0 and the header layout, while an empty letter gives
        // type 1 and the brand layout.
        return if (TextUtils.isEmpty(getItem(position).letter)) 1
        else 0
    }

    override fun bindData(holder: BaseViewHolder?, t: BrandItem?, position: Int) {
        holder?.let { vh ->
            t?.let {
                vh as VH
                // nameView shows the letter and brandView the name; the safe calls skip any view
                // the row's layout does not contain.
                vh.nameView?.text = t.letter
                vh.selectView?.isSelected = t.selected
                vh.picView?.setImageURL(t.pic)
                vh.brandView?.text = t.name
            }
        }
    }

    fun unSelectAll() {
        // the first item is kept as it is
        if (datas.size > 1) {
            // With three items, indices 1 and 2 are cleared; a list of zero or one items skips
            // both the loop and the redraw.
            for (i in 1 until datas.size) {
                val t = getItem(i)
                t.selected = false
            }
            notifyDataSetChanged()
        }
    }

    class VH(itemView: View) : BaseViewHolder(itemView) {
        var nameView: TextView? = null
        var picView: WubaDraweeView? = null
        var selectView: ImageView? = null
        var brandView: TextView? = null

        init {
            nameView = itemView.findViewById(R.id.name_tv)
            picView = itemView.findViewById(R.id.brand_iv)
            selectView = itemView.findViewById(R.id.select_btn)
            brandView = itemView.findViewById(R.id.brand_tv)
        }
    }
}
