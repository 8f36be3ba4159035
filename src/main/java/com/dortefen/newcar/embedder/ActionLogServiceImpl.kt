package com.dortefen.newcar.embedder

import android.content.Context

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.actionlog.client.RealtimeLogUtils
import com.dortefen.newcar.CarClientApplication
import com.dortefen.platformservice.IActionLogService

internal class ActionLogServiceImpl : IActionLogService{
    override fun writeActionLog(context: Context, pageName: String, actionType: String, cate: String, vararg kvps: String?) {
        ActionLogUtils.writeActionLog(context,pageName,actionType,cate,*kvps)
    }

    override fun writeActionLog(actionLogCode: String, suffix: String, dialog: String, vararg kvps: String?) {
        ActionLogUtils.writeActionLog(actionLogCode, suffix, dialog, *kvps);
    }

    override fun writeActionLogWithMap(context: Context, pageName: String, actionType: String, cate: String, kvpsMap: HashMap<String, Any>?, vararg params: String?) {
        ActionLogUtils.writeActionLogWithMap(context,pageName,actionType,cate, kvpsMap, *params)
    }

    /**
     * pageName is not forwarded. The context is always the application instance.
     */
    override fun writeImmediateLogWithMap(pageName: String?, actionType: String?, cate: String?, params: MutableMap<String, String>?, vararg kvps: String?) {
        // A null params gives an empty map. Entries are copied into a fresh HashMap, so later
        // changes to params do not reach the log.
        val toHashMap = HashMap<String, String>()
        params?.entries?.forEach{
            entry->
            toHashMap[entry.key] = entry.value
        }
        RealtimeLogUtils.writeActionLogNCWithMap(CarClientApplication.getInstance(), actionType, cate, toHashMap, *kvps)
    }




}
