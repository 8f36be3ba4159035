/*
 * Extends SeriesProductBtn with a price, a second price field and tips.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import java.io.Serializable

class SeriesProductCalculatorTypeBean: SeriesProductBtn(), Serializable {
    var price: String = ""
    var priceEx: String = ""
    var tips: String = ""
}
