/*
 * Compound view that shows a title above a horizontal-spaced RecyclerView of text items. Its init
 * block inflates the layout into the view itself and wires up the adapter, and the public methods
 * forward data and the click callback to that adapter.
 */
package com.dortefen.newcar.home.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

/**
 * The non-null attrs parameter means this view can only be built through the two-argument
 * constructor, as from an XML layout.
 */
class NewCarBrowsingHistoryView(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    private val tvTitle: TextView
    private val recyclerView: RecyclerView
    private val adapter: NewCarBrowsingHistoryViewAdapter


    init {
        val view = inflate(context, R.layout.newcar_home_browsing_history, this)
        tvTitle = view.findViewById(R.id.tvTitle)
        recyclerView = view.findViewById(R.id.recyclerView)
        adapter = NewCarBrowsingHistoryViewAdapter()
        recyclerView.addItemDecoration(LinearSpacingItemDecoration(ScreenUtil.dp2px(10f)))
        recyclerView.adapter = adapter
    }

    fun registerBrowsingHistoryViewCallback(listener: OnBrowsingHistoryViewCallback?) {
        adapter.registerBrowsingHistoryViewCallback(listener)
    }

    /**
     * The extra payload is returned unchanged to the click callback together with the text.
     */
    data class Item(
        val text: String,
        val extra: Any? = null
    )

    /**
     * Replaces every shown item; the adapter copies the list, so later changes to the caller's
     * list are not shown.
     */
    fun setData(title: String, items: List<Item>) {
        tvTitle.text = title
        adapter.setItems(items)
    }
}
