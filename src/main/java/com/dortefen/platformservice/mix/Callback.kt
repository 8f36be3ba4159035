package com.dortefen.platformservice.mix

/**
 * 回调接口。
 */
interface Callback<T> {
    /**
     * 响应回调
     */
    fun call(t: T)
}
