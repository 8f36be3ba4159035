/*
 * Decides whether the app is running inside an emulator. isSimulator answers false straight away
 * in guest mode and otherwise returns a verdict cached in a static field. On the first call it
 * runs checkEmulatorTag, which tries a fixed list of probes in order and returns the tag of the
 * first one that hits. Each probe hands a system property name, a file path or a directory entry
 * to WubaEmulatorUtils. If no probe hits, the verdict becomes whether the device lacks a default
 * light sensor, and that result is cached for the rest of the process.
 */
package com.dortefen.lite.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.dortefen.commons.emulator.WubaEmulatorUtils;
import com.dortefen.sdk.privacy.PrivacyAccessApi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 模拟器检测工具类
 * <p>
 * 提供模拟器标签检测和模拟器判断功能
 * 使用方法：
 * <pre>
 * Tag：在需要检测Tag的地方调用{@link #checkEmulatorTag()}判断是否返回为空，若返回不为空即包含模拟器信息
 * </pre>
 */
public class WubaEmulatorCheckUtils {

    /**
     * Tags returned by checkEmulatorTag, one per probe. isSimulator only tests whether the tag is
     * empty, but public callers of checkEmulatorTag receive the specific tag.
     */
    private static final String TAG_YESHEN_EMULATOR = "emulator_yeshen";
    private static final String TAG_TIANTIAN_EMULATOR = "emulator_tiantian";
    private static final String TAG_HAIMAWAN_EMULATOR = "emulator_haimawan";
    private static final String TAG_XIAOYAO_EMULATOR = "emulator_xiaoyao";
    private static final String TAG_BLUESTACKS_EMULATOR = "emulator_bluestacks";
    private static final String TAG_WINDROYED_EMULATOR = "emulator_windroyed";
    private static final String TAG_GENYMOTION_EMULATOR = "emulator_genymotion";
    private static final String TAG_TENCENT_EMULATOR = "emulator_tencent";
    private static final String TAG_SINA_EMULATOR = "emulator_sina";
    private static final String TAG_51_EMULATOR = "emulator_51";
    private static final String TAG_GOOGLE_EMULATOR = "emulator_google";

    /**
     * Null means no verdict has been computed yet. Once assigned it is never cleared, so the first
     * non-guest verdict holds for every later call.
     */
    private static AtomicBoolean isSimulator = null;

    /**
     * 检测当前运行环境是否为模拟器
     *
     * @param context Context
     * @return true：模拟器，false：非模拟器
     */
    public static Boolean isSimulator(Context context) {

        // The guest check comes before the cache lookup. In guest mode no probes run, nothing is
        // cached, and false is returned even if an earlier call cached true.
        if (PrivacyAccessApi.isGuest()) {
            return false;
        }

        if (isSimulator != null) {
            return isSimulator.get();
        }

        // 检测标签
        String emulatorTag = checkEmulatorTag();
        // Any non-empty tag settles the verdict as true and skips the sensor query entirely.
        if (!TextUtils.isEmpty(emulatorTag)) {
            isSimulator = new AtomicBoolean(true);
            return true;
        }
        // 检测传感器
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Fallback used only when no tag matched: a missing default light sensor (getDefaultSensor
        // returns null) counts as an emulator. This is the only step that uses context.
        isSimulator = new AtomicBoolean(sensorManager.getDefaultSensor(
                Sensor.TYPE_LIGHT) == null);
        return isSimulator.get();
    }

    /**
     * 检测模拟器标记Tag
     *
     * @return 返回tag，如果返回空字符串表示未检测到模拟器
     */
    public static String checkEmulatorTag() {
        // The probes run in a fixed order and the first hit wins, so when two probes would both
        // match, the earlier tag is returned. A Throwable from any probe ends the scan early,
        // skips the remaining probes, and yields the empty string.
        try {
            //夜神模拟器
            if (isYeShenEmulator()) {
                return TAG_YESHEN_EMULATOR;
            }
            //天天模拟器
            if (isTiantianEmulator()) {
                return TAG_TIANTIAN_EMULATOR;
            }
            //海马玩模拟器
            if (isHaimawanEmulator()) {
                return TAG_HAIMAWAN_EMULATOR;
            }
            //逍遥模拟器
            if (isXiaoyaoEmulator()) {
                return TAG_XIAOYAO_EMULATOR;
            }
            //bluestacks 模拟器
            if (isBluestacksEmulator()) {
                return TAG_BLUESTACKS_EMULATOR;
            }
            //Windroyed 模拟器
            if (isWindroyedEmulator()) {
                return TAG_WINDROYED_EMULATOR;
            }
            //Genymotion 模拟器
            if (isGenymotionEmulator()) {
                return TAG_GENYMOTION_EMULATOR;
            }
            //tencent 模拟器
            if (isTencentEmulator()) {
                return TAG_TENCENT_EMULATOR;
            }
            //sina 模拟器
            if (isSinaEmulator()) {
                return TAG_SINA_EMULATOR;
            }
            //wu51 模拟器
            if (is51Emulator()) {
                return TAG_51_EMULATOR;
            }
            //google 模拟器
            if (isGoogleEmulator()) {
                return TAG_GOOGLE_EMULATOR;
            }
        } catch (Throwable t) {
        }
        // An empty string means no tag matched, whether because no probe hit or because a probe
        // threw. isSimulator then falls back to the sensor check.
        return "";
    }


    /**
     * 夜神模拟器 —— YeShen
     */
    private static boolean isYeShenEmulator() {
        // Each probe ORs several WubaEmulatorUtils checks, and only a result of exactly 1 counts
        // as a hit. Short-circuiting stops at the first hit, so the later checks in the chain are
        // not run.
        return WubaEmulatorUtils.antiProperty("init.svc.noxd") == 1 || WubaEmulatorUtils.antiFile("/system/bin/nox-prop") == 1 || WubaEmulatorUtils.antiFile("/system/bin/noxscreen") == 1;
    }

    /**
     * 天天模拟器 —— TianTian
     */
    private static boolean isTiantianEmulator() {
        return WubaEmulatorUtils.antiProperty("init.svc.ttVM_x86-setup") == 1 || WubaEmulatorUtils.antiFile("/system/bin/ttVM-prop") == 1;
    }

    /**
     * 海马玩模拟器 —— HaiMaWan
     */
    private static boolean isHaimawanEmulator() {
        return WubaEmulatorUtils.antiProperty("init.svc.droid4x") == 1 || WubaEmulatorUtils.antiFile("/system/lib/libdroid4x.so") == 1 || WubaEmulatorUtils.antiFile("/system/bin/droid4x-prop") == 1;

    }


    /**
     * 逍遥模拟器 —— Microvirtd
     */
    private static boolean isXiaoyaoEmulator() {

        return WubaEmulatorUtils.antiProperty("init.svc.microvirtd") == 1 || WubaEmulatorUtils.antiFile("/system/bin/microvirt-prop") == 1 || WubaEmulatorUtils.antiFile("/system/bin/microvirtd") == 1;
    }

    /**
     * bluestacks 模拟器
     */
    private static boolean isBluestacksEmulator() {
        // The first check looks for a single file. The other three use isdirFileContains, which
        // receives a directory and a file name to look for in it.
        return WubaEmulatorUtils.antiFile("/data/.bluestacks.prop") == 1 || WubaEmulatorUtils.isdirFileContains("/system/priv-app", "com.bluestacks.bstfolder.apk") == 1 || WubaEmulatorUtils.isdirFileContains("/system/priv-app", "com.bluestacks.settings.apk") == 1 || WubaEmulatorUtils.isdirFileContains("/system/priv-app", "com.bluestacks.BstCommandProcessor.apk") == 1;
    }

    /**
     * Windroyed 模拟器
     */
    private static boolean isWindroyedEmulator() {
        return WubaEmulatorUtils.antiFile("/system/bin/windroyed") == 1;
    }

    /**
     * Genymotion 模拟器
     */
    private static boolean isGenymotionEmulator() {
        // antiPropertyValueContains receives a property name and a substring. The probe hits when
        // the call returns 1.
        return WubaEmulatorUtils.antiPropertyValueContains("ro.product.manufacturer", "Genymotion") == 1;
    }

    /**
     * tencent 模拟器
     */
    private static boolean isTencentEmulator() {
        // The two checks use different capitalisation, "Tencent" for the manufacturer and
        // "tencent" for the fingerprint.
        return WubaEmulatorUtils.antiPropertyValueContains("ro.product.manufacturer", "Tencent") == 1 || WubaEmulatorUtils.antiPropertyValueContains("ro.build.fingerprint", "tencent") == 1;
    }

    /**
     * sina 模拟器
     */
    private static boolean isSinaEmulator() {
        return false;
    }

    /**
     * wu51 模拟器
     */
    private static boolean is51Emulator() {
        return false;
    }

    /**
     * google 模拟器
     */
    private static boolean isGoogleEmulator() {
        // This is the last probe in the scan. A build whose tags contain "test-keys" also counts
        // as a hit here, even when the qemud property check fails.
        return WubaEmulatorUtils.antiProperty("ro.kernel.android.qemud") == 1 || WubaEmulatorUtils.antiPropertyValueContains("ro.build.tags", "test-keys") == 1;
    }


}
