/*
 * Stores the share component's settings and data as keys of one private SharedPreferences file
 * named "wuba_share". Every call fetches the preferences anew from the context held by
 * StoragePathUtils, so setApplicationContext must have run first, or the lookup fails on a null
 * context. Reads return fixed defaults for keys never written. Writes use apply and return at
 * once, except saveMiniProWhiteData, which writes synchronously.
 */
package com.dortefen.share.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.share.utils.StoragePathUtils;

/**
 * Used when the host sets no storage: keeps everything in the component's own preferences.
 */
final class SimpleShareStorageImpl implements IShareStorage {

    /**
     * Fetched on every call instead of being cached, so nothing is read before a context exists.
     */
    private SharedPreferences prefs() {
        return StoragePathUtils.getApplicationContext().getSharedPreferences("wuba_share", Context.MODE_PRIVATE);
    }

    @Override
    public long getMiniProWhiteFileVersion() {
        // 0 until a version has been saved.
        return prefs().getLong("mini_pro_white_version", 0);
    }

    @Override
    public void saveMiniProWhiteFileVersion(long version) {
        prefs().edit().putLong("mini_pro_white_version", version).apply();
    }

    @Override
    public String getMiniProWhiteData() {
        return prefs().getString("mini_pro_white_data", null);
    }

    @Override
    public boolean saveMiniProWhiteData(String data) {
        // commit blocks until the write finishes and returns whether it succeeded, which the
        // interface passes back to the caller.
        return prefs().edit().putString("mini_pro_white_data", data).commit();
    }

    @Override
    public String getSharePlatform() {
        return prefs().getString("share_platform", null);
    }

    @Override
    public void saveSharePlatform(String platform) {
        prefs().edit().putString("share_platform", platform).apply();
    }

    @Override
    public String getShareCallBack() {
        return prefs().getString("share_callback", null);
    }

    @Override
    public void saveShareCallBack(String callBack) {
        prefs().edit().putString("share_callback", callBack).apply();
    }

    @Override
    public boolean getFlipchatEnabled() {
        return prefs().getBoolean("flipchat_enabled", false);
    }

    @Override
    public void saveFlipchatEnabled(boolean flipchatEnabled) {
        prefs().edit().putBoolean("flipchat_enabled", flipchatEnabled).apply();
    }

    @Override
    public void saveWeixinCode(String code) {
        prefs().edit().putString("weixin_code", code).apply();
    }

    @Override
    public void saveIsRevWeixin(boolean isRev) {
        prefs().edit().putBoolean("is_rev_weixin", isRev).apply();
    }

    @Override
    public void saveShareInfos(String shareInfo) {
        // Each call replaces the whole stored list, so only the most recent share's entries
        // remain.
        prefs().edit().putString("share_infos", shareInfo).apply();
    }

    @Override
    public String getShareInfos() {
        // Defaults to "" rather than null when nothing has been saved.
        return prefs().getString("share_infos", "");
    }
}
