/*
 * Holds the parsed recommend response as nested mutable beans. The root splits into the top bar
 * with its search entry, the icon row, and a page of series. Each series carries its products.
 * Each product carries dealer-price and phone-form data, and the phone form holds the request
 * parameters and the agreement shown with it. All fields default to null, 0 or false until they
 * are filled in.
 */
package com.dortefen.newcar.serieslist

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.serieslist.vh.SeriesLineItemVh

/**
 * The recommend response of the series list tab: the top bar, the icon row and one page of series
 * with their products.
 */
class NewCarSeriesRecommandBean : BaseType {
    /**
     * Each of the three sections stays null when nothing sets it, so readers must check every one
     * before using it.
     */
    var topBarInfo: TopBar? = null
    var iconListInfo: ArrayList<IconBean>? = null
    var lineListInfo: LineListInfo? = null

    class TopBar {
        var title: String? = null
        var searchBean: SearchBean? = null
    }

    class SearchBean {
        var icon: String? = null
        var action: String? = null
    }

    class IconBean {
        var image: String? = null
        var title: String? = null
        var action: String? = null
    }

    class LineListInfo {
        /**
         * Defaults to 0 when no value is set.
         */
        var nextPage: Int = 0
        var data: ArrayList<SeriesBean>? = null
    }

    class SeriesBean {
        var lineId: String? = null
        var name: String? = null
        var property: String? = null
        var pic: String? = null
        var priceInfo: String? = null
        var moreInfo: MoreInfo? = null
        /**
         * Null when unset; a series may carry no product list at all.
         */
        var productList: ArrayList<Product>? = null
        // set when the user opens every product of the series
        var showAll: Boolean = false
    }

    class MoreInfo {
        var text: String? = null
        var action: String? = null
    }

    class Product {
        var productId: String? = null
        var name: String? = null
        var icon: String? = null
        var action: String? = null
        var property: String? = null
        var dealerPriceInfo: DealerPriceInfo? = null
        var phoneInfo: PhoneInfo? = null
    }

    class DealerPriceInfo {
        var type: Int = 0
        var latestDealPrice: String? = null
        var dealerPrice: String? = null
        var diff: Double = 0.0
        /**
         * Typed with the list row holder's own State enum, so the bean and the row share one set
         * of states.
         */
        var state: SeriesLineItemVh.State? = null
        // set once the user has left a phone number, which unmasks the prices
        var hasLiuZi: Boolean = false
    }

    class PhoneInfo {
        /**
         * These flags default to false until the data sets them.
         */
        var fill: Boolean = false
        var btnText: String? = null
        var agreementChecked: Boolean = false
        var param: PhoneParam? = null
        var agreement: Agreement? = null
    }

    class PhoneParam {
        var productId: String? = null
        var lineId: String? = null
        var ccId: String? = null
        var from: String? = null
        var from_code: String? = null
    }

    class Agreement {
        var text: String? = null
        var title: String? = null
        var action: String? = null
    }
}
