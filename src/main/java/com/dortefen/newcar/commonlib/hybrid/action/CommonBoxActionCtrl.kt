/*
 * Turns a web page's newcar_commonbox action into a show/hide signal for native code:
 * CommonBoxActionParser builds a CommonBoxBean from the action JSON, and on the UI thread this
 * controller posts a CommonBoxActionEvent on the RxDataManager bus for its subscribers.
 */
package com.dortefen.newcar.commonlib.hybrid.action

import com.dortefen.android.hybrid.CommonWebDelegate
import com.dortefen.android.hybrid.external.RegisteredActionCtrl
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.newcar.commonlib.hybrid.action.bean.CommonBoxBean
import com.dortefen.newcar.commonlib.hybrid.action.event.CommonBoxActionEvent
import com.dortefen.newcar.commonlib.hybrid.action.parser.CommonBoxActionParser
import com.dortefen.rx.RxDataManager

open class CommonBoxActionCtrl(webDelegate: CommonWebDelegate) : RegisteredActionCtrl<ActionBean>(webDelegate) {
    override fun dealActionInUIThread(webActionBean: ActionBean?, webview: WubaWebView?, pageLoadCallBack: WubaWebView.WebPageLoadCallBack?) {
        RxDataManager.getBus().post(CommonBoxActionEvent().apply {
            // The cast relies on the parser below having produced a CommonBoxBean; isShow maps
            // show 1 to true and any other value to false.
            show = (webActionBean as CommonBoxBean).isShow()
        })
    }

    override fun getActionParserClass(name: String?): Class<*> {
       return CommonBoxActionParser::class.java
    }
}
