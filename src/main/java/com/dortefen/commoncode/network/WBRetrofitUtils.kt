package com.dortefen.commoncode.network

import java.io.IOException
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler

/**
 * Runs block and hands any throwable to failure, whose result is returned instead.
 */
internal inline fun <T> safeRun(block: () -> T, failure: (Throwable) -> T): T {
    return try {
        block()
    } catch (throwable: Throwable) {
        failure(throwable)
    }
}

/**
 * A request built by a WBRetrofit carries its trade line (the creator's class name) in the
 * [WBRetrofitManager.HEADER_TRADE_LINE] header. Requests with it go to block; others go on
 * unchanged.
 */
internal fun runWithTradeLineHeader(
    chain: Interceptor.Chain,
    block: (tradeLine: String, originalRequest: Request) -> Response
): Response {
    val originalRequest = chain.request()
    val tradeLine = originalRequest.header(WBRetrofitManager.HEADER_TRADE_LINE)
    return if (tradeLine.isNullOrEmpty()) chain.proceed(originalRequest) else block(tradeLine, originalRequest)
}

/**
 * Adds the app's common headers (those the Rx engine was given) that the request does not set
 * itself.
 */
internal class CommonHeaderInterceptLambda(private val chain: Interceptor.Chain) : (String, Request) -> Response {
    override fun invoke(tradeLine: String, originalRequest: Request): Response {
        val builder = originalRequest.newBuilder()
        val commonHeaders = OkHttpHandler.getInstance().commonHeader.get(originalRequest.url().toString())
        commonHeaders?.forEach { (name, value) ->
            if (name.isNotEmpty() && originalRequest.header(name) == null) {
                builder.header(name, value ?: "")
            }
        }
        return chain.proceed(builder.build())
    }
}

/**
 * Takes the trade line header off again before the request leaves the app, and reports failures
 * to the configured exception handler.
 */
internal class RestoreHeaderInterceptLambda(private val chain: Interceptor.Chain) : (String, Request) -> Response {
    override fun invoke(tradeLine: String, originalRequest: Request): Response {
        val request = originalRequest.newBuilder()
            .removeHeader(WBRetrofitManager.HEADER_TRADE_LINE)
            .build()
        try {
            return chain.proceed(request)
        } catch (e: IOException) {
            WBRetrofitManager.exceptionHandler().catchException(WBRetrofitManager.debuggable(), e)
            throw e
        }
    }
}

/**
 * Builds calls on the shared client, marking each request with the trade line it belongs to.
 */
internal class WBRetrofitCallFactory(
    private val tradeLine: String,
    private val okHttpClient: OkHttpClient
) : Call.Factory {
    override fun newCall(request: Request): Call {
        return okHttpClient.newCall(
            request.newBuilder().header(WBRetrofitManager.HEADER_TRADE_LINE, tradeLine).build()
        )
    }
}
