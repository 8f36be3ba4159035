/*
 * Serializable price section: product and line names, a nullable list of price items, a nullable
 * button, and the text to copy.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SuccessPriceInfo : BaseType,Serializable{

    var productName: String = ""

    var lineName: String = ""

    var list: List<SuccessPriceItem>? = null

    var button: SuccessPriceButtonInfo? = null

    var copyText: String = ""
}
