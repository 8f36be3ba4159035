/*
 * Extends the product card base with an optional header and a nullable dealer item list.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesDealerBean : SeriesProductCardBase() {
    var headerInfo: SeriesHeaderInfo? = null
    var dataList: List<SeriesDealerItemBean>? = null
}
