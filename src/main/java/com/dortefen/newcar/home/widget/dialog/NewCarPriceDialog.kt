/*
 * Runs a price filter dialog in which a grid of preset price items and a range seek bar both drive
 * one current choice, `selectedItem`. `getdata` reads the "price" entry of the filter info, which
 * fills the price fields and supplies the grid's item list. `initData` sets the seek bar and label
 * from those fields, installs the bar's listener and preselects any earlier choice from the action
 * bean. Grid clicks and bar drags both overwrite `selectedItem` and update the label. Confirm logs
 * that choice, passes it to the filter callback and closes the dialog.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.widget.BubbleRangeSeekBar
import com.dortefen.newcar.home.adapter.base.NewCarFilterPriceAdapter
import com.dortefen.newcar.home.data.bean.NewCarFilterActionBean
import com.dortefen.newcar.home.data.bean.NewCarFilterInfo
import com.dortefen.newcar.home.data.bean.NewCarFilterItem
import com.dortefen.newcar.home.enum_.NewCarFilterEnum
import com.dortefen.newcar.home.utils.OnFilterActionCall

class NewCarPriceDialog(
    context: Context,
    filter_layout: View,
    filterInfo: List<NewCarFilterInfo>?,
    filterType: NewCarFilterEnum,
    filterActions: NewCarFilterActionBean?,
    filterActionCall: OnFilterActionCall
) : NewCarBaseFilterDialog(context, 0, filter_layout, filterInfo, filterType, filterActionCall) {


    /**
     * The current lower and upper price bounds, read from the "price" filter info in `getdata`;
     * together with the allowed limits below they choose the label case in `initData`.
     */
    private var minPrice = 0
    private var maxPrice = 0
    /*** 最低价  */
    private var minAllow = 0
    /*** 最高价  */
    private var maxAllow = 0
    private lateinit var adapter: NewCarFilterPriceAdapter
    private var filterActions: NewCarFilterActionBean? = null

    /** 当前选中的价格项  */
    private var selectedItem: NewCarFilterItem? = null


    init {
        initData(filterActions, filterType)
    }

    /**
     * 将数据进行初始化
     */
    private fun initData(filterActions: NewCarFilterActionBean?, filterType: NewCarFilterEnum) {
        // Zero means no upper limit was supplied, so the bar falls back to a 0..100 scale when
        // `minAllow` is 0.
        if (maxAllow == 0) {
            maxAllow = 100
        }
        (findViewById<BubbleRangeSeekBar>(R.id.price_seek_bar))?.setRules(minAllow, maxAllow)
        // Example with maxAllow 100: min 20 and max 120 take this branch, so the bar shows 20..100
        // and the label reads "20万以上". Min 0 and max 0, or the full allowed span, take the next
        // branch ("不限"). Min 10 and max 30 take the last branch ("10-30万").
        if (minPrice > 0 && maxPrice >= maxAllow) {
            (findViewById<BubbleRangeSeekBar>(R.id.price_seek_bar))?.setValue(
                minPrice.toFloat(),
                maxAllow.toFloat()
            )
            (findViewById<TextView>(R.id.price_select_tv)).text = minPrice.toString() + "万以上"
        } else if (maxPrice == minPrice && maxPrice == 0 || minPrice == minAllow && maxPrice >= maxAllow) {
            (findViewById<BubbleRangeSeekBar>(R.id.price_seek_bar))?.setValue(
                minPrice.toFloat(),
                maxAllow.toFloat()
            )
            (findViewById<TextView>(R.id.price_select_tv)).text = "不限"
        } else if (maxPrice >= minPrice && maxPrice > 0) {
            (findViewById<BubbleRangeSeekBar>(R.id.price_seek_bar))?.setValue(
                minPrice.toFloat(),
                maxPrice.toFloat()
            )
            (findViewById<TextView>(R.id.price_select_tv)).text = "$minPrice-$maxPrice" + "万"
        }
        (findViewById<BubbleRangeSeekBar>(R.id.price_seek_bar))?.setOnRangeChangedListener(object :
            BubbleRangeSeekBar.OnRangeChangedListener {
            override fun onRangeChanged(
                view: BubbleRangeSeekBar?,
                min: Float,
                max: Float
            ) {

                // The bar dragged to its full span stands for "no limit", which is the grid's
                // first item rather than a new one.
                if (min == 0f && max.toInt() == maxAllow) {//表示不限
                    selectedItem = adapter?.getItem(0)
                } else {
                    // A new item is built rather than reusing a grid entry, so the grid highlight
                    // is not changed by dragging. Its value keeps the "min-max" form that the
                    // click handler parses.
                    selectedItem = NewCarFilterItem()
                    selectedItem!!.itemtype = filterType.value

                    selectedItem!!.value = "${min.toInt()}-${max.toInt()}"
                    // Example with maxAllow 100: 10..30 is named "10-30万", 40..100 is named
                    // "40万以上", and a lower thumb also at 100 picks the grid's last item.
                    if (min <= 0 || max.toInt() < maxAllow) {
                        selectedItem!!.name = "${min.toInt()}-${max.toInt()}万"
                    } else {
                        if (min.toInt() >= maxAllow) {//最低价也拉到最大值时选中最后一项
                            selectedItem = adapter.getItem(adapter.itemCount - 1)
                        } else {
                            selectedItem!!.name = "${min.toInt()}万以上"
                        }
                    }

                }
                (findViewById<TextView>(R.id.price_select_tv)).text = selectedItem!!.name
            }
        })

        // Any earlier selection for this filter type is looked up by `filterType.value`, and only
        // its first entry is kept, so `selectedItem` starts out as that item.
        this.filterActions = filterActions

        val filterItems: List<NewCarFilterItem>? = this.filterActions?.mapList?.get(filterType.value)
        if (filterItems != null && filterItems.size > 0) {
            selectedItem = filterItems.get(0)
        }

    }

    override val layoutId: Int
        get() = R.layout.newcar_dialog_filter_price

    /**
     * Lays the price presets out as a four-column grid backed by the list from `getdata`.
     */
    override fun initView(view: View) {
        val gridLayoutManager = GridLayoutManager(context, 4)
        (findViewById<RecyclerView>(R.id.recycler_view)).layoutManager = gridLayoutManager
        adapter = NewCarFilterPriceAdapter(context, getdata())
        (findViewById<RecyclerView>(R.id.recycler_view)).adapter = adapter
        adapter.setOnItemClickListener { _, position ->
            var item = adapter.getItem(position)
            item?.let {
                // Tapping a preset toggles it. Turning it on makes it the only choice via
                // `unSelectAll`. Turning it off falls back to the first item, which is the "no
                // limit" entry, so there is always a selection.
                it.selected = !it.selected

                if (it.selected) {
                    selectedItem = it
                    adapter.unSelectAll(position)
                    adapter.notifyDataSetChanged()
                }else{
                    //反回到全部列表
                    var item = adapter.getItem(0)
                    item.selected = true
                    selectedItem = item
                    adapter.notifyDataSetChanged()
                }

                // The chosen item's value drives the seek bar. "0" alone means the whole
                // 0..maxAllow span. Otherwise "10-20" splits into a lower bound of 10 and an upper
                // bound of 20.
                var priceStr = selectedItem!!.value
                val split = priceStr?.split("-")
                if(split != null && split.isNotEmpty()){
                    var min:Float
                    var max:Float

                    if (split!!.size == 1  && split?.get(0) == "0"  ){//0表示不限
                        min = 0f
                        max = maxAllow!!.toFloat()
                    }else{
                        min =  split!!.get(0).toFloat()
                        max =  split!!.get(1).toFloat()
                    }

                    (findViewById<TextView>(R.id.price_select_tv)).text = selectedItem!!.name
                    (findViewById<BubbleRangeSeekBar>(R.id.price_seek_bar))?.setValue(min , max)

                }
            }
        }
    }

    /**
     * 获取价格的实体
     */
    private fun getdata(): List<NewCarFilterItem>? {
        // The first info whose itemtype is "price" supplies the bounds and a copy of its items.
        // Without one, the grid gets null and the price fields keep their current values.
        val filterInfos = this.filterInfos
        if (filterInfos != null) {
            for (newCarFilterInfo in filterInfos) {
                if ("price" == newCarFilterInfo.itemtype) {
                    maxPrice = newCarFilterInfo.maxPrice
                    minPrice = newCarFilterInfo.minPrice
                    minAllow = newCarFilterInfo.minAllow
                    maxAllow = newCarFilterInfo.maxAllow
                    return newCarFilterInfo.copyData()
                }
            }
        }
        return null
    }

    override fun initListener(view: View) {
        super.initListener(view)
        findViewById<TextView>(R.id.confirm_btn)!!.setOnClickListener(this)
    }

    /**
     * Confirm logs each selected value, with blank values logged as "", plus the ygadid tag. It
     * then hands the list to the filter callback if one is set and closes the dialog.
     */
    override fun onClick(view: View?) {
        super.onClick(view);
        if(view != null){
            when (view.id) {
                R.id.confirm_btn ->{
                    val items = selectedItems
                    if(items != null){
                        val list = Array(items.size){
                            if(TextUtils.isEmpty(items.get(it).value)){
                                ""
                            }else{
                                items.get(it).value!!
                            }
                        }
                        NewCarActionLogUtils.writeActionLog(
                            view.context,
                            "newcar-line-list",
                            "pricetag-click",
                            NewCarConfigStrategy.mCateId,
                            *list,
                            "ygadid:${ygId}"
                        )
                    }
                    if (onFilterAction != null) {
                        onFilterAction!!.onFilterAction(items, filterType)
                    }
                    cancel()
                }
            }
        }
    }

    /**
     * Holds zero or one element, depending on whether a price has been chosen.
     */
    private val selectedItems: List<NewCarFilterItem>
        private get() {
            val items: MutableList<NewCarFilterItem> = ArrayList()
            if (selectedItem != null) {
                items.add(selectedItem!!)
            }
            return items
        }
}
