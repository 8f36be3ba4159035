/*
 * Power card that adds only a list of config rows.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesProductCardPowerBean: SeriesProductCardBase() {
    var config: MutableList<SeriesProductInfoTitleValue>? = null
}
