/*
 * Gathers an optional OkHttpClient and common-header source. In build, it initialises NetworkHook
 * with the context and loads both into the shared OkHttpHandler that the new engine wraps.
 */
package com.dortefen.commoncode.network.rx;

import android.content.Context;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;

import okhttp3.OkHttpClient;

/**
 * Sets up the http engine: the OkHttpClient it sends with and the headers every request carries.
 */
public class RxHttpEngineBuilder {
    private final Context mContext;
    private ICommonHeader mCommonHeader;
    private OkHttpClient mOkHttpClient;

    public RxHttpEngineBuilder(Context context) {
        mContext = context;
    }

    public RxHttpEngineBuilder setCommonHeader(ICommonHeader commonHeader) {
        mCommonHeader = commonHeader;
        return this;
    }

    public RxHttpEngineBuilder setOkHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
        return this;
    }

    /**
     * All engines share OkHttpHandler's single instance, so each build replaces the client and
     * headers that earlier engines use. A value left null keeps the handler's current one.
     */
    public RxHttpEngine build() {
        NetworkHook.getInstance().init(mContext);
        OkHttpHandler handler = OkHttpHandler.getInstance();
        handler.init(mOkHttpClient, mCommonHeader);
        return new RxHttpEngine(handler);
    }
}
