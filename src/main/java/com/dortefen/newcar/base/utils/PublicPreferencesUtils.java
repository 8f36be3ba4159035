/*
 * Keeps app-wide settings, identifiers, location and city data, login and binding flags, and
 * assorted screen state as key-value entries in one multi-process MMKV store. Every named getter
 * and setter delegates to the generic saveString/saveInt/saveLong/saveBoolean,
 * getString/getInt/getLong/getBoolean and remove helpers at the end of the class. Those helpers
 * all use the shared static mmkv field, so setApplicationContext must run before anything else; on
 * first run it also moves an older SharedPreferences file of the same name into MMKV. Keys come
 * from constants in the class, from its nested holder classes, or from inline literals, and some
 * accessors build a key by adding a prefix or suffix. Location text and coordinates are stored
 * encoded under "_secure" keys: the plain legacy entries are read once, saved again in encoded
 * form, and then blanked. City name, id and ccid prefer a "newcar_"-prefixed entry and fall back
 * to the unprefixed one.
 */
package com.dortefen.newcar.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.mmkv.MMKV;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.CommonSDKLog;
import com.dortefen.commons.utils.DataAesEncryptUtil;

import java.io.File;

/**
 * Static-only holder with no instance state. Persistent data lives in the MMKV store. The class
 * also keeps the cached application context and three per-process flags for the legacy location
 * cleanup.
 */
public class PublicPreferencesUtils {


    private static final String TAG = PublicPreferencesUtils.class.getSimpleName();;

    public static final String OAUTH_OAUTH_ID = "oauthid";

    public static final String MD5PWD = "MD5PWD";

    /**
     * Backs saveUUID and getUUID. This entry is separate from REAL_IMEI, IMEI_DATA and UNI_IMEI,
     * even though its stored key text is "imei".
     */
    public static final String UUID = "imei";

    public static final String ISLOGIN = "ISLOGIN";

    public static final String LOGIN_IS_REMEMBER_PASSWORD = "login_is_remember_password";

    public static final String RECOMMEND_PERMISSION_DIALOG_TIME = "recommend_permission_dialog_time";

    public static final String PUSH_PERMISSION_DIALOG_TIME = "push_permission_dialog_time";

    public static final String RECOMMEND_GUIDE_DIALOG_TIME = "recommend_guide_dialog_time";

    public static final String PUSH_GUIDE_DIALOG_TIME = "push_guide_dialog_time";

    public static final String RECOMMEND_SWITCH_CLOSED = "recommend_switch_closed";

    /**
     * 是否第一次启动APP
     */
    public static final String IS_FIRST_APP_DIAOQI = "is_first_app_diaoqi";

    public static final String KEY_LAUNCH_PICTURE = "launch_pictrue";

    /**
     * 通过其他任务唤醒APP时，其他业务相应的保存的跳转页面的uri
     */
    private static final String EXTERNAL_STARTUP_URI = "external_startup_uri";

    public static final String VERSION_NAME = "versionName";

    public static final String HOME_JOBCATE_REDCATE_FLAG = "home_job_redcate_flag";

    /**
     * 本地APK的crc校验码
     */
    public static final String APK_FILE_CRC = "apk_file_crc";

    /**
     * 当前城市名
     */
    public static final String KEY_CITY_NAME = "city_name";

    /**
     * 拉取目录时的cityId(或者是LogLib中的cityId)
     */
    public static final String KEY_CITY_ID = "city_id";

    public static final String KEY_COMM_CITY = "comm_city";

    // 是否展示过车源列表切换卡片大小
    public static final String KEY_LIST_STYLE_TIPS_SHOWN = "car_list_style_tips";

    // 车源列表卡片大小
    public static final String KEY_CAR_LIST_STYLE = "car_list_style";

    // 车源列表原始卡片大小
    public static final String KEY_CAR_LIST_STYLE_ORIGINAL = "car_list_style_original";

    /**
     * 是否第一次进入APP
     */
    public static final String KEY_HAS_COME_APP = "has_come_app";

    /**
     * 是否启用新版日志
     */
    public static final String NEW_LOG = "new_log_event";

    public static final String SETTINGS_SWITCH_DATA = "settings_switch_data";

    // 设备真实IMEI
    private static final String REAL_IMEI = "real_imei";

    // IMEI数据
    private static final String IMEI_DATA = "imei_data";

    // 设备RID
    private static final String IMEI_RID = "imei_rid";

    // 设备唯一IMEI
    private static final String UNI_IMEI = "uni_imei";

    // 设备唯一IMEI的保存时间
    private static final String UNI_IMEI_TIME = "uni_imei_time";

    /**
     * Same text as the literal in saveGuestImei and getGuestImei, so saveOpenudid and
     * saveGuestImei write one shared entry and overwrite each other.
     */
    private static final String GUEST_IMEI = "guest_imei";

    public static final String DEVICE_ID = "device_id";

    // 是否已经取得合规授权
    public static final String DECLARATION_ACCEPTED = "declaration_accepted";

    /**
     * Read through the single-argument getBoolean, so the entry has three states (true, false, or
     * absent) rather than two.
     */
    private static final String HOME_GUEST = "home_guest";

    public static final String HOME_MODEL = "home_model";

    public static final String HOME_VERSION_LOCAL_TEST = "home_version_local_test";

    /**
     * hybrid复制到剪切板的文本
     */
    public static final String HYBRID_COPY_CLIPBOARD_TEXT = "wuba_hybrid_copy_clipboard_text";

    private static final String SHARE_PRECALLBACK_KEY = "preshare_callback";

    public static final String SHARE_PREPLATFORM_KEY = "preshare_platform";

    public static final String SHARE_CALLBACK_KEY = "share_callback";

    public static final String SHARE_PLATFORM = "share_platfrom";

    public static final String JOB_OFF_MSG_TIME = "jobOffMsgTime";

    public static final String JOB_OFF_MSG = "jobOffMsg";

    public static final String CITY_VER = "city_ver";

    public static final String CIOUNTY_VER = "county_ver";

    public static final String IS_JOB_ACTIVITY = "is_job_activity";

    public static final String KEY_SHARE_DATA = "share_data";

    public static final String KEY_HISTORY_NAME = "history_name";

    public static final String KEY_CITY_CANCEL_TIME = "city_cancel_time";

    /**
     * DSP_SPM is only used with a "_newcar" suffix, while DSP_SPM_EXPIRE, DSP_UTM and
     * DSP_UTM_EXPIRE are used as written.
     */
    public static final String DSP_SPM = "dsp_spm";

    public static final String DSP_SPM_EXPIRE = "spm_expire";

    public static final String DSP_UTM = "dsp_utm";

    public static final String DSP_UTM_EXPIRE = "utm_expire";

    public static final String IM_LOGIN_USERID_KEY = "IM_LOGIN_USERID_KEY";

    public static final String IM_ANOMY_LOGIN_KEY = "IM_ANOMY_LOGIN_KEY";

    public static final String IM_ANIMY_LOGIN_USERID_KEY = "IM_ANIMY_LOGIN_USERID_KEY";

    /**
     * Its text matches the literal used in setIMAnomyUserName and getIMAnomyUserName, so the
     * constant and the literal address one entry.
     */
    public static final String IM_ANIMY_LOGIN_USERNAME_KEY = "IM_ANIMY_LOGIN_USERNAME_KEY";

    public static final String INTERPHONE_ORDER = "interphone_order";

    public static final String LAST_TIME_UPDATE_VERSION = "last_time_updata_version";

    public static final String PUSH_DOWNLOAD_APK_CONTENT = "push_down_load_apk";

    public static final String SETTING_DETAIL_SLIDE_KEY = "detail_slide_key";

    //定位信息
    public static final String SP_LAT = "lat";
    /**
     * SP_LAT and SP_LON are the plain legacy coordinate keys. Current values live under
     * "lat_secure" and "lon_secure"; these two are only read for migration and then overwritten
     * with "".
     */
    public static final String SP_LON = "lon";
    /**
     * Legacy plain key for the location text. The encoded value lives under
     * "location_text_secure", and this entry is blanked once it has been migrated or found
     * redundant.
     */
    public static final String LOCATION_TEXT = "location_text";
    public static final String LOCATION_USEFULL = "locationstate";
    /**
     * Same text as the literal in saveLocationBusinessareaId and as
     * DataBaseUpdate.LOCATION_BUSINESSAREA_ID, so all three names refer to one entry.
     */
    public static final String LOCATION_BUSINESSAREA_ID = "location_businessarea_id";

    //意见反馈提交次数
    public static final String LEADING_FEEDBACK_COUNT = "LEADING_FEEDBACK_COUNT";

    //用户是否真正同意隐私协议
    public static final String IS_FIRST_PRIVACY_CONFIRM = "is_first_privacy_confirm";

    //首次启动的日期
    public static final String PRIVACY_FIRST_LAUNCH_TIME = "privacyFirstLaunchTime";

    //用户是否同意基础隐私协议
    public static final String IS_PRIVACY_BASIC_CONFIRM = "is_privacy_basic_confirm";

    //是否迁移Private Dir数据标识
    public static final String IS_MIGRATED_PRIVATE_SP = "IS_MIGRATED_PRIVATE_SP";

    public static final String HOUSE_ORDERID = "house_orderid";

    //设备指纹id
    public static final String DEVICE_FINGERPRINT_CID = "DEVICE_FINGERPRINT_CID";

    //XXZL_DeviceId
    public static final String XXZL_DEVICEID = "XXZL_DeviceId";

    public static final String XXZL_SMARTID = "XXZL_SmartId";

    //XXZL_SId
    public static final String XXZL_SID = "XXZL_SId";

    //安全数据加密存储
    public static final String ENCRYPT_DATA = "encrypt_data";

    //位置信息加密存储
    public static final String ENCRYPT_LOC_DATA = "encrypt_loc_data";

    //设备信息加密存储
    public static final String ENCRYPT_DEVICE_DATA = "encrypt_device_data";

    //OAID是否为空，默认为true
    public static final String ENCRYPT_OAID_IS_EMPTY = "encrypt_oaid_is_empty";

    /**
     * Set by setApplicationContext and read only by getPackageName. It stays null until that call.
     */
    private volatile static Context mApplicationContext;

    /**
     * The single store behind every accessor. It is null until setApplicationContext, so any get,
     * save, remove or contains call made earlier throws NullPointerException.
     */
    private static MMKV mmkv;

    /**
     * Serves both as the MMKV id and as the name of the legacy SharedPreferences file. Sharing the
     * name is what lets setApplicationContext locate the old XML file and import it into the
     * matching store.
     */
    private static final String PRE_NAME = "wuba_shareParams";


    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public static String getUserId() {
        return getString(USER_ID, "");
    }


    /**
     * 保存APK文件的摘要校验码
     */
    public static void saveApkFileCrc(String value) {
        saveString(APK_FILE_CRC, value);
    }

    /**
     * 获取本地APK的文件摘要校验码
     *
     * @return
     */
    public static String getApkFileCrc() {
        // With nothing stored, the result is the literal string "-1L". It is returned as text and
        // never parsed, so callers must compare it as a String.
        return getString(APK_FILE_CRC, "-1L");
    }


    public static void saveVersionName(String value) {
        saveString(VERSION_NAME, value);
    }

    public static String getVersionName() {
        return getString(VERSION_NAME, "");
    }


    public static void savePrivacyFirstLaunchTime(long value) {
        saveLong(PRIVACY_FIRST_LAUNCH_TIME, value);
    }

    public static long getPrivacyFirstLaunchTime() {
        // 0 stands for "never saved", since the default is returned whenever
        // savePrivacyFirstLaunchTime has not run.
        return getLong(PRIVACY_FIRST_LAUNCH_TIME, 0);
    }

    public static void saveRealIMEI(String value) {
        saveString(REAL_IMEI, value);
    }

    public static String getRealIMEI() {
        return getString(REAL_IMEI, "");
    }

    public static void saveIpAndMacAddress(String value) {
        saveString(IP_MAC_ADDRESS, value);
    }

    public static String getIPAndMacAddress() {
        return getString(IP_MAC_ADDRESS, "");
    }

    public static void saveMacAddress(String value) {
        saveString(MAC_ADDRESS, value);
    }

    @Deprecated
    public static String getMacAddress() {
        return getString(MAC_ADDRESS, "");
    }

    public static void saveAndroidId(String value) {
        saveString(ANDROID_ID, value);
    }

    public static String getAndroidId() {
        return getString(ANDROID_ID, "");
    }

    public static void saveDeclarationAccepted(boolean value) {
        saveBoolean(DECLARATION_ACCEPTED, value);
    }

    public static String getPackageName() {
        // Reads the cached context rather than MMKV, so it also needs setApplicationContext to
        // have run; before that the field is null and the call throws.
        return mApplicationContext.getPackageName();
    }

    public static boolean declarationAccepted() {
        return getBoolean(DECLARATION_ACCEPTED, false);
    }

    public static void saveCopySoSuccess(boolean value) {
        // The literal equals ShareConstant.IS_COPY_SUCCESS, so code that uses either spelling
        // reads and writes the same entry.
        saveBoolean("is_copy_success", value);
    }

    public static boolean isCopySoSuccess() {
        return getBoolean("is_copy_success", false);
    }

    /**
     * 主页的加载图片
     *
     * @param value
     */
    public static void saveLoadPicVer(String value) {
        saveString("Load_Pic_Ver", value);
    }

    /**
     * 主页的加载图片
     *
     * @return 图片版本号
     */
    public static String getLoadPicVer() {
        // When no version has been saved, the default is the WubaSettingCommon.INDEX_LOAD_VER
        // constant rather than "". The literal key matches IndexLoad.LOAD_PIC_VER.
        return getString("Load_Pic_Ver", WubaSettingCommon.INDEX_LOAD_VER);
    }

    public static void saveFootPrintLastModifiedTime(
            long lastModifiedTime) {
        saveLong("footprint_lastmodified_time", lastModifiedTime);

    }

    public static long getFootPrintLastModifiedTime() {
        // 0 means no time has been saved yet.
        return getLong("footprint_lastmodified_time", 0);
    }

    /**
     * CLICKID存储
     *
     * @param clickId
     */
    public static void saveClickId(String clickId) {
        saveString("CLICKID", clickId);
    }

    /**
     * CLICKID获取
     *
     * @return
     */
    public static String getClickId() {
        return getString("CLICKID", "");

    }

    /**
     * GTID存储
     */
    public static void saveGtId(String gtId) {
        saveString("GTID", gtId);
    }

    /**
     * GTID获取
     */
    public static String getGtid() {
        return getString("GTID", "");

    }

    public static String getFormatSource() {
        // ShareConstant.SOURCE_FLAG resolves to "source", one of the keys grouped in the nested
        // ShareConstant holder near the end of the class.
        return getString(ShareConstant.SOURCE_FLAG, "");
    }

    public static void saveFormatSource(String value) {
        saveString(ShareConstant.SOURCE_FLAG, value);
    }


    public static String getOperateInfo() {
        return getString(ShareConstant.OPERATEJSON_FLAG, "");
    }

    public static void saveOperateInfo(String value) {
        saveString(ShareConstant.OPERATEJSON_FLAG, value);
    }

    public static boolean isBackByHome() {
        return getBoolean(ShareConstant.IS_BACK_BY_HOME, false);
    }

    public static void saveBackByHome(boolean value) {
        saveBoolean(ShareConstant.IS_BACK_BY_HOME, value);
    }

    /**
     * Get 58 cookie id from PreferenceManager.
     *
     * @return If there is no cookie id is available, returns empty string.
     */
    public static String get58CookieId() {
        return getString("cookie_id_58", "");
    }

    /**
     * 保存58 cookie id
     *
     * @param cookie_id
     */
    public static void save58CookieId(String cookie_id) {
        saveString("cookie_id_58", cookie_id);
    }

    @Deprecated
    public static String getOauthId() {
        return getString(OAUTH_OAUTH_ID, "");
    }

    @Deprecated
    public static void saveOauthId(String oauthid) {
        saveString(OAUTH_OAUTH_ID, oauthid);
    }

    @Deprecated
    public static void removeOauthId() {
        // Deletes the entry outright rather than overwriting it with "". Afterwards getOauthId
        // falls back to its "" default and contains reports false.
        remove(OAUTH_OAUTH_ID);
    }

    /**
     * 是否登录过一次
     *
     * @param value
     */
    public static void saveLoginOnceFlag(boolean value) {
        saveBoolean(User.LOGIN_ONCE_FLAG, value);
    }

    /**
     * 获取是否登录过一次
     *
     * @return
     */
    public static boolean getLoginOnceFlag() {
        return getBoolean(User.LOGIN_ONCE_FLAG, false);
    }

    public static void saveHomeFinanceLogin(String login_str) {
        saveString(Home.HOME_FINANCE_LOGIN, login_str);

    }

    public static String getHomeFinanceLogin() {
        return getString(Home.HOME_FINANCE_LOGIN, "");
    }

    public static void saveHomeFinanceRegiste(String registe_str) {
        saveString(Home.HOME_FINANCE_REGISTE, registe_str);
    }

    public static String getHomeFinanceRegiste() {
        return getString(Home.HOME_FINANCE_REGISTE, "");
    }

    public static String getHomeFinanceLoginAction() {
        return getString(Home.HOME_FINANCE_LOGIN_ACTION, "");
    }

    public static void saveHomeFinanceLoginAction(
            String login_action) {
        saveString(Home.HOME_FINANCE_LOGIN_ACTION, login_action);
    }

    // --------------------绑定之后获得绑定成功标识文件存储开始--------------------

    public static void saveGetBindSuccess(boolean value) {
        // Binding flags all default to false, so a fresh install reads as "not bound" on every
        // platform until a setter runs.
        saveBoolean(User.GET_BIND, value);
    }

    public static boolean getGetBindSuccess() {
        return getBoolean(User.GET_BIND, false);
    }

    public static void saveQQBindState(boolean value) {
        saveBoolean(User.BIND_QQ, value);
    }

    public static boolean getQQBindState() {
        return getBoolean(User.BIND_QQ, false);
    }

    public static void saveWxBindState(boolean value) {
        saveBoolean(User.BIND_WX, value);
    }

    @Deprecated
    public static boolean getWxBindState() {
        return getBoolean(User.BIND_WX, false);
    }

    @Deprecated
    public static void saveSinaBindState(boolean value) {
        saveBoolean(User.BIND_SINA, value);
    }

    @Deprecated
    public static boolean getSinaBindState() {
        return getBoolean(User.BIND_SINA, false);
    }

    // --------------------绑定之后获得绑定成功标识文件存储结束--------------------

    // --------------------关于微信授权登录应答授权--------------------

    @Deprecated
    public static void saveIsRevWeixin(boolean value) {
        saveBoolean(OtherLogin.REV_WEIXIN_SUCCESS, value);
    }

    @Deprecated
    public static boolean isRevWeinxin() {
        return getBoolean(OtherLogin.REV_WEIXIN_SUCCESS, false);
    }

    @Deprecated
    public static void saveWeixinCode(String code) {
        saveString(OtherLogin.REV_WEIXIN_CODE, code);
    }

    @Deprecated
    public static String getWeixinCode() {
        return getString(OtherLogin.REV_WEIXIN_CODE, "");
    }

    /**
     * 是否是电话反馈
     */

    public static void saveIsTeleponeFeedback(boolean value) {
        saveBoolean(ShareConstant.TEL_FEEDBACK_KEY, value);
    }

    public static boolean getIsTelephoneFeedback() {
        return getBoolean(ShareConstant.TEL_FEEDBACK_KEY, false);
    }

    // --------------------------绑定积分--------------------------
    public static boolean getBindPointsPop() {
        return getBoolean(OtherLogin.BIND_POINTS, false);
    }

    public static void saveBindPointsPop(boolean value) {
        saveBoolean(OtherLogin.BIND_POINTS, value);
    }

    public static void saveBindPointsPlat(String plat) {
        saveString(OtherLogin.BIND_PLAT, plat);
    }

    public static String getBindPointsPlat() {
        return getString(OtherLogin.BIND_PLAT, "");
    }

    // --------------------------手机绑定--------------------------
    public static void saveTelBindState(boolean value) {
        saveBoolean(User.BIND_TEL, value);
    }

    public static boolean getTelBindState() {
        return getBoolean(User.BIND_TEL, false);
    }

    // --------------------------个人中心 获取赶金币文本和数字--------------------------
    public static String getGoldText() {
        return getString(Personal.GOLD_TEXT, "");

    }

    public static void saveGoldText(String value) {
        saveString(Personal.GOLD_TEXT, value);
    }

    public static String getGoldCount() {
        return getString(Personal.GOLD_COUNT, "");
    }

    public static void saveGoldCount(String value) {
        saveString(Personal.GOLD_COUNT, value);
    }

    // --------------------------个人中心 招聘显示控制--------------------------
    public static int getRecuitFlag() {
        // An int flag that defaults to 0 when saveRecuitFlag has never been called.
        return getInt(Personal.RECUIT_FLAG, 0);
    }

    public static void saveRecuitFlag(int value) {
        saveInt(Personal.RECUIT_FLAG, value);
    }

    // --------------------设置获取登录平台---------------------

    public static void saveLoginPlat(String plat) {
        saveString(OtherLogin.LOGIN_PLAT, plat);
    }

    public static String getLoginPlat() {
        return getString(OtherLogin.LOGIN_PLAT, "");
    }

    public static String getIMAnomySession() {
        // IMChat here is the nested holder in this class, unlike the offline-message accessors
        // further down.
        return getString(IMChat.IM_ANOMY_LOGIN_SESSION, "");
    }

    public static void setIMAnomySession(String session) {
        saveString(IMChat.IM_ANOMY_LOGIN_SESSION, session);
    }

    public static void setIMAnomyLoginFlag(String faid) {
        // Stores the given string under IM_ANOMY_LOGIN_KEY; getIMAnomyLoginFlag returns "" until
        // this runs.
        saveString(IM_ANOMY_LOGIN_KEY, faid);
    }

    public static String getIMAnomyLoginFlag() {
        return getString(IM_ANOMY_LOGIN_KEY, "");
    }

    public static void setIMLoginId(String userid) {
        saveString(IM_LOGIN_USERID_KEY, userid);
    }

    public static String getIMLoginId() {
        return getString(IM_LOGIN_USERID_KEY, "");
    }

    public static void saveExternalStartUpUri(String uri) {
        saveString(EXTERNAL_STARTUP_URI, uri);
    }

    public static String getExternalStartupUri() {
        return getString(EXTERNAL_STARTUP_URI, "");
    }

    public static void saveLocationCityId(String cityId) {
        // The literal equals DataBaseUpdate.LOCATION_CITY_ID, so that constant and these two
        // methods share one entry.
        saveString("location_city_id", cityId);
    }

    public static String getLocationCityId() {
        return getString("location_city_id", "");
    }

    public static String getLocationBusinessName() {
        // The literal equals DataBaseUpdate.LOCATION_BUSINESSAREA_NAME.
        return getString("location_businessarea_name", "");
    }

    public static void saveLocationBusinessName(String businessName) {
        saveString("location_businessarea_name", businessName);
    }

    public static String getLocationTime() {
        // The location time is kept as a string here, while saveLocationSystemTime stores a
        // separate long entry that defaults to 0.
        return getString("location_time", "");
    }

    public static void saveLocationTime(String locationTime) {
        saveString("location_time", locationTime);
    }

    public static long getLocationSystemTime() {
        return getLong("location_system_time", 0);
    }

    public static void saveLocationSystemTime(long locationTime) {
        saveLong("location_system_time", locationTime);
    }

    public static String getLocationText() {
        // Prefers the encoded entry. When it is present, the once-per-process blanking of the
        // legacy key runs first and then the decoded text is returned. Only an empty encoded entry
        // leads to the legacy reader, which also migrates the value.
        String secureLocationText = getString("location_text_secure", "");
        if (!TextUtils.isEmpty(secureLocationText)) {
            clearLocationTextUnder955Version();
            // DataAesEncryptUtil.decode turns the stored form back into the text that
            // saveLocationText was given.
            return DataAesEncryptUtil.decode(secureLocationText);
        }
        return getLocationTextUnder955Version();
    }

    /**
     * Migration path. Example: location_text holds "X" and location_text_secure is empty.
     * saveLocationText stores encode("X"), its clear call sets location_text to "" and the flag to
     * true, the second clear call does nothing, and "X" is returned. The next getLocationText call
     * then takes the encoded branch.
     */
    @Deprecated
    private static String getLocationTextUnder955Version() {
        String locationText = getString(LOCATION_TEXT, "");
        if (!TextUtils.isEmpty(locationText)) {
            // Saving comes before clearing, so the legacy value is only blanked once an encoded
            // copy exists; doing it the other way round could lose the text if the process stopped
            // between the two writes.
            saveLocationText(locationText);
            clearLocationTextUnder955Version();
        }
        return locationText;
    }

    public static void saveLocationText(String locationText) {
        // Every write stores the encoded form and then triggers the legacy cleanup, so after the
        // first call in a process the plain location_text entry is blank.
        saveString("location_text_secure", DataAesEncryptUtil.encode(locationText));
        clearLocationTextUnder955Version();
    }

    /**
     * The static flag limits the check to the first call in each process, whether or not anything
     * was cleared. The legacy key is overwritten with "" instead of removed, so contains still
     * reports it.
     */
    @Deprecated
    private static void clearLocationTextUnder955Version() {
        if (!IS_HAS_CLEAR_LOCATIONTEXT_UNDER_955_VERSION) {
            // Writes only when the legacy value is non-empty, which saves a store write when the
            // key is already blank or absent.
            if (!TextUtils.isEmpty(getString(LOCATION_TEXT, ""))) {
                saveString(LOCATION_TEXT, "");
            }
            IS_HAS_CLEAR_LOCATIONTEXT_UNDER_955_VERSION = true;
        }
    }

    public static void saveLocationBusinessareaId(String locationBusinessareaId) {
        saveString("location_businessarea_id", locationBusinessareaId);
    }

    public static String getLocationBusinessareaId() {
        return getString("location_businessarea_id", "");
    }

    public static String getLocationRegionId() {
        return getString("location_region_id", "");
    }

    public static void saveLocationRegionId(String locationRegionId) {
        saveString("location_region_id", locationRegionId);
    }

    public static void saveLocationState(String locationState) {
        // LOCATION_USEFULL maps to the "locationstate" entry, a free-form string that defaults to
        // "".
        saveString(LOCATION_USEFULL, locationState);
    }

    public static String getLocationState() {
        return getString(LOCATION_USEFULL, "");
    }

    public static String getLat() {
        // Same secure-first pattern as getLocationText, using "lat_secure" and the legacy SP_LAT
        // key.
        String secureLat = getString("lat_secure", "");
        if (!TextUtils.isEmpty(secureLat)) {
            clearLatUnder955Version();
            return DataAesEncryptUtil.decode(secureLat);
        }
        return getLatUnder955Version();
    }

    /**
     * Example: "lat" holds "39.9" and "lat_secure" is empty. saveLat stores the encoded value, its
     * clear call blanks "lat" and sets the flag, the clear call here then does nothing, and "39.9"
     * is returned.
     */
    @Deprecated
    private static String getLatUnder955Version() {
        String lat = getString(SP_LAT, "");
        if (!TextUtils.isEmpty(lat)) {
            saveLat(lat);
            clearLatUnder955Version();
        }
        return lat;
    }

    public static void saveLat(String mLat) {
        // Stores the encoded form under "lat_secure", then runs the once-per-process blanking of
        // the plain SP_LAT entry.
        saveString("lat_secure", DataAesEncryptUtil.encode(mLat));
        clearLatUnder955Version();
    }

    /**
     * Per-process flags, one for each legacy key. They start false in each new process and are
     * only ever set to true, so each legacy key is checked at most once per process.
     */
    private static boolean IS_HAS_CLEAR_LOCATIONTEXT_UNDER_955_VERSION = false;
    private static boolean IS_HAS_CLEAR_LAT_UNDER_955_VERSION = false;
    private static boolean IS_HAS_CLEAR_LON_UNDER_955_VERSION = false;

    @Deprecated
    private static void clearLatUnder955Version() {
        if (!IS_HAS_CLEAR_LAT_UNDER_955_VERSION) {
            if (!TextUtils.isEmpty(getString(SP_LAT, ""))) {
                saveString(SP_LAT, "");
            }
            IS_HAS_CLEAR_LAT_UNDER_955_VERSION = true;
        }
    }

    public static String getLon() {
        // Mirrors getLat for longitude, with "lon_secure" as the encoded key and SP_LON as the
        // legacy one.
        String secureLon = getString("lon_secure", "");
        if (!TextUtils.isEmpty(secureLon)) {
            clearLonUnder955Version();
            return DataAesEncryptUtil.decode(secureLon);
        }
        return getLonUnder955Version();
    }

    /**
     * Migrates a non-empty legacy longitude by saving it encoded through saveLon, which blanks
     * SP_LON, and returns the plain value.
     */
    @Deprecated
    private static String getLonUnder955Version() {
        String lon = getString(SP_LON, "");
        if (!TextUtils.isEmpty(lon)) {
            saveLon(lon);
            clearLonUnder955Version();
        }
        return lon;
    }

    public static void saveLon(String mLon) {
        // Writes the encoded longitude, then blanks the legacy SP_LON entry the first time in each
        // process.
        saveString("lon_secure", DataAesEncryptUtil.encode(mLon));
        clearLonUnder955Version();
    }

    public static void saveEncryptData(String encryptData) {
        // The three encrypt-data setters store the string exactly as passed; no DataAesEncryptUtil
        // call is made here.
        saveString(ENCRYPT_DATA, encryptData);
    }

    public static String getEncryptData() {
        return getString(ENCRYPT_DATA, "");
    }

    public static void saveEncryptLocData(String encryptLocData) {
        saveString(ENCRYPT_LOC_DATA, encryptLocData);
    }

    public static String getEncryptLocData() {
        return getString(ENCRYPT_LOC_DATA, "");
    }

    public static void saveEncryptDeviceData(String encryptLocData) {
        saveString(ENCRYPT_DEVICE_DATA, encryptLocData);
    }

    public static String getEncryptDeviceData() {
        return getString(ENCRYPT_DEVICE_DATA, "");
    }

    public static void saveEncryptOaidIsEmpty(boolean encryptDataStatus) {
        saveBoolean(ENCRYPT_OAID_IS_EMPTY, encryptDataStatus);
    }

    public static boolean getEncryptOaidIsEmpty() {
        // Defaults to true, so a store that never saw saveEncryptOaidIsEmpty reports the OAID as
        // empty.
        return getBoolean(ENCRYPT_OAID_IS_EMPTY, true);
    }

    public static void saveHomeGuest(boolean homeGuest) {
        saveBoolean(HOME_GUEST, homeGuest);
    }

    /**
     * Returns null, not false, when the key was never saved, because it uses the single-argument
     * getBoolean. Unboxing that null into a boolean throws NullPointerException.
     */
    public static Boolean isHomeGuest() {
        return getBoolean(HOME_GUEST);
    }

    public static String getLocationType() {
        return getString("location_type", "");
    }

    public static void saveLocationType(String locationType) {
        saveString("location_type", locationType);
    }

    /**
     * Clears the plain SP_LON entry with the same one-shot flag pattern as the latitude and
     * location-text cleanups.
     */
    @Deprecated
    private static void clearLonUnder955Version() {
        if (!IS_HAS_CLEAR_LON_UNDER_955_VERSION) {
            if (!TextUtils.isEmpty(getString(SP_LON, ""))) {
                saveString(SP_LON, "");
            }
            IS_HAS_CLEAR_LON_UNDER_955_VERSION = true;
        }
    }

    public static String getMapDistance() {
        return getString(Map.MAP_DISTANCE, "");
    }

    public static void saveMapDistance(String mapDistance) {
        saveString(Map.MAP_DISTANCE, mapDistance);
    }

    public static String getAnonymousUid() {
        // Shares IM_ANIMY_LOGIN_USERID_KEY with saveAnonymousUid. No IM-specific setter writes
        // this entry.
        return getString(IM_ANIMY_LOGIN_USERID_KEY, "");
    }

    public static void saveAnonymousUid(String anonymousUid) {
        saveString(IM_ANIMY_LOGIN_USERID_KEY, anonymousUid);
    }


    public static String getOwner() {
        return getString(DataBaseUpdate.OWNER, "");
    }

    public static void saveOwner(String owner) {
        saveString(DataBaseUpdate.OWNER, owner);
    }


    public static void saveOriginCityName(String originCityName) {
        saveString(UserTraceLib.ORIGIN_CITY_NAME, originCityName);
    }

    public static String getOriginCityName() {
        return getString(UserTraceLib.ORIGIN_CITY_NAME, "");
    }


    public static void saveCityType(String allCityType) {
        saveString(UserTraceLib.CITY_TYPE, allCityType);
    }

    public static void saveCidSource(String cidSource) {
        saveString(UserTraceLib.CID_SOURCE, cidSource);
    }

    public static String getCidSource() {
        // Defaults to "-" rather than "", so an unset source can be told apart from one saved as
        // empty.
        return getString(UserTraceLib.CID_SOURCE, "-");
    }

    public static String getCityType() {
        // Defaults to "0" when no city type has been saved.
        return getString(UserTraceLib.CITY_TYPE, "0");
    }

    public static void saveCityName(String cityName) {
        // Writes only the prefixed entry "newcar_hybrid_city_name". The unprefixed
        // hybrid_city_name entry is left untouched and remains the fallback for getCityName.
        CommonSDKLog.d("llll", "saveCityName " + cityName);
        saveString("newcar_" + UserTraceLib.CITY_NAME, cityName);
    }

    public static String getCityName() {
        CommonSDKLog.d("llll", "saveCityName " + getString(UserTraceLib.CITY_NAME, ""));
        // Example: if newcar_hybrid_city_name is unset, getString returns "" and the method
        // returns hybrid_city_name, or "" when that is unset too. A stored empty string is handled
        // like an absent one.
        String value = getString("newcar_" + UserTraceLib.CITY_NAME, "");
        if (value.equals("")) {

            return getString(UserTraceLib.CITY_NAME, "");
        }
        return value;
    }

    public static void saveCityId(String cityId) {
        saveString("newcar_" + UserTraceLib.CITY_ID, cityId);
    }

    public static String getCityId() {
        // Fallback chain: the prefixed entry, then hybrid_city_id, then "1". Example: with only
        // hybrid_city_id = "2" stored, the result is "2"; with nothing stored, it is "1".
        String value = getString("newcar_" + UserTraceLib.CITY_ID, "");
        if (value.equals("")) {
            return getString(UserTraceLib.CITY_ID, "1");
        }
        return value;
    }

    public static void saveCityCCId(String ccId) {
        saveString("newcar_hybrid_city_ccid", ccId);
    }

    public static String getCityCCId() {
        // Same prefix-then-fallback pattern, with "hybrid_city_ccid" as the fallback and "" as the
        // final default.
        String value = getString("newcar_hybrid_city_ccid", "");
        if (value.equals("")) {
            return getString("hybrid_city_ccid", "");
        }
        return value;
    }

    public static void saveCountyId(String countyId) {
        saveString(UserTraceLib.COUNTY_ID, countyId);
    }

    public static String getCountyId() {
        return getString(UserTraceLib.COUNTY_ID, "");
    }

    public static void saveCountyName(String countyName) {
        saveString(UserTraceLib.COUNTY_NAME, countyName);
    }

    public static String getCountyName() {
        return getString(UserTraceLib.COUNTY_NAME, "");
    }

    public static void saveCountyDirname(String countyDir) {
        saveString(UserTraceLib.COUNTY_DIRNAME, countyDir);
    }

    public static String getCountyDirname() {
        return getString(UserTraceLib.COUNTY_DIRNAME, "");
    }

    public static void saveAreaScale(int scale) {
        saveInt(UserTraceLib.AREA_SCALE, scale);
    }

    public static int getAreaScale() {
        // Defaults to 1 rather than 0 when no scale has been saved.
        return getInt(UserTraceLib.AREA_SCALE, 1);
    }


    public static void saveHomeModel(int model) {
        saveInt(HOME_MODEL, model);
    }

    /**
     * The argument is only the default returned when HOME_MODEL has not been saved.
     */
    public static int getHomeModel(int HOME_MODEL_NEARBY_V2) {
        return getInt(HOME_MODEL, HOME_MODEL_NEARBY_V2);
    }

    public static String getCityId4Log() {
        // The literal "city_id" equals KEY_CITY_ID. It is a different entry from hybrid_city_id,
        // so saveCityId does not change what this returns.
        return getString("city_id", "");
    }

    public static void saveCityId4Log(String value) {
        saveString("city_id", value);
    }

    public static void saveActionLogHasLog(boolean value) {
        saveBoolean("actionlog_haslog", value);
    }

    public static boolean getActionLogHasLog() {
        return getBoolean("actionlog_haslog", false);
    }


    public static void saveHomeFinanceRegisterAction(
            String registe_action) {
        saveString(Home.HOME_FINANCE_REGISTE_ACTION, registe_action);
    }


    public static String getHomeFinanceRegisterAction() {
        return getString(Home.HOME_FINANCE_REGISTE_ACTION, "");
    }


    public static void saveCityDir(String cityDir) {
        saveString(City.CITY_DIR, cityDir);
        CommonSDKLog.d("llll", "saveCityDir " + cityDir);
    }

    public static String getCityDir() {
        CommonSDKLog.d("llll", "getCityDir " + getString(City.CITY_DIR, ""));
        return getString(City.CITY_DIR, "");
    }

    public static void saveCityIsAbroad(boolean settingNumber) {
        CommonSDKLog.d("llll", "saveCityIsAbroad " + settingNumber);
        saveBoolean(City.CITY_ISABROAD, settingNumber);
    }

    public static boolean getCityIsAbroad() {
        CommonSDKLog.d("llll", "getCityIsAbroadfalse " + getBoolean(City.CITY_ISABROAD, false));
        return getBoolean(City.CITY_ISABROAD, false);
    }

    public static void saveGuestImei(String guestIMEI) {
        // Shares the "guest_imei" entry with saveOpenudid and getOpenudid through the GUEST_IMEI
        // constant.
        saveString("guest_imei", guestIMEI);
    }


    public static String getGuestImei() {
        return getString("guest_imei", "");
    }

    /**
     * 保存UniqueId
     */
    public static void saveUniqueId(String value) {
        saveString("wubaganji_uniqueid", value);
    }

    /**
     * 获取UniqueId
     */
    public static String getUniqueId() {
        return getString("wubaganji_uniqueid", "");
    }

    /*******************
     * deviceId 开始
     ******************/
    /**
     * 保存Device Id
     */
    public static void saveDeviceId(String value) {
        saveString(DEVICE_ID, value);
    }

    /**
     * 获取Device Id
     */
    public static String getDeviceId() {
        return getString(DEVICE_ID, "");
    }

    /*******************
     * 58 Unique Id 开始
     ******************/
    /**
     * 保存58的Unique Id
     **/
    public static void saveUUID(String uuid) {
        // Writes under UUID, whose key text is "imei"; it does not touch REAL_IMEI, IMEI_DATA or
        // UNI_IMEI.
        saveString(UUID, uuid);
    }

    /**
     * 获取58的Unique Id
     */
    public static String getUUID() {
        return getString(UUID, "");
    }

    /*******************
     * 58 Unique Id 结束
     ******************/

    public static void saveUniImei(String value) {
        // Also stamps UNI_IMEI_TIME with the current wall-clock time in milliseconds. saveImeiData
        // writes the same stamp, so getUniImeiTime reflects whichever of the two ran last.
        saveString(UNI_IMEI, value);
        saveUniImeiTime(System.currentTimeMillis());
    }

    public static String getUniImei() {
        return getString(UNI_IMEI, "");
    }

    public static void saveImeiData(String value) {
        // Stamps UNI_IMEI_TIME too, even though the value goes to IMEI_DATA rather than UNI_IMEI.
        saveString(IMEI_DATA, value);
        saveUniImeiTime(System.currentTimeMillis());
    }

    public static String getImeiData() {
        return getString(IMEI_DATA, "");
    }

    public static void saveOpenudid(String value) {
        saveString(GUEST_IMEI, value);
    }

    public static String getOpenudid() {
        return getString(GUEST_IMEI, "");
    }

    public static void saveUniImeiTime(long value) {
        // Callable directly with any value; saveUniImei and saveImeiData pass
        // System.currentTimeMillis().
        saveLong(UNI_IMEI_TIME, value);
    }

    public static long getUniImeiTime() {
        // 0 means neither saveUniImei nor saveImeiData has run.
        return getLong(UNI_IMEI_TIME, 0);
    }


    public static void saveXXZLDeviceId(String value) {
        saveString(XXZL_DEVICEID, value);
    }

    public static String getXXZLDeviceId() {
        return getString(XXZL_DEVICEID, "");
    }

    public static void saveXXZLSmartId(String value) {
        saveString(XXZL_SMARTID, value);
    }

    public static String getXXZLSmartId() {
        return getString(XXZL_SMARTID, "");
    }

    public static void saveDeviceFingerPrintCId(String value) {
        saveString(DEVICE_FINGERPRINT_CID, value);
    }

    public static String getDeviceFingerprintCid() {
        return getString(DEVICE_FINGERPRINT_CID, "");
    }

    public static void saveXXZLSId(String value) {
        saveString(XXZL_SID, value);
    }

    public static String getXXZLSId() {
        return getString(XXZL_SID, "");
    }

    /* 分享前保存callback */
    public static void savePreShareCallBack(String callBack) {
        saveString(SHARE_PRECALLBACK_KEY, callBack);
    }

    /* 分享前获取callback */
    public static String getSharePreCallBack() {
        return getString(SHARE_PRECALLBACK_KEY, "");
    }

    public static void saveSharePrePlatform(String platform) {
        saveString(SHARE_PREPLATFORM_KEY, platform);
    }
    public static String getSharePrePlatform() {
        return getString(SHARE_PREPLATFORM_KEY, "");
    }
    public static void saveDspSpm(String dspspm) {
        // Stored as "dsp_spm_newcar", while its expiry stays under the unsuffixed DSP_SPM_EXPIRE
        // key.
        saveString(DSP_SPM + "_newcar", dspspm);
    }
    public static String getDspSpm() {
        return getString(DSP_SPM + "_newcar", "");
    }
    public static void saveDspSpmExpire(long spm_expire) {
        saveLong(DSP_SPM_EXPIRE, spm_expire);
    }
    public static long getDspSpmExpire() {
        // 0L is returned until saveDspSpmExpire has run.
        return getLong(DSP_SPM_EXPIRE, 0L);
    }
    public static void saveDspUtm(String dspspm) {
        saveString(DSP_UTM, dspspm);
    }
    public static String getDspUtm() {
        return getString(DSP_UTM, "");
    }
    public static void saveDspUtmExpire(long utm_expire) {
        saveLong(DSP_UTM_EXPIRE, utm_expire);
    }
    public static long getDspUtmExpire() {
        return getLong(DSP_UTM_EXPIRE, 0L);
    }
    public static void saveLogOpeate(String value) {
        saveString(ShareConstant.OPERATE_FLAG, value);
    }
    public static String getLogOpeate() {
        return getString(ShareConstant.OPERATE_FLAG, "");
    }
    public static String getMapZoom() {
        return getString(Map.MAP_ZOOM, "");
    }
    public static void saveMapZoom(String showDistance) {
        saveString(Map.MAP_ZOOM, showDistance);
    }
    public static void saveJobRedcateFlag(boolean value) {
        saveBoolean(HOME_JOBCATE_REDCATE_FLAG, value);
    }
    public static boolean getJobRedcateFlag() {
        return getBoolean(HOME_JOBCATE_REDCATE_FLAG, false);
    }

    public static void saveJobOffMsg(String value) {
        saveString(JOB_OFF_MSG, value);
    }
    public static String getJobOffMsg() {
        // Unlike most getters the default is null, so callers receive null when nothing was saved
        // or after removeJobOffMsg.
        return getString(JOB_OFF_MSG, null);
    }
    public static void removeJobOffMsg() {
        remove(JOB_OFF_MSG);
    }
    public static void saveIsJobActivity(boolean value) {
        saveBoolean(IS_JOB_ACTIVITY, value);
    }
    public static boolean isJobActivity() {
        return getBoolean(IS_JOB_ACTIVITY, false);
    }
    public static void saveDownloadApkContent(String content) {
        saveString(PUSH_DOWNLOAD_APK_CONTENT, content);
    }
    public static String getDownloadApkContent() {
        return getString(PUSH_DOWNLOAD_APK_CONTENT, "");
    }
    public static void saveCurrentCityDir(String cityId, String cityDir) {
        // The key is built per city. Example: cityId "12" gives "current_city_dir_12". Each city
        // therefore has its own entry, and a null cityId produces the key "current_city_dir_null".
        saveString(City.CURRENT_CITY_DIR + "_" + cityId, cityDir);
    }
    public static String getCurrentCityDir(String cityId) {
        return getString(City.CURRENT_CITY_DIR + "_" + cityId, "");
    }
    public static void saveOrderId(String orderId) {
        saveString(HOUSE_ORDERID, orderId);
    }
    public static String getOrderId() {
        return getString(HOUSE_ORDERID, "");
    }
    public static void clearOrderId() {
        // Overwrites with "" instead of removing, so getOrderId returns "" either way while
        // contains still reports the key.
        saveString(HOUSE_ORDERID, "");
    }
    public static String getCityVer() {
        return getString(CITY_VER, "");
    }
    public static void saveCityVer(String cityver) {
        saveString(CITY_VER, cityver);
    }
    public static String getCountyVer() {
        return getString(CIOUNTY_VER, "1.1.3.0");
    }
    public static void saveCountyVer(String countyver) {
        saveString(CIOUNTY_VER, countyver);
    }
    public static void saveListSearchCate(String cate) {
        saveString(ShareConstant.LIST_SEARCH_CATE, cate);
    }
    public static String getListSearchCate() {
        return getString(ShareConstant.LIST_SEARCH_CATE, "");
    }

    public static void saveIsRememberPassword(boolean isRemember) {
        saveBoolean(LOGIN_IS_REMEMBER_PASSWORD, isRemember);
    }

    public static boolean getIsRememberPassword(Context context) {
        // 默认记住密码
        return getBoolean(LOGIN_IS_REMEMBER_PASSWORD, true);
    }

    public static String getRememberUserName() {
        return getString(User.REMEMBER_USERNAME, "");
    }

    public static void saveRememberUserName(
            String currentUserName) {
        saveString(User.REMEMBER_USERNAME, currentUserName);
    }

    /* 详情页滑动设置 */
    public static void saveDetailSlideSetting(
            boolean detailSlideSetting) {
        saveBoolean(SETTING_DETAIL_SLIDE_KEY, detailSlideSetting);
    }

    public static boolean isDetailSlideOpen() {
        // Defaults to true, so detail sliding counts as on until saveDetailSlideSetting(false) is
        // called.
        return getBoolean(SETTING_DETAIL_SLIDE_KEY, true);
    }

    /* 分享的来源ID */
    public static void saveShareSourceId(String sourceId) {
        saveString("share_source_key", sourceId);
    }

    public static String getShareSourceId() {
        return getString("share_source_key", "");
    }

    public static String getSiftCate() {
        return getString("SIFT_CATE", "");
    }

    public static void saveSiftCate(String cate) {
        saveString("SIFT_CATE", cate);
    }

    public static void saveNearMapPromatHide(boolean hidden) {
        saveBoolean("near_map_promat_hide", hidden);
    }

    public static boolean getNearMapPromatHide() {
        return getBoolean("near_map_promat_hide", false);
    }

    public static String getTopActivityName() {
        return getString("top_activity_name", "");
    }

    public static void saveTopActivityName(String name) {
        saveString("top_activity_name", name);
    }

    /* 金融用户手机号 */
    public static void saveFinancePhone(String phone) {
        saveString(User.FINANCEUSERPHONE, phone);
    }

    public static String getFinanceUserPhone() {
        return getString(User.FINANCEUSERPHONE, "");
    }

    public static void saveCateSearcherHistory(String history, String cate) {
        // The category string itself is the key, with no prefix. A category equal to another key
        // in this store, such as "uid", would overwrite that entry. Note that the history comes
        // first in the argument order.
        saveString(cate, history);
    }

    public static String getCateSearcherHistory(String cate) {
        return getString(cate, "");
    }

    public static String getSearcherHistory() {
        // Uses the fixed ShareConstant.SEARCH_HISTORY key, separate from the per-category entries
        // above.
        return getString(ShareConstant.SEARCH_HISTORY, "");
    }

    public static void saveSearcherHistory(String history) {
        saveString(ShareConstant.SEARCH_HISTORY, history);
    }

    public static boolean isVip() {
        return getBoolean(User.IS_VIP, false);
    }

    public static void setIsVip(boolean isVip) {
        saveBoolean(User.IS_VIP, isVip);
    }

    public static boolean hasMoney() {
        return getBoolean(User.HAS_MONEY, false);
    }

    public static void setHasMoney(boolean hasMoney) {
        saveBoolean(User.HAS_MONEY, hasMoney);
    }

    public static boolean isQianGui() {
        return getBoolean(User.IS_QIANGUI, false);
    }

    public static void setIsQianGui(boolean isQianGui) {
        saveBoolean(User.IS_QIANGUI, isQianGui);
    }

    public static String getSettingUpdateNotifyKey() {
        // SETTING_UPDATE_NOTIFY_KEY is a public constant declared after the methods, with the
        // value "update_notify".
        return getString(SETTING_UPDATE_NOTIFY_KEY, "");
    }

    public static void saveSettingUpdateNotifyKey(
            String settingNumber) {
        saveString(SETTING_UPDATE_NOTIFY_KEY, settingNumber);
    }

    public static String getLastTimeUpdateVersion() {
        return getString(LAST_TIME_UPDATE_VERSION, "");
    }

    public static void saveLastTimeUpdateVersion(String version) {
        saveString(LAST_TIME_UPDATE_VERSION, version);
    }

    public static void saveShareCallBack(String value) {
        saveString(SHARE_CALLBACK_KEY, value);
    }

    public static String getShareCallBack() {
        return getString(SHARE_CALLBACK_KEY, "");
    }

    public static void saveDetailJumpAction(String value) {
        saveString("detail_jump_action", value);
    }

    public static String getDetailJumpAction() {
        return getString("detail_jump_action", "");
    }

    public static void saveSharePlatform(String platform) {
        saveString(SHARE_PLATFORM, platform);
    }

    public static String getSharePlatform() {
        return getString(SHARE_PLATFORM, "");
    }

    public static boolean isSingleActionlog() {
        return getBoolean(Application.ACTIONLOG_SINGLE_FLAG, false);
    }

    public static void setSingleActionLog(boolean value) {
        saveBoolean(Application.ACTIONLOG_SINGLE_FLAG, value);
    }

    public static void saveFromJobCat(boolean value) {
        saveBoolean("is_from_jobcat", value);
    }

    public static boolean getFromJobCat() {
        return getBoolean("is_from_jobcat", false);
    }

    public static void saveJobCatShow(boolean value) {
        saveBoolean("is_jobcat_show", value);
    }

    public static boolean getJobCatShow() {
        return getBoolean("is_jobcat_show", false);
    }

    public static void saveLeadingFeedbackCount(int value) {
        saveInt(LEADING_FEEDBACK_COUNT, value);
    }

    public static int getLeadingFeedbackCount() {
        return getInt(LEADING_FEEDBACK_COUNT, 0);
    }

    public static void saveBooleanFeedBack(String settingKey) {
        // Always stores true under settingKey + "_feedback". Example: "night" becomes
        // "night_feedback". Removal goes through removeBooleanFeedBack, not through a false write.
        saveBoolean(settingKey + "_feedback", true);
    }

    public static boolean getBooleanFeedBack(String settingKey) {
        return getBoolean(settingKey + "_feedback", false);
    }

    public static void removeBooleanFeedBack(String settingKey) {
        remove(settingKey + "_feedback");
    }

    public static void saveIntFeedBack(String settingKey, int value) {
        // Uses the same settingKey + "_feedback" key as the boolean variants, so an int and a
        // boolean for one settingKey share a single entry and replace each other.
        saveInt(settingKey + "_feedback", value);
    }

    public static int getIntFeedBack(String settingKey) {
        return getInt(settingKey + "_feedback", 0);
    }

    public static void begLoadingAPK(String settingKey) {
        // The flag key is the decimal text of settingKey.hashCode(). Example: "abc" hashes to
        // 96354, so the key is "96354". Null or empty keys are skipped.
        if (!TextUtils.isEmpty(settingKey)) {
            saveBoolean(String.valueOf(settingKey.hashCode()), true);
        }
    }

    public static void saveInterPhoneOrder(String value) {
        saveString(INTERPHONE_ORDER, value);
    }

    public static String getInterPhoneOrder() {
        return getString(INTERPHONE_ORDER, "");
    }

    public static long getJobOffmsgTime() {
        // Defaults to -1, not 0, when no time has been saved or after removeJobOffmsgTime.
        return getLong(JOB_OFF_MSG_TIME, -1);
    }

    public static void saveJobOffmsgTime(long time) {
        saveLong(JOB_OFF_MSG_TIME, time);
    }

    public static void removeJobOffmsgTime() {
        remove(JOB_OFF_MSG_TIME);
    }

    public static boolean isLoadingAPK(String settingKey) {
        // Has no emptiness check, so a null settingKey throws NullPointerException from hashCode.
        // Different strings with equal hash codes share one flag.
        return getBoolean(String.valueOf(settingKey.hashCode()), false);
    }

    public static void endLoadingApk(String settingKey) {
        if (!TextUtils.isEmpty(settingKey)) {
            // Removes the hash-derived entry, after which isLoadingAPK reports false for that key.
            remove(String.valueOf(settingKey.hashCode()));
        }
    }

    public static void setIMAnomyUserName(String userName) {
        // The literal equals the IM_ANIMY_LOGIN_USERNAME_KEY constant.
        saveString("IM_ANIMY_LOGIN_USERNAME_KEY", userName);
    }

    public static String getIMAnomyUserName() {
        return getString("IM_ANIMY_LOGIN_USERNAME_KEY", "");
    }

    /**
     * The key comes from IMChat in com.dortefen.commons.utils.PublicPreferencesUtils, not from the
     * nested IMChat class here. The same holds for the three offline methods below.
     */
    public static String getImOfflineStartId() {
        return getString(com.dortefen.commons.utils.PublicPreferencesUtils.IMChat.IM_OFFLINE_START_ID, "");
    }

    /**
     * save OfflineStartId
     *
     * @param value
     */
    public static void saveImOfflineStartId(String value) {
        saveString(com.dortefen.commons.utils.PublicPreferencesUtils.IMChat.IM_OFFLINE_START_ID, value);
    }

    /**
     * get offline message get start time
     *
     * @return
     */
    public static String getImOfflineStartTime() {
        return getString(com.dortefen.commons.utils.PublicPreferencesUtils.IMChat.IM_OFFLINE_START_TIME, "");
    }

    /**
     * save offline message get start time
     *
     * @param value
     */
    public static void saveImOfflineStartTime(String value) {
        saveString(com.dortefen.commons.utils.PublicPreferencesUtils.IMChat.IM_OFFLINE_START_TIME, value);
    }

    public static void saveDetailFootInfo(String footTitle, String footAction, String footListName, String footFullPath, String footCity, long footTime) {
        // Writes six separate entries one after another, with no grouping transaction, so a reader
        // in between can see a mix of old and new values. Each getDetailFoot getter reads back one
        // of them.
        saveString(Home.HOME_MAIN_DETAILFOOT_ACTION, footAction);
        saveLong(Home.HOME_MAIN_DETAILFOOT_TIME, footTime);
        saveString(Home.HOME_MAIN_DETAILFOOT_TITLE, footTitle);
        saveString(Home.HOME_MAIN_DETAILFOOT_FULLPATH, footFullPath);
        saveString(Home.HOME_MAIN_DETAILFOOT_CITY, footCity);
        saveString(Home.HOME_MAIN_DETAILFOOT_LISTNAME, footListName);
    }

    public static void saveDetailFootBlackList(String blacklist) {
        saveString(Home.HOME_MAIN_DETAILFOOT_BLACKLIST, blacklist);
    }

    public static String getDetailFootBlackList() {
        // The blacklist is kept apart from the six fields written by saveDetailFootInfo and has
        // its own setter.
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

    public static void savePreDexVersion(String version) {
        saveString("pre_dex_version", version);
    }

    public static String getPreDexVersion() {
        // Defaults to the string "0" when no version has been saved.
        return getString("pre_dex_version", "0");
    }

    /**
     * IM未读消息条数
     *
     * @param count
     */
    public static void setIMUnreadCount(int count) {
        saveInt(IMChat.IM_UNREAD_COUNT, count);
    }

    /**
     * 获取IM的未读条数
     *
     * @return
     */
    public static int getIMUnreadCount() {
        return getInt(IMChat.IM_UNREAD_COUNT, 0);
    }

    public static void saveHomePublishRecentClickType(String type) {
        saveString(Home.HOME_PUBLISH_RECENT_CLICK_TYPE, type);
    }

    public static String getHomePublishRecentClickType() {
        return getString(Home.HOME_PUBLISH_RECENT_CLICK_TYPE, "");
    }

    public static void saveHomePublishRecentClickTime(long value) {
        saveLong(Home.HOME_PUBLISH_RECENT_CLICK_TIME, value);
    }

    public static Long getHomePublishRecentClickTime() {
        // The stored long is autoboxed, so the result is never null; it is 0 when nothing was
        // saved.
        return getLong(Home.HOME_PUBLISH_RECENT_CLICK_TIME, 0);
    }

    public static void saveMapSelectedLatLng(String lat, String lng) {
        // Latitude and longitude are two independent entries written in sequence.
        saveString(Map.MAP_SELECTED_LOCATION_LAT, lat);
        saveString(Map.MAP_SELECTED_LOCATION_LNG, lng);
    }

    public static Pair<String, String> getMapSelectedLatLng() {
        // Builds a fresh Pair on every call. Missing halves come back as "", never null, and the
        // Pair itself is never null.
        String lat = getString(Map.MAP_SELECTED_LOCATION_LAT, "");
        String lng = getString(Map.MAP_SELECTED_LOCATION_LNG, "");
        return new Pair<>(lat, lng);
    }

    public static void saveMapGpsLatLng(String lat, String lng) {
        saveString(Map.MAP_GPS_LOCATION_LAT, lat);
        saveString(Map.MAP_GPS_LOCATION_LNG, lng);
    }

    /**
     * Same shape as getMapSelectedLatLng, but reads the GPS entries.
     */
    public static Pair<String, String> getMapGpsLatLng() {
        String lat = getString(Map.MAP_GPS_LOCATION_LAT, "");
        String lng = getString(Map.MAP_GPS_LOCATION_LNG, "");
        return new Pair<>(lat, lng);
    }

    public static void saveCookieJumpExtra(final boolean pos) {
        saveBoolean("remove_cookie_jumpextra", pos);
    }

    /**
     * Only reads the "remove_cookie_jumpextra" flag, which defaults to false; it changes no stored
     * data.
     */
    public static boolean removeCookieJumpExtra() {
        return getBoolean("remove_cookie_jumpextra", false);
    }

    public static void setApplicationContext(Context context) {
        // Must run before every other accessor. It initializes MMKV, then opens the PRE_NAME store
        // in multi-process mode so that all processes of the app share one view of the data.
        mApplicationContext = context;
        MMKV.initialize(context);
        mmkv = MMKV.mmkvWithID(PRE_NAME, MMKV.MULTI_PROCESS_MODE);
        //把旧的SharedPreferences数据迁移到MMKV
        File oldSpFile = new File(context.getApplicationInfo().dataDir, "shared_prefs/" + PRE_NAME + ".xml");
        // The migration runs only while the old XML file exists. Deleting the file at the end
        // makes later calls skip this block.
        if (oldSpFile.exists()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
            // Copies every entry from the old preferences into MMKV. This must happen before the
            // clear, or nothing would be left to copy.
            mmkv.importFromSharedPreferences(sharedPreferences);
            // commit() writes synchronously, so the emptied preferences are on disk before the
            // file deletion is attempted.
            sharedPreferences.edit().clear().commit();
            // The result of delete() is ignored. If deletion fails, the file remains but is
            // already empty after the commit, so the next call imports nothing and overwrites no
            // MMKV value.
            oldSpFile.delete();
        }
    }

    /**
     * The four typed save helpers are the only encode calls on mmkv. Together with remove and the
     * migration import, they are the only writers, and every named setter funnels through them.
     */
    public static void saveString(String key, String value) {
        mmkv.encode(key, value);
    }

    public static void saveInt(String key, int value) {
        mmkv.encode(key, value);
    }

    public static void saveLong(String key, long value) {
        mmkv.encode(key, value);
    }

    public static void saveBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    public static String getString(String key, String defaultValue) {
        // defaultValue is returned only when the key is absent. The city getters treat a stored ""
        // like an absent value by testing for it after this call.
        return mmkv.decodeString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }
    public static Boolean getBoolean(String key) {
        // Three-state read: null when the key is missing, otherwise the stored value. contains is
        // checked first because decodeBool(key) on its own would return false for a missing key
        // and lose the difference.
        return mmkv.contains(key) ? mmkv.decodeBool(key) : null;
    }

    /**
     * 删除指定key的value
     */
    public static void remove(String key) {
        mmkv.remove(key);
    }

    /**
     * Package-private, so only classes in this package can test for a key's presence directly.
     */
    static boolean contains(String key) {
        return mmkv.contains(key);
    }

    public static void saveIsBackGround(boolean value) {
        saveBoolean("is_background", value);
    }

    public static boolean isBackGround() {
        return getBoolean("is_background", false);
    }

    /**
     * 保存用户是否同意隐私协议
     *
     * @param value
     */
    public static void saveRealConfirmPrivacy(boolean value) {
        saveBoolean(IS_FIRST_PRIVACY_CONFIRM, value);
    }

    /**
     * 返回用户是否同意真正同意隐私协议
     */
    public static Boolean isRealConfirmPrivacy() {
        // Returns null when saveRealConfirmPrivacy has never been called, which lets callers tell
        // that case apart from an explicit false.
        return getBoolean(IS_FIRST_PRIVACY_CONFIRM);
    }

    /**
     * 保存用户是否同意基础隐私协议
     *
     * @param value
     */
    public static void savePrivacyBasicConfirm(boolean value) {
        saveBoolean(IS_PRIVACY_BASIC_CONFIRM, value);
    }

    /**
     * 返回用户是否已经初步同意隐私协议
     *
     * @return
     */
    public static boolean isPrivacyBasicConfirm() {
        return getBoolean(IS_PRIVACY_BASIC_CONFIRM, false);
    }

    public static void saveIsSpringFirstLoad(boolean value) {
        saveBoolean(SpringTravel.IS_FIRST_LOAD_SPRING, value);
    }

    public static boolean isSpringFirstLoad() {
        // Defaults to true, so the first load counts as pending until saveIsSpringFirstLoad(false)
        // is called.
        return getBoolean(SpringTravel.IS_FIRST_LOAD_SPRING, true);
    }

    public static void saveIsSpringVideoPlayed(boolean value) {
        saveBoolean(SpringTravel.IS_VIDEO_PLAYED, value);
    }

    public static boolean isSpringVideoPlayed() {
        return getBoolean(SpringTravel.IS_VIDEO_PLAYED, false);
    }

    public static void saveSpringVideoCacheFilePath(String path) {
        saveString(SpringTravel.VIDEO_CACHE_FILE_PATH, path);
    }

    public static String getSpringVideoCacheFilePath() {
        return getString(SpringTravel.VIDEO_CACHE_FILE_PATH, "");
    }

    public static void saveSpringCacheResourceList(String resourceList) {
        saveString(SpringTravel.CACHE_RESOURCE_LIST, resourceList);
    }

    public static String getSpringCacheResourceList() {
        return getString(SpringTravel.CACHE_RESOURCE_LIST, "");
    }

    /**
     * 复制到剪切板
     *
     * @param value
     */
    public static void saveHybridClipboardText(String value) {
        saveString(HYBRID_COPY_CLIPBOARD_TEXT, value);
    }

    /**
     * 获取剪切板的内容
     *
     * @return
     */
    public static String getHybridClipboardText() {
        return getString(HYBRID_COPY_CLIPBOARD_TEXT, "");
    }

    public static void saveHangupCallback(String jsonCallBackObject) {
        // HANGUP_CALL_BACK is a public constant declared later, with the value "hangup_callback".
        saveString(HANGUP_CALL_BACK, jsonCallBackObject);
    }

    public static String getHangupCallback() {
        return getString(HANGUP_CALL_BACK, "");
    }

    // 是否已经迁移过SP
    public static void saveIsMigratePrivateSP(boolean isMigrated) {
        saveBoolean(IS_MIGRATED_PRIVATE_SP, isMigrated);
    }

    public static boolean isMigratePrivateSP() {
        return getBoolean(IS_MIGRATED_PRIVATE_SP, false);
    }

    public static void saveFirstAppDiaoqiTime(String time) {
        // Despite the IS_ prefix on the constant, the entry holds a string written here, not a
        // boolean.
        saveString(IS_FIRST_APP_DIAOQI, time);
    }

    public static String getFirstAppDiaoqiTime() {
        return getString(IS_FIRST_APP_DIAOQI, "");
    }

    public static void saveNewLog(boolean value) {
        saveBoolean(NEW_LOG, value);
    }

    public static boolean enableNewLog() {
        // Defaults to true, so the new log path counts as enabled until saveNewLog(false) is
        // stored.
        return getBoolean(NEW_LOG, true);
    }

    public static void saveHomeVersionLocalTest(String value) {
        saveString(HOME_VERSION_LOCAL_TEST, value);
    }

    public static String getHomeVersionLocalTest() {
        return getString(HOME_VERSION_LOCAL_TEST, "");
    }

    public static void saveSettingsSwitchData(String value) {
        saveString(SETTINGS_SWITCH_DATA, value);
    }

    public static String getSettingsSwitchData() {
        return getString(SETTINGS_SWITCH_DATA, "");
    }

    public static void saveRecommendPermissionDialogTime(long time) {
        saveLong(RECOMMEND_PERMISSION_DIALOG_TIME, time);
    }

    public static long getRecommendPermissionDialogTime() {
        return getLong(RECOMMEND_PERMISSION_DIALOG_TIME, 0L);
    }

    public static void savePushPermissionDialogTime(long time) {
        saveLong(PUSH_PERMISSION_DIALOG_TIME, time);
    }

    public static long getPushPermissionDialogTime() {
        return getLong(PUSH_PERMISSION_DIALOG_TIME, 0L);
    }

    public static void saveRecommendGuideDialogTime(long time) {
        saveLong(RECOMMEND_GUIDE_DIALOG_TIME, time);
    }

    public static long getRecommendGuideDialogTime() {
        return getLong(RECOMMEND_GUIDE_DIALOG_TIME, 0L);
    }

    public static void savePushGuideDialogTime(long time) {
        saveLong(PUSH_GUIDE_DIALOG_TIME, time);
    }

    public static long getPushGuideDialogTime() {
        return getLong(PUSH_GUIDE_DIALOG_TIME, 0L);
    }

    public static void saveRecommendSwitchClosed(String value) {
        saveString(RECOMMEND_SWITCH_CLOSED, value);
    }

    public static String getRecommendSwitchClosed() {
        // Defaults to the string "-1" when no value has been saved.
        return getString(RECOMMEND_SWITCH_CLOSED, "-1");
    }

    /**
     * Private keys used by the identifier accessors near the top of the class, such as
     * getAndroidId, getMacAddress, getIPAndMacAddress and getUserId.
     */
    private static final String ANDROID_ID = "android_id";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String IP_MAC_ADDRESS = "ip_mac_address";
    private static final String USER_ID = "uid";
    private static final String USER_NICKNAME = "nickname";
    private static final String USER_AVATR = "avatr";

    /**
     * The nested holders only group key strings by area. Their values land in the same MMKV store
     * as the top-level keys, so two names with equal text always address one entry, as
     * IS_COPY_SUCCESS does with the literal in saveCopySoSuccess.
     */
    public static final class ShareConstant {
        public static final String OPERATE_FLAG = "opeate";
        public static final String PPU_FLAG = "ppu";
        public static final String SOURCE_FLAG = "source";
        public static final String OPERATEJSON_FLAG = "operatejson";
        public static final String IS_BACK_BY_HOME = "is_back_by_home";
        public static final String SEARCH_HISTORY = "searcher_history";
        public static final String TEL_FEEDBACK_KEY = "tel_feedback_key";
        public static final String IS_COPY_SUCCESS = "is_copy_success";
        public static final String LIST_SEARCH_CATE = "list_search_cate";
    }

    /**
     * Keys for the third-party login, binding-points and login-platform accessors; all of them
     * share the main store.
     */
    public static class OtherLogin {
        public static final String REV_WEIXIN_SUCCESS = "req_weixin_success";
        public static final String REV_WEIXIN_CODE = "req_weixin_code";
        public static final String BIND_POINTS = "bind_points";
        public static final String BIND_PLAT = "bind_plat";
        public static final String LOGIN_PLAT = "login_plat";
    }

    public static final String SETTING_UPDATE_NOTIFY_KEY = "update_notify";

    public static final String HANGUP_CALL_BACK = "hangup_callback";

    /**
     * CITY_DIR and CITY_ISABROAD are used directly. CURRENT_CITY_DIR is only a prefix, combined
     * with "_" and a city id.
     */
    public static final class City {
        public static final String CITY_DIR = "hybrid_city_dir";
        public static final String CITY_ISABROAD = "hybrid_city_isabroad";
        public static final String CURRENT_CITY_DIR = "current_city_dir";
    }
    public static final class Application {
        public static final String ACTIONLOG_SINGLE_FLAG = "actionlog_singled";
    }
    public static final class Personal {
        public static final String GOLD_TEXT = "gold_text";
        public static final String GOLD_COUNT = "gold_count";
        public static final String RECUIT_FLAG = "recuit_flag";
    }
    /**
     * IM_ANOMY_LOGIN_SESSION and IM_UNREAD_COUNT back the anonymous-session and unread-count
     * accessors.
     */
    public static final class IMChat {
        public static String IM_OFFLINE_START_ID = "offline_start_id";
        public static String IM_OFFLINE_START_TIME = "offline_start_time";
        public static final String IM_ANOMY_LOGIN_SESSION = "IM_ANOMY_LOGIN_SESSION";
        public static final String IM_UNREAD_COUNT = "im_unread_count";
    }
    /**
     * The HOME_MAIN_DETAILFOOT keys other than BLACKLIST are written together by
     * saveDetailFootInfo and read back one at a time.
     */
    public static final class Home {
        public static final String HOME_MAIN_DETAILFOOT_KEY = "localfoot";
        public static final String HOME_MAIN_DETAILFOOT_BLACKLIST = "home_main_detailfoot_blacklist";
        public static final String HOME_MAIN_DETAILFOOT_ACTION = "home_main_detailfoot_action";
        public static final String HOME_MAIN_DETAILFOOT_TIME = "home_main_detailfoot_time";
        public static final String HOME_MAIN_DETAILFOOT_TITLE = "home_main_detailfoot_title";
        public static final String HOME_MAIN_DETAILFOOT_FULLPATH = "home_main_detailfoot_fullpath";
        public static final String HOME_MAIN_DETAILFOOT_CITY = "home_main_detailfoot_city";
        public static final String HOME_MAIN_DETAILFOOT_LISTNAME = "home_main_detailfoot_listname";
        public static final String HOME_PUBLISH_RECENT_CLICK_TYPE = "home_publish_recent_click_type";
        public static final String HOME_PUBLISH_RECENT_CLICK_TIME = "home_publish_recent_click_time";

        public static final String HOME_FINANCE_LOGIN = "home_finance_login";
        public static final String HOME_FINANCE_REGISTE = "home_finance_registe";
        public static final String HOME_FINANCE_LOGIN_ACTION = "home_finance_login_action";
        public static final String HOME_FINANCE_REGISTE_ACTION = "home_finance_registe_action";
    }
    /**
     * The selected and GPS coordinate keys are written in pairs by saveMapSelectedLatLng and
     * saveMapGpsLatLng.
     */
    public static final class Map {
        public static final String MAP_DISTANCE = "MAP_DISTANCE";
        public static final String MAP_ZOOM = "MAP_ZOOM";

        public static final String MAP_SELECTED_LOCATION_LAT = "map_selected_location_lat";
        public static final String MAP_SELECTED_LOCATION_LNG = "map_selected_location_lng";
        public static final String MAP_GPS_LOCATION_LAT = "map_gps_location_lat";
        public static final String MAP_GPS_LOCATION_LNG = "map_gps_location_lng";
    }
    /**
     * These values equal the literals that the location accessors use inline, so either form
     * reaches the same entries.
     */
    public static final class DataBaseUpdate {
        public static final String LOCATION_CITY_ID = "location_city_id";
        public static final String LOCATION_BUSINESSAREA_ID = "location_businessarea_id";
        public static final String LOCATION_BUSINESSAREA_NAME = "location_businessarea_name";
        public static final String LOCATION_REGION_ID = "location_region_id";
        public static final String OWNER = "owner";
    }
    public static final class IndexLoad {
        public static final String LOAD_PIC_VER = "Load_Pic_Ver";
    }
    /**
     * CITY_NAME and CITY_ID are the unprefixed fallback keys read by getCityName and getCityId,
     * whose save methods write the "newcar_"-prefixed forms. LOCATION_TEXT and
     * LOCATION_TEXT_SECURE match the legacy and encoded location-text keys.
     */
    public static final class UserTraceLib {
        public static final String CITY_ID = "hybrid_city_id";
        public static final String CITY_NAME = "hybrid_city_name";
        public static final String CITY_TYPE = "hybrid_city_type";
        public static final String COUNTY_ID = "hybrid_county_id";
        public static final String COUNTY_DIRNAME = "hybrid_county_dir";
        public static final String AREA_SCALE = "hybrid_area_scale";
        public static final String COUNTY_NAME = "hybrid_county_name";
        public static final String CID_SOURCE = "hybrid_cid_source";
        public static final String ORIGIN_CITY_NAME = "hybrid_origin_city_name";
        public static final String LOCATION_TEXT = "location_text";
        public static final String LOCATION_TEXT_SECURE = "location_text_secure";
        public static final String LOCATION_TIME = "location_time";
        public static final String LOCATION_SYSTEM_TIME = "location_system_time";
        public static final String USERID = "USERID";
    }
    /**
     * Keys for the spring accessors. IS_FIRST_LOAD_SPRING defaults to true, the others to false or
     * "".
     */
    public static final class SpringTravel {
        public static final String IS_FIRST_LOAD_SPRING = "spring_is_first_load_spring";
        public static final String IS_VIDEO_PLAYED = "spring_is_video_played";
        public static final String VIDEO_CACHE_FILE_PATH = "spring_video_cache_file_path";
        public static final String CACHE_RESOURCE_LIST = "spring_cache_resource_list";
    }
    /**
     * Login, binding and account-flag keys. The binding and account flags are read with a false
     * default.
     */
    public static final class User {
        public static final String USERPHONE = "user_phone";
        public static final String USER_SAFETYPE = "user_safetype";
        public static final String USERNAME = "USERNAME";
        public static final String NICKNAME = "NICKNAME";
        public static final String IS_QIANGUI = "is_qiangui";
        public static final String IS_VIP = "is_vip";
        public static final String HAS_MONEY = "has_money";
        public static final String FINANCEUSERPHONE = "finance_user_phone";
        public static final String REMEMBER_USERNAME = "remember_username";
        public static final String REMEMBER_USERPASSWORD = "remember_userpassword";
        public static final String REMEMBER_USERPHONE = "remember_userphone";
        public static final String LOGIN_ONCE_FLAG = "login_once_flag";
        /**
         * 是否绑定了头像
         */
        public static final String BIND_HEAD = "bind_head";
        public static final String BIND_QQ = "bind_qq";
        public static final String BIND_WX = "bind_wx";
        public static final String BIND_SINA = "bind_sina";
        public static final String BIND_TEL = "bind_tel";
        /**
         * 是否获得绑定成功标识
         */
        public static final String GET_BIND = "get_bind";
    }


}
