/*
 * Builds the series detail list by chaining section adapters into one ConcatAdapter and routing
 * data and callbacks between them, the presenter and the host screen. setInfoData walks an ordered
 * list of section keys, fills and appends the matching adapter, then appends the recommendation
 * and footer sections and links product selection between the product list, the tab adapter and
 * the presenter. initManager and initData should run before setInfoData, because addAdapter copies
 * lineId, protocol and infoId onto each adapter when it is inserted. Later setters push price,
 * dealer, recommendation and footer data into adapters already in the chain.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import com.dortefen.newcar.base.service.CateIdStrategy
import com.dortefen.newcar.commonlib.feed.bean.Recommend
import com.dortefen.newcar.seriesdetail.data.bean.ImgAdBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductPriceBean
import com.dortefen.newcar.seriesdetail.mvp.SeriesDetailPresenter

class SeriesAdapterManager(val context: Activity) {
    private val headerAdapter = HeaderAdapter(context)
    private val basicInfoAdapter = BasicInfoAdapter(context)
    private val productAdapter: ProductAdapter = ProductAdapter(context)
    private val productTabAdapter: ProductTabAdapter = ProductTabAdapter(context)
    private val productDetailAdapter: ProductDetailAdapter = ProductDetailAdapter(context)
    private val productPriceAdapter: ProductPriceAdapter = ProductPriceAdapter(context)
    private val dealerAdapter: DealerAdapter = DealerAdapter(context)
    private val recommendAdapter: RecommendAdapter = RecommendAdapter(context)
    private val bottomFooterAdapter: BottomFooterAdapter = BottomFooterAdapter(context)

    private val concatAdapter = ConcatAdapter()
    /**
     * These three values are copied onto each adapter only when addAdapter inserts it, so changing
     * them later does not reach adapters already in the chain.
     */
    private var lineId: String? = null
    var infoId: String? = null
    private var protocol: String? = null

    private var mPresenter: SeriesDetailPresenter? = null
    private var selectCityFun: (() -> Unit)? = null
    private var scrollToPosition: ((scrollPosition: Int) -> Unit)? = null
    /**
     * Filled by the scrollToPosition(...) method, not by initManager, which fills the
     * scrollToPosition field instead.
     */
    private var scroll: ((scrollY: Int, algId: String) -> Unit)? = null
    private var taskId: String? = null

    fun initManager(presenter: SeriesDetailPresenter, scrollToPosition: ((scrollPosition: Int) -> Unit)) {
        this.mPresenter = presenter
        this.scrollToPosition = scrollToPosition
    }

    fun initData(lineId: String?, protocol: String?, taskId: String?) {
        this.lineId = lineId
        this.protocol = protocol
        this.taskId = taskId
    }

    /**
     * Forwards the exposure logging request to the four adapters that support it.
     */
    fun showActionLog() {
        //暴露日志
        recommendAdapter.showActionLog()
        productDetailAdapter.showActionLog()
        productPriceAdapter.showActionLog()
        dealerAdapter.showActionLog()
    }

    fun onActivityDestory() {
        headerAdapter.maxPageLog()
    }

    /**
     * 获取指定adapte 在 concatAdapter里的起始位置
     * @param adapterType 指定adapter 类型
     * @param withIndex 指定位置，默认为0
     * @return 指定adapter在concatAdapter里的起始位置 + withIndex
     */
    fun getViewPosition(adapterType: String, withIndex: Int = 0): Int {
        // The start of a section is the sum of the itemCount of every adapter before it. For
        // example, with header (1 item) and basic info (2 items) ahead of "product_tab", the
        // result is 3 + withIndex. If the type is not found, the result is -1. Every child must be
        // a SeriesBaseAdapter or the cast throws.
        var position = 0
        repeat(concatAdapter.adapters.size) {
            val adapter = concatAdapter.adapters[it] as SeriesBaseAdapter<*, *>
            if (adapter.getAdapterType == adapterType) {
                return position + withIndex
            }
            position += adapter.itemCount
        }
        return -1
    }

    /**
     * 获取详情页面吸顶视图
     */
    fun getDetailTopView(): View? {
        return productTabAdapter.getTabView()
    }

    fun addDetailTopView() {
        return productTabAdapter.addTabView()
    }

    fun scrollToPosition(scrollToPosition: ((scrollY: Int, algId: String) -> Unit)) {
        this.scroll = scrollToPosition
    }

    fun getConcatAdapter(): ConcatAdapter {
        return concatAdapter
    }

    fun setProductCardData(bean: SeriesProductCardBean) {
        productDetailAdapter.safeSetData(bean)
    }

    companion object {
        /**
         * Held in the companion object, so all manager instances share one value.
         */
        var topHeight = 0
        val tempCateId: String
            get() {
                // Recomputed through CateIdStrategy on each read, not cached.
                return CateIdStrategy.getCateId("newcar-line-index", null)
            }
    }

    fun dealerTitleStartAnim() {
        dealerAdapter.dealerTitleStartAnim()
    }

    fun setProductPriceData(bean: SeriesProductPriceBean) {
        // Looked up in the chain rather than taken from the field, so the data is dropped unless a
        // "product_tab" section has already added this adapter.
        val adapter = concatAdapter.adapters.firstOrNull { it is ProductPriceAdapter } as ProductPriceAdapter?
        adapter?.let {
            it.safeSetData(bean)
            it.onSelectCity {
                // The callback is read when the city is picked, so a handler registered later
                // through onSelectCity(select) still applies.
                selectCityFun?.invoke()
            }
        }
    }

    fun addRecommendData(data: List<Recommend>) {
        recommendAdapter.safeSetData(data)
    }

    fun addDealerTopAd(bean: ImgAdBean) {
        // indexOf gives -1 when the dealer section is absent, and addAdapter then appends the ad
        // at the end. Otherwise the ad goes just before the dealer section, pushing it down one
        // slot.
        val position = concatAdapter.adapters.indexOf(dealerAdapter)
        val imageAdAdapter = ImageAdAdapter(context)
        imageAdAdapter.safeSetData(bean)
        addAdapter(imageAdAdapter, position)
    }

    fun setBottomFooterData(text: String) {
        bottomFooterAdapter.safeSetData(text)
    }

    fun setProductDealerData(bean: SeriesDealerBean) {
        // Same lookup rule as for the price section: the data is ignored until "product_tab" has
        // put the dealer adapter in the chain.
        val adapter = concatAdapter.adapters.firstOrNull { it is DealerAdapter } as DealerAdapter?
        adapter?.let {
            it.safeSetData(bean)
            it.onSelectCity {
                selectCityFun?.invoke()
            }
            it.onSortChanged { defaultSort ->
                mPresenter?.setSortType(defaultSort)
            }
        }
    }

    fun onSelectCity(select: () -> Unit) {
        this.selectCityFun = select
    }

    private fun addAdapter(adapter: SeriesBaseAdapter<*, *>, position: Int? = null) {
        adapter.lineId = lineId
        adapter.mProtocol = protocol
        adapter.infoId = infoId
        // Only an existing index (0 to size-1) inserts in place. Null, negative or out-of-range
        // positions append at the end.
        if (position == null || position < 0 || !concatAdapter.adapters.indices.contains(position)) {
            concatAdapter.addAdapter(adapter)
        } else {
            concatAdapter.addAdapter(position, adapter)
        }
    }

    /**
     * Sections appear in list order, and unknown keys are skipped. Ad keys create a new adapter
     * each time, so they may repeat. "product_tab" adds the tab, detail, price and dealer sections
     * as one fixed block.
     */
    fun setInfoData(list: ArrayList<Pair<String, Any>>) {
        for ((first, second) in list) {
            when (first) {
                "img_area" -> {
                    val adapter = headerAdapter
                    adapter.safeSetData(second)
                    addAdapter(adapter)
                }
                "line_area_new" -> {
                    //基础信息
                    val adapter = basicInfoAdapter
                    adapter.safeSetData(second)
                    addAdapter(adapter)
                }
                "product_tab" -> {
                    //产品tab
                    val adapter = productTabAdapter
                    adapter.safeSetData(second)
                    addAdapter(adapter)
                    addAdapter(productDetailAdapter)
                    addAdapter(productPriceAdapter)
                    addAdapter(dealerAdapter)
                }
                "product" -> {
                    val adapter = productAdapter
                    adapter.safeSetData(second)
                    addAdapter(adapter)
                }
                "text_ad" -> {
                    val adapter = TextAdAdapter(context)
                    adapter.safeSetData(second)
                    addAdapter(adapter)
                }
                "img_ad" -> {
                    val adapter = ImageAdAdapter(context)
                    adapter.safeSetData(second)
                    addAdapter(adapter)
                }
            }
        }
        // Recommendation and footer always follow the sections added above.
        addAdapter(recommendAdapter)
        addAdapter(bottomFooterAdapter)

        // Tab selection always updates the presenter's current product, but it counts the switch
        // only when the user clicked.
        productTabAdapter.onSelectProduct { modelId, fromClick ->
            mPresenter?.setCurrentProduct(modelId)
            if (fromClick) {
                mPresenter?.run {
                    changeProductCount("switch-product-click", modelId)
                }
            }
        }
        // On a click, the list scrolls to the start of the tab section and syncs the tab and the
        // presenter. The count is recorded for every selection, clicked or not.
        productAdapter.onSelectProduct { modelId, fromClick ->
            if (fromClick) {
                scroll?.invoke(getViewPosition("product_tab"), "product_tab")
                productTabAdapter.setCurrentTab(modelId)
                mPresenter?.setCurrentProduct(modelId)
            }
            mPresenter?.run {
                changeProductCount("models-click", modelId)
            }
        }
    }

    fun setPkList(list: List<String>?) {
        // A null list is ignored. Otherwise a mutable copy is passed on.
        list?.let { productAdapter.setPkInfo(list.toMutableList()) }
    }

    fun setAbId(abId: String) {
        recommendAdapter.setAbId(abId)
    }

    /**
     * Unlike onSelectCity(select), which only stores a callback, this overload puts the dealer
     * section into its loading state.
     */
    fun onSelectCity() {
        dealerAdapter.showLoading()
    }
}
