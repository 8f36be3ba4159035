/*
 * Tells the host that the page has finished loading by calling onWebPageLoadFinish on the supplied
 * callback. The call waits for the web view's loading-hide delay when that delay is positive.
 */
package com.dortefen.android.hybrid.action.pagefinish;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class PageFinishCtrl2 extends ActionCtrl<PageFinishBean> {

    @Override
    public void dealActionInUIThread(PageFinishBean bean, final WubaWebView view, final WubaWebView.WebPageLoadCallBack callBack) {
        long delay = view.getLoadingHideDelayed();
        // A zero or negative delay calls back at once; otherwise the view queues the call for that
        // many milliseconds, so 300 gives a 300 ms pause.
        if (delay > 0) {
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    callBack.onWebPageLoadFinish();
                }

            }, delay);
        } else {
            callBack.onWebPageLoadFinish();
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return PageFinishParser.class;
    }
}
