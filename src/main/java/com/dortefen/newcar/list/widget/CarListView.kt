/*
 * Builds the car list screen from a header list stacked over a body list inflated from one layout,
 * and acts as the single entry point for both. The header's collapsed height feeds the body's
 * empty-header height, and every vertical scroll of the body is passed to the header through nest.
 * init fills the header with a default recommend row, four sort options and three filters. Their
 * click callbacks keep the sort choices mutually exclusive and pass every click to the externally
 * set CarListEventCallback. The other public methods pass data and load-more control through to
 * the two lists.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R

/**
 * Marks a filter as checked with its arrow pointing up, which differs from checkedFinish only in
 * the arrow direction.
 */
fun CarListHeaderItemFilterView.checkedIng(id: String) {
    setChecked(id, true)
    setArrowDirection(id, CarListArrowView.ArrowDirection.TOP)
}

fun CarListHeaderItemFilterView.checkedFinish(id: String) {
    setChecked(id, true)
    setArrowDirection(id, CarListArrowView.ArrowDirection.BOTTOM)
}

/**
 * Clears the check and returns the arrow to the down position used by checkedFinish.
 */
fun CarListHeaderItemFilterView.uncheck(id: String) {
    setChecked(id, false)
    setArrowDirection(id, CarListArrowView.ArrowDirection.BOTTOM)
}

class CarListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Indicator icon URLs for the price and more-filter sort options, plus the string ids that
         * the callbacks below compare items against. The SORT_PRICE_UP and SORT_PRICE_DOWN values
         * are kept in the price item's extra to record its current direction.
         */
        const val SORT_PRICE_CHECKED_UP_URL =
            "https://img.cdn.example/nowater/assets/n_v3e05d207ad1d34c9688e7d32622397c22.png?uploader=uploader01&sourcename=icon_sort_checked_up.png"
        const val SORT_PRICE_UNCHECKED_URL =
            "https://img.cdn.example/nowater/assets/n_v378e35b96a9b0437e94f11673ae18cdff.png?uploader=uploader01&sourcename=icon_sort_unchecked.png"
        const val SORT_PRICE_CHECKED_DOWN_URL =
            "https://img.cdn.example/nowater/assets/n_v33db86a675d27497ead18255463781b7e.png?uploader=uploader01&sourcename=icon_sort_checked_down.png"
        const val SORT_MORE_CHECKED_URL =
            "https://img.cdn.example/nowater/assets/n_v342adfb97f1c14acc930161a28e6b8d10.png?uploader=uploader01&sourcename=icon_filter_checked.png"
        const val SORT_MORE_UNCHECKED_URL =
            "https://img.cdn.example/nowater/assets/n_v383ed634f64f2483c8318ba2bff87e954.png?uploader=uploader01&sourcename=icon_filter_unchecked.png"
        const val SORT_PRICE = "SORT_PRICE"
        const val SORT_SALES = "SORT_SALES"
        const val SORT_MORE = "SORT_MORE"
        const val SORT_DEFAULT = "SORT_DEFAULT"
        const val SORT_PRICE_UP = "SORT_PRICE_UP"
        const val SORT_PRICE_DOWN = "SORT_PRICE_DOWN"
        const val FILTER_BRAND = "FILTER_BRAND"
        const val FILTER_LEVEL = "FILTER_LEVEL"
        const val FILTER_PRICE = "FILTER_PRICE"
    }

    /**
     * Result of getSelectHeaderData: the checked sort items and the checked filter items, each in
     * header order.
     */
    data class SelectHeader(
        val sort: List<CarListHeaderItemSortView.Item>,
        val filter: List<CarListHeaderItemFilterView.Item>
    )

    /**
     * Target for all forwarded events. Every use goes through ?., so a null value silently drops
     * events.
     */
    var callback: CarListEventCallback? = null

    private lateinit var bodyList: CarListBodyView
    private lateinit var headerList: CarListHeaderView

    init {
        init(context)
    }

    /**
     * inflate with attachToRoot true adds the layout under this LinearLayout and returns this
     * view, so both lookups search the new children. The default header data is set last, after
     * the listeners are wired.
     */
    private fun init(context: Context) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.newcar_carlist_view, this, true)

        bodyList = view.findViewById(R.id.body_list)
        headerList = view.findViewById(R.id.header_list)

        // Only the collapsed height is used; the body's blank top area is kept equal to it.
        headerList.setHeightChangeListener { titleBeforeExpand, titleAfterCollapse ->

            bodyList.setEmptyHeaderHeight(titleAfterCollapse)
        }

        bodyList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                headerList.nest(dy)
            }
        })

        // Exposure events from the body are passed on unchanged to callback.
        bodyList.registerOnCarListBodyViewEventCallback(object :
            OnCarListBodyViewEventCallback {
            override fun onExposedItem(item: CarListBodyView.BaseItem) {
                callback?.onExposedItem(item)
            }

        })

        setHeaderDefaultData()
    }

    /**
     * resetHeight defaults to true; internal updates below pass false.
     */
    fun setHeaderData(data: List<CarListHeaderView.BaseItem>?, resetHeight: Boolean = true) {
        headerList.setData(data, resetHeight)
    }

    fun getHeaderData(): List<CarListHeaderView.BaseItem> {
        return headerList.getData()
    }

    fun updateHeaderData(resetHeight: Boolean = true, update: (MutableList<CarListHeaderView.BaseItem>) -> Unit) {
        headerList.updateData(resetHeight, update)
    }

    /**
     * Changes only the showConfirmBtn flag, which RecommendHolder.bind reads to decide whether to
     * subtract the confirm area's height from the row.
     */
    fun setRecommendViewConfirmBtnVisible(show: Boolean) {
        updateHeaderData(false) { data ->

            data.forEach {
                if (it is CarListHeaderView.RecommendItem) {
                    it.showConfirmBtn = show
                }
            }
        }
    }

    /**
     * Clears every recommend item's list in place. An empty list makes RecommendHolder.bind give
     * that row a height of 0.
     */
    fun setRecommendViewVisible(show: Boolean) {
        updateHeaderData(false) { data ->

            data.forEach {
                if (it is CarListHeaderView.RecommendItem) {
                    it.items?.clear()
                }
            }
        }
    }

    /**
     * Collects, in header order, the items whose checked is exactly true; null or false is
     * skipped. Example: with the default header, only the SORT_DEFAULT item is returned in sort,
     * and filter is empty.
     */
    fun getSelectHeaderData(): SelectHeader {
        val selectSort = arrayListOf<CarListHeaderItemSortView.Item>()
        val selectFilter = arrayListOf<CarListHeaderItemFilterView.Item>()
        getHeaderData().forEach {
            if (it is CarListHeaderView.SortItem) {
                it.items?.forEach {
                    if (it.checked == true) {
                        selectSort.add(it)
                    }
                }
            }

            if (it is CarListHeaderView.FilterItem) {
                it.items?.forEach {
                    if (it.checked == true) {
                        selectFilter.add(it)
                    }
                }
            }
        }
        return SelectHeader(selectSort, selectFilter)
    }

    fun setShowLoadMoreDes(show: Boolean) {
        bodyList.setShowLoadMoreDes(show)
    }

    fun setBodyData(data: List<CarListBodyView.BaseItem>?) {
        bodyList.setData(data)
    }

    /**
     * The bounds check uses the absolute body data, so positions from 0 to size - 1 are accepted.
     * With 10 items, position 10 or -1 does nothing at all, and the header height is not reset
     * either.
     */
    fun scrollBodyListToPosition(position: Int) {
        if (position >= 0 && position < getBodyAbsoluteData().size) {
            bodyList.layoutManager?.scrollToPosition(position)
            headerList.resetWrapHeight()
        }
    }

    fun getBodyData(): List<CarListBodyView.BaseItem> {
        return bodyList.getData()
    }

    fun getBodyAbsoluteData(): List<CarListBodyView.BaseItem> {
        return bodyList.getAbsoluteData()
    }

    /**
     * Load-more is turned off before the body is replaced by the single empty item, then the
     * header height is reset.
     */
    fun setBodyEmpty(data: CarListBodyView.EmptyDataItem) {
        bodyList.setLoadMoreEnable(false)
        setBodyData(mutableListOf(data))
        headerList.resetWrapHeight()
    }

    /**
     * True only if the visible data contains an EmptyDataItem. A body with no items at all returns
     * false.
     */
    fun isBodyEmpty(): Boolean {
        return bodyList.getData().firstOrNull { it is CarListBodyView.EmptyDataItem } != null
    }

    /**
     * When the absolute body data is empty the input replaces the list through setBodyData;
     * otherwise it is appended.
     */
    fun addBodyData(data: List<CarListBodyView.BaseItem>?) {
        if (bodyList.getAbsoluteData().isEmpty()) {
            setBodyData(data)
        } else {
            bodyList.addData(data)
        }
    }

    fun updateBodyData(update: (MutableList<CarListBodyView.BaseItem>) -> Unit) {
        bodyList.updateData(update)
    }

    fun setBodyOnLoadMoreListener(loadMore: (() -> Unit)?) {
        bodyList.setOnLoadMoreListener(loadMore)
    }

    fun setBodyLoadMoreFinish(isSuccess: Boolean, isNoMore: Boolean = false) {
        bodyList.loadMoreFinish(isSuccess, isNoMore)
    }

    fun setBodyLoadMoreEnable(enable: Boolean) {
        bodyList.setLoadMoreEnable(enable)
    }

    /**
     * Same effect as assigning callback directly; passing null stops all forwarding.
     */
    fun registerCarListViewEventCallback(callback: CarListEventCallback?) {
        this.callback = callback
    }

    /**
     * Builds the initial header: one recommend row, one sort row and one filter row, in that
     * order, set without a height reset.
     */
    private fun setHeaderDefaultData() {
        val data = arrayListOf<CarListHeaderView.BaseItem>()

        // Starts empty, so the second constructor argument computed from it is false, and
        // RecommendHolder.bind gives the row a height of 0 until items are added.
        val recommendItems = arrayListOf<CarListHeaderItemRecommendView.Item>()
        data.add(
            CarListHeaderView.RecommendItem(
                recommendItems,
                recommendItems.any { it.checked },
                object : OnRecommendViewEventCallback {
                    override fun onItemClick(
                        parentView: CarListHeaderItemRecommendView,
                        position: Int,
                        item: CarListHeaderItemRecommendView.Item
                    ) {
                        callback?.onRecommendViewClickItem(parentView, position, item)
                    }

                    override fun onConfirmClick(
                        parentView: CarListHeaderItemRecommendView,
                        items: List<CarListHeaderItemRecommendView.Item>
                    ) {
                        // The confirmed items are passed on as a new mutable list.
                        callback?.onRecommendViewClickConfirmBtn(parentView, items.toMutableList())
                    }

                }
            )
        )

        val sortItems = arrayListOf<CarListHeaderItemSortView.Item>()
        // SORT_DEFAULT starts checked, the only checked sort option, matching the mutual exclusion
        // kept by the callback below.
        sortItems.add(CarListHeaderItemSortView.Item(SORT_DEFAULT, "综合排序", checked = true))
        sortItems.add(CarListHeaderItemSortView.Item(SORT_SALES, "销量排序", false))
        sortItems.add(
            CarListHeaderItemSortView.Item(
                SORT_PRICE, "价格排序", checked = false,
                indicatorCheckedUrl = SORT_PRICE_CHECKED_UP_URL,
                indicatorUncheckedUrl = SORT_PRICE_UNCHECKED_URL
            )
        )
        sortItems.add(
            CarListHeaderItemSortView.Item(
                SORT_MORE, "更多筛选", checked = false, SORT_MORE_CHECKED_URL,
                SORT_MORE_UNCHECKED_URL
            )
        )

        // SORT_DEFAULT, SORT_SALES and SORT_PRICE are mutually exclusive: picking one unchecks the
        // other two. Clicking an already checked default or sales option does nothing. SORT_MORE
        // never changes any check state and only notifies callback.
        val sortCallback = object : OnSortViewEventCallback {
            override fun onItemClick(
                parentView: CarListHeaderItemSortView,
                position: Int,
                item: CarListHeaderItemSortView.Item
            ) {
                if (item.id == SORT_DEFAULT) {
                    if (item.checked != true) {
                        parentView.setChecked(SORT_SALES, false)
                        parentView.setChecked(SORT_PRICE, false)
                        parentView.setChecked(item.id, true)
                        callback?.onSortSelectDefault(item, parentView)
                    }
                } else if (item.id == SORT_SALES) {
                    if (item.checked != true) {
                        parentView.setChecked(SORT_DEFAULT, false)
                        parentView.setChecked(SORT_PRICE, false)
                        parentView.setChecked(item.id, true)
                        callback?.onSortSelectSales(item, parentView)
                    }
                } else if (item.id == SORT_PRICE) {

                    // First selection of price always starts ascending: the up icon, with
                    // SORT_PRICE_UP stored in extra.
                    if (item.checked != true) {
                        parentView.setChecked(SORT_DEFAULT, false)
                        parentView.setChecked(SORT_SALES, false)
                        parentView.setChecked(item.id, true)
                        parentView.setIndicatorCheckedUrl(
                            item.id,
                            SORT_PRICE_CHECKED_UP_URL
                        )
                        parentView.setExtra(item.id, SORT_PRICE_UP)
                        callback?.onSortSelectPrice(item, parentView)
                    } else {
                        // Already checked: toggle between ascending and descending price order
                        val findItem = parentView.findItem(item.id)
                        // The direction is read from the item held by parentView. Example: extra
                        // SORT_PRICE_UP switches to the down icon and SORT_PRICE_DOWN. Any other
                        // value, including SORT_PRICE_DOWN or null, switches back to up. callback
                        // is notified in every case.
                        val res = findItem?.second?.extra
                        if (res == SORT_PRICE_UP) {

                            parentView.setChecked(SORT_DEFAULT, false)
                            parentView.setChecked(SORT_SALES, false)
                            parentView.setChecked(item.id, true)
                            parentView.setIndicatorCheckedUrl(
                                item.id,
                                SORT_PRICE_CHECKED_DOWN_URL
                            )
                            parentView.setExtra(item.id, SORT_PRICE_DOWN)
                            callback?.onSortSelectPrice(item, parentView)
                        } else {
                            parentView.setChecked(SORT_DEFAULT, false)
                            parentView.setChecked(SORT_SALES, false)
                            parentView.setChecked(item.id, true)
                            parentView.setIndicatorCheckedUrl(
                                item.id,
                                SORT_PRICE_CHECKED_UP_URL
                            )
                            parentView.setExtra(item.id, SORT_PRICE_UP)
                            callback?.onSortSelectPrice(item, parentView)
                        }
                    }
                } else if (item.id == SORT_MORE) {
                    callback?.onSortSelectMoreFilter(item, parentView)
                }
            }

        }

        data.add(CarListHeaderView.SortItem(sortItems, sortCallback))

        // Filter items are created without a checked value, so none count as selected in
        // getSelectHeaderData at start.
        val filterItems = arrayListOf<CarListHeaderItemFilterView.Item>()
        filterItems.add(CarListHeaderItemFilterView.Item(FILTER_BRAND, "品牌"))
        filterItems.add(CarListHeaderItemFilterView.Item(FILTER_LEVEL, "级别"))
        filterItems.add(CarListHeaderItemFilterView.Item(FILTER_PRICE, "价格"))

        val filterCallback = object : OnFilterViewEventCallback {
            override fun onItemClick(
                parentView: CarListHeaderItemFilterView,
                position: Int,
                item: CarListHeaderItemFilterView.Item
            ) {
                // Dispatch is by id alone, and ids other than the three filters are ignored. The
                // view's checked state is left to the receiver, for example through the
                // checkedIng, checkedFinish and uncheck extensions.
                when (item.id) {
                    FILTER_BRAND -> callback?.onFilterSelectBrand(item, parentView)
                    FILTER_LEVEL -> callback?.onFilterSelectLevel(item, parentView)
                    FILTER_PRICE -> callback?.onFilterSelectPrice(item, parentView)
                }
            }

        }

        data.add(CarListHeaderView.FilterItem(filterItems, filterCallback))


        setHeaderData(data, resetHeight = false)
    }

}
