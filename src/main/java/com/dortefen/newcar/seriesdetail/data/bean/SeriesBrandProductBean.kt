package com.dortefen.newcar.seriesdetail.data.bean

class SeriesBrandProductBean : SeriesBrandItemBean() {
    // 销量
    var saleNum: String = ""
    var dataList: List<ProductItemBean>? = null
    /**
     * Unlike the flat dataList, showList is a nullable list of lists.
     */
    var showList: List<List<ProductItemBean>>? = null
    var topList: List<ProductYearBean>? = null
    var linkUrls: List<ProductItemBean>? = null
}
