/*
 * Binds the top-level rows of SeriesSafeListView and gives each one its own
 * SeriesSafeListViewSubAdapter for its sub rows. setData replaces the whole list and stores the
 * click callback. A row click first reports the position and whether the row is about to open,
 * then collapses that row or expands it through handleSubListShow, which closes the others.
 * Finally it rebinds every row. Expansion state lives only in each Item's isShowSubList, which
 * getUnFoldItemIndex reads back.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class SeriesSafeListViewAdapter(private val context: Context) :
    RecyclerView.Adapter<SeriesSafeListViewAdapter.ViewHolder>() {

    private val data = ArrayList<SeriesSafeListView.Item>()
    private var onClickItem: ((position:Int,isUnFold:Boolean, item: SeriesSafeListView.Item) -> Unit)? =
        null
    /**
     * Only the sub adapter created by the latest onBindViewHolder call is kept here, so setData
     * refreshes that one alone.
     */
    private var subAdapter: SeriesSafeListViewSubAdapter? = null

    /**
     * 设置数据
     * @param data List<SeriesSafeListView.Item?>?
     */
    fun setData(
        data: List<SeriesSafeListView.Item?>?,
        onClickItem: ((position:Int,isUnFold:Boolean, item: SeriesSafeListView.Item) -> Unit)?,
    ) {
        this.data.clear()
        this.onClickItem = onClickItem
        // A null list leaves the adapter empty. Each null entry becomes a placeholder row with
        // empty text and no sub items, so positions match the input.
        if (null != data) {
            for (i in data) {
                if (null != i) {
                    this.data.add(i)
                } else {
                    this.data.add(
                        SeriesSafeListView.Item(
                            "",
                            SeriesSafeListView.generateValue(""),
                            emptyList()
                        )
                    )
                }
            }
        }
        notifyDataSetChanged()
        subAdapter?.notifyDataSetChanged() // 更新子列表数据

    }
    //获取展开的一级条目索引
    fun getUnFoldItemIndex():Int{
        data.forEachIndexed { idx, it ->
            if (true == it.isShowSubList) {
                return idx
            }
        }
        return -1
    }

    /**
     * 只有一级展开
     * @param showItem SeriesSafeListView.Item
     */
    private fun handleSubListShow(showItem: SeriesSafeListView.Item) {
        // With == instead, rows whose key, value and subItems are equal would all expand, since
        // isShowSubList is not part of Item equality.
        data.forEach {
            // This is reference identity, so only the row that is showItem itself is expanded
            // and all others collapse.
            it.isShowSubList = it === showItem
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_series_safe_list_view_item, parent, false)
        return ViewHolder(view)
    }


    /**
     * 绑定数据
     * @param holder ViewHolder
     * @param position Int
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.key.text = item.key
        holder.value.text = item.value
        holder.arrow.setArrowDirection(SeriesArrowView.ArrowDirection.BOTTOM)
        holder.arrow.setLineColor(Color.parseColor("#999999"))
        holder.arrow.setLineWidth(ScreenUtil.dp2px(1.5f).toInt())
        // A fresh layout manager and sub adapter are made on every bind, so the nested list shows
        // this row's subItems even when the holder was recycled from another row.
        holder.subRecycler.layoutManager = LinearLayoutManager(context)
        holder.subRecycler.isNestedScrollingEnabled = false
        subAdapter = SeriesSafeListViewSubAdapter(context)
        holder.subRecycler.adapter = subAdapter
        subAdapter?.setData(item.subItems)

        // 更新UI逻辑(注意判断条件~)
        if (position == itemCount-1 || item.isShowSubList) {
            if(item.subItems == null || item.subItems!!.isEmpty())
            {
                holder.line.visibility = View.VISIBLE
            }else{
                holder.line.visibility = View.GONE
            }
        }else {
            holder.line.visibility = View.VISIBLE
        }
        // 根据 isShowSubList 属性控制子列表显示/隐藏
        if (item.isShowSubList) {
            holder.subRecycler.visibility = View.VISIBLE
            holder.arrow.setArrowDirection(SeriesArrowView.ArrowDirection.TOP) // 更新箭头方向
        } else {
            holder.subRecycler.visibility = View.GONE
            holder.arrow.setArrowDirection(SeriesArrowView.ArrowDirection.BOTTOM) // 更新箭头方向
        }
        // The stroke and fill use one color, so the rounded rectangle behind the sub list shows no
        // separate outline.
        val roundRectShape = GradientDrawable()
        roundRectShape.shape = GradientDrawable.RECTANGLE
        roundRectShape.setStroke(ScreenUtil.dp2px(0.5f).toInt(), Color.parseColor("#FFF8F9FC"))
        roundRectShape.setColor(Color.parseColor("#FFF8F9FC"))
        roundRectShape.cornerRadius = ScreenUtil.dp2px(4f).toFloat()
        holder.subRecycler.background = roundRectShape
        // 点击事件处理
        holder.itemLayout.setOnClickListener {
            // The callback runs before the state changes, so its flag is true when a hidden sub
            // list is about to open. Position is the one captured at this bind.
            onClickItem?.invoke(position,holder.subRecycler.visibility == View.GONE,item) // 回调点击事件
            if (holder.subRecycler.visibility == View.VISIBLE) {
                holder.subRecycler.visibility = View.GONE
                item.isShowSubList = false // 收起子列表
            } else if (holder.subRecycler.visibility == View.GONE) {
                holder.subRecycler.visibility = View.VISIBLE
                handleSubListShow(item)
            }
            // Rebinding all rows redraws arrows, dividers and sub lists, both for the clicked row
            // and for any row that handleSubListShow collapsed.
            notifyDataSetChanged()
        }
    }

    /**
     * 获取数据总数
     * @return Int
     */
    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * Each view is looked up once when the holder is created. Because the properties are non-null,
     * the inflated layout must contain every one of these ids.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * 标题
         */
        val key: TextView = view.findViewById(R.id.key)

        /**
         * 描述
         */
        val value: TextView = view.findViewById(R.id.value)
        /**
         * 线
         */
        val line: View = view.findViewById(R.id.line)
        /**
         * 箭头
         */
        val arrow: SeriesArrowView = view.findViewById(R.id.arrow)
        /**
         * 根布局
         */
        val itemLayout: LinearLayout = view.findViewById(R.id.item_layout)
        /**
         * 子布局
         */
        val subRecycler: RecyclerView = view.findViewById(R.id.subRecycler)

    }


}
