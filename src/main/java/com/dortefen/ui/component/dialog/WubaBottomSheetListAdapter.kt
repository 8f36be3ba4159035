/*
 * Binds a list of WubaBottomSheetListItem values to rows inflated from sys_dalg_list_item, each
 * showing an optional icon, a title and an optional subtitle. A null data list yields zero items.
 * Each ViewHolder registers itself as the row's click handler and passes the tapped adapter
 * position to the listener set through setOnClickItemListener, which is read at click time.
 * Binding prefers a positive string or drawable resource id over directly supplied text or
 * drawables, and hides the subtitle and icon views when there is nothing to show.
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

/**
 * 对话框列表适配器
 *
 */
internal class WubaBottomSheetListAdapter(
    private val mContext: Context,
    private val mData: List<WubaBottomSheetListItem>?
) : RecyclerView.Adapter<WubaBottomSheetListAdapter.ViewHolder>() {

    private var mOnClickItemListener: OnClickItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        LayoutInflater
            .from(mContext)
            .inflate(R.layout.sys_dalg_list_item, parent, false)
            .let { view -> return ViewHolder(view) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItemData(position)
    }

    internal fun setOnClickItemListener(listener: OnClickItemListener?) {
        mOnClickItemListener = listener
    }

    override fun getItemCount(): Int = mData?.size ?: 0

    /**
     * The item id is just the position, so ids follow positions rather than the items themselves.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val mIconView: ImageView = itemView.findViewById(R.id.sys_dalg_list_item_icon)

        private val mTitleView: TextView = itemView.findViewById(R.id.sys_dalg_list_item_title)

        private val mSubTitleView: TextView = itemView.findViewById(R.id.sys_dalg_list_item_sub_title)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            mOnClickItemListener?.onClickItem(adapterPosition)
        }

        fun bindItemData(position: Int) {
            // 加载标题
            val item = mData?.get(position) ?: return
            // A positive string resource id wins over the plain title text.
            val title = if (item.titleStringId > 0) {
                mContext.resources.getString(item.titleStringId)
            } else {
                item.title
            }
            mTitleView.text = title

            // 加载副标题
            val subTitle = if (item.subTitleStringId > 0) {
                mContext.resources.getString(item.subTitleStringId)
            } else {
                item.subTitle
            }
            // The subtitle view is set to GONE when the text is null or empty, and made visible
            // again otherwise, because holders are reused between rows.
            if (subTitle.isNullOrEmpty()) {
                mSubTitleView.visibility = View.GONE
            } else {
                mSubTitleView.visibility = View.VISIBLE
                mSubTitleView.text = subTitle
            }

            // 加载图标
            val iconDrawable = if (item.iconResId > 0) {
                drawable(mContext, item.iconResId)
            } else {
                item.iconDrawable
            }
            // The icon is shown if there is a local drawable or a non-empty URL. The local
            // drawable, which may be null, is set first as the placeholder.
            if (iconDrawable != null || !item.iconUrl.isNullOrEmpty()) {
                mIconView.visibility = View.VISIBLE
                mIconView.setImageDrawable(iconDrawable)
                val iconUrl = item.iconUrl
                if (iconUrl != null) {
                    val imageSize = dimenOffset(mContext, R.dimen.sys_dalg_list_item_icon_size)
                    // The image engine may be absent. In that case only the placeholder drawable
                    // set above is shown.
                    WubaUIComponent.getImageEngine()?.loadImage(mIconView, Uri.parse(iconUrl), imageSize)
                }
            } else {
                mIconView.visibility = View.GONE
            }
        }

    }

    /**
     * 选项点击监听器
     */
    interface OnClickItemListener {

        /**
         * 选择事件回调并包含选择索引
         *
         * @param position 选中选项在列表中的索引
         */
        fun onClickItem(position: Int)
    }

}
