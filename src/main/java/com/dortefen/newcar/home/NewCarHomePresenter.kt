package com.dortefen.newcar.home

import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.home.data.bean.NewCarHomeDataBean
import com.dortefen.newcar.home.data.biz.NewCarHomeDataBiz

/**
 * Loads the home page's components and hands the result or the error to the home view.
 */
class NewCarHomePresenter : CarMVPPresenter<NewCarHomeContract.IView>(), NewCarHomeContract.HomeDataCallBack {

    fun loadMainList() {
        NewCarHomeDataBiz.requestHomeData(this)
    }

    override fun onRequestHomeDataSuccess(homeDataBean: NewCarHomeDataBean?) {
        getMvpView()?.onRequestDataSuccess(homeDataBean)
    }

    override fun onRequestHomeDataError(e: Throwable) {
        getMvpView()?.onRequestDataFail(e)
    }
}
