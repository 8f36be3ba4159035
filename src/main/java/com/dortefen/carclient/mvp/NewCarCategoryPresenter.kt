/*
 * Loads the top tab bar after resolving the user's city. getCurLocation reads coordinates, asks
 * the server for the local city, caches its id and name, and calls requestTab on both success and
 * error. Both requests run on the io scheduler and deliver to the main thread; their subscriptions
 * are kept in fields so onDestroy can cancel them. Results reach the view only when it implements
 * NewCarCateContract.IView.
 */
package com.dortefen.carclient.mvp

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dortefen.carclient.NewCarApi
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.home.NewCarHomeApi
import com.dortefen.sdk.privacy.PrivacyAccessApi
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarCategoryPresenter :CarMVPPresenter<ICarViewContract>()  {

    private var mSub: Subscription? = null
    private var mLocationDisposable: Subscription? = null
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        // Unsubscribing stops pending callbacks from reaching the view after it is destroyed.
        mSub?.unsubscribe()
        mLocationDisposable?.unsubscribe()
    }

    //获取顶部页签信息
    fun requestTab() {
        // A status of 0 passes the result to setTab; any other status becomes a Throwable carrying
        // the server msg and goes to onFail, the same as a transport error.
        mSub = NewCarApi.requestMainTab()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ newCarMainTabBean ->
                if (newCarMainTabBean.status == 0) {
                    //调取页签接口成功
                    val tabBean = newCarMainTabBean.result
                    (mvpView as? NewCarCateContract.IView)?.setTab(tabBean)
                } else {
                    (mvpView as? NewCarCateContract.IView)?.onFail(Throwable(newCarMainTabBean.msg))
                }
            }) { e -> (mvpView as? NewCarCateContract.IView)?.onFail(Throwable(e))}
    }

    //获取当前定位信息
    fun getCurLocation(context: Context) {
        var location = PrivacyAccessApi.getLocation(context)
        var latitude = "0"
        var longitude = "0"
        // Coordinates are used only when exactly two values come back, index 0 as latitude and 1
        // as longitude; otherwise both stay "0", so getLocalCity receives ("0", "0").
        if (location.size == 2) {
            latitude = location[0].toString()
            longitude = location[1].toString()
        }

        mLocationDisposable = NewCarHomeApi.getLocalCity(longitude, latitude)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ cityBean ->
                if (cityBean != null) {
                    //更新缓存
                    PublicPreferencesUtils.saveCityId(cityBean.cityId)
                    PublicPreferencesUtils.saveCityName(cityBean.name)
                }

                //调取页签接口
                requestTab()
            }) {
                //调取页签接口
                requestTab()
            }
    }
}
