/*
 * Models the JSON response of a vehicle-series list page as plain mutable beans with no logic of
 * their own. The response is read through result, whose sections (banner, brands, filters, sort
 * options, car list) each map to a nested class here. Every class implements BaseType and
 * Serializable. Display flags such as show, selected and isMulti are held as strings, not
 * booleans. Almost every field has a default, so a missing key leaves an empty string, zero, empty
 * list or null rather than failing.
 */
package com.dortefen.newcar.list.data

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.home.data.bean.NewCarHomeTopBarBean
import java.io.Serializable

/**
 * 车系列表页接口实体
 */
class NewCarListBean : BaseType, Serializable {
    /**
     * Stays null when the payload has no result, so callers must null-check it before reading any
     * section.
     */
    var result: NewCarListDataBean? = null
    /**
     * Starts at -1 until a status is parsed into it.
     */
    var status: Int = -1
    var msg: String = ""

    /**
     * Each section is nullable and independent, so a response can fill some sections and leave
     * others null.
     */
    class NewCarListDataBean : BaseType, Serializable {
        var topBarInfo: NewCarHomeTopBarBean? = null
        var getBannerInfo: BannerInfoBean? = null
        var getBrandPackage: BrandPackage? = null
        var getFilterInfo: List<FilterInfo>? = null
        /**
         * Uses the same FilterItem type as QuickFilter.filterList, so tags from either place can
         * be handled by the same code.
         */
        var filterTagInfo: List<FilterItem>? = null
        var getSortInfo: List<SortInfo>? = null
        var getListInfo: CarListBean? = null
    }

    data class BrandPackage(
        var show: String = "",
        var key: String = "",
        var itemType: String = "",
        var data: List<BrandData> = emptyList(),
    ) : BaseType, Serializable

    data class BrandData(
        var name: String = "",
        var value: String = "",
        var selected: String = "",
        var pic: String = "",
        var price: String = "",
    ) : BaseType, Serializable

    /**
     * isMulti is a string flag, not a boolean. maxNum defaults to 0. The price bounds and allowed
     * bounds are strings, so they must be parsed before any numeric comparison.
     */
    data class FilterInfo(
        var itemType: String = "",
        var title: String = "",
        var isMulti: String = "",
        var maxNum: Int = 0,
        var minPrice: String = "",
        var maxPrice: String = "",
        var minAllow: String = "",
        var maxAllow: String = "",
        var data: List<FilterData> = emptyList(),
    ) : BaseType, Serializable

    /**
     * Holds a tree: data nests further FilterData nodes. It is null on leaves, so recursive walks
     * must stop on null as well as on an empty list.
     */
    data class FilterData(
        var letter: String = "",
        var name: String = "",
        var title: String = "",
        var itemType: String = "",
        var value: String = "",
        var selected: String = "",
        var pic: String = "",
        var isMulti: String = "",
        var maxNum: Int = 0,
        var minPrice: String = "",
        var maxPrice: String = "",
        var minAllow: String = "",
        var maxAllow: String = "",
        var data: List<FilterData>? = null,
    ) : BaseType, Serializable

    /**
     * Keeps separate up and down values and selection flags, so one entry can represent both
     * directions of a sort.
     */
    data class SortInfo(
        var sortType: String = "",
        var title: String = "",
        var isMulti: String = "",
        var value: String = "",
        var selected: String = "",
        var upValue: String = "",
        var downValue: String = "",
        var upSelected: String = "",
        var downSelected: String = "",
    ) : BaseType, Serializable

    data class BannerInfoBean(
        var show: String = "",
        var title: String = "",
        var bg: String = "",
        var subTitle: String = "",
        var btnText: String = "",
        var btnAction: String = "",
    ) : BaseType, Serializable

    /**
     * nextPage is a string, and more is null when the payload sends no more-button block.
     */
    data class CarListBean(
        var nextPage: String = "",
        var filterType: String = "",
        var more: StopMoreBtn? = null,
        var data: List<CarListItemBean> = emptyList(),
    ) : BaseType, Serializable

    /**
     * moreBtnParam carries the filterType and page to request next, and may be null.
     */
    data class StopMoreBtn(
        var showMoreBtn: String = "",
        var moreBtnText: String = "",
        var nodataText: String = "",
        var moreBtnParam: MoreBtnParam? = null,
    ) : BaseType, Serializable

    data class MoreBtnParam(
        var filterType: String = "",
        var page: String = "",
    ) : BaseType, Serializable

    /**
     * Unlike the other beans, most fields here are nullable with null defaults, so adapters must
     * null-check them. itemType and paramArea default to an empty string and an empty list. isAd
     * has three states: true, false or absent.
     */
    data class CarListItemBean(
        var itemType: String = "",
        var lineId: String? = null,
        var title: String? = null,
        var subTitle: String? = null,
        var linePic: String? = null,
        var lineStatus: String? = null,
        var statusTag: StatusTag? = null,
        var showPrice: String? = null,
        var dealerPrice: String? = null,
        var paramArea: List<ParamArea> = emptyList(),
        var action: String? = null,
        var priceSortArea: PriceSortArea? = null,
        var saleArea: SaleArea? = null,
        var quickFilter: QuickFilter? = null,
        var proArea: ProArea? = null,
        var highlightArea: HighlightArea? = null,
        var successorLineArea: SuccessorLineArea? = null,
        var askPriceBtn: AskPriceBtn? = null,
        var isAd: Boolean? = null,
        var pic: String? = null,
        var width: String? = null,
        var height: String? = null,
        var showActionType: String? = null,
        var clickActionType: String? = null,
        var logExtension: String? = null,
    ) : BaseType, Serializable

    data class StatusTag(
        var show: String = "",
        var tagText: String? = null,
        var bgColor: String? = null,
    ) : BaseType, Serializable

    data class ParamArea(
        var show: String = "",
        var upText: String = "",
        var downText: String = ""
    ) : BaseType, Serializable

    /**
     * Builds an empty Dealer and Guide by default, so a freshly constructed instance has both
     * price blocks.
     */
    data class PriceSortArea(
        var dealer: Dealer = Dealer(),
        var guide: Guide = Guide(),
    ) : BaseType, Serializable

    /**
     * Dealer and Guide have identical fields but are separate types, so an instance of one is
     * never equal to, or assignable to, the other.
     */
    data class Dealer(
        var show: String = "",
        var highlightPrice: String = "",
        var priceText: String = "",
        var strikethrough: String = "",
    ) : BaseType, Serializable

    data class Guide(
        var show: String = "",
        var highlightPrice: String = "",
        var priceText: String = "",
        var strikethrough: String = "",
    ) : BaseType, Serializable

    data class SaleArea(
        var show: String = "",
        var saleText: String = "",
        var saleBg: String = "",
        var saleIcon: String = "",
        var saleAction: String = ""
    ) : BaseType, Serializable

    /**
     * The field is nullable yet defaults to an empty list, so a payload can still set it to null.
     */
    data class QuickFilter(
        var show: String = "",
        var filterList: List<FilterItem>? = emptyList(),
    ) : BaseType, Serializable

    data class FilterItem(
        var itemType: String = "",
        var itemValue: String = "",
        var itemText: String = "",
    ) : BaseType, Serializable

    /**
     * proNum defaults to 0 when absent.
     */
    data class ProArea(
        var show: String = "",
        var proNum: Int = 0,
        var text: String = "",
        var showAction: String = "",
        var action: String = "",
    ) : BaseType, Serializable

    data class HighlightArea(
        var show: String = "",
        var bg: String = "",
        var icon: String = "",
        var textList: List<TextItem> = emptyList(),
    ) : BaseType, Serializable

    /**
     * isHighlight is set per text segment, so one HighlightArea line can mix highlighted and plain
     * segments.
     */
    data class TextItem(
        var text: String = "",
        var isHighlight: String = "",
    ) : BaseType, Serializable

    /**
     * Repeats list-item style fields for a successor line, with non-null empty-string defaults.
     */
    data class SuccessorLineArea(
        var show: String = "",
        var lineId: String = "",
        var linePic: String = "",
        var title: String = "",
        var tag: String = "",
        var showPrice: String = "",
        var priceText: String = "",
        var actionText: String = "",
        var action: String = "",
    ) : BaseType, Serializable

    /**
     * Adding a field whose type is not Serializable here would make Java serialization of the
     * whole response fail at runtime.
     */
    data class AskPriceBtn(
        var show: String = "",
        var btnText: String = "",
        var action: String = "",
    ) : BaseType, Serializable
}
