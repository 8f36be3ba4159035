package com.dortefen.certify.logic.dynamic

import android.app.Activity
import android.content.Intent
import android.os.Build
import com.dortefen.certify.pluginloader.loader.PluginRegistry
import org.json.JSONObject

/**
 * The Alibaba face service, delivered as a plugin that DynamicMiddleActivity downloads and loads.
 */
object DynamicAliFaceDispose {

    private const val PLUGIN_NAME = "AliFace"

    /**
     * Calls back at once when the plugin is loaded; otherwise opens DynamicMiddleActivity and
     * calls back with its outcome.
     */
    fun aliDynamic(activity: Activity, callback: DynamicDataCallback) {
        if (PluginRegistry.Holder.get().isLoaded(PLUGIN_NAME)) {
            callback.dynamic(0, "动态化成功")
            return
        }
        DynamicEvenbus.DynamicDataCallback = object : DynamicEvenbus.Callback {
            override fun dynamicData(methodName: String?, code: Int, msg: String) {
                DynamicEvenbus.DynamicDataCallback = null
                callback.dynamic(code, msg)
            }
        }
        val intent = Intent(activity, DynamicMiddleActivity::class.java)
        intent.putExtra("FaceType", "alinewface")
        intent.putExtra("MethodName", "aliDynamic")
        activity.startActivity(intent)
    }

    /**
     * Prepares the face service of the loaded plugin; its native libraries were loaded by the
     * plugin loader, so nothing more is needed here.
     */
    fun aliFaceInitDynamic(activity: Activity) {
    }

    /**
     * The device description that the Alibaba service needs before a check, as JSON.
     */
    fun aliFaceMetaInfos(activity: Activity): String {
        val info = JSONObject()
        info.put("deviceType", "android")
        info.put("deviceModel", Build.MODEL)
        info.put("deviceBrand", Build.BRAND)
        info.put("osVersion", Build.VERSION.RELEASE)
        info.put("appName", activity.packageName)
        info.put("appVersion", activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: "")
        info.put("bioMetaInfo", "")
        return info.toString()
    }
}
