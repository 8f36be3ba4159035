/*
 * Declares the contract that SDK code uses to read device identifiers, network and location data
 * and switch settings, and to show privacy and permission dialogs. Many getters have default
 * bodies that return an empty string, false, MODE_DENIED, NETWORKTYPE_WIFI or a zero coordinate
 * pair. An implementation must supply only the abstract members, and anything it leaves out falls
 * back to those values. Callers reach the implementation through PrivateAccessApiManager, which
 * keeps the one passed to its init. Dialog choices and permission results come back through the
 * nested callback interfaces, not through return values.
 */
package com.dortefen.sdk.privacy

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiInfo
import android.telephony.CellInfo
import com.dortefen.sdk.location.LocationMode
import com.dortefen.sdk.location.LocationObserver
import com.dortefen.sdk.location.SafetyLocation
import com.dortefen.sdk.switches.SwitchCallback

interface IPrivacyAccessApi {

    companion object{

        /**
         * MODE_DENIED and MODE_GRANTED are the two values getMode works with; its default body
         * returns MODE_DENIED.
         */
        const val MODE_DENIED = 0
        const val MODE_GRANTED = 1

        /**
         * These are the codes for getNetworkType, ranging from 0 to 4. Its default returns
         * NETWORKTYPE_WIFI (4), not NETWORKTYPE_INVALID (0).
         */
        const val NETWORKTYPE_INVALID = 0
        const val NETWORKTYPE_WAP = 1
        const val NETWORKTYPE_2G = 2
        const val NETWORKTYPE_3G = 3
        const val NETWORKTYPE_WIFI = 4

        /**
         * These are the action name and extra key for a privacy-state broadcast; no member of this
         * interface sends or reads them.
         */
        const val ACTION_PRIVACY_STATE_CHANG ="com.dortefen.ACTION_PRIVACY_STATE_CHANG"
        const val KEY_PRIVACY_STATE ="privacy_state"

    }

    /**
     * The default returns an empty string rather than null, so a caller sees a non-null value when
     * the implementation does not override it.
     */
    fun getSN(context: Context): String?{
        return ""
    }

    /**
     * This getter is abstract, unlike most neighbouring identifier getters, so every
     * implementation must provide it.
     */
    fun get58clientid(context:Context?) : String?

    fun getImeiGranted(context: Context?): String? {
        return ""
    }

    fun getAndroidId(context: Context?): String? {

        return ""
    }

    /**
     * The return type is non-null, and the default result is an empty string.
     */
    fun getAndroidAdId(context: Context?): String {

        return ""
    }

    fun getBbid() : String?{
        return ""
    }

    /**
     * This member is abstract; each implementation decides how it obtains WifiInfo, and it may
     * return null.
     */
    fun getWifiInfo(context: Context?) : WifiInfo?

    fun getOpenudid(context: Context?): String

    @Deprecated("用获取缓存定位接口代替",
        ReplaceWith("getCacheLocation()"))
    /**
     * The default returns [0.0, 0.0]. The element type allows nulls, so callers should not assume
     * both entries are real coordinates.
     */
    fun getLocation(context: Context?): Array<out Double?> {
        return arrayOf(0.0, 0.0)
    }

    /**
     * This overload takes an explicit LocationMode; the one below takes only a Context.
     */
    fun requestLocation(context: Context?, locationMode: LocationMode?)

    fun requestLocation(context: Context?)

    /**
     * This takes no arguments and returns a stored location, or null when none is available.
     */
    fun getCacheLocation(): SafetyLocation?

    fun getCacheIPLocation(sourceId:String?):SafetyLocation?

    fun registerLocationObserver(observer: LocationObserver?)

    fun unregisterLocationObserver(observer: LocationObserver?)

    fun setLocationObserverAndAutoRelease(observer: LocationObserver?)

    fun getApplist(context: Context?): Array<String>

    fun getRecentApplist(context: Context?): Array<String>

    /**
     * The return type is a MutableList, so a caller may change the list it receives.
     */
    fun getCellInfo(context: Context?): MutableList<CellInfo>

    fun getSim(context: Context?): String? {

        return ""
    }

    fun getImsi(context: Context?): Array<String>


    @Deprecated("ReplaceWith getImeiGranted()",
        ReplaceWith("getImeiGranted"))
    /**
     * This is deprecated in favour of getImeiGranted. Unlike that method, it requires a non-null
     * Context.
     */
    fun getImei(context: Context): String {

        return ""
    }

    fun getXxid(): String?{
        return ""
    }

    /**
     * Unless this is overridden, callers are told the network is Wi-Fi.
     */
    fun getNetworkType(context: Context?): Int {

        return NETWORKTYPE_WIFI
    }

    fun getIccid(context: Context?): String? {

        return ""
    }

    fun getIbeacon(context: Context?): String? {

        return ""
    }

    fun getOaId(context: Context?): String? {
        return ""
    }

    fun getClipboardCacheContent():String?{
        return ""
    }

    fun getIp(context: Context): String{
        return ""
    }

    /**
     * Without an override, the mode reads as MODE_DENIED.
     */
    fun getMode(): Int{
        return MODE_DENIED
    }

    fun getMac(context: Context): String? {

        return ""
    }

    /**
     * Switches are addressed by integer id. The setter takes id-to-boolean pairs, the getter takes
     * only ids, and both report through SwitchCallback.onResult.
     */
    fun setSettingsSwitchStatus(switchType: String?, switches: MutableMap<Int, Boolean>?, callback: SwitchCallback?)

    fun getSettingsSwitchStatus(switchType: String?, switchIds: MutableList<Int>?, callback: SwitchCallback?)

    fun showSettingsSwitchPermissionDialog(context: Context?, business: String?, scene: String?, switchType: String?,switchIds: MutableList<Int>?, callback: SwitchCallback?)

    //通知权限
    fun getNotificationStatus(context: Context?): Boolean{

        // By default, notifications are reported as not enabled.
        return false
    }

    /**
     * 请求权限
     * @param activity
     * @param privacyPrompt 隐私提示语
     * @param permissions
     * @param callback 权限申请结果回调
     */
    fun requestPermission(activity: Activity?, privacyPrompt: String?, permissions: Array<out String>?,
                          callback: PermissionAccessCallback?)

    /**
     * 隐私弹窗
     * @param activity
     * @param accallback 选择同意/不同意后回调
     */
    fun showPrivacyAccessDialog(activity: Activity?, accallback: PrivacyAccessDialogCallback?)

    /**
     * 传统的隐私弹窗
     * @param activity
     * @param prompt     弹窗提示语 （传null，不展示提示语）
     * @param accallback 选择同意/不同意后回调
     */
    fun showPrivacyAccessDialog(activity: Activity?, prompt: String?, accallback: PrivacyAccessDialogCallback?)

    /**
     * 传统的隐私弹窗
     * @param activity
     * @param prompt     弹窗提示语  （传null，不展示提示语）
     * @param actionLogMap 打点信息，（传null，不打点）
     * @param accallback 选择同意/不同意后回调
     */
    fun showPrivacyAccessDialog(activity: Activity?, prompt: String?, actionLogMap: MutableMap<String, String>?,
                                accallback: PrivacyAccessDialogCallback?)

    /**
     * 带授权跳转的隐私弹窗
     * @param activity
     * @param prompt     弹窗提示语 （可传null）
     * @param actionLogMap  打点信息，（可传null）
     * @param accallback 选择同意/不同意后回调
     * @param jumpcallback  选择是否跳转的回调
     */
    fun showPrivacyAccessDialog(activity: Activity?, prompt: String?, actionLogMap: MutableMap<String, String>?,
                                accallback: PrivacyAccessDialogCallback?,
                                jumpcallback: PrivacyJumpDialogCallback?)

    /**
     * 请求权限回调
     */
    interface PermissionAccessCallback {
        /**
         * 有权限未通过
         * @param permissions 列出哪些没有通过
         */
        fun onDenied(permissions: MutableList<String>)

        /**
         * 授权结果
         */
        fun onGranted(result: Boolean)

        /**
         * 用户取消了隐私弹窗
         */
        fun onCancel(isPrivacy: Boolean)
    }

    /**
     * 展示隐私弹窗回调
     */
    interface PrivacyAccessDialogCallback {
        /**
         * 同意
         */
        fun onConfirm()

        /**
         * 取消
         */
        fun onCancel()
    }

    /**
     * 展示带权限跳转回调
     */
    interface PrivacyJumpDialogCallback {
        /**
         * goAuth and onCancel are the two outcomes the jump dialog reports through jumpcallback,
         * separate from the confirm/cancel results of accallback.
         */
        fun goAuth()
        fun onCancel()
    }

}
