/*
 * Maps service rich text content to ServiceRichTextMessage beans under the show type
 * "service_rich_text". The raw mText JSON is read twice: once by IMRichText.pares for the
 * displayed content, and once here for optional log fields. Two ServiceRichTextHolder delegates
 * are registered, built with 2 and with 1.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs

import com.dortefen.commons.log.LOGGER
import com.dortefen.imsg.chat.bean.IMRichText
import com.dortefen.imsg.chat.bean.ServiceRichTextMessage
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ServiceRichTextHolder
import com.dortefen.imsg.logic.convert.MessageConvert
import com.dortefen.imsg.msgprotocol.IMServiceRichTextMsg
import org.json.JSONObject

open class IMServiceRichTextWrapper :
    IMMsgWrapper<ServiceRichTextHolder, ServiceRichTextMessage, IMServiceRichTextMsg>() {
    override fun onAddItemViewDelegates(): List<ServiceRichTextHolder> {
        return arrayListOf(
            ServiceRichTextHolder(2),
            ServiceRichTextHolder(1),
        )
    }

    override fun convertMsg(message: com.common.gmacs.parse.message.Message?): ServiceRichTextMessage? {
        val baseMessage = ServiceRichTextMessage()

        // The cast throws for a null message or content of another type.
        val msgContent = message?.msgContent as IMServiceRichTextMsg

        MessageConvert.convertCommonParams(message, baseMessage)

        baseMessage.imRichText = IMRichText.pares(msgContent.mText)

        // A null result just leaves logInfo empty; conversion still succeeds.
        baseMessage.logInfo = parseMsgLogInfo(msgContent.mText)

        return baseMessage
    }

    /**
     * Needs mText to be a JSON object with an "extend" object holding a "logInfo" object. A
     * missing object or invalid JSON throws, which is logged, and the method returns null. Missing
     * keys inside logInfo become empty strings through optString; for example
     * {"extend":{"logInfo":{"p":"x"}}} gives LogInfo("x", "", "").
     */
    private fun parseMsgLogInfo(mText: String): ServiceRichTextMessage.LogInfo? {
        try {
            val jsonObject = JSONObject(mText).getJSONObject("extend")
            val logJsonObject = jsonObject.getJSONObject("logInfo")

            val p = logJsonObject.optString("p")
            val a = logJsonObject.optString("a")
            val params = logJsonObject.optString("params")

            return ServiceRichTextMessage.LogInfo(p, a, params)
        } catch (e: Exception) {
            LOGGER.e("im_new_wuba", e.message)
        }

        return null
    }

    override fun parseImMessage(): IMServiceRichTextMsg {
        return IMServiceRichTextMsg()
    }

    override fun showMessagePlainText(message: com.common.gmacs.parse.message.Message?, onShowTalk: Boolean): String {
        val msgContent = message?.msgContent as IMServiceRichTextMsg

        // Trimmed so that leading or trailing whitespace in the rich text does not reach the
        // preview.
        return msgContent.plainText.trim()
    }

    override fun getShowType(): String {
        return "service_rich_text"
    }
}
