/*
 * Relays a comment-reply action from the web page to native listeners: CommonReplyActionParser
 * extracts the comment id into a CommonReply, and this controller publishes it through
 * LiveDataBus.
 */
package com.dortefen.newcar.commonlib.hybrid.action

import com.dortefen.android.hybrid.CommonWebDelegate
import com.dortefen.android.hybrid.external.RegisteredActionCtrl
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.newcar.base.bus.LiveDataBus
import com.dortefen.newcar.commonlib.hybrid.action.bean.CommonReply
import com.dortefen.newcar.commonlib.hybrid.action.parser.CommonReplyActionParser

class CommonReplyActionCtrl(webDelegate: CommonWebDelegate) : RegisteredActionCtrl<ActionBean>(webDelegate) {
    override fun dealActionInUIThread(webActionBean: ActionBean?, webview: WubaWebView?, pageLoadCallBack: WubaWebView.WebPageLoadCallBack?) {
        val reply = webActionBean as CommonReply
        // Assigned on the UI thread; observers of the common_reply channel receive the id, which
        // is empty when the JSON had no actionCommentReply key.
        LiveDataBus.get().with("common_reply").value = reply.commentId
    }

    override fun getActionParserClass(p0: String?): Class<*> {
        return CommonReplyActionParser::class.java
    }

}
