/*
 * Serializable point tip holding a low price and a discount, both kept as strings.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PointTips : BaseType,Serializable{

    var lowPrice: String = ""

    var discount: String = ""

}
