/*
 * Serializable trend section: title, product name and id, button text, and the nullable main info
 * that holds the chart and price data.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarTrendBean : BaseType,Serializable{

    var title: String = ""

    var productName: String = ""

    var productId: String = ""

    var btnText: String = ""

    var mainInfo: NewCarMainInfo? = null

}
