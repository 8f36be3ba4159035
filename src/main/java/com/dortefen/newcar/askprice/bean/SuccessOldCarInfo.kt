/*
 * Serializable old-car entry with a title, a picture string and an action string.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SuccessOldCarInfo : BaseType,Serializable{

    var title: String = ""

    var pic: String = ""

    var action: String = ""
}
