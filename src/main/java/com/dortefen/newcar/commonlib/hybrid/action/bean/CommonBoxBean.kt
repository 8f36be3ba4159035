/*
 * Holds the parsed show flag of the newcar_commonbox action; check reports no error and help
 * returns an empty string.
 */
package com.dortefen.newcar.commonlib.hybrid.action.bean

import com.dortefen.android.web.parse.ActionBean
import com.dortefen.newcar.commonlib.hybrid.action.parser.CommonBoxActionParser

open class CommonBoxBean : ActionBean(CommonBoxActionParser.ACTION){

    /**
     * Defaults to 1, so the box counts as shown unless the parser sets another value.
     */
    var show: Int = 1

    open fun isShow() : Boolean {
        return show == 1
    }

    override fun check(): WebActionErr? {
        return null
    }

    override fun help(): String {
        return ""
    }
}
