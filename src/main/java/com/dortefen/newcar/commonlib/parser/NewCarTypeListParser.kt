/*
 * Parses the model-type list response text into NewCarTypeBean: msg and status from the top level,
 * then lineName, itemtype and pList from result. parse builds the ResultDTO and passes the pList
 * array to parsepListDataArr. That method walks two nested levels: each group with its lab label,
 * and the group's proList of models carrying price, id, picture and display fields. A null string
 * returns an empty bean, and malformed text makes JSONObject throw JSONException.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarTypeBean
import org.json.JSONArray
import org.json.JSONObject

class NewCarTypeListParser : NewCarBaseParser<NewCarTypeBean>() {

    override fun parse(str: String?): NewCarTypeBean {
        val typeListBean = NewCarTypeBean()
        if (null != str) {
            val jsonObject: JSONObject = JSONObject(str)
            typeListBean.msg = jsonObject.optString("msg")
            typeListBean.status = jsonObject.optInt("status")
            val result = jsonObject.optJSONObject("result")
            // result is always assigned, as an empty ResultDTO when the result object is missing.
            val resultDTO: NewCarTypeBean.ResultDTO = NewCarTypeBean.ResultDTO()
            if (null != result) {
                resultDTO.lineName = result.optString("lineName")
                resultDTO.itemtype = result.optString("itemtype")
                resultDTO.pList = parsepListDataArr(result.optJSONArray("pList"))
            }
            typeListBean.result = resultDTO
        }
        return typeListBean
    }

    /**
     * Returns null when the array is missing but an empty list when the array is present with no
     * elements, so callers see two distinct empty cases.
     */
    private fun parsepListDataArr(array: JSONArray?): ArrayList<NewCarTypeBean.ResultDTO.PListDTO>? {
        if (null != array) {
            val list = ArrayList<NewCarTypeBean.ResultDTO.PListDTO>()
            val len = array.length()
            for (i in 0 until len) {
                val obj = array.optJSONObject(i)
                if (null != obj) {
                    val pList: NewCarTypeBean.ResultDTO.PListDTO = NewCarTypeBean.ResultDTO.PListDTO()
                    pList.lab = obj.optString("lab")
                    val proList = obj.optJSONArray("proList")
                    // A group without a proList array is still added, with proList left at its
                    // default. Non-object entries are skipped at both levels.
                    if (proList != null) {
                        val modelList = ArrayList<NewCarTypeBean.ResultDTO.PListDTO.ProListDTO>()
                        val len1 = proList.length()
                        for (j in 0 until len1) {
                            val objProDTO = proList.optJSONObject(j)
                            if (objProDTO != null) {
                                val proListDTO = NewCarTypeBean.ResultDTO.PListDTO.ProListDTO()
                                proListDTO.lowPrice = objProDTO.optString("lowPrice")
                                proListDTO.proId = objProDTO.optString("proId")
                                proListDTO.proPic = objProDTO.optString("proPic")
                                proListDTO.showName = objProDTO.optString("showName")
                                proListDTO.showPrice = objProDTO.optString("showPrice")
                                proListDTO.priceTitle = objProDTO.optString("priceTitle")
                                modelList.add(proListDTO)
                            }
                        }
                        pList.proList = modelList
                    }
                    list.add(pList)
                }
            }
            return list
        }
        return null
    }
}
