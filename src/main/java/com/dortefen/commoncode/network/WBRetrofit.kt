/*
 * Wraps a Retrofit instance so callers get service interfaces through create(), and groups the
 * OkHttp interceptors used with it. Three interceptors delegate to runWithTradeLineHeader with the
 * chain and their own handler. The DispatchInterceptor handler receives a trade line and the
 * original request, and uses them to route the call. GZipInterceptor works alone and replaces a
 * gzip-encoded body with a decompressing stream.
 */
package com.dortefen.commoncode.network

import java.io.IOException
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import okhttp3.internal.http.RealResponseBody
import okio.GzipSource
import okio.Okio
import retrofit2.Retrofit

class WBRetrofit(private val realRetrofit: Retrofit) {

    @get:Deprecated("直接调用create()方法生成网络请求接口")
    val retrofit: Retrofit
        get() = realRetrofit

    /**
     * 生成网络请求接口实例
     */
    fun <T> create(service: Class<T>): T {
        return realRetrofit.create(service)
    }

    class CommonHeaderInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            return runWithTradeLineHeader(chain, CommonHeaderInterceptLambda(chain))
        }
    }

    class DispatchInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            return runWithTradeLineHeader(chain) { tradeLine, originalRequest ->
                dispatchInterceptor(tradeLine, originalRequest, chain)
            }
        }

        /**
         * If WBRetrofitManager holds a cached WBRetrofit for this trade line, its retrofitConfig
         * intercepts the chain instead; otherwise the original request proceeds unchanged.
         */
        private fun dispatchInterceptor(tradeLine: String,
                originalRequest: Request,
                chain: Interceptor.Chain): Response {
            val wbRetrofit = WBRetrofitManager.instance.getRetrofitCache(tradeLine)
            return if (wbRetrofit != null) {
                wbRetrofit.retrofitConfig.intercept(chain)
            } else chain.proceed(originalRequest)
        }
    }

    class RestoreHeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            return runWithTradeLineHeader(chain, RestoreHeaderInterceptLambda(chain))
        }
    }

    class GZipInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            var response = chain.proceed(originalRequest)

            // Only gzip-encoded responses that have a body are rewritten; all others are returned
            // as received.
            if (isGzipContent(response) && HttpHeaders.hasBody(response)) {

                val newResponse = response.newBuilder()
                        .request(originalRequest)

                val body = response.body()
                if (body != null) {
                    val gzipSource = GzipSource(body.source())
                    // Content-Encoding and Content-Length describe the compressed bytes, so both
                    // are dropped. The new body length is -1, meaning unknown, since the inflated
                    // size is not known in advance.
                    val strippedHeaders = response.headers().newBuilder()
                            .removeAll("Content-Encoding")
                            .removeAll("Content-Length")
                            .build()

                    newResponse.headers(strippedHeaders)
                    val contentType = response.header("Content-Type")
                    newResponse.body(RealResponseBody(contentType, java.lang.Long.valueOf(-1L), Okio.buffer(gzipSource)))
                }
                // When body() is null, this is a plain rebuilt copy that keeps the original
                // headers.
                response = newResponse.build()
            }
            return response
        }

        /**
         * Matches case-insensitively and by substring, so "GZIP" or "gzip, br" both count; a
         * missing header gives false.
         */
        private fun isGzipContent(response: Response): Boolean {
            val contentEncoding = response.header("Content-Encoding")
            val encodeStr: String?
            encodeStr = if (contentEncoding != null) {
                contentEncoding.lowercase(Locale.ROOT)
            } else {
                null
            }
            return encodeStr != null && encodeStr.contains("gzip")
        }
    }
}
