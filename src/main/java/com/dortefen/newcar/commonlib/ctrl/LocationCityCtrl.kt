/*
 * Shows the name of the bound `CityBean` and passes that bean to a registered listener when the
 * text is clicked.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.CityBean

/**
 * 首页-当前定位城市组件
 */
class LocationCityCtrl(c: Context) : Ctrl<CityBean>(c) {
    private  lateinit var tv_current_local: TextView
    private var mListener: ((CityBean) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.ctrl_city_location
    }

    override fun initView(view: View) {
        tv_current_local=view.findViewById(R.id.tv_current_local)
        tv_current_local.setOnClickListener{ _ -> selectCity() }
    }

    override fun onBindView(bean: CityBean?, position: Int): Boolean {
        tv_current_local.text=bean?.name
        return true
    }

    fun setOnSelectedCityListener(listener: (CityBean) -> Unit) {
        mListener = listener
    }

    private fun selectCity() {
        // A click does nothing unless both a listener and bound data are present.
        if (null != mListener && getData() != null) {
            mListener!!(getData()!!)
        }
    }
}
