/*
 * An OkHttp interceptor that appends a fixed set of signing parameters from SignParamsUtils to the
 * query string of each request, keeping the original method and body, before passing the rebuilt
 * request down the chain.
 */
package com.dortefen.carclient.other

import com.dortefen.newcar.base.utils.SignParamsUtils
import okhttp3.Interceptor
import okhttp3.Response

class AddGlobalParamInterceptor : Interceptor {

    /**
     * Fetched once when the interceptor is created; every later request reuses this same map.
     */
    private val mGlobalParamMap: HashMap<String, String> = SignParamsUtils.getParamsMap()

    override fun intercept(chain: Interceptor.Chain?): Response {
        chain?.request()?.let { request ->

            request.url()?.let { httpUrl ->
                val builder = httpUrl.newBuilder()
                        .scheme(httpUrl.scheme())
                        .host(httpUrl.host())

                // addQueryParameter appends rather than replaces, so a key already present in the
                // URL ends up there twice.
                mGlobalParamMap.entries.forEach {
                    builder.addQueryParameter(it.key, it.value.toString())
                }

                val newRequest = request.newBuilder()
                        .url(builder.build())
                        .method(request.method(), request.body())
                        .build()

                return chain.proceed(newRequest)
            }

            return Response.Builder()
                    .request(request)
                    .build()
        }
        return Response.Builder().build()
    }
}
