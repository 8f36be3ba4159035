/*
 * Lets every route through: doInterceptor hands the unchanged packet straight to
 * callback.onContinue, never blocking or redirecting.
 */
package com.dortefen.newcar.embedder;

import android.content.Context;

import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.InterceptorCallback;

public class JumpLoginInterceptor  {

    public void doInterceptor(Context context, RoutePacket routePacket, final InterceptorCallback callback) {
        // 不进行拦截，直接放行
        callback.onContinue(routePacket);
    }
}
