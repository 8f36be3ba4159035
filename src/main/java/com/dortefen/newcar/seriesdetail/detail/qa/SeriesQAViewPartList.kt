/*
 * A vertical RecyclerView list that owns its own SeriesQAViewPartListAdapter, with setListData
 * passing items straight to it. Side margins are applied in a posted task, once the view sits in a
 * parent with layout params.
 */
package com.dortefen.newcar.seriesdetail.detail.qa

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 车系详情页 问答区域的 list
 */
class SeriesQAViewPartList @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    data class Item(
            val que: String?,
            val ans: String?,
            val leadingImgUrl: String?
    )

    private val adapter: SeriesQAViewPartListAdapter;

    init {
        layoutManager = LinearLayoutManager(context)
        // Deferred because the layout params and parent may not exist yet during construction.
        post {
            setHorizontalMargin(21)
        }
        adapter = SeriesQAViewPartListAdapter()
        setAdapter(adapter)
    }

    /**
     * 按 dp 设置左右外边距
     */
    private fun setHorizontalMargin(dp: Int) {
        // Converts dp to px by display density and truncates. For example, 21 dp at density 2.75
        // gives 57.75, which is stored as 57.
        val px: Int = (context.resources.displayMetrics.density * dp).toInt()
        val layoutParams = layoutParams
        // Only margin-capable params are changed, and the top and bottom margins are kept.
        if (parent is ViewGroup && layoutParams is MarginLayoutParams) {
            layoutParams.setMargins(px, layoutParams.topMargin, px, layoutParams.bottomMargin)
            setLayoutParams(layoutParams)
        }
    }

    fun setListData(list: List<Item>?) {
        adapter.setData(list)
    }

}
