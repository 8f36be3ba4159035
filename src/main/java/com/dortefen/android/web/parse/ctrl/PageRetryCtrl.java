/*
 * Handles the retry action: on the UI thread a non-empty url is loaded, otherwise the current page
 * reloads.
 */
package com.dortefen.android.web.parse.ctrl;

import android.text.TextUtils;

import com.dortefen.android.hybrid.action.pageretry.PageRetryBean;
import com.dortefen.android.hybrid.action.pageretry.PageRetryParser;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * "retry": loads the failed page again, or the given url.
 */
public class PageRetryCtrl extends ActionCtrl<PageRetryBean> {

    @Override
    public Class getActionParserClass(String action) {
        // The same parser class is returned whatever the action name.
        return PageRetryParser.class;
    }

    @Override
    public void dealActionInUIThread(PageRetryBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        // A null bean also falls through to reload.
        if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
            webView.loadUrl(bean.getUrl());
        } else {
            webView.reload();
        }
    }
}
