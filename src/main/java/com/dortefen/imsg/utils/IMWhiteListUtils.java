/*
 * Decides whether a URL's host may be opened from chat, by exact or subdomain match against a
 * fixed host list. It also decides whether a user ID is on a whitelist. Both lists are static. The
 * host list is built once from the built-in default. The user list comes from a stored preference,
 * falls back to a built-in list, and can be replaced at runtime through setWhiteUserIds.
 */
package com.dortefen.imsg.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.entity.WubaUri;
import com.dortefen.im.utils.PrivatePreferencesUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 帮助IM判断url在不在白名单中
 */
public final class IMWhiteListUtils {

    private static final String TAG = "IMWhiteListUtils";

    private static final String HOST_SEPARATOR = ".";

    private static final String IM_WHITE_LIST_DEFAULT = "portal.example|portal.cn.example|homes.example|listings.example|autos.example|drive.example|jobs.example|services.example|market.example";

    private static final String IM_WHITE_LIST_USER_DEFAULT = "52257754415121,61720886703376,59751866750486,58160812323607";

    private static List<String> mWhiteUrlList;

    //白名单用户列表
    private static List<String> mWhiteUserIds;

    static {
        // Arrays.asList gives a fixed-size list backed by the array that split returns.
        mWhiteUrlList = Arrays.asList(IM_WHITE_LIST_DEFAULT.split("\\|"));

        // An empty preference, or one that yields no IDs, falls back to the built-in
        // comma-separated list below.
        String whiteListString = PrivatePreferencesUtils.getString("im_open_url_user_white_list");
        if (!whiteListString.isEmpty()) {
            mWhiteUserIds = Arrays.asList(whiteListString.split(","));
        }
        if (mWhiteUserIds == null || mWhiteUserIds.isEmpty()) {//默认值
            mWhiteUserIds = Arrays.asList(IM_WHITE_LIST_USER_DEFAULT.split(","));
        }
    }

    /**
     * 根据url的host判断是否在规定的白名单中
     * 分为两种情况判断，第一种，直接匹配整个域名，第二种，匹配子域名
     * 例如，配置白名单 portal.example
     * 情况1
     * 页面 (portal.example)，允许跳出。
     * 情况2
     * 页面 (first.second.portal.example)，允许跳出。
     *
     * @param url 待判断的url，没有host时直接用url匹配
     * @return true 可以打开， false 不可以打开
     */
    public static boolean isInWhiteList(String url) {
        url = WubaUri.removeBackSlantInUri(url);
        //先获得url的host
        Uri uri = Uri.parse(url);
        String targetHost = uri.getHost();
        // A URL without a host, such as a bare domain string, is matched as a whole.
        targetHost = TextUtils.isEmpty(targetHost) ? url : targetHost;
        // For the entry portal.example, the host a.portal.example passes, because removing the
        // entry leaves "a." ending in a dot. myportal.example also ends with the entry, but
        // removing it leaves "my" with no dot, so it fails.
        for (String white : mWhiteUrlList) {
            if (TextUtils.isEmpty(white)) {
                continue;
            }
            //第一种匹配
            if (white.equals(targetHost)) {
                return true;
            }
            //第二种匹配
            if (targetHost.endsWith(white) && targetHost.replace(white, "").endsWith(HOST_SEPARATOR)) {
                return true;
            }

        }
        return false;
    }

    public static boolean isWhiteListUser(String userId) {
        boolean isWhiteListUser = false;
        if (mWhiteUserIds != null && !mWhiteUserIds.isEmpty()) {
            isWhiteListUser = mWhiteUserIds.contains(userId);
        }
        return isWhiteListUser;
    }

    /**
     * Replaces the list outright. Passing null or an empty list makes isWhiteListUser return false
     * for every ID.
     */
    public static void setWhiteUserIds(List<String> whiteUserIds) {
        mWhiteUserIds = whiteUserIds;
    }

}
