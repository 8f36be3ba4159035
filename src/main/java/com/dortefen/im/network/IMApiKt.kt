/*
 * Declares the notice config GET request and emits its result as an Observable of String.
 */
package com.dortefen.im.network

import io.reactivex.Observable
import retrofit2.http.GET

interface IMApiKt {

    @GET("https://messcenter.example/app/notice/config")
    fun getNoticeConfig(): Observable<String>

}
