/*
 * Collects device facts for the app: screen size and density, unit conversion, version info, CPU
 * and storage details, and several device identifiers. The identifier methods chain together:
 * genImei, getDeviceId and getUniqueId draw on getRealImei, getAndroidId and getMacAddress and
 * fall back step by step when a source yields nothing. Each identifier is kept in a static field
 * for the process and persisted through PublicPreferencesUtils, so a value, once stored, wins over
 * fresh reads on later launches. MiitHelper receives advertising-style IDs from the MSA SDK
 * callback and writes them into the shared static fields.
 */
package com.dortefen.newcar.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.newcar.base.service.NewCarConfigStrategy;
import com.dortefen.sdk.privacy.PrivacyAccessApi;
import com.dortefen.wplayer.cache.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.UUID;

public final class DeviceInfoUtils {
    /**
     * In-memory cache filled by genImei or from preferences by getImei; null means not yet loaded.
     */
    private static String mDeviceImei = null;
    private static String mDeviceId = null;
    private static String mUniqueId = null;

    private static String mMSAOAID;
    private static String mMSAVAID;
    private static String mMSAAAID;
    private static String mMSAUDID;
    private static String mMSACODE;

    /**
     * Cached result of PrivacyAccessApi.getImei; a null result is fetched again on the next call,
     * while a non-null one (even empty) is kept.
     */
    private static String sReallyImei;
    private static String sAndroidId;
    private static String sMacAddress;

    // 获得屏幕宽度
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = getDisplayMetrics();
        // getMetrics fills the fresh DisplayMetrics with the default display's size; only the
        // width is read back.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity context) {
        DisplayMetrics dm = getDisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Activity context) {
        Rect rect = new Rect();
        // The visible frame's top edge is the space the status bar takes above this window, which
        // is 0 when the window draws under it.
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    public static String getDisplay(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = ctx.getResources().getDisplayMetrics();
        // Width first, then height, e.g. "1080_2340"; getDisplayHxW gives the reverse order.
        return dm.widthPixels + "_" + dm.heightPixels;
    }

    public static String getDisplayHxW(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int dw = dm.widthPixels;
        int dh = dm.heightPixels;
        return dh + "_" + dw;
    }

    public static Point getDisplayMetrics(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = ctx.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static String genImei(Context context) {
        // 判断是否有权限
        if (!PermissionUtils.getInstance().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            String imei = getRealImei(context);
            if (!TextUtils.isEmpty(imei)) {
                mDeviceImei = imei;
                //存储到sp
                PublicPreferencesUtils.saveUniImei(imei);

            }
            return imei;
        }
        // Fallback order: real IMEI, then stored MAC address, then the UUID stored in preferences,
        // then a newly generated one that is saved for reuse.
        String localDeviceId = getRealImei(context);
        if (StringUtils.isEmpty(localDeviceId)) {
            String macAddress = getMacAddress(context);
            if (StringUtils.isEmpty(macAddress)) {
                String uuid = "";
                if (TextUtils.isEmpty(uuid)) {
                    // 首先尝试从本地偏好设置读一次
                    uuid = PublicPreferencesUtils.getUUID();
                    if (StringUtils.isEmpty(uuid)) {
                        // 偏好中没读到，就自己生成一个
                        uuid = UUIDUtils.getUUID(15);
                        if (StringUtils.isEmpty(uuid)) {
                            // "0" is returned without being cached or saved, so the next call
                            // tries again.
                            return "0";
                        }

                        // 将本次生成的UUID存在偏好设置中
                        PublicPreferencesUtils.saveUUID(uuid);
                    }
                }

                localDeviceId = uuid;
            } else {
                localDeviceId = macAddress;
            }
        }

        if (localDeviceId != null) {
            // Locale.US keeps lowercasing stable in every device locale, so the same ID always
            // maps to the same stored string.
            localDeviceId = localDeviceId.toLowerCase(Locale.US);
        }

        mDeviceImei = localDeviceId;

        PublicPreferencesUtils.saveUniImei(localDeviceId);

        return mDeviceImei;
    }

    /**
     * get the user's imei
     */
    public static String getImei(Context context) {
        // Reads only: memory first, then the value genImei persisted. "" is not cached, so a later
        // genImei can still fill it.
        if (mDeviceImei != null) {
            return mDeviceImei;
        }

        String id = PublicPreferencesUtils.getUniImei();
        if (!TextUtils.isEmpty(id)) {
            mDeviceImei = id;
            return id;
        }

        return "";
    }

    // 获取ANDROID_ID
    public static String getAndroidId(Context context) {
        // The stored value is read on every call and takes priority; the system setting is
        // consulted only when nothing is stored.
        sAndroidId = PublicPreferencesUtils.getAndroidId();
        if (!TextUtils.isEmpty(sAndroidId)) {
            return sAndroidId;
        }

        // Guests never have the system Android ID read, so they get "" unless a value was stored
        // before.
        if (!PrivacyAccessApi.isGuest()) {
            try {
                sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignore) {
            }
        }


        if (TextUtils.isEmpty(sAndroidId)) {
            sAndroidId = "";
        } else {
            PublicPreferencesUtils.saveAndroidId(sAndroidId);
        }
        return sAndroidId;
    }


    /**
     * 获取MAC地址
     *
     * @return MAC地址
     */
    public static String getMacAddress(Context context) {
        // Only the memory cache and preferences are consulted; no hardware source is read, so the
        // result is "" until some other code saves a MAC.
        if (sMacAddress != null) {
            return sMacAddress;
        }
        sMacAddress = PublicPreferencesUtils.getMacAddress();
        if (!TextUtils.isEmpty(sMacAddress)) {
            return sMacAddress;
        }

        if (TextUtils.isEmpty(sMacAddress)) {
            sMacAddress = "";
        } else {
            PublicPreferencesUtils.saveMacAddress(sMacAddress);
        }
        return sMacAddress;
    }

    public static String getRealImei(Context context) {
        if (sReallyImei == null) {
            sReallyImei = PrivacyAccessApi.getImei(context);
        }
        return sReallyImei;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // A version set in NewCarConfigStrategy overrides the installed package's version
            // name; any exception is logged and "" is returned.
            if (NewCarConfigStrategy.mAppVersion != null) {
                versionName = NewCarConfigStrategy.mAppVersion;
            } else {
                versionName = AppVersionUtil.getVersionName(context);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }

        return versionName;
    }

    /**
     * 获取版本号
     *
     * @param context the context
     * @return 返回获取到的版本号
     */
    public static int getVersionCode(Context context) {
        // 获取packagemanager的实例
        String packageName;

        final PackageManager packageManager;

        packageName = context.getPackageName();

        packageManager = context.getPackageManager();

        try {
            return packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found, so a miss is rethrown unchecked
            // instead of returning a default.
            throw new RuntimeException(e);
        }
    }

    public static String getVersionCodeString(Context context) {
        // Each digit becomes one dotted part, e.g. version code 123 gives "1.2.3" and 45 gives
        // "4.5".
        char[] vc = (String.valueOf(getVersionCode(context))).toCharArray();
        String versionCode = "";
        for (int i = 0; i < vc.length; i++) {
            if (i != vc.length - 1) {
                versionCode += vc[i] + ".";
            } else {
                versionCode += vc[i];
            }
        }
        return versionCode;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return new DisplayMetrics();
    }


    public static boolean phoneIsHWMateX() {
        String model = getDeviceModel();
        // getDeviceModel prefixes the manufacturer, so the comparison is against the combined,
        // lowercased "manufacturer model" string.
        return model != null ? model.toLowerCase().equals("huawei pal-al00") : false;
    }

    public static boolean isHuaweiDevice() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        // True when either the manufacturer or the brand equals "HUAWEI" ignoring case.
        if (!"HUAWEI".equalsIgnoreCase(manufacturer) && !"HUAWEI".equalsIgnoreCase(brand)) {
            return false;
        } else {
            return true;
        }
    }

    public static String getDeviceModel() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The prefix check is case-sensitive. Model "Pixel 5" from "Google" gives "Google
            // Pixel 5"; a model already starting with the manufacturer only has its first letter
            // capitalised. Empty fields throw and yield "".
            if (model.startsWith(manufacturer)) {

                return model.substring(0, 1).toUpperCase() + model.substring(1);

            } else {
                return manufacturer.substring(0, 1).toUpperCase() + manufacturer.substring(1) + " " + model;
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static int fromDipToPx(Context context, int mDip) {
        // 将传进来的dip单位转换成px像素
        final float scale = context.getResources().getDisplayMetrics().densityDpi; // 获取比例
        // The density is cut to an int before multiplying, and the product is divided by 160
        // (mdpi). 10 dip at 480 dpi gives 10*480/160 = 30 px.
        return (mDip * (int) scale) / 160; // 强制转换，得到最终的px像素
    }

    public static float fromDipToPx(Context context, float mDip) {
        // 将传进来的dip单位转换成px像素
        final float scale = context.getResources().getDisplayMetrics().densityDpi; // 获取比例
        return mDip * scale / 160.0f; // 强制转换，得到最终的px像素
    }

    /**
     * 获取手机密度
     */
    public static float getDensityScale(Context context) {
        // Ratio to the 160 dpi baseline, e.g. 480 dpi gives 3.0.
        return context.getResources().getDisplayMetrics().densityDpi
                * 1.0f / 160;
    }

    /**
     * 获取手机机型
     */
    public static String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机系统版本号
     */
    public static String getMobileSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机CPU型号（读取/proc/cpuinfo）
     */
    public static String getCpuName() {
        String cpuInfoPath = "/proc/cpuinfo";
        String firstLine = "";
        String[] cpuInfo = {"", ""};
        String[] arrayOfString;
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader(cpuInfoPath);
            localBufferedReader = new BufferedReader(fr);
            // Only the first line is read. "Processor\t: AArch64" splits at the first colon plus
            // whitespace into "AArch64"; a line without that separator or any read error leaves
            // "".
            firstLine = localBufferedReader.readLine();
            arrayOfString = firstLine.split(":\\s+", 2);

            if (arrayOfString.length >= 2) {
                cpuInfo[1] = arrayOfString[1];
            }
        } catch (Exception e) {
        } finally {
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
                if (fr != null) {
                    fr.close();
                }

            } catch (Exception e) {
            }
        }
        return cpuInfo[1];
    }


    /**
     * 用于获取设备ID，首先会尝试从偏好设置读一次，没有的话就会自己生成一个，并写入偏好设置
     *
     * @param context the context
     * @return device ID
     */
    public static String getDeviceId(Context context) {

        // Resolution order: memory, stored preference, Android ID unless it equals the fixed
        // constant checked below, real IMEI, then a random UUID. Whatever is chosen is saved so
        // later launches reuse it.
        if (mDeviceId == null) {
            String id = PublicPreferencesUtils.getDeviceId();
            if (!TextUtils.isEmpty(id)) {
                mDeviceId = id;
            } else {
                try {
                    String androidId = getAndroidId(context);
                    if (!"9774d56d682e549c".equals(androidId)) {
                        mDeviceId = androidId;
                    } else {
                        String deviceId = getRealImei(context);
                        if (!TextUtils.isEmpty(deviceId)) {
                            mDeviceId = deviceId;
                        } else {
                            mDeviceId = UUID.randomUUID().toString();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the sources still produces an ID, a random UUID,
                    // which is persisted like the others.
                    mDeviceId = UUID.randomUUID().toString();
                }
                PublicPreferencesUtils.saveDeviceId(mDeviceId);
            }
        }
        return mDeviceId;
    }

    /**
     * returns a device ID built with MD5
     */
    public static String getUniqueId(Context context) {

        // Guests get "" without touching the cache, so a later non-guest call still computes and
        // stores the real value.
        if (PrivacyAccessApi.isGuest()) {
            return "";
        } else {
            if (!TextUtils.isEmpty(mUniqueId)) {
                return mUniqueId;
            }
            mUniqueId = PublicPreferencesUtils.getUniqueId();
            if (!TextUtils.isEmpty(mUniqueId)) {
                return mUniqueId;
            } else {
                String androidId = getAndroidId(context);
                String macAddress = getMacAddress(context);
                String realImei = getRealImei(context);

                // The three identifiers plus a fixed suffix are hashed, so the same inputs always
                // give the same 32-character hex ID.
                String sbuf = androidId +
                        realImei +
                        macAddress +
                        "examplevendor";

                mUniqueId = md5(sbuf);
                PublicPreferencesUtils.saveUniqueId(mUniqueId);
                return mUniqueId;
            }
        }
    }

    public static String getDeviceTotalSize() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            DecimalFormat decimalFormat = new DecimalFormat("####.#");
            // Total bytes of the data partition are converted to GiB with at most one decimal,
            // e.g. 68719476736 bytes gives "64"; failures return "".
            return decimalFormat.format(stat.getTotalBytes() / 1024f / 1024 / 1024);
        } catch (Exception e) {
        }
        return "";
    }

    public static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder(bytes.length * 2);
            for (byte chunk : bytes) {
                int value = chunk & 0xff;
                // Pads bytes below 16 to two hex digits, e.g. 0x0a becomes "0a" instead of "a", so
                // every result is 32 characters long.
                if (value < 16) {
                    result.append("0");
                }
                result.append(Integer.toHexString(value));
            }
            return result.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @param anchorView: 悬浮控件锚点view, 例如售价contentLayout（不能位于未成熟的布局中）
     * @return < 0: 出错
     */
    public static float calLeastSafeDistanceToStatus(Context context, View anchorView) {
        // Both values are converted to dp before subtracting. With density 3.0, an anchor at y =
        // 300 px and a status bar of 75 px: 100 − 25 = 75 dp. A negative result means the anchor
        // sits above the status bar's bottom edge.
        final int statusHeight = fromPx2Dp(context, getStatusHeight(context));
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        return (fromPx2Dp(context, location[1]) - statusHeight);
    }

    public static int getStatusHeight(Context context) {
        int result = 0;
        // Reads the platform's status bar dimension by name; 0 is returned when the resource is
        // not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int fromPx2Dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        if (scale != 0) {
            // Adds 0.5 before truncating to round to nearest: 100 px at density 3.0 gives 33.33 +
            // 0.5 → 33.
            return (int) (pxValue / scale + 0.5f);
        }
        return 0;
    }

    /**
     * 提供Miit集成helper类
     */

    class MiitHelper implements IIdentifierListener {

        @Override
        public void onSupport(IdSupplier _supplier) {
            // A null supplier leaves the previously stored IDs unchanged.
            if (_supplier == null) {
                return;
            }

            // Writes into the outer class's static fields, so the IDs are shared by every caller
            // in the process after the callback fires.
            mMSAOAID = _supplier.getOAID();
            mMSAVAID = _supplier.getVAID();
            mMSAAAID = _supplier.getAAID();
        }
    }
}
