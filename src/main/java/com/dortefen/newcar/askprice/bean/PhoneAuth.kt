/*
 * Serializable authorization link made of a title and an action string.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PhoneAuth : BaseType,Serializable{

    var title: String = ""

    var action: String = ""
}
