/*
 * Groups the hooks a host provides to customise the web layer: fragment lifecycle events, page
 * start, finish, timeout and load errors, request interception, JavaScript execution, chrome
 * events such as titles, progress and bridge actions, and WebView error reports. The outer
 * interface acts as a provider. Each getter returns the implementation for one group, so a host
 * can supply some groups and leave others to separate objects.
 */
package com.dortefen.android.web.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

public interface WebCommonCallback {
    interface WebFragmentCallback {
        void onCreateBefore(Bundle savedInstanceState);

        void onCreate(Bundle savedInstanceState, Bundle arguments, Map<String, Object> headers);

        void onAttach(Context context);

        void onCreateView(View view);

        void onResume();

        void onPause();

        void onStart();

        void onStop();

        void onDestroy();

        void onDetach();

        void onLoadUrl(String url);

        void initWubaWebView(WubaWebView wubaWebView);
    }

    interface WebClientCallback {
        void onWebTimeOut();

        void onPageStarted(WubaWebView view, String url, Bitmap favicon);

        void onPageFinished(WubaWebView view, String url);

        void onWebPageLoadError(int errorCode, String description);

        WebResourceResponse shouldInterceptRequest(WebView view, String url);
    }

    interface WebViewJsBridgeExecutor {
        /**
         * The function name and its parameter are passed separately, so the implementation decides
         * how the JavaScript call is built.
         */
        void executeJavaScript(String functionName, String param);
    }

    WebClientCallback getWebClientCallback();

    WebViewJsBridgeExecutor getJsBridgeExecutor();

    interface WebChromeClientCallback {
        void handleReceivedAction(String action);

        void onReceiveTitle(String title);

        void onProgressChanged(WebView view, int newProgress);
    }

    WebChromeClientCallback getWebChromeClientCallback();

    interface WebViewErrorCallBack {
        void onReceivedWebViewError(int errorCode, String description);
    }

    WebViewErrorCallBack getWebViewErrorCallBack();

    WebFragmentCallback getWebFragmentCallback();
}
