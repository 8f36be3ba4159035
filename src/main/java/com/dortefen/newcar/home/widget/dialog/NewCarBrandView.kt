/*
 * Shows a brand picker: a vertical brand list with a pinyin letter index, and a horizontal strip
 * of the brands already chosen. The selection lives in selectData, which starts from the
 * filterData items already flagged selected. Every change goes through refreshAdapter or reset,
 * which keep each item's selected flag, selectData, the strip's visibility and both adapters in
 * step. initData reads the views and layer manager that initView assigns, so it has an effect only
 * after initView has run.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration
import com.dortefen.newcar.base.widget.toast.ToastView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.widget.letterview.CarPinyinIndexView
import com.dortefen.newcar.commonlib.widget.letterview.CarSelectLayerManager
import com.dortefen.newcar.commonlib.widget.letterview.Letter

class NewCarBrandView(
    context: Context,
    filterData: MutableList<BrandItem>?,
    private val selectMaxNum: Int = 10,
    callback: OnClickCall<MutableList<BrandItem>>
) : CarListBaseWindow<List<BrandItem>?, MutableList<BrandItem>>(context, filterData, callback) {
    private lateinit var brandAdapter: BrandItemAdapter
    private lateinit var selectedAdapter: BrandSelectedAdpter
    private var recyclerView: RecyclerView? = null
    private var horizontalRecyclerView: RecyclerView? = null
    private var resetView: View? = null//重置按钮

    private lateinit var selectLayoutManager: CarSelectLayerManager

    init {
        initData()
    }

    private fun initData() {
        val indexView = contentView.findViewById<CarPinyinIndexView>(R.id.view_index)
        val letterDialog = contentView.findViewById<TextView>(R.id.tv_hint)
        // Letter positions are indexes into filterData, the same list the brand adapter shows, so
        // each index entry lines up with its row in the brand list.
        recyclerView?.let {
            // index letters point at their position in the brand list; entries without a letter are skipped
            selectLayoutManager.setFirstData(filterData?.mapIndexed { index, it ->
                Letter(it.letter, index)
            }?.filter { it.key != "" }?.toMutableList(), it, indexView, letterDialog)
        }
        // Reset empties selectData, then reset() notifies the callback, unmarks every brand and
        // hides the strip.
        resetView?.setOnClickListener {
            selectData?.clear()
            reset()
        }
    }

    override fun initView(view: View) {
        horizontalRecyclerView = view.findViewById(R.id.recycler_horizontal)
        horizontalRecyclerView?.let {
            // With no filterData the selection starts as an empty list, so the strip starts
            // hidden.
            selectData = filterData?.filter { item -> item.selected }?.toMutableList() ?: mutableListOf()
            it.visibility = if (selectData.isNullOrEmpty()) View.GONE else View.VISIBLE
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
            selectedAdapter = BrandSelectedAdpter(it.context, selectData)
            val decoration = CarItemDecoration().apply {
                setEnumType(CarItemDecoration.RecyclerViewDecorationType.QUICK_FILTER_TAG)
                setItemMargin(16, 0, 0, 0)
                setTopPadding(30)
            }
            it.addItemDecoration(decoration)
            it.adapter = selectedAdapter
        }
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            brandAdapter = BrandItemAdapter(it.context, filterData)
            it.adapter = brandAdapter
        }
        // Rows that carry a letter are ignored, so only brand rows toggle, and the toggle goes
        // through refreshAdapter so the limit is checked.
        brandAdapter.setOnItemClickListener { _, position ->
            val item = brandAdapter.getItem(position)
            if (!TextUtils.isEmpty(item.letter)) {
                return@setOnItemClickListener
            }

            refreshAdapter(item, !item.selected)
        }
        //删除操作
        selectedAdapter.setOnDeleteListener(object : BrandSelectedAdpter.OnDeleteListener {
            // Removes the brand from selectData and clears the flag on the filterData entry equal
            // to it. refreshAdapter then unmarks it again, where the second remove does nothing,
            // and redraws both lists and the strip.
            override fun onDelete(item: BrandItem?, position: Int) {
                item?.let {
                    selectData?.remove(it)
                    val index = filterData?.indexOf(it)
                    if (index != null && index >= 0) {
                        filterData!![index].selected = false
                    }
                    refreshAdapter(it, false)
                }
            }

        })

        // Created last in initView, and initData relies on it being set.
        selectLayoutManager = CarSelectLayerManager(context)
        resetView = view.findViewById(R.id.tv_item_reset)
    }

    fun refreshAdapter(item: BrandItem, selected: Boolean) {
        // Only selecting is limited, so deselecting always goes through. With the default limit of
        // 10 and ten brands chosen, an eleventh tap shows the toast and leaves the item and
        // selectData unchanged.
        if (selected && (selectData?.size ?: 0) >= selectMaxNum) {
            ToastView.toast(context, "单次最多可选${selectMaxNum}个品牌")
            return
        }
        item.selected = selected
        if (selected) {
            selectData?.add(item)
        } else {
            selectData?.remove(item)
        }
        horizontalRecyclerView?.visibility = if ((selectData?.isNullOrEmpty() == false)) View.VISIBLE else View.GONE
        brandAdapter.notifyDataSetChanged()
        selectedAdapter.notifyDataSetChanged()
    }

    fun reset() {
        callback.onReset()
        selectData?.clear()
        filterData?.let {
            it.forEach { item ->
                item.selected = false
            }
        }
        horizontalRecyclerView?.visibility = View.GONE
        brandAdapter.notifyDataSetChanged()
        selectedAdapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int =
        R.layout.newcar_dialog_filter_brand
}
