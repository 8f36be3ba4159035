/*
 * Feeds a RecyclerView grid of icon-and-title items. The item count comes from a nullable list.
 * Each holder inflates sys_dalg_grid_item once and looks up its icon and title views then. At bind
 * time, resource ids take priority over plain values, and a remote icon URL, when present, is
 * loaded on top with the local icon as placeholder. Taps report the holder's adapter position to
 * the listener set through setOnClickItemListener, which the caller maps back to mData.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.string

class WubaBottomSheetGridAdapter(
    private val mContext: Context,
    private val mData: List<WubaBottomSheetGridItem>?
) : RecyclerView.Adapter<WubaBottomSheetGridAdapter.ViewHolder>() {

    private var mOnClickItemListener: OnClickItemListener? = null

    internal fun setOnClickItemListener(listener: OnClickItemListener?) {
        mOnClickItemListener = listener
    }

    override fun getItemCount(): Int {
        // A null list gives an empty grid.
        return mData?.size ?: 0
    }

    /**
     * Ids equal positions, so an item keeps its id only while the list order does not change.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return LayoutInflater.from(mContext).inflate(R.layout.sys_dalg_grid_item, parent, false).let {
            ViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItemData(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val mIconView: ImageView = itemView.findViewById(R.id.sys_dalg_grid_item_icon)
        private val mTitleView: TextView = itemView.findViewById(R.id.sys_dalg_grid_item_title)

        init {
            // The holder is its own click listener, registered once when it is created rather than
            // on each bind.
            itemView.setOnClickListener(this)
        }

        fun bindItemData(position: Int) {
            val item = mData?.get(position)

            item?.run {
                // A positive resource id wins. For example, titleStringId 0 falls back to the
                // item's title field.
                val title = if (titleStringId > 0) string(mContext, titleStringId) else this.title
                mTitleView.text = title

                // The same rule applies to the icon: a positive iconResId is used, otherwise
                // iconDrawable. The chosen icon is shown immediately.
                val icon = if (iconResId > 0) drawable(mContext, iconResId) else iconDrawable
                mIconView.setImageDrawable(icon)

                val url = this.iconUrl
                // The URL is loaded only when an image engine is returned, at a square size from
                // sys_dalg_grid_item_icon_size. The already chosen icon is passed along to the
                // engine.
                if (url != null) {
                    val size = dimenOffset(mContext, R.dimen.sys_dalg_grid_item_icon_size)
                    WubaUIComponent.getImageEngine()?.loadImage(mIconView, Uri.parse(url), size, size, icon)
                }
            }
        }

        override fun onClick(v: View) {
            // Reports the holder's current adapter position rather than the position it was bound
            // at.
            mOnClickItemListener?.onClickItem(adapterPosition)
        }
    }

    interface OnClickItemListener {
        fun onClickItem(position: Int)
    }

}
