/*
 * Keeps one shared, network-loaded notification banner config and uses it to decide, for each
 * incoming message and the current screen, whether a banner shows, which style it uses and how
 * long it stays. requestConfigList replaces the stored bean once the response parses. Until then,
 * every query reads a default-constructed bean. Rules for the sender account are checked before
 * rules for the screen, so an account entry overrides any screen entry.
 */
package com.dortefen.imsg.notification

import android.app.Activity
import com.common.gmacs.parse.message.Message
import com.dortefen.commons.log.LOGGER
import com.dortefen.im.model.IMNoticeConfigBean
import com.dortefen.im.network.IMApiKt
import com.dortefen.im.network.WubaIMRetrofit
import com.dortefen.im.parser.IMNoticeConfigParser
import com.dortefen.imsg.utils.IMLogger
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * The only instance comes from Helper, whose object is created the first time instance is read.
 */
class IMNotificationConfigManager private constructor() {

    companion object {

        const val STRATEGY_HIDDEN = "hidden"
        const val STRATEGY_STYLEA = "styleA"
        const val STRATEGY_STYLEB = "styleB"

        @JvmStatic
        val instance: IMNotificationConfigManager
            get() = Helper.instance
    }

    var isJumpCenter: Boolean = false

    private var mConfigBean = IMNoticeConfigBean()

    /**
     * Parsing runs on the io scheduler and there is no observeOn, so mConfigBean is assigned on
     * that background thread. If the request or parse fails, the previous bean stays in place.
     */
    fun requestConfigList() {
        WubaIMRetrofit.create(IMApiKt::class.java)
            .getNoticeConfig()
            .map { it: String ->
                IMNoticeConfigParser().parse(JSONObject(it))
            }
            .subscribeOn(Schedulers.io())
            .subscribe(object : ResourceObserver<IMNoticeConfigBean>() {
                override fun onNext(configBean: IMNoticeConfigBean) {
                    mConfigBean = configBean
                }

                override fun onError(e: Throwable) {
                    LOGGER.e(e)
                }

                override fun onComplete() {}
            })
    }

    fun isNotificationEnable(activity: Activity, message: Message): Boolean {
        // An account entry settles the result by itself. Any value other than hidden, such as
        // styleA, returns true even when the activity's screen is configured as hidden.
        if (mConfigBean.accountMap.containsKey(message.mSenderInfo.mUserId)) {
            return if (mConfigBean.accountMap[message.mSenderInfo.mUserId] == STRATEGY_HIDDEN) {
                IMLogger.logDebugWLog("isNotificationEnable", "账号配置了横幅不显示策略：" + message.mSenderInfo.mUserId)
                false
            } else {
                true
            }
        }

        // Screens are matched by the activity's fully qualified class name.
        if (mConfigBean.sceneMap.containsKey(activity.componentName.className)) {
            if (mConfigBean.sceneMap[activity.componentName.className] == STRATEGY_HIDDEN) {
                IMLogger.logDebugWLog("isNotificationEnable", "Activity配置了横幅不显示策略：" + activity.componentName.className)
                return false
            }
        }

        return true
    }

    fun getNotificationStyle(activity: Activity?, message: Message): String {
        if (mConfigBean.accountMap.containsKey(message.mSenderInfo.mUserId)) {
            // The elvis fallback covers a key that is present but mapped to null.
            return mConfigBean.accountMap[message.mSenderInfo.mUserId] ?: return mConfigBean.defaultStyle
        }

        // When activity is null the lookup key is null, so only a null key in sceneMap can match.
        if (mConfigBean.sceneMap.containsKey(activity?.componentName?.className)) {
            return mConfigBean.sceneMap[activity?.componentName?.className] ?: return mConfigBean.defaultStyle
        }

        return mConfigBean.defaultStyle
    }

    fun getNotificationShowTime(): Int {
        return mConfigBean.hiddenTime
    }

    private object Helper {
        val instance = IMNotificationConfigManager()
    }

}
