/*
 * Declares the events a car list reports to its host: sort and filter choices from the header,
 * each passed with the tapped entry and its header view, plus item exposure and the recommend
 * panel's item taps and confirm.
 */
package com.dortefen.newcar.list.widget

import com.dortefen.newcar.list.widget.CarListBodyView.BaseItem

interface CarListEventCallback{
    /**
     * Each sort handler gets the tapped sort entry together with the header view that holds it.
     */
    fun onSortSelectDefault(item: CarListHeaderItemSortView.Item, view: CarListHeaderItemSortView)
    fun onSortSelectPrice(item: CarListHeaderItemSortView.Item, view: CarListHeaderItemSortView)
    fun onSortSelectSales(item: CarListHeaderItemSortView.Item, view: CarListHeaderItemSortView)
    fun onSortSelectMoreFilter(item: CarListHeaderItemSortView.Item, view: CarListHeaderItemSortView)

    /**
     * Filter handlers follow the same shape, one for each filter category: brand, level and price.
     */
    fun onFilterSelectBrand(item: CarListHeaderItemFilterView.Item, view: CarListHeaderItemFilterView)
    fun onFilterSelectLevel(item: CarListHeaderItemFilterView.Item, view: CarListHeaderItemFilterView)
    fun onFilterSelectPrice(item: CarListHeaderItemFilterView.Item, view: CarListHeaderItemFilterView)

    /**
     * Receives a body list item, which may be of any BaseItem type.
     */
    fun onExposedItem(item: BaseItem)


    /**
     * 筛选推荐item 点击回调
     * @param parentView 父布局view
     * @param position 位置
     * @param item 陈述对象
     */
    fun onRecommendViewClickItem(parentView: CarListHeaderItemRecommendView, position: Int, item: CarListHeaderItemRecommendView.Item)

    /**
     * 筛选推荐 点击确认 回调 内部info
     * @param parentView 父布局view
     * @param items 陈述对象
     */
    fun onRecommendViewClickConfirmBtn(parentView: CarListHeaderItemRecommendView,items:MutableList<CarListHeaderItemRecommendView.Item>)
}
