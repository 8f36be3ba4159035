/*
 * Serializable main block: a hasData flag that defaults to false, empty text, a nullable price
 * summary and chart, and tip text.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarMainInfo : BaseType,Serializable{

    var hasData: Boolean = false

    var emptyText: String = ""

    var priceInfo: NewCarChartPriceInfo? = null

    var chart: NewCarChartInfo? = null

    var tipText: String = ""
}
