/*
 * Runs a price range window over a `PriceFilter`, built on `CarListBaseWindow`, in which preset
 * items and a range seek bar both set `selectData`, a min/max pair that is ordered before it is
 * stored. `initData` fits the stored numbers into the allowed range and shows them. A drag of the
 * bar or a tap on a preset then goes through `setOnChangeText`, which updates the label and the
 * pair. An upper bound equal to `maxAllow` is stored as `MAXNUM`, so a pushed-to-the-end bar has
 * no upper limit.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.widget.BubbleRangeSeekBar
import com.dortefen.newcar.commonlib.widget.BubbleRangeSeekBar.OnRangeChangedListener

class NewCarPriceView(
    context: Context,
    filterInfo: PriceFilter?,
    onConfirm: OnClickCall<Pair<Int, Int>>,
    rangeChangedListener: OnRangeChangedListener? = null

) : CarListBaseWindow<PriceFilter?, Pair<Int, Int>>(context, filterInfo, onConfirm){
    private var priceSelectTv: TextView? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var adapter: ItemAdapter

    private var priceSeekBar: BubbleRangeSeekBar? = null
    var rangeChangedListener: OnRangeChangedListener? = null


    init {
        this.rangeChangedListener  = rangeChangedListener
        setOnChangeListener(rangeChangedListener)
        initData()
    }

    private fun initData() {
        // With no filter data the window keeps its default state. Otherwise `maxNum` is capped at
        // `maxAllow` so that the seek bar value stays inside its rules.
        val filterInfo:PriceFilter = this.filterData ?: return
        filterInfo?.let {
            it.maxNum = if(it.maxNum>it.maxAllow)  it.maxAllow else  it.maxNum
        }
        priceSeekBar?.setRules(filterInfo.minAllow, filterInfo.maxAllow)
        priceSeekBar?.setValue(filterInfo.minNum, filterInfo.maxNum)
        contentView.findViewById<TextView>(R.id.price_title)?.text = filterInfo.title
        setOnChangeText(
        getRangeText(filterInfo.minNum, filterInfo.maxNum),
        filterInfo.minNum.toInt(),
        if (filterInfo.maxNum == filterInfo.maxAllow) MAXNUM else filterInfo.maxNum.toInt()
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_dialog_filter_price
    }

    /**
     * Example with minAllow 0 and maxAllow 100: 0..100 gives `rangeTitle`, 0..30 gives "30万以下",
     * 50..100 gives "50万以上", and 10..30 gives "10-30万".
     */
    private fun getRangeText(min: Float, max: Float): String? {
        val filterInfo :PriceFilter? = this.filterData
        var pricesStr: String?=null
        pricesStr = if (min == filterInfo?.minAllow && max == filterInfo!!.maxAllow) {
            //不限
           filterInfo.rangeTitle
        } else if (min == filterInfo?.minAllow) {
            "${max.toInt()}万以下"
        } else if (max == filterInfo?.maxAllow) {
            "${min.toInt()}万以上"
        } else {
            "${min.toInt()}-${max.toInt()}万"
        }
        return pricesStr
    }

    override fun initView(view: View) {
        priceSeekBar = view.findViewById(R.id.price_seek_bar)
        priceSelectTv = view.findViewById(R.id.price_select_tv)
        recyclerView = view.findViewById(R.id.recycler_view)
        val gridLayoutManager = GridLayoutManager(context, 4)
        recyclerView?.layoutManager = gridLayoutManager
        adapter = ItemAdapter(context, filterData?.data)
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener(object :
            BaseRecycleAdapter.OnItemClickListener {
            override fun onItemClick(p0: View?, position: Int) {
                // Taps on anything other than a `PriceItem` are ignored. A preset moves the bar to
                // its own pair and reports its own name as the label.
                val item= adapter?.datas?.get(position) as PriceItem?:return
                adapter.clearSelected(position)
                priceSeekBar?.setValue(item.value.first.toFloat(), item.value.second.toFloat())
                setOnChangeText(item.name, item.value.first, item.value.second)
            }
        })
        setOnChangeListener(null)
    }

    /**
     * A caller-supplied listener replaces the default, which recomputes the label and the pair
     * from the bar. Both use a safe call, so nothing is attached while `priceSeekBar` is still
     * null.
     */
    fun setOnChangeListener(rangeChangedListener: OnRangeChangedListener?) {
        if(rangeChangedListener!=null){
            priceSeekBar?.setOnRangeChangedListener(rangeChangedListener)
        }else{
            //默认值
            priceSeekBar?.setOnRangeChangedListener{_, min: Float, max: Float ->
                setOnChangeText(
                    getRangeText(min, max),
                    min.toInt(), if (max == filterData?.maxAllow) MAXNUM else max.toInt()
                )
            }
        }
    }

    private fun setOnChangeText(text: String?, min: Int, max: Int) {
        if (!text.isNullOrEmpty()) {
            priceSelectTv?.text = text
            // The pair is stored smaller-first, so reversed inputs such as (30, 10) become (10,
            // 30). An empty label clears the choice and shows `rangeTitle` instead.
            selectData = if (min < max) Pair(min, max) else Pair(max, min)
        } else {
            priceSelectTv?.text = filterData?.rangeTitle
            selectData = null
        }
    }

    companion object {
        /**
         * Stands in for "no upper limit" whenever the upper value equals `maxAllow`.
         */
        val MAXNUM = 999999
    }

}
