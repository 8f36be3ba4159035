/*
 * Supplies device identifiers to a shared device-info helper through its callback interface,
 * keeping each value in static fields for the life of the process and in preferences across runs.
 * getRealImei tries the Android ID on API 29 and later, then a stored value, then the telephony
 * device ID. getImei falls back from that to the stored MAC address and then to a stored or newly
 * generated UUID, lowercases the result and records it. getUniqueId combines Android ID, real IMEI
 * and MAC through md5 into a value that is persisted.
 */
package com.dortefen.newcar.privacy;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.newcar.base.utils.PermissionUtils;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import com.dortefen.newcar.base.utils.UUIDUtils;
import com.dortefen.wplayer.cache.StringUtils;

import java.util.Locale;

public class DeviceInfoUtilsHandlerCallBackImpl implements DeviceInfoUtils.DeviceInfoUtilsHandlerCallBack {
    /**
     * Process-wide caches shared by every instance; they are never cleared here.
     */
    private static String mUniqueId, mDeviceImei;
    private static String sMacAddress, sReallyImei;
    private static String sAndroidId;

    @Override
    public String getImei(Context context) {
        // Without READ_PHONE_STATE the getRealImei result is returned as is, even when empty, with
        // no MAC or UUID fallback and no lowercasing; it is saved only when non-empty.
        if (!PermissionUtils.getInstance().checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            String imei = getRealImei(context);
            if (!TextUtils.isEmpty(imei)) {
                mDeviceImei = imei;
                PublicPreferencesUtils.saveUniImei(imei);
            }
            return imei;
        }
        String uuid;
        String imei = getRealImei(context);
        // Fallback chain: real IMEI, then MAC address, then a persisted UUID, then a fresh one
        // saved for later runs. Only a failed generation yields the literal "0", which is neither
        // cached nor saved.
        if (StringUtils.isEmpty(imei)) {
            imei = getMacAddress(context);
            if (StringUtils.isEmpty(imei)) {
                imei = "";
                if (TextUtils.isEmpty(imei)) {
                    imei = PublicPreferencesUtils.getUUID();
                    if (StringUtils.isEmpty(imei)) {
                        uuid = UUIDUtils.getUUID(15);
                        if (StringUtils.isEmpty(uuid)) {
                            return "0";
                        }
                        imei = uuid;
                        PublicPreferencesUtils.saveUUID(uuid);
                    }
                }
            }
        }
        // Lowercased with Locale.US so the result does not depend on the device locale, e.g.
        // "A1B2" becomes "a1b2".
        uuid = imei;
        if (uuid != null) {
            uuid = uuid.toLowerCase(Locale.US);
        }
        mDeviceImei = uuid;
        PublicPreferencesUtils.saveUniImei(uuid);
        return uuid;
    }

    @Override
    public String getMacAddress(Context context) {
        // Only preferences are read; nothing here queries hardware, so the result is the stored
        // value or an empty string cached for the rest of the process.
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

    @Override
    public String getRealImei(Context context) {
        // Once the cache is non-null, even when it holds an empty string from the last step, it is
        // returned without retrying.
        if (sReallyImei != null) return sReallyImei;
        // On API 29 and later a non-empty Android ID is used as the identifier and is not
        // persisted.
        if (Build.VERSION.SDK_INT >= 29) {
            sReallyImei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(sReallyImei)) return sReallyImei;
        }
        String realIMEI = PublicPreferencesUtils.getRealIMEI();
        if (!TextUtils.isEmpty(realIMEI)) {
            sReallyImei = realIMEI;
            return realIMEI;
        }

        if (!PermissionUtils.getInstance().checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            sReallyImei = tm.getDeviceId();
        } catch (Exception ignored) {

        }
        // An all-zero ID such as "000000000000000" is treated as missing; only a non-empty,
        // non-zero ID is saved.
        if (TextUtils.isEmpty(sReallyImei) || sReallyImei.matches("0+")) sReallyImei = "";
        else PublicPreferencesUtils.saveRealIMEI(sReallyImei);
        return sReallyImei;
    }

    @Override
    public String getUniqueId(Context context) {
        // Resolution order: memory, then preferences, then a freshly computed hash that is
        // persisted so it stays stable across runs even if the inputs later change.
        if (!TextUtils.isEmpty(mUniqueId)) return mUniqueId;

        mUniqueId = PublicPreferencesUtils.getUniqueId();
        if (!TextUtils.isEmpty(mUniqueId)) return mUniqueId;

        String androidId = com.dortefen.newcar.base.utils.DeviceInfoUtils.getAndroidId(context);
        String macAddress = getMacAddress(context);
        // Any missing input joins as an empty string, so a hash is still produced but depends on
        // which parts were available when it was first computed.
        mUniqueId = com.dortefen.newcar.base.utils.DeviceInfoUtils.md5(androidId + getRealImei(context) + macAddress + "examplesalt");

        PublicPreferencesUtils.saveUniqueId(mUniqueId);
        return mUniqueId;
    }

    @Override
    public String getGuestImei(Context context) {
        // No guest identifier is provided; callers receive null.
        return null;
    }
}
