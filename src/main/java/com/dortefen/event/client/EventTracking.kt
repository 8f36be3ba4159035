/*
 * Records analytics events: write returns early when events are disabled; otherwise it builds one
 * map from the common source fields and the jump extras. It then takes a LogEvent from EventPool,
 * fills it with the ids, the category and the caller's jsonData, and queues it on ActionLogClient.
 * getJumpExtra runs after SourceID.actionLogMap, so its spm and utm_source entries replace any
 * keys of the same name.
 */
package com.dortefen.event.client

import android.content.Context
import com.dortefen.actionlog.client.ActionLogClient
import com.dortefen.actionlog.client.SourceID
import com.dortefen.actionlog.utils.ActionLogSetting
import com.dortefen.actionlog.utils.ActionLogger
import com.dortefen.event.model.EventPool
import com.dortefen.event.model.LogEvent

/**
 * Description : 记录Event的类
 *
 */
object EventTracking {
    private fun getJumpExtra(context: Context, myMap: HashMap<String, Any>) {
        try {
            // A value is kept only while its expiry is still ahead. With expiry at now+1000 the
            // difference of 1000 keeps it; with expiry equal to now the difference is 0 and the
            // field becomes an empty string.
            if (ActionLogSetting.getHeaderInfo().getDspSpmExpire(context) - System.currentTimeMillis() > 0) {
                myMap["spm"] = ActionLogSetting.getHeaderInfo().getDspSpm(context)
            } else {
                myMap["spm"] = ""
            }
            if (ActionLogSetting.getHeaderInfo().getDspUtmExpire(context) - System.currentTimeMillis() > 0) {
                myMap["utm_source"] = ActionLogSetting.getHeaderInfo().getDspUtm(context)
            } else {
                myMap["utm_source"] = ""
            }
        } catch (e: Exception) {
            ActionLogger.log("getJumpExtra", "-error", e)
        }
    }

    /**
     * 日志记录
     *
     * @param cate 分类扩展
     */
    fun write(
        context: Context, eventId: String, pageId: String, moduleId: String,
        cate: String, jsonData: HashMap<String, Any>?
    ) {
        if (!ActionLogSetting.getSharePreferences().enableEvent()) {
            return
        }
        val map = HashMap<String, Any>()
        SourceID.actionLogMap(context, map)
        getJumpExtra(context, map)
        val appContext = context.applicationContext
        if (appContext != null) {
            // If the pool hands back no instance, the event is dropped without notice.
            val logEvent: LogEvent? = EventPool.obtain()
            if (logEvent != null) {
                logEvent.init(
                    appContext, eventId, pageId, moduleId
                    , null, cate, map, jsonData
                )
                ActionLogClient.getInstance().enqueueEvent(logEvent)
            }
        }
    }

}
