/*
 * Keeps the app's shared key-value settings (device identifiers, city and location data, login and
 * binding flags, home-page and IM state, dialog timestamps) in one MMKV store opened in
 * multi-process mode under the id PRE_NAME. Almost every public method is a thin wrapper that
 * picks a key constant and a default, then calls the package-private saveX/getX helpers near the
 * end of the class. Apart from setApplicationContext, those helpers are the only code that touches
 * the mmkv field. setApplicationContext must run before any other accessor, because it creates the
 * store and imports any old SharedPreferences file of the same name; until then mmkv is null and
 * every helper throws NullPointerException. Location text, latitude and longitude are stored
 * encrypted, with a lazy one-time move away from older plain keys, while the virtual-location
 * methods use a separate store obtained from RxDataManager.
 */
package com.dortefen.commons.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.mmkv.MMKV;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.CommonSDKLog;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;

import java.io.File;

/**
 * The lint suppression covers the synchronous commit() in setApplicationContext, which clears the
 * imported SharedPreferences before the old file is deleted.
 */
@SuppressLint({"ApplySharedPref"})
public class PublicPreferencesUtils {

    // The single store behind every helper method; it is assigned only in setApplicationContext
    // and stays null before that call.
    private static MMKV mmkv;

    private static final String TAG = "PublicPreferencesUtils";

    // The UUID accessors write under this key, so any code that reads the raw key name sees the
    // same value that saveUUID stored.
    public static final String UUID = "imei";
    // These key names are public, and their accessors below read and write them directly.
    public static final String XXZL_DEVICEID = "XXZL_DeviceId";
    public static final String XXZL_SID = "XXZL_SId";
    public static final String DEVICE_ID = "device_id";

    // Used both as the MMKV id and as the name of the legacy SharedPreferences file that
    // setApplicationContext looks for under shared_prefs.
    private static final String PRE_NAME = "wuba_shareParams";

    // Set in setApplicationContext and used there to find the app's data directory and to open the
    // legacy SharedPreferences.
    private static volatile Context mApplicationContext;

    public static void saveApkFileCrc(String value) {
        // The CRC is kept as text, not as a number.
        saveString(APK_FILE_CRC, value);
    }

    public static String getApkFileCrc() {
        // When nothing was saved, this returns the three-character string "-1L" rather than a
        // number, so callers that compare against a stored CRC must compare against that text.
        return getString(APK_FILE_CRC, "-1L");
    }

    public static void saveVersionName(String value) {
        saveString(VERSION_NAME, value);
    }

    public static String getVersionName() {
        // An empty string means no version name has been recorded yet.
        return getString(VERSION_NAME, "");
    }

    public static void savePrivacyFirstLaunchTime(long value) {
        // Stored as a long under PRIVACY_FIRST_LAUNCH_TIME.
        saveLong(PRIVACY_FIRST_LAUNCH_TIME, value);
    }

    public static long getPrivacyFirstLaunchTime() {
        // Returns 0 when the time was never saved, so 0 is the "not recorded" marker.
        return getLong(PRIVACY_FIRST_LAUNCH_TIME, 0);
    }


    public static void saveRealIMEI(String imei) {
        // Device identifiers from here down are stored as plain strings, and their getters return
        // an empty string when the key is absent.
        saveString(REAL_IMEI, imei);
    }

    public static String getRealIMEI() {
        return getString(REAL_IMEI, "");
    }

    public static void saveIpAndMacAddress(String ipMacAddress) {
        // The IP and MAC pair goes in one string under its own key, separate from MAC_ADDRESS.
        saveString(IP_MAC_ADDRESS, ipMacAddress);
    }

    public static String getIPAndMacAddress() {
        return getString(IP_MAC_ADDRESS, "");
    }

    public static void saveMacAddress(String macAddress) {
        saveString(MAC_ADDRESS, macAddress);
    }

    @Deprecated
    public static String getMacAddress() {
        // Reads the same key that saveMacAddress writes.
        return getString(MAC_ADDRESS, "");
    }

    public static void saveAndroidId(String androidId) {
        saveString(ANDROID_ID, androidId);
    }

    public static String getAndroidId() {
        return getString(ANDROID_ID, "");
    }

    /**
     * @param value true 接受隐私政策
     */
    public static void saveDeclarationAccepted(boolean value) {
        // The reader defaults to false, so a user who never reached this call counts as not having
        // accepted.
        saveBoolean(DECLARATION_ACCEPTED, value);
    }

    /**
     * 同意隐私政策
     */
    public static boolean declarationAccepted() {
        return getBoolean(DECLARATION_ACCEPTED, false);
    }

    public static void saveCopySoSuccess(boolean value) {
        // The key comes from ShareConstant, and isCopySoSuccess reads the same key with a false
        // default.
        saveBoolean(ShareConstant.IS_COPY_SUCCESS, value);
    }

    public static boolean isCopySoSuccess() {
        return getBoolean(ShareConstant.IS_COPY_SUCCESS, false);
    }

    public static void saveLoadPicVer(String version) {
        saveString(IndexLoad.LOAD_PIC_VER, version);
    }

    public static String getLoadPicVer() {
        // Unlike most getters, this falls back to INDEX_LOAD_VER from the common settings class
        // instead of an empty string.
        return getString(IndexLoad.LOAD_PIC_VER, WubaSettingCommon.INDEX_LOAD_VER);
    }

    public static void saveFootPrintLastModifiedTime(long lastModifiedTime) {
        // The key is an inline literal repeated in the getter, so both must change together.
        saveLong("footprint_lastmodified_time", lastModifiedTime);
    }

    public static long getFootPrintLastModifiedTime() {
        // Returns 0 when no footprint time has been stored.
        return getLong("footprint_lastmodified_time", 0);
    }

    public static void saveClickId(String cid) {
        // Click id and GT id use inline literal keys, shared only with their matching getters.
        saveString("CLICKID", cid);
    }

    public static String getClickId() {
        return getString("CLICKID", "");
    }

    public static void saveGtId(String gtId) {
        saveString("GTID", gtId);
    }

    public static String getGtid() {
        return getString("GTID", "");
    }

    public static String getFormatSource() {
        // Reads ShareConstant.SOURCE_FLAG, the same key saveFormatSource writes.
        return getString(ShareConstant.SOURCE_FLAG, "");
    }

    public static void saveFormatSource(String source) {
        saveString(ShareConstant.SOURCE_FLAG, source);
    }

    public static String getOperateInfo() {
        // The operate JSON is stored under its own key, separate from ShareConstant.OPERATE_FLAG,
        // which saveLogOpeate uses.
        return getString(ShareConstant.OPERATEJSON_FLAG, "");
    }

    public static void saveOperateInfo(String operate) {
        saveString(ShareConstant.OPERATEJSON_FLAG, operate);
    }

    public static boolean isBackByHome() {
        // False until saveBackByHome stores true.
        return getBoolean(ShareConstant.IS_BACK_BY_HOME, false);
    }

    public static void saveBackByHome(boolean backByHome) {
        saveBoolean(ShareConstant.IS_BACK_BY_HOME, backByHome);
    }

    public static String get58CookieId() {
        // The getter and setter share an inline literal key.
        return getString("cookie_id_58", "");
    }

    public static void save58CookieId(String cookieId) {
        saveString("cookie_id_58", cookieId);
    }

    @Deprecated
    public static String getOauthId() {
        // The literal key here is the same string as the constant OAUTH_OAUTH_ID, so both names
        // reach one entry.
        return getString("oauthid", "");
    }

    @Deprecated
    public static void saveOauthId(String value) {
        saveString("oauthid", value);
    }

    @Deprecated
    public static void removeOauthId() {
        // Deletes the entry outright, so getOauthId returns its empty default again afterwards.
        remove("oauthid");
    }

    public static void saveLoginOnceFlag(boolean value) {
        // The key lives in the User constant class.
        saveBoolean(User.LOGIN_ONCE_FLAG, value);
    }

    public static boolean getLoginOnceFlag() {
        return getBoolean(User.LOGIN_ONCE_FLAG, false);
    }

    /**
     * 生意贷-入口配置（返回登录页路径）
     */
    public static void saveHomeFinanceLogin(String value) {
        // Login path and registration path sit under two different Home keys, each with a matching
        // getter.
        saveString(Home.HOME_FINANCE_LOGIN, value);
    }

    /**
     * 生意贷-入口配置（返回登录页路径）
     */
    public static String getHomeFinanceLogin() {
        return getString(Home.HOME_FINANCE_LOGIN, "");
    }

    /**
     * 生意贷-入口配置（返回注册结果页路径）
     */
    public static void saveHomeFinanceRegiste(String value) {
        saveString(Home.HOME_FINANCE_REGISTE, value);
    }

    /**
     * 生意贷-入口配置（返回注册结果页路径）
     */
    public static String getHomeFinanceRegiste() {
        return getString(Home.HOME_FINANCE_REGISTE, "");
    }

    public static String getHomeFinanceLoginAction() {
        // The login action has its own key, separate from the login path.
        return getString(Home.HOME_FINANCE_LOGIN_ACTION, "");
    }

    public static void saveHomeFinanceLoginAction(String loginAction) {
        saveString(Home.HOME_FINANCE_LOGIN_ACTION, loginAction);
    }

    /**
     * 保存绑定出身
     */
    public static void saveGetBindSuccess(boolean value) {
        // The bind flags below each use one key from User, and their readers all default to false.
        saveBoolean(User.GET_BIND, value);
    }

    /**
     * 获取绑定出身
     */
    public static boolean getGetBindSuccess() {
        return getBoolean(User.GET_BIND, false);
    }

    /**
     * 保存qq绑定
     */
    public static void saveQQBindState(boolean value) {
        saveBoolean(User.BIND_QQ, value);
    }

    /**
     * 获取qq绑定
     */
    public static boolean getQQBindState() {
        return getBoolean(User.BIND_QQ, false);
    }

    /**
     * 保存wx绑定
     */
    public static void saveWxBindState(boolean value) {
        saveBoolean(User.BIND_WX, value);
    }

    /**
     * 获取wx绑定
     */
    @Deprecated
    public static boolean getWxBindState() {
        // The getter is deprecated but saveWxBindState is not, so the value can still be written.
        return getBoolean(User.BIND_WX, false);
    }

    /**
     * 保存sina绑定
     */
    @Deprecated
    public static void saveSinaBindState(boolean value) {
        saveBoolean(User.BIND_SINA, value);
    }

    /**
     * 获取sina绑定
     */
    @Deprecated
    public static boolean getSinaBindState() {
        return getBoolean(User.BIND_SINA, false);
    }

    /**
     * 保存微信授权回调是否成功
     */
    @Deprecated
    public static void saveIsRevWeixin(boolean isSuccess) {
        // Both WeChat callback entries live under OtherLogin keys and default to false or empty.
        saveBoolean(OtherLogin.REV_WEIXIN_SUCCESS, isSuccess);
    }

    /**
     * 获取微信授权回调是否成功
     */
    @Deprecated
    public static boolean isRevWeinxin() {
        return getBoolean(OtherLogin.REV_WEIXIN_SUCCESS, false);
    }

    /**
     * 保存微信授权回调CODE
     */
    @Deprecated
    public static void saveWeixinCode(String code) {
        saveString(OtherLogin.REV_WEIXIN_CODE, code);
    }

    /**
     * 获取微信授权回调CODE
     */
    @Deprecated
    public static String getWeixinCode() {
        return getString(OtherLogin.REV_WEIXIN_CODE, "");
    }

    /**
     * 保存是否电话反馈
     */
    public static void saveIsTeleponeFeedback(boolean isTet) {
        // The setter parameter is named isTet; it is stored as is under TEL_FEEDBACK_KEY.
        saveBoolean(ShareConstant.TEL_FEEDBACK_KEY, isTet);
    }

    /**
     * 获取是否电话反馈
     */
    public static boolean getIsTelephoneFeedback() {
        return getBoolean(ShareConstant.TEL_FEEDBACK_KEY, false);
    }

    /**
     * 是否获取绑定账号过程中
     */
    public static boolean getBindPointsPop() {
        // False unless saveBindPointsPop stored true.
        return getBoolean(OtherLogin.BIND_POINTS, false);
    }

    /**
     * 标记是否获取绑定账号过程中
     */
    public static void saveBindPointsPop(boolean value) {
        saveBoolean(OtherLogin.BIND_POINTS, value);
    }

    /**
     * 标记获取绑定账号过程中绑定的平台
     */
    public static void saveBindPointsPlat(String value) {
        // The platform string pairs with the flag from saveBindPointsPop, but the two are written
        // and read separately.
        saveString(OtherLogin.BIND_PLAT, value);
    }

    /**
     * 标记获取绑定账号过程中绑定的平台
     */
    public static String getBindPointsPlat() {
        return getString(OtherLogin.BIND_PLAT, "");
    }

    /**
     * 保存tel绑定
     */
    public static void saveTelBindState(boolean value) {
        // Reads and writes User.BIND_TEL.
        saveBoolean(User.BIND_TEL, value);
    }

    /**
     * 获取tel绑定
     */
    public static boolean getTelBindState() {
        return getBoolean(User.BIND_TEL, false);
    }

    public static String getGoldText() {
        // Gold text and gold count are both stored as strings, even though the count is numeric.
        return getString(Personal.GOLD_TEXT, "");
    }

    public static void saveGoldText(String value) {
        saveString(Personal.GOLD_TEXT, value);
    }

    public static String getGoldCount() {
        return getString(Personal.GOLD_COUNT, "");
    }

    public static void saveGoldCount(String count) {
        saveString(Personal.GOLD_COUNT, count);
    }

    public static int getRecuitFlag() {
        // Returns 0 when the flag was never saved.
        return getInt(Personal.RECUIT_FLAG, 0);
    }

    public static void saveRecuitFlag(int value) {
        saveInt(Personal.RECUIT_FLAG, value);
    }

    /**
     * 记录登录的平台
     */
    public static void saveLoginPlat(String plat) {
        // Stores the platform under OtherLogin.LOGIN_PLAT, apart from the binding platform key.
        saveString(OtherLogin.LOGIN_PLAT, plat);
    }

    public static String getLoginPlat() {
        return getString(OtherLogin.LOGIN_PLAT, "");
    }

    public static String getIMAnomySession() {
        // The session key comes from IMChat, while the anonymous-login flag and the login id below
        // use top-level keys.
        return getString(IMChat.IM_ANOMY_LOGIN_SESSION, "");
    }

    public static void setIMAnomySession(String session) {
        saveString(IMChat.IM_ANOMY_LOGIN_SESSION, session);
    }

    public static void setIMAnomyLoginFlag(String value) {
        // The value is a string, not a boolean, and the getter returns "" when it is absent.
        saveString(IM_ANOMY_LOGIN_KEY, value);
    }

    public static String getIMAnomyLoginFlag() {
        return getString(IM_ANOMY_LOGIN_KEY, "");
    }

    public static void setIMLoginId(String value) {
        // Stored under IM_LOGIN_USERID_KEY, which is different from the anonymous user id key used
        // by saveAnonymousUid.
        saveString(IM_LOGIN_USERID_KEY, value);
    }

    public static String getIMLoginId() {
        return getString(IM_LOGIN_USERID_KEY, "");
    }

    public static void saveExternalStartUpUri(String uri) {
        // Getter and setter differ in capitalisation of "Up" but share EXTERNAL_STARTUP_URI.
        saveString(EXTERNAL_STARTUP_URI, uri);
    }

    public static String getExternalStartupUri() {
        return getString(EXTERNAL_STARTUP_URI, "");
    }


    public static void saveLocationCityId(String cityid) {
        // Location city, business area and region ids all use DataBaseUpdate keys, and each
        // returns "" when absent.
        saveString(DataBaseUpdate.LOCATION_CITY_ID, cityid);
    }

    public static String getLocationCityId() {
        return getString(DataBaseUpdate.LOCATION_CITY_ID, "");
    }

    public static String getLocationBusinessName() {
        return getString(DataBaseUpdate.LOCATION_BUSINESSAREA_NAME, "");
    }

    public static void saveLocationBusinessName(String businessName) {
        saveString(DataBaseUpdate.LOCATION_BUSINESSAREA_NAME, businessName);
    }

    public static String getLocationTime() {
        // The location time is kept as a string, while getLocationSystemTime keeps a long under a
        // different key.
        return getString(UserTraceLib.LOCATION_TIME, "");
    }

    public static void saveLocationTime(String value) {
        saveString(UserTraceLib.LOCATION_TIME, value);
    }

    public static long getLocationSystemTime() {
        // Returns 0 when no system time was saved.
        return getLong(UserTraceLib.LOCATION_SYSTEM_TIME, 0);
    }

    public static void saveLocationSystemTime(long systemTime) {
        saveLong(UserTraceLib.LOCATION_SYSTEM_TIME, systemTime);
    }

    public static String getLocationText() {
        // The encrypted key is tried first; only when it is empty does the code fall back to the
        // older plain key.
        String secureLocationtext = getString(UserTraceLib.LOCATION_TEXT_SECURE, "");
        if (!TextUtils.isEmpty(secureLocationtext)) {
            // Wipes the old plain copy, once per process, whenever an encrypted value exists.
            clearLocationTextUnder955Version();
            // The stored value is AES-encoded text, so it is decoded before being returned.
            return DataAesEncryptUtil.decode(secureLocationtext);
        }
        // With no encrypted value yet, the read also performs the move from the plain key.
        return getLocationTextUnder955Version();
    }

    @Deprecated
    private static String getLocationTextUnder955Version() {
        // Reads the plain key that older data used.
        String locationText = getString(UserTraceLib.LOCATION_TEXT, "");
        if (!TextUtils.isEmpty(locationText)) {
            // Re-saves the plain text through saveLocationText, which encrypts it into
            // LOCATION_TEXT_SECURE and itself calls the clear step; the clear call that follows
            // then returns at once, because the flag is already set.
            saveLocationText(locationText);
            clearLocationTextUnder955Version();
        }
        // Returns the plain text read above, so the first read after the move gives the same value
        // as later reads that decode the encrypted copy.
        return locationText;
    }

    public static void saveLocationText(String locationText) {
        // The text is encoded before it is stored, so only DataAesEncryptUtil.decode can give it
        // back.
        saveString(UserTraceLib.LOCATION_TEXT_SECURE, DataAesEncryptUtil.encode(locationText));
        // Clearing after every save keeps the old plain key from holding a stale value next to the
        // new encrypted one.
        clearLocationTextUnder955Version();
    }

    // Per-process guard: a static field, so the legacy key is checked at most once per process,
    // and the flag is reset only by a new process.
    private static boolean IS_HAS_CLEAR_LOCATIONTEXT_UNDER_955_VERSION = false;

    @Deprecated
    private static void clearLocationTextUnder955Version() {
        // Later calls skip the store lookup entirely.
        if (IS_HAS_CLEAR_LOCATIONTEXT_UNDER_955_VERSION) {
            return;
        }
        String locationText = getString(UserTraceLib.LOCATION_TEXT, "");
        if (!TextUtils.isEmpty(locationText)) {
            // The old key is overwritten with an empty string rather than removed, so contains()
            // still reports it, but every reader here treats empty as absent.
            saveString(UserTraceLib.LOCATION_TEXT, "");
        }
        // Set even when the key was already empty, so an empty legacy key also ends the checks for
        // this process.
        IS_HAS_CLEAR_LOCATIONTEXT_UNDER_955_VERSION = true;
    }

    public static void saveLocationBusinessareaId(String businessareaId) {
        saveString(DataBaseUpdate.LOCATION_BUSINESSAREA_ID, businessareaId);
    }

    public static String getLocationBusinessareaId() {
        return getString(DataBaseUpdate.LOCATION_BUSINESSAREA_ID, "");
    }

    public static String getLocationRegionId() {
        return getString(DataBaseUpdate.LOCATION_REGION_ID, "");
    }

    public static void saveLocationRegionId(String regionId) {
        saveString(DataBaseUpdate.LOCATION_REGION_ID, regionId);
    }

    public static void saveLocationState(String locationState) {
        // The key constant is LOCATION_USEFULL, and the state is a free-form string.
        saveString(LOCATION_USEFULL, locationState);
    }

    public static String getLocationState() {
        return getString(LOCATION_USEFULL, "");
    }

    public static String getLat() {
        // Same pattern as getLocationText: try "lat_secure" first and decode it, otherwise move
        // the plain "lat" value. For example, if "lat" holds "39.9" and "lat_secure" is empty, the
        // first call re-saves "39.9" encrypted, blanks "lat" and returns "39.9"; later calls
        // decode "lat_secure" and return the same "39.9".
        String secureLat = getString("lat_secure", "");
        if (!TextUtils.isEmpty(secureLat)) {
            // Blanks the legacy "lat" key once per process when an encrypted value is present.
            clearLatUnder955Version();
            return DataAesEncryptUtil.decode(secureLat);
        }
        return getLatUnder955Version();
    }

    @Deprecated
    private static String getLatUnder955Version() {
        // Reads the legacy plain latitude key.
        String lat = getString("lat", "");
        if (!TextUtils.isEmpty(lat)) {
            // saveLat both encrypts the value and blanks the plain key, so the clear call after it
            // returns immediately.
            saveLat(lat);
            clearLatUnder955Version();
        }
        return lat;
    }

    public static void saveLat(String lat) {
        // The value is encoded before storage, so callers must read it back through getLat and not
        // through the raw key.
        saveString("lat_secure", DataAesEncryptUtil.encode(lat));
        clearLatUnder955Version();
    }

    // Per-process guard for the latitude clear step, separate from the guards for longitude and
    // location text.
    private static boolean IS_HAS_CLEAR_LAT_UNDER_955_VERSION = false;

    @Deprecated
    private static void clearLatUnder955Version() {
        if (IS_HAS_CLEAR_LAT_UNDER_955_VERSION) {
            return;
        }
        String lat = getString("lat", "");
        if (!TextUtils.isEmpty(lat)) {
            // Writes an empty string instead of removing the key, which getLat treats as absent.
            saveString("lat", "");
        }
        // Set whether or not anything was cleared, so the legacy key is inspected only once per
        // process.
        IS_HAS_CLEAR_LAT_UNDER_955_VERSION = true;
    }

    public static String getLon() {
        // Longitude follows the same encrypted-first flow as getLat, using "lon_secure" and the
        // legacy "lon" key.
        String secureLon = getString("lon_secure", "");
        if (!TextUtils.isEmpty(secureLon)) {
            clearLonUnder955Version();
            return DataAesEncryptUtil.decode(secureLon);
        }
        return getLonUnder955Version();
    }

    @Deprecated
    private static String getLonUnder955Version() {
        // Reads the legacy plain longitude key.
        String lon = getString("lon", "");
        if (!TextUtils.isEmpty(lon)) {
            // Moves the value into the encrypted key; the clear inside saveLon has already set the
            // guard, so the next call returns at once.
            saveLon(lon);
            clearLonUnder955Version();
        }
        return lon;
    }

    public static void saveLon(String lon) {
        // Encodes before storing and then blanks the legacy key once per process.
        saveString("lon_secure", DataAesEncryptUtil.encode(lon));
        clearLonUnder955Version();
    }

    public static void saveEncryptData(String data) {
        // Unlike latitude and longitude, these entries are stored exactly as passed in, with no
        // encoding here.
        saveString(ENCRYPT_DATA, data);
    }

    public static String getEncryptData() {
        return getString(ENCRYPT_DATA, "");
    }

    public static void saveEncryptLocData(String locData) {
        saveString(ENCRYPT_LOC_DATA, locData);
    }

    public static String getEncryptLocData() {
        return getString(ENCRYPT_LOC_DATA, "");
    }

    public static void saveEncryptDeviceData(String deviceData) {
        saveString(ENCRYPT_DEVICE_DATA, deviceData);
    }

    public static String getEncryptDeviceData() {
        return getString(ENCRYPT_DEVICE_DATA, "");
    }

    public static void saveEncryptOaidIsEmpty(boolean empty) {
        saveBoolean(ENCRYPT_OAID_IS_EMPTY, empty);
    }

    public static boolean getEncryptOaidIsEmpty() {
        // Defaults to true, so a device with no stored value counts as having an empty OAID.
        return getBoolean(ENCRYPT_OAID_IS_EMPTY, true);
    }

    public static void saveHomeGuest(boolean guestFlag) {
        saveBoolean(HOME_GUEST, guestFlag);
    }

    public static Boolean isHomeGuest() {
        // Returns null when the key was never written, so callers must check for null before
        // unboxing to boolean.
        return getBoolean(HOME_GUEST);
    }

    public static String getLocationType() {
        // Stored under an inline literal key shared with saveLocationType.
        return getString("location_type", "");
    }

    public static void saveLocationType(String lonType) {
        saveString("location_type", lonType);
    }

    // Per-process guard for the longitude clear step.
    private static boolean IS_HAS_CLEAR_LON_UNDER_955_VERSION = false;

    @Deprecated
    private static void clearLonUnder955Version() {
        if (IS_HAS_CLEAR_LON_UNDER_955_VERSION) {
            return;
        }
        // Reads the legacy "lon" key only the first time in this process.
        String lon = getString("lon", "");
        if (!TextUtils.isEmpty(lon)) {
            // Blanks the legacy key with an empty string rather than removing it.
            saveString("lon", "");
        }
        // Marked done even when the key was already empty.
        IS_HAS_CLEAR_LON_UNDER_955_VERSION = true;
    }

    public static String getMapDistance() {
        // Distance and zoom are kept as strings under Map keys.
        return getString(Map.MAP_DISTANCE, "");
    }

    public static void saveMapDistance(String distance) {
        saveString(Map.MAP_DISTANCE, distance);
    }

    public static String getAnonymousUid() {
        // Anonymous user id and anonymous user name use two separate top-level IM_ANIMY keys.
        return getString(IM_ANIMY_LOGIN_USERID_KEY, "");
    }

    public static void saveAnonymousUid(String value) {
        saveString(IM_ANIMY_LOGIN_USERID_KEY, value);
    }

    public static String getOwner() {
        // Reads DataBaseUpdate.OWNER, with "" as the default.
        return getString(DataBaseUpdate.OWNER, "");
    }

    public static void saveOwner(String owner) {
        saveString(DataBaseUpdate.OWNER, owner);
    }

    public static void saveOriginCityName(String data) {
        saveString(UserTraceLib.ORIGIN_CITY_NAME, data);
    }

    public static String getOriginCityName() {
        return getString(UserTraceLib.ORIGIN_CITY_NAME, "");
    }

    public static void saveCityType(String data) {
        saveString(UserTraceLib.CITY_TYPE, data);
    }

    public static void saveCidSource(String data) {
        saveString(UserTraceLib.CID_SOURCE, data);
    }

    public static String getCidSource() {
        // The defaults here are not empty: "-" for the cid source, and "0" for the city type
        // below.
        return getString(UserTraceLib.CID_SOURCE, "-");
    }

    public static String getCityType() {
        return getString(UserTraceLib.CITY_TYPE, "0");
    }

    public static void saveCityName(String data) {
        // Logs the value at debug level before storing it.
        CommonSDKLog.d("llll", "saveCityName " + data);
        saveString(UserTraceLib.CITY_NAME, data);

    }

    public static String getCityName() {
        // The value is read twice, once for the debug log and once for the return.
        CommonSDKLog.d("llll", "saveCityName " + getString(UserTraceLib.CITY_NAME, ""));
        return getString(UserTraceLib.CITY_NAME, "");
    }

    public static void saveCityId(String data) {
        saveString(UserTraceLib.CITY_ID, data);
    }

    public static String getCityId() {
        // Returns "1" when no city id has been saved, so callers never get an empty city id from
        // this getter.
        return getString(UserTraceLib.CITY_ID, "1");
    }

    public static void saveCountyId(String data) {
        saveString(UserTraceLib.COUNTY_ID, data);
    }

    public static String getCountyId() {
        // County id, name, dir name and show name each have their own UserTraceLib key and default
        // to "".
        return getString(UserTraceLib.COUNTY_ID, "");
    }

    public static void saveCountyName(String data) {
        saveString(UserTraceLib.COUNTY_NAME, data);
    }

    public static String getCountyName() {
        return getString(UserTraceLib.COUNTY_NAME, "");
    }

    public static void saveCountyDirname(String data) {
        saveString(UserTraceLib.COUNTY_DIRNAME, data);
    }

    public static String getCountyDirname() {
        return getString(UserTraceLib.COUNTY_DIRNAME, "");
    }

    public static void saveCountyShowName(String data) {
        saveString(UserTraceLib.COUNTY_SHOWNAME, data);
    }

    public static String getCountyShowName() {
        return getString(UserTraceLib.COUNTY_SHOWNAME, "");
    }

    public static void saveAreaScale(int scale) {
        saveInt(UserTraceLib.AREA_SCALE, scale);
    }

    public static int getAreaScale(int defaultValue) {
        // The caller supplies the default, which is returned when no scale was saved.
        return getInt(UserTraceLib.AREA_SCALE, defaultValue);
    }

    public static void saveHomeModel(int model) {
        saveInt(HOME_MODEL, model);
    }

    public static int getHomeModel(int defaultValue) {
        // Same as getAreaScale: the caller's default is used when HOME_MODEL is absent.
        return getInt(HOME_MODEL, defaultValue);
    }

    /**
     * 用于日志的城市id
     */
    public static String getCityId4Log() {
        // Uses the literal key "city_id", which is separate from UserTraceLib.CITY_ID read by
        // getCityId, so the two ids can differ.
        return getString("city_id", "");
    }

    public static void saveCityId4Log(String id) {
        saveString("city_id", id);
    }

    /**
     * 标识是否有塞过行为日志
     */
    public static void saveActionLogHasLog(boolean hasLog) {
        // Defaults to false in the reader below.
        saveBoolean("actionlog_haslog", hasLog);
    }

    public static boolean getActionLogHasLog() {
        return getBoolean("actionlog_haslog", false);
    }

    public static void saveHomeFinanceRegisterAction(String action) {
        // The registration action uses its own Home key, separate from the registration path.
        saveString(Home.HOME_FINANCE_REGISTE_ACTION, action);
    }

    public static String getHomeFinanceRegisterAction() {
        return getString(Home.HOME_FINANCE_REGISTE_ACTION, "");
    }

    /**
     * 目录名称
     * 例如：bj,sh
     */
    public static void saveCityDir(String data) {
        // Stores first and then logs the value at debug level.
        saveString(City.CITY_DIR, data);
        CommonSDKLog.d("llll", "saveCityDir " + data);
    }

    public static String getCityDir() {
        // Reads the key once for the log and again for the return.
        CommonSDKLog.d("llll", "getCityDir " + getString(City.CITY_DIR, ""));
        return getString(City.CITY_DIR, "");
    }

    /**
     * 当前是否是海外城市
     */
    public static void saveCityIsAbroad(boolean data) {
        CommonSDKLog.d("llll", "saveCityIsAbroad " + data);
        // Logs before storing the flag.
        saveBoolean(City.CITY_ISABROAD, data);
    }

    public static boolean getCityIsAbroad() {
        // Reads the flag twice, once for the log and once for the return, both with a false
        // default.
        CommonSDKLog.d("llll", "getCityIsAbroadfalse " + getBoolean(City.CITY_ISABROAD, false));
        return getBoolean(City.CITY_ISABROAD, false);
    }

    public static void saveGuestImei(String imei) {
        // Shares the GUEST_IMEI key with saveOpenudid, so the two setters overwrite each other.
        saveString(GUEST_IMEI, imei);
    }

    public static String getGuestImei() {
        return getString(GUEST_IMEI, "");
    }

    public static void saveUniqueId(String uniqueId) {
        // Kept under an inline literal key.
        saveString("wubaganji_uniqueid", uniqueId);
    }

    public static String getUniqueId() {
        return getString("wubaganji_uniqueid", "");
    }

    public static void saveDeviceId(String deviceId) {
        // DEVICE_ID is the key declared near the top of the class.
        saveString(DEVICE_ID, deviceId);
    }

    public static String getDeviceId() {
        return getString(DEVICE_ID, "");
    }

    public static void saveUUID(String uuid) {
        // Besides the value, saveUUID, saveUniImei and saveImeiData each also stamp UNI_IMEI_TIME
        // with the current time in milliseconds, so that time reflects whichever of the three was
        // saved last.
        saveString(UUID, uuid);
        saveUniImeiTime(System.currentTimeMillis());
    }

    public static String getUUID() {
        return getString(UUID, "");
    }

    public static void saveUniImei(String uniImei) {
        // Also refreshes UNI_IMEI_TIME.
        saveString(UNI_IMEI, uniImei);
        saveUniImeiTime(System.currentTimeMillis());
    }

    public static String getUniImei() {
        return getString(UNI_IMEI, "");
    }

    public static void saveImeiData(String imeiData) {
        // Also refreshes UNI_IMEI_TIME.
        saveString(IMEI_DATA, imeiData);
        saveUniImeiTime(System.currentTimeMillis());
    }

    public static String getImeiData() {
        return getString(IMEI_DATA, "");
    }

    public static void saveOpenudid(String openUdid) {
        // Writes GUEST_IMEI, the same key as saveGuestImei.
        saveString(PublicPreferencesUtils.GUEST_IMEI, openUdid);
    }

    public static String getOpenudid() {
        // Returns whatever saveGuestImei or saveOpenudid wrote last.
        return getString(PublicPreferencesUtils.GUEST_IMEI, "");
    }

    public static void saveUniImeiTime(long tm) {
        // Public, so callers can also set the time directly without saving an identifier.
        saveLong(UNI_IMEI_TIME, tm);
    }

    public static long getUniImeiTime() {
        // Returns 0 when no identifier save has stamped the time.
        return getLong(UNI_IMEI_TIME, 0);
    }

    public static void saveXXZLDeviceId(String xxzlDeviceId) {
        saveString(XXZL_DEVICEID, xxzlDeviceId);
    }

    public static String getXXZLDeviceId() {
        return getString(XXZL_DEVICEID, "");
    }

    public static void saveXXZLSmartId(String xxzlSmartId) {
        // The smart id and the fingerprint cid use public top-level key constants.
        saveString(XXZL_SMARTID, xxzlSmartId);
    }

    public static String getXXZLSmartId() {
        return getString(XXZL_SMARTID, "");
    }

    public static void saveDeviceFingerPrintCId(String deviceFingerPrintCId) {
        saveString(DEVICE_FINGERPRINT_CID, deviceFingerPrintCId);
    }

    public static String getDeviceFingerprintCid() {
        return getString(DEVICE_FINGERPRINT_CID, "");
    }

    /**
     * 新建设备id
     */
    public static void saveXXZLSId(String sid) {
        // The sid uses XXZL_SID, declared at the top of the class.
        saveString(XXZL_SID, sid);
    }

    /**
     * 新建设备id
     */
    public static String getXXZLSId() {
        return getString(XXZL_SID, "");
    }

    // Private key for the pre-share callback, paired with the public SHARE_PREPLATFORM_KEY below.
    private static final String SHARE_PRECALLBACK_KEY = "preshare_callback";

    public static void savePreShareCallBack(String value) {
        saveString(SHARE_PRECALLBACK_KEY, value);
    }

    public static String getSharePreCallBack() {
        return getString(SHARE_PRECALLBACK_KEY, "");
    }

    public static final String SHARE_PREPLATFORM_KEY = "preshare_platform";

    public static void saveSharePrePlatform(String value) {
        saveString(SHARE_PREPLATFORM_KEY, value);
    }

    public static String getSharePrePlatform() {
        return getString(SHARE_PREPLATFORM_KEY, "");
    }

    /**
     * DSP链路SPM
     */
    public static final String DSP_SPM = "dsp_spm";
    public static final String DSP_SPM_EXPIRE = "spm_expire";

    public static void saveDspSpm(String value) {
        saveString(DSP_SPM, value);
    }

    public static String getDspSpm() {
        return getString(DSP_SPM, "");
    }

    public static void saveDspSpmExpire(long expiredDate) {
        // Only stored and returned here; nothing in this class compares it with the current time.
        saveLong(DSP_SPM_EXPIRE, expiredDate);
    }

    public static long getDspSpmExpire() {
        // Returns 0 when no expiry was saved.
        return getLong(DSP_SPM_EXPIRE, 0);
    }


    /**
     * DSP链路UTM
     */
    public static final String DSP_UTM = "dsp_utm";
    // UTM mirrors the SPM pair: a string value plus a long expiry under its own key.
    public static final String DSP_UTM_EXPIRE = "utm_expire";

    public static void saveDspUtm(String value) {
        saveString(DSP_UTM, value);
    }

    public static String getDspUtm() {
        return getString(DSP_UTM, "");
    }

    public static void saveDspUtmExpire(long expiredDate) {
        saveLong(DSP_UTM_EXPIRE, expiredDate);
    }

    public static long getDspUtmExpire() {
        // Returns 0 when absent.
        return getLong(DSP_UTM_EXPIRE, 0);
    }

    public static void saveLogOpeate(String opeate) {
        // Written under ShareConstant.OPERATE_FLAG, spelled as it stands.
        saveString(ShareConstant.OPERATE_FLAG, opeate);
    }

    public static String getLogOpeate() {
        return getString(ShareConstant.OPERATE_FLAG, "");
    }

    public static String getMapZoom() {
        // Zoom is stored as a string, not a number.
        return getString(Map.MAP_ZOOM, "");
    }

    public static void saveMapZoom(String mapZoom) {
        saveString(Map.MAP_ZOOM, mapZoom);
    }

    /**
     * 猜你想（招聘分类小红点标记）
     * 来源：首页
     */
    public static void saveJobRedcateFlag(boolean flag) {
        // The red-dot flag defaults to false when read.
        saveBoolean(HOME_JOBCATE_REDCATE_FLAG, flag);
    }

    public static boolean getJobRedcateFlag() {
        return getBoolean(HOME_JOBCATE_REDCATE_FLAG, false);
    }

    public static final String JOB_OFF_MSG = "jobOffMsg";

    public static void saveJobOffMsg(String jsonMsg) {
        saveString(JOB_OFF_MSG, jsonMsg);
    }

    public static String getJobOffMsg() {
        // This is the getter in the class with a null default, so it returns null, not "", when
        // nothing is stored or after removeJobOffMsg.
        return getString(JOB_OFF_MSG, null);
    }

    public static void removeJobOffMsg() {
        // Deletes the entry, so getJobOffMsg goes back to returning null.
        remove(PublicPreferencesUtils.JOB_OFF_MSG);
    }

    /**
     * 是否是招聘应用
     */
    public static final String IS_JOB_ACTIVITY = "is_job_activity";

    public static void saveIsJobActivity(boolean isJob) {
        saveBoolean(IS_JOB_ACTIVITY, isJob);
    }

    public static boolean isJobActivity() {
        // False until saveIsJobActivity stores true.
        return getBoolean(IS_JOB_ACTIVITY, false);
    }

    /**
     * 下载APK信息
     */
    public static final String PUSH_DOWNLOAD_APK_CONTENT = "push_down_load_apk";

    public static void saveDownloadApkContent(String jsonMsg) {
        saveString(PUSH_DOWNLOAD_APK_CONTENT, jsonMsg);
    }

    public static String getDownloadApkContent() {
        // The APK download content is stored as one string and returns "" when absent.
        return getString(PUSH_DOWNLOAD_APK_CONTENT, "");
    }

    /**
     * 当前城市目录名称
     * 例如：bj,sh,aohainei
     */
    public static void saveCurrentCityDir(String cityId, String data) {
        // The key gets the city id appended, so each city has its own entry; for cityId "1" the
        // key becomes current_city_dir_1.
        saveString(City.CURRENT_CITY_DIR + "_" + cityId, data);
    }

    public static String getCurrentCityDir(String cityId) {
        // Must be given the same cityId used when saving, or it reads a different key and returns
        // "".
        return getString(City.CURRENT_CITY_DIR + "_" + cityId, "");
    }

    //save orderId
    public static void saveOrderId(String orderId) {
        saveString(HOUSE_ORDERID, orderId);
    }

    public static String getOrderId() {
        // Returns "" both before any save and after clearOrderId.
        return getString(HOUSE_ORDERID, "");
    }

    public static void clearOrderId() {
        // Overwrites the value with an empty string instead of removing the key.
        saveString(HOUSE_ORDERID, "");
    }

    //city version
    public static String getCityVer() {
        return getString(CITY_VER, "");
    }

    public static void saveCityVer(String ver) {
        saveString(CITY_VER, ver);
    }

    public static String getCountyVer() {
        return getString(CIOUNTY_VER, "1.1.3.0");
    }

    public static void saveCountyVer(String ver) {
        // The key constant is spelled CIOUNTY_VER.
        saveString(CIOUNTY_VER, ver);
    }

    /**
     * 全文搜索记录
     */

    public static void saveListSearchCate(String str) {
        // Search category history is one string under ShareConstant.LIST_SEARCH_CATE.
        saveString(ShareConstant.LIST_SEARCH_CATE, str);
    }

    public static String getListSearchCate() {
        return getString(ShareConstant.LIST_SEARCH_CATE, "");
    }


    public static void saveIsRememberPassword(boolean isRemember) {
        saveBoolean(PublicPreferencesUtils.LOGIN_IS_REMEMBER_PASSWORD, isRemember);
    }

    public static boolean getIsRememberPassword(Context context) {
        // The context argument is not used, and the default is true, so remembering is on until
        // something stores false.
        return getBoolean(PublicPreferencesUtils.LOGIN_IS_REMEMBER_PASSWORD, true);
    }

    public static String getRememberUserName() {
        // Reads User.REMEMBER_USERNAME, with "" as the default.
        return getString(PublicPreferencesUtils.User.REMEMBER_USERNAME, "");
    }

    public static void saveRememberUserName(String userName) {
        saveString(PublicPreferencesUtils.User.REMEMBER_USERNAME, userName);
    }

    public static void saveDetailSlideSetting(boolean open) {
        saveBoolean(SETTING_DETAIL_SLIDE_KEY, open);
    }

    public static final String SETTING_DETAIL_SLIDE_KEY = "detail_slide_key";

    public static boolean isDetailSlideOpen() {
        // Defaults to true, so detail sliding counts as open until it is saved false.
        return getBoolean(SETTING_DETAIL_SLIDE_KEY, true);
    }

    public static void saveShareSourceId(String sourceId) {
        // Uses an inline literal key.
        saveString("share_source_key", sourceId);
    }

    public static String getShareSourceId() {
        return getString("share_source_key", "");
    }


    /**
     * 筛选分类记录
     */
    public static String getSiftCate() {
        // Uses the upper-case literal key "SIFT_CATE".
        return getString("SIFT_CATE", "");
    }

    public static void saveSiftCate(String cate) {
        saveString("SIFT_CATE", cate);
    }

    public static void saveNearMapPromatHide(boolean hide) {
        // The hide flag is false until saved.
        saveBoolean("near_map_promat_hide", hide);
    }

    public static boolean getNearMapPromatHide() {
        return getBoolean("near_map_promat_hide", false);
    }

    /**
     * 保存最上层activity名称
     */
    public static String getTopActivityName() {
        // Holds whatever activity name was last saved; nothing here updates it automatically.
        return getString("top_activity_name", "");
    }

    public static void saveTopActivityName(String activityName) {
        saveString("top_activity_name", activityName);
    }

    /**
     * 金融移动端反馈
     */
    public static String getFinanceUserPhone() {
        // Getter and setter share User.FINANCEUSERPHONE even though their names differ.
        return getString(User.FINANCEUSERPHONE, "");
    }

    public static void saveFinancePhone(String phoneNum) {
        saveString(User.FINANCEUSERPHONE, phoneNum);
    }

    /**
     * 分类搜索历史
     */
    public static String getCateSearcherHistory(String catetx) {
        // The category text itself is the key, so any caller string, even one matching another
        // setting's key, reads that entry.
        return getString(catetx, "");
    }

    public static void saveCateSearcherHistory(String cateHisTx, String catetx) {
        // The history comes first and the key second: the value is cateHisTx and the key is
        // catetx.
        saveString(catetx, cateHisTx);
    }

    /**
     * 首页搜索历史
     */
    public static String getSearcherHistory() {
        // Home search history is stored under ShareConstant.SEARCH_HISTORY, apart from the
        // per-category entries above.
        return getString(ShareConstant.SEARCH_HISTORY, "");
    }

    public static void saveSearcherHistory(String str) {
        saveString(ShareConstant.SEARCH_HISTORY, str);
    }

    public static boolean isVip() {
        // False until setIsVip stores true.
        return getBoolean(PublicPreferencesUtils.User.IS_VIP, false);
    }

    public static void setIsVip(boolean hasMoney) {
        // Whatever boolean is passed, despite its parameter name, is written to User.IS_VIP.
        saveBoolean(PublicPreferencesUtils.User.IS_VIP, hasMoney);
    }

    public static boolean hasMoney() {
        // HAS_MONEY is a separate flag from IS_VIP.
        return getBoolean(User.HAS_MONEY, false);
    }

    public static void setHasMoney(boolean hasMoney) {
        saveBoolean(User.HAS_MONEY, hasMoney);
    }

    public static boolean isQianGui() {
        // Defaults to false.
        return getBoolean(User.IS_QIANGUI, false);
    }

    public static void setIsQianGui(boolean isQianGui) {
        saveBoolean(User.IS_QIANGUI, isQianGui);
    }

    public static final String SETTING_UPDATE_NOTIFY_KEY = "update_notify";

    public static String getSettingUpdateNotifyKey() {
        // The update-notify value is a string under SETTING_UPDATE_NOTIFY_KEY.
        return getString(SETTING_UPDATE_NOTIFY_KEY, "");
    }

    public static void saveSettingUpdateNotifyKey(String key) {
        saveString(SETTING_UPDATE_NOTIFY_KEY, key);
    }

    public static final String LAST_TIME_UPDATE_VERSION = "last_time_updata_version";

    public static String getLastTimeUpdateVersion() {
        // The key string is spelled "last_time_updata_version" as it stands.
        return getString(LAST_TIME_UPDATE_VERSION, "");
    }

    public static void saveLastTimeUpdateVersion(String version) {
        saveString(LAST_TIME_UPDATE_VERSION, version);
    }


    public static final String SHARE_CALLBACK_KEY = "share_callback";

    public static void saveShareCallBack(String value) {
        // Post-share callback, apart from the pre-share callback stored by savePreShareCallBack.
        saveString(SHARE_CALLBACK_KEY, value);
    }

    public static String getShareCallBack() {
        return getString(SHARE_CALLBACK_KEY, "");
    }


    public static void saveDetailJumpAction(String action) {
        // Uses an inline literal key.
        saveString("detail_jump_action", action);
    }

    public static String getDetailJumpAction() {
        return getString("detail_jump_action", "");
    }

    public static final String SHARE_PLATFORM = "share_platfrom";

    public static void saveSharePlatform(String value) {
        // The key constant's value is spelled "share_platfrom".
        saveString(SHARE_PLATFORM, value);
    }

    public static String getSharePlatform() {
        return getString(SHARE_PLATFORM, "");
    }

    public static boolean isSingleActionlog() {
        // Reads Application.ACTIONLOG_SINGLE_FLAG, with false as the default.
        return getBoolean(PublicPreferencesUtils.Application.ACTIONLOG_SINGLE_FLAG, false);
    }

    public static void setSingleActionLog(boolean ppu) {
        // The parameter is named ppu but is stored as the single-action-log flag.
        saveBoolean(PublicPreferencesUtils.Application.ACTIONLOG_SINGLE_FLAG, ppu);
    }

    public static void saveFromJobCat(boolean fromJobCat) {
        // Both job-category flags use inline literal keys and default to false.
        saveBoolean("is_from_jobcat", fromJobCat);
    }

    public static boolean getFromJobCat() {
        return getBoolean("is_from_jobcat", false);
    }

    public static void saveJobCatShow(boolean show) {
        saveBoolean("is_jobcat_show", show);
    }

    public static boolean getJobCatShow() {
        return getBoolean("is_jobcat_show", false);
    }


    public static final String LEADING_FEEDBACK_COUNT = "LEADING_FEEDBACK_COUNT";

    public static void saveLeadingFeedbackCount(int count) {
        // Stored as an int; the getter returns 0 when absent.
        saveInt(LEADING_FEEDBACK_COUNT, count);
    }

    public static int getLeadingFeedbackCount() {
        return getInt(LEADING_FEEDBACK_COUNT, 0);
    }


    public static void saveBooleanFeedBack(String key) {
        // Always stores true under key plus "_feedback"; for example, "tel" becomes
        // "tel_feedback". Clearing goes through removeBooleanFeedBack.
        saveBoolean(key + "_feedback", true);
    }

    public static boolean getBooleanFeedBack(String key) {
        // Returns false when the suffixed key is absent.
        return getBoolean(key + "_feedback", false);
    }

    public static void removeBooleanFeedBack(String key) {
        // Deletes the suffixed entry, so getBooleanFeedBack returns false again.
        remove(key + "_feedback");
    }


    public static void saveIntFeedBack(String key, int value) {
        // Builds the same suffixed key as the boolean variants, so using one key with both kinds
        // makes them overwrite each other's entry.
        saveInt(key + "_feedback", value);
    }

    public static int getIntFeedBack(String key) {
        // Returns 0 when absent.
        return getInt(key + "_feedback", 0);
    }


    public static void begLoadingAPK(String key) {
        // Empty or null keys are skipped. Otherwise the key's hashCode, as a decimal string,
        // becomes the stored key; for example, "ab" gives 97 × 31 + 98 = 3105, stored as "3105".
        // Two keys with the same hashCode therefore share one flag.
        if (!TextUtils.isEmpty(key)) {
            saveBoolean(String.valueOf(key.hashCode()), true);
        }
    }

    public static void saveInterPhoneOrder(String uid) {
        // The order string lives under INTERPHONE_ORDER.
        saveString(INTERPHONE_ORDER, uid);
    }

    public static String getInterPhoneOrder() {
        return getString(INTERPHONE_ORDER, "");
    }

    public static long getJobOffmsgTime() {
        // Defaults to -1, not 0, so callers can tell "never saved" apart from a stored zero.
        return getLong(JOB_OFF_MSG_TIME, -1L);
    }

    public static void saveJobOffmsgTime(long tm) {
        saveLong(JOB_OFF_MSG_TIME, tm);
    }

    public static void removeJobOffmsgTime() {
        // Deletes the time, so the getter returns -1 again.
        remove(JOB_OFF_MSG_TIME);
    }

    public static boolean isLoadingAPK(String key) {
        // Unlike begLoadingAPK and endLoadingApk, there is no empty check here, so a null key
        // throws NullPointerException from hashCode().
        return getBoolean(String.valueOf(key.hashCode()), false);
    }

    public static void endLoadingApk(String key) {
        // Removes the hash-named flag; an empty or null key is skipped.
        if (!TextUtils.isEmpty(key)) {
            remove(String.valueOf(key.hashCode()));
        }
    }

    public static void setIMAnomyUserName(String name) {
        // Stored under IM_ANIMY_LOGIN_USERNAME_KEY.
        saveString(IM_ANIMY_LOGIN_USERNAME_KEY, name);
    }

    public static String getIMAnomyUserName() {
        return getString(IM_ANIMY_LOGIN_USERNAME_KEY, "");
    }

    public static String getImOfflineStartId() {
        // The offline start id and start time both live under IMChat keys as strings.
        return getString(IMChat.IM_OFFLINE_START_ID, "");
    }


    public static void saveImOfflineStartId(String startId) {
        saveString(IMChat.IM_OFFLINE_START_ID, startId);
    }

    public static String getImOfflineStartTime() {
        return getString(IMChat.IM_OFFLINE_START_TIME, "");
    }

    public static void saveImOfflineStartTime(String startTime) {
        saveString(IMChat.IM_OFFLINE_START_TIME, startTime);
    }

    /**
     * 保存最近浏览
     * <p>
     * action : 埋点的Action
     * fullPath : fullPath
     */
    public static void saveDetailFootInfo(String title, String action, String listName, String fullPath, String city, long date) {
        // The six fields of the latest viewed item are written as six separate entries, and each
        // getter below reads one of them alone.
        saveString(Home.HOME_MAIN_DETAILFOOT_ACTION, action);
        // The date is stored as a long; getDetailFootTime returns 0 when it is absent.
        saveLong(Home.HOME_MAIN_DETAILFOOT_TIME, date);
        saveString(Home.HOME_MAIN_DETAILFOOT_TITLE, title);
        saveString(Home.HOME_MAIN_DETAILFOOT_FULLPATH, fullPath);
        saveString(Home.HOME_MAIN_DETAILFOOT_CITY, city);
        saveString(Home.HOME_MAIN_DETAILFOOT_LISTNAME, listName);
    }

    /**
     * 保存最近浏览黑名单
     */
    public static void saveDetailFootBlackList(String blackList) {
        // The blacklist is a single string stored apart from the six footprint fields.
        saveString(Home.HOME_MAIN_DETAILFOOT_BLACKLIST, blackList);
    }

    public static String getDetailFootBlackList() {
        return getString(Home.HOME_MAIN_DETAILFOOT_BLACKLIST, "");
    }

    public static String getDetailFootAction() {
        return getString(Home.HOME_MAIN_DETAILFOOT_ACTION, "");
    }

    public static long getDetailFootTime() {
        return getLong(Home.HOME_MAIN_DETAILFOOT_TIME, 0);
    }

    public static String getDetailFootTitle() {
        return getString(Home.HOME_MAIN_DETAILFOOT_TITLE, "");
    }

    public static String getDetailFootPath() {
        return getString(Home.HOME_MAIN_DETAILFOOT_FULLPATH, "");
    }

    public static String getDetailFootCity() {
        return getString(Home.HOME_MAIN_DETAILFOOT_CITY, "");
    }

    public static String getDetailFootListName() {
        return getString(Home.HOME_MAIN_DETAILFOOT_LISTNAME, "");
    }

    /**
     * 最后一次启动加载的dex版本
     */
    public static void savePreDexVersion(String dexVersion) {
        saveString("pre_dex_version", dexVersion);
    }

    public static String getPreDexVersion() {
        // Defaults to "0" when no dex version was recorded.
        return getString("pre_dex_version", "0");
    }

    public static void setIMUnreadCount(int unreadCount) {
        // Stored as an int under IMChat.IM_UNREAD_COUNT; the getter returns 0 when absent.
        saveInt(IMChat.IM_UNREAD_COUNT, unreadCount);
    }

    public static int getIMUnreadCount() {
        return getInt(IMChat.IM_UNREAD_COUNT, 0);
    }

    /**
     * 首页发布按钮最近点击的标题
     */
    public static void saveHomePublishRecentClickType(String recentClickTitle) {
        // The last clicked publish title and its click time use two separate Home keys.
        saveString(Home.HOME_PUBLISH_RECENT_CLICK_TYPE, recentClickTitle);
    }

    public static String getHomePublishRecentClickType() {
        return getString(Home.HOME_PUBLISH_RECENT_CLICK_TYPE, "");
    }


    public static void saveHomePublishRecentClickTime(long recentClickTime) {
        saveLong(Home.HOME_PUBLISH_RECENT_CLICK_TIME, recentClickTime);
    }

    public static Long getHomePublishRecentClickTime() {
        // Returns a boxed Long, but it is never null, because getLong always yields a primitive
        // with 0 as the default.
        return getLong(Home.HOME_PUBLISH_RECENT_CLICK_TIME, 0);
    }

    /**
     * 地图选择的地址的经纬度
     */
    public static void saveMapSelectedLatLng(String lat, String lng) {
        // Latitude and longitude are saved as two separate string entries.
        saveString(Map.MAP_SELECTED_LOCATION_LAT, lat);
        saveString(Map.MAP_SELECTED_LOCATION_LNG, lng);
    }

    /**
     * 获取地图上的选择的经纬度
     */
    public static Pair<String, String> getMapSelectedLatLng() {
        // Each half falls back to "" on its own, so the Pair can hold one empty value if only one
        // side was stored.
        String lat = getString(Map.MAP_SELECTED_LOCATION_LAT, "");
        String lng = getString(Map.MAP_SELECTED_LOCATION_LNG, "");
        return new Pair<>(lat, lng);
    }

    public static void saveMapGpsLatLng(String lat, String lng) {
        // GPS coordinates go to their own Map keys, apart from the selected-location pair.
        saveString(Map.MAP_GPS_LOCATION_LAT, lat);
        saveString(Map.MAP_GPS_LOCATION_LNG, lng);
    }

    /**
     * 获取地图上的GPS经纬度
     */
    public static Pair<String, String> getMapGpsLatLng() {
        // Returns a Pair of two strings, each "" when absent.
        String lat = getString(Map.MAP_GPS_LOCATION_LAT, "");
        String lng = getString(Map.MAP_GPS_LOCATION_LNG, "");
        return new Pair<>(lat, lng);
    }

    /**
     * true表示需要去除jumpextra
     */
    public static void saveCookieJumpExtra(boolean isRemove) {
        saveBoolean("remove_cookie_jumpextra", isRemove);
    }

    // Despite its name, this only reads the flag and removes nothing; it returns false until
    // saveCookieJumpExtra stores true.
    public static boolean removeCookieJumpExtra() {
        return getBoolean("remove_cookie_jumpextra", false);
    }

    // Must be called once before any other accessor. It sets up MMKV, opens the shared
    // multi-process store and moves any legacy SharedPreferences data into it. A second call finds
    // the old file already gone and skips the import.
    public static void setApplicationContext(Context context) {
        mApplicationContext = context;
        // MMKV must be initialised with a context before mmkvWithID can open a store.
        MMKV.initialize(context);
        // MULTI_PROCESS_MODE lets several processes of the app read and write this one store.
        mmkv = MMKV.mmkvWithID(PRE_NAME, MMKV.MULTI_PROCESS_MODE);
        //消费 private sharedPreferences
        File sharedPreferencePath = new File(mApplicationContext.getApplicationInfo().dataDir, "shared_prefs/" + PRE_NAME + ".xml");
        // The import runs only while the old XML file still exists, so it happens at most once,
        // unless the file reappears.
        if (sharedPreferencePath.exists()) {
            // Opens the old preferences under the same name and in private mode.
            SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
            // Copies every old entry into MMKV before anything is cleared, so no value is lost if
            // clearing follows.
            mmkv.importFromSharedPreferences(sharedPreferences);
            //导入完了之后清空并删除旧文件
            sharedPreferences.edit().clear().commit();
            // Deleting the file after clearing is what stops later calls from importing again.
            sharedPreferencePath.delete();
        }
    }

    static void saveString(String key, String value) {
        // Every string save ends here. With MMKV, each encode is its own write, so writes from
        // several setters are not grouped together.
        mmkv.encode(key, value);
    }

    static void saveInt(String key, int value) {
        // Int, long and boolean saves call the typed encode overloads of MMKV.
        mmkv.encode(key, value);
    }

    static void saveLong(String key, long value) {
        mmkv.encode(key, value);
    }

    static void saveBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    static String getString(String key, String defaultValue) {
        // MMKV returns defaultValue when the key is absent, which is how each getter's default
        // reaches the caller.
        return mmkv.decodeString(key, defaultValue);
    }

    static int getInt(String key, int defaultValue) {
        // The caller's default is returned when the key is absent.
        return mmkv.decodeInt(key, defaultValue);
    }

    static long getLong(String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    static boolean getBoolean(String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent.
        return mmkv.decodeBool(key, defaultValue);
    }

    // Tri-state read: returns null when the key was never written, and the stored boolean
    // otherwise. The contains check has to come first, because decodeBool without a default gives
    // false for a missing key, and absent could then not be told apart from a stored false.
    static Boolean getBoolean(String key) {
        if (mmkv.contains(key)) {
            return mmkv.decodeBool(key);
        }
        return null;
    }

    static void remove(String key) {
        // Removes the entry entirely, unlike clearOrderId and the legacy clear methods, which
        // store an empty string.
        mmkv.remove(key);
    }

    static boolean contains(String key) {
        // Reports true even for keys that hold an empty string after those clear methods.
        return mmkv.contains(key);
    }

    /**
     * app在前后台
     */
    public static void saveIsBackGround(boolean isBackGround) {
        // A plain stored flag; nothing in this class updates it automatically when the app changes
        // state.
        saveBoolean("is_background", isBackGround);
    }

    public static boolean isBackGround() {
        return getBoolean("is_background", false);
    }


    /**
     * 是否真的确认了隐私政策（第二次确认）
     * 强加保护的第二次确认的flag
     */
    public static final String IS_FIRST_PRIVACY_CONFIRM = "is_first_privacy_confirm";

    // Written under IS_FIRST_PRIVACY_CONFIRM.
    public static void saveRealConfirmPrivacy(boolean value) {
        saveBoolean(IS_FIRST_PRIVACY_CONFIRM, value);
    }

    public static Boolean isRealConfirmPrivacy() {
        // Uses the tri-state getBoolean, so it returns null until the flag is first saved; callers
        // must check for null before unboxing.
        return getBoolean(IS_FIRST_PRIVACY_CONFIRM);
    }


    /**
     * 是否跳过了基础版进行安装
     */

    public static final String IS_PRIVACY_BASIC_CONFIRM = "is_privacy_basic_confirm";

    public static void savePrivacyBasicConfirm(boolean value) {
        saveBoolean(IS_PRIVACY_BASIC_CONFIRM, value);
    }

    public static boolean isPrivacyBasicConfirm() {
        // Defaults to false.
        return getBoolean(IS_PRIVACY_BASIC_CONFIRM, false);
    }

    /**
     * 春游相关信息存储
     */
    public static final class SpringTravel {
        /**
         * Key names for the SpringTravel settings, all with a "spring_" prefix.
         */
        public static final String IS_FIRST_LOAD_SPRING = "spring_is_first_load_spring";
        public static final String IS_VIDEO_PLAYED = "spring_is_video_played";
        public static final String VIDEO_CACHE_FILE_PATH = "spring_video_cache_file_path";
        public static final String CACHE_RESOURCE_LIST = "spring_cache_resource_list";

    }

    /**
     * 是否是首次启动春游app
     */
    public static void saveIsSpringFirstLoad(boolean value) {
        saveBoolean(SpringTravel.IS_FIRST_LOAD_SPRING, value);
    }

    public static boolean isSpringFirstLoad() {
        // Defaults to true, so the first read on a fresh install reports a first load until false
        // is saved.
        return getBoolean(SpringTravel.IS_FIRST_LOAD_SPRING, true);
    }

    /**
     * 春游视频是否播放过
     *
     * @param value true代表春游冷启动视频播放过
     */
    public static void saveIsSpringVideoPlayed(boolean value) {
        saveBoolean(SpringTravel.IS_VIDEO_PLAYED, value);
    }

    public static boolean isSpringVideoPlayed() {
        // Defaults to false.
        return getBoolean(SpringTravel.IS_VIDEO_PLAYED, false);
    }

    /**
     * 下载视频缓存文件到本地路径，作为视频播放源
     */
    public static void saveSpringVideoCacheFilePath(String filePath) {
        saveString(SpringTravel.VIDEO_CACHE_FILE_PATH, filePath);
    }

    public static String getSpringVideoCacheFilePath() {
        // Returns "" when no cache path is stored.
        return getString(SpringTravel.VIDEO_CACHE_FILE_PATH, "");
    }

    /**
     * 存储本地缓存成功的inputId和对应的downurl链接，key：inputId，value：downurl
     * 序列化格式： JSON字符串
     */
    public static void saveSpringCacheResourceList(String jsonList) {
        // The JSON text is stored as given; this class neither parses nor checks it.
        saveString(SpringTravel.CACHE_RESOURCE_LIST, jsonList);
    }

    public static String getSpringCacheResourceList() {
        return getString(SpringTravel.CACHE_RESOURCE_LIST, "");
    }


    /**
     * Hybrid 访问剪切板存储的信息
     */
    public static void saveHybridClipboardText(String text) {
        // The clipboard text is stored under HYBRID_COPY_CLIPBOARD_TEXT.
        saveString(HYBRID_COPY_CLIPBOARD_TEXT, text);
    }

    public static String getHybridClipboardText() {
        return getString(HYBRID_COPY_CLIPBOARD_TEXT, "");
    }

    public static void saveHangupCallback(String callback) {
        // The hang-up callback is stored as a string under HANGUP_CALL_BACK.
        saveString(HANGUP_CALL_BACK, callback);
    }

    public static String getHangupCallback() {
        return getString(HANGUP_CALL_BACK, "");
    }

    public static final String IS_MIGRATED_PRIVATE_SP = "IS_MIGRATED_PRIVATE_SP";

    public static void saveIsMigratePrivateSP(boolean isMigrated) {
        saveBoolean(IS_MIGRATED_PRIVATE_SP, isMigrated);
    }

    public static boolean isMigratePrivateSP() {
        // False until saveIsMigratePrivateSP stores true; the migration in setApplicationContext
        // does not read or set this flag.
        return getBoolean(IS_MIGRATED_PRIVATE_SP, false);
    }

    /**
     * H5调起时间记录
     */
    public static final String IS_FIRST_APP_DIAOQI = "is_first_app_diaoqi";

    public static void saveFirstAppDiaoqiTime(String firstAppDiaoqiJson) {
        // Despite the method name, the value is a JSON string stored under IS_FIRST_APP_DIAOQI.
        saveString(IS_FIRST_APP_DIAOQI, firstAppDiaoqiJson);
    }

    public static String getFirstAppDiaoqiTime() {
        return getString(IS_FIRST_APP_DIAOQI, "");
    }


    public static final String NEW_LOG = "new_log_event";

    public static void saveNewLog(boolean enable) {
        saveBoolean(NEW_LOG, enable);
    }

    /**
     * 是否启用新的行为日志
     */
    public static boolean enableNewLog() {
        // Defaults to true, so the new action log counts as enabled until false is saved.
        return getBoolean(NEW_LOG, true);
    }

    /**
     * home_version_local_test
     */

    public static final String HOME_VERSION_LOCAL_TEST = "home_version_local_test";

    public static void saveHomeVersionLocalTest(String homeVersionLocalTest) {
        // A plain string under HOME_VERSION_LOCAL_TEST.
        saveString(HOME_VERSION_LOCAL_TEST, homeVersionLocalTest);
    }

    public static String getHomeVersionLocalTest() {
        return getString(HOME_VERSION_LOCAL_TEST, "");
    }

    /**
     * 设置switch数据
     */

    public static final String SETTINGS_SWITCH_DATA = "settings_switch_data";

    public static void saveSettingsSwitchData(String settingsSwitchData) {
        // The switch data is one string under SETTINGS_SWITCH_DATA.
        saveString(SETTINGS_SWITCH_DATA, settingsSwitchData);
    }

    public static String getSettingsSwitchData() {
        return getString(SETTINGS_SWITCH_DATA, "");
    }

    // 荐个手机通知权限弹框显示的上次时间存储
    public static final String RECOMMEND_PERMISSION_DIALOG_TIME = "recommend_permission_dialog_time";

    public static void saveRecommendPermissionDialogTime(long time) {
        // The four dialog times below are stored as longs, and each returns 0 when absent.
        saveLong(RECOMMEND_PERMISSION_DIALOG_TIME, time);
    }

    public static long getRecommendPermissionDialogTime() {
        return getLong(RECOMMEND_PERMISSION_DIALOG_TIME, 0);
    }

    // 新首页系统通知权限弹框显示的上次时间存储
    public static final String PUSH_PERMISSION_DIALOG_TIME = "push_permission_dialog_time";

    public static void savePushPermissionDialogTime(long time) {
        saveLong(PUSH_PERMISSION_DIALOG_TIME, time);
    }

    public static long getPushPermissionDialogTime() {
        return getLong(PUSH_PERMISSION_DIALOG_TIME, 0);
    }

    /**
     * 荐个手机通通知权限引导打开去设置页弹框显示的上次时间存储
     * 跳设置页的弹框
     */
    public static final String RECOMMEND_GUIDE_DIALOG_TIME = "recommend_guide_dialog_time";

    public static void saveRecommendGuideDialogTime(long time) {
        saveLong(RECOMMEND_GUIDE_DIALOG_TIME, time);
    }

    public static long getRecommendGuideDialogTime() {
        return getLong(RECOMMEND_GUIDE_DIALOG_TIME, 0);
    }

    /**
     * 新首页系统通知引导打开去设置页弹框显示的上次时间存储
     * 跳设置页的弹框
     */
    public static final String PUSH_GUIDE_DIALOG_TIME = "push_guide_dialog_time";

    public static void savePushGuideDialogTime(long time) {
        saveLong(PUSH_GUIDE_DIALOG_TIME, time);
    }

    public static long getPushGuideDialogTime() {
        return getLong(PUSH_GUIDE_DIALOG_TIME, 0);
    }

    public static final String RECOMMEND_SWITCH_CLOSED = "recommend_switch_closed";

    public static void saveRecommendSwitchClosed(String switchClosed) {
        saveString(RECOMMEND_SWITCH_CLOSED, switchClosed);
    }

    public static String getRecommendSwitchClosed() {
        // Defaults to the string "-1" when nothing is stored.
        return getString(RECOMMEND_SWITCH_CLOSED, "-1");
    }

    // Keys for the virtual location, kept in the RxDataManager store rather than in mmkv.
    public static final String KEY_LOCATION_VIR_LAT = "key_vir_lat";
    public static final String KEY_LOCATION_VIR_LON = "key_vir_lon";

    // The fallback latitude and longitude strings returned when no virtual location was stored.
    public static final String KEY_LOCATION_DEFAULT_LAT = "39.993232";
    public static final String KEY_LOCATION_DEFAULT_LON = "116.488694";

    public static String getVirLat() {
        // This reads a different persistent store from mmkv, so it does not depend on
        // setApplicationContext having created mmkv; it returns KEY_LOCATION_DEFAULT_LAT when the
        // key is absent.
        return RxDataManager.getInstance().createSPPersistent().getStringSync(KEY_LOCATION_VIR_LAT, KEY_LOCATION_DEFAULT_LAT);
    }

    public static String getVirLon() {
        // Returns KEY_LOCATION_DEFAULT_LON when the key is absent.
        return RxDataManager.getInstance().createSPPersistent().getStringSync(KEY_LOCATION_VIR_LON, KEY_LOCATION_DEFAULT_LON);
    }

    public static void putVirLat(String virLat) {
        // Logs the value before writing it synchronously to the RxDataManager store.
        LOGGER.d("lynet_location", "virLat: " + virLat);
        RxDataManager.getInstance().createSPPersistent().putStringSync(KEY_LOCATION_VIR_LAT, virLat);
    }

    public static void putVirLon(String virLon) {
        // Same as putVirLat, but for the longitude key.
        LOGGER.d("lynet_location", "virLon: " + virLon);
        RxDataManager.getInstance().createSPPersistent().putStringSync(KEY_LOCATION_VIR_LON, virLon);
    }

    // Key names for user and account settings; several are used by the accessors above.
    public final static class User {
        public final static String USERNAME = "USERNAME";
        public final static String NICKNAME = "NICKNAME";
        public final static String USERPHONE = "user_phone";
        public final static String LOGIN_ONCE_FLAG = "login_once_flag";
        public final static String BIND_TEL = "bind_tel";
        public final static String GET_BIND = "get_bind";
        public final static String BIND_QQ = "bind_qq";
        public final static String BIND_WX = "bind_wx";
        public final static String BIND_SINA = "bind_sina";
        public final static String BIND_HEAD = "bind_head";
        public final static String IS_VIP = "is_vip";
        public final static String HAS_MONEY = "has_money";
        public static final String IS_QIANGUI = "is_qiangui";
        public static final String REMEMBER_USERNAME = "remember_username";
        public static final String REMEMBER_USERPASSWORD = "remember_userpassword";
        public static final String REMEMBER_USERPHONE = "remember_userphone";
        public static final String FINANCEUSERPHONE = "finance_user_phone";
        public static final String USER_SAFETYPE = "user_safetype";
    }


    // Key names used by the share, search, copy and feedback accessors.
    public static final class ShareConstant {
        public static final String PPU_FLAG = "ppu";
        public static final String OPERATEJSON_FLAG = "operatejson";
        public static final String SOURCE_FLAG = "source";
        public static final String OPERATE_FLAG = "opeate";
        public static final String IS_BACK_BY_HOME = "is_back_by_home";
        public static final String SEARCH_HISTORY = "searcher_history";
        public static final String LIST_SEARCH_CATE = "list_search_cate";
        public static final String IS_COPY_SUCCESS = "is_copy_success";
        public static final String TEL_FEEDBACK_KEY = "tel_feedback_key";
    }

    // Key names for the WeChat callback and the binding and login platform entries.
    public static class OtherLogin {
        public static final String REV_WEIXIN_SUCCESS = "req_weixin_success";
        public static final String REV_WEIXIN_CODE = "req_weixin_code";
        public static final String BIND_POINTS = "bind_points";
        public static final String BIND_PLAT = "bind_plat";
        public static final String LOGIN_PLAT = "login_plat";
    }

    // Key names for the footprint entries saved by saveDetailFootInfo, plus the finance and
    // publish-click entries.
    public static final class Home {
        public static final String HOME_MAIN_DETAILFOOT_KEY = "localfoot";
        public static final String HOME_MAIN_DETAILFOOT_ACTION = "home_main_detailfoot_action";//action
        public static final String HOME_MAIN_DETAILFOOT_TIME = "home_main_detailfoot_time";
        public static final String HOME_MAIN_DETAILFOOT_TITLE = "home_main_detailfoot_title";
        public static final String HOME_MAIN_DETAILFOOT_CITY = "home_main_detailfoot_city";
        public static final String HOME_MAIN_DETAILFOOT_LISTNAME = "home_main_detailfoot_listname";
        public static final String HOME_MAIN_DETAILFOOT_FULLPATH = "home_main_detailfoot_fullpath";//fullPath
        public static final String HOME_MAIN_DETAILFOOT_BLACKLIST = "home_main_detailfoot_blacklist";

        public static final String HOME_FINANCE_LOGIN = "home_finance_login";
        public static final String HOME_FINANCE_LOGIN_ACTION = "home_finance_login_action";
        public static final String HOME_FINANCE_REGISTE = "home_finance_registe";
        public static final String HOME_FINANCE_REGISTE_ACTION = "home_finance_registe_action";
        public static final String HOME_PUBLISH_RECENT_CLICK_TYPE = "home_publish_recent_click_type";
        public static final String HOME_PUBLISH_RECENT_CLICK_TIME = "home_publish_recent_click_time";
    }

    // Key names for IM unread count, offline start and anonymous session; the two offline keys are
    // not final.
    public static final class IMChat {
        public static final String IM_UNREAD_COUNT = "im_unread_count";
        public static String IM_OFFLINE_START_ID = "offline_start_id";//用于离线消息
        public static String IM_OFFLINE_START_TIME = "offline_start_time";//用于离线消息
        public static final String IM_ANOMY_LOGIN_SESSION = "IM_ANOMY_LOGIN_SESSION";
    }

    /**
     * 个人中心相关
     */
    public static final class Personal {
        /**
         * Key names for the gold text, gold count and recruit flag.
         */
        public static final String GOLD_TEXT = "gold_text";
        public static final String GOLD_COUNT = "gold_count";
        public static final String RECUIT_FLAG = "recuit_flag";
    }

    // Key names for map distance, zoom and the two latitude/longitude pairs.
    public final static class Map {
        public static final String MAP_DISTANCE = "MAP_DISTANCE";
        public static final String MAP_ZOOM = "MAP_ZOOM";
        public static final String MAP_SELECTED_LOCATION_LAT = "map_selected_location_lat";
        public static final String MAP_SELECTED_LOCATION_LNG = "map_selected_location_lng";
        public static final String MAP_GPS_LOCATION_LAT = "map_gps_location_lat";
        public static final String MAP_GPS_LOCATION_LNG = "map_gps_location_lng";
    }

    // CURRENT_CITY_DIR is only a prefix; saveCurrentCityDir appends "_" and a city id to it.
    public static final class City {
        public static final String CURRENT_CITY_DIR = "current_city_dir";
        public static final String CITY_DIR = "hybrid_city_dir";
        public static final String CITY_ISABROAD = "hybrid_city_isabroad";
    }

    // Key for the single action-log flag.
    public static final class Application {
        public static final String ACTIONLOG_SINGLE_FLAG = "actionlog_singled";
    }

    // Key names for the located city, business area, region and owner.
    public final static class DataBaseUpdate {
        public static final String LOCATION_CITY_ID = "location_city_id";
        public static final String LOCATION_BUSINESSAREA_NAME = "location_businessarea_name";
        public static final String LOCATION_BUSINESSAREA_ID = "location_businessarea_id";
        public static final String LOCATION_REGION_ID = "location_region_id";
        public static final String OWNER = "owner";

    }

    // Key names for city and county data and location; LOCATION_TEXT is the legacy plain key, and
    // LOCATION_TEXT_SECURE holds the encrypted form.
    public final static class UserTraceLib {
        public static final String ORIGIN_CITY_NAME = "hybrid_origin_city_name";
        public static final String CITY_TYPE = "hybrid_city_type";
        public static final String CITY_NAME = "hybrid_city_name";
        public static final String CID_SOURCE = "hybrid_cid_source";
        public static final String CITY_ID = "hybrid_city_id";
        public static final String USERID = "USERID";
        public static final String COUNTY_ID = "hybrid_county_id";
        public static final String COUNTY_NAME = "hybrid_county_name";
        public static final String COUNTY_DIRNAME = "hybrid_county_dir";
        public static final String COUNTY_SHOWNAME = "hybrid_county_showname";
        public static final String AREA_SCALE = "hybrid_area_scale";
        public static final String LOCATION_TIME = "location_time";
        public static final String LOCATION_TEXT = "location_text";
        public static final String LOCATION_TEXT_SECURE = "location_text_secure";
        public static final String LOCATION_SYSTEM_TIME = "location_system_time";
    }

    public static final class IndexLoad {
        /**
         * Key read by getLoadPicVer.
         */
        public static final String LOAD_PIC_VER = "Load_Pic_Ver";
    }

    // Top-level key names used by the accessors above, some private and some public.
    private static final String MAC_ADDRESS = "mac_address";
    private static final String IP_MAC_ADDRESS = "ip_mac_address";
    private static final String REAL_IMEI = "real_imei";
    private static final String ANDROID_ID = "android_id";
    public static final String HYBRID_COPY_CLIPBOARD_TEXT = "wuba_hybrid_copy_clipboard_text";
    private static final String GUEST_IMEI = "guest_imei";
    private static final String UNI_IMEI_TIME = "uni_imei_time";
    private static final String UNI_IMEI = "uni_imei";
    private static final String IMEI_DATA = "imei_data";
    private static final String IMEI_RID = "imei_rid";
    public static final String XXZL_SMARTID = "XXZL_SmartId";
    public static final String DEVICE_FINGERPRINT_CID = "DEVICE_FINGERPRINT_CID";
    public static final String IM_LOGIN_USERID_KEY = "IM_LOGIN_USERID_KEY";
    private static final String EXTERNAL_STARTUP_URI = "external_startup_uri";
    public static final String LOGIN_IS_REMEMBER_PASSWORD = "login_is_remember_password";
    public static final String MD5PWD = "MD5PWD";
    public static final String ISLOGIN = "ISLOGIN";
    public static final String IM_ANOMY_LOGIN_KEY = "IM_ANOMY_LOGIN_KEY";
    public static final String IM_ANIMY_LOGIN_USERID_KEY = "IM_ANIMY_LOGIN_USERID_KEY";
    public static final String IM_ANIMY_LOGIN_USERNAME_KEY = "IM_ANIMY_LOGIN_USERNAME_KEY";
    public static final String LOCATION_USEFULL = "locationstate";
    public static final String HANGUP_CALL_BACK = "hangup_callback";
    public static final String APK_FILE_CRC = "apk_file_crc";
    public static final String VERSION_NAME = "versionName";
    public static final String ENCRYPT_DATA = "encrypt_data";
    public static final String ENCRYPT_LOC_DATA = "encrypt_loc_data";
    public static final String ENCRYPT_DEVICE_DATA = "encrypt_device_data";
    public static final String ENCRYPT_OAID_IS_EMPTY = "encrypt_oaid_is_empty";
    private static final String HOME_GUEST = "home_guest";
    public static final String DECLARATION_ACCEPTED = "declaration_accepted";
    public static final String HOME_MODEL = "home_model";
    public static final String HOME_JOBCATE_REDCATE_FLAG = "home_job_redcate_flag";
    public static final String HOUSE_ORDERID = "house_orderid";
    public static final String INTERPHONE_ORDER = "interphone_order";
    public static final String JOB_OFF_MSG_TIME = "jobOffMsgTime";
    // The same string as the literal used by the deprecated oauth accessors, so both reach one
    // entry.
    public static final String OAUTH_OAUTH_ID = "oauthid";
    public static final String CITY_VER = "city_ver";
    public static final String CIOUNTY_VER = "county_ver";

    // Key for the long stored by savePrivacyFirstLaunchTime.
    public static final String PRIVACY_FIRST_LAUNCH_TIME = "privacyFirstLaunchTime";


}
