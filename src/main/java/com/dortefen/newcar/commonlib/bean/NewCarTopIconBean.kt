/*
 * Serializable style holder with a text string plus text and background color strings, all empty
 * by default.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarTopIconBean : BaseType,Serializable {

    var text: String = ""
    var textColor: String = ""
    var bgColor: String = ""

}
