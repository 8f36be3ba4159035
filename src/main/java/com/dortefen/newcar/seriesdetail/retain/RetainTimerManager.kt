/*
 * Runs delayed triggerRetainAction calls on the main thread for actions with ids A1, A3 and A9. It
 * keeps one Runnable per id so timers can be cancelled by id or all at once.
 */
package com.dortefen.newcar.seriesdetail.retain

import android.os.Handler
import android.os.Looper

class RetainTimerManager(retainManager: RetainManager) {
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val timerMap = mutableMapOf<String, Runnable>()
    init {
        retainManager.retainActions.forEach {
            if(it.id == "A1" || it.id == "A3" || it.id == "A9"){
                timerMap[it.id] =
                    Runnable { retainManager.triggerRetainAction(it.id) }
            }
        }
    }

    /**
     * 启动指定ID的定时器
     */
    fun startTimer(id: String, delay: Long = 5000L) {
        timerMap[id]?.let {
            // Calling again before the delay ends posts the same Runnable a second time instead of
            // restarting the delay.
            handler.postDelayed(it, delay)
        }
    }

    /**
     * 移除指定ID的定时器
     */
    private fun removeTimer(it: String) {
        timerMap[it]?.let { it1 -> handler.removeCallbacks(it1) }
    }

    fun removeTimers(vararg id: String) {
        if(id.isEmpty()) {
            // With no ids, every callback and message on this handler is removed.
            handler.removeCallbacksAndMessages(null)
        }else {
            id.forEach {
                removeTimer(it)
            }
        }
    }

    fun onDestroy() {
        timerMap.forEach { (_, runnable) ->
            handler.removeCallbacks(runnable)
        }
        // After clearing, startTimer finds no Runnable and schedules nothing.
        timerMap.clear()
    }
}
