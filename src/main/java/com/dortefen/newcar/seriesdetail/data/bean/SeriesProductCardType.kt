package com.dortefen.newcar.seriesdetail.data.bean

/**
 * Product card kinds. value is the adapter view type, param the card "type" of the response and
 * the id of its right-navigation entry.
 */
enum class SeriesProductCardType(val value: Int, val param: String) {
    POWER(0, "power"),
    SPACE(1, "space"),
    SAFETY(2, "safety"),
    DRIVING_EXPERIENCE(3, "drivingExperience"),
    RIDE_EXPERIENCE(4, "rideExperience"),
    TRANSPORT_EXPERIENCE(5, "transportExperience"),
    CALCULATOR(6, "calculator")
}
