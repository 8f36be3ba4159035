/*
 * Adds a nullable, initially null list of SeriesSamePriceItemBean rows to SeriesBrandItemBean.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesSamePriceBean : SeriesBrandItemBean() {
    var dataList: MutableList<SeriesSamePriceItemBean>? = null
}
