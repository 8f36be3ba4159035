package com.dortefen.newcar.embedder

import android.content.Context

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.actionlog.client.RealtimeLogUtils
import com.dortefen.newcar.CarClientApplication
import com.dortefen.platformservice.IActionLogService

internal class ActionLogServiceImpl : IActionLogService{
    override fun writeActionLog(context: Context, s: String, s1: String, s2: String, vararg strings: String?) {
        ActionLogUtils.writeActionLog(context,s,s1,s2,*strings)
    }

    override fun writeActionLog(s: String, s1: String, s2: String, vararg strings: String?) {
        ActionLogUtils.writeActionLog(s, s1, s2, *strings);
    }

    override fun writeActionLogWithMap(context: Context, s: String, s1: String, s2: String, hashMap: HashMap<String, Any>?, vararg strings: String?) {
        ActionLogUtils.writeActionLogWithMap(context,s,s1,s2, hashMap, *strings)
    }

    /**
     * p0 is not forwarded. The context is always the application instance.
     */
    override fun writeImmediateLogWithMap(p0: String?, p1: String?, p2: String?, p3: MutableMap<String, String>?, vararg p4: String?) {
        // A null p3 gives an empty map. Entries are copied into a fresh HashMap, so later changes
        // to p3 do not reach the log.
        val toHashMap = HashMap<String, String>()
        p3?.entries?.forEach{
            map->
            toHashMap[map.key] = map.value
        }
        RealtimeLogUtils.writeActionLogNCWithMap(CarClientApplication.getInstance(), p1, p2, toHashMap, *p4)
    }




}
