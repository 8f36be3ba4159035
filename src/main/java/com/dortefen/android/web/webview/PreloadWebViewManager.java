/*
 * Keeps a small stack of pre-built SweetWebView instances, each made on an application-scoped
 * MutableContextWrapper, so a page can take a view that is already built instead of making one on
 * demand. getInstance must be called first, because it stores the application context that
 * createWebView wraps. preload adds at most one view per call until the stack holds two.
 * getWebView pops the newest view and points its wrapper at the caller's context, or builds a new
 * view on that context when the stack is empty.
 */
package com.dortefen.android.web.webview;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.dortefen.android.web.webview.internal.SweetWebView;

import java.util.Stack;

public class PreloadWebViewManager {
    /**
     * 缓存的WebView个数
     */
    private static final int CACHED_WEB_VIEW_MAX_NUM = 2;
    /**
     * applicationContext
     */
    private static Context mApplicationContext;

    private static volatile PreloadWebViewManager sInstance;

    private PreloadWebViewManager(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    public static PreloadWebViewManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreloadWebViewManager.class) {
                if (sInstance == null) {
                    sInstance = new PreloadWebViewManager(context);
                }
            }
        }
        return sInstance;
    }

    private static final Stack<SweetWebView> mCachedWebViewStack = new Stack<>();

    public void preload() {
        //如果已有的缓存个数小于CACHED_WEB_VIEW_MAX_NUM个，则进行预加载
        if (mCachedWebViewStack.size() < CACHED_WEB_VIEW_MAX_NUM) {
            // 已有的少，继续创建
            mCachedWebViewStack.push(createWebView());
        }
    }

    /**
     * 创建出一个webView
     */
    private SweetWebView createWebView() {
        // Cached views must be built on a MutableContextWrapper, because getWebView casts the
        // view's context to that type in order to swap in the caller's context.
        return new SweetWebView(new MutableContextWrapper(mApplicationContext));
    }

    /**
     * 提取出一个已准备就绪的的WebView
     * 如果有预加载就用预加载，没有就创建一个
     */
    SweetWebView getWebView(Context context) {
        if (mCachedWebViewStack == null || mCachedWebViewStack.isEmpty()) {
            // 缓存池没数据，创建一个
            return new SweetWebView(context);
        } else {
            // 弹出时remove了，把context设置给webview
            SweetWebView sweetWebView = mCachedWebViewStack.pop();
            ((MutableContextWrapper) sweetWebView.getContext()).setBaseContext(context);
            return sweetWebView;
        }
    }
}
