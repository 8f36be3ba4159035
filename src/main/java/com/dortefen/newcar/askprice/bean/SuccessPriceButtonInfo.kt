/*
 * Serializable button description made of its text and a toast message string.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SuccessPriceButtonInfo : BaseType,Serializable{

    var text: String = ""

    var toast: String = ""
}
