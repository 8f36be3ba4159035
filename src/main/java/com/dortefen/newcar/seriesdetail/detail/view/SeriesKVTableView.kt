/*
 * A RecyclerView that shows key/value rows in a vertical list inside a 0.5dp light-grey border
 * with rounded corners. It creates and owns its adapter, and setListData passes the list straight
 * to it. Nested scrolling is turned off, so the list does not take part in nested scrolling with
 * its parent.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class SeriesKVTableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private val adapter: SeriesKVTableViewAdapter

    init {
        adapter = SeriesKVTableViewAdapter(context)
        layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
        setAdapter(adapter)
        val gradientDrawable = GradientDrawable().apply {
            setShape(GradientDrawable.RECTANGLE)
            setStroke(ScreenUtil.dp2px(0.5f).toInt(), Color.parseColor("#EAEAEA"))
            // The 6dp radius matches the rounded top corners that the adapter draws on the header
            // row.
            cornerRadius = ScreenUtil.dp2px(6f).toFloat()
        }
        background = gradientDrawable
    }

    fun setListData(list: List<Item>?) {
        adapter.setData(list)
    }

    /**
     * Key and value may both be null; a TextView given null text shows nothing.
     */
    data class Item(val key: String?, val value: String?)
}
