/*
 * Gathers stored location values and device identifiers into an EncryptData, serializes it to
 * JSON, encrypts it with an AES key, and saves the resulting EncryptItem as JSON in public
 * preferences while also keeping it in memory. The AES key is generated once per process and
 * travels alongside the data in RSA-encrypted form. It lives only in memory, so each new process
 * encrypts with a fresh key. One lock guards lazy key creation and a second serializes updates
 * against the lazy reload of the stored item.
 */
package com.dortefen.commons.utils.encryption;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.utils.AndroidVersionUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.crypto.SecretKey;

/**
 * 隐私数据加密API类
 *
 */
public class PrivacyEncryptApi {
    /**
     * Base64 X.509 RSA public key; encryptByRSA decodes it with Base64.DEFAULT and uses it to wrap
     * the AES key.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApzjKxl7dJ5I2A4UOk5AeDW2qKEeOhXhKmRzcnOYn0b8+9EqXrhypo0Dpt1uwTpiU8rcHaLR6KRQQmOgFvnKSj0j2S91AoXZNymTejUyStGXGagRBmTUdSa/9k0nK9DN2vmlN9+z2FtjImcNdu1ITOgegjHPZLthe+U5GeFxOarlXIAZOxWg6UgXfPk92pZQEUYMphCFxGaQvcqIkBFBv+Tc3GQRQdnYomP39TSLvXUkiHZFg0G+N4L6M0wfvInvQPNl0wFtB0j1YbzCxfg1oIE45WiFJ80ngpTMfW0BhvBiNaCgq+SGfLPG1nAvSjEeH3UZw79c3dJT9yOEO8WyRMwIDAQAB";
    /**
     * Guards the one-time creation of mAesKey.
     */
    private final Object keyLock = new Object();

    /**
     * Serializes updateEncryptData against itself and against the lazy parse in getEncryptData, so
     * an older stored value cannot replace a newer cached item.
     */
    private final Object encryptLock = new Object();

    /**
     * Volatile so the unlocked first read in getCachedOrGenerateAesKey sees a fully built AESKey.
     */
    private volatile AESKey mAesKey;

    /**
     * The last item written or loaded; volatile for the unlocked check at the top of
     * getEncryptData.
     */
    private volatile EncryptItem mCachedData;

    private PrivacyEncryptApi() {
    }

    /**
     * @return PrivacyEncryptApi
     */
    public static PrivacyEncryptApi getInstance() {
        // Holder is initialized on the first call, which gives lazy creation that the class loader
        // synchronizes.
        return Holder.instance;
    }

    /**
     * 手动调用加密api，更新PublicPrefrence的加密文件
     *
     * @param context Context
     */
    public void updateEncryptData(Context context) {
        if (context == null) {
            return;
        }

        synchronized (encryptLock) {
            try {
                final Gson gson = new Gson();
                EncryptData plainData = generateEncryptData(context);
                String jsonData = gson.toJson(plainData);

                // Both calls return the same AESKey once it exists, so the raw key and its wrapped
                // form always belong together.
                EncryptItem encryptItem = PrivacyEncryptUtil.encode(jsonData, getCachedOrGenerateAesKey().getAesKey(), getCachedOrGenerateAesKey().getEncryptedAesKey());
                PublicPreferencesUtils.saveEncryptData(gson.toJson(encryptItem));
                // The cache is set only after the save returns, so an exception at any earlier
                // step leaves both the stored item and the cached item unchanged.
                mCachedData = encryptItem;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取updateEncryptData()方法加密后保存的加密文件
     *
     * @return EncryptItem
     */
    public EncryptItem getEncryptData() {
        // Fast path with no locking once an item is cached.
        if (mCachedData != null) {
            return mCachedData;
        }

        String jsonEncryptItem = PublicPreferencesUtils.getEncryptData();
        // With nothing saved yet, this returns null and leaves the cache empty, so a later update
        // can still fill it.
        if (TextUtils.isEmpty(jsonEncryptItem)) {
            return null;
        }

        synchronized (encryptLock) {
            // Checks again under the lock, because another thread may have updated or loaded the
            // item in the meantime.
            if (mCachedData == null) {
                EncryptItem encryptItem;
                try {
                    encryptItem = new Gson().fromJson(jsonEncryptItem, EncryptItem.class);
                } catch (Exception e) {
                    // Unparseable JSON leaves the cache null, so the next call reads and parses
                    // preferences again.
                    encryptItem = null;
                }
                mCachedData = encryptItem;
            }
        }
        return mCachedData;
    }

    /**
     * Double-checked lazy creation of a random AES key together with its RSA-encrypted Base64
     * form; both are built once and reused for every later encryption in this process.
     */
    public AESKey getCachedOrGenerateAesKey() throws NoSuchAlgorithmException {
        if (mAesKey != null) {
            return mAesKey;
        }

        synchronized (keyLock) {
            if (mAesKey != null) {
                return mAesKey;
            }

            SecretKey key = PrivacyEncryptUtil.randomAESKey();
            // NO_WRAP leaves out line breaks and URL_SAFE uses '-' and '_' instead of '+' and '/',
            // so the string fits on one line inside the key header.
            String encryptedAesKey = new String(Base64.encode(PrivacyEncryptUtil.encryptByRSA(key.getEncoded(), PUBLIC_KEY), Base64.NO_WRAP | Base64.URL_SAFE));

            mAesKey = new AESKey(key, encryptedAesKey);
            return mAesKey;
        }
    }

    /**
     * Copies preference and device values into a fresh EncryptData; deviceId, ltext, vlat and vlon
     * pass through nvl, while lat, lon and owner are copied as read.
     */
    private EncryptData generateEncryptData(Context context) {
        EncryptData data = new EncryptData();
        data.lat = PublicPreferencesUtils.getLat();
        data.lon = PublicPreferencesUtils.getLon();
        data.owner = PublicPreferencesUtils.getOwner();
        // The stored time text becomes epoch milliseconds, or 0 when it cannot be parsed.
        data.latlontime = getLongTime(PublicPreferencesUtils.getLocationTime());
        data.systemtime = PublicPreferencesUtils.getLocationSystemTime();
        // A constant label for the coordinate type, the same on every call.
        data.cotype = "BD_09_LL";
        data.imei = DeviceInfoUtils.getImei(context);
        data.androidId = DeviceInfoUtils.getAndroidId(context);
        // On Android Q and above this is the placeholder "-"; below that it is the value from
        // getRealImei passed through StringUtils.nvl.
        data.rimei = (AndroidVersionUtils.isAtLeastAndroidQ()) ? "-" : StringUtils.nvl(DeviceInfoUtils.getRealImei(context));

        String cityId = PublicPreferencesUtils.getLocationCityId();
        String regoinId = PublicPreferencesUtils.getLocationRegionId();
        String businessId = PublicPreferencesUtils.getLocationBusinessareaId();

        StringBuilder builder = new StringBuilder();
        builder.append(cityId);
        builder.append(TextUtils.isEmpty(regoinId) ? "" : ("," + regoinId));
        // Empty parts are skipped along with their commas: city 101, an empty region and business
        // area 7 give "101,7".
        builder.append(TextUtils.isEmpty(businessId) ? "" : ("," + businessId));

        data.location = builder.toString();
        data.deviceId = nvl(DeviceInfoUtils.getDeviceId(context));
        data.ltext = nvl(PublicPreferencesUtils.getLocationText());

        data.vlat = nvl(PublicPreferencesUtils.getVirLat());
        data.vlon = nvl(PublicPreferencesUtils.getVirLon());
        return data;
    }

    /**
     * Maps null and "" alike to "", so Gson writes an empty string instead of leaving the field
     * out.
     */
    private static String nvl(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default locale and time zone; any failure, including
     * null input, returns 0.
     */
    private static long getLongTime(String timeString) {
        long time = 0;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(timeString).getTime();
        } catch (Exception e) {

        }

        return time;
    }

    private static final class Holder {
        private static final PrivacyEncryptApi instance = new PrivacyEncryptApi();
    }

    /**
     * The JSON payload that updateEncryptData encrypts; SerializedName fixes lowercase keys such
     * as androidid and deviceid whatever the field names are.
     */
    public static final class EncryptData {
        @SerializedName("lat")
        public String lat;
        @SerializedName("lon")
        public String lon;
        @SerializedName("owner")
        public String owner;
        @SerializedName("latlontime")
        public long latlontime;
        @SerializedName("systemtime")
        public long systemtime;
        @SerializedName("cotype")
        public String cotype;
        @SerializedName("imei")
        public String imei;
        @SerializedName("androidid")
        public String androidId;
        @SerializedName("rimei")
        public String rimei;
        @SerializedName("location")
        public String location;
        @SerializedName("deviceid")
        public String deviceId;
        @SerializedName("ltext")
        public String ltext;
        @SerializedName("vlat")
        public String vlat;
        @SerializedName("vlon")
        public String vlon;
    }
}
