/*
 * Serializable recommendation label: display text plus a type string.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class RecommendLabelItem : BaseType,Serializable{

    var text: String = ""

    var type: String = ""
}
