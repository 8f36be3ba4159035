/*
 * Describes one product tab entry with its ids, prices and ask-price title and action, plus a flag
 * that defaults to false.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class ProductTabBean : BaseType, Serializable {

    var isEligible: Boolean = false //是否购车有利
    /**
     * Each string here has a non-null type and starts empty.
     */
    var product_id: String = "" //产品Id
    var title: String = "" //产品名称
    var price: String = "" //指导价
    var lowPrice: String = "" //底价
    var samePrice: String = "" //同价车型
    var askPriceTitle: String = "" //询价title
    var askPriceAction: String = "" //询价action

}
