/*
 * Turns the city list response text into CityResultBean, grouping cities for an index-style
 * picker. parse reads the text with Gson into NewCityListBean and copies code and desc. On code
 * "0" or "100" it hands the city data to methodTypeConversion. That method builds one group per
 * letter A to Z from each city's pinyin initial, a hot-city group, and, when the constructor's
 * cityName and cityId are both non-empty, a current-city group. It returns them in the order
 * current, hot, then letters.
 */
package com.dortefen.newcar.commonlib.parser

import android.text.TextUtils
import com.google.gson.Gson
import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.CityBean
import com.dortefen.newcar.commonlib.bean.CityListBean
import com.dortefen.newcar.commonlib.bean.CityResultBean
import com.dortefen.newcar.commonlib.bean.NewCityBean
import com.dortefen.newcar.commonlib.bean.NewCityListBean
import com.dortefen.wplayer.cache.LogUtils
import java.util.Locale

class UsedCarCityDataParser(var cityName: String,var cityId: String) : NewCarBaseParser<CityResultBean>() {

    override fun parse(str: String?): CityResultBean {
        var cityResultBean = CityResultBean()
        if (null != str) {
            val jsonResult = Gson().fromJson(str, NewCityListBean::class.java)
            // code must be numeric text, because toInt throws NumberFormatException otherwise.
            cityResultBean.status = jsonResult.code.toInt()
            cityResultBean.msg = jsonResult.desc
            if ("0" == jsonResult.code ||"100" == jsonResult.code ){
                val ArrayData = jsonResult.data

                var list: List<CityListBean>? = null
                if (ArrayData!= null){
                    list =methodTypeConversion(ArrayData)
                }
                LogUtils.d(list.toString())
                // When data is null, list stays null, so result is set to null.
                cityResultBean.result = list as ArrayList<CityListBean>?
            }
        }
        return cityResultBean
    }
    fun methodTypeConversion(
        myList: List<NewCityBean>
    ): List<CityListBean> {
        val cityGroups =  ArrayList<CityListBean>()
        val subList: MutableList<CityBean> = ArrayList()
        val bean = CityListBean()
        bean.zimu = "热门城市"
        bean.cityList = subList

        // Adding 96 to i from 1 to 26 gives char codes 97 to 122, 'a' to 'z', which are uppercased
        // to the group letter. For example, i = 1 gives 97, 'a', "A". Each letter scans the whole
        // input, so the work is 26 times the city count.
        for (i in 1..26) {
            val cityListBean = CityListBean()
            val c = i +96
            val str = c.toChar().toString()
            val zimu = str.uppercase(Locale.ROOT)
            cityListBean.zimu = zimu
            val datas: MutableList<CityBean> = ArrayList()
            for (j in myList.indices) {
                var citySpell = myList[j].pinyin
                // pinyin must be non-empty, because substring(0, 1) throws otherwise. A city whose
                // initial is not a letter from A to Z lands in no group, not even the hot one.
                citySpell = citySpell.substring(0, 1)
                citySpell = citySpell.uppercase(Locale.ROOT)
                if (zimu == citySpell) {
                    val cityBean = CityBean()
                    cityBean.ccId = myList[j].proid
                    cityBean.name = myList[j].name
                    cityBean.city = myList[j].pinyin
                    cityBean.cityId = myList[j].id
                    datas.add(cityBean)
                    //是否是热门城市
                    if ("1" == myList[j].hot) {
                        // The same CityBean object goes into both its letter group and the hot
                        // group, so hot cities keep letter order.
                        subList.add(cityBean)
                    }
                }
            }
            cityListBean.cityList = datas
            if (datas.size > 0) {
                cityGroups.add(cityListBean)
            }
        }
        if (subList.size > 0) {
            // The hot group is inserted first and the current-city group after it, so the
            // current-city group ends up ahead of it at index 0.
            cityGroups.add(0, bean)
        }
        if (!TextUtils.isEmpty(cityId)&&!TextUtils.isEmpty(cityName)) {
            val CurrentCityListBean = CityListBean()
            CurrentCityListBean.zimu = "当前城市"
            val CurrentDatas: MutableList<CityBean> = ArrayList()
            val CurrentcityBean = CityBean()
            CurrentcityBean.name = cityName
            CurrentcityBean.cityId = cityId
            CurrentcityBean.ccId = cityId
            CurrentDatas.add(CurrentcityBean)
            CurrentCityListBean.cityList = CurrentDatas
            cityGroups.add(0, CurrentCityListBean)
        }
        return cityGroups
    }

}
