/*
 * Retrofit interface on RxJava Observables. One call asks for pre-signed upload details by scene,
 * type, file list and count, and gets back the response body as a String. The other uploads a
 * request body with PUT.
 */
package com.dortefen.imsg.map.v2.repo

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

import rx.Observable

interface UploadMapImageService {
    @GET("https://app.service.example/api/log/api/infopostpic/upload")
    fun getPreSignedUrl(
        @Query("scene") scene: String,
        @Query("type") type: String,
        @Query("files") files: String,
        @Query("num") num: Int
    ): Observable<String>

    @PUT
    fun uploadImage(@Url url: String, @Body body: RequestBody): Observable<Response<String>>
}
