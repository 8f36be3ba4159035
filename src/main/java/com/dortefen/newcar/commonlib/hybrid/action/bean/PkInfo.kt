/*
 * Holds the comma-split entries of the newcar_update_pk action, which PkActionCtrl forwards whole
 * in a PkActionEvent.
 */
package com.dortefen.newcar.commonlib.hybrid.action.bean

import com.dortefen.android.web.parse.ActionBean
import com.dortefen.newcar.commonlib.hybrid.action.parser.PkActionParser

open class PkInfo : ActionBean(PkActionParser.ACTION){

    /**
     * Left null only when the parser receives no JSON object.
     */
    var list: List<String>? = null

    override fun check(): WebActionErr? {
        return null
    }

    override fun help(): String {
        return ""
    }
}
