/*
 * Serializable agreement text with an optional PhoneAuth that supplies its action.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PhonePrivacy : BaseType,Serializable{

    var text: String = ""

    var auth: PhoneAuth? = null

}
