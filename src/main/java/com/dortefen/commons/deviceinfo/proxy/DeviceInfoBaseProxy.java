/*
 * Forwards every device query to an IDeviceInfo implementation supplied through register, so
 * callers can use this class before or without any implementation being present. The field
 * deviceInfo is the only state. Each method checks it for null and either delegates with the same
 * arguments or returns a fixed fallback: null for object results, 0 or 0f for numbers, and false
 * for primitive booleans. The two reset methods do nothing in that case. Results come from
 * whichever implementation was registered most recently, and calls made before register get only
 * the fallbacks.
 */
package com.dortefen.commons.deviceinfo.proxy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

import com.metax.tools.IMetaXBaseProxy;
import com.dortefen.commons.deviceinfo.IDeviceInfo;

/**
 * 将调用转发给已注册的IDeviceInfo实现，未注册时返回默认值
 */
@SuppressWarnings("deprecation")
public class DeviceInfoBaseProxy implements IDeviceInfo, IMetaXBaseProxy {

    /**
     * Set only by register and null until then; while it is null every query returns its fallback
     * instead of calling through.
     */
    private IDeviceInfo deviceInfo;

    /**
     * 获取手机的IMEI
     *
     * @param context
     * @return
     */
    @Deprecated
    public String getImei(Context context) {
        // Returns null, not an empty string, when nothing is registered, so callers must
        // null-check the result; the other String queries behave the same way.
        return deviceInfo != null ? deviceInfo.getImei(context) : null;
    }

 public String getImeiGranted(Context context){
    return  deviceInfo != null ? deviceInfo.getImeiGranted(context) : null;
 };

    public String getGuestImei(Context context) {
        return deviceInfo != null ? deviceInfo.getGuestImei(context) : null;
    }

    /**
     * 获取设备的mac地址
     *
     * @param context
     * @return
     */
    @Deprecated
    public String getMacAddress(Context context) {
        return deviceInfo != null ? deviceInfo.getMacAddress(context) : null;
    }

    /**
     * 生成并缓存IMEI
     *
     * @param context
     * @return rid
     */
    public String generateAndCacheImei(Context context, boolean active) {
        return deviceInfo != null ? deviceInfo.generateAndCacheImei(context, active) : null;
    }

    public void resetImeiRid() {
        // With nothing registered the reset is silently skipped rather than failing, so callers
        // get no signal that nothing was reset.
        if (deviceInfo != null) {
            deviceInfo.resetImeiRid();
        }
    }

    /**
     * 获取生成的IMEI映射rid
     *
     * @return
     */
    public String getImeiRid(Context context) {
        return deviceInfo != null ? deviceInfo.getImeiRid(context) : null;
    }

    public String getAndroidId(Context context) {
        return deviceInfo != null ? deviceInfo.getAndroidId(context) : null;
    }

    /**
     * 获取手机的IMEI
     *
     * @param context
     * @return
     */
    public String getRealImei(Context context) {
        return deviceInfo != null ? deviceInfo.getRealImei(context) : null;
    }

    /**
     * 获取手机的DeviceId
     *
     * @param context
     * @return
     */
    public String getDeviceId(Context context) {
        return deviceInfo != null ? deviceInfo.getDeviceId(context) : null;
    }

    /**
     * 获取UniqueId
     *
     * @param context
     * @return
     */
    public String getUniqueId(Context context) {
        return deviceInfo != null ? deviceInfo.getUniqueId(context) : null;
    }

    /**
     * 重置IMEI
     */
    public void resetImei() {
        if (deviceInfo != null) {
            deviceInfo.resetImei();
        }
    }

    /**
     * 获取手机（UUID）的IMEI
     *
     * @return
     */
    public String getUUID() {
        return deviceInfo != null ? deviceInfo.getUUID() : null;
    }

    /**
     * get device id,it's a string
     *
     * @param context
     * @return
     */
    public String getImeiByAndroidIdOrUUID(Context context) {
        return deviceInfo != null ? deviceInfo.getImeiByAndroidIdOrUUID(context) : null;
    }

    /**
     * 获取应用程序的屏幕宽度
     */
    public int getScreenWidth(Activity context) {
        // The fallback 0 cannot be told apart from a genuine zero width, so a 0 result may only
        // mean that no implementation is registered.
        return deviceInfo != null ? deviceInfo.getScreenWidth(context) : 0;
    }

    /**
     * 获取应用程序的屏幕高度
     */
    public int getScreenHeight(Activity context) {
        return deviceInfo != null ? deviceInfo.getScreenHeight(context) : 0;
    }

    /**
     * 获得状态栏有效区域高
     */
    public int getStatusBarHeight(Activity context) {
        return deviceInfo != null ? deviceInfo.getStatusBarHeight(context) : 0;
    }

    /*
     * 获取分辨率
     */
    public String getDisplay(Context context) {
        return deviceInfo != null ? deviceInfo.getDisplay(context) : null;
    }

    /*
     * 获取分辨率（高x宽）
     */
    public String getDisplayHxW(Context context) {
        return deviceInfo != null ? deviceInfo.getDisplayHxW(context) : null;
    }

    /*
     * 获取分辨率
     */
    public Point getDisplayMetrics(Context context) {
        // Shares the name getDisplayMetrics with the no-argument overload further down, which
        // returns a DisplayMetrics instead of a Point; the parameter list decides which one runs.
        return deviceInfo != null ? deviceInfo.getDisplayMetrics(context) : null;
    }

    /**
     * @param context
     * @return 返回version name
     */
    public String getVersionName(Context context) {
        return deviceInfo != null ? deviceInfo.getVersionName(context) : null;
    }

    /**
     * @param context
     * @return 返回version code
     */
    public int getVersionCode(Context context) {
        return deviceInfo != null ? deviceInfo.getVersionCode(context) : 0;
    }

    /**
     * @param context
     * @return 返回version code
     */
    public String getVersionCodeString(Context context) {
        return deviceInfo != null ? deviceInfo.getVersionCodeString(context) : null;
    }

    public DisplayMetrics getDisplayMetrics() {
        return deviceInfo != null ? deviceInfo.getDisplayMetrics() : null;
    }

    /**
     * Overloaded with the float version below: an int dp such as 8 selects this method and falls
     * back to int 0, while a float dp such as 1.5f selects the other and falls back to 0f.
     */
    public int fromDipToPx(Context context, int dp) {
        return deviceInfo != null ? deviceInfo.fromDipToPx(context, dp) : 0;
    }

    public float fromDipToPx(Context context, float dp) {
        return deviceInfo != null ? deviceInfo.fromDipToPx(context, dp) : 0f;
    }

    public float getDensityScale(Context context) {
        return deviceInfo != null ? deviceInfo.getDensityScale(context) : 0f;
    }

    public String getPhoneType(Context context) {
        return deviceInfo != null ? deviceInfo.getPhoneType(context) : null;
    }

    public String getSimOperatorType(Context context) {
        return deviceInfo != null ? deviceInfo.getSimOperatorType(context) : null;
    }

    public String getCellInfo(Context context) {
        return deviceInfo != null ? deviceInfo.getCellInfo(context) : null;
    }

    public String getCpuName() {
        return deviceInfo != null ? deviceInfo.getCpuName() : null;
    }

    public String getDeviceTotalSize() {
        return deviceInfo != null ? deviceInfo.getDeviceTotalSize() : null;
    }

    /**
     * Hashing is delegated as well, so with no implementation registered md5 returns null for any
     * input, including a non-null string.
     */
    public String md5(String string) {
        return deviceInfo != null ? deviceInfo.md5(string) : null;
    }

    /**
     * 计算到状态栏的最小安全距离
     *
     * @param context
     * @param view
     * @return
     */
    public float calLeastSafeDistanceToStatus(Context context, View view) {
        return deviceInfo != null ? deviceInfo.calLeastSafeDistanceToStatus(context, view) : 0f;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusHeight(Context context) {
        return deviceInfo != null ? deviceInfo.getStatusHeight(context) : 0;
    }

    /**
     * px转换为dp
     */
    public int fromPx2Dp(Context context, float px) {
        return deviceInfo != null ? deviceInfo.fromPx2Dp(context, px) : 0;
    }

    public boolean isRoot() {
        // The primitive false fallback means an unregistered proxy reports that the device is not
        // rooted.
        return deviceInfo != null ? deviceInfo.isRoot() : false;
    }

    public boolean isWifiProxy(Context context) {
        return deviceInfo != null ? deviceInfo.isWifiProxy(context) : false;
    }

    public boolean isVpn() {
        return deviceInfo != null ? deviceInfo.isVpn() : false;
    }

    /**
     * Unlike the other boolean queries this returns a boxed Boolean, so its fallback is null;
     * unboxing the result straight into a boolean throws NullPointerException when nothing is
     * registered.
     */
    public Boolean isSimulator(Context context){
        return deviceInfo != null ? deviceInfo.isSimulator(context) : null;
    }

    public float getBattery(Context context){
        // Falls back to 0f, the same value a registered implementation could return, so a caller
        // cannot tell the two cases apart from the number alone.
        return deviceInfo != null ? deviceInfo.getBattery(context) : 0f;
    }

    public String  getSN(Context context){
        return deviceInfo != null ? deviceInfo.getSN(context) : null;
    }

    public final void register(Object proxy) {
        // The cast runs before the assignment, so an object that is not an IDeviceInfo throws
        // ClassCastException and leaves the current delegate in place. A null argument passes the
        // cast and clears the delegate, which returns every method to its fallback. Each
        // successful call replaces any earlier implementation.
        deviceInfo = (IDeviceInfo) proxy;
    }

}
