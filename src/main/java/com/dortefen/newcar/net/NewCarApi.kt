/*
 * Declares the Retrofit endpoints for the new-car module, each typing its response body as String
 * inside an RxJava 2 Observable and leaving JSON parsing to callers. GET calls send their
 * parameter maps as query strings, while the order call is a form-encoded POST whose map entries
 * go into the request body. Each annotation carries an absolute URL, so Retrofit uses it as given
 * instead of resolving it against a base URL.
 */
package com.dortefen.newcar.net

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Instances come from NewCarRetrofit.create, whose RxJava2 call adapter handles these io.reactivex
 * Observable return types. Retrofit's Observables are cold, so each subscription issues its own
 * HTTP call.
 */
interface NewCarApi {
    /***
     * 首页车系唯一标识
     */
    @GET("https://inapp.newcar.example/api/pkstore_v1/")
    fun requestHomeIds(): Observable<String>

    /***
     * 车系信息数据接口
     */
    @GET("https://inapp.newcar.example/api/lineinfo/")
    fun requestSeriesInfo(@QueryMap params: HashMap<String, String>): Observable<String>
    /***
     * 追车数据接口
     */
    @GET("https://inapp.newcar.example/api/carelist/")
    fun requestFocusListData(@QueryMap params: HashMap<String, String>): Observable<String>

    /***
     *  车系气泡数据接口
     */
    @GET("https://inapp.newcar.example/api/linebubble/")
    fun requestBubble(@QueryMap params: HashMap<String, String>): Observable<String>

    /***
     *  首发
     *
      */
    @GET("https://inapp.newcar.example/api/retention/")
    fun seriesRetention(): Observable<String>

    /***
     * 首页本地接口
     */
    @GET("https://inapp.newcar.example/api/store/")
    fun seriesStore(@QueryMap params: HashMap<String, String>): Observable<String>

    /***
     * 是否有首页本地数据接口
     */
    @GET("https://inapp.newcar.example/api/hasstore/")
    fun hasStore(@QueryMap params: HashMap<String, String>): Observable<String>

    /***
     * 目录车系数据
     *
     */
    @GET("https://inapp.newcar.example/api/linerecommend/")
    fun requestMoreRecommendData(@QueryMap params: HashMap<String, String>): Observable<String>

    /***
     * 目录车系参配参数接口
     */
    @GET("https://inapp.newcar.example/api/productinfo/")
    fun requestProductInfo(@QueryMap params: HashMap<String, String>): Observable<String>
    /***
     * 车系经销商实时数据接口
     *
     */
    @GET("https://inapp.newcar.example/api/linedealer/")
    fun requestDealerData(@QueryMap params: HashMap<String, String>): Observable<String>

    /***
     * 车型经销商实时数据接口
     */
    @GET("https://inapp.newcar.example/api/productprice/")
    fun requestPriceData(@QueryMap params: HashMap<String, String>): Observable<String>
    /***
     * 下单接口
     */
    @FormUrlEncoded
    @POST("https://inapp.newcar.example/api/order/")
    fun requestOrder(@FieldMap params: Map<String,String?>): Observable<String>

    /***
     * 配色数量改变
     */
    @GET("https://inapp.newcar.example/api/count/")
    fun changeProductCount(@QueryMap params: HashMap<String, String?>): Observable<String>



}
