/*
 * Serializable price entry with a title, a label, and the price kept as a string rather than a
 * number.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class ChartPriceItem : BaseType,Serializable{

    var title: String = ""

    var priceValue: String = ""

    var label: String = ""
}
