/*
 * An adapter that implements the general callback and all five nested callback interfaces with
 * empty bodies, so a subclass overrides only the events it needs. Each accessor returns this, so
 * one object fills every role, and an override anywhere in a subclass is reached through whichever
 * accessor a caller uses. Apart from the accessors, shouldInterceptRequest is the only method that
 * returns a value, and that value is null.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dortefen.android.web.webview.WebCommonCallback;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.Map;

public class SimpleCommonCallback implements WebCommonCallback,
        WebCommonCallback.WebFragmentCallback,
        WebCommonCallback.WebClientCallback,
        WebCommonCallback.WebChromeClientCallback,
        WebCommonCallback.WebViewErrorCallBack,
        WebCommonCallback.WebViewJsBridgeExecutor {
    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments, Map<String, Object> params) {

    }

    @Override
    public void onCreateBefore(Bundle savedInstanceState) {

    }

    @Override
    public void onCreateView(View view) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returning this rather than a separate object means the client, chrome, error, fragment and
     * bridge callbacks all share one instance and its fields.
     */
    @Override
    public WebClientCallback getWebClientCallback() {
        return this;
    }

    @Override
    public WebChromeClientCallback getWebChromeClientCallback() {
        return this;
    }

    @Override
    public WebViewErrorCallBack getWebViewErrorCallBack() {
        return this;
    }

    @Override
    public WebFragmentCallback getWebFragmentCallback() {
        return this;
    }

    @Override
    public WebViewJsBridgeExecutor getJsBridgeExecutor() {
        return this;
    }

    @Override
    public void onPageStarted(WubaWebView view, String url, Bitmap favicon) {

    }

    @Override
    public void initWubaWebView(WubaWebView wubaWebView) {

    }

    @Override
    public void handleReceivedAction(String args) {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onWebPageLoadError(int errorCode, String description) {

    }

    @Override
    public void onReceivedWebViewError(int errorCode, String description) {

    }

    @Override
    public void onWebTimeOut() {

    }

    @Override
    public void onPageFinished(WubaWebView view, String url) {

    }

    @Override
    public void onLoadUrl(String url) {

    }

    @Override
    public void onReceiveTitle(String title) {

    }

    /**
     * Empty body, so scripts passed here are dropped unless a subclass overrides it.
     */
    @Override
    public void executeJavaScript(String scripts, String input) {

    }
}
