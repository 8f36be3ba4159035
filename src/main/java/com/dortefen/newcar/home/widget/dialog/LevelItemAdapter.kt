/*
 * Binds LevelItem rows into a recycler list, showing each name and picture and colouring the name
 * by its selected flag. Item 0 acts as a parent entry for the items after it. unSelectAll and
 * refreshAll keep item 0 selected only when no later item is selected. Both then redraw the whole
 * list.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R

internal class LevelItemAdapter(context: Context?, datas: MutableList<LevelItem>?) : BaseRecycleAdapter<LevelItem>(context, datas) {

    override fun getLayoutId(): Int {
        return R.layout.newcar_filter_level_item
    }

    /**
     * Inflates against the parent without attaching, so the row gets the parent's layout params
     * and the RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleAdapter.BaseViewHolder {
        return VH(LayoutInflater.from(context).inflate(layoutId, parent, false))
    }

    /**
     * Holder and item may both be null, and either being null leaves the row unchanged.
     */
    override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder?, t: LevelItem?, position: Int) {
        (holder as VH?)?.apply {
            t?.apply {
                nameView?.text = name
                picView?.setImageURL(pic)
                // isSelected lets any state-based drawables on the name view follow the item. The
                // text colour is set by hand: white when selected, the default colour resource
                // otherwise.
                nameView?.isSelected = selected

                if (selected) {
                    nameView?.setTextColor(Color.WHITE)
                } else {
                    nameView?.setTextColor(context
                            .resources
                            .getColor(R.color.newcar_333333))
                }
            }
        }
    }

    /**
     * 选中全部
     */
    fun unSelectAll() {
        //如果无下级，不处理
        if (datas.size > 1) {
            // Example: with three items, items 1 and 2 are cleared and item 0 is selected. A list
            // of one or zero items is left as it is.
            for (i in 1 until datas.size) {
                getItem(i).selected = false
            }
            getItem(0).selected = true //上级选中
            notifyDataSetChanged()
        }
    }

    fun refreshAll() {
        // Keeps item 0 selected exactly when no later item is selected. An empty list is left
        // alone, and a one-item list always ends with item 0 selected.
        if (datas.size > 0) {
            val cancelItem: LevelItem
            var anySelected: LevelItem? = null
            // drop(1) skips item 0 so that its own flag does not count, and the loop stops at the
            // first selected later item.
            for (ctrlItem in datas.drop(1)) {
                if (ctrlItem.selected) {
                    anySelected = ctrlItem
                    break
                }
            }
            // If no child is selected, item 0 becomes selected; otherwise item 0 is cleared.
            if (anySelected == null) {
                //下级没有选中，自动上级选中
                cancelItem = this.getItem(0)
                cancelItem.selected = true
                notifyDataSetChanged()
                return
            } else {
                //有下级选中，上级不能选中
                cancelItem = this.getItem(0)
                cancelItem.selected = false
            }
            notifyDataSetChanged()
        }
    }

    internal class VH(itemView: View) : BaseRecycleAdapter.BaseViewHolder(itemView) {
        var nameView: TextView? = itemView.findViewById(R.id.name_tv)

        var picView: WubaDraweeView? = itemView.findViewById(R.id.pic_iv)

    }
}
