/*
 * Handles the reload action by calling nativeReload on the web view, ignoring the bean's code and
 * the page-load callback.
 */
package com.dortefen.android.hybrid.action.pagereload;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class PageReloadCtrl2 extends ActionCtrl<CommonPageReloadBean> {

    @Override
    public void dealActionInUIThread(CommonPageReloadBean bean, WubaWebView mWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        mWebView.nativeReload();
    }

    @Override
    public Class getActionParserClass(String action) {
        return PageReloadParser.class;
    }
}
