/*
 * Configures the module's Retrofit instance with both RxJava 2 and RxJava 1 call adapters, so
 * service interfaces may return either io.reactivex or rx Observables. It also exposes create for
 * building service proxies such as NewCarApi.
 */
package com.dortefen.newcar.net

import com.dortefen.commoncode.network.WBRetrofitConfig
import com.dortefen.commoncode.network.WBRetrofitManager
import com.dortefen.commoncode.network.annotation.WBRetrofit

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

@WBRetrofit
class NewCarRetrofit : WBRetrofitConfig() {

    init {
        setCallAdapterFactories(
            listOf(
                RxJava2CallAdapterFactory.create(),
                RxJavaCallAdapterFactory.create()
            )
        )
    }
    companion object {
        @JvmStatic
        fun <T> create(clazz: Class<T>): T {
            val retrofit = WBRetrofitManager.createRetrofit(NewCarRetrofit::class.java)
            return retrofit.create(clazz)
        }
    }
}
