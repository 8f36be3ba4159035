/*
 * Builds requests for the car-series detail endpoints. Each request starts from the map returned
 * by addCommonParams, adds its own keys and attaches a parser that turns the raw response into a
 * bean. NewCarRetrofit with NewCarApi yields RxJava 2 Observables that are subscribed on the io
 * scheduler and delivered on the Android main thread. RxRequest goes through RxDataManager's HTTP
 * engine and yields an RxJava 1 rx.Observable. Methods taking a ResourceObserver subscribe at
 * once, so the request fires during the call, while methods returning an Observable send nothing
 * until subscribed. No state is kept between calls.
 */
package com.dortefen.newcar.seriesdetail

import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.commoncode.network.rx.parser.RxParser
import com.dortefen.newcar.base.parser.NewCarStringParser
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.Md5Util
import com.dortefen.newcar.commonlib.repository.BaseRepository
import com.dortefen.newcar.commonlib.utils.addCommonParams
import com.dortefen.newcar.net.NewCarApi
import com.dortefen.newcar.net.NewCarRetrofit
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBottomDealerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBubbleBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDetailBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDetailMoreRecommendBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesHasStoreBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesPkResponseBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductPriceBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSetPkResponseBean
import com.dortefen.newcar.seriesdetail.data.parse.PictureDetailParser
import com.dortefen.newcar.seriesdetail.data.parse.SeriesBubbleParser
import com.dortefen.newcar.seriesdetail.data.parse.SeriesDealerParser
import com.dortefen.newcar.seriesdetail.data.parse.SeriesDetailDataParser
import com.dortefen.newcar.seriesdetail.data.parse.SeriesDetailDealerDataParser
import com.dortefen.newcar.seriesdetail.data.parse.SeriesDetailMoreRecommendDataParser
import com.dortefen.newcar.seriesdetail.data.parse.SeriesDetailPriceParser
import com.dortefen.newcar.seriesdetail.data.parse.SeriesPkResponseParser
import com.dortefen.newcar.seriesdetail.data.parse.SeriesSetPkResponseParser
import com.dortefen.newcar.seriesdetail.parser.NewCarHasStoreParser
import com.dortefen.rx.RxDataManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

object NewCarSeriesDetailApi {

    /**
     * 请求首页数据
     */
    fun requestHomeData(lineID: String, user_id: String?, taskId: String?, eligibleKey: String?): Observable<SeriesDetailBean> {
        // The common parameters are put in first, so any key set below overwrites a common entry
        // with the same name.
        val map = addCommonParams()
        map["line_id"] = lineID
        // The optional ids are added only when non-null; an empty string is still sent as an empty
        // value.
        if (user_id != null) map["user_id"] = user_id
        if (taskId != null) map["taskId"] = taskId
        if (eligibleKey != null) map["eligibleKey"] = eligibleKey

        // subscribeOn moves the network call to the io scheduler, and because map comes after
        // observeOn, the parser runs on the main thread when the response arrives.
        return NewCarRetrofit.create(NewCarApi::class.java)
                .requestSeriesInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // An exception thrown while parsing ends the stream through onError instead of
                    // emitting a bean.
                    SeriesDetailDataParser().parse(it)
                }
    }


    /**
     * 更多推荐车系数据
     * @param line_id 当前车系id
     */
    fun requestMoreRecommendData(from_code: String, page: Int, line_id: Int,
                                 no_line_id: String, observer: ResourceObserver<SeriesDetailMoreRecommendBean>) {
        val map = addCommonParams()
        map["from_code"] = from_code
        // page and line_id are sent as decimal strings, so page 2 and line_id 1050 become "2" and
        // "1050".
        map["page"] = page.toString()
        map["line_id"] = line_id.toString()
        map["no_line_id"] = no_line_id

        // subscribe(observer) starts the request immediately; the caller holds the
        // ResourceObserver and can dispose it to stop delivery.
        NewCarRetrofit.create(NewCarApi::class.java)
                .requestMoreRecommendData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    SeriesDetailMoreRecommendDataParser().parse(it)
                }.subscribe(observer)
    }

    /**
     * 经销商页面数据
     * @param sort 排序方式，作为 sort_distance 传递
     * @param f 默认为空，为空时不传
     */
    fun requestDealerData(from_code: String, select_city_id: String,
                          line_id: String, sort: Int, pos: String, f: String = "", observer: ResourceObserver<SeriesDealerBean>) {
        val map = addCommonParams()
        map["from_code"] = from_code
        map["select_city_id"] = select_city_id
        map["line_id"] = line_id
        // The sort code is passed through unchanged under the key sort_distance, so sort 1 is sent
        // as "1".
        map["sort_distance"] = sort.toString()
        map["pos"] = pos
        // With the default empty f the key is left out entirely rather than sent empty.
        if (f != "") {
            map["f"] = f
        }
        NewCarRetrofit.create(NewCarApi::class.java)
                .requestDealerData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    SeriesDetailDealerDataParser().parse(it)
                }.subscribe(observer)
    }

    /**
     * 最低价页面数据
     */
    fun requestPriceData(from_code: String, select_city_id: String, product_id: String,
                         observer: ResourceObserver<SeriesProductPriceBean>) {
        val map = addCommonParams()
        map["from_code"] = from_code
        map["select_city_id"] = select_city_id
        map["product_id"] = product_id
        NewCarRetrofit.create(NewCarApi::class.java)
                .requestPriceData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    SeriesDetailPriceParser().parse(it)
                }.subscribe(observer)
    }

    /**
     * Sends no common parameters and takes no arguments; NewCarApi.requestHomeIds is called with
     * nothing from this object.
     */
    fun requestHomeIds(): Observable<SeriesPkResponseBean> {
        return NewCarRetrofit.create(NewCarApi::class.java)
                .requestHomeIds()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    SeriesPkResponseParser().parse(it)
                }
    }

    /**
     * 车系页 pk设置数据
     */
    fun pkSet(productid: String): rx.Observable<SeriesSetPkResponseBean> {
        val paramsMap: MutableMap<String, String> = addCommonParams()
        paramsMap["productId"] = productid
        // The method code and fixed endpoint are set on the request, then the parameters are
        // attached as one map and SeriesSetPkResponseParser is cast to the RxParser type that exec
        // expects.
        val request = RxRequest<SeriesSetPkResponseBean>().setUrl("https://inapp.newcar.example/api58/pkstore_v1/").setMethod(1)
                .addParamMap(paramsMap).setParser(SeriesSetPkResponseParser() as RxParser<SeriesSetPkResponseBean>)

        // Thread scheduling for this rx.Observable is not set here, unlike the Retrofit-based
        // methods in this object.
        return RxDataManager.getHttpEngine().exec(request)
    }

    /**
     * 请求电话号码
     */
    fun requestPhone(f: String, line_id: String, dealer_id: String?): rx.Observable<String> {
        val paramsMap: MutableMap<String, String> = addCommonParams()
        paramsMap["f"] = f
        paramsMap["line_id"] = line_id
        // A null dealer_id is sent as an empty string, so the dealer_id key is always present.
        paramsMap["dealer_id"] = if (dealer_id == null) "" else dealer_id
        val request = RxRequest<String>().setUrl("https://inapp.newcar.example/api58/dealercall_v1/").setMethod(0)
                .addParamMap(paramsMap).setParser(NewCarStringParser() as RxParser<String>)
                .setParser(NewCarStringParser() as RxParser<String>)
        return RxDataManager.getHttpEngine().exec(request)
    }

    /**
     * 预约接口
     */
    fun requestOrder(mTaskId: String?, lineID: String, type: Int, name: String = "",
                     phone: String = "", observer: ResourceObserver<String>) {
        // Starts from an empty map instead of addCommonParams; the common parameters are merged
        // later in the overload that takes a map.
        val map: MutableMap<String, String> = mutableMapOf()
        map["line_id"] = lineID
        map["type"] = type.toString()
        // Read once into a local so the null-or-empty check can smart-cast it to String; from_code
        // is sent only when it is set and non-empty.
        val mFromCode = NewCarConfigStrategy.mFromCode
        if (!mFromCode.isNullOrEmpty()) {
            map["from_code"] = mFromCode
        }
        // name and phone are always sent, as empty strings when the caller passes neither.
        map["name"] = name
        map["phone"] = phone
        if (null != mTaskId) {
            map["taskId"] = mTaskId
        }
        requestOrder(map, observer)
    }

    /**
     * Callers may also build their own map and call this overload directly; the map they pass is
     * not modified.
     */
    fun requestOrder(map: Map<String, String>, observer: ResourceObserver<String>) {
        // Kotlin's map plus returns a new map in which entries from the right side win, so any key
        // also produced by addCommonParams replaces the caller's value.
        val params = map + addCommonParams()
        NewCarRetrofit.create(NewCarApi::class.java)
                .requestOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    NewCarStringParser().parse(it)
                }.subscribe(observer)
    }

    /**
     * 请求气泡数据
     */
    fun requestBubble(line_bubbles_min: Int, line_bubbles_max: Int, observer: ResourceObserver<SeriesBubbleBean>) {
        val map = addCommonParams()
        // Both bounds are sent as given; nothing here checks that the minimum is not above the
        // maximum.
        map["line_bubbles_min"] = line_bubbles_min.toString()
        map["line_bubbles_max"] = line_bubbles_max.toString()
        NewCarRetrofit.create(NewCarApi::class.java)
                .requestBubble(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    SeriesBubbleParser().parse(it)
                }.subscribe(observer)
    }


    /**
     * 底部数据
     */
    fun requestDealer(line_id: String, f: String): rx.Observable<SeriesBottomDealerBean> {
        // Unlike requestDealerData, this goes through the RxRequest engine, parses with
        // SeriesDealerParser into SeriesBottomDealerBean, and sends f even when it is empty.
        val paramsMap: MutableMap<String, String> = addCommonParams()
        paramsMap["line_id"] = line_id
        paramsMap["f"] = f
        val request = RxRequest<SeriesBottomDealerBean>().setUrl("https://inapp.newcar.example/api58/linedealer/").setMethod(0)
                .addParamMap(paramsMap).setParser(SeriesDealerParser() as RxParser<SeriesBottomDealerBean>)
        return RxDataManager.getHttpEngine().exec(request)
    }


    /**
     * 图库详情页
     */
    fun requestPictureDetail(line_id: String, yearTag: String? = null): rx.Observable<PictureDetailBean> {
        val paramsMap: MutableMap<String, String> = addCommonParams()
        paramsMap["line_id"] = line_id
        // year_tag is left out both for null and for an empty string.
        if (null != yearTag && "" != yearTag) {
            paramsMap["year_tag"] = yearTag
        }
        val request = RxRequest<PictureDetailBean>().setUrl("https://inapp.newcar.example/api58/picdetail/").setMethod(0)
                .addParamMap(paramsMap).setParser(PictureDetailParser() as RxParser<PictureDetailBean>)
        return RxDataManager.getHttpEngine().exec(request)
    }

    /**
     * 请求分享回调接口
     */
    fun shareRecord(mTaskId: String?, line_id: String?): rx.Observable<String> {
        val map = addCommonParams()
        val mFromCode = NewCarConfigStrategy.mFromCode
        if (!mFromCode.isNullOrEmpty()) {
            map["from_code"] = mFromCode
        }
        // from_code, lineId and taskId are each optional, so with all three absent only the common
        // parameters are sent; the line id goes under lineId, not line_id as in the other methods.
        if (null != line_id) {
            map["lineId"] = line_id
        }
        if (null != mTaskId) {
            map["taskId"] = mTaskId
        }
        val request = RxRequest<String>().setUrl("https://inapp.newcar.example/api58/sharenotice/").setMethod(0)
                .addParamMap(map).setParser(NewCarStringParser() as RxParser<String>)
        return RxDataManager.getHttpEngine().exec(request)
    }

    /**
     * 收藏
     */
    fun store(fromCode: String, mTaskId: String?, user_id: String, line_id: String, business_id: String): Observable<String> {
        val map = addCommonParams()
        map["user_id"] = user_id
        map["line_id"] = line_id
        map["business_id"] = business_id
        map["from_code"] = fromCode
        // The sign input is line_id, user_id and business_id concatenated in that order with no
        // separators and BaseRepository.SECRET appended. For ids "12", "7" and "3" the prefix is
        // "1273", so reordering or adding fields changes the sign.
        map["sign"] = Md5Util.MD532(line_id + user_id + business_id + BaseRepository.SECRET)
        if (null != mTaskId) {
            map["taskId"] = mTaskId
        }

        // The Observable is returned unsubscribed, so the store request is made only when the
        // caller subscribes, and each new subscription sends it again.
        return NewCarRetrofit.create(NewCarApi::class.java)
                .seriesStore(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    NewCarStringParser().parse(it)
                }
    }

    /**
     * 是否收藏
     */
    fun hasStore(user_id: String, line_id: String): Observable<SeriesHasStoreBean> {
        val map = addCommonParams()
        map["user_id"] = user_id
        map["line_id"] = line_id
        // Same signing scheme as store but without business_id: line_id, then user_id, then the
        // secret.
        map["sign"] = Md5Util.MD532(line_id + user_id + BaseRepository.SECRET)

        return NewCarRetrofit.create(NewCarApi::class.java)
                .hasStore(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    NewCarHasStoreParser().parse(it)
                }
    }
}
