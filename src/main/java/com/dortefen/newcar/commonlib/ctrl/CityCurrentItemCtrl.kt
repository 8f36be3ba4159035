/*
 * Shows one CityBean as a single clickable name inside the Ctrl lifecycle. initView looks the name
 * view up once, and onBindView writes the name and routes taps to the listener set through
 * setOnSelectedCityListener.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.CityBean

class CityCurrentItemCtrl(c : Context): Ctrl<CityBean>(c) {

    private lateinit var tv_city_name : TextView
    private lateinit var tv_letter_name : TextView

    override fun getLayoutId(): Int {
        return R.layout.newcar_ctrl_city_list_current_item
    }

    override fun initView(view: View) {
        tv_city_name = view.findViewById(R.id.tv_city_name)
    }

    /**
     * Returning true marks this instance as bound, so Ctrl.bindView will not call this method
     * again for it.
     */
    override fun onBindView(data: CityBean?, position: Int): Boolean {

        // A null CityBean leaves the name text and the click handler as they were.
        data?.let {
            tv_city_name.text = it.name
            // mListener is read when the tap happens, so a listener set after binding still
            // receives it.
            tv_city_name.setOnClickListener { v ->
                mListener?.invoke(data)
            }
        }
        return true
    }

    /**
     * 点击选择某城市
     */
    private fun selectCity(city : CityBean) {
        mListener?.invoke(city)
    }


    /** 点击城市回调 **/
    private var mListener : ((CityBean) -> Unit)? = null

    fun setOnSelectedCityListener(listener : (CityBean) -> Unit) {
        mListener = listener
    }
}
