package com.dortefen.commoncode.network

/**
 * A built WBRetrofit together with the config it was built from.
 */
class WBRetrofitWrapper(val retrofitConfig: WBRetrofitConfig, val wbRetrofit: WBRetrofit)
