/*
 * Builds a PkInfo by splitting the JSON's list string on commas; ACTION holds newcar_update_pk.
 */
package com.dortefen.newcar.commonlib.hybrid.action.parser

import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.parse.WebActionParser
import com.dortefen.newcar.commonlib.hybrid.action.bean.PkInfo

import org.json.JSONObject

open class PkActionParser : WebActionParser<ActionBean>() {

    public override fun parseWebjson(jsonObject: JSONObject?): PkInfo {
        val bean = PkInfo()
        // A missing key reads as an empty string, which split turns into one blank entry that
        // PkActionCtrl's count then ignores.
        bean.list = jsonObject?.optString("list")?.split(",")
        return bean
    }

    companion object {
        @JvmField
        val ACTION = "newcar_update_pk"
    }
}
