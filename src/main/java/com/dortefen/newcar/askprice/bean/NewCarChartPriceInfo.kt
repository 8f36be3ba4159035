/*
 * Serializable price summary: a title with its highlighted text, plus optional trade and dealer
 * entries that are both ChartPriceItem.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarChartPriceInfo : BaseType,Serializable{

    var title: String = ""

    var titleHighlightText: String = ""

    var trade: ChartPriceItem? = null

    var dealer: ChartPriceItem? = null
}
