/*
 * Fetches the city list and stores the user's chosen city. The list can be queried either by the
 * ccId saved in preferences or by a city name and id. Both paths run on the io scheduler, deliver
 * on the main thread and write the same subscription field. saveCurCityToSP writes name, id and
 * ccId to preferences, which is where the first getCityList reads its ccId, and then tells the
 * server about the change. onDestroy unsubscribes the city and location requests.
 */
package com.dortefen.newcar.commonlib.mvp.presenter

import androidx.lifecycle.LifecycleOwner

import com.dortefen.newcar.base.Constant
import com.dortefen.newcar.base.logger.LOGGER
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.commonlib.bean.CityBean
import com.dortefen.newcar.commonlib.bean.CityListBean
import com.dortefen.newcar.commonlib.mvp.contract.ILocationViewContract
import com.dortefen.newcar.commonlib.repository.LocationRepository

import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LocationPresenter : CarMVPPresenter<ILocationViewContract>() {

    /**
     * Fixed A–Z order used by doGroupCity to number the cities.
     */
    private val mLetters = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")

    private val repository: LocationRepository = LocationRepository()
    /**
     * Both getCityList overloads assign this field, so a second call replaces the reference and
     * onDestroy unsubscribes only the latest request.
     */
    private var mCityDisposable: Subscription? = null
    private var mLocationDisposable: Subscription? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        LOGGER.d("")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mCityDisposable?.unsubscribe()
        mLocationDisposable?.unsubscribe()
    }

    /**
     * 请求城市列表
     */
    fun getCityList() {
        // This is the ccId that saveCurCityToSP last stored.
        val mCCId = PublicPreferencesUtils.getCityCCId()
        mCityDisposable = repository.getCityList(mCCId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // doGroupCity numbers the beans in place before the list reaches the view.
                    it.result?.let {
                        doGroupCity(it)
                    }
                    // setCityList is called even when result is null.
                    mvpView?.setCityList(it.result)
                }, {
                    // Any failure only asks the view to show its page.
                    mvpView?.showPage()
                })
    }

    fun getCityList(cityName: String, cityId: String) {
        // The pipeline is the same as above, but the query uses the given name and id instead of
        // the stored ccId.
        mCityDisposable = repository.getCityList("https://carprice.example/appapi/getAllCityName", cityName, cityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.result?.let {
                        doGroupCity(it)
                    }
                    mvpView?.setCityList(it.result)
                }, {
                    mvpView?.showPage()
                })
    }

    /**
     * 修改用户当前选择城市
     */
    fun saveCurCityToSP(city: CityBean) {
        PublicPreferencesUtils.saveCityName(city.name)
        PublicPreferencesUtils.saveCityId(city.cityId)
        // ccId is stored last, and it is the value the no-argument getCityList reads.
        PublicPreferencesUtils.saveCityCCId(city.ccId)

        // Every subscriber callback is empty, so the local choice stays saved whatever the server
        // answers.
        repository.changeCity(city.cityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(t: String) {
                    }

                })

    }

    /**
     * 处理城市按照字母分组
     */
    private fun doGroupCity(resultList: ArrayList<CityListBean>): ArrayList<CityListBean> {
        val retList = ArrayList<CityListBean>()
        // The counter runs across all letters, not per letter. For example, a list holding B1, A1,
        // A2 gives A1=1, A2=2, B1=3. Beans whose zimu matches no letter keep their old index.
        var index = 1
        for (letter in mLetters) {
            for (bean in resultList) {
                if (bean.zimu == letter) {
                    bean.index = index
                    index++
                }
            }
        }
        return retList
    }

    /**
     * 初始化默认城市
     */
    private fun doDefaultCity(): CityBean {
        // Only the name and cityId come from Constant; other fields keep CityBean's defaults.
        val bean = CityBean()
        bean.name = Constant.defaultCityName
        bean.cityId = Constant.defaultCityID
        return bean
    }
}
