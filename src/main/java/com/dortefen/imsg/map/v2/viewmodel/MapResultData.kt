/*
 * Holds one place picked on the map or from a search, and turns it into flat JSON text with the
 * coordinate split into separate "lat" and "lon" numbers.
 */
package com.dortefen.imsg.map.v2.viewmodel

import com.baidu.mapapi.model.LatLng
import org.json.JSONException
import org.json.JSONObject

data class MapResultData(var name: String,
                              var address: String,
                              var latLng: LatLng,
                              var checked: Boolean = false,
                              var city: String = "",
                              var citycode: String = "",
                              var adcode: String = "",
                              var status: Int = 0,){

    /**
     * Every field is written, defaults included, so a place built from only name, address and
     * coordinate still yields all eight keys, with status 0 and empty codes.
     */
    @Throws(JSONException::class)
    fun toJSONString(): String{
        val jsonObject = JSONObject()
        jsonObject.put("status",status)
        jsonObject.put("name", name)
        jsonObject.put("address", address)
        jsonObject.put("city",city)
        jsonObject.put("lon", latLng.longitude)
        jsonObject.put("lat", latLng.latitude)
        jsonObject.put("citycode",citycode)
        jsonObject.put("adcode",adcode)
        return jsonObject.toString()
    }

}
