/*
 * Shows one letter group of cities: a heading with the group's zimu above a GridView of city
 * names, fed by an inner BaseAdapter. initView creates the adapter once and attaches it to the
 * grid. onBindView refills the adapter's list and notifies the grid. Tapping a cell goes through
 * selectCity to the listener registered with setOnSelectedCityListener.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.CityBean
import com.dortefen.newcar.commonlib.bean.CityListBean

class CityItemGridCtrl(c : Context): Ctrl<CityListBean>(c) {

    private lateinit var tv_letter_name : TextView
    private lateinit var mgv_city_list : GridView
    private lateinit var mAdapter: CityAdapter


    override fun getLayoutId(): Int {
        return R.layout.ctrl_city_list_item
    }

    override fun initView(view: View) {
        tv_letter_name = view.findViewById(R.id.tv_letter_name)
        mgv_city_list = view.findViewById(R.id.mgv_city_list)

        mAdapter = CityAdapter(view.context)
        mgv_city_list.adapter = mAdapter
    }

    override fun onBindView(data: CityListBean?, position: Int): Boolean {
        tv_letter_name.text = data?.zimu

        // When cityList is null, the grid keeps whatever cities it already held.
        data?.cityList?.let {
            // mData is a val, so the list is refilled in place rather than replaced.
            mAdapter.mData.clear()
            mAdapter.mData.addAll(it)
            mAdapter.notifyDataSetChanged()
        }
        return true
    }

    inner class CityAdapter(private var context : Context, val mData: MutableList<CityBean> = arrayListOf()): BaseAdapter() {
        override fun getCount(): Int = mData.size

        override fun getItem(position: Int): CityBean = mData[position]

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        /**
         * A new cell is inflated on every call and convertView is ignored, so cells are not
         * recycled.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = View.inflate(context, R.layout.item_city_content_layout, null)

            val mBtn = view.findViewById<View>(R.id.tv_city_name) as TextView
            mBtn.text = mData[position].name

            // The tapped city is looked up in mData when the click happens, using the position
            // this cell was built for.
            mBtn.setOnClickListener {
                selectCity(mData[position])
            }

            return view
        }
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
