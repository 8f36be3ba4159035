/*
 * Brand filter dialog with a vertical brand list driven by a pinyin index and a horizontal strip
 * of brands already chosen. selectedItems is the shared state. It is seeded from filterActions for
 * this filter type, grows and shrinks through taps in the list and deletes in the strip, and is
 * capped at 10 entries. In single-select mode a tap commits at once, while in multi-select mode
 * the confirm button commits. finish logs the chosen values with ygId, passes the list to
 * onFilterAction and then cancels, which also sends onFilterDialogDismiss.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.utils.NewCarToastUtils
import com.dortefen.newcar.commonlib.widget.letterview.CarPinyinIndexView
import com.dortefen.newcar.commonlib.widget.letterview.CarSelectLayerManager
import com.dortefen.newcar.home.adapter.NewCarFilterBrandAdapter
import com.dortefen.newcar.home.adapter.NewCarFilterBrandSelectedAdp
import com.dortefen.newcar.home.data.bean.NewCarFilterActionBean
import com.dortefen.newcar.home.data.bean.NewCarFilterInfo
import com.dortefen.newcar.home.data.bean.NewCarFilterItem
import com.dortefen.newcar.home.enum_.NewCarFilterEnum
import com.dortefen.newcar.home.utils.OnFilterActionCall

class NewCarBrandDialog(context: Context,
                        filter_layout: View,
                        filterInfo: List<NewCarFilterInfo>?,
                        filterType: NewCarFilterEnum,
                        filterActions: NewCarFilterActionBean?,
                        filterActionCall: OnFilterActionCall) : NewCarBaseFilterDialog(context, 0, filter_layout, filterInfo, filterType, filterActionCall) {
    private lateinit var filterAdapter: NewCarFilterBrandAdapter



    private lateinit var mCurFilterInfo: NewCarFilterInfo // 当前operation下的筛选信息
    private lateinit var selectedAdapter: NewCarFilterBrandSelectedAdp
    private val selectedItems = ArrayList<NewCarFilterItem>()



    private lateinit var selectLayoutManager: CarSelectLayerManager

    /**
     * This runs after selectedItems is created and after initView has built the adapters and
     * selectLayoutManager, all of which initData needs. That is why it is called here and not from
     * initView.
     */
    init {
        initData(filterActions, filterType)
    }

    /**
     * 初始化数据项
     */
    private fun initData(filterActions: NewCarFilterActionBean?, filterType: NewCarFilterEnum) {

        // recycler_horizontal 适配已选位置的数据，以及刷新
        val selectItems = filterActions?.mapList?.get(filterType.value)
        // Preselected entries come from mapList under the key filterType.value. When there are
        // none, the strip stays hidden.
        if (selectItems != null && selectItems.size > 0) {
            selectedItems.addAll(selectItems)
            findViewById<RecyclerView>(R.id.recycler_horizontal).visibility = View.VISIBLE
            selectedAdapter.refresh(selectedItems)
            selectedAdapter.notifyDataSetChanged()
        } else {
            findViewById<RecyclerView>(R.id.recycler_horizontal).visibility = View.GONE
        }

        // Every entry whose itemtype matches the filter type is applied. If several match, the
        // last one decides mCurFilterInfo and the list contents.
        filterInfos?.forEach {
            if (filterType.value == it.itemtype) {
                mCurFilterInfo = it
                filterAdapter.refresh(it.copyBrandData())
                filterAdapter.notifyDataSetChanged()
                selectLayoutManager.setFirstData(it.letters, findViewById<RecyclerView>(R.id.recycler_view),
                        findViewById<CarPinyinIndexView>(R.id.view_index), findViewById<TextView>(R.id.tv_hint))
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.newcar_dialog_filter_brand

    override fun initView(view: View) {
        findViewById<RecyclerView>(R.id.recycler_horizontal).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        filterAdapter = NewCarFilterBrandAdapter(context, null)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = filterAdapter

        selectedAdapter = NewCarFilterBrandSelectedAdp(context, null)
        findViewById<RecyclerView>(R.id.recycler_horizontal).adapter = selectedAdapter

        val decoration = CarItemDecoration()
        decoration.enumType = CarItemDecoration.RecyclerViewDecorationType.QUICK_FILTER_TAG
        decoration.setItemMargin(16, 0, 0, 0)
        decoration.setTopPadding(30)
        findViewById<RecyclerView>(R.id.recycler_horizontal).addItemDecoration(decoration)

        selectLayoutManager = CarSelectLayerManager(context)

        filterAdapter.setOnItemClickListener { adapter, position ->
            val item = filterAdapter.getItem(position)
            // Rows that carry a letter cannot be selected, so the tap returns before anything is
            // toggled.
            if (!TextUtils.isEmpty(item.letter)) {
                return@setOnItemClickListener
            } else {
                item.selected = !item.selected
            }


            // A newly selected brand is appended only if its value is not already in
            // selectedItems. A new brand beyond the cap is refused with a toast and its toggle is
            // undone. For example, with 10 already chosen, tapping another brand leaves its
            // selected flag false and the list at 10.
            if (item.selected) {
                if (hasInSelected(item) == -1) {
                    if (selectedItems.size >= 10) {
                        NewCarToastUtils.showToast(context, "单次最多可选10个品牌", Toast.LENGTH_SHORT)
                        item.selected = !item.selected
                        return@setOnItemClickListener
                    }
                    selectedItems.add(item)
                }
            } else {
                // hasInSelected matches by value, so the entry removed may be a different object
                // from item, such as one seeded from filterActions.
                val index = hasInSelected(item)
                if (index >= 0 && index < selectedItems.size) {
                    selectedItems.removeAt(index)
                }
            }
            // Single-select mode commits right after the toggle without refreshing any views,
            // because finish closes the dialog.
            if (!mCurFilterInfo.isMulti) {
                finish()
            } else {
                if (selectedItems.size > 0) {
                    selectedAdapter.refresh(selectedItems)
                    selectedAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.recycler_horizontal).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.recycler_horizontal).visibility = View.GONE
                }

                filterAdapter.notifyItemChanged(position)
            }
        }

        selectedAdapter.setOnDeleteListener(object : NewCarFilterBrandSelectedAdp.OnDeleteListener {
            override fun onDelete(item: NewCarFilterItem, position: Int) {
                // The lookup is by value, not by the strip position. unSelect is called on the
                // brand list even when no matching entry is found.
                val index = hasInSelected(item)
                if (index >= 0 && index < selectedItems.size) {
                    selectedItems.removeAt(index)
                    selectedAdapter.refresh(selectedItems)
                    selectedAdapter.notifyDataSetChanged()
                    if (selectedItems.size == 0) {
                        findViewById<RecyclerView>(R.id.recycler_horizontal).visibility = View.GONE
                    }
                }

                filterAdapter.unSelect(item)
            }
        })

        findViewById<TextView>(R.id.confirm_btn).setOnClickListener(this)
    }

    /**
     * Linear scan that returns the index of the first entry with the same value, or -1 when there
     * is none.
     */
    private fun hasInSelected(item: NewCarFilterItem): Int {
        selectedItems?.forEachIndexed { index, selectedItem ->
            if (item.value == selectedItem.value) {
                return index
            }
        }
        return -1
    }

    override fun onClick(v: View?) {
        // The base handler still cancels on root taps, and only the confirm button commits the
        // selection here.
        super.onClick(v)
        when (v?.id) {
            R.id.confirm_btn -> {
                finish()
            }
            else -> {

            }
        }
    }

    private fun finish() {
        if (selectedItems != null) {
            // Builds one string per chosen brand and uses an empty string where the value is null
            // or empty. For example, values "a" and null give ["a", ""], which are spread into the
            // log call ahead of the ygadid entry.
            val ygidpras = arrayOfNulls<String>(selectedItems.size)
            for (i in selectedItems.indices) {
                var ygids: String
                ygids = if (TextUtils.isEmpty(selectedItems.get(i).value)) {
                    ""
                } else {
                    selectedItems.get(i).value!!
                }
                ygidpras[i] = ygids
            }
            NewCarActionLogUtils.writeActionLog(context, "newcar-line-list", "brandtag-click", NewCarConfigStrategy.mCateId, *ygidpras, "ygadid:" + ygId)
        }

        // The same selectedItems instance is passed to the callback, together with this dialog's
        // filter type.
        onFilterAction?.onFilterAction(selectedItems, filterType)


        // cancel sends onFilterDialogDismiss after onFilterAction, so the listener receives the
        // result before the dismiss notice.
        cancel()
    }
}
