/*
 * Shows the items of filterData.data as a three-column grid of toggles inside the shared list
 * window, with position 0 as the all option. The chosen items are gathered into selectData only
 * when setConfirmListener runs.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R

class NewCarLevelView(
    context: Context,
    filterInfo: LevelFilter?,
    onConfirm: OnClickCall<MutableList<LevelItem>>
) : CarListBaseWindow<LevelFilter?, MutableList<LevelItem>>(context, filterInfo, onConfirm) {
    private lateinit var adapter: LevelItemAdapter
    private var recyclerView: RecyclerView? = null

    override fun initView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        val layoutManager = GridLayoutManager(context, 3)
        recyclerView?.layoutManager = layoutManager
        adapter = LevelItemAdapter(context, filterData?.data)
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener { _, position ->
            adapter.datas[position].selected = !adapter.datas[position].selected
            // A tap on position 0 clears the others through unSelectAll, while any other tap only
            // redraws the grid.
            if (position == 0) {
                //全部
                adapter.unSelectAll()
            } else {
                adapter.refreshAll()
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.newcar_dialog_filter_level

    override fun setConfirmListener() {
        // Filled before calling the base, so the base sees the current selection.
        selectData = adapter.datas.filter { it.selected }.toMutableList()
        super.setConfirmListener()
    }
}
