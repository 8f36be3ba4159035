/*
 * Adds eligibility flags and text, a default product id and product tab lists to the base item.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesBrandProductDetailBean : SeriesBrandItemBean() {

    var defaultEligible: Boolean = false
    var showEligible: Boolean = false
    var defaultProductId: String = ""
    var eligibleText: String = ""

    var list: List<ProductTabBean>? = null
    /**
     * Mutable, unlike list.
     */
    var sortList: MutableList<ProductTabBean>? = null

}
