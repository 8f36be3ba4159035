/*
 * Default device-info implementation that reads identifiers and build details from Android's
 * `Build` constants, secure settings, system properties read via reflection, and `/proc/version`.
 * `getIds` gathers the single-value getters of this class into one map, so the map and the
 * individual getters report the same values. Failures in individual sources are mostly swallowed
 * and show up as null values, while the kernel version falls back to "Unavailable".
 */
package com.dortefen.commons.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dortefen.commons.log.CommonSDKLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息收集实现类
 */
public class DeviceInfoGatherImpl implements IDeviceInfoGather {
    /**
     * 收集需要的deviceInfo信息返回map
     *
     * @param context
     * @return Map
     */
    @Override
    public Map<String, String> getIds(Context context) {
        // Every key below is put whatever happens, so callers see a fixed key set. Values may be
        // null when a source fails, which `HashMap` allows.
        Map<String, String> map = new HashMap<String, String>();
        // Stays null if the lookup throws, for example when the required permission is missing.
        String imei = null;
        try {
            imei = DeviceInfoUtils.getImeiGranted(context);
        } catch (Exception e) {
        }
        map.put("imei", imei);
        // No value is gathered for this key; it is always the empty string.
        map.put("wifi", "");
        String androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        map.put("androidid", androidid);
        // `SystemProperties` is not public API, so `get` is reached through reflection. Any
        // failure in that lookup leaves the serial as null.
        String serialno = null;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            serialno = (String) getMethod.invoke(systemPropertiesClass, "ro.serialno");
        } catch (Exception e) {
        }
        map.put("serialno", serialno);
        map.put("phone_number", getPhoneNumber(context));
        map.put("phone_model", getPhoneModel(context));
        map.put("version_release", getVersionRelease(context));
        map.put("version_sdk", getVersionSdk(context));
        map.put("baseband_version", getBaseband());
        map.put("kernel_version", getKernelVersion());
        map.put("build_number", getBuildNumber());
        map.put("brand", getBrand());
        map.put("user_agent", getCurrentUserAgent());
        return map;
    }

    /**
     * 获取用户代理字符串
     */
    @Override
    public String getCurrentUserAgent() {
        // Builds a browser-style user-agent string from the OS release, the locale, the model and
        // the build ID.
        Locale defaultLocale = Locale.getDefault();

        StringBuffer buffer = new StringBuffer();
        // check release
        String version = Build.VERSION.RELEASE;
        // A release that is empty or does not start with a digit is replaced by "1.0". For
        // example, "13" is kept as is, while "Q" becomes "1.0".
        if (version.length() > 0) {
            if (Character.isDigit(version.charAt(0))) {
                buffer.append(version);
            } else {
                buffer.append("1.0");
            }
        } else {
            buffer.append("1.0");
        }

        // append language
        buffer.append("; ");
        // The language goes through `convertObsoleteLanguageCodeToNew`, and the country is
        // lower-cased. For example, language "iw" with country "IL" gives "he-il".
        String language = defaultLocale.getLanguage();
        if (language != null) {
            buffer.append(convertObsoleteLanguageCodeToNew(language));
            String country = defaultLocale.getCountry();
            if (country != null) {
                buffer.append("-");
                buffer.append(country.toLowerCase());
            }
        } else {
            buffer.append("en");
        }
        buffer.append(";");

        // add the model for the release build
        if (Build.VERSION.CODENAME.equals("REL")) {
            // The model is added only for release builds (codename "REL"), and only when it is not
            // empty.
            String model = Build.MODEL;
            if (model.length() > 0) {
                buffer.append(" ");
                buffer.append(model);
            }
        }
        // add the build ID for the build
        String id = Build.ID;
        // An empty build ID adds nothing, so no " Build/" suffix appears.
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }

        // Places the built part inside a fixed WebKit template. For example, release 13, locale
        // en-US, model M and ID X give "Mozilla/5.0 (Linux; U; Android 13; en-us; M Build/X)
        // AppleWebKit/534.30 ...".
        return String.format(
                "Mozilla/5.0 (Linux; U; Android "
                        + buffer
                        + ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30",
                buffer, "Mobile ");
    }

    /**
     * 转换特殊的java语言代码
     *
     * @param language
     */
    private static String convertObsoleteLanguageCodeToNew(String language) {
        // Java's `Locale` may report the legacy ISO 639 codes iw, in and ji. These three are
        // mapped to he, id and yi, and any other code is returned unchanged.
        if (language == null) {
            return null;
        }
        if ("iw".equals(language)) {
            // Hebrew
            return "he";
        } else if ("in".equals(language)) {
            // Indonesian
            return "id";
        } else if ("ji".equals(language)) {
            // Yiddish
            return "yi";
        }
        return language;
    }

    /**
     * 获得品牌
     */
    @Override
    public String getBrand() {
        return Build.BRAND;
    }


    @Override
    public String getPhoneNumber(Context mContext) {
        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return "";
    }

    @Override
    public String getPhoneModel(Context mContext) {
        return Build.MODEL;
    }

    @Override
    public String getVersionRelease(Context mContext) {
        return android.os.Build.VERSION.RELEASE;
    }

    @Override
    public String getBuildNumber() {
        return Build.DISPLAY;
    }

    @Override
    public String getVersionSdk(Context mContext) {
        // Returns the API level in its string form.
        return android.os.Build.VERSION.SDK;
    }

    @Override
    public String getBaseband() {
        String baseband = null;
        try {
            Class<?> systemPropertiesCls = Class.forName("android.os.SystemProperties");

            // get is static, so invoke needs no receiver instance. "no message"
            // is returned when the property is unset. Any reflection failure returns null.
            Object systemPropertiesObj = null;

            Method get = systemPropertiesCls.getMethod("get", String.class,
                    String.class);

            baseband = (String) get.invoke(systemPropertiesObj,
                    "gsm.version.baseband", "no message");

        } catch (Exception e) {
        }
        return baseband;
    }

    /**
     * Returns only the first line of the file, or null if the file is empty. The reader is closed
     * in `finally`, even when `readLine` throws.
     */
    private static String readLine(String filename) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(filename), 256);
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

    /**
     * 获取系统内核版本号
     */
    @Override
    public String getKernelVersion() {
        // A read failure is logged and reported as "Unavailable" instead of being thrown.
        String kernelVersion;
        try {
            kernelVersion = DeviceInfoGatherImpl.readLine("/proc/version");
        } catch (IOException e) {
            CommonSDKLog.e("DeviceInfoGather", "IO Exception when getting kernel version for Device Info screen", e);
            return "Unavailable";
        }

        // Captures four parts of the kernel banner: the release, the builder as user@host (cut at
        // the first dot of the host), the build number, and the rest of the line. An optional
        // PREEMPT word before that rest is skipped.
        Pattern PROC_VERSION_REGEX =
                Pattern.compile("\\w+\\s+" + /* ignore: Linux */
                        "\\w+\\s+" + /* ignore: version */
                        "([^\\s]+)\\s+" + /* group 1: 2.6.22-omap1 */
                        "\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /* group 2: (xxxxxx@xxxxx.constant) */
                        "\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" + /* ignore: (gcc ..) */
                        "([^\\s]+)\\s+" + /* group 3: #26 */
                        "(?:PREEMPT\\s+)?" + /* ignore: PREEMPT (optional) */
                        "(.+)"
                ); /* group 4: date */

        // `matches` requires the whole line to fit the pattern; any other layout yields
        // "Unavailable".
        Matcher m = PROC_VERSION_REGEX.matcher(kernelVersion);
        if (!m.matches()) {
            CommonSDKLog.e("DeviceInfoGather", "Regex did not match on /proc/version: " + kernelVersion);
            return "Unavailable";
        } else if (m.groupCount() < 4) {
            CommonSDKLog.e("DeviceInfoGather", "Regex match on /proc/version only returned " + m.groupCount()
                    + " groups");
            return "Unavailable";
        } else {
            return (new StringBuilder(m.group(1))).append("\n").append(
                    m.group(2)).append(" ").append(m.group(3)).append("\n")
                    .append(m.group(4)).toString();
        }
    }
}
