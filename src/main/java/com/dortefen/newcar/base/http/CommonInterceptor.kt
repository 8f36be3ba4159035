/*
 * OkHttp interceptor that passes each request on unchanged and returns the downstream response as
 * it is.
 */
package com.dortefen.newcar.base.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * @Description 所有 拦截器前调用
 *
 */
class CommonInterceptor : Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }

}
