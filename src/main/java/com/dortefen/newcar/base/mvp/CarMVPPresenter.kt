/*
 * Base presenter that observes a LifecycleOwner. On ON_CREATE it keeps the owner as its view
 * through a WeakReference; on ON_DESTROY it drops that reference and stops observing. The view is
 * cast unchecked, so the owner must implement the presenter's view type. setContextIfNeeded binds
 * a view from a Context in the same way.
 */
package com.dortefen.newcar.base.mvp

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference

open class CarMVPPresenter<V : ICarViewContract> : ICarPresenter<V>, LifecycleObserver {

    /**
     * A weak reference, so the presenter does not keep a destroyed activity or fragment reachable.
     */
    private var wr: WeakReference<V>? = null

    private var owner: LifecycleOwner? = null

    val lifeCycleOwner: LifecycleOwner?
        get() = owner

    override fun onBackPressed() {
        // 默认实现，子类选择性重写
    }

    override fun getMvpView(): V? {
        return wr?.run {
            get()
        }
    }

    private val isAttached: Boolean
        get() = wr?.get() != null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate(source: LifecycleOwner) {
        if (wr == null || wr?.get() == null) {
            // Binds only when no live view is held, so an existing view is never replaced.
            wr = WeakReference(source as V)
        }
    }

    fun setContextIfNeeded(context: Context) {
        if (wr == null || wr?.get() == null) {
            wr = WeakReference(context as V)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume(source: LifecycleOwner) {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause(source: LifecycleOwner) {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy(source: LifecycleOwner) {
        if (isAttached) {
            wr?.clear()
            wr = null
        }
        // Removing itself here means an owner's presenter gets no further events once destroyed.
        source.lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    open fun onLifecycleChanged(source: LifecycleOwner, event: Lifecycle.Event) {}

    open fun processIntentProtocol(intent: Intent?) {

    }
}
