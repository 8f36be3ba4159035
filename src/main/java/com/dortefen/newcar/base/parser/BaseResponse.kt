package com.dortefen.newcar.base.parser

import com.dortefen.android.web.parse.beans.BaseType
import org.json.JSONObject

/**
 * The common envelope of the new-car API answers: status (0 is success), msg and the parsed
 * result.
 */
class BaseResponse<T>() : BaseType {
    var status: Int = -1
    var msg: String? = ""
    var result: T? = null

    /**
     * Reads status and msg of the envelope; the result is set by the caller.
     */
    constructor(obj: JSONObject) : this() {
        status = obj.optInt("status", -1)
        msg = obj.optString("msg", "")
    }

    @JvmName("setResultAs")
    fun <R : Result> setResult(result: T?) {
        this.result = result
    }

    /**
     * Marks what may stand in the result of an envelope.
     */
    interface Result
}
