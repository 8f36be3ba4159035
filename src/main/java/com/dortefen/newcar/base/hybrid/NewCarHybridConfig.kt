/*
 * Gives the hybrid web container this app's city, action logging, networking, login state and the
 * common headers read when a web page loads. Every logged action also carries
 * NewCarConfigStrategy.mCateId. networkApi returns a new INetWorkImpl on each call.
 */
package com.dortefen.newcar.base.hybrid

import android.app.Activity
import android.content.Context
import android.os.Build
import com.dortefen.android.hybrid.Hybrid
import com.dortefen.android.hybrid.PermissionCallback
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.newcar.base.BaseConfig
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DeviceInfoUtils
import com.dortefen.newcar.base.utils.LocationPreferenceUtils
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.sdk.privacy.PrivacyAccessApi
import com.dortefen.wubacomponentapi.net.INetWork

/**
 * @Description 实现 H5 能力的 config { 公共能力 }
 *
 */
class NewCarHybridConfig : Hybrid.SimpleConfig() {

    override fun city(): String {
        return LocationPreferenceUtils.cityDir
    }

    override fun actionLog(context: Context?, pageType: String?, actionType: String?, vararg params: String?) {
        NewCarActionLogUtils.writeActionLog(context, pageType, actionType, NewCarConfigStrategy.mCateId, *params)
    }

    override fun networkApi(): INetWork {
        return INetWorkImpl()
    }

    /**
     * Builds a new map on each call from device, login and preference values. In guest mode the
     * client id and unique id are sent as "" along with accessmode=guest. The uuid, ppu, imei and
     * openudid headers are added only when BaseConfig.isIndependent is true.
     */
    override fun onWebPageReadCommonHeader(context: Context?, url: String?): MutableMap<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["os"] = "android" // 手机系统 string
        headers["osv"] = Build.VERSION.RELEASE // 手机系统版本 string
        headers["platform"] = "android" // 手机系统平台 string
        headers["uid"] = LoginPreferenceUtils.getUserId() // 用户登录id
        headers["58ua"] = DeviceInfoUtils.getMobileModel() // 手机型号
        headers["version"] = DeviceInfoUtils.getVersionName(context) //版本号 String
        // 游客模式下传递 空串
        try {
            if (PrivacyAccessApi.isGuest()) {
                headers["58clientid"] = ""
                headers["accessmode"] = "guest"
                headers["uniqueid"] = ""
            } else {
                headers["58clientid"] = PrivacyAccessApi.get58clientid(context)
                headers["uniqueid"] = DeviceInfoUtils.getUniqueId(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        headers["deviceid"] = DeviceInfoUtils.getDeviceId(context) // 设备id
        // context must be non-null here; a null context throws NullPointerException at this line,
        // after the earlier headers are set.
        headers["bundle"] = context!!.packageName // bundleId
        headers["productorid"] = PublicPreferencesUtils.getDspSpm() // 推广渠道标识
        headers["cid"] = PublicPreferencesUtils.getCityId() //城市id
        if (BaseConfig.isIndependent) {
            headers["uuid"] = PublicPreferencesUtils.getUUID()
            headers["ppu"] = LoginPreferenceUtils.getPpu()
            headers["imei"] = DeviceInfoUtils.genImei(context)
            headers["openudid"] = PublicPreferencesUtils.getOpenudid()
        }
        return headers
    }


    /**
     * Permission requests are ignored, and the callback is never invoked.
     */
    override fun onPermissionRequest(activity: Activity?, permissions: Array<String>?, callback: PermissionCallback?) {
    }

    /**
     * Login state comes from LoginClient alone; the context argument is not used.
     */
    override fun isLogin(context: Context?): Boolean {
        return LoginClient.isLogin()
    }

    override fun enableUseUnnecessaryInternalActions(): Boolean {
        return true
    }

}
