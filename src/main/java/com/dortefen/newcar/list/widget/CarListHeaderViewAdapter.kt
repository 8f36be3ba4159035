/*
 * Shows the car list header as a RecyclerView of four kinds of row: plain text, recommend, sort
 * and filter. All rows come from one mutable list. setData replaces it, updateData edits it in
 * place and getData exposes it, and each change ends with notifyDataSetChanged so every visible
 * row is rebound. getItemViewType maps an item's class to a type code, and onCreateViewHolder
 * builds the holder for that code. onBindViewHolder then casts the holder back by the item's
 * class, so the class-to-holder pairing must match in both places. Each holder's bind sets the row
 * height from its item.
 */
package com.dortefen.newcar.list.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

import kotlin.NoWhenBranchMatchedException

class CarListHeaderViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View type codes. The values only need to be distinct and to match between
         * getItemViewType and onCreateViewHolder.
         */
        private const val TYPE_TEXT = 0x00

        private const val TYPE_FUZZY = 0x01

        private const val TYPE_SORT = 0x02

        private const val TYPE_FILTER= 0x03

        private const val TYPE_RECOMMEND = 0x04
    }

    /**
     * Backing list for all rows. The field is never reassigned, only cleared and refilled, so a
     * list obtained from getData keeps tracking the current rows.
     */
    private val mData = mutableListOf<CarListHeaderView.BaseItem>()

    /**
     * A null argument clears every row, leaving an empty header, and still triggers a full
     * refresh.
     */
    fun setData(data: List<CarListHeaderView.BaseItem>?) {
        mData.clear()
        if (null != data) {
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself rather than a copy, so it reflects later setData and
     * updateData calls.
     */
    fun getData(): List<CarListHeaderView.BaseItem> {
        return mData
    }

    /**
     * Hands the live list to the caller, who may add, remove, reorder or mutate items, then
     * rebinds everything. The refresh comes after the lambda returns, so a lambda that throws
     * leaves the list changed with no refresh.
     */
    fun updateData(update: (MutableList<CarListHeaderView.BaseItem>) -> Unit) {
        update(mData)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Any item class other than these four throws here.
        return when (mData[position]) {
            is CarListHeaderView.TextItem -> TYPE_TEXT
            is CarListHeaderView.RecommendItem -> TYPE_RECOMMEND
            is CarListHeaderView.SortItem -> TYPE_SORT
            is CarListHeaderView.FilterItem -> TYPE_FILTER
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * The text row is built in code; the other three are inflated with attachToRoot false, because
     * RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TEXT -> {
                val view =
                    TextView(parent.context).apply {
                        // Height starts at 0 and is replaced in TextHolder.bind with the item's
                        // height.
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                        gravity = Gravity.CENTER
                    }
                TextHolder(view)
            }
            TYPE_RECOMMEND -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.newcar_carlist_header_item_recommend_view, parent, false)
                RecommendHolder(view)
            }
            TYPE_SORT -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.newcar_carlist_header_item_sort_view, parent, false)
                SortHolder(view)
            }
            TYPE_FILTER -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.newcar_carlist_header_item_filter_view, parent, false)
                FilterHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * The holder casts assume getItemViewType chose the holder from this same item's class, so a
     * holder always arrives with the type its item needs.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mData[position]
        when (item) {
            is CarListHeaderView.TextItem -> (holder as TextHolder).bind(item)
            is CarListHeaderView.RecommendItem -> (holder as RecommendHolder).bind(item)
            is CarListHeaderView.SortItem -> (holder as SortHolder).bind(item)
            is CarListHeaderView.FilterItem -> (holder as FilterHolder).bind(item)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Sets the text only when the item view really is a TextView, then applies the item's height.
     */
    inner class TextHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: CarListHeaderView.TextItem) {
            if (view is TextView) {
                view.text = item.text
            }
            // Assigning layoutParams back, instead of only mutating the object, makes the view
            // request a new layout so the new height takes effect.
            itemView.layoutParams = itemView.layoutParams.apply {
                height = item.height
            }
        }
    }

    /**
     * Both child views are looked up once per holder and reused across binds.
     */
    inner class RecommendHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val recommendView =
            view.findViewById<CarListHeaderItemRecommendView>(R.id.recommendView)

        private val confirmArea = view.findViewById<View>(R.id.btn_confirm_area)

        /**
         * Height rule: an empty or null items list collapses the row to 0. Otherwise the row gets
         * the item's height, minus the confirm area's laid-out height when the confirm button is
         * hidden.
         */
        fun bind(item: CarListHeaderView.RecommendItem) {
            recommendView.setData(item.items)
            recommendView.registerOnRecommendViewEventCallback(item.callback)
            itemView.layoutParams = itemView.layoutParams.apply {
                if (item.items.isNullOrEmpty()) {
                    height = 0
                } else {
                    if (item.showConfirmBtn) {
                        height = item.height
                    } else {
                        // Example: item.height 300 with a confirm area 80 high gives a row 220
                        // high.
                        height = item.height - confirmArea.layoutParams.height
                    }
                }
            }
            // The background is applied through post, so it runs later from the UI thread's
            // message queue rather than during bind, and is rebuilt on every bind.
            itemView.post {
                //从上往下，#FFEBDD渐变到#F7F7F7
                val gradientBackground = GradientDrawable().apply {
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    colors =
                        intArrayOf(Color.parseColor("#FFEBDD"), Color.parseColor("#F7F7F7"))
                }
                itemView.background = gradientBackground
            }
        }
    }

    inner class SortHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val sortView = view.findViewById<CarListHeaderItemSortView>(R.id.sortView)

        fun bind(item: CarListHeaderView.SortItem) {
            sortView.setData(item.items)
            sortView.registerOnSortViewEventCallback(item.callback)
            itemView.layoutParams = itemView.layoutParams.apply {
                height = item.height
            }
            // The first four radii, 15dp each, round the top-left and top-right corners in both
            // axes. The four zeros leave the bottom corners square, so the sort row looks like a
            // white tab joined to whatever sits below it.
            itemView.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                //左上、右上、右下、左下
                cornerRadii = floatArrayOf(
                    ScreenUtil.dp2px(15f), ScreenUtil.dp2px(15f),
                    ScreenUtil.dp2px(15f), ScreenUtil.dp2px(15f),
                    0f, 0f, 0f, 0f
                )
                setColor(Color.parseColor("#FFFFFFFF"))
            }

        }
    }

    /**
     * Same pattern as SortHolder: data and callback are passed straight to the child view and the
     * height comes from the item, with no background change.
     */
    inner class FilterHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val filterView =
            view.findViewById<CarListHeaderItemFilterView>(R.id.filterView)

        fun bind(item: CarListHeaderView.FilterItem) {
            filterView.setData(item.items)
            filterView.registerOnFilterViewEventCallback(item.callback)
            itemView.layoutParams = itemView.layoutParams.apply {
                height = item.height
            }
        }
    }
}
