/*
 * Ride-experience card with a ride image and title-value config rows.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesProductCardConfigRideBean: SeriesProductCardBase() {
    var image: SeriesProductRideImageBean? = null
    var config: MutableList<SeriesProductInfoTitleValue>? = null
}
