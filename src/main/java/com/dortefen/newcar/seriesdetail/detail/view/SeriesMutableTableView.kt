/*
 * Shows key/value pairs as a four-column grid on a rounded light background. setData hides the
 * view when there is nothing to show and passes the items to the private adapter, which fills one
 * key and one value text per cell. GridDividerDecoration draws short vertical separators over the
 * cells, while onDraw paints the rounded fill beneath them.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

// 参数表视图
class SeriesMutableTableView : RecyclerView {
    private val itemDecoration = GridDividerDecoration()
    private val adapter = GridAdapter()

    /**
     * Both shorter constructors delegate to the three-argument one, so all setup happens in one
     * place.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : this(context, attrs, 0)


    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
    ) : super(context, attrs, defStyle) {
        // 设置为4列网格布局
        layoutManager = GridLayoutManager(context, 4)
        // 禁用嵌套滚动
        isNestedScrollingEnabled = false
        addItemDecoration(itemDecoration)
        background = null
        // Needed so onDraw runs and paints the background, since a ViewGroup skips onDraw by
        // default.
        setWillNotDraw(false);
        setPadding(0, ScreenUtil.dp2px(10F).toInt(), 0, ScreenUtil.dp2px(10F).toInt())
        clipToPadding = false
        setHasFixedSize(true)
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER

        setAdapter(adapter)
    }

    fun setData(data: List<Item>?) {
        // Null and empty lists both set GONE so the view takes no space, and any non-empty list
        // makes it visible again.
        visibility = if (data.isNullOrEmpty()) GONE else VISIBLE
        adapter.setData(data)

    }

    /**
     * Runs before the children are drawn, so the 6-pixel-radius fill, which spans the padding too,
     * sits under the cells and the divider lines.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null) {
            val backgroundPaint = Paint().apply {
                color =
                    Color.parseColor("#FFF8F9FC")
            }
            val rectF = RectF(0F, 0F, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(rectF, 6F, 6F, backgroundPaint);
        }
    }

    // 网格分割线
    private class GridDividerDecoration : RecyclerView.ItemDecoration() {
        private val dividerPaint = Paint().apply {
            color =
                Color.parseColor("#FFD8D8D8")
            strokeWidth = ScreenUtil.dp2px(0.5F).toFloat();
        }

        /**
         * Counts the on-screen child index, not the adapter position: children 0, 1 and 2 get a
         * line and child 3 does not, then 4 to 6 do and 7 does not.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                // 绘制右侧竖线（避免最后一列）
                if ((i + 1) % 4 != 0) { // 最后一列不显示竖线
                    val left = child.right
                    // Centers a 21dp line on the cell's right edge: if a cell is 100px tall and
                    // 21dp is 42px, the line starts 29px below the cell top and ends 42px later.
                    val top = child.top + (child.height - ScreenUtil.dp2px(21F)) / 2f
                    val bottom = top + ScreenUtil.dp2px(21F)
                    c.drawLine(left.toFloat(), top, left.toFloat(), bottom, dividerPaint)
                }
            }
        }

    }

    private class GridAdapter : RecyclerView.Adapter<GridAdapter.ViewHolder>() {
        private var data = mutableListOf<Item>()

        fun setData(dataList: List<Item>?) {
            data.clear()
            if (!dataList.isNullOrEmpty()) {
                data.addAll(dataList)
            }

            notifyDataSetChanged()
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val value: TextView = view.findViewById(R.id.value)
            val key: TextView = view.findViewById(R.id.key)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.newcar_series_mutable_table_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            // A null key or value becomes an empty string, which also overwrites any text left in
            // a recycled holder.
            holder.value.text = item?.value ?: ""
            holder.key.text = item?.key ?: ""
        }
    }

    data class Item(val key: String?, val value: String?)
}
