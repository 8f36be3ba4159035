/*
 * Shows a list of text ads inside a RecyclerView. setAdapetrData stores a TextAdBean and refreshes
 * the list, and getItemCount reads the size of its data list. onBindViewHolder fills each row's
 * icon, title, divider, rounded white background and bottom margin, and sets a click that logs and
 * then routes. Every bind also writes a show log, so a row that is scrolled back into view logs
 * again.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.TextAdBean
import com.dortefen.newcar.seriesdetail.data.bean.TextAdItemBean
import com.dortefen.newcar.seriesdetail.utils.getUrlFromStrAction
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.wbrouter.core.WBRouter

import org.json.JSONObject

/**
 * Description 车系详情-文本广告适配器
 *
 */
class TextAdAdapter(context: Context) :
    SeriesBaseAdapter<TextAdBean, TextAdAdapter.TextAdHolder>(context) {

    /**
     * Null until setAdapetrData is called, so the list shows no rows before then.
     */
    private var textAdBean: TextAdBean? = null

    override fun setAdapetrData(data: TextAdBean) {
        this.textAdBean = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextAdHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_layout_ctrl_text_ad_item, parent, false)
        return TextAdHolder(itemView)
    }

    override fun getItemCount(): Int {
        return textAdBean?.data?.size ?: 0
    }

    /**
     * Only the ends of the list get rounded: 10dp converted to pixels, otherwise a square corner.
     */
    private fun getRadius(isEnable: Boolean): Float {
        return if (isEnable) 10f.dpToPx() else 0f
    }

    override fun onBindViewHolder(holder: TextAdHolder, position: Int) {
        val data = textAdBean?.data
        // Guards against a position that no longer fits after the data has been replaced.
        if (data.isNullOrEmpty() || position < 0 || position >= data.size) {
            return;
        }
        val itemBean = data[position]
        val context = holder.itemView.context
        val isLast = position == (data.size - 1)
        val isFirst = position == 0

        // The last row hides its divider so no line is drawn under the group.
        holder.lineView.visibility = if (isLast) View.GONE else View.VISIBLE
        holder.iconView.setImageURL(itemBean.icon)
        holder.titleView.text = itemBean.text

        // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right, bottom-left,
        // so the first four values round the top of the first row and the last four round the
        // bottom of the last row; a one-item list gets all eight at 10dp, and middle rows get all
        // zeros.
        val corners = floatArrayOf(
            getRadius(isFirst), getRadius(isFirst), getRadius(isFirst), getRadius(isFirst),
            getRadius(isLast), getRadius(isLast), getRadius(isLast), getRadius(isLast)
        )

        val drawableBackground = GradientDrawable()
        drawableBackground.shape = GradientDrawable.RECTANGLE
        drawableBackground.cornerRadii = corners
        drawableBackground.setColor(Color.WHITE)

        holder.itemView.background = drawableBackground

        // Recycled holders may still carry the 12dp margin from an earlier last row, so every
        // other row is reset to the margin read from the inflated layout.
        if (position == (data.size - 1)) {
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = 12f.dpToPx().toInt()
        } else {
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = holder.defaultBottomMargin
        }
        val url = getUrlFromStrAction(itemBean.action)
        // With no action, the listener is cleared so a recycled row does not keep an earlier
        // item's click.
        if (itemBean.action.isNotEmpty()) {
            holder.itemView.setOnClickListener {
                val param = JSONObject()
                param.put("pos", position)
                param.put("url", url)
                param.put("from_code", NewCarConfigStrategy.mFromCode)
                // The click is logged before navigation, using the position captured when the row
                // was bound.
                writeActionLog(itemBean, "chain-click", position)
                WBRouter.navigation(context, itemBean.action)
            }
        } else {
            holder.itemView.setOnClickListener(null)
        }
        val param = JSONObject()
        param.put("pos", position)
        param.put("url", url)
        param.put("from_code", NewCarConfigStrategy.mFromCode)
        // Runs on every bind, so a row is logged each time it is bound again.
        writeActionLog(itemBean, "chain-show", position)
    }

    /**
     * Sends the item's text and position as "title:" and "pos:" strings, together with a fixed
     * page tag and the category id from NewCarConfigStrategy.
     */
    private fun writeActionLog(itemBean: TextAdItemBean, actionType: String, position: Int) {
        NewCarActionLogUtils.writeActionLog(
            context,
            "newcar-line-index",
            actionType,
            NewCarConfigStrategy.mCateId,
            "title:" + itemBean.text,
            "pos:" + position
        )
    }

    inner class TextAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lineView: View = itemView.findViewById(R.id.line)
        val iconView: WubaDraweeView = itemView.findViewById(R.id.iv_text_ad_icon)
        val titleView: TextView = itemView.findViewById(R.id.tv_text_ad_title)
        /**
         * Read once when the holder is created, before any bind changes it; 0 when the layout
         * params carry no margins.
         */
        val defaultBottomMargin: Int =
            (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    }

    override fun setAdapterType(): String = "text_ad"

}
