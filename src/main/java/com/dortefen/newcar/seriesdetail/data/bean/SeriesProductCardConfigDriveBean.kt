/*
 * Driving-experience card with a drive image and title-value config rows.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesProductCardConfigDriveBean: SeriesProductCardBase() {
    var image: SeriesProductDriveImageBean? = null
    var config: MutableList<SeriesProductInfoTitleValue>? = null
}
