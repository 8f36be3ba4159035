/*
 * Forwards every privacy-sensitive request to whichever implementation PrivateAccessApiManager
 * currently holds in privacyAccessApi. These requests cover consent dialogs, permission prompts,
 * device and network identifiers, location and system switch settings. Each method reads that
 * holder again on every call, so nothing is cached here and an implementation installed later
 * takes effect on the next call. With no implementation, action methods do nothing and never
 * invoke their callbacks. Getters then return fixed fallbacks: an empty string, array or list,
 * false, 4, null or SafetyLocation(0). Caller collections are copied into mutable ones before
 * being handed on.
 */
package com.dortefen.sdk.privacy

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiInfo
import android.telephony.CellInfo
import com.dortefen.sdk.location.LocationMode
import com.dortefen.sdk.location.LocationObserver
import com.dortefen.sdk.location.SafetyLocation
import com.dortefen.sdk.privacy.IPrivacyAccessApi.PermissionAccessCallback
import com.dortefen.sdk.privacy.IPrivacyAccessApi.PrivacyAccessDialogCallback
import com.dortefen.sdk.privacy.IPrivacyAccessApi.PrivacyJumpDialogCallback
import com.dortefen.sdk.switches.SwitchCallback
import java.util.Collections
import kotlin.jvm.JvmStatic

/**
 * 统一隐私接口类
 * 隐私框架依赖放到单独的IPrivacyAccessApi接口中
 */
class PrivacyAccessApi {

    companion object {

        /**
         * 获取当前是否是访客模式
         * @return 访客模式返回true，非访客模式返回false
         */
        @JvmStatic
        fun isGuest(): Boolean {
            // 模式0为访客模式
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getMode() == 0
        }

        /**
         * 开启隐私提示框
         * @param activity 当前页面的activity
         * @param callback 授权回调
         */
        @JvmStatic
        fun showPrivacyAccessDialog(activity: Activity?, callback: PrivacyAccessDialogCallback?) {
            // With no implementation the dialog is not shown and callback is never called, so a
            // caller that only continues from the callback will not continue.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.showPrivacyAccessDialog(activity, callback)
        }


        /**
         * 开启提示框
         * @param activity 当前页面的activity
         * @param prompt 隐私授权框文本
         * @param callback 授权回调
         */
        @JvmStatic
        fun showPrivacyAccessDialog(activity: Activity?, prompt: String?, callback: PrivacyAccessDialogCallback?) {
            // prompt is passed through as is, null included; nothing here checks or replaces it.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.showPrivacyAccessDialog(activity, prompt, callback)
        }

        /**
         * 开启提示框
         * @param activity 当前页面的activity
         * @param prompt 隐私授权框文本
         * @param actionLogMap 弹窗相关打点上报时带的点位参数
         * @param callback 授权回调
         */
        @JvmStatic
        fun showPrivacyAccessDialog(
            activity: Activity?,
            prompt: String?,
            actionLogMap: Map<String, String>?,
            callback: PrivacyAccessDialogCallback?
        ) {
            // toMutableMap gives the implementation its own new map, so changes it makes do not
            // reach the caller's map. A null actionLogMap stays null rather than becoming empty.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.showPrivacyAccessDialog(
                activity,
                prompt,
                actionLogMap?.toMutableMap(),
                callback
            )
        }

        /**
         * Same as the four-argument form plus jumpcallback, which is handed on separately from
         * callback. Both are dropped when no implementation is set.
         */
        @JvmStatic
        fun showPrivacyAccessDialog(
            activity: Activity?,
            prompt: String?,
            actionLogMap: Map<String, String>?,
            callback: PrivacyAccessDialogCallback?,
            jumpcallback: PrivacyJumpDialogCallback?
        ) {
            // The map is copied here the same way before forwarding.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.showPrivacyAccessDialog(
                activity,
                prompt,
                actionLogMap?.toMutableMap(),
                callback,
                jumpcallback
            )
        }

        /**
         * 开启隐私权限弹窗
         * @param permissions 权限列表
         */
        @JvmStatic
        fun requestPermission(
            activity: Activity?,
            privacyPrompt: String?,
            permissions: Array<String>?,
            callback: PermissionAccessCallback?
        ) {
            // The permissions array, possibly null, is forwarded without checks or filtering. With
            // no implementation the callback is never called.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.requestPermission(
                activity,
                privacyPrompt,
                permissions,
                callback
            )
        }

        /**
         * 获取openUDID
         */
        @JvmStatic
        fun getOpenudid(context: Context?): String {
            // With no implementation the caller gets an empty string, not null.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getOpenudid(context) ?: ""
        }

        /**
         * 获取58ClientId
         */
        @JvmStatic
        fun get58clientid(context: Context?): String {
            // context is forwarded even when null, so the null case is left to the implementation.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.get58clientid(context) ?: ""
        }

        /**
         * 获取imei
         */
        @Deprecated("ReplaceWith getImeiGranted()", replaceWith = ReplaceWith("getImeiGranted"))
        @JvmStatic
        fun getImei(context: Context?): String {
            // Unlike getImeiGranted, this checks context first. With a null context the
            // implementation is never called and "" comes back, so it only ever receives a
            // non-null Context.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.let { api -> context?.let { api.getImei(it) } } ?: ""
        }

        /**
         * 获取imei
         */
        @JvmStatic
        fun getImeiGranted(context: Context?): String {
            // Unlike getImei, context goes through unchecked, null included.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getImeiGranted(context) ?: ""
        }

        /**
         * 获取imsi
         */
        @JvmStatic
        fun getImsi(context: Context?): Array<String> {
            // Falls back to a new empty array, so callers can iterate without a null check.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getImsi(context) ?: arrayOf()
        }

        /**
         * 获取sim
         */
        @JvmStatic
        fun getSim(context: Context?): String {
            // Empty-string fallback; null context is forwarded.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getSim(context) ?: ""
        }

        /**
         * 获取iccid
         */
        @JvmStatic
        fun getIccid(context: Context?): String {
            // Same fallback and null handling as getSim.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getIccid(context) ?: ""
        }

        /**
         * 获取androidId
         */
        @JvmStatic
        fun getAndroidId(context: Context?): String {
            // Empty-string fallback; null context is forwarded.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getAndroidId(context) ?: ""
        }

        /**
         * 获取AndroidAdId
         */
        @JvmStatic
        fun getAndroidAdId(context: Context?): String {
            // Same fallback as getAndroidId.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getAndroidAdId(context) ?: ""
        }
        /**
         * 获取OaId（系统广告标识）
         */
        @JvmStatic
        fun getOaId(context: Context?): String {
            // Empty-string fallback; context is forwarded even when null.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getOaId(context) ?: ""
        }

        /**
         * 获取SN
         */
        @JvmStatic
        fun getSN(context: Context?): String {
            // Same null-context guard as getImei: the implementation is skipped and "" returned
            // when context is null.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.let { api -> context?.let { api.getSN(it) } } ?: ""
        }

        /**
         * 获取Mac
         */
        @JvmStatic
        fun getMac(context: Context?): String {
            // Same null-context guard as getSN.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.let { api -> context?.let { api.getMac(it) } } ?: ""
        }

        /**
         * 获取bbid
         */
        @JvmStatic
        fun getBbid(): String {
            // Takes no context, so the only fallback case is a missing implementation.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getBbid() ?: ""
        }

        /**
         * 获取xxid
         */
        @JvmStatic
        fun getXxid(): String {
            // Same as getBbid: no context, empty string without an implementation.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getXxid() ?: ""
        }

        /**
         * 获取applist
         */
        @JvmStatic
        fun getApplist(context: Context?): Array<String> {
            // Empty-array fallback, built anew on each call.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getApplist(context) ?: arrayOf()
        }

        /**
         * 获取最近任务列表里的app
         */
        @JvmStatic
        fun getRecentApplist(context: Context?): Array<String> {
            // Same empty-array fallback as getApplist.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getRecentApplist(context) ?: arrayOf()
        }

        /**
         * 获取通知权限状态
         */
        @JvmStatic
        fun getNotificationStatus(context: Context?): Boolean {
            // With no implementation this returns false, which callers cannot tell apart from a
            // real false result.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getNotificationStatus(context) ?: false
        }

        /**
         * 获取wifiinfo
         */
        @JvmStatic
        fun getWifiInfo(context: Context?): WifiInfo? {
            // The only getter here without a fallback: it returns null when no implementation is
            // set, so callers must handle null.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getWifiInfo(context)
        }

        /**
         * 获取cellInfo
         */
        @JvmStatic
        fun getCellInfo(context: Context?): List<CellInfo> {
            // The fallback from Collections.emptyList() is immutable, so adding to it throws
            // UnsupportedOperationException.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getCellInfo(context) ?: Collections.emptyList()
        }

        /**
         * 获取Ip
         */
        @JvmStatic
        fun getIp(context: Context?): String {
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.let { api -> context?.let { api.getIp(it) } } ?: ""
        }

        /**
         * 获取networkType
         */
        @JvmStatic
        fun getNetworkType(context: Context?): Int {
            // With no implementation callers get 4. They cannot tell this fallback apart from an
            // implementation that really returns 4.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getNetworkType(context) ?: 4
        }

        /**
         * 获取ibeacon
         */
        @JvmStatic
        fun getIbeacon(context: Context?): String {
            // Empty-string fallback; null context is forwarded.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getIbeacon(context) ?: ""
        }

        /**
         * 获取location
         */
        @Deprecated("用getCacheLocation替代")
        @JvmStatic
        fun getLocation(context: Context?): Array<out Double?> {
            // The fallback is a two-element array, both entries 0.0, so code that reads indexes 0
            // and 1 does not fail on size. The return type still allows null entries from the
            // implementation.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getLocation(context) ?: Array(2) { 0.0 }
        }

        /**
         * 获取IP缓存位置
         */
        @JvmStatic
        fun getCacheIPLocation(sourceId: String): SafetyLocation {
            // sourceId is non-null and forwarded. The fallback SafetyLocation(0) is a new object
            // on each call.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getCacheIPLocation(sourceId) ?: SafetyLocation(0)
        }


        /**
         * 获取安全缓存位置
         */
        @JvmStatic
        fun getCacheLocation(): SafetyLocation {
            // Takes no arguments and returns the same kind of fallback as getCacheIPLocation when
            // no implementation is set.
            return PrivateAccessApiManager.getInstance().privacyAccessApi?.getCacheLocation() ?: SafetyLocation(0)
        }

        /**
         * 定位
         */
        @JvmStatic
        fun requestLocation(context: Context) {
            // Returns nothing. With no implementation the request is dropped, and nothing here
            // notifies any observer.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.requestLocation(context)
        }

        /**
         * 定位
         * @param context Context
         * @param locationMode 定位类型
         */
        @JvmStatic
        fun requestLocation(context: Context, locationMode: LocationMode) {
            // Like the other overload, this requires a non-null Context, unlike most getters in
            // this class.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.requestLocation(context, locationMode)
        }

        /**
         * 定位回调
         */
        @JvmStatic
        fun setLocationObserverAndAutoRelease(observer: LocationObserver) {
            // The observer reaches only the implementation present at call time. It is not
            // remembered for one installed later.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.setLocationObserverAndAutoRelease(observer)
        }

        /**
         * 注册定位回调
         */
        @JvmStatic
        fun registerLocationObserver(observer: LocationObserver) {
            // Pairs with unregisterLocationObserver. If the implementation changes between the two
            // calls, the unregister goes to the new one, not the one holding the observer.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.registerLocationObserver(observer)
        }

        /**
         * 解绑定位回调
         */
        @JvmStatic
        fun unregisterLocationObserver(observer: LocationObserver) {
            // A no-op without an implementation, just like registration.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.unregisterLocationObserver(observer)
        }

        /**
         * 获取系统开关状态
         */
        @JvmStatic
        fun getSettingsSwitchStatus(switchType: String, switchIds: List<Int>?, callback: SwitchCallback) {
            // switchIds is copied into a new mutable list when present; null is forwarded as null,
            // not as an empty list.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.getSettingsSwitchStatus(
                switchType,
                switchIds?.toMutableList(),
                callback
            )
        }

        /**
         * 批量设置系统开关状态
         */
        @JvmStatic
        fun setSettingsSwitchStatus(switchType: String, switches: Map<Int, Boolean>, callback: SwitchCallback) {
            // switches is non-null and is always copied, so the implementation cannot modify the
            // caller's map.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.setSettingsSwitchStatus(switchType, switches.toMutableMap(), callback)
        }

        /**
         * 显示系统开关设置弹窗
         */
        @JvmStatic
        fun showSettingsSwitchPermissionDialog(
            context: Context,
            business: String,
            scene: String?,
            switchType: String,
            switchIds: List<Int>,
            callback: SwitchCallback
        ) {
            // Here switchIds is required and copied; scene is the only nullable argument. The
            // callback is dropped when no implementation is set.
            PrivateAccessApiManager.getInstance().privacyAccessApi?.showSettingsSwitchPermissionDialog(
                context,
                business,
                scene,
                switchType,
                switchIds.toMutableList(),
                callback
            )
        }
    }
}
