package com.dortefen.commons.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Contract for the implementation resolved by route "/commonsdk/deviceInfo". Calls through
 * DeviceInfoUtils may reach a custom proxy wrapping it, so the proxy must implement every method
 * here.
 */
public interface IDeviceInfo {

    /**
     * 获取imei.
     *
     * @param context
     * @return
     */
    @Deprecated
    String getImei(Context context);

    /**
     * 获取Ime号 如果有权限则返回Imei号，没有权限则返回虚假的iMei
     *
     * @param context
     * @return
     */
    String getImeiGranted(Context context);

    /**
     * 生成或获取设备的唯一性假身份id（非Imei），可在用户授权隐私协议前使用，可使用与统计等特定场景
     *
     * @param context
     * @return
     */
    String getGuestImei(@NonNull Context context);

    /**
     * 获取Mac地址
     *
     * @param context
     * @return
     */
    @Deprecated
    String getMacAddress(Context context);

    /**
     * 生成或获取设备的唯一性假身份id（非Imei），可在用户授权隐私协议前使用，可使用与统计等特定场景
     *
     * @param context
     * @param refresh 是否为新的id
     * @return
     */
    String generateAndCacheImei(Context context, boolean refresh);

    /**
     * 重置ridimei
     */
    void resetImeiRid();

    /**
     * Counterpart of resetImeiRid above; callers go through the facade, which returns null when no
     * implementation exists.
     */
    String getImeiRid(Context context);

    /**
     * 获取android id
     *
     * @param context
     * @return
     */
    String getAndroidId(Context context);

    /**
     * 获取真实imei
     *
     * @return
     */
    @Nullable
    String getRealImei(@NonNull Context context);

    /**
     * 获取设备的序列号标示
     *
     * @param context
     * @return
     */
    String getDeviceId(Context context);

    /**
     * 获取设备唯一id
     *
     * @return
     */
    @Nullable
    String getUniqueId(@NonNull Context context);

    /**
     * 重置imei
     */
    void resetImei();

    /**
     * 获取Uuid
     *
     * @return
     */
    String getUUID();

    /**
     * 生成一个设备的唯一id
     *
     * @param context
     * @return
     */
    @NonNull
    String getImeiByAndroidIdOrUUID(@NonNull Context context);

    /**
     * 获取屏幕宽，直接获取，可能会包含状态栏或导航栏
     *
     * @param activity
     * @return
     */
    int getScreenWidth(Activity activity);

    /**
     * 获取屏幕高，直接获取，可能会包含状态栏或导航栏
     *
     * @param activity
     * @return
     */
    int getScreenHeight(Activity activity);

    /**
     * 获取状态栏高度
     *
     * @param activity
     * @return
     */
    int getStatusBarHeight(Activity activity);

    /**
     * 获取不带单位的分辨率，直接获取，可能会包含状态栏或导航栏
     *
     * @param context
     * @return
     */
    String getDisplay(Context context);

    /**
     * 获取不带单位的分辨率 格式: 高x宽，直接获取，可能会包含状态栏或导航栏
     *
     * @param context
     * @return
     */
    String getDisplayHxW(Context context);

    /**
     * 获取DisplayMetrics
     *
     * @param context
     * @return
     */
    Point getDisplayMetrics(Context context);

    /**
     * 获取appVersionName
     */
    String getVersionName(@NonNull Context context);

    /**
     * 获取appVersionCode
     */
    int getVersionCode(@NonNull Context context);

    /**
     * 获取appVersionCode(返回封装好的字符串)
     */
    String getVersionCodeString(@NonNull Context context);

    /**
     * Takes no Context, unlike the Point-returning getDisplayMetrics(Context) overload.
     */
    DisplayMetrics getDisplayMetrics();

    /**
     * Both overloads must be kept. DeviceInfoUtils forwards int and float calls to them
     * separately.
     */
    int fromDipToPx(Context context, int dipValue);

    float fromDipToPx(Context context, float dipValue);

    float getDensityScale(Context context);

    /**
     * 获取电话型号
     *
     * @param context
     * @return
     */
    String getPhoneType(Context context);

    /**
     * 获取运营商类型
     *
     * @param context
     * @return
     */
    String getSimOperatorType(Context context);

    /**
     * No nullability is declared; the facade returns null when no implementation resolves.
     */
    String getCellInfo(Context context);

    /**
     * cpu name
     */
    String getCpuName();

    /**
     * 手机实际存储空间
     *
     * @return
     */
    String getDeviceTotalSize();

    /**
     * 基础md5计算
     *
     * @param content
     * @return
     */
    String md5(String content);

    /**
     * 计算下拉刷新正好消失的几乎安全距离
     *
     * @param context        context
     * @param statusViewLess 在状态栏点击之下的View
     * @return distance 距离
     */
    float calLeastSafeDistanceToStatus(Context context, View statusViewLess);

    /**
     * 获取statusbar的高度
     *
     * @param context
     * @return
     */
    int getStatusHeight(Context context);

    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 dp
     */
    int fromPx2Dp(Context context, float pxValue);

    /**
     * 判断Android设备是否被root过
     */
    boolean isRoot();

    /**
     * 是否是WIFI代理
     */
    boolean isWifiProxy(@NonNull Context context);

    /**
     * 是否是VPN
     */
    boolean isVpn();

    /**
     * 是否是模拟器，返回null为无法判断。
     */
    Boolean isSimulator(@NonNull Context context);

    /**
     * 获取电池电量
     *
     * @return
     */
    float getBattery(@NonNull Context context);

    /**
     * 获取sn
     *
     * @param context
     * @return
     */
    String getSN(@NonNull Context context);
}
