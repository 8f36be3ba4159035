/*
 * Holds the router configuration and drives navigation for RoutePacket requests. init must run
 * first: it stores the application, a main-thread Handler and the config, then sets up
 * LogisticsCenter and InterceptorManager; navigation throws until that has happened. navigation
 * resolves a packet through LogisticsCenter.completion, then either acts on it at once (green
 * channel) or passes it through InterceptorManager first. innerNavigation then acts on the route
 * type: it builds intents and starts activities on the main thread, or creates fragment, provider
 * or custom instances by reflection. Both the per-call callback and the config's common callback
 * receive Found, Lost, Interrupted and Arrived states.
 */
package com.dortefen.wbrouter.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.Fragment

import com.dortefen.wbrouter.bean.ICommonMeta
import com.dortefen.wbrouter.core.bean.RoutePacket
import com.dortefen.wbrouter.core.callback.InterceptorCallback
import com.dortefen.wbrouter.core.callback.NavigationCallback
import com.dortefen.wbrouter.core.enums.NavigationCallbackState
import com.dortefen.wbrouter.core.exception.NoRouteFoundException
import com.dortefen.wbrouter.core.service.SerializationService
import com.dortefen.wbrouter.core.utils.IRouterLog
import com.dortefen.wbrouter.enums.RouteType

object  WBRouterCore {
    private const val TAG = "WBRouterCore"

    /**
     * Volatile so that a flag set by init on one thread is seen by navigation on another.
     */
    @Volatile
    private var hasInit: Boolean = false
    /**
     * Fallback context for innerNavigation when the caller passes none; reading it before init
     * would throw.
     */
    private lateinit var mContext: Application
    /**
     * Created in init on the main looper; runInMainThread posts through it from other threads.
     */
    private var mHandler: Handler? = null
    /**
     * Default config until init replaces it, so accessors called before init read the builder
     * defaults.
     */
    private var mRouterConfig: RouterConfig = RouterConfig.Builder().build()

    /**
     * Logs an error when no class was configured, then still returns the configured value with no
     * fallback.
     */
    fun getCommonMetaClass(): Class<out ICommonMeta> {
        if (mRouterConfig.commonMetaClass == null) {
            Log.e(TAG,"未设置CommonMetaClass，初始化时调用com.wuba.wbrouter.core.RouterConfig.Builder.setCommonMetaClass方法设置")
        }
        return mRouterConfig.commonMetaClass
    }

    fun getILog(): IRouterLog {
        return mRouterConfig.routerLog
    }

    fun debuggable(): Boolean {
        return mRouterConfig.isDebuggable
    }

    fun defaultScheme(): String {
        return mRouterConfig.defaultScheme
    }

    fun defaultAuthority(): String {
        return mRouterConfig.defaultAuthority
    }

    /**
     * Same pattern as getCommonMetaClass: the missing-service case is only logged, not replaced.
     */
    fun getSerializationService(): SerializationService {
        if (mRouterConfig.serializationService == null) {
            Log.e(TAG,"未设置SerializationService，初始化时调用com.wuba.wbrouter.core.RouterConfig.Builder.setSerializationService方法设置")
        }
        return mRouterConfig.serializationService
    }

    fun getCommonNavigationCallback(): NavigationCallback? {
        return mRouterConfig.commonNavigationCallback
    }

    /**
     * Errors are forwarded only when the config has an errorCallback; otherwise they are dropped.
     */
    fun sendError(e: Exception) {
        val errorCallback = mRouterConfig.errorCallback
        if (errorCallback != null) {
            errorCallback.onError(e)
        }
    }

    /**
     * JvmOverloads gives Java callers an init(application) form. Any call after the first returns
     * at once, so a config passed later is ignored. The config is applied before the null check,
     * so a null application with a config still replaces mRouterConfig before the exception.
     */
    @JvmOverloads
    fun init(application: Application?, config: RouterConfig? = null) {
        if (hasInit) {
            return
        }
         config?.let {
             mRouterConfig = config
         }

        if (application == null) {
            throw RuntimeException(IRouterLog.TAG + "Parameter application is invalid!")
        }
        mContext = application
        mHandler = Handler(Looper.getMainLooper())

        LogisticsCenter.init(application)
        hasInit = true

        // Runs after hasInit is set, using the whitelist from whichever config is now active.
        InterceptorManager.getInstance().init(application, mRouterConfig.interceptorWhiteList)
    }

    fun preloadRouteMap() {
        LogisticsCenter.preloadRouteMap()
    }

    /**
     * Group-limited form of the preload above; both delegate straight to LogisticsCenter.
     */
    fun preloadRouteMap(group: String) {
        LogisticsCenter.preloadRouteMap(group)
    }


    /**
     * For a green-channel packet this returns innerNavigation's result (a fragment or other
     * instance, or null for activities). The intercepted path always returns null, because
     * onContinue runs later inside a callback and its result is discarded.
     */
    fun navigation(context: Context?, fragment: Fragment?, routePacket: RoutePacket, callback: NavigationCallback?): Any? {
        if (!hasInit) {
            throw RuntimeException(IRouterLog.TAG + "Must call the WBRouter.init() to initialize before using the navigation()！")
        }
        //初始化成功
        val commonNavigationCallback = getCommonNavigationCallback()
        try {
            // A missing route is logged here. An intercepted packet still goes on through the
            // interceptors, so the failure shows up later as Lost or through sendError. A
            // green-channel packet is reported as Lost at once.
            LogisticsCenter.completion(routePacket)
        } catch (ex: NoRouteFoundException) {
            mRouterConfig.routerLog.logD("WBRouter::", ex.toString())
            if (routePacket.isGreenChannel) {
                callback?.onStateChange(context, routePacket, NavigationCallbackState.Lost)
                commonNavigationCallback?.onStateChange(context, routePacket, NavigationCallbackState.Lost)
                sendError(ex)
                return null
            }
        }

        // Example: a green-channel packet routed to an activity reports Found to both callbacks,
        // then innerNavigation starts it and returns null.
        if (routePacket.isGreenChannel) {
            callback?.onStateChange(context, routePacket, NavigationCallbackState.Found)
            commonNavigationCallback?.onStateChange(context, routePacket, NavigationCallbackState.Found)
            return innerNavigation(context, fragment, routePacket, callback)
        } else {
            InterceptorManager.getInstance().doIntercept(context, routePacket, object : InterceptorCallback {
                override fun onInterrupt(throwable: Throwable?) {
                    callback?.onStateChange(context, routePacket, NavigationCallbackState.Interrupted)
                    commonNavigationCallback?.onStateChange(context, routePacket, NavigationCallbackState.Interrupted)
                }

                // The interceptors may hand back a different packet, so nextPacket is completed
                // again before Found is reported; a null packet ends as Lost with a null packet
                // passed to the callbacks.
                override fun onContinue(nextPacket: RoutePacket?) {
                    if (nextPacket != null) {
                        try {
                            LogisticsCenter.completion(nextPacket)
                            callback?.onStateChange(context, nextPacket, NavigationCallbackState.Found)
                            commonNavigationCallback?.onStateChange(context, nextPacket, NavigationCallbackState.Found)
                            innerNavigation(context, fragment, nextPacket, callback)
                        } catch (exception: NoRouteFoundException) {
                            callback?.onStateChange(context, nextPacket, NavigationCallbackState.Lost)
                            commonNavigationCallback?.onStateChange(context, nextPacket, NavigationCallbackState.Lost)
                            sendError(exception)
                        }
                    } else {
                        callback?.onStateChange(context, nextPacket, NavigationCallbackState.Lost)
                        commonNavigationCallback?.onStateChange(context, nextPacket, NavigationCallbackState.Lost)
                    }
                }

            })
        }
        return null
    }

    /**
     * A null context falls back to the application. Each non-activity branch that catches an
     * exception reports it and falls through to the final return null.
     */
    private fun innerNavigation(context: Context?, fragment: Fragment?, routePacket: RoutePacket, callback: NavigationCallback?): Any?{
        val currentContext: Context = context ?: mContext
        when (routePacket.routeType) {
            RouteType.ACTIVITY -> {
                // Build intents.
                val intent = buildIntentForActivity(currentContext, routePacket)

                // Set stackIntents
                var targetIntentArray = if(routePacket.stackIntents != null && !routePacket.stackIntents!!.isEmpty()) {
                   routePacket.stackIntents!!
                } else {
                    arrayOf()
                }
                val backPacket = routePacket.backPacket
                // A back page is used only when both group and page are non-empty. A failed
                // completion is reported but not fatal; its intent is added only if a target class
                // was resolved.
                if (backPacket != null && !TextUtils.isEmpty(backPacket.group) && !TextUtils.isEmpty(backPacket.page)) {

                    try {
                        LogisticsCenter.completion(backPacket)
                    } catch (ex: Exception) {
                        sendError(ex)
                    }
                    mRouterConfig.routerLog.logD(msg = "back页面的class${backPacket.targetClass} ")
                    if (backPacket.targetClass != null) {
                        val backPacketIntent = buildIntentForActivity(currentContext, backPacket)
                        mRouterConfig.routerLog.logD(msg = "back页面的intent$backPacketIntent ")
                        targetIntentArray += backPacketIntent
                    }
                    mRouterConfig.routerLog.logD(msg = "targetIntentArray:${targetIntentArray} , ${targetIntentArray.size}")
                }
                targetIntentArray += intent

                // Start the activities on the main thread
                runInMainThread(Runnable {
                    startActivity(currentContext, fragment,targetIntentArray, routePacket, callback)
                })
                return null
            }

            // All three fragment types share one path: the public no-arg constructor, then
            // setArguments looked up by name, so no fragment base class has to be referenced.
            RouteType.FRAGMENT_V4, RouteType.FRAGMENT, RouteType.FRAGMENT_ANDROIDX -> {
                val clazz: Class<*> = routePacket.targetClass
                try {

                    //create instance
                    val fragment = clazz.getConstructor().newInstance()
                    val extra = routePacket.extraBundle
                    clazz.getMethod("setArguments", Bundle::class.java).invoke(fragment, extra)
                    return fragment

                } catch (ex: Exception) {
                    sendError(ex)
                }
            }

            RouteType.CONTENT_PROVIDER -> {
                val clazz: Class<*> = routePacket.targetClass
                try {
                    //create instance
                    return clazz.getConstructor().newInstance()
                } catch (ex: Exception) {
                    sendError(ex)
                }
            }

            // The named method must take (Context, RoutePacket); it receives the caller's original
            // context, which may be null, not currentContext.
            RouteType.CUSTOMIZATION -> {
                val clazz: Class<*> = routePacket.targetClass
                try {
                    //create instance
                    val instance = clazz.getConstructor().newInstance()
                    if (null != routePacket.targetMethodName) {
                        clazz.getMethod(routePacket.targetMethodName, Context::class.java, RoutePacket::class.java)
                                .invoke(instance, context, routePacket)
                    }
                    return instance
                } catch (ex: Exception) {
                    sendError(ex)
                }
            }

            else -> {
                sendError(RuntimeException("routeType not match, will return null!"))
                return null
            }
        }
        return null
    }

    /**
     * Copies the packet's extra bundle, then adds tradeline and pagetype, which overwrite
     * same-named keys from that bundle.
     */
    private fun buildIntentForActivity(currentContext: Context, routePacket: RoutePacket): Intent {
        //build Intent
        val intent = Intent(currentContext, routePacket.targetClass)
        intent.putExtras(routePacket.extraBundle)
        intent.putExtra("tradeline", routePacket.tradeLine)
        intent.putExtra("pagetype", routePacket.pageType)

        // Flags replace the intent's flags outright, and only when positive; zero leaves the
        // defaults.
        val flags = routePacket.flags
        if (flags > 0) {
            intent.flags = flags
        }

        // Set Action
        if (!TextUtils.isEmpty(routePacket.action)) {
            intent.action = routePacket.action
        }

        //add from activity's name
        if (currentContext is Activity) {
            intent.putExtra("from_activity_name", currentContext.javaClass.name)
        }

        return intent
    }

    /**
     * innerNavigation always appends the target intent, so the array is never empty here.
     */
    private fun startActivity(currentContext: Context, fragment: Fragment?, intents: Array<Intent>, routePacket: RoutePacket, callback: NavigationCallback?) {
            if(intents.size == 1) {
                // A requestCode of zero or more means start for result; a fragment is preferred
                // over the activity so the result returns to the fragment.
                if (routePacket.requestCode >= 0) {  // Need start for result
                    if (fragment != null) {
                        fragment.startActivityForResult(intents[0], routePacket.requestCode, routePacket.optionsCompat)
                    } else if (currentContext is Activity) {
                        currentContext.startActivityForResult(intents[0], routePacket.requestCode, routePacket.optionsCompat)
                    } else {
                        sendError(RuntimeException("设置了requestCode但是启动Activity的上下文不是activity的上下文"))
                    }
                } else { // Just start
                    // A non-Activity context cannot start an activity without a new task, hence
                    // the added flag.
                    if (currentContext !is Activity) {
                        intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        mRouterConfig.routerLog.logW(msg = "上下文为application的上下文，已做了兼容处理")
                    }
                    currentContext.startActivity(intents[0], routePacket.optionsCompat)
                }
            } else if(intents.size > 1) {
                // Non activity, need FLAG_ACTIVITY_NEW_TASK
                if (currentContext !is Activity) {
                    intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mRouterConfig.routerLog.logW(msg = "上下文为application的上下文，已做了兼容处理")
                }
                currentContext.startActivities(intents, routePacket.optionsCompat)
            }

            // Transitions need an Activity and both animation ids set; -1 on either side means
            // none.
            if (-1 != routePacket.enterAnim && -1 != routePacket.exitAnim && currentContext is Activity) {
                currentContext.overridePendingTransition(routePacket.enterAnim, routePacket.exitAnim)
            }

            // The caller finishes only after the start calls and any transition have been issued.
            if (routePacket.isFinish && currentContext is Activity) {
                currentContext.finish()
            }


        // Arrived is reported after the start calls, to the per-call callback and then the common
        // one.
        callback?.onStateChange(currentContext, routePacket, NavigationCallbackState.Arrived)
        val commonNavigationCallback = getCommonNavigationCallback()
        commonNavigationCallback?.onStateChange(currentContext, routePacket, NavigationCallbackState.Arrived)
    }

    private fun runInMainThread(runnable: Runnable) {
        // On the main thread the runnable runs at once, so startActivity finishes before
        // innerNavigation returns; otherwise it is posted and runs later.
        if (Looper.getMainLooper().thread !== Thread.currentThread()) {
            mHandler?.post(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * A null instance is ignored; otherwise field injection is delegated to AutoWiredCenter.
     */
    fun inject(instance: Any?) {
        if (instance != null) {
            AutoWiredCenter.autoWire(instance)
        }
    }

}
