/*
 * Holds what a share of the live room sends and builds it from JSON text through parse.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType
import org.json.JSONObject

import java.io.Serializable

/**
 * What sharing the live room sends: title, text, page url and picture.
 */
class LiveShareBean : BaseType, Serializable {

    var title: String? = null

    var content: String? = null

    var url: String? = null

    var picUrl: String? = null

    var placeholder: String? = null

    var shareto: String? = null

    /**
     * placeholder and shareto are left out of this text.
     */
    override fun toString(): String {
        return "LiveShareBean(title=$title, content=$content, url=$url, picUrl=$picUrl)"
    }

    companion object {
        /** Null for empty or malformed text. */
        @JvmStatic
        fun parse(content: String?): LiveShareBean? {
            if (content.isNullOrEmpty()) {
                return null
            }
            // Absent keys become empty strings through optString, so a parsed bean never has null
            // fields; only malformed JSON, caught below, yields null.
            return try {
                val json = JSONObject(content)
                LiveShareBean().apply {
                    title = json.optString("title")
                    // this. is required because inside this function the name content means the
                    // parameter, which shadows the property.
                    this.content = json.optString("content")
                    url = json.optString("url")
                    picUrl = json.optString("picUrl")
                    placeholder = json.optString("placeholder")
                    shareto = json.optString("shareto")
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
