/*
 * Provides the IM network config and a factory: create asks WBRetrofitManager for a Retrofit built
 * from this class and returns an implementation of the given API interface.
 */
package com.dortefen.im.network

import com.dortefen.commoncode.network.WBRetrofitConfig
import com.dortefen.commoncode.network.WBRetrofitManager
import com.dortefen.commoncode.network.annotation.WBRetrofit
import retrofit2.CallAdapter
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The Wuba IM Retrofit config.
 * You can create any IM api you need by WubaIMRetrofit.create(Class)
 *
 * Usage:
 *     WubaIMRetrofit.create(IMApiKt::class.java)
 */
@WBRetrofit
class WubaIMRetrofit : WBRetrofitConfig() {
    companion object {
        @JvmStatic
        fun <T> create(clazz: Class<T>): T {
            val retrofit = WBRetrofitManager.createRetrofit(WubaIMRetrofit::class.java)
            return retrofit.create(clazz)
        }
    }

    init {
        // Retrofit tries these factories in order, so RxJava2 return types are handled by the
        // first and RxJava 1 types fall through to the second.
        callAdapterFactories = listOf<CallAdapter.Factory>(
            RxJava2CallAdapterFactory.create(),
            RxJavaCallAdapterFactory.create()
        )
    }
}
