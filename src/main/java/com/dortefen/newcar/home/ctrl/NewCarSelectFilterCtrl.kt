/*
 * Inflates a horizontal strip of selected filter items with a reset button and reports every
 * change to the DealFilterCallBack. Tapping an item removes it from the list given to the
 * constructor and sends the shortened list; tapping reset sends null. initView returns null when
 * the list is null or empty, so callers must handle a missing view.
 */
package com.dortefen.newcar.home.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.NewCarSelectFilterAdapter
import com.dortefen.newcar.home.data.bean.NewCarFilterItem
import com.dortefen.newcar.home.utils.DealFilterCallBack

class NewCarSelectFilterCtrl(
        private var context: Context?,
        private var list: MutableList<NewCarFilterItem>?,
        private var dealFilterCall: DealFilterCallBack) : View.OnClickListener {

    fun initView(): View? {
        var layoutView = LayoutInflater.from(context)
                .inflate(R.layout.newcar_select_filter_layout, null)
        val params = layoutView?.layoutParams
        params?.width = ScreenUtils.getScreenWidth(context)
        layoutView.findViewById<TextView>(R.id.tv_item_reset).setOnClickListener(this)

        if (list != null && list?.isNotEmpty() == true) {
            layoutView.visibility = View.VISIBLE
            val rv = layoutView.findViewById<RecyclerView>(R.id.rv_item_layout)
            initRecyclerView(list ?: return null, rv)
            return layoutView
        }
        return null
    }

    private fun initRecyclerView(datas: MutableList<NewCarFilterItem>, recyclerView: RecyclerView?) {
        recyclerView?.apply {
            val selectFilterAdapter = NewCarSelectFilterAdapter(recyclerView.context, datas)
            adapter = selectFilterAdapter
            layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)  // 水平
            // The size check ignores positions past the end of the list. Removal happens on the
            // same list object handed to the constructor, so the caller sees it too. For example,
            // tapping position 1 of [A, B, C] leaves [A, C] and passes that list to
            // onFilterAction.
            selectFilterAdapter.setOnItemClickListener { _, position ->
                if (list?.isNotEmpty() == true && position < list?.size ?: 0) {
                    list?.removeAt(position)
                    selectFilterAdapter.notifyItemRemoved(position)
                    dealFilterCall.onFilterAction(list)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Reset passes null instead of a list, and that null is the only signal the callback
            // gets for the reset button.
            R.id.tv_item_reset -> {
                dealFilterCall.onFilterAction(null)
            }
        }
    }
}
