/*
 * Privacy notice model with title, body text and button text strings plus an optional auth entry.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarPrivacyBean : BaseType, Serializable{

    var title: String = ""
    var text: String = ""
    var btnText: String = ""
    var auth: NewCarPrivacyAuthBean? = null
}
