/*
 * Base for controllers that bind data of type T and follow the hosting activity's lifecycle.
 * Construction registers the controller as an observer of the ComponentActivity found through
 * baseContext. The activity's ON_DESTROY event then calls the subclass's onDestroy and unregisters
 * the controller.
 */
package com.dortefen.newcar.askprice.ctrl

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.dortefen.newcar.askprice.activity.NewCarPriceTrendActivity

/**
 * 基础控制器
 */

abstract class NewCarPriceBaseCtrl<T> constructor(val context: Context) : LifecycleObserver {

    init {
        // This runs during base construction, before any subclass field is set, so subclass state
        // is not ready when the observer is added.
        registerLifeCycle()
    }

    abstract fun bindData(data: T?)

    abstract fun onDestroy()

    private fun registerLifeCycle(){
        try {
            val baseContext: Context? = baseContext
            val owner = if (baseContext is ComponentActivity) {
                baseContext as ComponentActivity
            } else {
                null
            }
            owner?.lifecycle?.addObserver(this)
        } catch (ignore: Exception) {
        }

    }

    val baseContext : Context
        get() {
            var context = context
            // Only one ContextWrapper level is unwrapped. A context that is neither an Activity
            // nor a wrapper makes the cast throw, and registerLifeCycle swallows that.
            if (context !is Activity) {
                context = (context as ContextWrapper).baseContext
            }
            return context
        }

    val activity: NewCarPriceTrendActivity?
        get() {
            val baseContext = baseContext
            return baseContext as? NewCarPriceTrendActivity
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy(lifecycleOwner: LifecycleOwner) {
        onDestroy()
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
