/*
 * Draws one row of a linear city list, where a CityBean is either a letter header or a selectable
 * city. onBindView picks the case by whether zimu is empty. A header shows the letter in bold. A
 * city row shows the name in normal type, reflects the selected flag and passes row taps to the
 * listener.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.CityBean

class CityLinearItemCtrl(c : Context): Ctrl<CityBean>(c) {

    private lateinit var tv_city_name : TextView
    private lateinit var line_view : View

    override fun getLayoutId(): Int {
        return R.layout.newcar_ctrl_city_list_linear_item
    }

    override fun initView(view: View) {
        tv_city_name = view.findViewById(R.id.tv_city_name)
        line_view = view.findViewById(R.id.line_view)
    }

    override fun onBindView(data: CityBean?, position: Int): Boolean {

        data?.let {
            // A non-empty initial letter marks a section header row
            val isTop = !TextUtils.isEmpty(it.zimu)
            // For example, zimu "A" gives a bold "A" header with no click handler. An empty zimu
            // with name set gives a clickable city row.
            if (isTop) {
                tv_city_name.text = it.zimu
                tv_city_name.setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                tv_city_name.isSelected = it.selected
                tv_city_name.text = it.name
                tv_city_name.setTypeface(Typeface.DEFAULT)
                // The handler goes on rootView, so the whole row is tappable, not just the text.
                rootView?.setOnClickListener {
                    mListener?.invoke(data)
                }
            }
        }
        return true
    }

    /**
     * 点击选择某城市
     */
    private fun selectCity(city: CityBean) {
        mListener?.invoke(city)
    }

    /** 点击城市回调 **/
    private var mListener: ((CityBean) -> Unit)? = null

    fun setOnSelectedCityListener(listener: (CityBean) -> Unit) {
        mListener = listener
    }
}
