/*
 * Starts CrashReport crash reporting once per process, passing the channel, device model, version
 * code string, report delay, device id and user id.
 */
package com.dortefen.newcar.utils

import android.content.Context
import android.os.Build

import com.tencent.bugly.crashreport.CrashReport
import com.dortefen.commons.AppCommonInfo
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.sdk.privacy.PrivacyAccessApi

object BuglyInit {

    /**
     * Set only after initCrashReport and setUserId return without throwing. Exceptions are
     * swallowed, so a failed attempt leaves this false and a later call tries again.
     */
    private var hasInit = false

    fun initBuglyDefaultDelay(context: Context) {
        // The default delay is 5 * 1000 = 5000 ms.
        this.initBuglyDelay(context, 5 * 1000L)
    }

    fun initBuglyDelay(context: Context, delay: Long) {
        if (!hasInit) {
            try {
                val strategy = CrashReport.UserStrategy(context)
                strategy.appChannel = ChannelTool.channelID
                strategy.deviceModel = Build.MODEL
                strategy.appVersion = AppCommonInfo.sVersionCodeStr
                strategy.appReportDelay = delay

                // Each id falls back when null or empty. The device id tries get58clientid and
                // then getOpenudid, and the user id tries the logged-in user id and then those
                // same two.
                var deviceID = PrivacyAccessApi.get58clientid(context)
                if (deviceID.isNullOrEmpty()) {
                    deviceID = PrivacyAccessApi.getOpenudid(context)
                }
                strategy.deviceID = deviceID

                var userID = LoginPreferenceUtils.getUserId()
                if (userID.isNullOrEmpty()) {
                    userID = PrivacyAccessApi.get58clientid(context)
                }
                if (userID.isNullOrEmpty()) {
                    userID = PrivacyAccessApi.getOpenudid(context)
                }

                CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy)
                CrashReport.setUserId(userID)

                hasInit = true

            } catch (e: Exception) {
            }
        }
    }
}
