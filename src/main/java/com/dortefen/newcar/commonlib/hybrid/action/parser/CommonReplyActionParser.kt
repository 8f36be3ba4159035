/*
 * Builds a CommonReply from the action JSON; ACTION holds the action name newcar_commonReply.
 */
package com.dortefen.newcar.commonlib.hybrid.action.parser

import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.parse.WebActionParser
import com.dortefen.newcar.commonlib.hybrid.action.bean.CommonReply

import org.json.JSONObject

class CommonReplyActionParser : WebActionParser<ActionBean>() {
    public override fun parseWebjson(`object`: JSONObject?): ActionBean {
        val actionCommon = CommonReply()
        // The has check leaves commentId empty when the key is absent; a present key is read with
        // optString, so {"actionCommentReply":42} gives "42".
        if (`object` != null && `object`.has("actionCommentReply")) {
            actionCommon.commentId = `object`.optString("actionCommentReply")
        }
        return actionCommon
    }

    companion object {
        @JvmField
        val ACTION = "newcar_commonReply"
    }

}
