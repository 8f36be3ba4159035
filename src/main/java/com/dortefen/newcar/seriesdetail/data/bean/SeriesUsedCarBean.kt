/*
 * SeriesBrandUsedCarParser fills dataList with one SeriesUsedCarItemBean per data array element.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesUsedCarBean : SeriesBrandItemBean() {
    var dataList: MutableList<SeriesUsedCarItemBean>? = null
}
