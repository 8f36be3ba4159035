/*
 * Serializable chart series: x-axis labels, y-axis float values, and integer lower and upper
 * bounds for the y range.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarChartBean : BaseType,Serializable{

    /**
     * x轴
     */
    var xPoint: List<String>? = null
    /**
     * y轴
     */
    var yPoint: List<Float>? = null

    var minY: Int = 0
    var maxY: Int = 0
}
