/*
 * Delivers each set value to at most one observer: setValue raises a pending flag, and each
 * wrapped observer forwards a value only if it atomically clears that flag first.
 */
package com.dortefen.imsg.chatbase.setting.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dortefen.commons.log.LOGGER
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 只会分发一次事件的LiveData
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val mPending = AtomicBoolean(false)
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            LOGGER.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }
        super.observe(owner, Observer { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(t: T?) {
        mPending.set(true)
        super.setValue(t)
    }

    fun call() {
        value = null
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
