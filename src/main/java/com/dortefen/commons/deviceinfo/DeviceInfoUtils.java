/*
 * Static facade that answers device, screen, app-version and identifier queries by forwarding each
 * one to an IDeviceInfo found under the route path "/commonsdk/deviceInfo". getDeviceInfo resolves
 * that implementation on first use, caches it in a static field and may swap it once for a custom
 * proxy that wraps it. Each forwarder calls getDeviceInfo and, if nothing was resolved, returns a
 * fallback (null, 0, 0f or false) instead of throwing. A separate deprecated static slot holds a
 * caller-supplied callback, read back only through its getter.
 */
package com.dortefen.commons.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.metax.router.MetaXRouteCore;
import com.metax.tools.MetaXCustomManager;
import com.dortefen.commons.CommonSDKRouters;

/**
 * Holds only static state, shared by every caller in the process.
 */
public class DeviceInfoUtils {

    static {
        // Runs once, when the class is first loaded, so it always comes before the first route
        // lookup in getDeviceInfo.
        CommonSDKRouters.initRouters();
    }

    /**
     * Becomes true once a proxy has replaced deviceInfo, so later checkProxy calls do not wrap the
     * proxy again; nothing resets it.
     */
    private static boolean isInitProxy;

    /**
     * Stays null until the route lookup yields an IDeviceInfo; after checkProxy it may hold the
     * proxy rather than the routed object.
     */
    private static IDeviceInfo deviceInfo;

    /**
     * Written and read only through the two deprecated accessors below; no other method here
     * consults it.
     */
    private static DeviceInfoUtilsHandlerCallBack sDeviceInfoUtilsHandlerCallBack = null;

    /**
     * Both methods take a non-null context and may return null.
     */
    @Deprecated
    public interface DeviceInfoUtilsHandlerCallBack {

        /**
         * 需要上层 委托给 权限模块 处理回调
         *
         * @return
         */
        @Nullable
        String getRealImei(@NonNull Context context);

        /**
         * 需要上层 委托给 权限模块 处理回调
         *
         * @return
         */
        @Nullable
        String getUniqueId(@NonNull Context context);
    }

    /**
     * Synchronized on the class, so concurrent first calls perform a single lookup and a single
     * proxy wrap. If the lookup yields null or an object of another type, deviceInfo stays null,
     * null is returned, and the next call tries the lookup again.
     */
    public static synchronized IDeviceInfo getDeviceInfo() {
        if (deviceInfo != null) {
            // Even on the cached path the proxy check runs again, so a proxy that becomes
            // available after the first resolution is still applied on a later call.
            checkProxy();
            return deviceInfo;
        }
        Object navigation = MetaXRouteCore.navigation("/commonsdk/deviceInfo");
        // instanceof is false for null, so a failed lookup falls through without a cast.
        if (navigation instanceof IDeviceInfo) {
            deviceInfo = (IDeviceInfo) navigation;
            checkProxy();
        }
        return deviceInfo;
    }

    /**
     * Called only from getDeviceInfo, while the class lock is held. If getProxy returns null, the
     * flag stays false and wrapping is retried on the next call. If the proxy does not implement
     * IDeviceInfo, the cast throws ClassCastException out of getDeviceInfo.
     */
    private static void checkProxy() {
        if (MetaXCustomManager.hasCustomProxy("/commonsdk/deviceInfo") && !isInitProxy) {
            Object proxy = MetaXCustomManager.getProxy("/commonsdk/deviceInfo", deviceInfo);
            if (proxy != null) {
                deviceInfo = (IDeviceInfo) proxy;
                isInitProxy = true;
            }
        }
    }

    @Deprecated
    public static void setDeviceInfoUtilsHandlerCallBack(DeviceInfoUtilsHandlerCallBack
                                                                 deviceInfoCallback) {
        // Replaces any earlier callback; passing null clears it.
        sDeviceInfoUtilsHandlerCallBack = deviceInfoCallback;
    }

    @Deprecated
    public static DeviceInfoUtilsHandlerCallBack getDeviceInfoUtilsHandlerCallBack() {
        return sDeviceInfoUtilsHandlerCallBack;
    }

    /**
     * 获取imei.
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getImei(Context context) {
        // Each forwarder copies the result into a local, so the null check and the call use the
        // same reference. Without an implementation this returns null rather than throwing.
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getImei(context);
        } else {
            return null;
        }
    }

    /**
     * 获取Ime号 如果有权限则返回Imei号，没有权限则返回虚假的iMei
     *
     * @param context
     * @return
     */
    public static String getImeiGranted(Context context) {
        // Whether the IMEI is real or substitute depends on the implementation; this method only
        // forwards.
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getImeiGranted(context);
        } else {
            return null;
        }
    }

    /**
     * 生成或获取设备的唯一性假身份id（非Imei），可在用户授权隐私协议前使用，可使用与统计等特定场景
     *
     * @param context
     * @return
     */
    public static String getGuestImei(@NonNull Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getGuestImei(context);
        } else {
            return null;
        }
    }

    /**
     * 获取Mac地址
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getMacAddress(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getMacAddress(context);
        } else {
            return null;
        }
    }

    /**
     * 生成或获取设备的唯一性假身份id（非Imei），可在用户授权隐私协议前使用，可使用与统计等特定场景
     *
     * @param context
     * @param refresh 是否为新的id
     * @return
     */
    public static String generateAndCacheImei(Context context, boolean refresh) {

        // The refresh flag is passed through unchanged; whether true yields a new id is up to the
        // implementation.
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.generateAndCacheImei(context, refresh);
        } else {
            return null;
        }
    }

    /**
     * 重置ridimei
     */
    public static void resetImeiRid() {
        // Does nothing when no implementation is resolved, so the caller cannot tell whether a
        // reset happened.
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            di.resetImeiRid();
        }

    }

    public static String getImeiRid(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getImeiRid(context);
        } else {
            return null;
        }
    }

    /**
     * 获取android id
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getAndroidId(context);
        } else {
            return null;
        }
    }

    /**
     * 获取真实imei
     *
     * @param context
     * @return
     */
    public static String getRealImei(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getRealImei(context);
        } else {
            return null;
        }
    }

    /**
     * 重置imei
     */
    public static void resetImei() {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            // Like resetImeiRid, this silently skips the reset when no implementation is
            // available.
            di.resetImei();
        }
    }

    /**
     * 获取Uuid
     *
     * @return
     */
    public static String getUUID() {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getUUID();
        } else {
            return null;
        }

    }

    /**
     * 生成一个设备的唯一id
     *
     * @param context
     * @return
     */
    public static String getImeiByAndroidIdOrUUID(@NonNull Context context) {
        // The interface marks this result @NonNull, but this wrapper still returns null when no
        // implementation is resolved.
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getImeiByAndroidIdOrUUID(context);
        } else {
            return null;
        }
    }

    /**
     * 获取屏幕宽，直接获取，可能会包含状态栏或导航栏
     *
     * @param activity
     * @return
     */
    public static int getScreenWidth(Activity activity) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getScreenWidth(activity);
        } else {
            // A fallback of 0 cannot be told apart from a real width of 0; the same holds for the
            // other numeric getters below.
            return 0;
        }
    }

    /**
     * 获取屏幕高，直接获取，可能会包含状态栏或导航栏
     *
     * @param activity
     * @return
     */
    public static int getScreenHeight(Activity activity) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getScreenHeight(activity);
        } else {
            return 0;
        }
    }

    /**
     * 获取不带单位的分辨率，直接获取，可能会包含状态栏或导航栏
     *
     * @param context
     * @return
     */
    public static String getDisplay(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getDisplay(context);
        } else {
            return null;
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getStatusBarHeight(activity);
        } else {
            return 0;
        }
    }

    /**
     * 获取不带单位的分辨率 格式: 高x宽，直接获取，可能会包含状态栏或导航栏
     *
     * @param context
     * @return
     */
    public static String getDisplayHxW(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getDisplayHxW(context);
        } else {
            return null;
        }
    }

    /**
     * Overloads the no-argument getDisplayMetrics below by parameter list. This one returns a
     * Point and the other returns DisplayMetrics.
     */
    public static Point getDisplayMetrics(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getDisplayMetrics(context);
        } else {
            return null;
        }
    }

    /**
     * 获取appVersionName
     */
    public static String getVersionName(@NonNull Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getVersionName(context);
        } else {
            return null;
        }
    }

    /**
     * 获取appVersionCode
     */
    public static int getVersionCode(@NonNull Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getVersionCode(context);
        } else {
            return 0;
        }

    }

    /**
     * 获取appVersionCode(返回封装好的字符串)
     */
    public static String getVersionCodeString(@NonNull Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getVersionCodeString(context);
        } else {
            return null;
        }
    }

    public static DisplayMetrics getDisplayMetrics() {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getDisplayMetrics();
        } else {
            return null;
        }
    }

    /**
     * Java chooses between this and the float overload by argument type: fromDipToPx(ctx, 2) lands
     * here and returns an int, while fromDipToPx(ctx, 2f) returns a float.
     */
    public static int fromDipToPx(Context context, int dipValue) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.fromDipToPx(context, dipValue);
        } else {
            return 0;
        }
    }

    public static float fromDipToPx(Context context, float dipValue) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.fromDipToPx(context, dipValue);
        } else {
            return 0f;
        }
    }

    public static float getDensityScale(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getDensityScale(context);
        } else {
            // Falls back to 0f, so a scale computed from this value without an implementation is
            // zero.
            return 0f;
        }
    }

    /**
     * 获取电话型号
     *
     * @param context
     * @return
     */
    public static String getPhoneType(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getPhoneType(context);
        } else {
            return null;
        }
    }

    /**
     * 获取运营商类型
     *
     * @param context
     * @return
     */
    public static String getSimOperatorType(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getSimOperatorType(context);
        } else {
            return null;
        }
    }

    public static String getCellInfo(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getCellInfo(context);
        } else {
            return null;
        }
    }

    /**
     * cpu name
     */
    public static String getCpuName() {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getCpuName();
        } else {
            return null;
        }
    }

    /**
     * 手机实际存储空间
     *
     * @return
     */
    public static String getDeviceTotalSize() {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getDeviceTotalSize();
        } else {
            return null;
        }
    }

    /**
     * 获取设备的序列号标示
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getDeviceId(context);

        } else {
            // Returns null both when no implementation is resolved and when the implementation
            // itself yields null.
            return null;
        }
    }

    /**
     * 基础md5计算
     *
     * @param content
     * @return
     */
    public static String md5(String content) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            // Hashing is delegated too, so without a resolved implementation even a non-null
            // content string gives null.
            return di.md5(content);
        } else {
            return null;
        }
    }

    /**
     * 获取设备唯一id
     *
     * @param context
     * @return
     */
    public static String getUniqueId(final Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getUniqueId(context);
        } else {
            return null;
        }
    }

    /**
     * 计算下拉刷新正好消失的几乎安全距离
     *
     * @param context        context
     * @param statusViewLess 在状态栏点击之下的View
     * @return distance 距离
     */
    public static float calLeastSafeDistanceToStatus(Context context, View statusViewLess) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            // The view is forwarded unchanged; the distance is computed entirely by the
            // implementation.
            return di.calLeastSafeDistanceToStatus(context, statusViewLess);
        } else {
            return 0f;
        }
    }

    /**
     * 获取statusbar的高度
     *
     * @param context
     * @return
     */
    public static int getStatusHeight(Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getStatusHeight(context);
        } else {
            return 0;
        }
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 dp
     */
    public static int fromPx2Dp(Context context, float pxValue) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.fromPx2Dp(context, pxValue);
        } else {
            return 0;
        }
    }

    /**
     * 判断Android设备是否被root过
     */
    public static boolean isRoot() {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.isRoot();
        } else {
            // Without an implementation, isRoot, isWifiProxy and isVpn all report false.
            return false;
        }
    }

    /**
     * 是否是WIFI代理
     */
    public static boolean isWifiProxy(@NonNull Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.isWifiProxy(context);
        } else {
            return false;
        }
    }

    /**
     * 是否是VPN
     */
    public static boolean isVpn() {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.isVpn();
        } else {
            return false;
        }
    }

    /**
     * 是否是模拟器，返回null为无法判断。
     */
    public static Boolean isSimulator(@NonNull Context context) {
        // Returns a boxed Boolean: null means either that the implementation could not decide or
        // that none was resolved. Unboxing it straight into a boolean then throws
        // NullPointerException.
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.isSimulator(context);
        } else {
            return null;
        }
    }

    /**
     * 获取电池电量
     *
     * @return
     */
    public static float getBattery(@NonNull Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            return di.getBattery(context);
        } else {
            // The int literal 0 is widened to 0f by the float return type.
            return 0;
        }
    }

    /**
     * 获取sn
     *
     * @param context
     * @return
     */
    public static String getSN(@NonNull Context context) {
        IDeviceInfo di = getDeviceInfo();
        if (di != null) {
            // Null here can mean either that no implementation is resolved or that the
            // implementation had no value.
            return di.getSN(context);
        } else {
            return null;
        }
    }
}
