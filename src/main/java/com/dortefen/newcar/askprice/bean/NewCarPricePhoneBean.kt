/*
 * Serializable phone-entry form: titles, phone, button text, whether a code is needed, and the
 * agreement with its checked state; both flags default to false.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarPricePhoneBean : BaseType,Serializable{

    var title: String = ""

    var subTitle: String = ""

    var needCode: Boolean = false

    var phone: String = ""

    var btnText: String = ""

    var agreementChecked: Boolean = false

    var agreement: PhonePrivacy? = null
}
