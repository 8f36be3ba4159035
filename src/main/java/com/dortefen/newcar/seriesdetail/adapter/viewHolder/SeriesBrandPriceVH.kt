/*
 * Shows a titled horizontal list of same-price models. The title is hidden when itemname is empty.
 * Each bind with a non-empty dataList builds a new SeriesSamePriceAdapter and a horizontal
 * LinearLayoutManager and attaches them to the recycler view. The views are looked up in
 * onViewCreated, which must run before binding.
 */
package com.dortefen.newcar.seriesdetail.adapter.viewHolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.adapter.SeriesSamePriceAdapter
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSamePriceBean

/**
 * 描述：车系页头部品牌同价位
 */
class SeriesBrandPriceVH(view: View, private val tid: Int = 0) : NewCarBaseVH<SeriesSamePriceBean>(view) {

    /**
     * Replaced by a new adapter each time a non-empty list is bound; stays null until then.
     */
    private var mAdapter : SeriesSamePriceAdapter? = null
    private lateinit var tv_item_title : TextView
    private lateinit var recycler_view : RecyclerView

    override fun onViewCreated(view: View?) {
        view?.run {
            tv_item_title = findViewById(R.id.tv_item_title)
            recycler_view = findViewById(R.id.recycler_view)
        }
    }

    override fun onViewRecycled() {
    }

    override fun onBindView(bean: SeriesSamePriceBean?, position: Int) {
        bean?.run {
            if (itemname.isNotEmpty()) {
                tv_item_title.text = itemname
                tv_item_title.visibility = View.VISIBLE
            } else {
                tv_item_title.visibility = View.GONE
            }
            // When dataList is null or empty, the recycler view is not touched, so it keeps any
            // adapter set by an earlier bind.
            if (bean.dataList != null && bean.dataList!!.size > 0) {
                bean.dataList?.run {
                    // Inside this run block, this is the data list itself, and it becomes the
                    // adapter's item source.
                    var linearLayoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
                    mAdapter = itemView.context?.let {
                        SeriesSamePriceAdapter(
                            it, this)
                    }
                    if (recycler_view != null) {
                        recycler_view.layoutManager = linearLayoutManager
                        recycler_view.adapter = mAdapter
                        // Turns off nested scrolling for the horizontal list, so it does not pass
                        // its scrolls to a nested-scrolling parent.
                        recycler_view.isNestedScrollingEnabled = false
                    }
                }
            }
        }
    }
}
