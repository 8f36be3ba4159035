package com.dortefen.newcar.list

import com.dortefen.newcar.home.widget.dialog.BrandItem
import com.dortefen.newcar.home.widget.dialog.LevelItem
import com.dortefen.newcar.home.widget.dialog.OnClickCall
import com.dortefen.newcar.list.data.NewCarListBean
import com.dortefen.newcar.list.widget.CarListBodyView
import com.dortefen.newcar.list.widget.CarListHeaderItemFilterView
import com.dortefen.newcar.list.widget.CarListHeaderItemRecommendView
import com.dortefen.newcar.list.widget.CarListHeaderItemSortView
import com.dortefen.newcar.list.widget.CarListHeaderView
import kotlin.jvm.internal.Ref

/**
 * The data changes the car list screen applies to CarListView's body and header lists, and the
 * handlers of its filter windows.
 */
internal object CarOperatorEventCallback {
    object CarRequestCall {
        /**
         * Drops the "more" text button from the body once it has been tapped.
         */
        val resetBodyDataCallback: (MutableList<CarListBodyView.BaseItem>) -> Unit = OnDataChangeBodyTrimmer
    }
}

/**
 * Puts the recommended brand packages into the header's recommend row.
 */
internal fun brandHeaderUpdate(
    brandPackageList: List<CarListHeaderItemRecommendView.Item>,
    showConfirmBtn: Boolean?
): (MutableList<CarListHeaderView.BaseItem>) -> Unit = OnDataChangeRecommendHandler(brandPackageList, showConfirmBtn)

/**
 * Shows the chosen level, price and brand texts and the count of other filters in the header.
 */
internal fun initFilterHeaderUpdate(
    levelText: String?,
    activity: CarListViewActivity,
    priceText: String?,
    brandText: String?,
    moreNum: Int
): (MutableList<CarListHeaderView.BaseItem>) -> Unit = InitFilterDataHeaderHandler(
    Ref.ObjectRef<String?>().apply { element = levelText },
    activity,
    Ref.ObjectRef<String?>().apply { element = priceText },
    Ref.ObjectRef<String?>().apply { element = brandText },
    Ref.IntRef().apply { element = moreNum }
)

/**
 * Applies the brands confirmed in the recommend row to the header's brand filter.
 */
internal fun recommendConfirmUpdate(
    recommendItems: MutableList<CarListHeaderItemRecommendView.Item>,
    activity: CarListViewActivity
): (MutableList<CarListHeaderView.BaseItem>) -> Unit = RecommendHeaderListHandler(recommendItems, activity)

internal fun brandFilterCall(
    item: CarListHeaderItemFilterView.Item,
    view: CarListHeaderItemFilterView,
    activity: CarListViewActivity
): OnClickCall<MutableList<BrandItem>> = BrandFilterClickCall(item, view, activity)

internal fun levelFilterCall(
    item: CarListHeaderItemFilterView.Item,
    view: CarListHeaderItemFilterView,
    activity: CarListViewActivity
): OnClickCall<MutableList<LevelItem>> = LevelFilterClickCall(item, view, activity)

internal fun priceFilterCall(
    filterInfo: NewCarListBean.FilterInfo,
    view: CarListHeaderItemFilterView,
    item: CarListHeaderItemFilterView.Item,
    activity: CarListViewActivity
): OnClickCall<Pair<Int, Int>> = PriceFilterClickCall(filterInfo, view, item, activity)

internal fun moreFilterCall(
    item: CarListHeaderItemSortView.Item,
    view: CarListHeaderItemSortView,
    activity: CarListViewActivity
): OnClickCall<MutableList<Triple<String, String, String>>> = SortMoreFilterCallback(item, view, activity)
