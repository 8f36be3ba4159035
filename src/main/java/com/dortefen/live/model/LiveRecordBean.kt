package com.dortefen.live.model

import org.json.JSONException
import org.json.JSONObject

/**
 * The protocol that opens a live room to push (anchor side); same fields as LivePlayerBean.
 */
class LiveRecordBean : LivePlayerBean() {

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(content: String?): LiveRecordBean {
            return LiveRecordBean().apply { read(JSONObject(content ?: "")) }
        }
    }
}
