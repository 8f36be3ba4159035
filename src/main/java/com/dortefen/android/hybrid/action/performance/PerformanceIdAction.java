/*
 * Answers a page's request for the performance id given at construction by calling back into the
 * page. The parser pulls the callback name from the action JSON, and the action runs that
 * JavaScript function with the id as a quoted string.
 */
package com.dortefen.android.hybrid.action.performance;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class PerformanceIdAction extends RegisteredActionCtrl<PerformanceIdCallbackBean> {

    private final String performanceId;

    public PerformanceIdAction(String performanceId, CommonWebDelegate mDelegate) {
        super(mDelegate);
        this.performanceId = performanceId;
    }

    @Override
    public void dealActionInUIThread(PerformanceIdCallbackBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        // A null or empty id becomes ''. For example, callback onId with id abc loads
        // javascript:onId('abc').
        wubaWebView.directLoadUrl(String.format("javascript:%s('%s')", actionBean.getCallback(), TextUtils.isEmpty(performanceId) ? "" : performanceId));
    }

    @Override
    public Class getActionParserClass(String action) {
        return PerformanceIdParser.class;
    }
}
