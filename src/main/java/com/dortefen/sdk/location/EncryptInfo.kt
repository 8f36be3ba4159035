/*
 * Base for serializable payloads that render as JSON; toString and toJsonString both build new
 * JSON text from toJson on every call.
 */
package com.dortefen.sdk.location

import java.io.Serializable

import org.json.JSONObject

abstract class EncryptInfo : Serializable {
    abstract fun toJson(): JSONObject

    fun toJsonString(): String {
        return toJson().toString()
    }

    abstract fun getType(): String?

    override fun toString(): String {
        return toJsonString()
    }

}
