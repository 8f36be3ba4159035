/*
 * Sends each fragment lifecycle, web client, chrome client, error and JS bridge event to a list of
 * WebCommonCallback objects, in list order. Every method walks the same list and, for each
 * non-null entry, asks it for the matching sub-callback, calling it only when that getter returns
 * non-null, so an entry can handle just the groups it supplies. shouldInterceptRequest is the only
 * method that returns a value: the first non-null response wins and later entries are not asked.
 * The list is set at construction, but the property is public and can be reassigned.
 */
package com.dortefen.android.web.webview

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceResponse
import android.webkit.WebView

class CommonCallbackHandler(callbacks: List<WebCommonCallback?>?) :
    WebCommonCallback.WebFragmentCallback, WebCommonCallback.WebClientCallback,
    WebCommonCallback.WebChromeClientCallback, WebCommonCallback.WebViewErrorCallBack,
    WebCommonCallback.WebViewJsBridgeExecutor {
    /**
     * Nullable entries are allowed; every loop skips a null entry through the safe call instead of
     * failing.
     */
    var mCommonCallbacks: List<WebCommonCallback?>

    init {
        // A null argument becomes an empty list, so every dispatch loop runs zero times and
        // shouldInterceptRequest returns null.
        mCommonCallbacks = callbacks ?: ArrayList<WebCommonCallback?>()
    }

    override fun onAttach(context: Context?) {
        for (mCommonCallback: WebCommonCallback? in mCommonCallbacks) {
            // Two safe calls: for example, an entry whose getWebFragmentCallback returns null is
            // passed over, and the next entry still receives onAttach.
            mCommonCallback?.getWebFragmentCallback()?.onAttach(context)
        }
    }

    override fun onCreateBefore(savedInstanceState: Bundle?) {
        for (mCommonCallback: WebCommonCallback? in mCommonCallbacks) {
            mCommonCallback?.getWebFragmentCallback()?.onCreateBefore(savedInstanceState)
        }
    }

    override fun onCreate(
            savedInstanceState: Bundle?,
            arguments: Bundle?,
            createdParams: Map<String?, Any?>?
    ) {
        // Every entry receives the same three bundles and map references; nothing here copies them
        // between entries.
        for (mCallback: WebCommonCallback? in mCommonCallbacks) {
            mCallback?.getWebFragmentCallback()
                ?.onCreate(savedInstanceState, arguments, createdParams)
        }
    }

    override fun onCreateView(rootView: View?) {
        for (mCommonCallback: WebCommonCallback? in mCommonCallbacks) {
            mCommonCallback?.getWebFragmentCallback()?.onCreateView(rootView)
        }
    }

    override fun initWubaWebView(webView: WubaWebView?) {
        for (mCommonCallback: WebCommonCallback? in mCommonCallbacks) {
            mCommonCallback?.getWebFragmentCallback()?.initWubaWebView(webView)
        }
    }

    override fun onLoadUrl(url: String?) {
        for (mCallback: WebCommonCallback? in mCommonCallbacks) {
            mCallback?.getWebFragmentCallback()?.onLoadUrl(url)
        }
    }

    override fun onStart() {
        for (mCallback: WebCommonCallback? in mCommonCallbacks) {
            mCallback?.getWebFragmentCallback()?.onStart()
        }
    }

    override fun onResume() {
        for (mCallback: WebCommonCallback? in mCommonCallbacks) {
            mCallback?.getWebFragmentCallback()?.onResume()
        }
    }

    override fun onPause() {
        for (mCallback: WebCommonCallback? in mCommonCallbacks) {
            mCallback?.getWebFragmentCallback()?.onPause()
        }
    }

    override fun onStop() {
        for (mCallback: WebCommonCallback? in mCommonCallbacks) {
            mCallback?.getWebFragmentCallback()?.onStop()
        }
    }

    /**
     * Teardown calls such as onDestroy and onDetach walk the list front to back, in the same order
     * as setup.
     */
    override fun onDestroy() {
        for (mCallback: WebCommonCallback? in mCommonCallbacks) {
            mCallback?.getWebFragmentCallback()?.onDestroy()
        }
    }

    override fun onDetach() {
        for (mCallback: WebCommonCallback? in mCommonCallbacks) {
            mCallback?.getWebFragmentCallback()?.onDetach()
        }
    }

    // -------------------------TOP END---------------------------//
    // -------------------------WebClientCallBack----------------------------
    public override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // Holds only the latest entry's answer; a null from one entry is overwritten by the next
        // one's result.
        var webResourceResponse: WebResourceResponse? = null
        for (callback: WebCommonCallback? in mCommonCallbacks) {
            webResourceResponse = callback?.getWebClientCallback()
                ?.shouldInterceptRequest(view, url)
            // Short-circuit: with entries [A returning null, B returning R, C], B's R is returned
            // and C is never called.
            if (webResourceResponse != null) {
                return webResourceResponse
            }
        }
        // Reached only when no entry answered, so the value here is null.
        return webResourceResponse
    }

    /**
     * Page events take a WubaWebView, while shouldInterceptRequest and onProgressChanged take a
     * plain WebView.
     */
    override fun onPageStarted(view: WubaWebView?, url: String?, favicon: Bitmap?) {
        for (callback: WebCommonCallback? in mCommonCallbacks) {
            callback?.getWebClientCallback()?.onPageStarted(view, url, favicon)
        }
    }

    override fun onPageFinished(view: WubaWebView?, url: String?) {
        for (callback: WebCommonCallback? in mCommonCallbacks) {
            callback?.getWebClientCallback()?.onPageFinished(view, url)
        }
    }

    override fun onWebTimeOut() {
        for (callback: WebCommonCallback? in mCommonCallbacks) {
            callback?.getWebClientCallback()?.onWebTimeOut()
        }
    }

    /**
     * Every client callback receives the load error; none of them can stop the others from being
     * told.
     */
    override fun onWebPageLoadError(errorCode: Int, description: String?) {
        for (callback: WebCommonCallback? in mCommonCallbacks) {
            callback?.getWebClientCallback()?.onWebPageLoadError(errorCode, description)
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        for (callback: WebCommonCallback? in mCommonCallbacks) {
            callback?.getWebChromeClientCallback()?.onProgressChanged(view, newProgress)
        }
    }

    override fun onReceiveTitle(title: String?) {
        for (callback: WebCommonCallback? in mCommonCallbacks) {
            callback?.getWebChromeClientCallback()?.onReceiveTitle(title)
        }
    }

    override fun handleReceivedAction(action: String?) {
        for (callback: WebCommonCallback? in mCommonCallbacks) {
            callback?.getWebChromeClientCallback()?.handleReceivedAction(action)
        }
    }

    /**
     * Error reports go through a fourth getter, getWebViewErrorCallBack, separate from the client
     * callbacks' onWebPageLoadError.
     */
    override fun onReceivedWebViewError(errorCode: Int, message: String?) {
        for (callback: WebCommonCallback? in mCommonCallbacks) {
            callback?.getWebViewErrorCallBack()?.onReceivedWebViewError(errorCode, message)
        }
    }

    /**
     * Each entry's bridge executor receives the same content and method, so if two entries supply
     * executors, both run it.
     */
    override fun executeJavaScript(content: String?, method: String) {
        for (callback: WebCommonCallback? in mCommonCallbacks) {
            callback?.getJsBridgeExecutor()?.executeJavaScript(content, method)
        }
    }
}
