/*
 * Gathers shared constants: tags, file suffixes, integer codes, size and quality thresholds, and
 * preference and notification keys. It also holds mutable media-path fields and an API domain that
 * AppCommonInfo.setupLibSettings overwrites from resources. Nested classes group keys for location
 * values, a preferences provider, a user-action provider whose base URI is built and cached on
 * demand, notification groups and channels, and an update path key.
 */
package com.dortefen.commons;

import android.net.Uri;

public final class Constant {

    public static final String TAG = "58";
    public static final String WEBVIEW_CACHE_PATH = "wbcache";
    public static final String NOMEDIA = ".nomedia";
    public static final String DOWNSUFFIX = ".download";
    public static final int DOWNLOAD_FAILED = 9;
    public static final int UPDATE_DOWNLOAD_PROGRESS = 10;

    /**
     * These are defaults until setupLibSettings runs. MP3_STORAGE is joined once from them at
     * class load, so it starts as "apputils/appmp3" and must be rebuilt whenever either part
     * changes.
     */
    public static String MP3_DIRPATH = "apputils";
    public static String MP3_NAME = "appmp3";
    public static String MP3_STORAGE = MP3_DIRPATH + "/" + MP3_NAME;
    /**
     * Null until setupLibSettings assigns it, since it has no default.
     */
    public static String HTTP_API_DOMAIN;

    public static String AF = "ANDROID";

    public static final String DEVICE_FINGERPRINT_APP_KEY = "YOUR_DEVICE_FINGERPRINT_APP_KEY";

    public static final String DEVICE_UUID = "device_uuid";

    /**
     * 非法文件 过滤阀值
     */
    public static final int MIN_FILE_SIZE_IN_BYTES = 100;

    public static final int PHOTO_QUANLITY_META_HIGH = 90;
    public static final int PHOTO_QUANLITY_META = 70;

    public static final String CUSTOM_IMG_KEY = "58_customImgKey";

    public static final class UtilLib {
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String LAT_SECURE = "lat_secure";
        public static final String LON_SECURE = "lon_secure";
        public static final String LOCATION_TYPE = "location_type";
        public static final String LOCATION_TYPE_GPS = "gps";
        public static final String LOCATION_TYPE_BS = "bs";
        public static final String LOCATION_TYPE_WIFI = "wifi";
    }

    /**
     * Each supported value type has a numeric code, a type name and a value key. Codes 1 to 4 map
     * to boolean, int, long and string in that order, so a new type needs all three constants.
     */
    public static final class PreferencesCP {
        public static final String SHARED_NAME = "shared_name";
        public static final String KEY = "key";
        public static final String VALUE = "value";

        public static final int CODE_BOOLEAN = 1;
        public static final String TYPE_BOOLEAN = "boolean";
        public static final String VALUE_BOOLEAN = "value_boolean";

        public static final int CODE_INT = 2;
        public static final String TYPE_INT = "int";
        public static final String VALUE_INT = "value_int";

        public static final int CODE_LONG = 3;
        public static final String TYPE_LONG = "long";
        public static final String VALUE_LONG = "value_long";

        public static final int CODE_STRING = 4;
        public static final String TYPE_STRING = "string";
        public static final String VALUE_STRING = "value_string";
    }

    public static final class UserActionDB {
        public static final String TABLE_PERSISTENTT_VALUE = "persistent_value";
        public static final String TABLE_PERSISTENTT_KEY = "persistent_key";
        public static final String PATH_PERSISTENT_VALUE = "persistent/key";
        /**
         * Cached after the first successful build and never reset.
         */
        private static Uri BASE_URI = null;

        public static Uri getBaseURI(String appPackageName) {
            if (BASE_URI != null) {
                return BASE_URI;
            }
            if (appPackageName == null) {
                return Uri.EMPTY;
            }
            return BASE_URI = Uri.parse("content://" + appPackageName + ".android.provider.useraction/");
        }
    }

    /**
     * Constants come in id and name pairs: one group and six channels. The default name has no
     * matching id.
     */
    public static final class Notification {

        public static final String NOTIFICATION_GID_NORMAL = "normal_notification";
        public static final String NOTIFICATION_GNAME_NORMAL = "常规通知";

        public static final String NOTIFICATION_CID_CHAT = "im-notification";
        public static final String NOTIFICATION_CNAME_CHAT = "聊天通知";
        public static final String NOTIFICATION_CID_INSTANT = "hot-notification";
        public static final String NOTIFICATION_CNAME_INSTANT = "热门消息";
        public static final String NOTIFICATION_CID_FEATURED = "featured-notification";
        public static final String NOTIFICATION_CNAME_FEATURED = "精选消息";

        public static final String NOTIFICATION_CID_TOOL = "notice_tool";
        public static final String NOTIFICATION_CNAME_TOOL = "工具提示";
        public static final String NOTIFICATION_CID_PROJECT = "notice_project";
        public static final String NOTIFICATION_CNAME_PROJECT = "工程模式";
        public static final String NOTIFICATION_CID_REMINDER = "notice_reminder";
        public static final String NOTIFICATION_CNAME_REMINDER = "通知提醒";

        public static final String NOTIFICATION_CNAME_DEFAULT = "通知栏、常规通知";
    }

    public static class Update {
        public final static String APK_DOWN_PATH = "apk_down_path";
    }
}
