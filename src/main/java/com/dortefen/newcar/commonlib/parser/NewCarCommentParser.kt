/*
 * Builds a BaseResponse around a CommentResponse from a JSON string. The message comes from "msg"
 * or "message", and the tips come from the nested "result" object.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser
import com.dortefen.newcar.base.parser.BaseResponse
import com.dortefen.newcar.commonlib.bean.CommentResponse
import org.json.JSONObject

class NewCarCommentParser : RxJsonStringParser<BaseResponse<CommentResponse>>() {
    override fun parse(response: String?): BaseResponse<CommentResponse> {
        val rootJson = JSONObject(response)
        val baseResponse = BaseResponse<CommentResponse>()

        // 解析基础信息
        val msg = rootJson.optString("msg", "")
        // When "msg" is missing or empty, "message" is used instead; if both are absent, msg ends
        // up as an empty string.
        if (msg.isEmpty()) {
            baseResponse.msg = rootJson.optString("message", "")
        } else {
            baseResponse.msg = msg
        }
        // A missing status becomes -1 here rather than 0.
        baseResponse.status = rootJson.optInt("status", -1)

        // 解析result
        val commentResponse = CommentResponse()
        val resultJson = rootJson.optJSONObject("result")

        // 判断result是否存在，存在才绑定
        if (resultJson != null && resultJson.has("tips")) {
            commentResponse.tips = resultJson.optString("tips")
        }

        // The result is always a CommentResponse, even when "result" or "tips" is absent; in that
        // case tips keeps the bean's default.
        baseResponse.result = commentResponse
        return baseResponse
    }
}
