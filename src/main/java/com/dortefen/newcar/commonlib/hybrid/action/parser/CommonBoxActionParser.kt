/*
 * Builds a CommonBoxBean from the action JSON and supplies the action name newcar_commonbox
 * through ACTION.
 */
package com.dortefen.newcar.commonlib.hybrid.action.parser

import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.parse.WebActionParser
import com.dortefen.newcar.commonlib.hybrid.action.bean.CommonBoxBean

import org.json.JSONObject

open class CommonBoxActionParser : WebActionParser<ActionBean>() {

    public override fun parseWebjson(jsonObject: JSONObject?): CommonBoxBean {
        val commonBoxBean = CommonBoxBean()
        // optInt returns 0 for a missing key, so {} yields show 0 (hidden); only a null object
        // keeps the default 1.
        jsonObject?.optInt("show")?.let {
            commonBoxBean.show = it
        }
        return commonBoxBean
    }

    companion object {
        @JvmField
        val ACTION = "newcar_commonbox"
    }

}
