/*
 * Handles the newcar_update_pk action: PkActionParser splits the page's list string into a PkInfo,
 * and on the UI thread this controller posts two RxDataManager bus events, first the whole PkInfo,
 * then a count of its non-empty entries.
 */
package com.dortefen.newcar.commonlib.hybrid.action

import com.dortefen.android.hybrid.CommonWebDelegate
import com.dortefen.android.hybrid.external.RegisteredActionCtrl
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.newcar.commonlib.hybrid.action.bean.PkInfo
import com.dortefen.newcar.commonlib.hybrid.action.event.PKNumActionEvent
import com.dortefen.newcar.commonlib.hybrid.action.event.PkActionEvent
import com.dortefen.newcar.commonlib.hybrid.action.parser.PkActionParser
import com.dortefen.rx.RxDataManager

open class PkActionCtrl(webDelegate: CommonWebDelegate) : RegisteredActionCtrl<ActionBean>(webDelegate) {
    override fun dealActionInUIThread(webActionBean: ActionBean?, webview: WubaWebView?, pageLoadCallBack: WubaWebView.WebPageLoadCallBack?) {
        val pkActionEvent = PkActionEvent()
        pkActionEvent.data = webActionBean as PkInfo
        RxDataManager.getBus().post(pkActionEvent)

        RxDataManager.getBus().post(PKNumActionEvent().apply {
            // Blank pieces are dropped before counting, so a list string of "a,,b" gives 2, an
            // empty string gives 0, and a null list falls back to 0.
            num = webActionBean.list?.filter {
                it.isNotEmpty()
            }?.size ?: 0
        })
    }

    override fun getActionParserClass(name: String?): Class<*> {
        return PkActionParser::class.java
    }
}
