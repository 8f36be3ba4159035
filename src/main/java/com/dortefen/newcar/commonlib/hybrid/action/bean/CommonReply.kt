/*
 * Carries the comment id from a reply action; it stays empty unless the parser finds
 * actionCommentReply, and check reports no error.
 */
package com.dortefen.newcar.commonlib.hybrid.action.bean

import com.dortefen.android.web.parse.ActionBean
import com.dortefen.newcar.commonlib.hybrid.action.parser.CommonBoxActionParser

class CommonReply : ActionBean(CommonBoxActionParser.ACTION){

    var commentId = ""

    override fun check(): WebActionErr? {
        return null
    }

    override fun help(): String {
        return ""
    }

}
