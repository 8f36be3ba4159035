/*
 * Serializable chart payload holding the x and y axis entries, the highlighted price entry, the
 * plotted points, and a page type.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarChartInfo : BaseType,Serializable{

    var y: List<AxisItem>? = null

    var x: List<AxisItem>? = null

    var pageType: String = "newcar-price-trend-popup"

    var showPrice: AxisItem? = null

    var pos: List<PointItem>? = null

}
