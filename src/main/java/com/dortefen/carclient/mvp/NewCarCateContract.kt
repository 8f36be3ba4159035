/*
 * Declares the view callbacks for the category screen: tab data, launch ad data, and a failure
 * hook.
 */
package com.dortefen.carclient.mvp

import com.dortefen.carclient.data.bean.LaunchResultBean
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.home.data.bean.NewCarMainTabResultBean

interface NewCarCateContract {
    interface IView : ICarViewContract {

        //顶部页签信息
        fun setTab(tabBean: NewCarMainTabResultBean?)

        //广告接口
        fun setAdData(lauchBean: LaunchResultBean?)

        /**
         * Receives both server-side status failures and request errors.
         */
        fun onFail(e: Throwable?)
    }
}
