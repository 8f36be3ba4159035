/*
 * Holds a product id and a mutable list that pairs each card type with card data of any
 * SeriesProductCardBase subclass.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable
import kotlin.Pair

class SeriesProductCardBean : BaseType, Serializable {
    var productId: String = ""

    var cardList: MutableList<Pair<SeriesProductCardType, SeriesProductCardBase>>? = null

    /**
     * Card type keys are held per instance, so reading one needs an instance.
     */
    val POWER = "power"
    val SPACE = "space"
    val SAFETY = "safety"
    val CONFIG = "config"
    val DRIVING_EXPERIENCE = "drivingExperience"
    val RIDE_EXPERIENCE = "rideExperience"
    val TRANSPORT_EXPERIENCE = "transportExperience"
    val CALCULATOR = "calculator"
}
