/*
 * Chat message card holding a title, a list of selectable options, a button label, a highlight
 * colour and selected/submitted flags, converted to and from a JSON body for the
 * shop_select_options_card type. decode reads the JSON into the fields, and encode writes the same
 * keys back as nested button and style objects plus an options array. encodeForSending reuses
 * encode, so the stored and sent payloads match. Options become Option records whose checked flag
 * can change after decoding.
 */
package com.dortefen.imsg.msgprotocol

import com.common.gmacs.msg.IMMessage
import com.dortefen.commons.log.LOGGER
import org.json.JSONArray
import org.json.JSONObject

class ShopSelectCardMsg : IMMessage(SHOP_SELECT_CARD) {
    var title = ""
    var multiple = 0
    /**
     * Read from and written to the JSON key "reselectable"; decode sets 0 when the key is absent.
     */
    var reseletable = 0
    var optionList: MutableList<Option> = ArrayList()
    var actionType = ""
    var pageType = ""
    var buttonName = ""
    /**
     * Also the fallback used by decode when the style object or its color key is missing.
     */
    var checkedColor = "#FF552E"
    var selected = false
    var isSubmit = false
    override fun clone(): Any {
        return super.clone()
    }
    override fun decode(json: JSONObject?) {
        LOGGER.d("ShopSelectCardMsg", json?.toString(2))
        if (json != null) {
            title = json.optString("title")
            multiple = json.optInt("multiple")
            reseletable = json.optInt("reselectable")
            actionType = json.optString("actionType")
            pageType = json.optString("pageType")
            val buttonObj = json.optJSONObject("button")
            // The default label applies only when the button object is absent; a button object
            // without a name gives an empty string, because optString returns "" for a missing
            // key.
            buttonName = buttonObj?.optString("name") ?: "选好了"
            val style = json.optJSONObject("style")
            checkedColor = style?.optString("color", "#FF552E") ?: "#FF552E"
            selected = json.optBoolean("selected")
            isSubmit = json.optBoolean("isSubmit")
            val optionsArray = json.optJSONArray("options")
            // A missing options array leaves optionList unchanged; decoded options are appended
            // after any already in the list.
            optionsArray?.let {
                for (i in 0 until it.length()) {
                    val optionObject = it.optJSONObject(i)
                    val optionName = optionObject.optString("option")
                    // Entries with an empty or missing option text are dropped, so
                    // {"option":"A"},{"option":""} yields one Option, and encode later writes only
                    // that one.
                    if (optionName.isNotEmpty()) {
                        val qaLog = optionObject.optString("qaLog")
                        val trackingData = optionObject.optString("trackingData")
                        val optionActionType = optionObject.optString("actionType")
                        val optionPageType = optionObject.optString("pageType")
                        val checked = optionObject.optBoolean("checked")
                        optionList.add(Option(optionName, qaLog, trackingData, optionActionType, optionPageType, checked))
                    }
                }
            }
        }
    }

    override fun getPlainText(): String {
        // An empty title falls back to a fixed preview text.
        return if (title.isNotEmpty()) title else "您收到了一条消息"
    }

    override fun encode(json: JSONObject?) {
        if (json != null) {
            json.put("title", title)
            json.put("multiple", multiple)
            json.put("reselectable", reseletable)
            // Nested as {"name": buttonName}, the same shape decode reads.
            json.put("button", JSONObject().put("name", buttonName))
            optionList?.let {
                val optionsArray = JSONArray()
                for (option in it) {
                    optionsArray.put(
                        JSONObject().put("option", option.option).put("qaLog", option.qaLog)
                            .put("trackingData", option.trackingData).put("actionType", option.actionType)
                            .put("pageType", option.pageType).put("checked", option.checked)
                    )
                }
                json.put("options", optionsArray)
            }
            json.put("actionType", actionType)
            json.put("pageType", pageType)
            json.put("style", JSONObject().put("color", checkedColor))
            json.put("selected", selected)
            json.put("isSubmit", isSubmit)
        }
    }

    override fun encodeForSending(json: JSONObject?) {
        // The sent payload is the same as the stored encoding.
        encode(json)
    }

    /**
     * checked is the only mutable field, so an option's selection can be toggled after decoding.
     */
    data class Option(val option: String, val qaLog: String, val trackingData: String, val actionType: String, val pageType: String, var checked: Boolean)

    companion object {
        /**
         * Type string passed to the IMMessage constructor to identify this card.
         */
        const val SHOP_SELECT_CARD = "shop_select_options_card"
    }
}
