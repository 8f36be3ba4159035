/*
 * Holds the shared fields of universal card messages and reads extra values out of the JSON string
 * in cardExtend. Both getters and the static refreshSendTime parse that JSON on every call, log
 * any JSONException and fall back to an empty string or -1 instead of throwing.
 */
package com.dortefen.imsg.chat.bean

import android.text.TextUtils
import com.common.gmacs.parse.message.Message
import com.dortefen.commons.log.LOGGER
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 通用卡片抽象类 统一字段维护
 */
abstract class AbsUniversalCardMessage(showType: String) : ChatBaseMessage(showType) {
    
    /**
     * Each lateinit field must be assigned before it is read, otherwise Kotlin throws
     * UninitializedPropertyAccessException; the getters below read cardExtend directly.
     */
    lateinit var cardTitle: String
    lateinit var cardContent: String
    lateinit var cardVersion: String
    lateinit var cardSource: String
    lateinit var cardActionUrl: String
    lateinit var cardActionPcUrl: String
    lateinit var cardExtend: String
    lateinit var cardPrice: String
    lateinit var cardPlace: String
    lateinit var cardLabelsJ: JSONArray
    lateinit var cardLabels: ArrayList<String>
    lateinit var cardPictureUrl: String
    lateinit var cardPictureW: String
    lateinit var cardPictureH: String
    
    @JvmField
    var isCenter = false
    
    open fun getWubaAction(): String {
        if (!TextUtils.isEmpty(cardExtend)) {
            try {
                // optString returns an empty string when the key is absent.
                return JSONObject(cardExtend).optString("wuba_action")
            } catch (e: JSONException) {
                LOGGER.e(e)
            }
        }
        return ""
    }
    
    open fun getLogParam(): String {
        if (!TextUtils.isEmpty(cardExtend)) {
            try {
                return JSONObject(cardExtend).optString("msglogparams")
            } catch (e: JSONException) {
                LOGGER.e(e)
            }
        }
        return ""
    }
    
    companion object {
        
        @JvmStatic
        fun refreshSendTime(message: Message, extend: String) {
            if (message.mTalkType != 19) return
            val serverSendTime = getServerSendTime(extend)
            // A missing key, bad JSON or empty extend gives -1, so zero or negative values leave
            // mMsgUpdateTime unchanged; e.g. send_time 1700 replaces it with 1700.
            if (serverSendTime > 0) {
                message.mMsgUpdateTime = serverSendTime
            }
        }
        
        private fun getServerSendTime(extend: String): Long {
            var serverSendTime: Long = -1
            if (!TextUtils.isEmpty(extend)) {
                try {
                    serverSendTime = JSONObject(extend).optLong("send_time", -1)
                } catch (e: JSONException) {
                    LOGGER.e(e)
                }
            }
            return serverSendTime
        }
    }
}
