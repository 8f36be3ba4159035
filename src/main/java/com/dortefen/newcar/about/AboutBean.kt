/*
 * One entry of the about list, built by the parser; each field defaults to an empty string.
 */
package com.dortefen.newcar.about

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class AboutBean(
        val title: String = "",
        val linkUrl: String = "",
        val action: String = ""
): BaseType, Serializable {

}
