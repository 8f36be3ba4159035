/*
 * Answers the hybrid_page_type action by calling the page's named JavaScript function with the
 * page type this controller was created with. PageTypeParser turns the action JSON into a
 * PageTypeBean, and dealActionInUIThread runs the callback through a javascript: url.
 */
package com.dortefen.android.hybrid.action.commonpagetype;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * "hybrid_page_type": tells the page the type it was opened with (the "pagetype" argument).
 */
public class PageTypeCtrl extends RegisteredActionCtrl<PageTypeBean> {

    private final String pageType;

    public PageTypeCtrl(String pageType, CommonWebDelegate delegate) {
        super(delegate);
        // A null type becomes the empty string, so the page receives "" rather than null.
        this.pageType = pageType == null ? "" : pageType;
    }

    @Override
    public Class getActionParserClass(String action) {
        return PageTypeParser.class;
    }

    @Override
    public void dealActionInUIThread(PageTypeBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        // JSONObject.quote makes the type a quoted, escaped JS string literal: common is passed as
        // "common".
        webView.directLoadUrl("javascript:" + bean.callback + "(" + JSONObject.quote(pageType) + ")");
    }
}
