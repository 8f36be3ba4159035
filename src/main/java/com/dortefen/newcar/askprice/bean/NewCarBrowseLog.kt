/*
 * Mutable browse-event record holding the phone, real name, imei, city, line and product ids,
 * entry source, token and type, with a conversion to JSON that stores the source under the key
 * isFrom.
 */
package com.dortefen.newcar.askprice.bean

import org.json.my.JSONException
import org.json.my.JSONObject

open class NewCarBrowseLog {
    var telephone: String? = null//手机号
    var userName: String? = null//真实姓名
    var userImei: String? = null//用户imei
    var cityId: String? = null//城市id
    var lineId: String? = null//车型id
    var productId: String? = null//产品id
    /**
     * 进入的来源
     */
    var isFrom: String? = null
    var tokenKey: String? = null
    var type: String? = null//类型

    /**
     * Sets every field to an empty string instead of the declared null, so a no-argument instance
     * holds "" throughout.
     */
    constructor() {
        telephone = ""
        userName = ""
        userImei = ""
        cityId = ""
        lineId = ""
        productId = ""
        isFrom = ""
        tokenKey = ""
        type = ""
    }

    constructor(telephone: String?, userName: String?, userImei: String?, cityId: String?, lineId: String?, productId: String?, isFrom: String?, tokenKey: String?, type: String?) {
        this.telephone = telephone
        this.userName = userName
        this.userImei = userImei
        this.cityId = cityId
        this.lineId = lineId
        this.productId = productId
        this.isFrom = isFrom
        this.tokenKey = tokenKey
        this.type = type
    }

    /**
     * Kotlin names the getter of a property starting with "is" isFrom(), so this adds a separate
     * get-prefixed accessor for the same value without clashing.
     */
    fun getIsFrom(): String? {
        return isFrom
    }

    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        // Builds the JSON from this object's own state, then drops any "from" key and writes the
        // source explicitly under "isFrom".
        val jsonObject = JSONObject(this)
        jsonObject.remove("from")
        jsonObject.put("isFrom", isFrom)
        return jsonObject
    }
}
