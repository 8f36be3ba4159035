package com.dortefen.actionlog.client

import android.content.Context
import android.os.Bundle
import com.dortefen.actionlog.ActionLogSDK
import com.dortefen.actionlog.service.ActionLogStore
import com.dortefen.actionlog.utils.ActionLogger

/**
 * Logs that are reported at once: each is stored by the log service and the store is sent right
 * away, instead of waiting for a full batch. Logs written before the SDK is ready wait in the
 * EventQueue.
 */
object RealtimeLogUtils {
    private const val TAG = "RealtimeLogUtils"

    fun writeActionLogNCWithMap(context: Context?, pageType: String?, actionType: String?,
                                map: Map<String, *>?, vararg params: String?) {
        writeLocalActionLog(context, pageType, actionType, "-", "-", map, *params)
    }

    fun writeLocalActionLog(context: Context?, pageType: String?, actionType: String?, cate: String?,
                            address: String?, map: Map<String, *>?, vararg params: String?) {
        val appContext = context?.applicationContext ?: return
        val extraMap = HashMap<String, Any>()
        map?.forEach { (key, value) -> if (value != null) extraMap[key] = value }
        SourceID.actionLogMap(appContext, extraMap)
        CommonDataAppender.appendCommonData(appContext, extraMap)
        val event = ActionLogClient.PageLogEvent.obtain()
        event.setParamsWithArray(appContext, pageType, actionType, cate, address, extraMap, *params)
        if (!ActionLogSDK.isHasInit()) {
            event.stampTime()
            EventQueue.getInstance().addWrite(event)
            return
        }
        writeLog(event)
    }

    /**
     * Stores the event and reports the store right after.
     */
    fun writeLog(event: ActionLogClient.PageLogEvent) {
        val context = event.context ?: return
        val bundle = Bundle()
        event.toLogMap().forEach { (key, value) -> bundle.putString(key, value) }
        ActionLogger.debug(TAG, "realtime log $bundle")
        ActionLogStore.getInstance(context).write(bundle, true)
    }
}
