/*
 * View contract for a city location page: a presenter pushes the city list and the current located
 * city, and can close or show the page; none of these has a default body.
 */
package com.dortefen.newcar.commonlib.mvp.contract

import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.commonlib.bean.CityBean
import com.dortefen.newcar.commonlib.bean.CityListBean

import java.util.ArrayList

interface ILocationViewContract : ICarViewContract {

    //设置城市列表
    fun setCityList(cityList: ArrayList<CityListBean>?)

    //设置当前定位城市
    fun setCurLocationCity(city: CityBean?)

    //关闭页面
    fun closePage()

    //显示
    fun showPage()
}
