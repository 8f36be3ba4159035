/*
 * Writes action-log events for the message detail screen through ActionLogUtils.writeActionLogNC,
 * all under the "imdetail" page, and gives out one shared instance held by a private holder
 * object. Callers set latestMsgsStartTime and latestMsgsEndTime before calling actionLogGetList,
 * which reports their difference as the elapsed time along with the count and state.
 */
package com.dortefen.imsg.monitor

import android.content.Context
import com.dortefen.actionlog.client.ActionLogUtils

class IMPerformanceMonitor private constructor() {
    var latestMsgsStartTime: Long = 0
    var latestMsgsEndTime: Long = 0
    /**
     * End minus start, as text: a start of 1000 and an end of 1250 give "250", and it stays "0" if
     * neither was set.
     */
    private val latestMsgsTime: String
        get() = (latestMsgsEndTime - latestMsgsStartTime).toString()
    fun actionLogGetList(
        context: Context?,
        rootCateId: String?,
        count: Int,
        state: Int
    ) {
        ActionLogUtils.writeActionLogNC(
            context,
            "imdetail",
            "getmsglist",
            rootCateId,
            count.toString() + "",
            latestMsgsTime,
            state.toString() + ""
        )
    }

    fun actionLogShow(context: Context?, rootCateId: String?) {
        ActionLogUtils.writeActionLogNC(
            context,
            "imdetail",
            "msglistshow",
            rootCateId
        )
    }

    fun actionLogCreate(context: Context?, rootCateId: String?) {
        ActionLogUtils.writeActionLogNC(context, "imdetail", "oncreate", rootCateId)
    }

    companion object {
        @JvmStatic
        val instance: IMPerformanceMonitor
            get() = Helper.instance
    }

    private object Helper {
        val instance = IMPerformanceMonitor()
    }
}
