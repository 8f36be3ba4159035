/*
 * Transport card that adds an image, a more button and config rows.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesProductCardConfigTransportBean: SeriesProductCardBase() {
    var image: SeriesProductImage? = null
    var moreBtn: SeriesProductBtn? = null
    var config: MutableList<SeriesProductInfoTitleValue>? = null
}
