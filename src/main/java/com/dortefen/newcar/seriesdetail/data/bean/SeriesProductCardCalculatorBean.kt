/*
 * Calculator card holding loan and full price options and two buttons, all null by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

class SeriesProductCardCalculatorBean: SeriesProductCardBase() {
    var loan: SeriesProductCalculatorTypeBean? = null
    var full: SeriesProductCalculatorTypeBean? = null
    var btn: SeriesProductBtn? = null
    var rightBtn: SeriesProductBtn? = null

}
