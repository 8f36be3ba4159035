package com.dortefen.live.model

import org.json.JSONObject

import java.io.Serializable

/**
 * The user data sent along with each live room message and member: name and avatar.
 */
class LiveExtJsonBean : Serializable {

    @JvmField
    var userName: String? = null

    @JvmField
    var avatarUrl: String? = null

    fun toJson(): String {
        return JSONObject().put("nickName", userName ?: "").put("headPic", avatarUrl ?: "").toString()
    }

    companion object {
        /** Empty names for empty or malformed text. */
        @JvmStatic
        fun parse(extJson: String?): LiveExtJsonBean {
            val bean = LiveExtJsonBean()
            if (extJson.isNullOrEmpty()) {
                return bean
            }
            try {
                val json = JSONObject(extJson)
                bean.userName = json.optString("nickName", json.optString("nickname"))
                bean.avatarUrl = json.optString("headPic", json.optString("thumbnailImgUrl"))
            } catch (e: Exception) {
                // keeps the empty bean
            }
            return bean
        }
    }
}
