/*
 * Router entry point that parses the packet's parameter string as JSON and hands it to
 * NewCarCallUtils.checkGuest. Nothing happens when context or packet is null, and malformed
 * parameters throw JSONException to the caller.
 */
package com.dortefen.newcar.commonlib.provider

import android.content.Context
import com.dortefen.newcar.utils.NewCarCallUtils
import com.dortefen.wbrouter.core.bean.RoutePacket
import org.json.JSONException
import org.json.JSONObject

open class NewCarDealerProvider {

    @Throws(JSONException::class)
    fun onStart(context: Context?, packet: RoutePacket?) {
        if (context != null && packet != null) {
            val params = packet.paramsJsonString
            val json = JSONObject(params)
            val newCarCallUtils = NewCarCallUtils(context)
            newCarCallUtils.checkGuest(json)
        }
    }
}
