/*
 * Decides whether a configured retain action may fire, and records each firing per type in shared
 * preferences as a comma-separated list of timestamps. Timers or callers invoke
 * triggerRetainAction by id. It checks getActionCanExecute, then executeRetainAction stores the
 * timestamp, adds the action to triggerActions and notifies onTriggerCallback. finishRetainAction
 * acts only on actions already in triggerActions. onPause cancels pending timers, and onDestroy
 * drops triggered state and timers.
 */
package com.dortefen.newcar.seriesdetail.retain

import android.content.Context
import android.text.format.DateUtils
import android.view.MotionEvent
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import java.util.Collections

class RetainManager(val context:Context, val retainActions: List<RetainAction>) {


    companion object {
        var toAllConfig = false
    }

    private val spKeyPrefix = "RetainManager"

    var onTriggerCallback: OnTriggerCallback? = null
    /**
     * Passing this during construction works because RetainTimerManager only reads retainActions,
     * a constructor property already set.
     */
    private val retainTimerManager: RetainTimerManager = RetainTimerManager(this)

    private val synchronizedList: MutableList<RetainAction> = Collections.synchronizedList(
        mutableListOf()
    )
    private val triggerActions: MutableList<RetainAction> = Collections.synchronizedList(
        mutableListOf()
    )



    fun dispatchTouchEvent(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // A finger-down cancels pending A1 and A3 timers, leaving A9 scheduled.
            retainTimerManager.removeTimers("A1","A3")
        }
    }


    fun triggerRetainAction(id: String) {
        val action = retainActions.find { it.id == id }
        action?.let {
            if ((getActionCanExecute(it)).not()) {
                return
            }
            synchronizedList.add(it)
            // Sorts by ascending priority value and runs only the first. If other threads added
            // actions before the lock was taken, the rest are discarded by clear.
            synchronized(synchronizedList, {
                // order by priority
                synchronizedList.sortWith { arg, arg2 -> arg.priority.compareTo(arg2.priority) }
                executeRetainAction(synchronizedList.first())
                synchronizedList.clear()
            })

        }
    }

    private fun executeRetainAction(it: RetainAction) {
        val spValue =
            SharedPreferencesUtil.getInstance(context).getString(getSPKey(it))
        // Only the newest stored timestamp matters here. If it is from today the new time is
        // appended, so "t1" becomes "t1,t2"; otherwise the list restarts with the current time.
        val lastValue = spValue.split(",").last()
        val dateSp = lastValue.toLongOrNull()

        // An unparseable value falls back to 0, which DateUtils.isToday treats as not today.
        val newDateValue = if (lastValue.isNotBlank() && DateUtils.isToday(dateSp?:0)) {
            lastValue + "," + System.currentTimeMillis()
        } else {
            System.currentTimeMillis().toString()
        }
        SharedPreferencesUtil.getInstance(context).setString(
            getSPKey(
                it
            ), newDateValue
        )

        incrementRetainCount(it)
        it.isTrigger = true
        onTriggerCallback?.onAssistantTrigger(it)
    }


    fun startTimer(id: String) {
        val retainAction = retainActions.find { it.id == id }
        // Converts seconds to milliseconds, so time 10 waits 10000 ms; only ids with a prepared
        // Runnable are scheduled.
        retainAction?.let { action ->
            retainTimerManager.startTimer(id, (action.time * 1000).toLong())
        }
    }


    fun finishRetainAction(id: String) {
        val action = triggerActions.find { it.id == id }
        // The isFinish flag makes repeated finish calls for the same id a no-op.
        if (action != null && !action.isFinish) {
            action.isFinish = true
            onTriggerCallback?.onAssistantFinish(action)
        }
    }


    private fun getSPKey(it: RetainAction): String {
        // Keyed by type, so actions that share a type share one daily history.
        return "$spKeyPrefix-${it.type}"
    }

    private fun getActionCanExecute(it: RetainAction): Boolean {
        // Types above 3 skip both the daily limit and the already-triggered check.
        if (it.type> 3) {
            return true
        }
        val spValue = SharedPreferencesUtil.getInstance(context).getString(getSPKey(it))
        val split = spValue.split(",")
        val dataSp = split.last().toLongOrNull()

        // Blocked once today's list holds two or more entries. The first firing today writes one
        // entry and the second writes two, so a type fires at most twice per day across instances.
        val canExecute = (DateUtils.isToday(dataSp?:0) && split.size > 1).not()

        // Within one manager, a type that has already fired cannot fire again until onDestroy
        // clears triggerActions.
        return canExecute && !getActionIsTrigger(it)
    }


    private fun getActionIsTrigger(action: RetainAction): Boolean {
        return synchronized(this) {
            triggerActions.any { it.type == action.type }
        }
    }

    fun onPause() {
        // Removes every pending callback on the timer handler; cancelled timers are not restarted
        // automatically.
        retainTimerManager.removeTimers()
    }

    fun onDestroy() {
        triggerActions.clear()
        retainTimerManager.onDestroy()
    }

    private fun incrementRetainCount(action: RetainAction) {
        synchronized(this) {
            triggerActions.add(action)
        }
    }

}
