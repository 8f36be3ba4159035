/*
 * Placeholder message of type "un_support_tip" that stores the incoming JSON unchanged in
 * originalMsgJson, shows no plain text and encodes nothing.
 */
package com.dortefen.imsg.msgprotocol

import com.common.gmacs.msg.IMMessage
import org.json.JSONObject

/**
 * 版本号太低显示协议
 */
class IMUnSupportMsg : IMMessage("un_support_tip") {
    var originalMsgJson: JSONObject? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun getPlainText(): String {
        return ""
    }

    public override fun decode(jObj: JSONObject?) {
        // A null input clears any earlier stored JSON.
        this.originalMsgJson = jObj
    }

    public override fun encodeForSending(jObj: JSONObject?) {}
    public override fun encode(jObj: JSONObject?) {}
}
