/*
 * Shows a list of recommended cars in a RecyclerView, each row with picture, title, description, a
 * current price, a struck-through price, colored tag chips and a select checkbox. Rows are drawn
 * only from the adapter's own copy, which setData fills and replaces. Ticking a checkbox writes
 * isSelect back onto that copied item, so callers can read the selection from the same objects.
 * Tapping the price area routes to the item's action and writes an action log.
 */
package com.dortefen.newcar.askprice.ctrl

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.askprice.bean.SuccessRecommendItem
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.wbrouter.core.WBRouter

class RecommendAdapter(val context: Context,private val allList:List<SuccessRecommendItem>?): RecyclerView.Adapter<RecommendAdapter.VH>() {

    /**
     * Starts empty, so getItemCount is 0 and nothing is drawn until setData supplies items.
     */
    private val mList by lazy {
        ArrayList<SuccessRecommendItem>()
    }

    /**
     * Replaces the whole list and redraws every row, but a null or empty collection is ignored, so
     * the previous rows stay on screen.
     */
    fun setData(list: Collection<SuccessRecommendItem>?) {
        if (list?.isNotEmpty() == true) {
            mList?.clear()
            mList?.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_price_success_nc_item, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = mList[position]
        holder.itemView.findViewById<WubaDraweeView>(R.id.wv_pic).setImageURL(item.pic)
        // The old listener is removed first because this holder may be recycled from another row;
        // otherwise setting isChecked below would fire it and write that row's position into its
        // item.
        holder.itemView.findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener(null)
        holder.itemView.findViewById<CheckBox>(R.id.cb_select).isChecked = item.isSelect
        holder.itemView.findViewById<CheckBox>(R.id.cb_select).isEnabled = !item.isOrder
        // Returning true consumes the touch, so an ordered item's checkbox cannot be toggled by
        // touch, on top of being disabled.
        holder.itemView.findViewById<CheckBox>(R.id.cb_select).setOnTouchListener { _, _ ->
            item.isOrder
        }
        holder.itemView.findViewById<TextView>(R.id.tv_item_title).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tv_item_desc).text = item.property
        holder.itemView.findViewById<TextView>(R.id.tv_item_price)?.apply {
            // When the marker text is present its last two characters are cut off and the separate
            // unit label is shown instead, e.g. a 10-character price string is drawn as its first
            // 8 characters.
            if (item.lowPrice.contains("至低")){
                holder.itemView.findViewById<TextView>(R.id.tv_price_unit)?.visibility = View.VISIBLE
                setFont(context, this, item.lowPrice.dropLast(2))
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_price_unit)?.visibility = View.GONE
                setFont(context, this, item.lowPrice)
            }
        }
        // Or-ing the flag is idempotent, so repeated binds of a recycled view do not stack
        // anything.
        holder.itemView.findViewById<TextView>(R.id.tv_item_range).apply {
            // Strike-through is added to the paint flags the TextView already had.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            text = item.showPrice
        }
        holder.itemView.findViewById<TextView>(R.id.tv_line).apply {
            // The divider is hidden only above the first row, so lines appear only between rows.
            visibility = if (position == 0) View.GONE else View.VISIBLE
        }

        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_price_area).setOnClickListener {
            // With an empty action the tap does nothing, and no log is written either.
            if (item.action.isNotEmpty()) {
                WBRouter.navigation(context, item.action)
                val map = HashMap<String, Any>()
                map["lineID"] = item.lineId
                // The logged index is the item's orderId, not the row position.
                map["index"] = item.orderId
                NewCarActionLogUtils.writeActionLog(
                    context,
                    "newcar-lead-success",
                    "recommend-newcar-click",
                    NewCarConfigStrategy.mCateId,
                    map
                )
            }
        }

        // Cleared on every bind so a recycled row does not keep chips from the item it showed
        // before.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_tag_container).removeAllViews()
        item.labelList?.takeIf { it.size >= 1 }?.apply {
            forEachIndexed { index, labelItem->
                val view = TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(ScreenUtils.dip2px(context,57f),ScreenUtils.dip2px(context,22f)).apply {
                        rightMargin = ScreenUtils.dip2px(context,3f)
                    }
                    textSize = 11f
                    text = labelItem.text
                    setTextColor(switchColor(index))
                    gravity = Gravity.CENTER
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = ScreenUtils.dip2px(context,12f).toFloat()
                        setColor(switchBgColor(index))
                    }
                }
                // only add tags while they fit into the space left beside the item
                val itemWidth = view.layoutParams.width
                // A chip is kept only while the total width of chips up to it fits in the screen
                // width minus 200dp; the right margin is not counted. Example with density 3 on a
                // 1080px screen: chip 171px, room 480px, so chips 0 (171) and 1 (342) are added
                // and chip 2 (513) and all later ones are skipped.
                if (itemWidth*(index + 1) <= ScreenUtils.getScreenWidth(context)-ScreenUtils.dip2px(context,200f)){
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_tag_container).addView(view)
                }
            }
        }

        // Attached last, after the checked state is set, so binding itself never triggers it; the
        // position captured here is guarded against the list having shrunk since.
        holder.itemView.findViewById<CheckBox>(R.id.cb_select).setOnCheckedChangeListener { _, isChecked ->
            mList?.takeIf { it.size > position }?.let {
                mList[position].isSelect = isChecked
            }
        }
    }

    override fun getItemCount(): Int  = mList?.size ?: 0

    class VH(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Colors cycle every three chips by index; forEachIndexed indices are never negative, so the
     * else branch only repeats case 0.
     */
    private fun switchColor(index:Int):Int{
        return when(index%3){
            0-> context.resources.getColor(R.color.newcar_ff552e)
            1->Color.parseColor("#78BC36")
            2->Color.parseColor("#008CC7")
            else->context.resources.getColor(R.color.newcar_ff552e)
        }
    }

    /**
     * Background colors follow the same three-step cycle as switchColor, so each chip's text and
     * background stay paired.
     */
    private fun switchBgColor(index:Int):Int{
        return when(index%3){
            0->Color.parseColor("#FEEFEB")
            1->Color.parseColor("#EDF5DB")
            2->Color.parseColor("#D9ECF4")
            else->Color.parseColor("#FEEFEB")
        }
    }
}
