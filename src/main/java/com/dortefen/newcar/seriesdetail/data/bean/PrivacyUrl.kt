/*
 * Two text parts, an integer select that defaults to 0, and an action string.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PrivacyUrl(
    var text1: String = "",
    var text2: String = "",
    var select: Int = 0,
    var action: String = ""
) : BaseType, Serializable
