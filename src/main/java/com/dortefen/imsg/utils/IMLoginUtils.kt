/*
 * Detects a dropped IM connection from a sequence of status updates. A change from status 3 to 0
 * within one second of the previous update counts as lost. It sets hasLostConnected and posts
 * IMLoginEvent with code 2. needReLogin turns on when a later connect message starts with
 * SYS_MSG_ERROR after a drop. Reaching status 3 again clears both flags.
 */
package com.dortefen.imsg.utils

import com.dortefen.commons.log.LOGGER
import com.dortefen.imsg.event.IMLoginEvent
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.bus.RxBus

/**
 * IM登录的一些工具方法。
 */
object IMLoginUtils {
    private var connectStatus = -1
    private var hasLostConnected = false
    private const val SYS_MSG_ERROR = "系统异常，请稍后重试"
    private var statusTimestamp = 0L
    private const val MAX_TIME_RANGE: Long = 1000L
    
    var needReLogin = false

    /**
     * 更新联网状态
     */
    fun refreshStatus(status: Int) {
        // For example, status 3 at t=1000 followed by 0 at t=1500 gives 500 < 1000, so the event
        // is posted. A 0 arriving at t=2500 is ignored.
        if (connectStatus == 3 && status == 0
            && System.currentTimeMillis() - statusTimestamp < MAX_TIME_RANGE)
        {
            hasLostConnected = true
            LOGGER.d("im_wuba", "im has disconnected")
            val rxBus: RxBus<Any> = RxDataManager.getBus()
            val imLoginEvent = IMLoginEvent()
            imLoginEvent.code = 2
            rxBus.post(imLoginEvent)
        }
        connectStatus = status
        // The timestamp is updated on every call, so the one-second window always counts from the
        // previous update, whatever its value.
        statusTimestamp = System.currentTimeMillis()
        if (connectStatus == 3) {
            hasLostConnected = false
            needReLogin = false
        }
    }

    /**
     * 更新连接消息
     * @param msg
     */
    fun refreshConnectMsg(msg: String) {
        LOGGER.d("im_wuba", "im received msg: $msg   current status:$hasLostConnected")
        // Any other message, or one arriving without a prior drop, resets needReLogin to false.
        needReLogin = msg.startsWith(SYS_MSG_ERROR) && hasLostConnected
    }
}
