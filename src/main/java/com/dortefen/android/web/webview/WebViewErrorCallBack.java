/*
 * Reports web view errors to a listener as an error code plus text; each negative constant below
 * names the kind of failure that produced the report.
 */
package com.dortefen.android.web.webview;

public interface WebViewErrorCallBack {
    int ERROR_CODE_SSL_ERROR = -100;
    int ERROR_CODE_HTTP_ERROR = -101;
    int ERROR_CODE_ERROR = -102;
    int ERROR_CODE_TOO_MANY_REDIRECTS = -103;
    int ERROR_CODE_JS_CONSOLE_ERROR = -104;
    int ERROR_CODE_ON_PAGE_FINISH_ERROR = -105;
    int ERROR_CODE_ON_ERROR_VIEW_SHOW_ERROR = -106;

    void onReceivedWebViewError(int errorCode, String errorInfo);
}
