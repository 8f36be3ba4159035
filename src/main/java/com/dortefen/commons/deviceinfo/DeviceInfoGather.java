/*
 * Static front door to the device-info service, which is looked up once through a router path and
 * then cached for the process. The first use of the class runs the router setup in the static
 * block. After that, each accessor calls `getDeviceInfoGather`, which resolves or reuses the
 * implementation and, if a custom proxy is registered for the same path, swaps in that proxy once.
 * Each accessor returns null when no implementation can be resolved, so callers must handle null.
 */
package com.dortefen.commons.deviceinfo;

import android.content.Context;

import com.metax.router.MetaXRouteCore;
import com.metax.tools.MetaXCustomManager;
import com.dortefen.commons.CommonSDKRouters;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设备信息收集
 */
public class DeviceInfoGather {
    /**
     * 在整个app生命周期内，deviceInfoGather随着ClassLoader一直存在
     */
    private static IDeviceInfoGather deviceInfoGather;
    /**
     * Set after a proxy has replaced the cached instance, so the proxy is not wrapped again on
     * later calls.
     */
    private static boolean isInitProxy;

    static {
        // 初始化路由表
        CommonSDKRouters.initRouters();
    }

    /**
     * Synchronized on the class, so a first lookup and a proxy swap done by several threads at
     * once leave a single cached instance. `checkProxy` also runs on the cached path, so a proxy
     * registered after the first lookup is still picked up on a later call.
     */
    public static synchronized IDeviceInfoGather getDeviceInfoGather() {
        if (deviceInfoGather != null) {
            checkProxy();
            return deviceInfoGather;
        }
        // The router result is used only if it implements `IDeviceInfoGather`. Otherwise the field
        // stays null, the lookup is tried again on the next call, and every wrapper below returns
        // null.
        Object object = MetaXRouteCore.navigation("/commonsdk/deviceInfoGather");
        if (object instanceof IDeviceInfoGather) {
            deviceInfoGather = (IDeviceInfoGather) object;
            checkProxy();
        }

        return deviceInfoGather;
    }

    /**
     * Only called while the class lock from `getDeviceInfoGather` is held. A null proxy leaves
     * `isInitProxy` false, so the swap is tried again on the next access.
     */
    private static void checkProxy() {
        if (MetaXCustomManager.hasCustomProxy("/commonsdk/deviceInfoGather") && !isInitProxy) {
            Object proxy = MetaXCustomManager.getProxy("/commonsdk/deviceInfoGather", deviceInfoGather);
            if (proxy != null) {
                deviceInfoGather = (IDeviceInfoGather) proxy;
                isInitProxy = true;
            }
        }
    }

    /**
     * The accessors below share one pattern: resolve the implementation (with its proxy) and
     * delegate, or return null when none was found.
     */
    public static Map<String, String> getIds(Context context) {
        IDeviceInfoGather mDeviceInfoGather = getDeviceInfoGather();
        if (mDeviceInfoGather != null) {
            return mDeviceInfoGather.getIds(context);
        }
        return null;
    }

    public static String getCurrentUserAgent() {
        IDeviceInfoGather mDeviceInfoGather = getDeviceInfoGather();
        if (mDeviceInfoGather != null) {
            return mDeviceInfoGather.getCurrentUserAgent();
        }
        return null;
    }

    public static String getBrand() {
        IDeviceInfoGather mDeviceInfoGather = getDeviceInfoGather();
        if (mDeviceInfoGather != null) {
            return mDeviceInfoGather.getBrand();
        }
        return null;
    }

    public static String getPhoneNumber(Context mContext) {
        IDeviceInfoGather mDeviceInfoGather = getDeviceInfoGather();
        if (mDeviceInfoGather != null) {
            return mDeviceInfoGather.getPhoneNumber(mContext);
        }
        return null;
    }

    public static String getPhoneModel(Context mContext) {
        IDeviceInfoGather mDeviceInfoGather = getDeviceInfoGather();
        if (mDeviceInfoGather != null) {
            return mDeviceInfoGather.getPhoneModel(mContext);
        }
        return null;
    }

    public static String getVersionRelease(Context mContext) {
        IDeviceInfoGather mDeviceInfoGather = getDeviceInfoGather();
        if (mDeviceInfoGather != null) {
            return mDeviceInfoGather.getVersionRelease(mContext);
        }
        return null;
    }

    public static String getBuildNumber() {
        IDeviceInfoGather mDeviceInfoGather = getDeviceInfoGather();
        if (mDeviceInfoGather != null) {
            return mDeviceInfoGather.getBuildNumber();
        }
        return null;
    }

    public static String getVersionSdk(Context mContext) {
        IDeviceInfoGather mDeviceInfoGather = getDeviceInfoGather();
        if (mDeviceInfoGather != null) {
            return mDeviceInfoGather.getVersionSdk(mContext);
        }
        return null;
    }

    public static String getBaseband() {
        IDeviceInfoGather mDeviceInfoGather = getDeviceInfoGather();
        if (mDeviceInfoGather != null) {
            return mDeviceInfoGather.getBaseband();
        }
        return null;
    }

    public static String getKernelVersion() {
        IDeviceInfoGather mDeviceInfoGather = getDeviceInfoGather();
        if (mDeviceInfoGather != null) {
            return mDeviceInfoGather.getKernelVersion();
        }
        return null;
    }

    /**
     * 应用安装信息
     */
    public static class InstallAppInfo {
        private String appPackageName;
        private String appVersion;
        private int appSystem;

        public InstallAppInfo(String appPackageName, String appVersion, int appSystem) {
            this.appPackageName = appPackageName;
            this.appVersion = appVersion;
            this.appSystem = appSystem;
        }

        @Override
        public String toString() {
            // Serializes the three fields as a JSON object, for example
            // {"appPackageName":"a.b","appVersion":"1.0","appSystem":1}. Any exception from `put`
            // is swallowed, and whatever keys were already added are kept.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appPackageName", appPackageName);
                jsonObject.put("appVersion", appVersion);
                jsonObject.put("appSystem", appSystem);
            } catch (Exception e) {
            }
            return jsonObject.toString();
        }
    }
}
