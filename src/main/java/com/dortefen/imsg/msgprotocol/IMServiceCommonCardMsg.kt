/*
 * Service card message of type "ServiceTemplate_card1". Its decode fills the card fields from
 * incoming JSON. getPlainText returns an empty string, and both encode methods leave the passed
 * JSON untouched.
 */
package com.dortefen.imsg.msgprotocol

import com.common.gmacs.msg.IMMessage
import org.json.JSONArray
import org.json.JSONObject

open class IMServiceCommonCardMsg : IMMessage("ServiceTemplate_card1") {
    /**
     * Each lateinit field is assigned only in decode, so reading one before a decode with a
     * non-null object throws UninitializedPropertyAccessException.
     */
    lateinit var cardTitle: String
    lateinit var cardSubtitle: String
    lateinit var cardPrice: String
    lateinit var cardPlace: String
    lateinit var cardActionText: String
    lateinit var cardActionType: String
    lateinit var cardActionUrl: String
    lateinit var cardLabelsJ: JSONArray
    lateinit var cardExtend: String
    lateinit var cardCode: String

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    public override fun decode(jObj: JSONObject?) {
        // A null object leaves every field unassigned.
        jObj?.let {
            cardTitle = it.optString("title")
            cardSubtitle = it.optString("subTitle")
            cardPrice = it.optString("amount")
            cardPlace = it.optString("amountType")
            cardActionText = it.optString("actionText")
            cardActionUrl = it.optString("actionUrl")
            cardActionType = it.optString("actionType")
            // A missing or non-array "content" becomes an empty array, so cardLabelsJ is never
            // null after decode, just as optString gives an empty string for missing keys.
            cardLabelsJ = it.optJSONArray("content") ?: JSONArray()
            cardExtend = it.optString("card_extend")
            cardCode = it.optString("code")
        }
    }

    override fun getPlainText(): String {
        return ""
    }

    /**
     * @see IMMessage.encodeForSending
     */
    public override fun encodeForSending(jObj: JSONObject?) {
    }

    /**
     * @see IMMessage.encode
     */
    public override fun encode(jObj: JSONObject?) {
    }
}
