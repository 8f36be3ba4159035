/*
 * Serializable pair of a title and an action string, both empty by default.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarPrivacyAuthBean: BaseType, Serializable {

    var title: String = ""
    var action: String = ""
}
