/*
 * Parses privacy dialog text into NewCarPrivacyBean: title, button text, body text and a nested
 * auth entry.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarPrivacyAuthBean
import com.dortefen.newcar.commonlib.bean.NewCarPrivacyBean
import org.json.JSONObject

class NewCarPrivacyParser : NewCarBaseParser<NewCarPrivacyBean>() {

    override fun parse(value: String?): NewCarPrivacyBean {
        val obj: JSONObject = JSONObject(value)
        val bean: NewCarPrivacyBean = NewCarPrivacyBean()
        bean.title = obj.optString("title")
        bean.btnText = obj.optString("btnText")
        bean.text = obj.optString("text")
        // A missing auth object is replaced by an empty one, so bean.auth is always set. Its title
        // and action then hold the empty strings that optString returns for absent keys.
        val authO: JSONObject = obj.optJSONObject("auth") ?: JSONObject()
        val auth: NewCarPrivacyAuthBean = NewCarPrivacyAuthBean()
        auth.title = authO.optString("title")
        auth.action = authO.optString("action")
        bean.auth = auth
        return bean
    }
}
