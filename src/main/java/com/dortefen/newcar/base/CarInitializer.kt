package com.dortefen.newcar.base

import android.content.Context
import com.dortefen.newcar.base.service.IStrategy
import com.dortefen.newcar.base.service.NewCarConfigStrategy

/**
 * Holds the application context of the new-car pages and hands the app's settings (source,
 * version, category, key, base url) to the shared request strategy.
 */
object CarInitializer {

    private var mContext: Context? = null
    private val strategy: IStrategy = NewCarConfigStrategy()

    @JvmStatic
    fun init(config: Config) {
        mContext = config.context.applicationContext ?: config.context
        strategy.setAppSource(config.appSource)
        strategy.setAppVersion(config.appVersion)
        strategy.setCateId(config.cateId)
        strategy.setFullPath(config.fullPath)
        strategy.set_Key(config.key)
        strategy.setBaseUrl(config.baseUrl)
    }

    @JvmStatic
    fun getApplicationContext(): Context = mContext ?: throw IllegalStateException("CarInitializer.init has not run")

    val applicationContext: Context
        @JvmName("applicationContext") get() = getApplicationContext()

    class Config(
        val context: Context,
        val appSource: String,
        val appVersion: String,
        val cateId: String,
        val fullPath: String,
        val key: String,
        val baseUrl: String
    )
}
