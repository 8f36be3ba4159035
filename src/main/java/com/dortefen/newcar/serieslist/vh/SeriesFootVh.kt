/*
 * Footer view holder for the series list. bindData shows the loading view while more pages remain.
 * When the next page is 0, it shows the description text instead.
 */
package com.dortefen.newcar.serieslist.vh

import android.view.View
import android.widget.TextView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R

class SeriesFootVh(view: View) :
    BaseRecycleAdapter.BaseViewHolder(view) {
    private var lv_loading: View? = null
    private var tv_desc: TextView? = null

    init {
        lv_loading = view.findViewById(R.id.lv_loading)
        tv_desc = view.findViewById(R.id.tv_desc)
    }

    fun bindData(nextPage: Int) {
        // Only 0 hides the loader, so any other value, negative ones included, shows it.
        lv_loading?.visibility = if (nextPage == 0) View.GONE else View.VISIBLE
        tv_desc?.visibility = if (nextPage == 0)View.VISIBLE else View.GONE
    }
}
