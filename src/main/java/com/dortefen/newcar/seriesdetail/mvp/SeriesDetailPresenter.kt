/*
 * Acts as the presenter for a car series detail screen: it fetches the series detail and a PK
 * ranking together, then starts follow-up requests for product cards, prices, dealers,
 * recommendations and a retention popup. Results reach the view only through the MutableLiveData
 * fields. Card and price responses are cached per product id in two maps, so switching products
 * refetches only what is missing. loadMainList must run first, because saveCatch reads the product
 * list from seriesDetailPKBean and the dealer and order requests use the line id it stores.
 * onDestroy disposes the combined request and detaches the owner's observers.
 */
package com.dortefen.newcar.seriesdetail.mvp

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.dortefen.newcar.base.logger.LOGGER
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.utils.EncryptUtil
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.commonlib.feed.bean.MoreParam
import com.dortefen.newcar.commonlib.feed.bean.NewCarSeriesRecommendBean
import com.dortefen.newcar.commonlib.feed.bean.Recommend
import com.dortefen.newcar.commonlib.utils.addCommonParams
import com.dortefen.newcar.net.NewCarApi
import com.dortefen.newcar.net.NewCarRetrofit
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.newcar.seriesdetail.data.bean.ProductTabBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandProductDetailBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBubbleBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDetailBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDetailMoreRecommendBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDetailPKBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesPkResponseBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardType
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductPriceBean
import com.dortefen.newcar.seriesdetail.data.parse.SeriesDetailCardParser
import com.dortefen.newcar.seriesdetail.retain.SeriesRetainBean
import com.dortefen.newcar.seriesdetail.retain.SeriesRetainParse
import com.dortefen.newcar.seriesdetail.widget.SeriesNavigationView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class SeriesDetailPresenter : CarMVPPresenter<ICarViewContract>() {
    /**
     * Holds the subscription to the combined detail and PK request; it is cleared after the first
     * emission or error, and again in onDestroy.
     */
    private var detailObservable: Disposable? = null

    /**
     * Sent with the product info, price, dealer and recommendation requests.
     */
    var fromCode = ""
    var seriesDetailPKBean = MutableLiveData<SeriesDetailPKBean?>() // 车系详情bean
    var productCardBean = MutableLiveData<SeriesProductCardBean?>() // 各个车型的参数、配置
    var productPriceBean = MutableLiveData<SeriesProductPriceBean?>() // 车型价格
    var dealerBean = MutableLiveData<SeriesDealerBean?>() // 经销商列表
    var recommendList = MutableLiveData<List<Recommend>?>() // 推荐车型列表
    var priceDownTip = MutableLiveData<Int?>() // 价格变动的弹窗
    var seriesBubbleBean = MutableLiveData<SeriesBubbleBean?>() // 气泡
    var seriesRetainBean = MutableLiveData<SeriesRetainBean?>() // 挽留弹窗
    /**
     * Product card cache keyed by product id. A present key stops any further request for that id.
     * Unlike the price cache, it survives a city change.
     */
    private val mDetailCardMap = hashMapOf<String?, SeriesProductCardBean?>()
    /**
     * Price cache keyed by product id; onCityChanged empties it because prices are fetched per
     * city id.
     */
    private val mPriceCardMap = hashMapOf<String?, SeriesProductPriceBean?>()
    /**
     * Paging state for the recommendation list; page is replaced by each response's nextpage, and
     * a page of 0 means no more pages.
     */
    private var mMoreParam: MoreParam? = null
    /**
     * Set by loadMainList and reused by the dealer and order requests.
     */
    private var mLineId = ""
    private var currentProductId = ""
    /**
     * When true, dealers are requested with sort type 1 and encrypted coordinates.
     */
    private var mSort = false
    /**
     * Cached navigation tabs; getRightNavigationData rebuilds them only on demand.
     */
    private var rightNavigationList = emptyList<SeriesNavigationView.TabItem>()

    /**
     * 获取商品详情原生内容
     */
    fun loadMainList(
        lineID: String,
        taskId: String?, eligibleKey: String?
    ) {
        // Stored before any request so that later dealer and order calls send the same line id.
        mLineId = lineID
        // 详情接口
        val detailObservable = NewCarSeriesDetailApi.requestHomeData(
            lineID, LoginPreferenceUtils.getUserId(), taskId, eligibleKey
        )
        // pk排行接口
        val pkListObservable = NewCarSeriesDetailApi.requestHomeIds()
        // 合并这2个接口
        val mCardInfoObservable: Observable<SeriesDetailPKBean> =
            Observable.combineLatest(detailObservable, pkListObservable,
                BiFunction<SeriesDetailBean, SeriesPkResponseBean, SeriesDetailPKBean> { a, b ->
                    val bean = SeriesDetailPKBean()
                    bean.detail = a
                    bean.pk = b
                    bean
                })
        // The first emission is the only one handled, because the subscription disposes itself at
        // the end of this callback.
        this.detailObservable = mCardInfoObservable.subscribe({
            // Skips all updates when there is no view or the Activity is finishing, so nothing is
            // published to a closing screen.
            if (!isActivityFinishing()) {
                seriesDetailPKBean.value = it
                // 首次启动，获取默认商品的数据
                it.detail?.info_area?.forEach { data ->
                    data?.apply {
                        // The LiveData value is assigned above before this runs, which matters
                        // because setCurrentProduct → saveCatch reads the product list from
                        // seriesDetailPKBean.value.
                        if (this.first == "product_tab" && this.second is SeriesBrandProductDetailBean) {
                            val productList = this.second as SeriesBrandProductDetailBean
                            if (productList.defaultProductId.isNotEmpty()) {
                                setCurrentProduct(productList.defaultProductId)
                                mvpView?.getViewContext()?.let { ctx -> requestDealerData(ctx) }
                            }
                        }
                    }
                }
                // 推荐列表，翻页
                it.detail?.info_area?.forEach { data ->
                    data?.apply {
                        // The second element is cast to NewCarSeriesRecommendBean without a type
                        // check; paging starts only when the server reports a page above 0.
                        if (this.first == "recommend") {
                            val recommendList = this.second as NewCarSeriesRecommendBean
                            if (recommendList.moreParam.page > 0) {
                                mMoreParam = recommendList.moreParam
                                requestMoreRecommendData()
                            }
                        }
                    }
                }

                // 请求挽留弹窗
                requestRetain()
            }
            this.detailObservable?.dispose()
            this.detailObservable = null
        }, {
            // A null value lets the observer tell a failed load apart from a loaded one.
            if (!isActivityFinishing()) {
                seriesDetailPKBean.value = null
            }
            this.detailObservable?.dispose()
            this.detailObservable = null
        })
    }

    /**
     * When the same id is selected again (for example, from onCityChanged), isCurrentProduct is
     * true, so saveCatch refetches prices but not product cards.
     */
    fun setCurrentProduct(productId: String) {
        val isCurrentProduct = productId == currentProductId
        currentProductId = productId
        saveCatch(isCurrentProduct)
    }

    /**
     * 右侧导航的选项数据
     */
    private fun setRightNavigationData(): List<SeriesNavigationView.TabItem> {
        val navigationData = mutableListOf<SeriesNavigationView.TabItem>()
        productCardBean.value?.cardList?.forEach {
            it.second.title.let { title ->
                if (title.isNotBlank()) {
                    if (it.second.type != SeriesProductCardType.CALCULATOR.param) {
                        navigationData.add(SeriesNavigationView.TabItem(it.second.type, title))
                    } else {
                        navigationData.add(
                            SeriesNavigationView.TabItem(
                                it.second.type,
                                "价格"
                            )
                        )
                    }
                }
            }
        }
        // Because this tab is always added, the result is never empty.
        navigationData.add(
            SeriesNavigationView.TabItem(
                "product_datail_dealer",
                "4S店"
            )
        )
        return navigationData
    }

    fun getRightNavigationData(refresh: Boolean = false): List<SeriesNavigationView.TabItem> {
        // Since a built list always holds the dealer tab, the isEmpty check passes only before the
        // first build; afterwards, only refresh = true rebuilds it.
        if (refresh || rightNavigationList.isEmpty()) {
            rightNavigationList = setRightNavigationData()
        }
        return rightNavigationList
    }

    /**
     * 保存当前商品及相邻共3个商品的缓存
     */
    private fun saveCatch(isCurrentProduct: Boolean) {

        // Finds the "product_tab" entry in the detail and fetches data for a window of up to three
        // products around currentProductId.
        var productIdList: List<ProductTabBean>? = null
        val productTab = seriesDetailPKBean.value?.detail?.info_area?.firstOrNull {
            it.first == "product_tab"
        }
        // 商品列表
        productTab?.second?.let {
            if (it is SeriesBrandProductDetailBean) {
                productIdList = it.list
            }
        }

        productIdList?.let {
            // Example with 5 products: a current product at index 2 gives drop(1).take(3), so
            // indices 1–3. Index 0 gives 0–2, and index 4 gives takeLast(3), so 2–4. With fewer
            // than 3 products the whole list is used. If the id is not found, nothing is
            // requested.
            for ((index, value) in it.withIndex()) {
                if (value.product_id == currentProductId) {
                    var newList: List<ProductTabBean>? = null
                    if (index == 0) {
                        newList = it.take(3)
                    } else if (index == it.size - 1) {
                        newList = it.takeLast(3)
                    } else {
                        newList = it.drop(index - 1).take(3)
                    }
                    newList?.forEach {
                        val productId = it.product_id
                        // Product cards are requested only when the product changed; neighbours
                        // are fetched too but published only if they match the current id.
                        if (!isCurrentProduct) {
                            requestProductInfo(productId, currentProductId == productId)
                        }
                        // Prices are requested in both cases; requestPriceData answers from its
                        // cache when it can.
                        requestPriceData(productId, currentProductId == productId)
                    }
                    // Stops after the first matching id, so duplicate ids do not trigger a second
                    // window.
                    return
                }
            }
        }
    }

    /**
     * 城市发生变化
     */
    fun onCityChanged() {
        // Emptying the price cache forces new price requests for the new city; product cards stay
        // cached.
        mPriceCardMap.clear()
        // Reselecting the same id makes isCurrentProduct true, so only prices are refetched.
        setCurrentProduct(currentProductId)
        requestDealerData(contextEx)
    }

    /**
     * 获取商品参数
     */
    private fun requestProductInfo(productId: String, isCurrentProduct: Boolean) {
        // On a cache hit, only the current product is republished, with each card's isInit reset
        // to false. Neighbours need no action.
        if (mDetailCardMap.containsKey(productId)) {
            if (isCurrentProduct) {
                val cardData = mDetailCardMap[productId]
                cardData?.cardList?.forEach {
                    it?.second?.isInit = false
                }
                cardData?.let {
                    productCardBean.value = it
                }
            }
            return
        }
        val param = addCommonParams().apply {
            this["from_code"] = fromCode
            this["product_id"] = productId
        }
        NewCarRetrofit.create(NewCarApi::class.java).requestProductInfo(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Parsing runs on the main thread, because this map comes after observeOn.
                SeriesDetailCardParser().parse(it)
            }
            .subscribe(object : ResourceObserver<SeriesProductCardBean>() {
                override fun onNext(t: SeriesProductCardBean) {
                    t.productId = productId
                    // Neighbours are cached too, so selecting one later is served from the map
                    // without a request.
                    mDetailCardMap[productId] = t
                    // 首次进入默认请求的商品，更新ui
                    if (isCurrentProduct) {
                        productCardBean.value = t
                    }

                    // Disposes after the first value; on error nothing is cached, so a later call
                    // retries.
                    dispose()
                }

                override fun onError(e: Throwable) {
                    LOGGER.e(e)
                    dispose()
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * 获取商品价格
     */
    private fun requestPriceData(productId: String, isCurrentProduct: Boolean) {
        // An empty id is ignored and leaves the price LiveData unchanged.
        if (TextUtils.isEmpty(productId)) {
            return
        }
        if (mPriceCardMap.containsKey(productId)) {
            if (isCurrentProduct) {
                val priceData = mPriceCardMap[productId]
                priceData?.let {
                    productPriceBean.value = it
                }
            }
            return
        }
        // The city id is read when the request is made, so the result matches the city saved at
        // that moment.
        val cityCCId = PublicPreferencesUtils.getCityCCId()
        NewCarSeriesDetailApi.requestPriceData(fromCode, cityCCId, productId,
            object : ResourceObserver<SeriesProductPriceBean>() {
                override fun onNext(t: SeriesProductPriceBean) {
                    t.productId = productId
                    mPriceCardMap[productId] = t
                    // 首次进入默认请求的商品，更新ui
                    if (isCurrentProduct) {
                        productPriceBean.value = t
                    }
                    dispose()
                }

                override fun onError(e: Throwable) {
                    LOGGER.e(e)
                    dispose()
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Changing the sort immediately reloads the dealer list; any exception thrown while starting
     * the request is only printed.
     */
    fun setSortType(sort: Boolean) {
        mSort = sort
        try {
            requestDealerData(contextEx)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun requestDealerData(context: Context) {
        val sortType = if (mSort) 1 else 0
        var coordinate = ""
        if (mSort) {
            val lat = com.dortefen.commons.utils.PublicPreferencesUtils.getLat()
            val lon = com.dortefen.commons.utils.PublicPreferencesUtils.getLon()
            // When sorting by distance without a stored latitude or longitude, no request is made
            // and dealerBean keeps its previous value.
            if (lat == null || lon == null) {
                return
            }
            // The position is serialised as a JSON object with "lat" and "lon" keys and sent
            // encrypted as the coordinate parameter.
            val positionData = mapOf("lat" to lat, "lon" to lon)
            val positionJson = JSON.toJSONString(positionData)
            coordinate = EncryptUtil.getInstance(context)
                .encryptWithKey("ENCRYPT_KEY_PLACEHOLDER", positionJson)
        }
        val cityCCId = PublicPreferencesUtils.getCityCCId()
        NewCarSeriesDetailApi.requestDealerData(fromCode, cityCCId, mLineId, sortType,
            coordinate, observer = object : ResourceObserver<SeriesDealerBean>() {
                override fun onNext(t: SeriesDealerBean) {
                    dealerBean.value = t
                    dispose()
                }

                override fun onError(e: Throwable) {
                    LOGGER.e(e)
                    // Failure publishes null, so the observer can clear the dealer section.
                    dealerBean.value = null
                    dispose()
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * 猜你喜欢数据
     */
    fun requestMoreRecommendData() {
        // Page 0 publishes null and stops. If mMoreParam is null, the comparison is false and the
        // apply block below is skipped, so nothing happens.
        if (mMoreParam?.page == 0) {
            recommendList.value = null
            return
        }
        mMoreParam?.apply {
            NewCarSeriesDetailApi.requestMoreRecommendData(fromCode, page, line_id,
                no_line_id, object : ResourceObserver<SeriesDetailMoreRecommendBean>() {
                    override fun onNext(t: SeriesDetailMoreRecommendBean) {
                        // 更新翻页数据
                        mMoreParam?.page = t.nextpage
                        // A response without a list leaves recommendList unchanged.
                        t.list?.let {
                            recommendList.value = it
                        }
                        dispose()
                    }

                    override fun onError(e: Throwable) {
                        LOGGER.e(e)
                        recommendList.value = null
                        dispose()
                    }

                    override fun onComplete() {

                    }

                })
        }
    }

    /**
     * 预约
     */
    fun requestOrder(mTaskId: String?, type: Int, phone: String, name: String) {
        // The API receives name before phone, the reverse of this method's parameter order.
        NewCarSeriesDetailApi.requestOrder(mTaskId, mLineId, type, name, phone,
            object : ResourceObserver<String>() {
                override fun onNext(t: String) {
                    // A blank or non-JSON-object reply is treated as no result, and the tip is set
                    // to null.
                    if (t.isBlank() || !isJson(t)) {
                        priceDownTip.value = null
                    } else if (JSONObject(t).optInt("status") == 0) {
                        priceDownTip.value = type
                        SharedPreferencesUtil.getInstance(contextEx).setString("phone", phone)
                        if (name.isNotEmpty()) {
                            SharedPreferencesUtil.getInstance(contextEx).setString("name", name)
                        }
                    } else {
                        // On a non-zero status, the server message is shown, or the default text
                        // when the message is empty.
                        val message = JSONObject(t).optString("message")
                        ToastUtils.showToast(
                            contextEx,
                            if (message.isNullOrEmpty()) "提交失败..." else message
                        )
                    }
                    dispose()
                }

                override fun onError(e: Throwable) {
                    LOGGER.e(e)
                    priceDownTip.value = null
                    dispose()
                }

                override fun onComplete() {

                }
            })
    }

    private fun isActivityFinishing(): Boolean {
        // Casts the view to Activity, so the view implementation is expected to be an Activity.
        return mvpView == null || (mvpView as Activity).isFinishing
    }

    /**
     * Only the combined detail request is disposed here; each other request disposes itself after
     * its first value or error.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        detailObservable?.dispose()
        detailObservable = null
        seriesDetailPKBean.removeObservers(owner)
        productCardBean.removeObservers(owner)
        productPriceBean.removeObservers(owner)
        dealerBean.removeObservers(owner)
        recommendList.removeObservers(owner)
        priceDownTip.removeObservers(owner)
        seriesBubbleBean.removeObservers(owner)
        seriesRetainBean.removeObservers(owner)
    }

    /**
     * The bubble popup is published on success; on error it is only logged, and the LiveData keeps
     * its previous value.
     */
    fun requestBubble(min: Int, max: Int) {
        NewCarSeriesDetailApi.requestBubble(min, max,
            object : ResourceObserver<SeriesBubbleBean>() {
                override fun onNext(t: SeriesBubbleBean) {
                    seriesBubbleBean.value = t
                    dispose()
                }

                override fun onError(e: Throwable) {
                    LOGGER.e(e)
                    dispose()
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * The retention response is parsed on the main thread; errors are dropped without logging, and
     * seriesRetainBean stays unset.
     */
    private fun requestRetain() {
        NewCarRetrofit.create(NewCarApi::class.java).seriesRetention()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                SeriesRetainParse().parse(it)
            }
            .subscribe(object : ResourceObserver<SeriesRetainBean>() {
                override fun onNext(t: SeriesRetainBean) {
                    seriesRetainBean.value = t
                    dispose()
                }

                override fun onError(e: Throwable) {
                    dispose()
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Reports a product action for the page type "newcar-line-index", with the product id wrapped
     * in a logInfo JSON string; the reply and any error are ignored.
     */
    fun changeProductCount(actionType: String, productId: String){
        val map = HashMap<String, String?>()
        map["actionType"] = actionType
        map["pageType"] = "newcar-line-index"
        val logInfo = JSONObject()
        logInfo.put("productId", productId)
        map["logInfo"] = logInfo.toString()
        NewCarRetrofit.create(NewCarApi::class.java).changeProductCount(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResourceObserver<String>() {
                override fun onNext(t: String) {}
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            });
    }

    /**
     * Returns true only if the text parses as a JSON object; null, plain text and a JSON array
     * such as "[1]" all return false.
     */
    fun isJson(content:String?):Boolean{
        content?.apply {
            try {
                JSONObject(this)
                return true
            }catch (e:Exception) {
            }
        }
        return false
    }

}
