/*
 * Adapter for a row of icon-and-title cells, fed by setData, which replaces the whole list.
 * Binding sets each cell's title and image URL. A click on the icon jumps to the item's action
 * and, when the title is non-empty, writes a click log tagged with the page type and the current
 * category id. getAllWidth estimates the total width of all cells from title lengths.
 */
package com.dortefen.newcar.commonlib.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.data.bean.NewCarRightItemsBean

/**
 * 首页顶部icon adapter
 */
class NewCarHomeTopIconAdapter(val context: Context, val pageType: String) : RecyclerView.Adapter<NewCarHomeTopIconAdapter.ViewHolder>() {
    /**
     * Owned by the adapter. setData copies elements into it, so later changes to the caller's list
     * are not seen.
     */
    private val mList: ArrayList<NewCarRightItemsBean> by lazy {
        ArrayList<NewCarRightItemsBean>()
    }

    fun setData(list: List<NewCarRightItemsBean>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.newcar_item_home_top_icon, parent, false))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList[position]
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.title
        holder.itemView.findViewById<WubaDraweeView>(R.id.ivIcon).setImageURL(bean.image)
        holder.itemView.findViewById<WubaDraweeView>(R.id.ivIcon).setOnClickListener {
            // When the action is empty, a click does nothing: no jump and no log.
            if (!TextUtils.isEmpty(bean.action)) {
                PageTransferManager.jump(context, bean.action)
                if (bean.title.isNotEmpty()) {
                    val map = HashMap<String, Any>();
                    map["name"] = bean.title
                    NewCarActionLogUtils.writeActionLog(context, pageType, "service-click", NewCarConfigStrategy.mCateId, map)
                }

            }
        }
    }

    fun getAllWidth(): Int {
        var allWidth = 0
        for (bean in mList) {
            val title = bean.title
            // Each cell counts as at least 20dp wide, or else as one 10sp step per character. If
            // dip2px(20) gave 40 and sp2px(10) gave 20, a 3-character title would count max(40,
            // 60) = 60, plus a 20 gap, making 80.
            val titleWidth = Math.max(ScreenUtils.dip2px(context, 20f), title.length * ScreenUtils.sp2px(context, 10f))
            allWidth += titleWidth + ScreenUtils.sp2px(context, 10f)
        }
        return allWidth
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
