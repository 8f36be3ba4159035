/*
 * Service rich-text message that keeps the whole incoming JSON as text in mText. getPlainText runs
 * mText through Format.getFormattedText and falls back to an empty string when that returns null.
 */
package com.dortefen.imsg.msgprotocol

import com.common.gmacs.msg.IMMessage
import com.common.gmacs.msg.format.Format
import org.json.JSONObject

/**
 * 服务号富文本消息
 */
open class IMServiceRichTextMsg : IMMessage("service_rich_text") {
    lateinit var mText: String

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun getPlainText(): String {
        val f = Format.getFormattedText(
            mText
        )
        return f?.toString() ?: ""
    }

    public override fun decode(jObj: JSONObject?) {
        jObj?.let {
            // Stores the entire object, not a single field.
            mText = it.toString()
        }
    }

    public override fun encodeForSending(jObj: JSONObject?) {}
    public override fun encode(jObj: JSONObject?) {}
}
