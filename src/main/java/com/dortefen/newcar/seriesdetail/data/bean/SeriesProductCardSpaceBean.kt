/*
 * Card data with an optional image, an optional more button and an optional list of title/value
 * config rows.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesProductCardSpaceBean : SeriesProductCardBase() {
    var image: SeriesProductImage? = null
    var moreBtn: SeriesProductBtn? = null
    var config: MutableList<SeriesProductInfoTitleValue>? = null
}
