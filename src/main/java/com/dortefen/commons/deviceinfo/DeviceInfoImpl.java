/*
 * Collects device identifiers, display metrics, app version data, telephony details, storage size
 * and environment checks behind the IDeviceInfo interface. Most identifier getters use two cache
 * levels: instance fields hold values in memory, and PublicPreferencesUtils holds persisted
 * copies. Only when both are empty does the code read the system or generate a value, which it
 * then persists. Guest state from PrivacyAccessApi gates several reads, giving empty strings or
 * the openudid instead. When DeviceInfoUtils has a handler callback installed, getRealImei and
 * getUniqueId hand the whole lookup to it, and resetImei clears both cache levels so the next
 * getters regenerate.
 */
package com.dortefen.commons.deviceinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.dortefen.commons.deviceinfo.manager.DeviceIdManager;
import com.dortefen.commons.deviceinfo.manager.EncryptDeviceManager;
import com.dortefen.commons.log.CommonSDKLog;
import com.dortefen.commons.security.Md5Util;
import com.dortefen.commons.utils.AndroidVersionUtils;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.encryption.PrivacyEncryptApi;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.lite.common.WubaEmulatorCheckUtils;
import com.dortefen.sdk.privacy.PrivacyAccessApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

/**
 * 关于 设备信息，目前包括显示相关的信息
 */
public class DeviceInfoImpl implements IDeviceInfo {

    private static final String TAG = "DeviceInfoUtils";

    // AndroidID缓存
    private String sAndroidId = null;

    // 存在SharedPreferences的Imei
    private String sReallyImei = null;

    /**
     * Filled lazily by getDeviceId, from preferences or by derivation, then returned unchanged
     * until resetStaticValue empties it.
     */
    private String mDeviceId;//设备ID

    /**
     * Cache for getUniqueId when no handler callback is set; null or an empty string means not yet
     * computed.
     */
    private String mUniqueId;//设备唯一标识

    /**
     * Holds the first ten characters of the double hash built in generateImeiRid; while it is null
     * or empty, getImeiRid recomputes on every call.
     */
    private String mDeviceImeiRid;//设备imei rid用于告警，只保留10位。

    /**
     * 主要用于获取IMEI
     *
     * @param context 上下文
     * @return IMEI
     */
    @Override
    @Deprecated public String getImei(Context context) {
        // If DeviceIdManager gives a null or empty IMEI, the openudid is returned instead, so the
        // caller always gets one of the two.
        String imei = DeviceIdManager.Companion.getInstance().getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        //imei获取不到，返回openudid
        return DeviceIdManager.Companion.getInstance().getOpenudid();
    }

    /**
     * 隐私授权后获取IMEI
     *
     * @param context 上下文
     * @return IMEI
     */
    @Override
    public String getImeiGranted(Context context) {
        // Unlike getImei there is no openudid fallback, so the result may be empty.
        return DeviceIdManager.Companion.getInstance().getImei(context);
    }

    /**
     * 访客模式调用
     *
     * @param context 上下文
     * @return IMEI
     */
    @Override
    public String getGuestImei(Context context) {
        // Always the openudid, even when an IMEI is available.
        return DeviceIdManager.Companion.getInstance().getOpenudid();
    }

    /**
     * 获取IMEI，并将真实IMEI和伪IMEI都进行保存在本地
     *
     * @param context 上下文
     * @param isGuest 是否游客态
     * @return IMEI
     */
    @Override
    public String generateAndCacheImei(Context context, boolean isGuest) {
        // Steps run in order: load the stored real IMEI into the field, pick the identifier based
        // on guest state, and only then refresh the encrypted data in both managers so they see
        // the settled identifiers.
        CommonSDKLog.d(TAG, "generateAndCacheImei");
        //保存真实IMEI
        generateAndCacheRealImei(context);
        //获取openudid
        String openudid = DeviceIdManager.Companion.getInstance().getOpenudid();
        // Starts as the openudid and is replaced by the DeviceIdManager IMEI only for non-guests;
        // a guest gets the openudid even when an IMEI exists.
        String _imei = openudid;
        if (!PrivacyAccessApi.isGuest()) {
            //非访客
            _imei = DeviceIdManager.Companion.getInstance().getImei(context);
        }
        CommonSDKLog.d(TAG, "isGuest=" + PrivacyAccessApi.isGuest());
        CommonSDKLog.d(TAG, "openudid=" + openudid);
        CommonSDKLog.d(TAG, "imei=" + DeviceIdManager.Companion.getInstance().getImei(context));
        CommonSDKLog.d(TAG, "58clientid=" + DeviceIdManager.Companion.getInstance().getWbclientid(context));
        CommonSDKLog.d(TAG, "_imei=" + _imei);
        PrivacyEncryptApi.getInstance().updateEncryptData(context);
        EncryptDeviceManager.getInstance().updateDeviceData(context);
        return _imei;
    }

    //存储真实IMEI
    private void generateAndCacheRealImei(Context context) {
        // On Android Q and later this returns before touching preferences, so sReallyImei keeps
        // whatever it held.
        if(AndroidVersionUtils.isAtLeastAndroidQ()) {
            //AndroidQ及以上不获取imei不存储realImei
            return;
        }
        // The field is only updated when the stored value is non-empty.
        String readImei = PublicPreferencesUtils.getRealIMEI();
        if (!TextUtils.isEmpty(readImei)) {
            sReallyImei = readImei;
            CommonSDKLog.d(TAG, "sp.realImei:" + sReallyImei);
        }
    }

    @Override
    public void resetImeiRid() {
        // An empty string makes the next getImeiRid call regenerate the value.
        mDeviceImeiRid = "";
    }

    /**
     * 获取用于告警的Imei
     *
     * @param context 上下文
     * @return 用于告警的Imei
     */
    @Override
    public String getImeiRid(Context context) {
        // TextUtils.isEmpty treats both the initial null and the reset empty string as missing.
        if (!TextUtils.isEmpty(mDeviceImeiRid)) {
            CommonSDKLog.d(TAG, "cache.imei_rid:" + mDeviceImeiRid);
            return mDeviceImeiRid;
        }
        return generateImeiRid(context);
    }

    // 生成用于告警的IMEI
    private String generateImeiRid(Context context) {
        String _rid = "";
        // getImei falls back to the openudid, so a hash is produced even without an IMEI.
        String _imei = getImei(context);
        if (TextUtils.isEmpty(_imei)) {
            return _rid;
        } else {
            // Two rounds of md5_16, each appending its own fixed suffix before hashing; the first
            // ten characters are then kept, so a 16-character result "abcdef0123456789" becomes
            // "abcdef0123".
            String _md5_Imei = Md5Util.md5_16(_imei + "btHiwUjhyVLVfJt2");
            String _md5_Imeibtw = Md5Util.md5_16(_md5_Imei + "HQyLqjOq5gnJSlWe");

            // If the second hash is empty or ten characters or fewer, the field is left unchanged
            // and the method returns whatever it already held.
            if (!TextUtils.isEmpty(_md5_Imeibtw) && _md5_Imeibtw.length() > 10) {
                mDeviceImeiRid = _md5_Imeibtw.substring(0, 10);
            }

        }
        // Returns the field rather than _rid, so a successful hash is cached for later calls.
        return mDeviceImeiRid;

    }

    /**
     * 获取 AndroidID
     *
     * @param context 上下文
     * @return AndroidID
     */
    @Override
    public String getAndroidId(Context context) {
        // Preferences are read on every call, and the field is overwritten each time.
        sAndroidId = PublicPreferencesUtils.getAndroidId();
        if (!TextUtils.isEmpty(sAndroidId)) {
            CommonSDKLog.d(TAG, "sp.androidId:" + sAndroidId);
            return sAndroidId;
        }

        // Guests skip the system read, so with nothing stored they get an empty string.
        if (!PrivacyAccessApi.isGuest()) {
            try {
                // A thrown exception is logged and leaves the field with the empty value read from
                // preferences.
                sAndroidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                CommonSDKLog.d(TAG, "getAndroidId error", e);
            }
        }

        // Only non-empty values are persisted; null is normalized to "" so callers never receive
        // null.
        if (!TextUtils.isEmpty(sAndroidId)) {
            PublicPreferencesUtils.saveAndroidId(sAndroidId);
        } else {
            sAndroidId = "";
        }

        CommonSDKLog.d(TAG, "create.androidId:" + sAndroidId);
        return sAndroidId;
    }

    /**
     * 获取真实IMEI
     *
     * @param context 上下文
     * @return IMEI
     */
    @Override
    public String getRealImei(Context context) {
        // A callback installed in DeviceInfoUtils replaces all the local lookup below.
        if (DeviceInfoUtils.getDeviceInfoUtilsHandlerCallBack() != null) {
            return DeviceInfoUtils.getDeviceInfoUtilsHandlerCallBack().getRealImei(context);
        } else {
            //AndroidQ及以上不获取imei不存储realImei
            if(AndroidVersionUtils.isAtLeastAndroidQ()) {
                return "";
            }
            // 如果缓存中存在并且可用，则直接返回
            if (!TextUtils.isEmpty(sReallyImei)) {
                CommonSDKLog.d(TAG, "cache.realImei:" + sReallyImei);
                // A stored "-" means no real IMEI: it stays cached, so preferences aren't read
                // again, but callers receive "".
                if (sReallyImei.equals("-")) {
                    return "";
                } else {
                    return sReallyImei;
                }
            }

            // 如果SharedPreferences中存在并且可用，则直接返回
            String readImei = PublicPreferencesUtils.getRealIMEI();
            if (!TextUtils.isEmpty(readImei)) {
                sReallyImei = readImei;
                CommonSDKLog.d(TAG, "sp.realImei:" + sReallyImei);
                if (sReallyImei.equals("-")) {
                    return "";
                } else {
                    return sReallyImei;
                }
            }
            // Nothing in memory or preferences gives "", and nothing is persisted.
            return "";
        }

    }

    /**
     * 获取设备id
     *
     * @param context 上下文
     * @return 设备id
     */
    @Override
    public String getDeviceId(Context context) {
        // Lookup order is field, then preferences, then the Android ID unless it equals a fixed
        // constant, then the real IMEI, then a random UUID; whichever is derived is persisted so
        // later process starts reuse it.
        if (TextUtils.isEmpty(mDeviceId)) {
            String spDeviceId = PublicPreferencesUtils.getDeviceId();
            if (!TextUtils.isEmpty(spDeviceId)) {
                mDeviceId = spDeviceId;
            } else {
                try {
                    String androidId = getAndroidId(context);
                    // 如果AndroidID可用，则直接返回
                    if (!"9774d56d682e549c".equals(androidId)) {
                        mDeviceId = androidId;
                    } else {
                        String imei = getRealImei(context);
                        //imei可用，返回imei
                        if (!TextUtils.isEmpty(imei)) {
                            mDeviceId = imei;
                        } else {
                            // 使用uuid返回
                            mDeviceId = UUID.randomUUID().toString();
                        }
                    }
                } catch (Exception e) {
                    CommonSDKLog.e(TAG, "", e);
                    // 使用uuid返回
                    mDeviceId = UUID.randomUUID().toString();
                }
                // Reached by every derived branch, including the exception branch.
                PublicPreferencesUtils.saveDeviceId(mDeviceId);
            }
        }
        return mDeviceId;
    }

    /**
     * 获取设备唯一标识
     *
     * @param context 上下文
     * @return 设备唯一标识
     */
    @Override
    public String getUniqueId(Context context) {
        // The guest check comes before the callback, so guests get "" even when a callback is
        // installed.
        if (PrivacyAccessApi.isGuest()) {
            return "";
        }
        if (DeviceInfoUtils.getDeviceInfoUtilsHandlerCallBack() != null) {
            return DeviceInfoUtils.getDeviceInfoUtilsHandlerCallBack().getUniqueId(context);
        } else {
            if (!TextUtils.isEmpty(mUniqueId)) {
                return mUniqueId;
            }
            mUniqueId = PublicPreferencesUtils.getUniqueId();
            if (!TextUtils.isEmpty(mUniqueId)) {
                return mUniqueId;
            }
            // 生成唯一标识
            mUniqueId = md5(getAndroidId(context) + getRealImei(context) + "58ganji");
            PublicPreferencesUtils.saveUniqueId(mUniqueId);
            return mUniqueId;
        }
    }

    /**
     * 清除内存中缓存的所有标识值
     */
    private void resetStaticValue() {
        // Empty strings, not null; every getter checks with isEmpty, so both mean unset.
        sAndroidId = "";
        sReallyImei = "";
        mDeviceId = "";
        mUniqueId = "";
        mDeviceImeiRid = "";
    }

    /**
     * 清除SharedPreferences中存储的标识值
     */
    private void resetSPValue() {
        // Empty strings overwrite each persisted key, and the getters treat them as missing and
        // regenerate.
        PublicPreferencesUtils.saveUUID("");
        PublicPreferencesUtils.saveUniImei("");
        PublicPreferencesUtils.saveImeiData("");
        PublicPreferencesUtils.saveAndroidId("");
        PublicPreferencesUtils.saveRealIMEI("");
        PublicPreferencesUtils.saveDeviceId("");
        PublicPreferencesUtils.saveUniqueId("");
    }

    /**
     * 总结起来就是，清除所有的静态IMEI值和SharedPreferences中 IMEI值
     */
    @Override
    public void resetImei() {
        // Both levels must be cleared: clearing only the fields would let getDeviceId or
        // getUniqueId reload the old values from preferences.
        resetStaticValue();
        resetSPValue();
    }

    /**
     * 获取UUID
     *
     * @return UUID
     */
    @Override
    public String getUUID() {
        // A persisted value wins; a new one is generated only when none is stored.
        String imei = PublicPreferencesUtils.getUUID();
        if (StringUtils.isEmpty(imei)) {
            String newImei = "";

            // Android Q and later use a random UUID; earlier versions call UUIDUtils.getUUID(15).
            if (AndroidVersionUtils.isAtLeastAndroidQ()) {
                newImei = UUID.randomUUID().toString();
            } else {
                //获取默认的UUID
                newImei = UUIDUtils.getUUID(15);
            }

            if (StringUtils.isEmpty(newImei)) {
                CommonSDKLog.d(TAG, "hasPermission.imei.fail:" + newImei);
                // "0" is returned without persisting, so the next call tries again.
                return "0";
            }
            // 将UUID中横线删除
            imei = newImei.replaceAll("-", "");
            CommonSDKLog.d(TAG, "imei new = " + imei);
            PublicPreferencesUtils.saveUUID(imei);
        }
        return imei;
    }

    @Override
    public String getImeiByAndroidIdOrUUID(Context context) {
        // Falls back to getUUID when the Android ID is empty (for example a guest with nothing
        // stored) or equals the fixed constant.
        String androidId = getAndroidId(context);
        return TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)
                ? getUUID()
                : androidId;
    }

    /**
     * 获取屏幕宽度(px)
     *
     * @param context Activity
     * @return 屏幕宽度(px)
     */
    @Override
    public int getScreenWidth(Activity context) {
        // getDisplayMetrics() returns a fresh object, which the default display then fills.
        DisplayMetrics dm = getDisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度(px)
     *
     * @param context Activity
     * @return 屏幕高度(px)
     */
    @Override
    public int getScreenHeight(Activity context) {
        DisplayMetrics dm = getDisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取状态栏高度
     *
     * @param context Activity
     * @return 状态栏高度(px)
     */
    @Override
    public int getStatusBarHeight(Activity context) {
        // Uses the top of the window's visible frame, so the value depends on the window's current
        // layout, unlike getStatusHeight, which reads the system dimension resource.
        Rect frame = new Rect();
        context.getWindow()
               .getDecorView()
               .getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 获取屏幕分辨率值
     *
     * @param context 上下文
     * @return 屏幕分辨率字串
     */
    @Override
    public String getDisplay(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources()
                    .getDisplayMetrics();
        // Width first, for example "1080_2340".
        String display = dm.widthPixels + "_" + dm.heightPixels;
        CommonSDKLog.d(TAG, display);
        return display;
    }

    /**
     * 获取屏幕分辨率值
     *
     * @param context 上下文
     * @return 屏幕分辨率字串
     */
    @Override
    public String getDisplayHxW(Context context) {
        DisplayMetrics dm = context.getResources()
                                   .getDisplayMetrics();
        // Height first, the reverse of getDisplay, for example "2340_1080".
        String display = dm.heightPixels + "_" + dm.widthPixels;
        CommonSDKLog.d(TAG, display);
        return display;
    }

    /**
     * 获取屏幕分辨率值
     *
     * @param context 上下文
     * @return Point，可直接使用x得到宽，y得到高
     */
    @Override
    public Point getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources()
                    .getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 获得当前客户端的版本信息
     *
     * @param context 上下文
     * @return 当前客户端版本号
     */
    @Override
    public String getVersionName(Context context) {
        String appVersionName = "";
        try {
            // Any exception gives an empty string.
            appVersionName = AppVersionUtil.getVersionName(context);
        } catch (Exception ex) {
            CommonSDKLog.d(TAG, "getVersionName exception", ex);
            return "";
        }
        return appVersionName;
    }

    /**
     * 获取当前应用的versionCode
     *
     * @param context 上下文
     * @return 当前应用的versionCode
     */
    @Override
    public int getVersionCode(Context context) {
        int versionCode = 0;
        String pkName = context.getPackageName();
        try {
            // A missing package is rethrown as a RuntimeException, so callers don't get a default
            // value.
            versionCode = context.getPackageManager()
                                 .getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CommonSDKLog.d(TAG, "Could not retrieve package info", e);
            throw new RuntimeException(e);
        }
        return versionCode;
    }

    @Override
    public String getVersionCodeString(Context context) {
        Integer versionCode = getVersionCode(context);
        char[] codeArr = String.valueOf(versionCode)
                               .toCharArray();
        String versionCodeStr = "";
        for (int i = 0; i < codeArr.length; i++) {
            if (i != codeArr.length - 1) {
                versionCodeStr += codeArr[i] + ".";
            } else {
                versionCodeStr += codeArr[i];
            }
        }
        return versionCodeStr;
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        // A new empty object on every call; the screen width and height methods fill it from the
        // display.
        return new DisplayMetrics();
    }

    /**
     * 把从Dip转换成Px
     *
     * @param context 上下文
     * @param dipValue 需要转换的值
     * @return 转换后的值
     */
    @Override
    public int fromDipToPx(Context context, int dipValue) {
        // Integer math, multiplying before dividing so the only truncation is at the end: 10 dip
        // at 480 dpi gives 4800/160 = 30, and 3 dip at 240 dpi gives 720/160 = 4, dropping 0.5.
        return dipValue * context.getResources()
                                 .getDisplayMetrics().densityDpi / 160;
    }

    /**
     * 把从Dip转换成Px
     *
     * @param context 上下文
     * @param dipValue 需要转换的值
     * @return 转换后的值
     */
    @Override
    public float fromDipToPx(Context context, float dipValue) {
        // The float version keeps the fraction: 3 dip at 240 dpi gives 4.5.
        return dipValue * (context.getResources()
                                  .getDisplayMetrics()
                                  .densityDpi * 1.0f) / 160.0f;
    }

    /**
     * 获取手机屏幕密度相对160的缩放，如720p为2.0，1080p为3.0
     *
     * @param context 上下文
     * @return 缩放比
     */
    @Override
    public float getDensityScale(Context context) {
        // densityDpi over 160, so 480 dpi gives 3.0.
        return (context.getResources()
                       .getDisplayMetrics()
                       .densityDpi * 1.0f) / 160.0f;
    }

    /**
     * 获得手机类型
     *
     * @param context 上下文
     * @return 手机类型
     */
    @Override
    public String getPhoneType(Context context) {
        // Stays "error" if the service lookup or the call throws; unlisted phone types are
        // returned as their numeric value.
        String phoneType = "error";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getPhoneType()) {
                case (TelephonyManager.PHONE_TYPE_CDMA):
                    phoneType = "CDMA";
                    break;
                case (TelephonyManager.PHONE_TYPE_NONE):
                    phoneType = "NONE";
                    break;
                case (TelephonyManager.PHONE_TYPE_GSM):
                    phoneType = "GSM";
                    break;
                default:
                    phoneType = String.valueOf(tm.getPhoneType());
                    break;
            }
        } catch (Exception e) {
        }
        return phoneType;
    }

    /**
     * 获取SIM卡运营商类型
     *
     * @param context 上下文
     * @return 运营商类型
     */
    @Override
    public String getSimOperatorType(Context context) {
        // Stays "error" on an exception; only the four listed operator codes are mapped, and any
        // other code, such as "46011", is returned unchanged.
        String operatorType = "error";
        //访客态不能获取
        if (PrivacyAccessApi.isGuest()) {
            return "";
        }
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            operatorType = telephonyManager.getSimOperator();
            if ("46000".equals(operatorType)) {
                operatorType = "cm";
            } else if ("46001".equals(operatorType)) {
                operatorType = "cuni";
            } else if ("46002".equals(operatorType)) {
                operatorType = "cm2";
            } else if ("46003".equals(operatorType)) {
                operatorType = "ct";
            }
        } catch (Exception e) {
        }
        return operatorType;
    }
    /**
     * 获取基站信息(lac + cid)
     *
     * @param context 上下文
     * @return 基站信息
     */
    @Override
    public String getCellInfo(Context context) {
        // Returns null when the SIM operator is empty; otherwise lac is followed directly by cid
        // with no separator, so lac 4660 and cid 12345 give "466012345", and unlisted operators
        // give "00".
        StringBuffer buffer = new StringBuffer();
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String operator = manager.getSimOperator();
            if (TextUtils.isEmpty(operator)) {
                return null;
            }
            int cid = 0;
            int lac = 0;
            buffer.append("");
            // A non-numeric operator string throws here, and the catch returns the still-empty
            // buffer.
            switch (Integer.valueOf(operator)) {
                case 46000:   // 移动
                case 46002:
                case 46001:   // 联通
                case 46007:
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) manager.getCellLocation();
                    lac = gsmCellLocation.getLac();
                    cid = gsmCellLocation.getCid();
                    break;
                case 46003:   // 电信
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) manager.getCellLocation();
                    lac = cdmaCellLocation.getNetworkId();
                    // Integer division, so base station ID 100 gives cid 6.
                    cid = cdmaCellLocation.getBaseStationId() / 16;
                    break;
                default:
                    break;
            }
            buffer.append(lac);
            buffer.append(cid);
            return buffer.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    @Override
    public String getCpuName() {
        // Only the first line is read, and the text after its first colon plus whitespace is kept:
        // "Processor\t: AArch64" gives "AArch64". A line without that pattern gives "".
        String cpuInfoPath = "/proc/cpuinfo";
        String cpuName = "";
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader(cpuInfoPath);
            localBufferedReader = new BufferedReader(fr);
            String firstLine = localBufferedReader.readLine();
            String[] arrayOfString = firstLine.split(":\\s+", 2);
            cpuName = arrayOfString.length >= 2 ? arrayOfString[1] : "";
        } catch (Exception e) {

        } finally {
            // The readers are closed only when the BufferedReader was created.
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                    fr.close();
                } catch (Exception e) {
                    CommonSDKLog.e("TAG", "", e);
                }
            }
        }

        return cpuName;
    }


    /**
     * 获取设备存储总容量
     *
     * @return 容量GB
     */
    @Override
    public String getDeviceTotalSize() {
        try {
            File dataDir = Environment.getDataDirectory();
            StatFs stat = new StatFs(dataDir.getAbsolutePath());
            long blockTotalSize = stat.getTotalBytes();
            // Converts bytes to GiB with at most one decimal: 64,000,000,000 bytes gives "59.6".
            return new DecimalFormat("####.#").format((blockTotalSize / 1024f / 1024f / 1024f));
        } catch (Exception e) {
            CommonSDKLog.d(TAG,"getDeviceTotalSize error : ",e);
            return "";
        }
    }

    /**
     * 对字符串进行MD5加密
     *
     * @param input 加密字符串
     * @return 已经加密完毕的字符串
     */
    @Override
    public String md5(String input) {
        String result;
        MessageDigest digest = null;
        try {
            // Each digest byte is masked to 0–255 and written as two lowercase hex digits, padding
            // values below 0x10, so byte 0x0a becomes "0a". The result has 32 characters, or "" on
            // any exception.
            digest = MessageDigest.getInstance("MD5");
            byte[] buffer = digest.digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(buffer.length * 2);
            for (int i = 0; i < buffer.length; ++i) {
                final int uint = 0x0ff & buffer[i];
                if (uint < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(uint));
            }
            result = sb.toString();
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    @Override
    public float calLeastSafeDistanceToStatus(Context context, View view) {
        // Both values are converted to dp; the view's top edge on screen minus the status bar
        // height, so a view at 300 px with a 72 px bar at density 3 gives 100 − 24 = 76.
        int statusHeight = fromPx2Dp(context, getStatusHeight(context));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int bottomY = fromPx2Dp(context, location[1]);
        return (bottomY - statusHeight);
    }

    @Override
    public int getStatusHeight(Context context) {
        int result = 0;
        // Looks up the framework's status bar dimension by name; an ID of 0 means not found, and
        // the result stays 0.
        int resourceId = context.getResources()
                                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources()
                            .getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public int fromPx2Dp(Context context, float pxValue) {
        final float scale = context.getResources()
                                   .getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to nearest: 101 px at density 3 gives 33.67 + 0.5 →
        // 34. Zero density returns 0 instead of dividing.
        return scale != 0 ? (int) (pxValue / scale + 0.5f) : 0;
    }

    @Override
    public boolean isRoot() {
        // Looks for an executable su, first in fixed system directories and then in every PATH
        // entry; the first hit returns true.
        String[] paths =
                {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        //通过判断常用路径下是否存在su二进制文件，来判断设备是否root
        for (String path : paths) {
            File file = new File(path + "su");
            if (file.exists() && file.canExecute()) {
                return true;
            }
        }

        //通过检查环境变量是否包含su文件，来判断设备是否root
        List<String> paths2 =
                Arrays.asList(System.getenv("PATH").split(":"));
        for (int i = 0; i < paths2.size(); i++) {
            File file = new File(paths2.get(i), "su");
            if (file.exists() && file.canExecute()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isWifiProxy(Context context) {
        // Reads JVM system properties; reports a proxy only when the host is non-empty and a port
        // is set, with a missing port treated as -1.
        String proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    @Override
    public boolean isVpn() {
        try {
            // Only interfaces that are up and have at least one address are checked; a name of
            // tun0 or ppp0 counts as a VPN, and errors give false.
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if(niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {

                    if(!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }

                    // 如果vpn 开启时，is the vpn used
                    if("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())){
                        return true;
                    }
                }
            }

        } catch (Throwable e) {
           e.printStackTrace();
        }
        return false;
    }

    @Override
    public Boolean isSimulator(Context context){ return WubaEmulatorCheckUtils.isSimulator(context); }

    @Override
    public float getBattery(Context context){
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing; level over scale gives a fraction, so 45 of 100 gives 0.45.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level / (float)scale;
    }


    @Override
    public String getSN(Context context) {

        // Guests get "" before any read; on Android O and later the serial is read only when
        // READ_PHONE_STATE is granted, otherwise "" is returned.
        if (PrivacyAccessApi.isGuest()) {
            return "";
        }
        String deviceSerial = "";

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0及以上需READ_PHONE_STATE权限才能获取序列号
                if (DynamicPermissionManager.hasAllPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    deviceSerial = Build.getSerial();
                }
            } else {
                deviceSerial = Build.SERIAL;
            }
        } catch (Exception e) {
            CommonSDKLog.e(e);
        }
        return deviceSerial;
    }

    @Override
    public String getMacAddress(Context context) {
        // Always returns an empty string, whatever the context.
        return "";
    }
}
