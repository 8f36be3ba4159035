/*
 * Extends the base item with a sales figure and several nullable product lists.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesBrandProductBean : SeriesBrandItemBean() {
    // 销量
    var saleNum: String = ""
    var dataList: MutableList<ProductItemBean>? = null
    /**
     * Holds groups of products, with one inner list per group.
     */
    var showList: MutableList<List<ProductItemBean>>? = null
    var topList: MutableList<ProductYearBean>? = null
    var linkUrls: MutableList<ProductItemBean>? = null
}
